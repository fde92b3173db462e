/*
 * Holds one selectable currency row: from inflates the setting-row layout, and bind shows the
 * currency title and attaches the given click listener.
 */
package com.torvovik.hitlistapp.settings.viewholders;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torvovik.hitlistapp.models.Currency;
import com.hitlistapp.android.settings.R;

public class CurrencyHodler extends RecyclerView.ViewHolder {
    /**
     * View type the currency adapter returns for every Currency item, taken from this class's hash
     * code.
     */
    public static int TYPE = CurrencyHodler.class.hashCode();
    private TextView textViewSetting;

    public static View from(ViewGroup parent) {
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.view_setting, parent, false);
    }

    public CurrencyHodler(View rootView) {
        super(rootView);
        textViewSetting = rootView.findViewById(R.id.textViewSetting);
    }

    public void bind(Currency currency, View.OnClickListener clickListener){
        textViewSetting.setText(currency.getTitle());
        // The listener goes on the text view, so only taps inside that view reach it.
        textViewSetting.setOnClickListener(clickListener);
    }
}
