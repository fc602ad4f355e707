/*
 * Every draw works out the layout again from the current data and settings, and keeps no axis
 * ranges or matrices between draws, so a changed setting or data set shows at the next draw.
 * MPAndroidChart instead needs notifyDataSetChanged after the data is changed.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.Utils;

import java.util.List;

/**
 * Stand-in for MPAndroidChart's LineChart: own code written from the app's calls. A View that keeps
 * the LineData it is given and draws each data set as a polyline (straight or stepped) over the
 * whole range of its entries, with the x axis, the enabled y axes, grid lines, the legend and
 * "no data" text as configured. A touch highlights the nearest entry and shows the marker there
 * (following the finger when highlight-per-drag is on). It never zooms: the whole data range is
 * always shown, so the drag, scale, pinch and deceleration settings are only kept.
 */
public class LineChart extends View {

    private LineData data;
    private String noDataText = "No chart data available.";
    private final Description description = new Description();
    private final Legend legend = new Legend();
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis(YAxis.AxisDependency.LEFT);
    private final YAxis axisRight = new YAxis(YAxis.AxisDependency.RIGHT);
    private MarkerView marker;
    private boolean touchEnabled = true;
    private boolean dragEnabled = true;
    private boolean scaleEnabled = true;
    private boolean pinchZoom = false;
    private boolean highlightPerDrag = true;
    /**
     * On by default here; MPAndroidChart leaves the grid background off by default.
     */
    private boolean drawGridBackground = true;
    private float dragDecelerationFrictionCoef = 0.9f;
    /** left, top, right, bottom in pixels; null lets the chart choose. */
    private float[] viewPortOffsets;
    private Highlight highlight;
    private Entry highlightedEntry;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LineChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setData(LineData data) {
        this.data = data;
        highlight = null;
        highlightedEntry = null;
        invalidate();
    }

    public void setNoDataText(String text) { this.noDataText = text; }
    public Description getDescription() { return description; }
    public Legend getLegend() { return legend; }
    public XAxis getXAxis() { return xAxis; }
    public YAxis getAxisLeft() { return axisLeft; }
    public YAxis getAxisRight() { return axisRight; }
    public void setMarker(MarkerView marker) { this.marker = marker; }

    public void setTouchEnabled(boolean enabled) { this.touchEnabled = enabled; }
    public void setDragEnabled(boolean enabled) { this.dragEnabled = enabled; }
    public void setScaleEnabled(boolean enabled) { this.scaleEnabled = enabled; }
    public void setPinchZoom(boolean enabled) { this.pinchZoom = enabled; }
    public void setDragDecelerationFrictionCoef(float coef) { this.dragDecelerationFrictionCoef = coef; }
    public void setHighlightPerDragEnabled(boolean enabled) { this.highlightPerDrag = enabled; }
    /** A light grey fill behind the plotting area. */
    public void setDrawGridBackground(boolean enabled) { this.drawGridBackground = enabled; }

    /** Fixed margins, in pixels, between the view's edges and the plotting area. */
    public void setViewPortOffsets(float left, float top, float right, float bottom) {
        viewPortOffsets = new float[]{left, top, right, bottom};
        invalidate();
    }

