package com.torvovik.hitlistapp.testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/**
 * What the app shows: the texts of a screen's shown TextViews (snackbars included), of the latest
 * dialog or of its log under a tag, one a line, and the screens it starts.
 */
public final class Shown {

    private Shown() {
    }

    public static String texts(Activity activity) {
        StringBuilder texts = new StringBuilder();
        collect(activity.getWindow().getDecorView(), texts);
        return texts.toString();
    }

    public static String dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        StringBuilder texts = new StringBuilder();
        if (dialog != null && dialog.isShowing()) {
            collect(dialog.getWindow().getDecorView(), texts);
        }
        return texts.toString();
    }

    public static String log(String tag) {
        StringBuilder messages = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.append(item.msg).append('\n');
        }
        return messages.toString();
    }

    /** Waits for a snackbar with the text, shown since the last wait. */
    public static void waitForSnackbar(final String text) {
        Wait.until("a snackbar: " + text, new Wait.Condition() {
            @Override
            public boolean holds() {
                return log("Snack").contains("showing snackbar -> " + text + "\n");
            }
        });
        ShadowLog.clear();
    }

    /** The screens started since the last call, the first first. */
    public static List<Intent> started() {
        List<Intent> started = new ArrayList<>();
        for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            started.add(0, next);
        }
        return started;
    }

    /** Waits for a screen opened by its link (libraries' screens and explicit ones left out). */
    public static Intent nextLink(String what) {
        final Intent[] link = new Intent[1];
        Wait.until(what, new Wait.Condition() {
            @Override
            public boolean holds() {
                for (Intent next : started()) {
                    if (next.getData() != null) {
                        link[0] = next;
                    }
                }
                return link[0] != null;
            }
        });
        return link[0];
    }

    private static void collect(View view, StringBuilder texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
