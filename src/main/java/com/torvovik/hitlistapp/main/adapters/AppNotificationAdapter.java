/*
 * Displays app notifications in a RecyclerView, turning each notification's text into styled text
 * and choosing a title, icon and thumbnail from its fields. Segments of the text between asterisks
 * are shown in the accent color, and the notification age is appended small and gray. The list is
 * public and is replaced or extended through setItems and addItem, which notify the adapter. Each
 * Holder keeps the notification last bound to it, so a row tap hands that object to the listener
 * passed to the constructor.
 */
package com.torvovik.hitlistapp.main.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvovik.hitlistapp.adapters.HasMoreDataAdapter;
import com.torvovik.hitlistapp.models.AppNotification;
import com.torvovik.hitlistapp.models.Deal;
import com.torvovik.hitlistapp.models.ExploreList;
import com.torvovik.hitlistapp.models.TargetTrip;
import com.hitlistapp.android.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.regex.Pattern;

public class AppNotificationAdapter extends HasMoreDataAdapter<AppNotificationAdapter.Holder> {
    private static final String TAG = "AppNotificationAdapter";

    private Context context;

    /**
     * Public and replaced wholesale by setItems, so outside code may hold the same list instance.
     */
    public ArrayList<AppNotification> appNotifications = new ArrayList<AppNotification>();

    private OnAppNotificationSelectedListener onAppNotificationSelectedListener;

    /**
     * Both colors are resolved once in the constructor and reused by every bind.
     */
    private int colorAccent;
    private int colorGray;
    
    public AppNotificationAdapter(Context context, OnAppNotificationSelectedListener onAppNotificationSelectedListener) {
        this.context = context;
        this.onAppNotificationSelectedListener = onAppNotificationSelectedListener;
        colorAccent = context.getResources().getColor(R.color.colorAccent);
        // colorGray is the primary-dark color, used for the age suffix.
        colorGray = context.getResources().getColor(R.color.colorPrimaryDark);
    }


    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(com.hitlistapp.android.main.R.layout.app_notification_basic_item, parent, false);

