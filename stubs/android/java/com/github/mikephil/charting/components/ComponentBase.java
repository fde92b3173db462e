// Stands in for MPAndroidChart's ComponentBase: the on/off switch its chart parts share.
package com.github.mikephil.charting.components;

public class ComponentBase {

    private boolean enabled = true;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
