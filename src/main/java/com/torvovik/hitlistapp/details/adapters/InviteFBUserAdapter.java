/*
 * Lists server accounts with the contact adapter's row layout, holder and static bind, so these
 * rows look and click like matched contacts. Each holder gets its own empty ContactUser once, at
 * creation. Binding only swaps that wrapper's addressBookUser, so the listeners receive the
 * wrapper that holds the account now shown.
 */
package com.torvovik.hitlistapp.details.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torvovik.hitlistapp.details.models.ContactUser;
import com.torvovik.hitlistapp.models.user.AddressBookUser;
import com.hitlistapp.android.details.R;

import java.util.ArrayList;
import java.util.List;

public class InviteFBUserAdapter extends RecyclerView.Adapter<InviteContactUserAdapter.ExploreItemHolder> {

    private InviteContactUserAdapter.OnUserClickedListener onFollowClickedListener;
    private InviteContactUserAdapter.OnUserClickedListener onUserClickedListener;
    private static final String TAG = "InviteFBUserAdapter";
    private Context context;
    public List<AddressBookUser> users = new ArrayList<>();

    public InviteFBUserAdapter(Context context, InviteContactUserAdapter.OnUserClickedListener onFollowClickedListener, InviteContactUserAdapter.OnUserClickedListener onUserClickedListener) {
        this.context = context;
        this.onFollowClickedListener = onFollowClickedListener;
        this.onUserClickedListener = onUserClickedListener;
    }

    @Override
    public InviteContactUserAdapter.ExploreItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View binding = LayoutInflater.from(parent.getContext()).inflate(R.layout.contact_user_item, parent, false);
        final InviteContactUserAdapter.ExploreItemHolder holder = new InviteContactUserAdapter.ExploreItemHolder(binding, onFollowClickedListener, onUserClickedListener);
        // This wrapper is reused for every bind of this holder; its name field stays unset because
        // the name is written to the view directly.
        holder.setItem(new ContactUser());
        return holder;
    }

    @Override
    public void onBindViewHolder(final InviteContactUserAdapter.ExploreItemHolder holder, int position) {
        final AddressBookUser user = users.get(position);
        holder.user.addressBookUser = user;
        holder.tvContactName.setText(user.getName());
        InviteContactUserAdapter.bind(user, holder);
    }

    @Override
    public int getItemCount() {
        return users.size();
    }

    public void setItems(List<AddressBookUser> users) {
        // The caller's list is kept by reference, and the whole list is redrawn.
        this.users = users;
        notifyDataSetChanged();
    }
}
