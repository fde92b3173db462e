/*
 * Lists cities in a RecyclerView like CityAdapter but without the friends line, and adds clear()
 * for replacing the whole list. An optional header view takes position 0, and every city position
 * is shifted by that header through getHeaderOffset when counting, binding and notifying inserts.
 * Row taps and want-to-go toggles are forwarded to this class's own OnCityClickedListener.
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

public class SimpleCityAdapter extends HasMoreDataAdapter {
  private static final String TAG = "CityAdapter";

  public ArrayList<HitlistCity> destinations = new ArrayList<>();

  private Context context;

  private OnCityClickedListener onCityClickedListener;

  private View header;

  public SimpleCityAdapter(Context context, OnCityClickedListener onCityClickedListener) {
    this.context = context;
    this.onCityClickedListener = onCityClickedListener;
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    RecyclerView.ViewHolder holder = null;
    // View type 0 is only produced for position 0 while a header is set.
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

  public void clear() {
    destinations.clear();
    // A full refresh, because the whole range disappears; the header, if any, stays.
    notifyDataSetChanged();
  }

  @SuppressWarnings("ConstantConditions")
  @Override
  public void onBindViewHolder(final RecyclerView.ViewHolder rawHolder, int position) {

    if (rawHolder instanceof CityHolder) {
      CityHolder holder = (CityHolder) rawHolder;
      // The header offset turns adapter positions into list indexes; with a header, position 1 is
      // destinations.get(0).
      HitlistCity city = destinations.get(position - getHeaderOffset());
      holder.setItem(city);

      holder.tvDestinationName.setText(city.getCityDisplayName());

      // Subtitle example: the country name, then ". From " and the display price, only when a
      // non-zero price exists.
      if (city.getBestPrice() != null && !city.getBestPrice().isZero()) {
        holder.tvSubtitle.setText(city.getCountryDisplayName() + ". From " + city.getBestPrice().getDisplayPrice());
      } else {
        holder.tvSubtitle.setText(city.getCountryDisplayName());
      }

      // An empty caption collapses the body with GONE, so the row shrinks.
      if (!TextUtils.isEmpty(city.getCaption())) {
        holder.tvBody.setText(city.getCaption());
        holder.tvBody.setVisibility(View.VISIBLE);
      } else {
        holder.tvBody.setVisibility(View.GONE);
      }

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
    int pos = this.destinations.size();

    this.destinations.addAll(cities);

    // Example: with no header and four cities, adding two notifies positions 4 and 5.
    notifyItemRangeInserted(getHeaderOffset() + pos, cities.size());
  }


  @Override
  protected int getLoadingPos() {
    // One past the last city row, where a paging loading row belongs.
    return destinations.size() + getHeaderOffset();
  }

  private int getHeaderOffset() {
    return hasHeader() ? 1 : 0;
  }

  private boolean hasHeader() {
    return header != null;
  }

  public void showHeader(View header) {
    // Setting a header shifts every city down by one, announced as a single insertion at 0.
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
    private HitlistCity hitlistCity;

    public CityHolder(View itemView, final OnCityClickedListener onCityClickedListener) {
      super(itemView);

      ivImage = itemView.findViewById(R.id.ivImage);
      tvDestinationName = itemView.findViewById(R.id.tvDestinationName);
      tvBody = itemView.findViewById(R.id.tvBody);
      tvSubtitle = itemView.findViewById(R.id.tvSubtitle);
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
          // The icon is flipped locally before the listener is told, so it receives the new
          // checked value.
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
        // The filled icon means status "w"; a null status counts as not wanted.
        setWantToGo(city.getUserStatus().getStatus().equals("w"));
      } else {
        setWantToGo(false);
      }
    }
  }


  public interface OnCityClickedListener {
    /**
     * Separate from CityAdapter.OnCityClickedListener, although both declare the same two methods.
     */
    void onCitySelected(HitlistCity city);

    void onCityToggleFollow(HitlistCity city, boolean isSet);
  }
}
