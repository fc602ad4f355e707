package com.github.mikephil.charting.components;

/**
 * Stand-in for MPAndroidChart's Legend: own code written from the app's calls. A row of colour
 * boxes with the data sets' labels, drawn above or below the chart at its left.
 */
public class Legend extends ComponentBase {

    public enum LegendPosition { ABOVE_CHART_LEFT, BELOW_CHART_LEFT }

    private LegendPosition position = LegendPosition.BELOW_CHART_LEFT;

    public void setPosition(LegendPosition position) { this.position = position; }
    public LegendPosition getPosition() { return position; }
}
