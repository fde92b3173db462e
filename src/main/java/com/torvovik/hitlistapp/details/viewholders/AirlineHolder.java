/*
 * Row view holder for an airline or alliance with a name, a logo and an on/off switch. from
 * inflates the row layout and the constructor finds its views. Either bind overload then fills the
 * row from an Alliance or a Carrier, each of which supplies a name, an enabled flag and a logo
 * URL. TYPE is a view-type key taken from the class object's hash code.
 */
package com.torvovik.hitlistapp.details.viewholders;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvovik.hitlistapp.models.flights.Alliance;
import com.torvovik.hitlistapp.models.flights.Carrier;
import com.hitlistapp.android.details.R;
import com.squareup.picasso.Picasso;

public class AirlineHolder extends RecyclerView.ViewHolder {
    public static int TYPE = AirlineHolder.class.hashCode();
    public TextView textViewTitle;
    public ImageView imageViewThumbnail;
    public SwitchCompat switchCompat;

    public static View from(ViewGroup parent) {
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.view_airline, parent, false);
    }

    public AirlineHolder(View itemView) {
        super(itemView);
        textViewTitle = itemView.findViewById(R.id.textViewTitle);
        imageViewThumbnail = itemView.findViewById(R.id.imageViewThumbnail);
        switchCompat = itemView.findViewById(R.id.switchCompat);
    }

    public void bind(Alliance airline, CompoundButton.OnCheckedChangeListener clickListener) {
        textViewTitle.setText(airline.getName());
        // The listener is detached before setChecked so that restoring a recycled row's state
        // doesn't fire a listener as if the user had toggled it.
        switchCompat.setOnCheckedChangeListener(null);
        switchCompat.setChecked(airline.isEnabled());
        switchCompat.setOnCheckedChangeListener(clickListener);
        // Picasso loads only when a logo URL exists; fit and centerCrop scale the image to the
        // view's bounds.
        if(!TextUtils.isEmpty(airline.getLogo()))
        Picasso.with(itemView.getContext()).load(airline.getLogo()).fit().centerCrop().into(imageViewThumbnail);
    }

    /**
     * Same steps as the Alliance overload, fed from a Carrier.
     */
    public void bind(Carrier airline, CompoundButton.OnCheckedChangeListener clickListener) {
        textViewTitle.setText(airline.getName());
        switchCompat.setOnCheckedChangeListener(null);
        switchCompat.setChecked(airline.isEnabled());
        switchCompat.setOnCheckedChangeListener(clickListener);
        if(!TextUtils.isEmpty(airline.getLogo()))
        Picasso.with(itemView.getContext()).load(airline.getLogo()).fit().centerCrop().into(imageViewThumbnail);
    }
}
