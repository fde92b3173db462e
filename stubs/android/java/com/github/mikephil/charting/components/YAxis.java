// Stands in for MPAndroidChart's YAxis (the chart draws no axes here; bars rise from zero).
package com.github.mikephil.charting.components;

public class YAxis extends ComponentBase {

    private float axisMinimum;

    public void setAxisMinimum(float axisMinimum) {
        this.axisMinimum = axisMinimum;
    }
}
