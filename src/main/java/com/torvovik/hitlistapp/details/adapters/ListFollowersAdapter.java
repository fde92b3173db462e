/*
 * Shows users as a row of avatar items backed by the list given to the constructor. The list is
 * kept by reference, so the caller must notify the adapter after changing it. Each item view gets
 * the same click listener at creation, so the listener receives the tapped view rather than the
 * user. The base class gets the loading position through getLoadingPos, which is the current list
 * size.
 */
package com.torvovik.hitlistapp.details.adapters;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.torvovik.hitlistapp.adapters.HasMoreDataAdapter;
import com.torvovik.hitlistapp.models.user.AddressBookUser;
import com.hitlistapp.android.details.R;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.List;

public class ListFollowersAdapter extends HasMoreDataAdapter {
    private List<AddressBookUser> friends;

    private View.OnClickListener onClickListener;

    public ListFollowersAdapter(List<AddressBookUser> friends, View.OnClickListener onClickListener) {
        this.friends = friends;
        this.onClickListener = onClickListener;
    }

    @Override
    protected int getLoadingPos() {
        return friends.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.friend_following_horiz_item, parent, false);
        // Attached once for each created view rather than on every bind, since the listener does
        // not depend on the row.
        view.setOnClickListener(onClickListener);
        return new HorizontalCircleHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        AddressBookUser friend = friends.get(position);
        final HorizontalCircleHolder horizontalCircleHolder = (HorizontalCircleHolder) holder;
        // A null or empty URL shows the placeholder. Otherwise Picasso fits and crops the image
        // into the avatar, and falls back to the placeholder on error.
        if (!TextUtils.isEmpty(friend.getPicSmall())) {
            Picasso.with(holder.itemView.getContext())
                    .load(friend.getPicSmall())
                    .fit()
                    .centerCrop()
                    .into(horizontalCircleHolder.ivAvatar, new Callback() {
                        @Override
                        public void onSuccess() {
                        }
                        @Override
                        public void onError() {
                            horizontalCircleHolder.ivAvatar.setImageResource(com.hitlistapp.android.R.drawable.no_avatar);
                        }
                    });
        } else {
            horizontalCircleHolder.ivAvatar.setImageResource(com.hitlistapp.android.R.drawable.no_avatar);
        }

    }

    @Override
    public int getItemCount() {
        return friends.size();
    }

    protected class HorizontalCircleHolder extends RecyclerView.ViewHolder {
        public ImageView ivAvatar;


        public HorizontalCircleHolder(View itemView) {
            super(itemView);
            ivAvatar = itemView.findViewById(R.id.ivAvatar);
        }

    }
}
