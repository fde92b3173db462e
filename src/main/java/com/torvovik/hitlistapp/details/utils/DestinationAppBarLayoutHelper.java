/*
 * Keeps a collapsing toolbar's colors in step with its scroll state: a white up arrow and menu
 * icon while expanded, accent-colored ones once collapsed. The constructor loads two copies each
 * of one menu drawable and of the back arrow, tints the collapsed copies, registers an offset
 * listener on the AppBarLayout and asks for a Roboto font for the expanded title. Each offset
 * change runs tintIcons, which picks a variant and swaps the menu icon only when the expanded flag
 * flips. The menu item is looked up lazily, on a flip, from the toolbar's menu.
 */
package com.torvovik.hitlistapp.details.utils;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.provider.FontsContractCompat;
import android.support.v4.view.ViewCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;

import com.torvovik.hitlistapp.utils.FontLoader;
import com.hitlistapp.android.R;

public class DestinationAppBarLayoutHelper {

    private static final String TAG = "DestinationAppBarHelper";
    private AppCompatActivity activity;
    private Toolbar toolbar;
    private AppBarLayout appBarLayout;
    private CollapsingToolbarLayout collapsingToolbar;
    private Drawable drawableBlack;
    private Drawable drawableWhite;
    /**
     * Starts false, so the first offset seen with the bar expanded counts as a transition and
     * installs the white menu icon.
     */
    private boolean expanded = false;
    private int colorAccent;
    private int menuID;
    private MenuItem menuItem;
    private Drawable upArrowBlack;
    private Drawable upArrowWhite;
    private boolean shortMode;

    public DestinationAppBarLayoutHelper(AppCompatActivity activity,
                                         Toolbar toolbar,
                                         AppBarLayout appBarLayout,
                                         CollapsingToolbarLayout collapsingToolbar,
                                         @DrawableRes int drawableID, int menuID, boolean shortMode) {
        this.activity = activity;
        this.toolbar = toolbar;
        this.appBarLayout = appBarLayout;
        this.collapsingToolbar = collapsingToolbar;
        colorAccent = activity.getResources().getColor(R.color.colorAccent);
        this.menuID = menuID;
        drawableBlack = ResourcesCompat.getDrawable(activity.getResources(), drawableID, null);
        // Second load of the same resource; it is left untinted and serves as the expanded-state
        // icon in its own colors.
        drawableWhite = ResourcesCompat.getDrawable(activity.getResources(), drawableID, null);
        // Mutate the drawables to apply color filter to the copy instead of the original.
        drawableBlack.mutate().setColorFilter(colorAccent, PorterDuff.Mode.SRC_ATOP);
        // Must run after colorAccent is set, because setUpAppBarLayout tints the collapsed arrow
        // with it.
        setUpAppBarLayout();
        collapsingToolbar.setExpandedTitleColor(Color.WHITE);
        collapsingToolbar.setCollapsedTitleTextColor(activity.getResources().getColor(R.color.colorAccent));
        // The font arrives asynchronously; on failure the expanded title keeps its default
        // typeface and only the reason is logged.
        requestFont();
    }

    private void requestFont() {
        // here we place the font request
        FontsContractCompat.FontRequestCallback fontRequestCallback = new FontsContractCompat.FontRequestCallback() {
            @Override
            public void onTypefaceRetrieved(Typeface typeface) {
                collapsingToolbar.setExpandedTitleTypeface(typeface);
            }

            @Override
            public void onTypefaceRequestFailed(int reason) {
                Log.i(TAG, "onTypefaceRequestFailed reason #" + reason);
            }
        };

        // Downloadable-font query for the Roboto family at weight 500.
        final String ROBOTO_QUERY = "name=Roboto&weight=500";
        FontLoader.loadProgrammatically(activity, ROBOTO_QUERY, fontRequestCallback);
    }

    private void setUpAppBarLayout() {
        // Icons for when the AppBar is collapsed
        upArrowBlack = ResourcesCompat.getDrawable(activity.getResources(), R.drawable.ic_arrow_back, null);

        // Icons for when the AppBar is expanded
        upArrowWhite = ResourcesCompat.getDrawable(activity.getResources(), R.drawable.ic_arrow_back, null);
        upArrowWhite.mutate().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
        // Both arrows are mutated first so each color filter stays on its own copy rather than on
        // the shared resource state.
        upArrowBlack.mutate().setColorFilter(colorAccent, PorterDuff.Mode.SRC_ATOP);

        // Registered once for the layout's lifetime; nothing here removes it.
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int offset) {
                tintIcons(offset);
            }
        });
    }

    // Make icons white for expanded toolbar, black for collapsed toolbar
    private void tintIcons(int offset) {
        Drawable drawableToUse;
        boolean showWhite;
        // Offset is 0 when fully expanded and negative while collapsing, so height plus offset is
        // the visible height. With height 600 and minimum height 112 the threshold is 224: an
        // offset of -400 leaves 200 and selects the collapsed style, while -300 leaves 300 and
        // keeps the expanded style.
        if ((collapsingToolbar.getHeight() + offset) < (ViewCompat.getMinimumHeight(collapsingToolbar) * 2)) {
            // Requires the activity to have a support action bar; otherwise this call throws a
            // NullPointerException.
            activity.getSupportActionBar().setHomeAsUpIndicator(upArrowBlack);
            drawableToUse = drawableBlack;
            showWhite = false;
        } else {
            activity.getSupportActionBar().setHomeAsUpIndicator(upArrowWhite);
            activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            drawableToUse = drawableWhite;
            showWhite = true;
        }

        // We're transitioning from an expanded toolbar to a collapsed toolbar, or vice
        // versa.
        if (showWhite != expanded) {
            expanded = showWhite;
            // While the item is still null it is searched for again on each later transition.
            if (menuItem == null)
                menuItem = toolbar.getMenu().findItem(menuID);
            if (menuItem != null)
                menuItem.setIcon(drawableToUse);
        }
    }

    /**
     * Null or empty titles are ignored, so the previous title stays.
     */
    public void setTitle(String titleString) {
        if (!TextUtils.isEmpty(titleString))
            collapsingToolbar.setTitle(titleString);
    }


}
