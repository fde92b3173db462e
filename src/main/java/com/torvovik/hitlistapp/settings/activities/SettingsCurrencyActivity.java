/*
 * Lets the user pick a currency. onCreate binds search and then starts two independent requests,
 * one for popular currencies and one for all currencies, and the CurrencyAdapter receives their
 * results in whichever order they arrive; only the second request shows a progress dialog. Text
 * typed into the SearchView, or a query delivered by a search intent, goes to the adapter's
 * filter. When updateCurrencyInUserSettings receives a choice, the stored Settings row is loaded,
 * changed and uploaded. currentDialog tracks the most recent dialog so that onDestroy can hide it.
 */
package com.torvovik.hitlistapp.settings.activities;

import android.app.SearchManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;

import com.afollestad.materialdialogs.MaterialDialog;
import com.torvovik.hitlistapp.models.Currency;
import com.torvovik.hitlistapp.models.Settings;
import com.torvovik.hitlistapp.settings.adapters.CurrencyAdapter;
import com.torvovik.hitlistapp.utils.ProgressDialogUtil;
import com.torvovik.hitlistapp.utils.net.NetworkUtils;
import com.brandongogetap.stickyheaders.StickyLayoutManager;
import com.hitlistapp.android.settings.R;
import com.jakewharton.rxbinding.support.v7.widget.RxSearchView;
import com.jakewharton.rxbinding.support.v7.widget.SearchViewQueryTextEvent;
import com.raizlabs.android.dbflow.rx2.language.RXSQLite;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import io.reactivex.functions.Consumer;

