/*
 * Supplies a fixed set of five promo pages to a ViewPager. Each page is inflated when the pager
 * asks for it, and its title and text are filled from string resources chosen by position; the
 * fifth page is left blank. The page view itself is the key returned to the pager. It is tracked
 * by position in a SparseArray while attached and dropped when the pager destroys it.
 */
package com.torvovik.hitlistapp.login.adapters;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hitlistapp.android.login.R;

public class PromoPagerAdapter extends PagerAdapter {

    /**
     * Pages currently instantiated, keyed by position.
     */
    private SparseArray<View> views = new SparseArray<>();

    @Override
    public Object instantiateItem(ViewGroup collection, int position) {
        LayoutInflater inflater = LayoutInflater.from(collection.getContext());
        // Inflated without attaching, because the page is added to the pager explicitly below;
        // attaching here as well would add it twice.
        View inflate = inflater.inflate(R.layout.page_promo, collection, false);

        TextView tvPromoTitle = inflate.findViewById(R.id.tvPromoTitle);
        TextView tvPromoText = inflate.findViewById(R.id.tvPromoText);

        switch(position) {
            case 0:
                tvPromoTitle.setText(R.string.promo_title_1);
                tvPromoText.setText(R.string.promo_text_1);
                break;
            case 1:
                tvPromoTitle.setText(R.string.promo_title_2);
                tvPromoText.setText(R.string.promo_text_2);
                break;
            case 2:
                tvPromoTitle.setText(R.string.promo_title_3);
                tvPromoText.setText(R.string.promo_text_3);
                break;
            case 3:
                tvPromoTitle.setText(R.string.promo_title_4);
                tvPromoText.setText(R.string.promo_text_4);
                break;
            // The last page carries no promo text.
            case 4:
                tvPromoTitle.setText("");
                tvPromoText.setText("");
                break;
        }

        ((ViewPager) collection).addView(inflate);

        views.put(position, inflate);

        return inflate;
    }

    @Override
    public int getCount() {
        // Must match the switch cases 0 to 4; a larger count would produce pages with the layout's
        // default text.
        return 5;
    }

    @Override
    public void destroyItem(ViewGroup collection, int position, Object view) {
        collection.removeView((View) view);
        views.remove(position);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as its key, so identity comparison is
        // enough.
        return view == object;
    }
}
