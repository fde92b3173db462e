/*
 * Pages through three profile statistics (wants to go, visited, friends visited), each inflated
 * from the same layout and filled by bindPage. The pager sees no pages until setScores supplies
 * non-null stats. Pages that are alive are tracked by position between instantiateItem and
 * destroyItem, so new stats can be written into them directly. The static helpers fill that same
 * layout for callers outside the pager.
 */
package com.torvovik.hitlistapp.main.adapters;

import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torvovik.hitlistapp.models.user.Scores;
import com.torvovik.hitlistapp.models.user.UserProfileStats;
import com.hitlistapp.android.main.R;

public class ProfileStatsPagerAdapter extends PagerAdapter {

    private UserProfileStats userProfileStats;
	/**
	 * Holds only pages currently attached to the pager, keyed by their position, for rebinding in
	 * setScores.
	 */
	private SparseArray<View> views = new SparseArray<>();

	public void setScores(UserProfileStats userProfileStats) {
		this.userProfileStats = userProfileStats;
		// PagerAdapter's default getItemPosition keeps existing pages, so new stats are bound into
		// them here.
		if (userProfileStats != null) {
			for (int i = 0; i < views.size(); i++) {
				bindPage(views.valueAt(i), userProfileStats, views.keyAt(i));
			}
		}
		// Makes the pager read getCount again, for example going from 0 to 3 pages when stats
		// first arrive.
		notifyDataSetChanged();
	}

	public UserProfileStats getScores() {
		return userProfileStats;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
        View view = LayoutInflater.from(container.getContext()).inflate(R.layout.profile_stats_page, container, false);

        // Relies on userProfileStats being non-null, which holds because getCount is 0 without it.
        bindPage(view, userProfileStats,position);

		container.addView(view);

		views.put(position,view);

		return view;
	}

	/**
	 * The position chooses the label and the score: 0 is the hitlist, 1 visited and 2 friends. Any
	 * other position leaves scoreToUse null, so callers must pass 0 to 2 together with non-null
	 * stats.
	 */
	public static void bindPage(View vwStatsPageContainer,UserProfileStats userProfileStats,int position) {
        TextView tvStatsLabel = vwStatsPageContainer.findViewById(R.id.tvStatsLabel);
        TextView tvWorldValue = vwStatsPageContainer.findViewById(R.id.tvWorldValue);
        TextView tvCountriesValue = vwStatsPageContainer.findViewById(R.id.tvCountriesValue);
        TextView tvCitiesValue = vwStatsPageContainer.findViewById(R.id.tvCitiesValue);

        Scores scoreToUse = null;
        switch (position) {
            case 0:
                tvStatsLabel.setText(R.string.wants_to_go);
                scoreToUse = userProfileStats.getHitlist();
                break;
            case 1:
                tvStatsLabel.setText(R.string.PROFILE_LIST_VISITED);
                scoreToUse = userProfileStats.getVisited();
                break;
            case 2:
                tvStatsLabel.setText(R.string.friends_visited);
                scoreToUse = userProfileStats.getFriends();
                break;
        }

        // Progress is printed with a percent sign appended, so a progress of 37 shows as "37%".
        tvWorldValue.setText(scoreToUse.getProgress() + "%");
        tvCountriesValue.setText(String.valueOf(scoreToUse.getCountries()));
        tvCitiesValue.setText(String.valueOf(scoreToUse.getCities()));
    }

	public static void hideLabel(View vwStatsPageContainer) {
		TextView tvStatsLabel = vwStatsPageContainer.findViewById(R.id.tvStatsLabel);

		tvStatsLabel.setVisibility(View.GONE);
	}

	/**
	 * Unlike bindPage, it always hides the label and accepts null scores, showing "0%" and zero
	 * counts.
	 */
	public static void bindVisitedPage(View vwStatsPageContainer,Scores scoreToUse) {
		TextView tvStatsLabel = vwStatsPageContainer.findViewById(R.id.tvStatsLabel);
		TextView tvWorldValue = vwStatsPageContainer.findViewById(R.id.tvWorldValue);
		TextView tvCountriesValue = vwStatsPageContainer.findViewById(R.id.tvCountriesValue);
		TextView tvCitiesValue = vwStatsPageContainer.findViewById(R.id.tvCitiesValue);

		tvStatsLabel.setVisibility(View.GONE);

		if (scoreToUse == null) {
			tvWorldValue.setText("0%");
			tvCountriesValue.setText(String.valueOf(0));
			tvCitiesValue.setText(String.valueOf(0));

		}else {
			tvWorldValue.setText(scoreToUse.getProgress() + "%");
			tvCountriesValue.setText(String.valueOf(scoreToUse.getCountries()));
			tvCitiesValue.setText(String.valueOf(scoreToUse.getCities()));
		}
	}

	@Override
	public int getCount() {
        return userProfileStats != null ? 3 : 0;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The page object is the inflated view that instantiateItem returns.
		return view == object;
	}

	@Override
	public void destroyItem(ViewGroup collection, int position, Object object) {
		View view = (View) object;
		collection.removeView(view);

		// Dropped so that setScores never binds into a page the pager has removed.
		views.remove(position);
	}
}
