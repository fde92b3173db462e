/*
 * Serves three views, built by the caller, as the fixed pages of a ViewPager. Each page is added
 * to the pager's container when the pager asks for it and removed when the pager drops it. views
 * tracks which positions are attached at the moment. The page View itself is the key object, and
 * isViewFromObject matches it by identity.
 */
package com.torvovik.hitlistapp.details.adapters;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

public class FindFriendsPagerAdapter extends PagerAdapter {

  private SparseArray<View> views;

  private View page1;
  private View page2;
  private View page3;

  public FindFriendsPagerAdapter(View page1, View page2, View page3) {
    views = new SparseArray<>();
    this.page1 = page1;
    this.page2 = page2;
    this.page3 = page3;
  }

  @Override
  public Object instantiateItem(ViewGroup container, int position) {
    View binding = null;
    // Position 0, 1 or 2 selects the matching view from the constructor.
    if (position == 0) {
      binding = page1;
    } else if (position == 1) {
      binding = page2;
    } else if (position == 2) {
      binding = page3;
    }

    ((ViewPager) container).addView(binding);
    views.put(position, binding);
    return binding;
  }

  @Override
  public int getCount() {
    // Always three pages, one for each view passed in.
    return 3;
  }

  @Override
  public void destroyItem(ViewGroup collection, int position, Object o) {
    View view = (View) o;
    // The view is only detached; the page field keeps it, so instantiateItem can add it back
    // later.
    collection.removeView(view);
    views.remove(position);
  }

  @Override
  public boolean isViewFromObject(View view, Object object) {
    return view == object;
  }
}
