// Stands in for MPAndroidChart's BarChart: draws the given bars in their colours, rising from
// zero, and tells its listener which bar a tap hit.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import java.util.List;

public class BarChart extends View {

    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final Legend legend = new Legend();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private BarData data;
    private OnChartValueSelectedListener listener;
    private Description description;
    private boolean fitBars;
    private boolean drawValueAboveBar;
    private boolean pinchZoom;
    private boolean doubleTapToZoomEnabled;
    private boolean autoScaleMinMaxEnabled;

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(BarData data) {
        this.data = data;
        invalidate();
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        this.listener = listener;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public Legend getLegend() {
        return legend;
    }

    /**
     * This stub keeps the description and the flags set below but never uses them. Unlike
     * MPAndroidChart, it draws no caption or value labels, has no pinch or double-tap zoom, and
     * does no bar fitting or auto-scaling.
     */
    public void setDescription(Description description) {
        this.description = description;
    }

    public void setFitBars(boolean fitBars) {
        this.fitBars = fitBars;
    }

    public void setDrawValueAboveBar(boolean drawValueAboveBar) {
        this.drawValueAboveBar = drawValueAboveBar;
    }

    public void setPinchZoom(boolean pinchZoom) {
        this.pinchZoom = pinchZoom;
    }

    public void setDoubleTapToZoomEnabled(boolean doubleTapToZoomEnabled) {
        this.doubleTapToZoomEnabled = doubleTapToZoomEnabled;
    }

    public void setAutoScaleMinMaxEnabled(boolean autoScaleMinMaxEnabled) {
        this.autoScaleMinMaxEnabled = autoScaleMinMaxEnabled;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Only the bars are drawn, scaled to the tallest one and rising from the bottom edge.
        // MPAndroidChart also draws axes, grid lines and the legend, and honours the axis minimum.
        if (data == null || data.getDataSet().getEntries().isEmpty()) {
            return;
        }
        List<BarEntry> entries = data.getDataSet().getEntries();
        float maxY = 0;
        for (BarEntry entry : entries) {
            maxY = Math.max(maxY, entry.getY());
        }
        for (int i = 0; i < entries.size(); i++) {
            BarEntry entry = entries.get(i);
            float top = maxY > 0 ? getHeight() * (1 - entry.getY() / maxY) : getHeight();
            paint.setColor(data.getDataSet().getColor(i));
            canvas.drawRect(barLeft(entry), top, barRight(entry), getHeight(), paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            return true;
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            performClick();
            BarEntry hit = null;
            if (data != null) {
                for (BarEntry entry : data.getDataSet().getEntries()) {
                    if (event.getX() >= barLeft(entry) && event.getX() <= barRight(entry)) {
                        hit = entry;
                    }
                }
            }
            if (listener != null) {
                if (hit != null) {
                    listener.onValueSelected(hit, new Highlight(hit.getX(), hit.getY()));
                } else {
                    listener.onNothingSelected();
                }
            }
            return true;
        }
        return super.onTouchEvent(event);
    }

    private float barLeft(BarEntry entry) {
        return toPixel(entry.getX() - data.getBarWidth() / 2);
    }

    private float barRight(BarEntry entry) {
        return toPixel(entry.getX() + data.getBarWidth() / 2);
    }

    // The x range runs half a unit beyond the first and last bar, so each bar gets one unit.
    private float toPixel(float x) {
        List<BarEntry> entries = data.getDataSet().getEntries();
        float minX = entries.get(0).getX();
        float maxX = minX;
        for (BarEntry entry : entries) {
            minX = Math.min(minX, entry.getX());
            maxX = Math.max(maxX, entry.getX());
        }
        return (x - minX + 0.5f) / (maxX - minX + 1) * getWidth();
    }
}
