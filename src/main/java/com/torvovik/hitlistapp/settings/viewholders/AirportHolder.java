/*
 * Binds one airport row: the name with its IATA code in parentheses, a click listener on that
 * text, and a check mark shown only when the airport is selected.
 */
package com.torvovik.hitlistapp.settings.viewholders;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvovik.hitlistapp.models.Airport;
import com.hitlistapp.android.settings.R;

public class AirportHolder extends RecyclerView.ViewHolder {
    /**
     * Row view type for the airport adapter, taken from this class's hash code.
     */
    public static int TYPE = AirportHolder.class.hashCode();
    private TextView textViewSetting;
    private ImageView ivCheck;

    public static View from(ViewGroup parent) {
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.view_airport, parent, false);
    }

    public AirportHolder(View rootView) {
        super(rootView);
        textViewSetting = rootView.findViewById(R.id.textViewSetting);
        ivCheck = rootView.findViewById(R.id.ivCheck);
    }

    public void bind(Airport airport, boolean isChecked, View.OnClickListener clickListener){
        // For example, name "Central" with code "CEN" displays as "Central (CEN)".
        textViewSetting.setText(airport.getAirportName() + " ("  + airport.getIataCode() + ")");
        textViewSetting.setOnClickListener(clickListener);
        // INVISIBLE rather than GONE keeps the check mark's space, so the row layout does not
        // shift when it is toggled.
        ivCheck.setVisibility(isChecked ? View.VISIBLE : View.INVISIBLE );
    }
}
