package com.github.mikephil.charting.components;

import android.graphics.Color;

/**
 * Stand-in for MPAndroidChart's ComponentBase: own code written from the app's calls. What every
 * part of a chart has: on/off, text colour, text size (in dp) and an x offset (in dp).
 */
public abstract class ComponentBase {

    protected boolean enabled = true;
    protected int textColor = Color.BLACK;
    protected float textSize = 10f;
    protected float xOffset = 5f;

    public void setEnabled(boolean enabled) { this.enabled = enabled; }
    public boolean isEnabled() { return enabled; }

    public void setTextColor(int color) { this.textColor = color; }
    public int getTextColor() { return textColor; }

    public void setTextSize(float sizeDp) { this.textSize = sizeDp; }
    public float getTextSize() { return textSize; }

    public void setXOffset(float offsetDp) { this.xOffset = offsetDp; }
    public float getXOffset() { return xOffset; }
}
