/*
 * Builds and toggles a bare loading spinner over an activity using the MaterialDialog library.
 * getProgressDialog() makes an indeterminate, non-cancelable dialog, then hides its empty content
 * and strips the window background and dimming so only the spinner shows. showProgressDialog()
 * builds, shows and returns one; the caller keeps it and passes it to hideProgressDialog() to
 * dismiss it.
 */
package com.torvovik.hitlistapp.utils;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.afollestad.materialdialogs.MaterialDialog;

public class ProgressDialogUtil {

    public static MaterialDialog getProgressDialog(Activity activity) {
        // cancelable(false) means the back button and outside taps won't close it, so every show
        // needs a matching hideProgressDialog.
        MaterialDialog materialDialog = new MaterialDialog.Builder(activity)
                .content("")
                .progress(true, 0)
                .cancelable(false)
                .build();

        // getWindow() can be null, in which case the dialog is returned with its default look.
        if (materialDialog.getWindow() != null) {
            // hide the empty content view so only the progress indicator shows
            if (materialDialog.getContentView() != null) {
                materialDialog.getContentView().setVisibility(View.GONE);

                // included so we can also center vertically
                if (materialDialog.getContentView().getParent() instanceof LinearLayout) {
                    ((LinearLayout) materialDialog.getContentView().getParent()).setGravity(Gravity.CENTER);
                }
            }
            // A transparent background and zero dim leave the screen behind fully visible around
            // the spinner.
            materialDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            materialDialog.getWindow().setDimAmount(0);
        }

        return materialDialog;
    }

    public static MaterialDialog showProgressDialog(Activity activity) {
        MaterialDialog materialDialog = getProgressDialog(activity);
        showProgressDialog(materialDialog);
        return materialDialog;
    }

    private static void showProgressDialog(MaterialDialog progressDialog) {
        hideProgressDialog(progressDialog);
        progressDialog.show();
    }

    public static void hideProgressDialog(MaterialDialog progressDialog) {
        // Ignores a null dialog and one that is not showing, so repeated calls are harmless.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
