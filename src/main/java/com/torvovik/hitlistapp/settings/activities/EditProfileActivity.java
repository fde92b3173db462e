/*
 * Lets the user edit their first name, last name and headline. onCreate loads the stored User
 * asynchronously and fills the fields from it. The save button checks that the first name is not
 * empty, then sends a Settings object to the server. When the server answers with a body, the
 * returned settings and the typed names are written into that User and saved locally, and the
 * screen closes. The back button closes without saving anything.
 */
package com.torvovik.hitlistapp.settings.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.torvovik.hitlistapp.models.Settings;
import com.torvovik.hitlistapp.models.User;
import com.torvovik.hitlistapp.utils.Snack;
import com.torvovik.hitlistapp.utils.net.NetworkUtils;
import com.hitlistapp.android.settings.R;
import com.raizlabs.android.dbflow.rx2.language.RXSQLite;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import io.reactivex.functions.Consumer;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EditProfileActivity extends AppCompatActivity {

    private static final String TAG = "EditProfileActivity";

    private View imageButtonBack;
    private TextView textViewSave;
    private EditText editTextFirstName, editTextLastName, editTextHeadline;

    /**
     * Set only once the local query returns a user; until then it stays null and a save updates
     * the server only.
     */
    private User currentUser;
    /**
     * Anchor view for the snackbars that report save errors.
     */
    private View mainParent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_profile);

        imageButtonBack = findViewById(R.id.imageButtonBack);
        textViewSave = findViewById(R.id.textViewSave);
        editTextFirstName = findViewById(R.id.editTextFirstName);
        editTextLastName = findViewById(R.id.editTextLastName);
        editTextHeadline = findViewById(R.id.editTextHeadline);
        mainParent = findViewById(R.id.mainParent);

        // Reads the first User row off the main flow. Only the success consumer fills the fields;
        // an error is just logged, so the fields stay blank and currentUser stays null.
        RXSQLite.rx(SQLite.select()
                .from(User.class))
                .querySingle()
                .subscribe(new Consumer<User>() {
                    @Override
                    public void accept(User user) {
                        fillInUserData(user);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Log.e(TAG, "No user loaded", throwable);
                    }
                });

        bindBackButton();
        bindSaveButton();
    }

    /**
     * Expects the user's settings to be present, because the headline is read from them rather
     * than from the user itself.
     */
    private void fillInUserData(User user) {
        currentUser = user;
        editTextFirstName.setText(user.getFirstName());
        editTextLastName.setText(user.getLastName());
        editTextHeadline.setText(user.getSettings().getHeadline());
    }

    private void bindBackButton() {
        imageButtonBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void bindSaveButton() {
        textViewSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveData();
            }
        });
    }

    /**
     * Only the first name is required. An empty last name or headline is sent as an empty string.
     * For example, a blank first name sets an error on that field and makes no request.
     */
    private void saveData() {
        final String newFirstName = editTextFirstName.getText().toString();
        final String newLastName = editTextLastName.getText().toString();
        final String newHeadline = editTextHeadline.getText().toString();
        if (TextUtils.isEmpty(newFirstName)) {
            editTextFirstName.setError(getString(R.string.first_name_cant_be_blank));
        } else {
            Settings settings = new Settings();
            settings.setFirstName(newFirstName);
            settings.setLastName(newLastName);
            settings.setHeadline(newHeadline);
            // Shows an indeterminate progress dialog. Every callback branch below dismisses it, so
            // it never outlives the request.
            final MaterialDialog dialog = new MaterialDialog.Builder(this)
                    .progress(true, 0)
                    .content(com.hitlistapp.android.R.string.PLEASE_WAIT)
                    .build();
            dialog.show();
            NetworkUtils.getApi()
                    .saveSettings(NetworkUtils.getUserTokenHeader(), settings)
                    .enqueue(new Callback<Settings>() {
                        @Override
                        public void onResponse(Call<Settings> call, Response<Settings> response) {
                            // Retrofit leaves the body null for non-2xx responses, so a server
                            // error lands in the else branch.
                            Settings settingsResponse = response.body();
                            if (settingsResponse != null) {
                                // Settings, including the headline, come from the server's reply,
                                // while the names come from the captured field values.
                                if (currentUser != null) {
                                    currentUser.setSettings(settingsResponse);
                                    currentUser.setFirstName(newFirstName);
                                    currentUser.setLastName(newLastName);
                                    // Persists the updated user to the local database, so other
                                    // screens reading the User row see the new values.
                                    currentUser.save();
                                }
                                dialog.dismiss();
                                // The screen closes only after a successful save; on an error it
                                // stays open so the user can retry.
                                finish();
                            } else {
                                dialog.dismiss();
                                Snack.show(mainParent, getString(com.hitlistapp.android.R.string.there_was_an_error));
                            }
                        }

                        @Override
                        public void onFailure(Call<Settings> call, Throwable t) {
                            // A transport failure shows the throwable's own message to the user.
                            dialog.dismiss();
                            Log.i(TAG, "onFailure " + t.getMessage());
                            Snack.show(mainParent, t.getMessage());
                        }
                    });
        }

    }

}
