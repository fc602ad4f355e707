package com.github.mikephil.charting.components;

import android.graphics.DashPathEffect;

import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.utils.Utils;

/**
 * Stand-in for MPAndroidChart's AxisBase: own code written from the app's calls. Axis line, grid
 * lines, label step (granularity) and the formatter of the labels.
 */
public abstract class AxisBase extends ComponentBase {

    private boolean drawAxisLine = true;
    private boolean drawGridLines = true;
    private boolean centerAxisLabels = false;
    private boolean granularityEnabled = false;
    private float granularity = 1f;
    private DashPathEffect gridDashEffect;
    private IAxisValueFormatter valueFormatter;

    public void setDrawAxisLine(boolean enabled) { this.drawAxisLine = enabled; }
    public boolean isDrawAxisLineEnabled() { return drawAxisLine; }

    public void setDrawGridLines(boolean enabled) { this.drawGridLines = enabled; }
    public boolean isDrawGridLinesEnabled() { return drawGridLines; }

    /** When on, labels sit in the middle between two steps instead of on them. */
    public void setCenterAxisLabels(boolean enabled) { this.centerAxisLabels = enabled; }
    public boolean isCenterAxisLabelsEnabled() { return centerAxisLabels; }

    /** The smallest step between two labels; setting it turns it on. */
    public void setGranularity(float granularity) {
        this.granularity = granularity;
        this.granularityEnabled = true;
    }
    public float getGranularity() { return granularity; }

    public void setGranularityEnabled(boolean enabled) { this.granularityEnabled = enabled; }
    public boolean isGranularityEnabled() { return granularityEnabled; }

    /** Dashed grid lines: dash and gap lengths in pixels, and the phase. */
    public void enableGridDashedLine(float lineLength, float spaceLength, float phase) {
        gridDashEffect = new DashPathEffect(new float[]{lineLength, spaceLength}, phase);
    }
    public DashPathEffect getGridDashPathEffect() { return gridDashEffect; }

    public void setValueFormatter(IAxisValueFormatter formatter) { this.valueFormatter = formatter; }

    /** The label for a value: the set formatter's, or the number with the given decimals. */
    public String getFormattedLabel(float value, int decimals) {
        if (valueFormatter != null) {
            return valueFormatter.getFormattedValue(value, this);
        }
        return Utils.formatNumber(value, decimals, true);
    }
}
