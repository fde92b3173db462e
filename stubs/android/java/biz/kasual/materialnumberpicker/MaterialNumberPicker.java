// Stands in for the materialnumberpicker library: a NumberPicker set up through a Builder.
package biz.kasual.materialnumberpicker;

import android.content.Context;
import android.os.Build;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.NumberPicker;

public class MaterialNumberPicker extends NumberPicker {

    private int separatorColor;

    public MaterialNumberPicker(Context context) {
        super(context);
    }

    // Each call is applied to the picker at once, so minValue and maxValue come before defaultValue.
    public static class Builder {

        private final MaterialNumberPicker picker;

        public Builder(Context context) {
            picker = new MaterialNumberPicker(context);
        }

        public Builder minValue(int minValue) {
            picker.setMinValue(minValue);
            return this;
        }

        public Builder maxValue(int maxValue) {
            picker.setMaxValue(maxValue);
            return this;
        }

        public Builder defaultValue(int defaultValue) {
            picker.setValue(defaultValue);
            return this;
        }

        public Builder backgroundColor(int color) {
            picker.setBackgroundColor(color);
            return this;
        }

        /**
         * This stub only stores the separator colour and never draws it, unlike the library's
         * picker, which paints its selection dividers in this colour.
         */
        public Builder separatorColor(int color) {
            picker.separatorColor = color;
            return this;
        }

        public Builder formatter(NumberPicker.Formatter formatter) {
            picker.setFormatter(formatter);
            return this;
        }

        /**
         * Below Android Q this stub leaves the text colour and size unchanged, where the library's
         * picker applies them on older versions too.
         */
        public Builder textColor(int color) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                picker.setTextColor(color);
            }
            return this;
        }

        public Builder textSize(int sp) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                picker.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp,
                        picker.getResources().getDisplayMetrics()));
            }
            return this;
        }

        public Builder enableFocusability(boolean enable) {
            picker.setDescendantFocusability(enable
                    ? ViewGroup.FOCUS_AFTER_DESCENDANTS : ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            return this;
        }

        public Builder wrapSelectorWheel(boolean wrap) {
            picker.setWrapSelectorWheel(wrap);
            return this;
        }

        public MaterialNumberPicker build() {
            return picker;
        }
    }
}
