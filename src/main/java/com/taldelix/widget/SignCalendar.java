/*
 * Draws the month of the device's current date on a grid of 7 columns and 8 rows sized to the
 * view. addMarks stores dates in the marks map in one fixed format and redraws; onDraw walks each
 * day of the month and looks it up in that same format. The height follows the width unless the
 * parent fixes it exactly.
 */
package com.taldelix.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.taldelix.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The current month as a grid (title, weekday names, weeks from Sunday), with the signed-in days
 * marked: mark 0 is a filled circle, any other mark a ring. Today's number is in the theme colour.
 */
public class SignCalendar extends View {

    private static final String[] WEEK = {"日", "一", "二", "三", "四", "五", "六"};
    private static final int ROWS = 8; // title, weekdays, up to 6 weeks

    /**
     * Used both to store marks and to look days up, so both sides produce the same text for the
     * same day.
     */
    private final SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
    /** Signed-in days as yyyy-MM-dd, with their mark. */
    private final Map<String, Integer> marks = new HashMap<>();
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint markPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int themeColor;

    public SignCalendar(Context context) {
        this(context, null);
    }

    public SignCalendar(Context context, AttributeSet attrs) {
        super(context, attrs);
        themeColor = ContextCompat.getColor(context, R.color.colorTheme);
        textPaint.setTextAlign(Paint.Align.CENTER);
        markPaint.setColor(themeColor);
        markPaint.setStrokeWidth(3);
    }

    /**
     * Marks the given days ("yyyy-MM-dd"; a day without its leading zero is read too). Days that
     * cannot be read are skipped.
     */
    public void addMarks(List<String> dates, int mark) {
        for (String date : dates) {
            try {
                // Parsing then formatting rewrites the date in one form; a day marked again takes
                // the newer mark.
                marks.put(dayFormat.format(dayFormat.parse(date)), mark);
            } catch (ParseException e) {
                // not a date: nothing to mark
            }
        }
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY
                ? MeasureSpec.getSize(heightMeasureSpec) : width * ROWS * 3 / 4 / 7;
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cellW = getWidth() / 7f;
        float cellH = getHeight() / (float) ROWS;
        textPaint.setTextSize(cellH * 0.4f);
        // Subtracting the middle of ascent and descent from a cell's centre puts the text's
        // baseline where the glyphs are centred vertically.
        float textOffset = (textPaint.descent() + textPaint.ascent()) / 2;

        Calendar today = Calendar.getInstance();
        // The clone walks through the month while today keeps its own day for the highlight.
        Calendar day = (Calendar) today.clone();
        day.set(Calendar.DAY_OF_MONTH, 1);

        textPaint.setColor(Color.BLACK);
        canvas.drawText(day.get(Calendar.YEAR) + "年" + (day.get(Calendar.MONTH) + 1) + "月",
                getWidth() / 2f, cellH / 2 - textOffset, textPaint);
        textPaint.setColor(Color.GRAY);
        for (int i = 0; i < 7; i++) {
            canvas.drawText(WEEK[i], cellW * (i + 0.5f), cellH * 1.5f - textOffset, textPaint);
        }

        // Column of the 1st: Sunday is 1 in Calendar, so Sunday gives column 0 and Saturday 6.
        int column = day.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        // Weeks start at row 2, under the title and weekday rows. A 31-day month starting on a
        // Saturday puts its 30th and 31st in row 7, the last of the eight rows.
        int row = 2;
        int days = day.getActualMaximum(Calendar.DAY_OF_MONTH);
        // The circle takes 0.4 of the smaller cell side, so it stays inside non-square cells.
        float radius = Math.min(cellW, cellH) * 0.4f;
        for (int d = 1; d <= days; d++) {
            day.set(Calendar.DAY_OF_MONTH, d);
            float cx = cellW * (column + 0.5f);
            float cy = cellH * (row + 0.5f);
            Integer mark = marks.get(dayFormat.format(day.getTime()));
            if (mark != null) {
                markPaint.setStyle(mark == 0 ? Paint.Style.FILL : Paint.Style.STROKE);
                canvas.drawCircle(cx, cy, radius, markPaint);
            }
            // A filled circle gets white text; today's theme colour shows only where there is no
            // filled circle.
            if (mark != null && mark == 0) {
                textPaint.setColor(Color.WHITE);
            } else {
                textPaint.setColor(d == today.get(Calendar.DAY_OF_MONTH) ? themeColor : Color.BLACK);
            }
            canvas.drawText(String.valueOf(d), cx, cy - textOffset, textPaint);
            // After Saturday the next day wraps to column 0 of the next row.
            if (++column == 7) {
                column = 0;
                row++;
            }
        }
    }
}
