/*
 * Keeps a right-hand compound drawable in step with whether the field has text, and treats a
 * finger lifted over that drawable as a click on it. The icon is the layout's right drawable or
 * else a platform cancel icon sized from the text size; a TextWatcher adds or removes it after
 * each edit, and onTouchEvent tests the touch's x against the icon's width.
 */
package com.taldelix.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * An EditText with an icon at its right (the layout's drawableRight, or a clear icon), shown while
 * there is text. A tap on the icon goes to the OnRightClickListener, or clears the text if none is
 * set.
 */
public class PowerfulEditText extends EditText {

    public interface OnRightClickListener {
        void onClick(EditText editText);
    }

    private Drawable rightIcon;
    private OnRightClickListener onRightClickListener;

    public PowerfulEditText(Context context) {
        this(context, null);
    }

    public PowerfulEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public PowerfulEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Index 2 of the compound drawables is the right one; the order is left, top, right,
        // bottom.
        rightIcon = getCompoundDrawables()[2];
        if (rightIcon == null) {
            rightIcon = ContextCompat.getDrawable(context, android.R.drawable.ic_menu_close_clear_cancel);
            // The fallback icon is a square 1.2 times the text size, e.g. 40px text gives 48px;
            // bounds are needed because setCompoundDrawables draws with the bounds already set.
            int size = (int) (getTextSize() * 1.2f);
            rightIcon.setBounds(0, 0, size, size);
        }
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                showRightIcon(s.length() > 0);
            }
        });
        // Sets the icon for text already present when the view is created, before any edit fires
        // the watcher.
        showRightIcon(length() > 0);
    }

    public void setOnRightClickListener(OnRightClickListener onRightClickListener) {
        this.onRightClickListener = onRightClickListener;
    }

    private void showRightIcon(boolean show) {
        Drawable[] d = getCompoundDrawables();
        // The other three drawables are passed back unchanged, so only the right one is swapped.
        setCompoundDrawables(d[0], d[1], show ? rightIcon : null, d[3]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only ACTION_UP counts, and only when the icon is showing; the hit area runs from the
        // icon's left edge, found from the width, the right padding and the icon's width, to the
        // view's right edge. Returning true keeps this up event from the EditText's own handling.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
                && event.getX() >= getWidth() - getPaddingRight() - rightIcon.getBounds().width()) {
            if (onRightClickListener != null) {
                onRightClickListener.onClick(this);
            } else {
                setText("");
            }
            return true;
        }
        return super.onTouchEvent(event);
    }
}
