package com.github.mikephil.charting.data;

/** Stand-in for MPAndroidChart's Entry: own code written from the app's calls. One point (x, y) of a data set. */
public class Entry {

    private float x;
    private float y;

    public Entry(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }
}
