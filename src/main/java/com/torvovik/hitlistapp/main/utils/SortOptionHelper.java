/*
 * Keeps three toggle buttons acting as one single-choice sort selector and maps the checked button
 * to a Filters order constant. The constructor wires each button's click to selectSortOption and
 * starts with the magic option checked. setDefaults restores a saved order and getSelected reads
 * the current one back.
 */
package com.torvovik.hitlistapp.main.utils;

import android.text.TextUtils;
import android.view.View;
import android.widget.ToggleButton;

import com.torvovik.hitlistapp.models.Filters;

public class SortOptionHelper {
    private ToggleButton toggleButtonMagic;
    private ToggleButton toggleButtonPrice;
    private ToggleButton toggleButtonDate;

    public SortOptionHelper(ToggleButton toggleButtonMagic, ToggleButton toggleButtonPrice, ToggleButton toggleButtonDate) {
        this.toggleButtonMagic = toggleButtonMagic;
        this.toggleButtonPrice = toggleButtonPrice;
        this.toggleButtonDate = toggleButtonDate;

        bindSortOptionSelector();
    }

    private void bindSortOptionSelector() {
        toggleButtonMagic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectSortOption(view);
            }
        });

        toggleButtonPrice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectSortOption(view);
            }
        });

        toggleButtonDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectSortOption(view);
            }
        });

        // Starts with the magic option checked, so a fresh selector already has exactly one
        // choice.
        selectSortOption(toggleButtonMagic);
    }

    /**
     * Clears all three buttons, then checks the given one, so exactly one stays checked; clicking
     * an already checked button, which the toggle would switch off, turns it back on here.
     */
    private void selectSortOption(View toggleButtonSortOption) {
        toggleButtonMagic.setChecked(false);
        toggleButtonPrice.setChecked(false);
        toggleButtonDate.setChecked(false);

        ((ToggleButton) toggleButtonSortOption).setChecked(true);
    }

    public String getSelected() {
        // Falls back to the magic order if no button is checked.
        return toggleButtonMagic.isChecked() ? Filters.ORDER_MAGIC : toggleButtonPrice.isChecked() ? Filters.ORDER_PRICE : toggleButtonDate.isChecked() ? Filters.ORDER_DATE : Filters.ORDER_MAGIC;
    }

    public void setDefaults(Filters filters) {
        // An empty or null order selects magic, as does any value other than the three constants.
        if (TextUtils.isEmpty(filters.getOrder())) {
            selectSortOption(toggleButtonMagic);
        } else if (filters.getOrder().equals(Filters.ORDER_DATE)) {
            selectSortOption(toggleButtonDate);
        } else if (filters.getOrder().equals(Filters.ORDER_PRICE)) {
            selectSortOption(toggleButtonPrice);
        } else if (filters.getOrder().equals(Filters.ORDER_MAGIC)) {
            selectSortOption(toggleButtonMagic);
        } else {
            selectSortOption(toggleButtonMagic);
        }
    }

}
