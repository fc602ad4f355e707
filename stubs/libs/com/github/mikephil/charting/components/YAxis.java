package com.github.mikephil.charting.components;

/**
 * Stand-in for MPAndroidChart's YAxis: own code written from the app's calls. A vertical axis at the
 * left or right of the chart, with its labels outside or inside the plotting area.
 */
public class YAxis extends AxisBase {

    /** The axis a data set is measured on. */
    public enum AxisDependency { LEFT, RIGHT }

    public enum YAxisLabelPosition { OUTSIDE_CHART, INSIDE_CHART }

    private final AxisDependency side;
    private YAxisLabelPosition position = YAxisLabelPosition.OUTSIDE_CHART;

    public YAxis(AxisDependency side) {
        this.side = side;
        xOffset = 5f;
    }

    public AxisDependency getAxisDependency() { return side; }

    public void setPosition(YAxisLabelPosition position) { this.position = position; }
    public YAxisLabelPosition getLabelPosition() { return position; }
}
