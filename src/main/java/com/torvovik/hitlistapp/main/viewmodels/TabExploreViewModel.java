/*
 * Holds one page of explore sections in LiveData; each loadExploreRows call fetches the page for
 * the given pagination token and replaces the previous value instead of merging, so observers must
 * gather pages themselves.
 */
package com.torvovik.hitlistapp.main.viewmodels;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;
import android.util.Log;

import com.torvovik.hitlistapp.models.explore.ExploreResponse;
import com.torvovik.hitlistapp.utils.net.NetworkUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TabExploreViewModel extends ViewModel {

    private MutableLiveData<ExploreResponse> exploreRows;

    /**
     * Must run before loadExploreRows, whose callbacks write into the LiveData created here.
     */
    public LiveData<ExploreResponse> getExploreRows() {
        if (exploreRows == null) {
            exploreRows = new MutableLiveData<>();
        }
        return exploreRows;
    }

    public TabExploreViewModel() {
    }

    public void loadExploreRows(String nextPagination) {
        NetworkUtils.getApi().getExploreSections(NetworkUtils.getUserTokenHeader(), nextPagination ).enqueue(new Callback<ExploreResponse>() {
            @Override
            public void onResponse(Call<ExploreResponse> call, Response<ExploreResponse> response) {
                ExploreResponse exploreResponse = response.body();

                // A missing body publishes null, the same as a failure.
                exploreRows.setValue(exploreResponse);
            }

            @Override
            public void onFailure(Call<ExploreResponse> call, Throwable t) {
                Log.i("TAG", "onFailure -> " + t.getMessage() );
                exploreRows.setValue(null);
            }
        });

    }

}
