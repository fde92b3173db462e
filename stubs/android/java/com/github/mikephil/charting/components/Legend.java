// Stands in for MPAndroidChart's Legend (the chart draws none here).
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
}
