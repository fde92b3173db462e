/*
 * Shows four fixed rows: a header, a horizontal trips row, a horizontal destinations row and a
 * footer. Each middle row hosts a nested ExploreContentAdapter, which this adapter creates once
 * and keeps for its lifetime. setTrips and setDestinations fill those nested adapters and refresh
 * only the matching outer row. The destinations holder has a ProgressScrollHelper that fetches
 * further city pages and feeds each result back through setDestinations, using the user stored
 * there. Rows whose nested adapter has no items are collapsed to zero size.
 */
package com.torvovik.hitlistapp.main.adapters;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torvovik.hitlistapp.components.EmptyViewHolder;
import com.torvovik.hitlistapp.models.User;
import com.torvovik.hitlistapp.models.city.CitiesExploreResponse;
import com.torvovik.hitlistapp.models.explore.ExploreContent;
import com.torvovik.hitlistapp.models.explore.Section;
import com.torvovik.hitlistapp.utils.ProgressScrollHelper;
import com.torvovik.hitlistapp.utils.net.NetworkUtils;
import com.hitlistapp.android.main.R;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MyHitlistsPlusAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	private static final String TAG = "ExploreSectionAdapter";
	/**
	 * These type values double as adapter positions (trips at 1, destinations at 2), so
	 * notifyItemChanged(TYPE_TRIPS) and the position check in onBindViewHolder depend on
	 * getItemViewType keeping this order.
	 */
	public static final int TYPE_HEADER = 0;
	public static final int TYPE_TRIPS = 1;
	public static final int TYPE_DESTINATIONS = 2;
	public static final int TYPE_FOOTER = 3;
	private Context context;
	/**
	 * Holder of the destinations row, set once that row is created. Until then, setDestinations parks the
	 * cities response in firstResp.
	 */
	private EmptyItemHolder destinationsHolder;

	/**
	 * The same listener is handed to both nested adapters, so taps in either row reach one
	 * callback.
	 */
	private ExploreSectionAdapter.OnExploreItemSelectedListener onExploreItemSelectedListener;
	private ExploreContentAdapter tripsAdapter;
	private ExploreContentAdapter destinationsAdapter;
	/**
	 * Cleared to null by the destinations holder's constructor once handed over, so a parked
	 * response is applied only once.
	 */
	private CitiesExploreResponse firstResp;
	/**
	 * Stored by setDestinations and read by loadItems to build each further page request.
	 */
	private User currentUser;

	public MyHitlistsPlusAdapter(Context aContext, ExploreSectionAdapter.OnExploreItemSelectedListener onExploreItemSelectedListener) {
		context = aContext;
		this.onExploreItemSelectedListener = onExploreItemSelectedListener;
		tripsAdapter = new ExploreContentAdapter(context, onExploreItemSelectedListener, TYPE_TRIPS);
		destinationsAdapter = new ExploreContentAdapter(context, onExploreItemSelectedListener, TYPE_DESTINATIONS);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		RecyclerView.ViewHolder holder = null;
		if (viewType == TYPE_HEADER) {
			View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.my_hitlists_header, parent, false);
			holder = new EmptyViewHolder(itemView);
		} else if (viewType == TYPE_FOOTER) {
			View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.my_hitlists_footer, parent, false);
			holder = new EmptyViewHolder(itemView);
		} else if (viewType == TYPE_TRIPS) {
			View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.explore_row_item, parent, false);
			// The false flag stops the trips row from taking over the parked destinations
			// response.
			holder = new EmptyItemHolder(itemView, tripsAdapter, false);
		} else if (viewType == TYPE_DESTINATIONS) {
			View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.explore_row_item, parent, false);
			holder = new EmptyItemHolder(itemView, destinationsAdapter, true);
			// Remembered so that later setDestinations calls can pass paging state straight to
			// this holder's helper.
			destinationsHolder = (EmptyItemHolder) holder;
		}

		return holder;
	}

	/**
	 * Only asks for all rows to rebind; the nested adapters keep their items, so nothing is
	 * emptied here.
	 */
	public void clear() {
		notifyDataSetChanged();
	}

	public void setTrips(List<ExploreContent> trips) {
		// A null list becomes empty, which makes the trips row collapse on its next bind.
		if (trips == null)
			trips = new ArrayList<>();
		tripsAdapter.setItems(trips,"trip",true);
		// Position 1 is the trips row, because TYPE_TRIPS equals that position.
		notifyItemChanged(TYPE_TRIPS);
	}

	public void setDestinations(User currentUser,CitiesExploreResponse citiesResponse,boolean secondReq) {
		this.currentUser = currentUser;
		// A null response leaves the row and paging state untouched, though the user is still
		// stored.
		if (citiesResponse != null) {
			List<ExploreContent> destinations = citiesResponse.getResults();
			if (destinations == null)
				destinations = new ArrayList<>();

			// secondReq is passed through unchanged; loadItems always sends false here.
			destinationsAdapter.setItems(destinations,"city",secondReq);
			notifyItemChanged(TYPE_DESTINATIONS);

			// Paging state goes to the destinations holder's helper once it exists; before that it waits
			// in firstResp.
			if (destinationsHolder != null){
				destinationsHolder.progressScrollHelper.setNextHasDataResp(citiesResponse);
			}else{
				firstResp = citiesResponse;
			}
		}
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder rawHolder, int position) {
		if (getItemViewType(position) == TYPE_HEADER || getItemViewType(position) == TYPE_FOOTER) {
			// header and footer have nothing to bind
		} else {
			EmptyItemHolder holder = ((EmptyItemHolder) rawHolder);
			int rowItemCount;
			// Only positions 1 and 2 reach this branch, so any position other than the trips one
			// is treated as destinations.
			if (position == TYPE_TRIPS) {
				holder.tvRowTitle.setText(R.string.my_trips);
				rowItemCount = tripsAdapter.getItemCountRaw();
			}else {
				holder.tvRowTitle.setText(R.string.my_destinations);
				rowItemCount = destinationsAdapter.getItemCountRaw();
			}

			// GONE alone would still leave the row's space in the list, so the layout params are
			// shrunk to 0x0; the else branch restores full width and wrapped height so that a
			// collapsed row reappears once items arrive.
			if (rowItemCount == 0) {
				holder.itemView.setVisibility(View.GONE);
				holder.itemView.setLayoutParams(	new RecyclerView.LayoutParams(0, 0));
			} else {
					holder.itemView.setVisibility(View.VISIBLE);
					holder.itemView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
			}
		}
	}

	@Override
	public int getItemCount() {
		// Always four: header and footer plus the two content rows, whether or not those rows have
		// items.
		int itemCount = 2;
		itemCount+=2;
		return itemCount;
	}

	@Override
	public int getItemViewType(int position) {
		// Positions past 3 fall back to the header type; with a count of four they are never asked
		// for.
		return position == 0 ? TYPE_HEADER : position == 1 ? TYPE_TRIPS : position == 2 ? TYPE_DESTINATIONS : position == 3 ? TYPE_FOOTER : TYPE_HEADER;
	}

	/**
	 * Inner (non-static) class so it can read firstResp and currentUser and call setDestinations
	 * on the enclosing adapter.
	 */
	protected class EmptyItemHolder extends RecyclerView.ViewHolder {
		private TextView tvRowTitle;
		private RecyclerView rvExploreRows;
		private ExploreContentAdapter exploreContentAdapter;

		public ProgressScrollHelper progressScrollHelper;

		public EmptyItemHolder(View itemView,ExploreContentAdapter exploreContentAdapter,boolean setAdapterLoadMore) {
			super(itemView);
			this.rvExploreRows = itemView.findViewById(R.id.rvExploreRows);
			this.tvRowTitle = itemView.findViewById(R.id.tvRowTitle);
			this.exploreContentAdapter = exploreContentAdapter;

			// Horizontal and not reversed, so each row scrolls sideways inside the vertical outer
			// list.
			LinearLayoutManager llm  =   new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.HORIZONTAL,false);
			rvExploreRows.setLayoutManager(llm);
			rvExploreRows.setAdapter(exploreContentAdapter);

			// The helper watches the nested list's scrolling and, when it asks for more, passes
			// the next-page cursor to loadItems.
			progressScrollHelper = new ProgressScrollHelper(rvExploreRows,exploreContentAdapter,llm,
					new ProgressScrollHelper.OnRequestMoreDataListener() {
						@Override
						public void onRequestMoreData( String nextRel) {
							loadItems(nextRel);
						}
					},false);

			// Only the destinations holder takes over a response that arrived before it existed.
			if (setAdapterLoadMore && firstResp != null ){
				progressScrollHelper.setNextHasDataResp(firstResp);
				firstResp = null;
			}
		}

		private void loadItems(String nextRel) {
			// Requests the next 10 cities for the stored user from the cursor nextRel; the reply
			// goes through setDestinations, which adds the items and updates this holder's paging
			// state.
			Call<CitiesExploreResponse> call = NetworkUtils.getApi().getUserCitiesItems(NetworkUtils.getUserTokenHeader(),currentUser.getId(), "w",nextRel,10);
			call.enqueue(new Callback<CitiesExploreResponse>() {
				@Override
				public void onResponse(Call<CitiesExploreResponse> call, Response<CitiesExploreResponse> response) {
					// Retrofit gives a null body for an unsuccessful HTTP status, and
					// setDestinations ignores a null response.
					CitiesExploreResponse citiesResponse = response.body();
					setDestinations(currentUser,citiesResponse,false);
				}

				@Override
				public void onFailure(Call<CitiesExploreResponse> call, Throwable t) {
					// A failed page is only logged, with no retry.
					Log.e(TAG,"onFailure " + t.getMessage());
				}
			});
		}

		/**
		 * Sets the paging cursor from a Section's next link rather than from a cities response.
		 */
		public void setItem(Section section) {
			progressScrollHelper.setNextRel(section.getNext());
		}
	}

}
