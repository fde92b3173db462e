/*
 * Holds a section header row in the currency list: from inflates the header layout, and bind
 * copies the ListHeader title into its text view.
 */
package com.torvovik.hitlistapp.settings.viewholders;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torvovik.hitlistapp.settings.models.ListHeader;
import com.hitlistapp.android.settings.R;

public class CurrencyHeaderHolder extends RecyclerView.ViewHolder {
    /**
     * View type the currency adapter uses for header rows, taken from this class's hash code.
     */
    public static int TYPE = CurrencyHeaderHolder.class.hashCode();
    private TextView textViewSettingHeader;

    public static View from(ViewGroup parent) {
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.view_currency_header, parent, false);
    }

    public CurrencyHeaderHolder(View rootView) {
        super(rootView);
        textViewSettingHeader = rootView.findViewById(R.id.textViewSettingHeader);
    }

    public void bind(ListHeader listHeader){
        textViewSettingHeader.setText(listHeader.getTitle());
    }
}
