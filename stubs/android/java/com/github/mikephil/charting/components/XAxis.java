// Stands in for MPAndroidChart's XAxis (the chart draws no axes here).
package com.github.mikephil.charting.components;

public class XAxis extends ComponentBase {
}
