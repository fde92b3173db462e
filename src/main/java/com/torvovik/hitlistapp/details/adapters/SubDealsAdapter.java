/*
 * Drives a RecyclerView list of flight deals, with one row per deal and a single footer view
 * always appended after the last row. It keeps two lists: every deal handed to addItems, and the
 * filtered subset that is actually shown. The filtered list is rebuilt from the full list whenever
 * setSettings is called, and each new batch in addItems is filtered as it arrives, so settings and
 * items may be supplied in either order. onBindViewHolder sends each deal's outbound flights to
 * the top block and its inbound flights to the bottom block, then fills the price area. The
 * binding helpers are public and static, taking a holder or a plain View, so they can also be
 * called outside this adapter.
 */
package com.torvovik.hitlistapp.details.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvovik.hitlistapp.components.EmptyViewHolder;
import com.torvovik.hitlistapp.details.activities.FlightDetailsActivity;
import com.torvovik.hitlistapp.models.Settings;
import com.torvovik.hitlistapp.models.flights.DealDetails;
import com.torvovik.hitlistapp.models.flights.Flight;
import com.hitlistapp.android.details.R;
import com.squareup.picasso.Picasso;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SubDealsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    /**
     * Every deal passed to addItems, unfiltered, kept so setSettings can filter again from
     * scratch.
     */
    private List<DealDetails> rawlistDealDetails;
    /**
     * The deals actually shown; adapter positions index straight into this list, and the position
     * equal to its size is the footer.
     */
    private List<DealDetails> listDealDetails;
    private Context context;
    /**
     * One footer View instance, wrapped in an EmptyViewHolder whenever a footer holder is created.
     */
    private View     footer;
    /**
     * Null until setSettings is called; while null, getFilteredList keeps every deal.
     */
    private Settings settings;

    /**
     * The 'Z' is quoted, so it is matched as literal text rather than read as a zone. Parsing and
     * formatting both use the default time zone, so the output shows the clock digits of the
     * string: a time part of 07:45:00Z prints as 07:45.
     */
    public final static DateFormat dateFormat         = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
    public final static DateFormat timeFormatOutput   = new SimpleDateFormat("HH:mm");

    private static final String TAG = "SubDealsAdapter";
    private static final int TYPE_FOOTER = 2;
    private static final int TYPE_NORMAL = 1;

    public SubDealsAdapter(Context context, View footer) {
        listDealDetails = new ArrayList<>();
        rawlistDealDetails = new ArrayList<>();
        this.context = context;
        this.footer = footer;
    }

    /**
     * The footer type reuses the same footer View; every other position inflates a new
     * sub_deal_item row.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        if (viewType == TYPE_FOOTER) {
            viewHolder = new EmptyViewHolder(footer);
        } else {
            View currentView = LayoutInflater.from(parent.getContext()).inflate(R.layout.sub_deal_item, parent, false);
            viewHolder = new SubDealHolder(currentView);
        }
        return viewHolder;
    }

    /**
     * With three deals, positions 0 to 2 are TYPE_NORMAL and position 3 is the footer slot that
     * getItemCount adds.
     */
    @Override
    public int getItemViewType(int position) {
        return position == listDealDetails.size() ? TYPE_FOOTER : TYPE_NORMAL;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The footer has nothing to bind.
        if (getItemViewType(position) != TYPE_FOOTER) {
            SubDealHolder binding = (SubDealHolder) holder;
            DealDetails subDeal = listDealDetails.get(position);
            // Stores the deal on the holder so its click listener opens the deal now bound, even
            // after the row is recycled.
            binding.setItem(subDeal);

            // Both legs must hold at least one flight, or get(0) and get(size - 1) fail. The route
            // runs from the first flight to the last.
            Flight firstFlight    = subDeal.getOutboundLeg().get(0);
            Flight lastFlight     = subDeal.getOutboundLeg().get(subDeal.getOutboundLeg().size() - 1);
            Flight firstFlightReturn    = subDeal.getInboundLeg().get(0);
            Flight lastFlightReturn     = subDeal.getInboundLeg().get(subDeal.getInboundLeg().size() - 1);

            // The stop count passed is flights minus one, so one flight means direct. The outbound
            // leg fills the top block (isTopLeg true), and the inbound leg fills the bottom block.
            bindBoundFlight(binding, subDeal.getOutboundDuration(), firstFlight, lastFlight, subDeal.getOutboundLeg().size()-1, true, true);
            bindBoundFlight(binding, subDeal.getInboundDuration(), firstFlightReturn, lastFlightReturn, subDeal.getInboundLeg().size()-1, true, false);
            bindLowerBlock(binding, subDeal);
        }
    }

    /**
     * Without the flag the price gets a trailing " >".
     */
    public static void bindLowerBlock(SubDealHolder binding, DealDetails subDeal){
        bindLowerBlock(binding, subDeal, false);
    }

    public static void bindLowerBlock(SubDealHolder binding, DealDetails subDeal, boolean changeSideSmall) {

        // TextUtils.isEmpty covers both null and "", and either falls back to the app name string.
        if (!TextUtils.isEmpty(subDeal.getDataProvider()))
            binding.tvDealSource.setText(subDeal.getDataProvider());
        else
            binding.tvDealSource.setText(com.hitlistapp.android.R.string.app_name);
        binding.tvDealCreatedTime.setText(subDeal.getAge());
        if (changeSideSmall)
            binding.tvDealPrice.setText(subDeal.getPrice().getFormatted());
        else
            binding.tvDealPrice.setText(subDeal.getPrice().getFormatted() + " >");
        binding.tvTripDealQuality.setText(subDeal.getLabelQuality());
        // The quality label's background must be a GradientDrawable from the layout; its fill is
        // recoloured from the deal's colour string.
        GradientDrawable drawable = (GradientDrawable) binding.tvTripDealQuality.getBackground();
        drawable.setColor(Color.parseColor(subDeal.getLabelColor()));
    }

    /**
     * Same result as the holder overload, but each view is looked up by id on every call, for
     * layouts that have no SubDealHolder.
     */
    public static void bindLowerBlock(View view, DealDetails subDeal, boolean changeSideSmall) {

        if (!TextUtils.isEmpty(subDeal.getDataProvider()))
            ((TextView)view.findViewById(R.id.tvDealSource)).setText(subDeal.getDataProvider());
        else
            ((TextView)view.findViewById(R.id.tvDealSource)).setText(com.hitlistapp.android.R.string.app_name);
        ((TextView)view.findViewById(R.id.tvDealCreatedTime)).setText(subDeal.getAge());
        if (changeSideSmall)
            ((TextView)view.findViewById(R.id.tvDealPrice)).setText(subDeal.getPrice().getFormatted());
        else
            ((TextView)view.findViewById(R.id.tvDealPrice)).setText(subDeal.getPrice().getFormatted() + " >");
        ((TextView)view.findViewById(R.id.tvTripDealQuality)).setText(subDeal.getLabelQuality());
        GradientDrawable drawable = (GradientDrawable) ((TextView)view.findViewById(R.id.tvTripDealQuality)).getBackground();
        drawable.setColor(Color.parseColor(subDeal.getLabelColor()));
    }

    /**
     * legCount is the number of stops, not flights. With 0, the label is the direct string and the
     * "+N" badge is hidden. With 1, the singular stop string is used. With more, the plural string
     * is formatted with the count. The "+N" badge only becomes visible in the top block.
     */
    public static void bindBoundFlight(SubDealHolder binding, String flightDuration, Flight firstLeg, Flight lastLeg, int legCount, boolean showBoundIndex, boolean isTopLeg) {

        Resources res = binding.itemView.getResources();
        String stopNumbers = null;
        if (showBoundIndex) {
            if( legCount == 0 ) {
                stopNumbers = res.getString(R.string.FLIGHT_DETAILS_DIRECT);
                binding.getPlusStops(isTopLeg).setVisibility(View.INVISIBLE);
            } else if( legCount == 1 ){
                stopNumbers = String.format(res.getString(R.string.FLIGHT_DETAILS_STOP), legCount);
                binding.getPlusStops(isTopLeg).setText("+" + legCount);
                // For example, an inbound leg with two stops still gets "+2" set on its badge, but
                // the badge stays INVISIBLE.
                binding.getPlusStops(isTopLeg).setVisibility(isTopLeg ? View.VISIBLE : View.INVISIBLE);
            } else {
                stopNumbers = String.format(res.getString(R.string.FLIGHT_DETAILS_STOPS), legCount);
                binding.getPlusStops(isTopLeg).setText("+" + legCount);
                binding.getPlusStops(isTopLeg).setVisibility(isTopLeg ? View.VISIBLE : View.INVISIBLE);
            }
            binding.getStopNumbers(isTopLeg).setText(stopNumbers);
            binding.getStopNumbers(isTopLeg).setVisibility(View.VISIBLE);
        } else {
            // GONE removes the stop label from the layout, while INVISIBLE keeps the badge's
            // space.
            binding.getStopNumbers(isTopLeg).setVisibility(View.GONE);
            binding.getPlusStops(isTopLeg).setVisibility(View.INVISIBLE);
        }

        binding.getFlightLength(isTopLeg).setText(flightDuration);
        // Shown as first origin code, an en dash, last destination code, then the first flight's
        // carrier name, e.g. "AAA–BBB, Carrier".
        binding.getAirport(isTopLeg).setText(firstLeg.getOrigin().getIataCode() + "–" + lastLeg.getDestination().getIataCode() + ", " + firstLeg.getCarrier().getName());
        try {
            // Departure comes from the first flight and arrival from the last. If either string
            // fails to parse, both times are replaced with "XXX - XXX".
            Date flightDepartureTime    = dateFormat.parse(firstLeg.getDepartureDatetime());
            Date flightArrivalTime      = dateFormat.parse(lastLeg.getArrivalDatetime());
            binding.getFlightTime(isTopLeg).setText(timeFormatOutput.format(flightDepartureTime) + " - " + timeFormatOutput.format(flightArrivalTime));
        } catch (ParseException e) {
            e.printStackTrace();
            binding.getFlightTime(isTopLeg).setText("XXX - XXX");
        }
        // Only the first flight's carrier logo is shown for the whole leg, loaded asynchronously
        // by Picasso and fitted into the icon.
        Picasso.with(binding.itemView.getContext()).load(firstLeg.getCarrier().getLogo()).fit().centerInside().into(binding.getIcon(isTopLeg));
    }

    /**
     * Single-flight variant for FlightLegAdapter rows: times, duration and route all come from one
     * flight.
     */
    public static void bindBoundFlight(FlightLegAdapter.FlightHolder binding, Flight item, int legCount, boolean showBoundIndex) {

        binding.getFlightTime().setText(item.getDepartureDatetime());
        // When showBoundIndex is true, the stop label's visibility is left as it was.
        if (!showBoundIndex) binding.getStopNumbers().setVisibility(View.GONE);
        binding.getFlightLength().setText(item.getDuration());
        binding.getAirport().setText(item.getOrigin().getIataCode() + "–" + item.getDestination().getIataCode() + ", " + item.getCarrier().getName());
        try {
            Date flightDepartureTime    = dateFormat.parse(item.getDepartureDatetime());
            Date flightArrivalTime      = dateFormat.parse(item.getArrivalDatetime());
            binding.getFlightTime().setText(timeFormatOutput.format(flightDepartureTime) + " - " + timeFormatOutput.format(flightArrivalTime));
        } catch (ParseException e) {
            e.printStackTrace();
            binding.getFlightTime().setText("XXX - XXX");
        }
        Picasso.with(binding.itemView.getContext()).load(item.getCarrier().getLogo()).fit().centerInside().into(binding.getIcon());
    }

    @Override
    public int getItemCount() {
        // One extra slot for the footer, so an empty list still shows the footer alone.
        return listDealDetails.size() + 1;
    }

    /**
     * Both flight blocks inflate the same inner ids, so each lookup is scoped to vwFlightLeg1 or
     * vwFlightLeg2. The boolean getters pick the top block (true) or the bottom block (false).
     */
    protected static class SubDealHolder extends RecyclerView.ViewHolder {

        public TextView tvDealSource;
        public TextView tvDealCreatedTime;
        public TextView tvDealPrice;
        public TextView tvTripDealQuality;
        public TextView tvPlusStops1;
        public TextView tvPlusStops2;
        private DealDetails subDeal;

        private View vwFlightLeg1;
        private View vwFlightLeg2;

        private ImageView   ivFlightLegIcon1;
        private ImageView   ivFlightLegIcon2;

        private TextView    tvFlightTime1;
        private TextView    tvFlightTime2;

        private TextView    tvAirports1;
        private TextView    tvAirports2;

        private TextView    tvStopNumbers1;
        private TextView    tvStopNumbers2;

        private TextView    tvFlightLength1;
        private TextView    tvFlightLength2;



        public SubDealHolder(View itemView) {
            super(itemView);

            vwFlightLeg1 = itemView.findViewById(R.id.vwFlightLeg1);
            vwFlightLeg2 = itemView.findViewById(R.id.vwFlightLeg2);

            ivFlightLegIcon1  = vwFlightLeg1.findViewById(R.id.ivFlightLegIcon);
            ivFlightLegIcon2  = vwFlightLeg2.findViewById(R.id.ivFlightLegIcon);

            tvFlightTime1     = vwFlightLeg1.findViewById(R.id.tvFlightTime);
            tvFlightTime2     = vwFlightLeg2.findViewById(R.id.tvFlightTime);

            tvAirports1       = vwFlightLeg1.findViewById(R.id.tvAirports);
            tvAirports2       = vwFlightLeg2.findViewById(R.id.tvAirports);

            tvStopNumbers1    = vwFlightLeg1.findViewById(R.id.tvStopNumbers);
            tvStopNumbers2    = vwFlightLeg2.findViewById(R.id.tvStopNumbers);

            tvFlightLength1    = vwFlightLeg1.findViewById(R.id.tvFlightLength);
            tvFlightLength2    = vwFlightLeg2.findViewById(R.id.tvFlightLength);

            tvDealSource          = itemView.findViewById(R.id.tvDealSource);
            tvDealCreatedTime     = itemView.findViewById(R.id.tvDealCreatedTime);
            tvDealPrice           = itemView.findViewById(R.id.tvDealPrice);
            tvTripDealQuality     = itemView.findViewById(R.id.tvTripDealQuality);
            tvPlusStops1          = vwFlightLeg1.findViewById(R.id.tvPlusStops);
            tvPlusStops2          = vwFlightLeg2.findViewById(R.id.tvPlusStops);
            // subDeal is read when the click happens, not when the listener is created, so it
            // always opens the deal last passed to setItem.
            itemView.findViewById(R.id.vwClickableParent).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FlightDetailsActivity.open(v.getContext(), subDeal);
                }
            });
        }

        protected ImageView getIcon(boolean isTop) {
            return isTop ? ivFlightLegIcon1 : ivFlightLegIcon2;
        }

        protected TextView getFlightTime(boolean isTop) {
            return isTop ? tvFlightTime1 : tvFlightTime2;
        }

        protected TextView getAirport(boolean isTop) {
            return isTop ? tvAirports1 : tvAirports2;
        }

        protected TextView getFlightLength(boolean isTop) {
            return isTop ? tvFlightLength1 : tvFlightLength2;
        }

        protected TextView getStopNumbers(boolean isTop) {
            return isTop ? tvStopNumbers1 : tvStopNumbers2;
        }

        protected TextView getPlusStops(boolean isTop) {
            return isTop ? tvPlusStops1 : tvPlusStops2;
        }

        public void setItem(DealDetails item) {
            this.subDeal = item;
        }
    }

    /**
     * Replaces the shown list with a fresh filter of all deals and redraws everything, since rows
     * can both appear and disappear.
     */
    public void setSettings(Settings settings){
        this.settings = settings;
        listDealDetails = getFilteredList(rawlistDealDetails);
        notifyDataSetChanged();
    }

    /**
     * Filters only the new batch and appends it after the current rows. For example, with 5 rows
     * shown and a batch of 4 of which 3 pass, rows 5 to 7 are inserted and the footer moves from
     * position 5 to 8. The full list still gets all 4 deals.
     */
    public void addItems(List<DealDetails> dealDetails) {
        List<DealDetails> filteredlist = getFilteredList(dealDetails);
        int size = listDealDetails.size();
        rawlistDealDetails.addAll(dealDetails);
        listDealDetails.addAll(filteredlist);
        notifyItemRangeInserted(size, filteredlist.size());
    }

    // Keeps only deals matching the favourite alliances, favourite carriers and stop limit from the settings
    private ArrayList<DealDetails> getFilteredList(List<DealDetails> rawlistDealDetails) {
        // Starts from a copy of every deal and removes those failing a check, so the input list
        // itself is not changed.
        ArrayList<DealDetails> filteredList = new ArrayList<>();
        filteredList.addAll(rawlistDealDetails);
        if (settings != null){
            for (int i = 0; i < rawlistDealDetails.size(); i++) {
                DealDetails item = rawlistDealDetails.get(i);
                // Each check starts as passed and is reset to failed only when its setting is
                // active, so a null or empty favourites list, or a null stop limit, filters
                // nothing.
                boolean alliancePresent = true, carrierPresent = true, stopsPresent = true;
                List<Flight> flights = new ArrayList<>();
                flights.addAll(item.getOutboundLeg());
                flights.addAll(item.getInboundLeg());
                if (settings.getFavoriteAlliances() != null && !settings.getFavoriteAlliances().isEmpty())
                    alliancePresent = false;
                if (settings.getFavoriteCarriers() != null  && !settings.getFavoriteCarriers().isEmpty())
                    carrierPresent = false;
                if (settings.getNumStops() != null)
                    stopsPresent = false;
                // The alliance and carrier checks pass if any flight in either direction matches.
                // Carriers are compared by their IATA code.
                for (Flight flight : flights) {
                    if (!alliancePresent && flight.getAlliance() != null && settings.getFavoriteAlliances().contains(flight.getAlliance()))
                        alliancePresent = true;
                    if (!carrierPresent && flight.getCarrier() != null && settings.getFavoriteCarriers().contains(flight.getCarrier().getIataCode()))
                        carrierPresent = true;
                }
                // The stop limit is checked against the outbound stops, one fewer than its flights;
                // with a limit of 0, an outbound of one flight passes and two flights fail.
                if (!stopsPresent && item.getOutboundLeg().size() - 1 <= settings.getNumStops())
                    stopsPresent = true;
                // A deal survives only if every active check passed; remove drops the first
                // element equal to it.
                if (!alliancePresent || !carrierPresent || !stopsPresent)
                    filteredList.remove(item);
            }
        }
        return filteredList;
    }
}