        return new AppNotificationAdapter.Holder(itemView, onAppNotificationSelectedListener);
    }

    @Override
    protected int getLoadingPos() {
        // The loading position is just past the last notification, equal to the count.
        return appNotifications.size();
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        AppNotification appNotification = appNotifications.get(position);
        // Records the notification on the holder first, so a tap on a recycled row reports the
        // item it currently shows.
        holder.setItem(appNotification);

        String textToShow;
        try {
            textToShow = appNotification.getText();
            // Pattern.quote makes the asterisk a literal delimiter. Odd-indexed parts sat between
            // asterisks and get the accent color; e.g. "Trip to *Rome* saved" splits into ["Trip
            // to ", "Rome", " saved"] and only Rome is colored. split drops trailing empty parts.
            String[] parts = textToShow.split(Pattern.quote("*"));
            SpannableStringBuilder str = new SpannableStringBuilder();
            // Text with no asterisk splits into a single part and is shown as is, without the age.
            if (parts.length > 1) {
                for (int i=0; i< parts.length; i++) {
                    if (i % 2 == 0) {
                        str.append(parts[i]);
                    } else {
                        int oldLength = str.length();
                        int lengthOfColoredText = parts[i].length();

                        str.append(parts[i]);
                        // The span covers exactly the characters just appended, from the length
                        // before appending to that length plus the part's length.
                        str.setSpan(new ForegroundColorSpan(colorAccent), oldLength, oldLength + lengthOfColoredText, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }

                // A space separates the message from the age, which is then shrunk to 80% size and
                // grayed over its own range.
                str.append(" ");

                int oldLength = str.length();
                int ageLength = appNotification.getAge().length();
                str.append(appNotification.getAge());
                str.setSpan(new RelativeSizeSpan(0.8f), oldLength, oldLength + ageLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                str.setSpan(new ForegroundColorSpan(colorGray), oldLength, oldLength + ageLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                holder.tvBody.setText(str);
            } else {
                holder.tvBody.setText(appNotification.getText());
            }

        } catch (Exception e) {
            // Any failure during styling, such as a null text or age, falls back to the plain
            // text.
            e.printStackTrace();
            holder.tvBody.setText(appNotification.getText());
        }

        // Handle choosing the title based on the type of action
        if (appNotification.isLinkAction()) {
            // Ignore the title, because that text is contained in the text field
            holder.tvTitle.setVisibility(View.GONE);
        } else if (appNotification.isListAction()) {
            // Grab the title from the "linked list"
            ExploreList list = appNotification.getTargetList();
            holder.tvTitle.setText(list.getTitle());
            holder.tvTitle.setVisibility(View.VISIBLE);
        } else if (appNotification.isFlightAction()) {
            // Grab the title from the "liked deal"
            Deal deal = appNotification.getTargetFlight();
            // A flight action without deal data uses the notification's own title.
            if (deal != null) {
                holder.tvTitle.setText(deal.getName());
                holder.tvTitle.setVisibility(View.VISIBLE);
            } else {
                // No deal data available, so fall back to using the title field as the deal name
                holder.tvTitle.setText(appNotification.getTitle());
                holder.tvTitle.setVisibility(View.VISIBLE);
            }
        } else if (appNotification.isTripAction()) {
            // Grab the title from the "target trip"
            TargetTrip targetTrip = appNotification.getTargetTrip();
            holder.tvTitle.setText(targetTrip.getTitle());
            holder.tvTitle.setVisibility(View.VISIBLE);
        } else if (appNotification.isReviewAction()) {
            // Ignore the title, because that text is contained in the text field
            holder.tvTitle.setVisibility(View.GONE);
        } else if (appNotification.isFollowAction()) {
            // Ignore the title, because that text is contained in the text field
            holder.tvTitle.setVisibility(View.GONE);
        }

        // An empty or null icon shows the bundled logo instead of a remote image.
        if (!TextUtils.isEmpty(appNotification.getIcon())) {
            Picasso.with(holder.itemView.getContext())
                    .load(appNotification.getIcon())
                    .fit()
                    .centerCrop()
                    .into(holder.ivIcon);
        } else {
            holder.ivIcon.setImageResource(R.drawable.ic_logo_black);
        }

        if (TextUtils.isEmpty(appNotification.getThumb())) {
            // INVISIBLE rather than GONE, so the row keeps the thumbnail's space and its layout
            // does not shift.
            holder.ivThumbnail.setVisibility(View.INVISIBLE);
        } else {
            Picasso.with(holder.itemView.getContext())
                    .load(appNotification.getThumb())
                    .fit()
                    .centerCrop()
                    .into(holder.ivThumbnail);

            holder.ivThumbnail.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return appNotifications.size();
    }

    public void addItem(AppNotification appNotification) {
        appNotifications.add(appNotification);
        // Notifies only the new last position, so existing rows are not rebound.
        notifyItemInserted(appNotifications.size() - 1);
    }

    public void setItems(ArrayList<AppNotification> appNotifications) {
        // Adopts the caller's list instead of copying it, then redraws every row.
        this.appNotifications = appNotifications;
        notifyDataSetChanged();
    }


    static class Holder extends RecyclerView.ViewHolder {

        private ImageView ivIcon;
        private TextView tvTitle;
        private TextView tvBody;
        private ImageView ivThumbnail;

        /**
         * Set on every bind; the click listener reads it at tap time.
         */
        private AppNotification appNotification;

        Holder(View itemView, final OnAppNotificationSelectedListener onAppNotificationSelectedListener) {
            super(itemView);

            ivIcon = itemView.findViewById(com.hitlistapp.android.main.R.id.ivIcon);
            tvTitle = itemView.findViewById(com.hitlistapp.android.main.R.id.tvTitle);
            tvBody = itemView.findViewById(com.hitlistapp.android.main.R.id.tvBody);
            ivThumbnail = itemView.findViewById(com.hitlistapp.android.main.R.id.ivThumbnail);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The listener comes from the adapter constructor and is not null-checked
                    // here.
                    onAppNotificationSelectedListener.onAppNotificationSelected(appNotification);
                }
            });
        }

        void setItem(AppNotification appNotification) {
            this.appNotification = appNotification;
        }
    }

    public interface OnAppNotificationSelectedListener {
        void onAppNotificationSelected(AppNotification appNotification);
    }
}
