/*
 * Two-tab switch bar whose left and right labels, text size, bar background and
 * selected/unselected styling come from XML attributes. The attribute constructor inflates the
 * layout, applies those styles with the left tab selected, and registers itself as click handler
 * for both labels. A click, or a call to initLeft or initRight, moves the selected background and
 * text color to one label and clears the other label's background, while isLeft records which side
 * is active. Only a click notifies the OnSelectListener, passing that side's text and the new
 * isLeft value.
 */
package com.taldelix.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taldelix.R;

public class TitleView extends LinearLayout implements View.OnClickListener {

    private LinearLayout ll_title;
    private TextView tv_left;
    private TextView tv_right;
    /**
     * Resolved once from XML in the attribute constructor; initLeft, initRight and onClick reuse
     * them, so restyling at runtime means changing these fields.
     */
    int title_background;
    int select_background;
    int select_textcolor;
    int noselect_textcolor;
    float text_size;
    String left_text;
    String right_text;
    public Boolean isLeft;
    public OnSelectListener listener;

    public TitleView(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(context).inflate(R.layout.title_view, this, true);

        ll_title = findViewById(R.id.ll_title);
        tv_left = findViewById(R.id.tv_left);
        tv_right = findViewById(R.id.tv_right);

        TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.TitleView);
        if (null != mTypedArray) {
            // Indices are positions in R.styleable.TitleView: 0 selected background, 1 selected
            // text color, 2 unselected text color, 3 bar background, 4 text size, 5 and 6 left and
            // right text.
            title_background = mTypedArray.getResourceId(3, 0);
            select_background = mTypedArray.getResourceId(0, 0);
            select_textcolor = mTypedArray.getColor(1, Color.BLACK);
            noselect_textcolor = mTypedArray.getColor(2, Color.WHITE);
            // Default is 17sp converted to pixels, e.g. 34px at a scaled density of 2.0; the lines
            // below pass COMPLEX_UNIT_PX because the value is already in pixels.
            text_size = mTypedArray.getDimension(4, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 17, getResources().getDisplayMetrics()));
            left_text = mTypedArray.getString(5);
            right_text = mTypedArray.getString(6);

            ll_title.setBackgroundResource(title_background);
            isLeft = true;
            tv_left.setBackgroundResource(select_background);
            tv_left.setTextColor(select_textcolor);
            tv_right.setTextColor(noselect_textcolor);
            tv_right.setTextSize(TypedValue.COMPLEX_UNIT_PX, text_size);
            tv_left.setTextSize(TypedValue.COMPLEX_UNIT_PX, text_size);
            tv_left.setText(left_text);
            tv_right.setText(right_text);

            tv_left.setOnClickListener(this);
            tv_right.setOnClickListener(this);
        }
    }

    /**
     * Calls only the superclass: nothing is inflated or looked up, so the child views and styled
     * values stay unset.
     */
    public TitleView(Context context) {
        super(context);
    }

    public void setOnselectListener(OnSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Changes the selection without calling the listener, unlike onClick.
     */
    public void initLeft() {
        isLeft = true;
        tv_left.setBackgroundResource(select_background);
        tv_left.setTextColor(select_textcolor);
        tv_right.setTextColor(noselect_textcolor);
        tv_right.setBackgroundResource(0);
    }

    public void initRight() {
        isLeft = false;
        tv_right.setBackgroundResource(select_background);
        tv_right.setTextColor(select_textcolor);
        tv_left.setTextColor(noselect_textcolor);
        tv_left.setBackgroundResource(0);
    }

    public Boolean getSelect() {
        return isLeft;
    }

    public String getSelectString() {
        return isLeft ? left_text : right_text;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_left:
                isLeft = true;
                tv_left.setBackgroundResource(select_background);
                tv_left.setTextColor(select_textcolor);
                tv_right.setTextColor(noselect_textcolor);
                tv_right.setBackgroundResource(0);
                if (null != listener) {
                    listener.onSelect(left_text, isLeft);
                }
                break;
            case R.id.tv_right:
                isLeft = false;
                tv_right.setBackgroundResource(select_background);
                tv_right.setTextColor(select_textcolor);
                tv_left.setTextColor(noselect_textcolor);
                tv_left.setBackgroundResource(0);
                if (null != listener) {
                    listener.onSelect(right_text, isLeft);
                }
                break;
        }
    }

    public interface OnSelectListener {
        void onSelect(String s, Boolean isLeft);
    }
}
