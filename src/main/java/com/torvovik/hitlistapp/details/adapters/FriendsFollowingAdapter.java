/*
 * Shows a paged list of users with avatar, name, optional headline and a follow label, growing as
 * pages arrive through addItems. The adapter owns the friends list and reports the list size to
 * the base class through getLoadingPos. Each holder keeps the bound user in its user field, set in
 * onBindViewHolder, and its click handlers read that field at click time. Tapping the row opens
 * that user's profile, while tapping the follow label or the followed marker reports the user and
 * its adapter position to the listener given to the constructor.
 */
package com.torvovik.hitlistapp.details.adapters;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvovik.hitlistapp.adapters.HasMoreDataAdapter;
import com.torvovik.hitlistapp.models.user.AddressBookUser;
import com.torvovik.hitlistapp.utils.ActivityHelper;
import com.hitlistapp.android.details.R;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class FriendsFollowingAdapter extends HasMoreDataAdapter {
    private List<AddressBookUser> friends = new ArrayList<>();
    /**
     * Handles taps on the follow label and the followed marker of every row; each holder gets it
     * when the holder is created.
     */
    private OnUserClickedListener onFollowClickedListener;

    public FriendsFollowingAdapter(OnUserClickedListener onFollowClickedListener) {
        this.onFollowClickedListener = onFollowClickedListener;
    }

    @Override
    protected int getLoadingPos() {
        return friends.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View binding = LayoutInflater.from(parent.getContext()).inflate(R.layout.friend_following_user_item, parent, false);
        final ExploreItemHolder holder = new ExploreItemHolder(binding, onFollowClickedListener);
        return holder;
    }

    /**
     * Drops all users and redraws the whole list, since every row is gone.
     */
    public void clear() {
        friends.clear();
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        final AddressBookUser friend = friends.get(position);
        final ExploreItemHolder friendHolder = (ExploreItemHolder) holder;
        // Stores the user in the holder first, so clicks on this recycled holder act on the user
        // now shown and not on the one it showed before.
        friendHolder.setItem(friend);
        // A null or empty small picture URL goes straight to the placeholder. Otherwise Picasso
        // loads the picture scaled to the view's size and cropped, and falls back to the same
        // placeholder if the load fails.
        if (!TextUtils.isEmpty(friend.getPicSmall())) {
            Picasso.with(holder.itemView.getContext())
                    .load(friend.getPicSmall())
                    .fit()
                    .centerCrop()
                    .into(friendHolder.ivContactPhoto, new Callback() {
                        @Override
                        public void onSuccess() {
                        }
                        @Override
                        public void onError() {
                            friendHolder.ivContactPhoto.setImageResource(com.hitlistapp.android.R.drawable.no_avatar);
                        }
                    });
        } else {
            friendHolder.ivContactPhoto.setImageResource(com.hitlistapp.android.R.drawable.no_avatar);
        }

        friendHolder.tvContactName.setText(friend.getName());
        // Both branches set visibility because a recycled holder may still carry the previous
        // user's state; a null or empty headline collapses the line so it takes no space.
        if(TextUtils.isEmpty(friend.getHeadline())){
            friendHolder.tvContactHeadline.setVisibility(View.GONE);
        }
        else{
            friendHolder.tvContactHeadline.setText(friend.getHeadline());
            friendHolder.tvContactHeadline.setVisibility(View.VISIBLE);
        }

        // Only the label text follows the follow state; the background resource is the same in
        // both branches.
        if(friend.getIsFollowing()) {
            friendHolder.tvInviteButton.setText(com.hitlistapp.android.R.string.followed);
            friendHolder.tvInviteButton.setBackgroundResource(com.hitlistapp.android.R.color.colorAccent);
        }
        else{
            friendHolder.tvInviteButton.setText(com.hitlistapp.android.R.string.FOLLOW);
            friendHolder.tvInviteButton.setBackgroundResource(com.hitlistapp.android.R.color.colorAccent);
        }
    }

    @Override
    public int getItemCount() {
        return friends.size();
    }

    public void addItems(List<AddressBookUser> items) {
        // Notifies only the appended range: with 20 users and 10 new ones, rows 20 to 29 are
        // reported as inserted, so existing rows are not rebound.
        int oldSize = this.friends.size();
        this.friends.addAll(items);
        notifyItemRangeInserted(oldSize, items.size());
    }

    /**
     * Looks up the row's child views once, so binding does not search the layout again.
     */
    public static class ExploreItemHolder extends RecyclerView.ViewHolder {
        public TextView tvContactName;
        public TextView tvContactHeadline;
        public ImageView ivContactPhoto;
        public TextView tvInviteButton;
        public View ivFollowed;
        public AddressBookUser user;

        public ExploreItemHolder(View itemView, final FriendsFollowingAdapter.OnUserClickedListener onFollowClickedListener) {
            super(itemView);
            tvContactName = itemView.findViewById(R.id.tvContactName);
            ivContactPhoto = itemView.findViewById(R.id.ivContactPhoto);
            tvContactHeadline = itemView.findViewById(R.id.tvContactHeadline);
            tvInviteButton = itemView.findViewById(R.id.tvInviteButton);
            ivFollowed = itemView.findViewById(R.id.ivFollowed);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ActivityHelper.openUserProfile(view.getContext(), user.getId(), user.getName());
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

        public void setItem(AddressBookUser user) {
            this.user = user;
        }
    }

    public interface OnUserClickedListener {
        void onUserClicked(AddressBookUser user, int position);
    }

}
