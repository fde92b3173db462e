/*
 * Feeds a RecyclerView of currencies to pick from, and lets a sticky-header library read the same
 * rows. The popular and all lists are kept as private copies. filterCurrencies rebuilds one mixed
 * list of ListHeader and Currency rows from them, and every count, view type and bind call reads
 * that mixed list. Tapping a currency row passes that currency to the activity's
 * updateCurrencyInUserSettings.
 */
package com.torvovik.hitlistapp.settings.adapters;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.torvovik.hitlistapp.models.Currency;
import com.torvovik.hitlistapp.settings.activities.SettingsCurrencyActivity;
import com.torvovik.hitlistapp.settings.models.ListHeader;
import com.torvovik.hitlistapp.settings.viewholders.CurrencyHeaderHolder;
import com.torvovik.hitlistapp.settings.viewholders.CurrencyHodler;
import com.brandongogetap.stickyheaders.exposed.StickyHeaderHandler;
import com.hitlistapp.android.settings.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CurrencyAdapter extends RecyclerView.Adapter implements StickyHeaderHandler {

    private SettingsCurrencyActivity activity;
    private List<Currency> currenciesPopular = new ArrayList<Currency>();
    private List<Currency> currenciesAll = new ArrayList<Currency>();

    /**
     * Rows actually shown, in display order. It holds both ListHeader and Currency objects, which
     * is why its element type is Serializable, and each filter call rebuilds it in full.
     */
    private List<Serializable> currenciesAndHeaders = new ArrayList<Serializable>();


    public CurrencyAdapter(SettingsCurrencyActivity activity) {
        this.activity = activity;
    }

    public void setCurrenciesPopular(List<Currency> currenciesPopular) {
        this.currenciesPopular.clear();
        this.currenciesPopular.addAll(currenciesPopular);
        // Rebuilding with null drops any search term in effect, so the list goes back to the
        // sectioned view.
        filterCurrencies(null);
    }

    public void setCurrenciesAll(List<Currency> currenciesAll) {
        this.currenciesAll.clear();
        this.currenciesAll.addAll(currenciesAll);
        filterCurrencies(null);
    }

    public void filterCurrencies(String text) {
        currenciesAndHeaders.clear();
        // Null and empty text both count as no search: Popular header, popular currencies, All
        // header, then all currencies.
        if (TextUtils.isEmpty(text)) {
            currenciesAndHeaders.add(new ListHeader(activity.getString(R.string.SETTINGS_CURRENCY_POPULAR)));
            currenciesAndHeaders.addAll(currenciesPopular);
            currenciesAndHeaders.add(new ListHeader(activity.getString(R.string.SETTINGS_CURRENCY_ALL)));
            currenciesAndHeaders.addAll(currenciesAll);
        } else {
            // A search looks only in the full list and adds no headers. Both sides are lowercased,
            // so "usd" matches code "USD" and "dol" matches a title containing "Dollar".
            for (final Currency currency : currenciesAll) {
                if (currency.getCode().toLowerCase().contains(text.toLowerCase()) || currency.getTitle().toLowerCase().contains(text.toLowerCase())) {
                    currenciesAndHeaders.add(currency);
                }
            }
        }

        // The list may change length and shape, so the whole view is refreshed.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return currenciesAndHeaders.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Any row that is not a Currency is taken as a header, and onBindViewHolder relies on this
        // when it casts to ListHeader.
        return currenciesAndHeaders.get(position) instanceof Currency ? CurrencyHodler.TYPE : CurrencyHeaderHolder.TYPE;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == CurrencyHeaderHolder.TYPE)
            return new CurrencyHeaderHolder(CurrencyHeaderHolder.from(parent));
        if (viewType == CurrencyHodler.TYPE)
            return new CurrencyHodler(CurrencyHodler.from(parent));
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == CurrencyHeaderHolder.TYPE) {
            CurrencyHeaderHolder currencyHeaderHolder = (CurrencyHeaderHolder) holder;
            ListHeader listHeader = (ListHeader) currenciesAndHeaders.get(position);
            currencyHeaderHolder.bind(listHeader);
        } else if (getItemViewType(position) == CurrencyHodler.TYPE) {
            CurrencyHodler currencyHolder = (CurrencyHodler) holder;
            final Currency currency = (Currency) currenciesAndHeaders.get(position);
            // The listener captures this row's currency, so a tap reports the currency bound at
            // that moment.
            currencyHolder.bind(currency, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.updateCurrencyInUserSettings(currency);
                }
            });
        }
    }

    @Override
    public List<?> getAdapterData() {
        // Returns the live mixed list, so the sticky-header handler sees the same positions as the
        // adapter.
        return currenciesAndHeaders;
    }
}
