/*
 * Builds the whole entry in code, top to bottom: a header, a row of six boxes, then four rows of
 * keys. Each key press goes through press, which edits the StringBuilder, redraws all six boxes
 * from its length and calls inputFinish when it holds six characters. The digits live only in that
 * buffer; the boxes show a dot per digit, never the digit itself. The caller reads the result with
 * getStrPassword and wires the cancel icon itself through getCancelImageView.
 */
package com.taldelix.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Entry of a 6-digit payment password: a cancel icon and title, six boxes that show a dot per
 * digit, and a number pad. When the sixth digit is typed the OnPasswordInputFinish is told, and
 * getStrPassword() gives the digits.
 */
public class PasswordView extends LinearLayout {

    private static final int LENGTH = 6;
    /**
     * Holds the typed digits; press keeps its length between 0 and LENGTH.
     */
    private final StringBuilder password = new StringBuilder();
    private final TextView[] boxes = new TextView[LENGTH];
    private ImageView imgCancel;
    private OnPasswordInputFinish onFinishInput;

    public PasswordView(Context context) {
        this(context, null);
    }

    /**
     * The build order is the vertical order on screen: header, boxes, keypad.
     */
    public PasswordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);
        buildHeader();
        buildBoxes();
        buildKeypad();
    }

    public void setOnFinishInput(OnPasswordInputFinish onFinishInput) {
        this.onFinishInput = onFinishInput;
    }

    public String getStrPassword() {
        return password.toString();
    }

    public ImageView getCancelImageView() {
        return imgCancel;
    }

    /**
     * Converts dp to pixels with the widget package's UIUtil, rounding to the nearest pixel.
     */
    private int dp(int dp) {
        return UIUtil.dip2px(getContext(), dp);
    }

    private void buildHeader() {
        LinearLayout header = new LinearLayout(getContext());
        header.setGravity(Gravity.CENTER_VERTICAL);
        imgCancel = new ImageView(getContext());
        imgCancel.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        header.addView(imgCancel, new LayoutParams(dp(44), dp(44)));
        TextView title = new TextView(getContext());
        title.setText("请输入支付密码");
        title.setTextColor(Color.BLACK);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        title.setGravity(Gravity.CENTER);
        // Width 0 with weight 1 lets the title take all the width the two 44dp side views leave.
        header.addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        // Keeps the title centred against the cancel icon.
        header.addView(new View(getContext()), new LayoutParams(dp(44), dp(44)));
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    private void buildBoxes() {
        LinearLayout row = new LinearLayout(getContext());
        row.setPadding(dp(20), dp(16), dp(20), dp(16));
        for (int i = 0; i < LENGTH; i++) {
            TextView box = new TextView(getContext());
            box.setGravity(Gravity.CENTER);
            box.setTextColor(Color.BLACK);
            box.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            GradientDrawable border = new GradientDrawable();
            border.setColor(Color.WHITE);
            // The stroke width is 1 pixel, not 1dp.
            border.setStroke(1, Color.GRAY);
            box.setBackground(border);
            boxes[i] = box;
            // Equal weights split the padded row into six boxes of equal width, each 44dp tall.
            row.addView(box, new LayoutParams(0, dp(44), 1));
        }
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    private void buildKeypad() {
        // Twelve keys, three per row: 1 to 9, then a blank, 0 and 删除.
        String[] keys = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "", "0", "删除"};
        LinearLayout row = null;
        for (int i = 0; i < keys.length; i++) {
            // A new row starts at i = 0, 3, 6 and 9, giving four 52dp rows; i = 0 creates the
            // first row, so row is set before any button is added.
            if (i % 3 == 0) {
                row = new LinearLayout(getContext());
                addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, dp(52)));
            }
            final String key = keys[i];
            TextView button = new TextView(getContext());
            button.setText(key);
            button.setGravity(Gravity.CENTER);
            button.setTextColor(Color.BLACK);
            button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
            GradientDrawable border = new GradientDrawable();
            border.setColor(key.isEmpty() ? Color.LTGRAY : Color.WHITE);
            border.setStroke(1, Color.LTGRAY);
            button.setBackground(border);
            // The blank key gets a grey fill and no listener, so tapping it does nothing.
            if (!key.isEmpty()) {
                button.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        press(key);
                    }
                });
            }
            row.addView(button, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
    }

    private void press(String key) {
        if (key.equals("删除")) {
            // Deleting from an empty buffer changes nothing, though the boxes are still redrawn.
            if (password.length() > 0) {
                password.deleteCharAt(password.length() - 1);
            }
        } else if (password.length() < LENGTH) {
            password.append(key);
        } else {
            // A seventh digit is dropped and returns early, so the boxes are not redrawn and
            // inputFinish is not called again.
            return;
        }
        for (int i = 0; i < LENGTH; i++) {
            boxes[i].setText(i < password.length() ? "●" : "");
        }
        // Fires each time the length reaches six: typing six digits, deleting one and typing
        // another calls inputFinish twice.
        if (password.length() == LENGTH && onFinishInput != null) {
            onFinishInput.inputFinish();
        }
    }
}
