/*
 * Registers fake share apps with Robolectric's package manager and taps them in the share chooser.
 * install makes a plain-text ACTION_SEND resolve to an activity that carries the given label. pick
 * then looks for a row with that same label in the latest MaterialDialog's list and clicks it.
 */
package com.torvovik.hitlistapp.testing;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.hitlistapp.android.R;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.robolectric.Shadows.shadowOf;

/**
 * Apps on the phone that take a plain-text ACTION_SEND, and the share chooser ShareUtils shows for
 * them.
 */
public final class ShareApps {

    private ShareApps() {
    }

    public static void install(String packageName, String label) {
        PackageManager manager = RuntimeEnvironment.getApplication().getPackageManager();
        // Each package gets one activity, named after the package, so installing the same package
        // twice reuses that activity and only replaces its label.
        ComponentName component = new ComponentName(packageName, packageName + ".ShareActivity");
        shadowOf(manager).addActivityIfNotPresent(component).nonLocalizedLabel = label;
        // Implicit intents started with startActivity carry the default category, so the filter
        // needs CATEGORY_DEFAULT as well as the action and type to match them.
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        try {
            filter.addDataType("text/plain");
        } catch (IntentFilter.MalformedMimeTypeException e) {
            // addDataType throws only for a malformed MIME type, so this can be reached only if
            // the type string above is changed to a bad one.
            throw new AssertionError(e);
        }
        shadowOf(manager).addIntentFilterForActivity(component, filter);
    }

    /** Taps the chooser's row of the app with this label; fails when the chooser has none. */
    public static void pick(String label) {
        // Runs the main-looper tasks that are pending, so the chooser dialog and its rows exist
        // before they are read.
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = (ListView) ((MaterialDialog) ShadowDialog.getLatestDialog()).getCustomView();
        // Only the rows the ListView has laid out are its children, so an app beyond the laid-out
        // rows is not found and the search fails.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.tvShareAppTitle);
            if (title.getText().toString().equals(label)) {
                // performItemClick calls the list's item-click listener as a tap would, passing
                // the row index as both position and id.
                list.performItemClick(list.getChildAt(i), i, i);
                return;
            }
        }
        throw new AssertionError("no " + label + " among the share chooser's " + list.getChildCount() + " rows");
    }
}
