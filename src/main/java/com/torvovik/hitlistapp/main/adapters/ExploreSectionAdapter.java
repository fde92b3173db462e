/*
 * Builds the vertical list of explore sections. Each row has a title and its own horizontal list,
 * backed by an ExploreContentAdapter. Binding a row replaces that inner adapter's items with the
 * section's contents and records the section on the holder. When ProgressScrollHelper asks for
 * more data, the page named by the section's next link is fetched and appended to the inner
 * adapter. A reply is dropped if the holder has since been bound to another section, and item taps
 * from every row go to one shared selection listener.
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

import com.torvovik.hitlistapp.adapters.HasMoreDataAdapter;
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

public class ExploreSectionAdapter extends HasMoreDataAdapter<RecyclerView.ViewHolder> {
    @SuppressWarnings("unused") private static final String TAG = ExploreSectionAdapter.class.getSimpleName();

    private Context context;
    private OnExploreItemSelectedListener onExploreItemSelectedListener;

    public static final int TYPE_EXPANDED = 0;
    public static final int TYPE_NORMAL = 1;

    /**
     * Sections in display order. After setItems this is the caller's own list, so addItems and
     * clearItems change that list too.
     */
    public ArrayList<Section> exploreRows = new ArrayList<>();

    public ExploreSectionAdapter(Context context, OnExploreItemSelectedListener onExploreItemSelectedListener) {
        super();

        this.context = context;
        this.onExploreItemSelectedListener = onExploreItemSelectedListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;

        if (viewType == TYPE_LOADING) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View view = inflater.inflate(R.layout.loading_list_view, parent, false);
            holder = new LoadingHolder(view);
        } else {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View view = inflater.inflate(R.layout.explore_row_item, parent, false);
            // The view type goes to the holder, which passes it on to ExploreContentAdapter as the
            // parent position, so only TYPE_EXPANDED holders get the wider cards. RecyclerView
            // reuses holders only within a view type, so those holders bind only to position 0.
            holder = new EmptyItemHolder(view, onExploreItemSelectedListener, viewType);
        }

        return holder;
    }

    /**
     * Empties the row list; after setItems this is the caller's list, so that list is emptied as
     * well.
     */
    public void clearItems() {
        exploreRows.clear();

        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder view, int position) {
        if(getItemViewType(position) == TYPE_LOADING) {
            // nothing to bind
        } else {
            EmptyItemHolder holder = (EmptyItemHolder) view;

            Section exploreRow = exploreRows.get(position);

            holder.tvRowTitle.setText(exploreRow.getName());

            // clear is true because holders are recycled; without it a reused row would keep the
            // cards of the section it showed before.
            holder.exploreContentAdapter.setItems(exploreRow.getExploreContents(), exploreRow.getKind(), true);

            // Recording the section makes replies to requests for the previous section be ignored,
            // and it resets paging to this section's next link.
            holder.setItem(exploreRow);
        }
    }

    @Override
    public int getItemCount() {
        return exploreRows.size() + getNumLoadingViews();
    }

    @Override
    public int getItemViewType(int position) {
        boolean isLoading = isLoadingView(position);

        // Loading row first; otherwise position 0 is the expanded row and every other row is
        // normal.
        return isLoading ? TYPE_LOADING : position == 0 ? TYPE_EXPANDED : TYPE_NORMAL;
    }

    public void setItems(List<Section> exploreRows) {
            // The list is kept, not copied, and must be an ArrayList at runtime because of the
            // cast.
            this.exploreRows = (ArrayList) exploreRows;
        notifyDataSetChanged();
    }

    /**
     * The parameter shadows the field, so exploreRows.size() in the notify call counts only the
     * added rows. With 4 rows held and 2 added, positions 4 and 5 are reported.
     */
    public void addItems(List<Section> exploreRows) {
        int oldSize = this.exploreRows.size();
        this.exploreRows.addAll(exploreRows);
        notifyItemRangeInserted(oldSize, exploreRows.size());
    }

    @Override
    protected int getLoadingPos() {
        return exploreRows.size();
    }

    /**
     * Holds one section row: its title, the inner horizontal list with its own adapter and paging
     * helper, and the section last bound, which loadItems compares against.
     */
    protected static class EmptyItemHolder extends RecyclerView.ViewHolder {

        private RecyclerView rvExploreRows;
        private TextView tvRowTitle;
        private ExploreContentAdapter exploreContentAdapter;
        private ProgressScrollHelper progressScrollHelper;
        private Section section;

        public EmptyItemHolder(View itemView, final OnExploreItemSelectedListener onExploreItemSelectedListener, int viewType) {
            super(itemView);

            this.rvExploreRows = itemView.findViewById(R.id.rvExploreRows);
            this.tvRowTitle = itemView.findViewById(R.id.tvRowTitle);
            this.exploreContentAdapter = new ExploreContentAdapter(itemView.getContext(), onExploreItemSelectedListener, viewType);

            // Horizontal, non-reversed layout for the row's cards; the same manager is handed to
            // the paging helper.
            LinearLayoutManager llm = new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.HORIZONTAL, false);
            rvExploreRows.setLayoutManager(llm);
            rvExploreRows.setAdapter(exploreContentAdapter);
            this.progressScrollHelper = new ProgressScrollHelper(rvExploreRows, exploreContentAdapter, llm,
                    new ProgressScrollHelper.OnRequestMoreDataListener() {
                        @Override
                        public void onRequestMoreData(String nextRel) {
                            loadItems(nextRel);
                        }
                    }, false);
        }

        /**
         * Fetches the page named by nextRel with the user token header. The bound section is
         * captured before enqueueing, so each callback can tell whether the holder still shows
         * that section.
         */
        private void loadItems(String nextRel) {
            final Section requested = section;
            NetworkUtils.getApi()
                    .getMoreExploreSection(NetworkUtils.getUserTokenHeader(), nextRel)
                    .enqueue(new Callback<Section>() {
                        @Override
                        public void onResponse(Call<Section> call, Response<Section> response) {
                            // A page that comes back after the row was bound to another section
                            // is not this section's.
                            if (requested != EmptyItemHolder.this.section) {
                                return;
                            }
                            Section section = response.body();
                            // error responses carry no body; stop paging like a failure
                            if (section == null) {
                                progressScrollHelper.setNextRel(null);
                                return;
                            }

                            // The reply's next link replaces the old one before its contents are
                            // appended, so the following request asks for the page after this one.
                            progressScrollHelper.setNextRel(section.getNext());
                            exploreContentAdapter.addItems(section.getExploreContents());
                        }

                        @Override
                        public void onFailure(Call<Section> call, Throwable t) {
                            // Logged even for stale replies, since it runs before the section
                            // check.
                            Log.i("TAG", "onFailure -> " + t.getMessage());
                            if (requested != EmptyItemHolder.this.section) {
                                return;
                            }

                            progressScrollHelper.setNextRel(null);
                        }
                    });
        }

        public void setItem(Section section) {
            this.section = section;
            progressScrollHelper.setNextRel(section.getNext());
        }
    }

    /**
     * Receives the tapped content item together with the row's kind code from
     * ExploreContentAdapter: 0 city, 2 trip, 1 list or other.
     */
    public interface OnExploreItemSelectedListener {
        public void onExploreItemSelectedListener(ExploreContent exploreItem, int type);
    }

}
