/*
 * Feeds the search tab with two lists of mixed typed results: a sample feed loaded once, and a
 * query feed filled on each search. Responses arrive as SearchResult wrappers that carry a type
 * string and a raw payload, and each payload's string form is re-read by Jackson into the model
 * class that matches the type. In the sample feed, entries of type "banner" are split out and
 * published to the banners LiveData, and the remaining entries go to sampleSearches. getBanners
 * must be called before getSampleSearches, because the sample callbacks write to banners without
 * creating it.
 */
package com.torvovik.hitlistapp.main.viewmodels;

import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;
import android.util.Log;

import com.torvovik.hitlistapp.models.Continent;
import com.torvovik.hitlistapp.models.Country;
import com.torvovik.hitlistapp.models.ExploreList;
import com.torvovik.hitlistapp.models.SearchBanner;
import com.torvovik.hitlistapp.models.SearchResult;
import com.torvovik.hitlistapp.models.SearchResultInterface;
import com.torvovik.hitlistapp.models.TargetTrip;
import com.torvovik.hitlistapp.models.city.City;
import com.torvovik.hitlistapp.models.city.GeoCity;
import com.torvovik.hitlistapp.utils.net.NetworkUtils;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TabSearchViewModel extends ViewModel {

  private static final String TAG = "TabSearchViewModel";
  private MutableLiveData<List<SearchBanner>> banners;
  private MutableLiveData<List<SearchResultInterface>> querySearches;
  private MutableLiveData<List<SearchResultInterface>> sampleSearches;

  public MutableLiveData<List<SearchBanner>> getBanners() {
    if (banners == null) {
      banners = new MutableLiveData<>();
    }
    return banners;
  }

  /**
   * The sample request starts only when the LiveData is first created, so later calls return the
   * cached holder without fetching again.
   */
  public MutableLiveData<List<SearchResultInterface>> getSampleSearches() {
    if (sampleSearches == null) {
      sampleSearches = new MutableLiveData<>();
      requestSearchSample();
    }
    return sampleSearches;
  }

  /**
   * Only creates the holder and starts no request. Call it before requestSearchResults, because
   * that callback writes to querySearches directly.
   */
  public MutableLiveData<List<SearchResultInterface>> getQuerySearches() {
    if (querySearches == null) {
      querySearches = new MutableLiveData<>();
    }
    return querySearches;
  }

  private void requestSearchSample() {

    NetworkUtils.getApi()
        .getSearchSample(NetworkUtils.getUserTokenHeader())
        .enqueue(new Callback<List<SearchResult>>() {
          @Override public void onResponse(Call<List<SearchResult>> call,
              Response<List<SearchResult>> response) {
            List<SearchResult> result = response.body();
            // Parsing also publishes the banners as a side effect, before sampleSearches is set.
            List<SearchResultInterface> mixedResults = parseSearchResults(result);
            sampleSearches.setValue(mixedResults);
          }

          @Override public void onFailure(Call<List<SearchResult>> call, Throwable t) {
            Log.i(TAG, "requestSearchSample onFailure -> " + t.getMessage());
            banners.setValue(null);
            sampleSearches.setValue(null);
          }
        });
  }

  /**
   * Each call starts its own request, and whichever response arrives last sets querySearches,
   * whatever order the requests were sent in.
   */
  public void requestSearchResults(String query) {
    NetworkUtils.getApi()
        .getSearchQuery(NetworkUtils.getUserTokenHeader(), query)
        .enqueue(new Callback<List<SearchResult>>() {

          @Override public void onResponse(Call<List<SearchResult>> call,
                                           Response<List<SearchResult>> response) {
            List<SearchResult> result = response.body();
            // A null body from an error status becomes an empty list, so an HTTP error shows up as
            // no results, while a network failure shows up as null.
            List<SearchResultInterface> resultInterfaces = getSearchResultsFromRaw(result);
            querySearches.setValue(resultInterfaces);

            if (resultInterfaces.size() == 0) {
            }
          }

          @Override public void onFailure(Call<List<SearchResult>> call, Throwable t) {
            Log.i(TAG, "requestSearchResults onFailure -> " + t.getMessage());
            querySearches.setValue(null);
          }
        });
  }

  // Banners go to their own LiveData; the remaining entries are parsed as results.
  private List<SearchResultInterface> parseSearchResults(List<SearchResult> result) {

    List<SearchResultInterface> allResults = new ArrayList<>();
    List<SearchBanner> resultBanners = new ArrayList<>();
    List<SearchResult> bannersToRemove = new ArrayList<>();

    // With a null body, banners is set to an empty list and an empty result list is returned.
    if (result != null) {

      ObjectMapper mapper = new ObjectMapper();
      try {
        for (SearchResult singleResult : result) {
          if (singleResult.getType().equals("banner")) {
            bannersToRemove.add(singleResult);
            SearchBanner searchBanner =
                mapper.readValue(singleResult.getResult().toString(), SearchBanner.class);
            resultBanners.add(searchBanner);
          }
        }

        // Removes the banners from the response list in place, so the raw parser below never sees
        // them. Example: [banner, city, banner, trip] puts two entries in banners and returns
        // [city, trip].
        result.removeAll(bannersToRemove);
        banners.setValue(resultBanners);
      } catch (JsonParseException e) {
        e.printStackTrace();
      } catch (JsonMappingException e) {
        e.printStackTrace();
      } catch (IOException e) {
        e.printStackTrace();
      }

      allResults = getSearchResultsFromRaw(result);
    } else {
      banners.setValue(resultBanners);
    }

    return allResults;
  }

  /**
   * Converts each entry whose type is trip, continent, list, country, city or geocity into its
   * model class, keeping input order. Entries of any other type are dropped.
   */
  private List<SearchResultInterface> getSearchResultsFromRaw(List<SearchResult> result) {

    ObjectMapper mapper = new ObjectMapper();
    List<SearchResultInterface> allResults = new ArrayList<>();

    if (result == null) {
      return allResults;
    }

    for (SearchResult singleResult : result) {
      // The try sits inside the loop, so one unreadable payload drops only that entry and the rest
      // still parse.
      try {
        if (singleResult.getType().equals("trip")) {
          TargetTrip trip =
              mapper.readValue(singleResult.getResult().toString(), TargetTrip.class);
          allResults.add(trip);
        } else if (singleResult.getType().equals("continent")) {
          Continent continent =
              mapper.readValue(singleResult.getResult().toString(), Continent.class);
          allResults.add(continent);
        } else if (singleResult.getType().equals("list")) {
          ExploreList list =
              mapper.readValue(singleResult.getResult().toString(), ExploreList.class);
          allResults.add(list);
        } else if (singleResult.getType().equals("country")) {
          Country country =
              mapper.readValue(singleResult.getResult().toString(), Country.class);
          allResults.add(country);
        } else if (singleResult.getType().equals("city")) {
          City city =
              mapper.readValue(singleResult.getResult().toString(), City.class);

          allResults.add(city);
        } else if (singleResult.getType().equals("geocity")) {
          GeoCity city =
              mapper.readValue(singleResult.getResult().toString(), GeoCity.class);
          allResults.add(city);
        }
      } catch (JsonParseException e) {
        e.printStackTrace();
      } catch (JsonMappingException e) {
        e.printStackTrace();
      } catch (IOException e) {
        e.printStackTrace();
      }
    }

    return allResults;
  }
}
