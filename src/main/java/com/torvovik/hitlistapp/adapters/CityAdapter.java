/*
 * Feeds city rows to a RecyclerView, with an optional header view at position 0 and paging support
 * from HasMoreDataAdapter. Positions map to the destinations list by subtracting one when a header
 * is set, and every count, bind and insert notification uses that same offset. Taps on a row and
 * on the want-to-go icon go to OnCityClickedListener, and the icon toggle updates its drawable
 * before the listener hears the new state.
 */
package com.torvovik.hitlistapp.adapters;

import android.content.Context;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvovik.hitlistapp.components.EmptyViewHolder;
import com.torvovik.hitlistapp.models.city.HitlistCity;
import com.hitlistapp.android.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class CityAdapter extends HasMoreDataAdapter {
  private static final String TAG = "CityAdapter";

  /**
   * Cities in display order, excluding the header; addItems appends and notifies in one step.
   */
  public ArrayList<HitlistCity> destinations = new ArrayList<>();

  private Context context;

  private OnCityClickedListener onCityClickedListener;

  /**
   * Null until showHeader is called; whether it is set alone decides if position 0 is the header.
   */
  private View header;

  public CityAdapter(Context context, OnCityClickedListener onCityClickedListener) {
    this.context = context;
    this.onCityClickedListener = onCityClickedListener;
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    RecyclerView.ViewHolder holder = null;
    // Type 0 wraps the shared header view; every other type gets a city row.
    if (viewType == 0) {
      holder = new EmptyViewHolder(header);
    } else {
      View v = LayoutInflater.from(parent.getContext())
        .inflate(R.layout.destination_item, parent, false);
      holder = new CityHolder(v, onCityClickedListener);
    }

    return holder;
  }

  @Override
  public int getItemViewType(int position) {
    return (position == 0 && hasHeader()) ? 0 : 1;
  }

  @Override
  public void onBindViewHolder(final RecyclerView.ViewHolder rawHolder, int position) {

    if (rawHolder instanceof CityHolder) {
      CityHolder holder = (CityHolder) rawHolder;
      // Example: with a header and three cities, getItemCount is 4 and position 2 binds
      // destinations.get(1).
      HitlistCity city = destinations.get(position - getHeaderOffset());
      holder.setItem(city);

      if (city.getFriendsCount() != null && city.getFriendsCount() > 0) {

        // The plural form is chosen and filled by the same friend count; INVISIBLE keeps the
        // line's space, unlike tvBody, which collapses with GONE.
        holder.tvFriendDisplay.setText(context.getResources().getQuantityString(R.plurals.friends_been_plural, city.getFriendsCount(), city.getFriendsCount()));

        holder.tvFriendDisplay.setVisibility(View.VISIBLE);
      } else {
        holder.tvFriendDisplay.setVisibility(View.INVISIBLE);
      }

      holder.tvDestinationName.setText(city.getCityDisplayName());

      // A zero price is treated like no price, leaving just the country name.
      if (city.getBestPrice() != null && !city.getBestPrice().isZero()) {
        holder.tvSubtitle.setText(city.getCountryDisplayName() + ". From " + city.getBestPrice().getDisplayPrice());
      } else {
        holder.tvSubtitle.setText(city.getCountryDisplayName());
      }

      if (!TextUtils.isEmpty(city.getCaption())) {
        holder.tvBody.setText(city.getCaption());
        holder.tvBody.setVisibility(View.VISIBLE);
      } else {
        holder.tvBody.setVisibility(View.GONE);
      }

      // Only the first photo is loaded, scaled to fill the image view and cropped.
      if (city.getPhotos() != null && city.getPhotos().size() > 0) {
        Picasso.with(rawHolder.itemView.getContext())
          .load(city.getPhotos()
            .get(0)
            .getBestBigPictureUrl())
          .fit()
          .centerCrop()
          .into(holder.ivImage);
      } else {
        Picasso.with(rawHolder.itemView.getContext()).cancelRequest(holder.ivImage);
        holder.ivImage.setImageDrawable(null);
      }
    }
  }

  @Override
  public int getItemCount() {
    return destinations.size() + getHeaderOffset();
  }

  public void addItems(List<HitlistCity> cities) {
    int pos = destinations.size();

    destinations.addAll(cities);

    // Example: with a header and five cities, adding three notifies insertion at positions 6 to 8.
    notifyItemRangeInserted(getHeaderOffset() + pos, cities.size());
  }


  @Override
  protected int getLoadingPos() {
    // The loading row sits right after the last city, one past the header-adjusted last index.
    return destinations.size() + getHeaderOffset();
  }

  private int getHeaderOffset() {
    return hasHeader() ? 1 : 0;
  }

  private boolean hasHeader() {
    return header != null;
  }

  public void showHeader(View header) {
    this.header = header;
    notifyItemInserted(0);
  }

  static class CityHolder extends RecyclerView.ViewHolder {

    public boolean checked = false;
    public TextView tvSubtitle;
    public TextView tvDestinationName;
    public TextView tvBody;
    public ImageView ivImage;
    public ImageView ivIWantToGo;
    public TextView tvFriendDisplay;
    private HitlistCity hitlistCity;

    public CityHolder(View itemView, final OnCityClickedListener onCityClickedListener) {
      super(itemView);

      ivImage = itemView.findViewById(R.id.ivImage);
      tvDestinationName = itemView.findViewById(R.id.tvDestinationName);
      tvBody = itemView.findViewById(R.id.tvBody);
      tvSubtitle = itemView.findViewById(R.id.tvSubtitle);
      tvFriendDisplay = itemView.findViewById(R.id.tvFriendDisplay);
      ivIWantToGo = itemView.findViewById(R.id.ivIWantToGo);

      itemView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          onCityClickedListener.onCitySelected(hitlistCity);
        }
      });

      ivIWantToGo.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // The holder flips its own checked flag first and then reports it, so the listener
          // receives the state now shown.
          setWantToGo(!checked);
          onCityClickedListener.onCityToggleFollow(hitlistCity, checked);
        }
      });
    }

    void setWantToGo(boolean want2go) {
      this.checked = want2go;
      ivIWantToGo.setImageDrawable(
              VectorDrawableCompat.create(
                      itemView.getContext().getResources(),
                      checked
                              ? R.drawable.ic_hitlist_whole
                              : R.drawable.ic_hitlist_hollow,
                      null
              )
      );
    }

    void setItem(HitlistCity city) {
      this.hitlistCity = city;

      if(city.getUserStatus() != null && city.getUserStatus().getStatus() != null){
        // Only status "w" gives the filled icon; no status counts as not wanted.
        setWantToGo(city.getUserStatus().getStatus().equals("w"));
      } else {
        setWantToGo(false);
      }
    }
  }


  public interface OnCityClickedListener {
    void onCitySelected(HitlistCity city);

    void onCityToggleFollow(HitlistCity city, boolean isSet);
  }
}
