package com.github.mikephil.charting.data;

/**
 * Stand-in for MPAndroidChart's CandleEntry: own code written from the app's calls. A point given
 * by its high, low, open and close; the app reads only the high, and the y is the middle of high and low.
 */
public class CandleEntry extends Entry {

    private float high;

    public CandleEntry(float x, float high, float low, float open, float close) {
        super(x, (high + low) / 2f);
        this.high = high;
    }

    public float getHigh() {
        return high;
    }
}