import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class SettingsCurrencyActivity extends AppCompatActivity {
	private static final String TAG = SettingsCurrencyActivity.class.getSimpleName();

	private SearchView searchView;
	private RecyclerView recyclerViewCurrencies;

	/**
	 * Overwritten each time a dialog is shown, so onDestroy hides only the most recent one.
	 */
	private MaterialDialog currentDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings_currency);
		searchView = findViewById(R.id.searchView);
		recyclerViewCurrencies = findViewById(R.id.recyclerViewCurrencies);

		bindBackButton();
		bindSearch();
		// The search subscriber casts the RecyclerView's adapter when an event arrives, so the
		// adapter set in bindCurrencies has to be in place by then.
		bindCurrencies();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// A search intent delivered to the running instance is turned back into a SearchView
		// query; any other intent is ignored.
		searchByIntentIfNeeded(intent);
	}

	private void bindBackButton() {
		ImageButton imageButtonBack = findViewById(R.id.imageButtonBack);
		imageButtonBack.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				finish();
			}
		});
	}

	private void bindSearch() {
		// A failure while setting up the searchable configuration is printed and ignored, so the
		// text-change binding below still runs.
		try {
			// Set the searchable configuration on the SearchView
			SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
			// Assumes current activity is the searchable activity
			if (searchManager != null) {
				ComponentName cn = new ComponentName(this, SettingsCurrencyActivity.class);
				searchView.setSearchableInfo(searchManager.getSearchableInfo(cn));
			}
		}
		catch (Exception e){
			e.printStackTrace();
		}

		// An event arrives for each text change and for each submit. A submit clears focus first,
		// then on the main thread the adapter filters on the current query text.
		RxSearchView.queryTextChangeEvents(searchView)
				.doOnNext(new Action1<SearchViewQueryTextEvent>() {
					@Override public void call(SearchViewQueryTextEvent event) {
						if (event.isSubmitted()) {
							searchView.clearFocus();
						}
					}
				})
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Action1<SearchViewQueryTextEvent>() {
					@Override
					public void call(SearchViewQueryTextEvent event) {
						CurrencyAdapter adapter = (CurrencyAdapter) recyclerViewCurrencies.getAdapter();
						adapter.filterCurrencies(event.queryText().toString());
					}
				}, new Action1<Throwable>() {
					@Override
					public void call(Throwable throwable) {
						Log.e(TAG, "Failed to process SearchView event", throwable);
					}
				});
	}

	private void searchByIntentIfNeeded(Intent intent) {
		if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
			String query = intent.getStringExtra(SearchManager.QUERY);
			search(query);
		}
	}

	private void search(String query) {
		Log.d(TAG, "Searching for: " + query);
		// Passing true submits the query, so the binding in bindSearch clears focus and filters
		// the list by it.
		searchView.setQuery(query, true);
	}

	private void bindCurrencies() {
		// The same adapter also serves as the sticky-header source for the layout manager.
		final CurrencyAdapter currencyAdapter = new CurrencyAdapter(this);
		recyclerViewCurrencies.setAdapter(currencyAdapter);
		recyclerViewCurrencies.setLayoutManager(new StickyLayoutManager(this, currencyAdapter));

		// No dialog covers this request, and a failure is only logged.
		NetworkUtils.getApi()
				.getPopularCurrencies(NetworkUtils.getUserTokenHeader())
				.enqueue(new retrofit2.Callback<List<Currency>>() {
					@Override
					public void onResponse(Call<List<Currency>> call, Response<List<Currency>> response) {
						List<Currency> currencies = response.body();

						currencyAdapter.setCurrenciesPopular(currencies);
					}

					@Override
					public void onFailure(Call<List<Currency>> call, Throwable t) {
						Log.e(TAG, "onFailure -> " + t.getMessage());
					}
				});

		final MaterialDialog allCurrenciesLoadingDialog = ProgressDialogUtil.showProgressDialog(this);
		currentDialog = allCurrenciesLoadingDialog;
		NetworkUtils.getApi()
				.getAllCurrencies(NetworkUtils.getUserTokenHeader())
				.enqueue(new retrofit2.Callback<List<Currency>>() {
					@Override
					public void onResponse(Call<List<Currency>> call, Response<List<Currency>> response) {
						List<Currency> currencies = response.body();

						currencyAdapter.setCurrenciesAll(currencies);

						// The dialog is hidden after any response, whatever its status, and also
						// on failure.
						ProgressDialogUtil.hideProgressDialog(allCurrenciesLoadingDialog);
					}

					@Override
					public void onFailure(Call<List<Currency>> call, Throwable t) {
						Log.e(TAG, "onFailure -> " + t.getMessage());
						ProgressDialogUtil.hideProgressDialog(allCurrenciesLoadingDialog);
					}
				});
	}

	@Override
	protected void onDestroy() {
		// Hides whichever dialog was shown last so it is not left attached to the finished
		// activity's window.
		ProgressDialogUtil.hideProgressDialog(currentDialog);
		super.onDestroy();
	}

	/**
	 * The new code and title are written to the loaded row and then uploaded; nothing is saved
	 * locally until the server accepts it.
	 */
	public void updateCurrencyInUserSettings(final Currency currency) {
		// Loads the first stored Settings row and copies the chosen Currency's code and title into
		// it before uploading.
		RXSQLite.rx(SQLite.select().from(Settings.class))
				.querySingle()
				.subscribe(new Consumer<Settings>() {
					@Override
					public void accept(Settings settings) {
						settings.setCurrency(currency.getCode());
						settings.setCurrencyName(currency.getTitle());
						uploadUserSettingsAndClose(settings);
					}
				}, new Consumer<Throwable>() {
					@Override
					public void accept(Throwable throwable) throws Exception {
						Log.e(TAG, "No user loaded", throwable);
					}
				});
	}

	private void uploadUserSettingsAndClose(final Settings settings) {
		final MaterialDialog savingDialog = ProgressDialogUtil.showProgressDialog(this);
		// Replaces the all-currencies dialog as currentDialog, so a destroy while saving hides
		// this dialog.
		currentDialog = savingDialog;
		// Only the currency code is sent to the server; the currency name set on the row goes only
		// into the local save.
		NetworkUtils.getApi().saveSettingsCurrency(NetworkUtils.getUserTokenHeader(), settings.getCurrency()).enqueue(new retrofit2.Callback<ResponseBody>() {
			@Override
			public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
				// Only a successful answer saves locally and closes; an error status, like a
				// network failure, keeps the screen open with the choice unsaved locally.
				ProgressDialogUtil.hideProgressDialog(savingDialog);
				if (response.isSuccessful()) {
					settings.save();
					finish();
				}
			}

			@Override
			public void onFailure(Call<ResponseBody> call, Throwable t) {
				// On failure the dialog is hidden and the screen stays open, leaving the row
				// changed in memory but not saved.
				Log.d(TAG, "onFailure -> " + t.getMessage());
				ProgressDialogUtil.hideProgressDialog(savingDialog);
			}
		});
	}
}
