/*
 * Base for dashboard tabs. It holds the host activity, the tab's root view and the toolbar found
 * inside that view. Subclasses must implement select. Back handling, unselect and the menu id
 * default to not handled, no action and null.
 */
package com.torvovik.hitlistapp.main;

import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.torvovik.hitlistapp.main.activities.DashboardActivity;
import com.hitlistapp.android.main.R;

/**
 * Abstract template representing a tab in the dashboard screen.
 */
public abstract class TabHelper {
    protected View view;
    protected Toolbar toolbar;
    protected AppCompatActivity activity;

    public TabHelper(AppCompatActivity activity, View view) {
        this.activity = activity;
        this.view = view;
        toolbar = view.findViewById(R.id.toolbar);
    }

    /**
     * Returns true when the tab consumed the back press; the default never does.
     */
    public boolean onBackPressed() {
        return false;
    }

    public abstract void select();

    public void unselect() {}

    /**
     * Null means the tab has no menu id.
     */
    public Integer getMenuId() {
        return null;
    }

    protected View getView() {
        return this.view;
    }

    /**
     * Tabs use this before casting the activity to reach the sibling tabs.
     */
    protected boolean isDashboard() {
        return activity instanceof DashboardActivity;
    }

}
