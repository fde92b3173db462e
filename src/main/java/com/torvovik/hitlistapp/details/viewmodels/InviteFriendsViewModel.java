/*
 * Fetches friend matches from the backend, either for a list of address-book e-mails or for
 * Facebook, and publishes each answer through one of two LiveData fields. Each getter creates its
 * LiveData on the first call and starts the matching request. Later calls return the same object
 * and send nothing. The request methods write into those fields from Retrofit callbacks, so the
 * matching getter must run first to create the field.
 */
package com.torvovik.hitlistapp.details.viewmodels;

import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;
import android.util.Log;

import com.torvovik.hitlistapp.models.networkrequests.AddressBookFriendRequest;
import com.torvovik.hitlistapp.models.networkrequests.AddressBookFriendResponse;
import com.torvovik.hitlistapp.utils.net.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class InviteFriendsViewModel extends ViewModel {
    private static final String TAG = "InviteFriendsViewModel";

    /**
     * Created lazily by getFriendsFromAdressBook. Every batch callback writes here, so with
     * several batches observers see each answer as it arrives, and the last one to arrive stays.
     */
    private MutableLiveData<AddressBookFriendResponse> addressBookUsers;
    private MutableLiveData<AddressBookFriendResponse> facebookUsers;

    /**
     * Only the list passed on the first call is sent from here; later calls ignore contactsEmails.
     */
    public MutableLiveData<AddressBookFriendResponse> getFriendsFromAdressBook(List<String> contactsEmails) {
        if (addressBookUsers == null) {
            addressBookUsers = new MutableLiveData<>();
            requestFriendsFromAdressBook(contactsEmails);
        }

        return addressBookUsers;
    }

    public void requestFriendsFromAdressBook(List<String> contactsEmails) {
        // Lists of up to 200 e-mails go in a single request. Longer ones are split: 450 e-mails
        // become batches of 200, 200 and 50, and all of them are enqueued at once without waiting
        // for one another.
        if (contactsEmails.size() > 200) {
            List<List<String>> batches = InviteFriendsViewModel.chopped(contactsEmails, 200);

            AddressBookFriendRequest friendRequest;

            for (List<String> list : batches) {
                friendRequest = new AddressBookFriendRequest();
                friendRequest.emails = list;

                doAddressBookRequest(friendRequest);
            }
        } else {
            AddressBookFriendRequest friendRequest = new AddressBookFriendRequest();
            friendRequest.emails = contactsEmails;

            doAddressBookRequest(friendRequest);
        }
    }

    /**
     * Splits list into consecutive copies of at most L items, with the last one shorter. Each part
     * is a new ArrayList, so it does not depend on the source list. An empty list gives no parts,
     * and L must be positive, since with zero i never advances.
     */
    static <T> List<List<T>> chopped(List<T> list, final int L) {
        List<List<T>> parts = new ArrayList<List<T>>();
        final int N = list.size();
        for (int i = 0; i < N; i += L) {
            parts.add(new ArrayList<T>(
                    list.subList(i, Math.min(N, i + L)))
            );
        }
        return parts;
    }

    private void doAddressBookRequest(AddressBookFriendRequest friendRequest) {
        NetworkUtils.getApi().getAddressBookFriends(NetworkUtils.getUserTokenHeader(), friendRequest).enqueue(new Callback<AddressBookFriendResponse>() {
            @Override
            public void onResponse(Call<AddressBookFriendResponse> call, Response<AddressBookFriendResponse> response) {
                // Retrofit gives a null body for a non-success status, so observers receive null
                // then, as they do on failure.
                AddressBookFriendResponse friendsResponse = response.body();

                addressBookUsers.setValue(friendsResponse);
                Log.e(TAG, "onResponse ");
            }

            @Override
            public void onFailure(Call<AddressBookFriendResponse> call, Throwable t) {
                addressBookUsers.setValue(null);
                Log.e(TAG, "onFailure " + t.getMessage());
            }
        });
    }

    public MutableLiveData<AddressBookFriendResponse> getFriendsFromFacebook() {
        if (facebookUsers == null) {
            facebookUsers = new MutableLiveData<>();
            requestFriendsFromFacebook();
        }

        return facebookUsers;
    }

    public void requestFriendsFromFacebook() {
        NetworkUtils.getApi().getFacebookFriends(NetworkUtils.getUserTokenHeader()).enqueue(new Callback<AddressBookFriendResponse>() {
            @Override
            public void onResponse(Call<AddressBookFriendResponse> call, Response<AddressBookFriendResponse> response) {
                // As above, a non-success status publishes null.
                AddressBookFriendResponse friendsResponse = response.body();

                facebookUsers.setValue(friendsResponse);
                Log.e(TAG, "onResponse ");
            }

            @Override
            public void onFailure(Call<AddressBookFriendResponse> call, Throwable t) {
                facebookUsers.setValue(null);
                Log.e(TAG, "onFailure " + t.getMessage());
            }
        });
    }
}
