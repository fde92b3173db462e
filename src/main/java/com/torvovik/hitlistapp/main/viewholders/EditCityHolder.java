/*
 * Trip-destination row with a check mark: bind reuses the parent binding, then sets the mark from
 * the city's been-there flag, and toggleChecked and setChecked keep the isChecked field and the
 * mark's visibility in step.
 */
package com.torvovik.hitlistapp.main.viewholders;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torvovik.hitlistapp.models.SearchResultInterface;
import com.torvovik.hitlistapp.models.city.HitlistCity;
import com.hitlistapp.android.main.R;

public class EditCityHolder extends TripDestinationHolder {

    /**
     * The Class object's hash code serves as this row's adapter view type.
     */
    public static int TYPE = EditCityHolder.class.hashCode();
    private View ivCheck;
    private boolean isChecked;

    public static View from(ViewGroup parent) {
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.view_edit_my_city_item, parent, false);
    }

    public EditCityHolder(View rootView) {
        super(rootView);
        ivCheck = rootView.findViewById(R.id.ivCheck);
    }

    @Override
    public void bind(SearchResultInterface tripDestination, View.OnClickListener onClickListener) {
        super.bind(tripDestination, onClickListener);
        // The cast requires the item to be a HitlistCity; any other SearchResultInterface throws
        // ClassCastException.
        HitlistCity hitlistCity = (HitlistCity) tripDestination;
        // A missing user status or been-there value counts as unchecked, so a recycled row never
        // keeps the previous city's mark.
        if(hitlistCity.getUserStatus() != null && hitlistCity.getUserStatus().getBeenThere() != null ) {
            setChecked(hitlistCity.getUserStatus().getBeenThere());
        }
        else {
            setChecked(false);
        }
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void toggleChecked() {
        setChecked(!isChecked());
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
        // INVISIBLE rather than GONE keeps the mark's space, so the row layout does not shift when
        // toggled.
        ivCheck.setVisibility(isChecked ? View.VISIBLE : View.INVISIBLE);
    }

}