    private float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }

    private boolean hasData() {
        // Data with no entries counts as empty here and shows the no-data text; MPAndroidChart
        // shows that text only when the data is null.
        return data != null && data.getEntryCount() > 0;
    }

    private RectF contentRect() {
        float l, t, r, b;
        if (viewPortOffsets != null) {
            l = viewPortOffsets[0];
            t = viewPortOffsets[1];
            r = viewPortOffsets[2];
            b = viewPortOffsets[3];
        } else {
            boolean legendShown = legend.isEnabled();
            l = dp(axisLeft.isEnabled() ? 45 : 10);
            r = dp(axisRight.isEnabled() ? 45 : 10);
            t = dp(legendShown && legend.getPosition() == Legend.LegendPosition.ABOVE_CHART_LEFT ? 25 : 10);
            b = dp(25 + (legendShown && legend.getPosition() == Legend.LegendPosition.BELOW_CHART_LEFT ? 18 : 0));
        }
        return new RectF(l, t, getWidth() - r, getHeight() - b);
    }

    /** The value range {min, max} of one y axis: its own data sets', or all sets' if it has none, with 10% room. */
    private float[] yRange(YAxis.AxisDependency side) {
        float min = Float.MAX_VALUE, max = -Float.MAX_VALUE;
        for (LineDataSet set : data.getDataSets()) {
            if (set.getAxisDependency() != side) continue;
            for (Entry e : set.getValues()) {
                min = Math.min(min, e.getY());
                max = Math.max(max, e.getY());
            }
        }
        if (min > max) {
            float[] all = data.getRange();
            min = all[2];
            max = all[3];
        }
        float span = max - min;
        if (span == 0) span = max != 0 ? Math.abs(max) : 1f;
        return new float[]{min - span * 0.1f, max + span * 0.1f};
    }

    /** A round label step (1, 2 or 5 times a power of ten) for about count labels over the range. */
    private static float niceStep(float min, float max, int count, AxisBase axis) {
        double raw = (max - min) / count;
        if (axis.isGranularityEnabled() && raw < axis.getGranularity()) raw = axis.getGranularity();
        if (raw <= 0) return 1f;
        double mag = Math.pow(10, Math.floor(Math.log10(raw)));
        double norm = raw / mag;
        double nice = norm <= 1 ? 1 : norm <= 2 ? 2 : norm <= 5 ? 5 : 10;
        return (float) (nice * mag);
    }

    private static int decimalsFor(float step) {
        return step >= 1 ? 0 : (int) Math.ceil(-Math.log10(step));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setPathEffect(null);
        if (!hasData()) {
            paint.setStyle(Paint.Style.FILL);
            // Grey here; MPAndroidChart draws the no-data text in orange by default.
            paint.setColor(Color.GRAY);
            paint.setTextSize(dp(12));
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(noDataText, getWidth() / 2f, getHeight() / 2f, paint);
            return;
        }
        RectF c = contentRect();
        if (c.width() <= 0 || c.height() <= 0) return;
        float[] xr = data.getRange();
        float xMin = xr[0], xMax = xr[1];
        if (xMin == xMax) {
            xMin -= 1;
            xMax += 1;
        }

        if (drawGridBackground) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.rgb(240, 240, 240));
            canvas.drawRect(c, paint);
        }
        drawXAxis(canvas, c, xr[0], xr[1], xMin, xMax);
        drawYAxis(canvas, c, axisLeft);
        drawYAxis(canvas, c, axisRight);

        int save = canvas.save();
        canvas.clipRect(c.left - dp(4), c.top - dp(4), c.right + dp(4), c.bottom + dp(4));
        for (LineDataSet set : data.getDataSets()) {
            drawDataSet(canvas, c, set, xMin, xMax, yRange(set.getAxisDependency()));
        }
        canvas.restoreToCount(save);

        drawLegend(canvas, c);
        drawHighlight(canvas, c, xMin, xMax);
    }

    private void drawXAxis(Canvas canvas, RectF c, float first, float last, float xMin, float xMax) {
        paint.setTextSize(dp(xAxis.getTextSize()));
        paint.setTextAlign(Paint.Align.CENTER);
        boolean bottom = xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM;
        if (xAxis.isEnabled() && xAxis.isDrawAxisLineEnabled()) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(dp(1));
            paint.setColor(Color.GRAY);
            float y = bottom ? c.bottom : c.top;
            canvas.drawLine(c.left, y, c.right, y, paint);
        }
        if (!xAxis.isEnabled()) return;
        // The label count follows the width here (one per 70 dp, from 2 to 6), and the steps split
        // the range evenly rather than landing on round numbers. MPAndroidChart's x axis defaults
        // to 6 labels at rounded steps.
        int count = Math.max(2, Math.min(6, (int) (c.width() / dp(70))));
        float step = first == last ? 1f : (last - first) / (count - 1);
        if (xAxis.isGranularityEnabled() && step < xAxis.getGranularity()) step = xAxis.getGranularity();
        int decimals = decimalsFor(step);
        float shift = xAxis.isCenterAxisLabelsEnabled() ? step / 2f : 0f;
        for (int i = 0; i < count; i++) {
            float value = first + i * step + shift;
            if (value > last + step * 0.001f) break;
            float px = c.left + (value - xMin) / (xMax - xMin) * c.width();
            if (xAxis.isDrawGridLinesEnabled()) {
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(1);
                paint.setColor(Color.LTGRAY);
                paint.setPathEffect(xAxis.getGridDashPathEffect());
                canvas.drawLine(px, c.top, px, c.bottom, paint);
                paint.setPathEffect(null);
            }
            String label = xAxis.getFormattedLabel(value, decimals);
            float half = paint.measureText(label) / 2f;
            float lx = Math.max(half, Math.min(px, getWidth() - half));
            float ly = bottom ? c.bottom + dp(4) + paint.getTextSize() : c.top - dp(4);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(xAxis.getTextColor());
            canvas.drawText(label, lx, ly, paint);
        }
    }

    private void drawYAxis(Canvas canvas, RectF c, YAxis axis) {
        if (!axis.isEnabled()) return;
        boolean left = axis.getAxisDependency() == YAxis.AxisDependency.LEFT;
        float edge = left ? c.left : c.right;
        if (axis.isDrawAxisLineEnabled()) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(dp(1));
            paint.setColor(Color.GRAY);
            canvas.drawLine(edge, c.top, edge, c.bottom, paint);
        }
        float[] yr = yRange(axis.getAxisDependency());
        float step = niceStep(yr[0], yr[1], 6, axis);
        int decimals = decimalsFor(step);
        float shift = axis.isCenterAxisLabelsEnabled() ? step / 2f : 0f;
        boolean outside = axis.getLabelPosition() == YAxis.YAxisLabelPosition.OUTSIDE_CHART;
        paint.setTextSize(dp(axis.getTextSize()));
        // Outside labels stand away from the plotting area, inside ones within it.
        paint.setTextAlign(left == outside ? Paint.Align.RIGHT : Paint.Align.LEFT);
        float lx = left == outside ? edge - dp(axis.getXOffset()) : edge + dp(axis.getXOffset());
        for (double v = Math.ceil(yr[0] / step) * step + shift; v <= yr[1]; v += step) {
            float py = c.bottom - (float) ((v - yr[0]) / (yr[1] - yr[0])) * c.height();
            if (axis.isDrawGridLinesEnabled()) {
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(1);
                paint.setColor(Color.LTGRAY);
                paint.setPathEffect(axis.getGridDashPathEffect());
                canvas.drawLine(c.left, py, c.right, py, paint);
                paint.setPathEffect(null);
            }
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(axis.getTextColor());
            canvas.drawText(axis.getFormattedLabel((float) v, decimals), lx, py + paint.getTextSize() / 3f, paint);
        }
    }

    private float px(RectF c, float x, float xMin, float xMax) {
        return c.left + (x - xMin) / (xMax - xMin) * c.width();
    }

    private float py(RectF c, float y, float[] yr) {
        return c.bottom - (y - yr[0]) / (yr[1] - yr[0]) * c.height();
    }

    private void drawDataSet(Canvas canvas, RectF c, LineDataSet set, float xMin, float xMax, float[] yr) {
        List<Entry> values = set.getValues();
        if (values.isEmpty()) return;
        path.reset();
        float prevY = 0;
        for (int i = 0; i < values.size(); i++) {
            Entry e = values.get(i);
            float x = px(c, e.getX(), xMin, xMax);
            float y = py(c, e.getY(), yr);
            if (i == 0) {
                path.moveTo(x, y);
            } else {
                if (set.getMode() == LineDataSet.Mode.STEPPED) {
                    path.lineTo(x, prevY);
                }
                path.lineTo(x, y);
            }
            prevY = y;
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(dp(set.getLineWidth()));
        paint.setColor(set.getColor());
        canvas.drawPath(path, paint);

        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(dp(set.getValueTextSize()));
        for (Entry e : values) {
            float x = px(c, e.getX(), xMin, xMax);
            float y = py(c, e.getY(), yr);
            if (set.isDrawCirclesEnabled()) {
                paint.setColor(set.getColor());
                canvas.drawCircle(x, y, dp(4), paint);
                if (set.isDrawCircleHoleEnabled()) {
                    paint.setColor(Color.WHITE);
                    canvas.drawCircle(x, y, dp(2), paint);
                }
            }
            if (set.isDrawValuesEnabled()) {
                paint.setColor(set.getValueTextColor());
                // Always one decimal here; MPAndroidChart's default value formatter picks the
                // decimals from the size of the data's values.
                canvas.drawText(Utils.formatNumber(e.getY(), 1, true), x, y - dp(6), paint);
            }
        }
    }

    private void drawLegend(Canvas canvas, RectF c) {
        if (!legend.isEnabled()) return;
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(dp(legend.getTextSize()));
        paint.setTextAlign(Paint.Align.LEFT);
        float x = c.left + dp(legend.getXOffset());
        float baseline = legend.getPosition() == Legend.LegendPosition.ABOVE_CHART_LEFT
                ? dp(2) + paint.getTextSize()
                : getHeight() - dp(4);
        float box = dp(8);
        for (LineDataSet set : data.getDataSets()) {
            String label = set.getLabel();
            if (label == null || label.length() == 0) continue;
            paint.setColor(set.getColor());
            canvas.drawRect(x, baseline - box, x + box, baseline, paint);
            x += box + dp(4);
            paint.setColor(legend.getTextColor());
            canvas.drawText(label, x, baseline, paint);
            x += paint.measureText(label) + dp(10);
        }
    }

    private void drawHighlight(Canvas canvas, RectF c, float xMin, float xMax) {
        if (highlight == null || highlightedEntry == null) return;
        LineDataSet set = data.getDataSets().get(highlight.getDataSetIndex());
        float x = px(c, highlight.getX(), xMin, xMax);
        float y = py(c, highlight.getY(), yRange(set.getAxisDependency()));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(dp(1));
        paint.setColor(set.getHighLightColor());
        canvas.drawLine(x, c.top, x, c.bottom, paint);
        canvas.drawLine(c.left, y, c.right, y, paint);
        if (marker != null) {
            marker.refreshContent(highlightedEntry, highlight);
            marker.draw(canvas, x, y);
        }
    }

    /** Highlights the entry whose x lies nearest to the touched pixel column. */
    private void highlightAt(float touchX) {
        RectF c = contentRect();
        float[] xr = data.getRange();
        float xMin = xr[0], xMax = xr[1];
        if (xMin == xMax) {
            xMin -= 1;
            xMax += 1;
        }
        List<LineDataSet> sets = data.getDataSets();
        Entry best = null;
        int bestSet = -1;
        float bestDist = Float.MAX_VALUE;
        for (int s = 0; s < sets.size(); s++) {
            for (Entry e : sets.get(s).getValues()) {
                float d = Math.abs(px(c, e.getX(), xMin, xMax) - touchX);
                if (d < bestDist) {
                    bestDist = d;
                    best = e;
                    bestSet = s;
                }
            }
        }
        // The entry stays highlighted until new data is set. MPAndroidChart clears the highlight
        // when the same entry is tapped again.
        if (best != null) {
            highlightedEntry = best;
            highlight = new Highlight(best.getX(), best.getY(), bestSet);
            invalidate();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnabled || !hasData()) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                highlightAt(event.getX());
                // While the highlight follows the finger, a parent pager must not take the drag.
                if (highlightPerDrag && getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (highlightPerDrag) {
                    highlightAt(event.getX());
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                return true;
            default:
                return true;
        }
    }
}
