/*
 * Lists address book contacts for inviting or following. Each ContactUser either wraps a matched
 * server account, with addressBookUser set, or is a local contact only. addItems puts matched
 * accounts ahead of local contacts and keeps numServerUsers as the size of that leading block.
 * onBindViewHolder shows an invite label and the contact's photo for local contacts, and hands
 * matched ones to the static bind, which InviteFBUserAdapter reuses with the same holder class.
 * Row taps go to the user listener, and taps on the label or the followed marker go to the follow
 * listener, each with the bound ContactUser and its adapter position.
 */
package com.torvovik.hitlistapp.details.adapters;

import android.content.Context;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvovik.hitlistapp.details.models.ContactUser;
import com.torvovik.hitlistapp.models.user.AddressBookUser;
import com.hitlistapp.android.details.R;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class InviteContactUserAdapter extends RecyclerView.Adapter<InviteContactUserAdapter.ExploreItemHolder> {
    /**
     * Public, so callers can read rows directly; addItems replaces it with the caller's list.
     */
    public List<ContactUser> users = new ArrayList<>();
    private OnUserClickedListener onFollowClickedListener;
    private OnUserClickedListener onUserClickedListener;
    private static final int TYPE_SERVER = 0;
    private static final int TYPE_LOCAL = 1;
    private static final String TAG = "InviteContactUserAdapter";
    private Context context;
    /**
     * Count of leading rows that wrap a server account; new server users are inserted at this
     * index.
     */
    private int numServerUsers = 0;

    public InviteContactUserAdapter(Context context, OnUserClickedListener onFollowClickedListener, OnUserClickedListener onUserClickedListener) {
        this.context = context;
        this.onFollowClickedListener = onFollowClickedListener;
        this.onUserClickedListener = onUserClickedListener;
    }

    @Override
    public InviteContactUserAdapter.ExploreItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View binding = LayoutInflater.from(parent.getContext()).inflate(R.layout.contact_user_item, parent, false);
        // viewType is not used here, so both types share one layout and one holder class.
        final ExploreItemHolder holder = new ExploreItemHolder(binding, onFollowClickedListener, onUserClickedListener);
        return holder;
    }

    @Override
    public void onBindViewHolder(final ExploreItemHolder holder, int position) {
        final ContactUser user = users.get(position);
        // Stores the contact in the holder before binding, so click handlers report the contact
        // now shown.
        holder.setItem(user);
        holder.tvContactName.setText(user.name);
        if (user.addressBookUser == null) {
            holder.tvInviteButton.setText(com.hitlistapp.android.R.string.INVITE);
            holder.tvInviteButton.setBackgroundResource(com.hitlistapp.android.R.color.colorGreen);
            holder.tvInviteButton.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(user.photoId)) {
                holder.ivContactPhoto.setImageResource(com.hitlistapp.android.R.drawable.no_avatar);
            } else {
                // A photo is loaded only when the contact has a photo id. The image is requested
                // through the contacts lookup URI built from the lookup key, and a failed load
                // falls back to the placeholder.
                Uri uri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_LOOKUP_URI, user.lookupKey);
                Picasso.with(holder.itemView.getContext())
                        .load(uri)
                        .fit()
                        .centerCrop()
                        .into(holder.ivContactPhoto, new Callback() {
                            @Override
                            public void onSuccess() {

                            }

                            @Override
                            public void onError() {
                                holder.ivContactPhoto.setImageResource(com.hitlistapp.android.R.drawable.no_avatar);
                            }
                        });
            }

        } else {
            bind(user.addressBookUser, holder);
        }
    }

    /**
     * Shared by both invite adapters. It sets the label from the account's follow state on the
     * accent background in either state, and loads the account's small picture, using the
     * placeholder when the URL is empty or the load fails. It does not set the name, so callers
     * set that themselves.
     */
    public static void bind(AddressBookUser user, InviteContactUserAdapter.ExploreItemHolder holder){
        if (user.getIsFollowing()) {
            holder.tvInviteButton.setText(com.hitlistapp.android.R.string.followed);
            holder.tvInviteButton.setBackgroundResource(com.hitlistapp.android.R.color.colorAccent);
        }
        else{
            holder.tvInviteButton.setText(com.hitlistapp.android.R.string.FOLLOW);
            holder.tvInviteButton.setBackgroundResource(com.hitlistapp.android.R.color.colorAccent);
        }
        if (TextUtils.isEmpty(user.getPicSmall())) {
            holder.ivContactPhoto.setImageResource(com.hitlistapp.android.R.drawable.no_avatar);
        } else {
            Picasso.with(holder.itemView.getContext())
                    .load(user.getPicSmall())
                    .fit()
                    .centerCrop()
                    .into(holder.ivContactPhoto, new Callback() {
                        @Override
                        public void onSuccess() {

                        }

                        @Override
                        public void onError() {
                            holder.ivContactPhoto.setImageResource(com.hitlistapp.android.R.drawable.no_avatar);
                        }
                    });
        }

    }

    @Override
    public int getItemViewType(int position) {
        return users.get(position).addressBookUser == null ? TYPE_LOCAL : TYPE_SERVER;
    }

    @Override
    public int getItemCount() {
        return users.size();
    }

    /**
     * The passed local list becomes the adapter's backing list and is modified in place, and each
     * server user is wrapped in a new ContactUser carrying its name. localUsers must hold at least
     * numServerUsers entries, since addAll at a larger index throws IndexOutOfBoundsException.
     * Example: a first call with 3 server users inserts them at indices 0 to 2 and sets the count
     * to 3; a next call with 2 more inserts them starting at index 3, giving 5.
     */
    public void addItems(List<ContactUser> localUsers, List<AddressBookUser> serverUsers) {
        this.users = localUsers;
        List<ContactUser> newServerContactUsers = new ArrayList<>();
        for (AddressBookUser addressBookUser:serverUsers){
            ContactUser contactUser = new ContactUser();
            contactUser.name = addressBookUser.getName();
            contactUser.addressBookUser = addressBookUser;
            newServerContactUsers.add(contactUser);

        }
        // server users are inserted after the previously added server users, ahead of the local contacts
        int oldnumServerUsers = numServerUsers;
        localUsers.addAll(numServerUsers, newServerContactUsers);
        numServerUsers = newServerContactUsers.size() + oldnumServerUsers;
        // The whole list is refreshed because the backing list was replaced.
        notifyDataSetChanged();
    }

    public static class ExploreItemHolder extends RecyclerView.ViewHolder {
        public TextView tvContactName;
        public ImageView ivContactPhoto;
        public TextView tvInviteButton;
        public View ivFollowed;
        public ContactUser user;

        public ExploreItemHolder(View itemView, final InviteContactUserAdapter.OnUserClickedListener onFollowClickedListener, final InviteContactUserAdapter.OnUserClickedListener onItemClickedListener) {
            super(itemView);
            tvContactName = itemView.findViewById(R.id.tvContactName);
            ivContactPhoto = itemView.findViewById(R.id.ivContactPhoto);
            tvInviteButton = itemView.findViewById(R.id.tvInviteButton);
            ivFollowed = itemView.findViewById(R.id.ivFollowed);
            // Handlers read the user field at click time, so they use whatever contact was last
            // bound to this holder.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onItemClickedListener.onUserClicked(user, getAdapterPosition());
                }
            });
            tvInviteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onFollowClickedListener.onUserClicked(user, getAdapterPosition());
                }
            });
            ivFollowed.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onFollowClickedListener.onUserClicked(user, getAdapterPosition());
                }
            });
        }

        public void setItem(ContactUser user) {
            this.user = user;
        }
    }

    /**
     * Receives the tapped contact and its adapter position; the same interface serves both the row
     * callback and the follow callback.
     */
    public interface OnUserClickedListener {
        void onUserClicked(ContactUser user, int position);
    }
}
