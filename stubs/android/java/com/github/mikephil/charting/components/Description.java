// Stands in for MPAndroidChart's Description (the chart's caption; not drawn here).
package com.github.mikephil.charting.components;

public class Description {

    private String text;

    public void setText(String text) {
        this.text = text;
    }
}
