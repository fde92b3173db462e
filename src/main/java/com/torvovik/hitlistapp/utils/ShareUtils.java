/*
 * Builds Branch deep links for sharing a deal, a trip, a list, a city or a referral invite, and
 * shows a dialog of apps to send the link through. Each content constructor stores a UserLoaded
 * callback and starts the local User query. When that query finishes, the callback runs the
 * matching generator, which fills the link data from getUserJsonObject plus content fields and
 * sets sharingUrl and title. shareLink reads those two fields, so it has an effect only after a
 * generator has run. The static helpers share plain text by email or SMS and list the apps that
 * accept an intent.
 */
package com.torvovik.hitlistapp.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.provider.Telephony;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.torvovik.hitlistapp.adapters.ShareAppsAdapter;
import com.torvovik.hitlistapp.models.User;
import com.torvovik.hitlistapp.models.city.City;
import com.torvovik.hitlistapp.models.explore.ExploreContent;
import com.torvovik.hitlistapp.models.flights.DealDetails;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.hitlistapp.android.R;
import com.raizlabs.android.dbflow.rx2.language.RXSQLite;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import io.branch.referral.BranchShortLinkBuilder;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

@SuppressWarnings("ConstantConditions")
public class ShareUtils {

    private static final String TAG = "ShareUtils";

    /**
     * Passed to setDefaultToLongUrl on all seven link builders in this class.
     */
    private static final boolean LONG_URL = true;


    /**
     * Link produced by the last generator or invite method; shareLink and the share dialog read
     * it, and it stays null until one of them runs.
     */
    private String sharingUrl;
    /**
     * Text placed before the link in non-Facebook shares; it is set by the content generators and
     * getUserInviteURL but not by getUserMessengerInviteURL, so that method keeps any earlier
     * title.
     */
    private String title;
    private String subject;

    private Activity activity;

    /**
     * Default $desktop_url written into every parameter set by getUserJsonObject; the two deal
     * generators replace it with the deal's own share link.
     */
    private static final String DESKTOP_URL = "http://www.tripboard.example/";
    /**
     * Set only by a successful getUser query; getUserJsonObject reads it for the referral fields.
     */
    private User currentUser;

    /**
     * Replaces the callback and reruns the user query, so it can follow the Activity-only
     * constructor, which loads no user. The invite methods read currentUser and get no referral
     * fields until that query has succeeded.
     */
    public void setUserLoaded(UserLoaded userLoaded) {
        this.userLoaded = userLoaded;
        getUser();
    }

    private UserLoaded userLoaded;

    public interface UserLoaded {
        void userLoaded();
    }


    /**
     * isFinalStep picks the generator: true runs generateFlightDetailsShareURL (action "deal"),
     * false runs generateDealDetailsShareURL (action "flight_details").
     */
    public ShareUtils(Activity activity, final DealDetails deal, final boolean isFinalStep) {
        this.activity = activity;
        userLoaded = new UserLoaded() {
            @Override
            public void userLoaded() {
                if (isFinalStep) {
                    generateFlightDetailsShareURL(deal);
                } else {
                    generateDealDetailsShareURL(deal);
                }

            }
        };
        // The callback is assigned before this call because both subscriber branches in getUser
        // invoke it.
        getUser();
    }


    /**
     * isTrip true builds a trip link from the content; false builds a list link.
     */
    public ShareUtils(Activity activity, final ExploreContent exploreContent, final boolean isTrip) {
        this.activity = activity;
        userLoaded = new UserLoaded() {
            @Override
            public void userLoaded() {
                if (isTrip) {
                    generateTripShareURL(exploreContent);
                } else {
                    generateListURL(exploreContent);
                }

            }
        };
        getUser();
    }

    public ShareUtils(Activity activity, final City city) {
        this.activity = activity;
        userLoaded = new UserLoaded() {
            @Override
            public void userLoaded() {
                generateCityDetailsShareURL(city);

            }
        };
        getUser();
    }

    /**
     * Sets no callback and starts no query, so currentUser stays null until setUserLoaded is
     * called and links built right away lack the referring user.
     */
    public ShareUtils(Activity activity) {
        this.activity = activity;
    }

    /**
     * Runs the single-row User query; the callback fires on success and on error alike (toSingle
     * makes an empty table an error), so a share URL is always built, but after an error
     * currentUser is left as it was.
     */
    private void getUser() {
        RXSQLite.rx(SQLite.select().from(User.class))
                .querySingle()
                .toSingle()
                .subscribe(new Consumer<User>() {
                    @Override
                    public void accept(User user) {
                        currentUser = user;
                        userLoaded.userLoaded();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Log.e(TAG, "No user loaded", throwable);
                        userLoaded.userLoaded();
                    }
                });

    }


    /**
     * Example: a city whose display name is "Paris" gets that name both in the formatted title and
     * as $og_title. The image key is added only when the city has photos, and it is taken from the
     * first photo.
     */
    private void generateCityDetailsShareURL(City city) {
        title = String.format(activity.getString(R.string.TRIPS_SHARE_MAIL_BODY), city.getDisplayName());

        JSONObject params = getUserJsonObject();

        try {
            params.put("action", "city_details");
            params.put("$og_title", city.getDisplayName());
            if (city.hasPhotos()) {
                params.put("$og_image_url", city.getPhotos().get(0).getDetails());
            }
            params.put("canonical_name", city.getCanonicalName());
            params.put("city_name", city.getCityDisplayName());
            params.put("country_name", city.getCountryDisplayName());

        } catch (Exception e) {
            e.printStackTrace();
        }

        // An empty result from Branch falls back to the $desktop_url in params, which here is
        // DESKTOP_URL.
        sharingUrl = orDesktopUrl(new BranchShortLinkBuilder(activity)
                .setFeature("city_details")
                .setParameters(params)
                .setDefaultToLongUrl(LONG_URL)
                .getShortUrl(), params);

        Log.i(TAG, "sharingUrl -> " + sharingUrl);
    }

    private void generateListURL(ExploreContent list) {
        title = String.format(activity.getString(R.string.TRIPS_SHARE_MAIL_BODY), list.getTitle());

        JSONObject params = getUserJsonObject();

        try {
            params.put("action", "list");
            params.put("$og_title", list.getTitle());
            params.put("title", list.getTitle());
            params.put("$og_description", list.getDescription());
            params.put("canonical_name", list.getCanonicalName());
            params.put("city_name", list.getCityDisplayName());
            params.put("country_name", list.getCountryDisplayName());
            params.put("$og_image_url", list.getPhoto());
            params.put("id", list.getId());
        } catch (Exception e) {
            e.printStackTrace();
        }

        sharingUrl = orDesktopUrl(new BranchShortLinkBuilder(activity)
                .setFeature("lists")
                .setParameters(params)
                .setDefaultToLongUrl(LONG_URL)
                .getShortUrl(), params);

        Log.i(TAG, "sharingUrl -> " + sharingUrl);
    }

    /**
     * Branch gives no link while its session is not initialised (its server unreachable): the
     * link's $desktop_url goes out instead.
     */
    private static String orDesktopUrl(String url, JSONObject params) {
        return TextUtils.isEmpty(url) ? params.optString("$desktop_url", null) : url;
    }

    /**
     * Starts each link's data with $desktop_url plus the referring user's id and full name, which
     * is the first and last name joined by a space.
     */
    private JSONObject getUserJsonObject() {
        JSONObject params = new JSONObject();
        try {
            params.put("$desktop_url", ShareUtils.DESKTOP_URL);
            // If no user was loaded, currentUser is null and this line throws; the catch then
            // returns params holding only $desktop_url.
            params.put("referring_user_id", currentUser.getId());
            params.put("referring_user_name", currentUser.getFirstName() + " " + currentUser.getLastName());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return params;
    }

    private void generateTripShareURL(ExploreContent exploreContent) {
        title = String.format(activity.getString(R.string.TRIPS_SHARE_MAIL_BODY), exploreContent.getTitle());

        JSONObject params = getUserJsonObject();

        try {
            params.put("action", "trip");
            params.put("$og_title", exploreContent.getTitle());
            params.put("$og_image_url", exploreContent.getPhoto());
            params.put("$og_description", exploreContent.getDescription());
            params.put("id", exploreContent.getId());
            params.put("title", exploreContent.getTitle());
        } catch (Exception e) {
            e.printStackTrace();
        }

        sharingUrl = orDesktopUrl(new BranchShortLinkBuilder(activity)
                .setFeature("trips")
                .setParameters(params)
                .setDefaultToLongUrl(LONG_URL)
                .getShortUrl(), params);

        Log.i(TAG, "sharingUrl -> " + sharingUrl);
    }

    /**
     * Formats seven deal fields into trip_share_text in this order: origin city, destination city,
     * destination country, formatted price, duration label, departure weekday and departure date.
     * The result serves as both title and $og_title.
     */
    private void generateFlightDetailsShareURL(DealDetails deal) {
        String tripShareText = activity.getString(R.string.trip_share_text);
        String formattedShare = String.format(tripShareText, deal.getOrigin().getCityName(),
                deal.getDestination().getCityName(),
                deal.getDestination().getCountryName(),
                deal.getPrice().getFormatted(),
                deal.getLabelDuration(),
                deal.getDepartureDateDayofweek(),
                deal.getDepartureDateFormatted());

        String desc = String.format(activity.getString(R.string.flight_details_desc), deal.getPrice().getFormatted());

        title = formattedShare;
        JSONObject params = getUserJsonObject();

        try {
            params.put("action", "deal");
            params.put("$og_title", formattedShare);
            params.put("$og_description", desc);
            // Overrides the default desktop URL, so when Branch yields nothing the deal's own link
            // is shared. If getLinkUrl returns null, the key is removed, orDesktopUrl returns
            // null, and shareLink then does nothing.
            params.put("$desktop_url", deal.getShares().getLinkUrl());
            // The first destination photo becomes the preview image only when the photo list is
            // non-null and non-empty.
            if (deal.getDestination().getCityPhotos() != null && !deal.getDestination().getCityPhotos().isEmpty()) {
                params.put("$og_image_url", deal.getDestination().getCityPhotos().get(0).getDetails());
            }
            params.put("deal_id", deal.getFid());
        } catch (Exception e) {
            e.printStackTrace();

        }

        sharingUrl = orDesktopUrl(new BranchShortLinkBuilder(activity)
                .setFeature("deal")
                .setParameters(params)
                .setDefaultToLongUrl(LONG_URL)
                .getShortUrl(), params);

        Log.i(TAG, "sharingUrl -> " + sharingUrl);
    }

    /**
     * Builds the same text and link data as generateFlightDetailsShareURL, but tags it with action
     * "flight_details", deal_kind "fixed" and feature "flight details".
     */
    private void generateDealDetailsShareURL(DealDetails deal) {

        String tripShareText = activity.getString(R.string.trip_share_text);
        String formattedShare = String.format(tripShareText, deal.getOrigin().getCityName(),
                deal.getDestination().getCityName(),
                deal.getDestination().getCountryName(),
                deal.getPrice().getFormatted(),
                deal.getLabelDuration(),
                deal.getDepartureDateDayofweek(),
                deal.getDepartureDateFormatted());
        String desc = String.format(activity.getString(R.string.flight_details_desc), deal.getPrice().getFormatted());
        title = formattedShare;
        JSONObject params = getUserJsonObject();

        try {
            params.put("action", "flight_details");
            params.put("deal_kind", "fixed");
            params.put("$og_title", formattedShare);
            params.put("$og_description", desc);
            params.put("$desktop_url", deal.getShares().getLinkUrl());
            if (deal.getDestination().getCityPhotos() != null && !deal.getDestination().getCityPhotos().isEmpty()) {
                params.put("$og_image_url", deal.getDestination().getCityPhotos().get(0).getDetails());
            }
            params.put("deal_id", deal.getFid());
        } catch (Exception e) {
            e.printStackTrace();

        }

        sharingUrl = orDesktopUrl(new BranchShortLinkBuilder(activity)
                .setFeature("flight details")
                .setParameters(params)
                .setDefaultToLongUrl(LONG_URL)
                .getShortUrl(), params);


        Log.i(TAG, "sharingUrl -> " + sharingUrl);

    }


    /**
     * Does nothing while sharingUrl is null or empty, e.g. before the UserLoaded callback has run,
     * or when neither Branch nor the desktop fallback produced a link.
     */
    public void shareLink() {
        if (!TextUtils.isEmpty(sharingUrl)) {
            showOtherSharing();
        }
    }


    private void showOtherSharing() {
        Intent intent = new Intent(android.content.Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(android.content.Intent.EXTRA_TEXT, sharingUrl);
        // The probe intent carries only the link, and the empty exclude set keeps every app that
        // resolves. The text actually sent is built for each app after the user picks one.
        final List<ShareAppsAdapter.ShareAppInfo> shareAppInfos = getShareApps(activity, intent, new HashSet<String>());
        final ShareAppsAdapter shareAppsAdapter = new ShareAppsAdapter(activity, shareAppInfos, false);
        ListView listView = (ListView) activity.getLayoutInflater().inflate(R.layout.empty_list, null);
        listView.setAdapter(shareAppsAdapter);

        final MaterialDialog materialDialog = new MaterialDialog.Builder(activity)
                .customView(listView, false)
                .title(R.string.INVITE_FRIENDS_BUTTON)
                .cancelable(true)
                .build();

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                materialDialog.dismiss();

                // The adapter was built from this same list, so the clicked position indexes it
                // directly.
                final ShareAppsAdapter.ShareAppInfo shareAppInfo = shareAppInfos.get(i);
                // Facebook gets a ShareDialog holding only the link URL, without the title; every
                // other app receives an explicit ACTION_SEND.
                if (shareAppInfo.packageName.equals("com.facebook.katana")) {
                    ShareLinkContent shareContent = new ShareLinkContent.Builder()
                            .setContentUrl(Uri.parse(sharingUrl))
                            .build();

                    ShareDialog shareDialog = new ShareDialog(activity);
                    shareDialog.show(shareContent, ShareDialog.Mode.AUTOMATIC);
                } else {
                    Intent intent = new Intent(android.content.Intent.ACTION_SEND);
                    intent.setType("text/plain");
                    if (!TextUtils.isEmpty(subject)) {
                        intent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
                    }
                    // Other apps get the title, a space and the URL, e.g. "Check out Paris" and
                    // then the link.
                    intent.putExtra(android.content.Intent.EXTRA_TEXT, title + " " + sharingUrl);
                    // Pinning the package sends the intent straight to the chosen app instead of
                    // showing the system chooser again.
                    intent.setPackage(shareAppInfo.packageName);
                    activity.startActivity(intent);
                }
            }
        });

        materialDialog.show();
    }

    /**
     * Returns null when context or intent is null or when no activity resolves the intent.
     * Otherwise it returns one entry per resolving activity, with its label, package, activity
     * class name and icon, minus every entry whose package is in exclude.
     */
    @Nullable
    public static List<ShareAppsAdapter.ShareAppInfo> getShareApps(Context context, Intent intent,
                                                                   @Nullable Set<String> exclude) {
        List<ShareAppsAdapter.ShareAppInfo> shareAppInfos = null;

        if (context != null && intent != null) {
            final PackageManager manager = context.getPackageManager();
            final List<ResolveInfo> apps = manager.queryIntentActivities(intent, 0);

            if (apps != null && !apps.isEmpty()) {
                shareAppInfos = new ArrayList<>(apps.size());
                for (ResolveInfo info : apps) {
                    final String packageName = info.activityInfo.packageName;
                    final String title = info.loadLabel(manager).toString();
                    final String name = info.activityInfo.name;
                    final Drawable drawable = info.loadIcon(manager);
                    shareAppInfos.add(new ShareAppsAdapter.ShareAppInfo(title, packageName, name, drawable));
                }

                if (exclude != null && !exclude.isEmpty()) {
                    // Matches are gathered first and removed afterwards, because removing from
                    // shareAppInfos while iterating it with for-each would throw
                    // ConcurrentModificationException. Excluding a package drops all of its
                    // activities.
                    List<ShareAppsAdapter.ShareAppInfo> toRemove = new ArrayList<>();
                    for (ShareAppsAdapter.ShareAppInfo shareApp : shareAppInfos) {
                        if (exclude.contains(shareApp.packageName)) {
                            toRemove.add(shareApp);
                        }
                    }
                    if (!toRemove.isEmpty()) {
                        shareAppInfos.removeAll(toRemove);
                    }
                }
            }
        }

        return shareAppInfos;
    }

    /**
     * Builds a referral link on the messenger channel and returns it, leaving title unchanged.
     */
    public String getUserMessengerInviteURL() {
        JSONObject params = getUserJsonObject();

        sharingUrl = orDesktopUrl(new BranchShortLinkBuilder(activity)
                .setFeature("referral")
                .setParameters(params)
                .setDefaultToLongUrl(LONG_URL)
                .setChannel("messenger")
                .getShortUrl(), params);

        Log.i(TAG, "sharingUrl -> " + sharingUrl);
        return sharingUrl;
    }

    public String getUserInviteURL() {
        JSONObject params = getUserJsonObject();

        sharingUrl = orDesktopUrl(new BranchShortLinkBuilder(activity)
                .setFeature("referral")
                .setParameters(params)
                .setDefaultToLongUrl(LONG_URL)
                .getShortUrl(), params);

        // Setting the title lets a following shareLink send the invite body before the link.
        title = activity.getString(R.string.INVITE_FRIENDS_SHARE_MAIL_BODY);


        Log.i(TAG, "sharingUrl -> " + sharingUrl);
        return sharingUrl;
    }

    public static void shareToEmail(Context context, String email, String text){
        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        // The intent has no URI, so a MIME type is declared
        emailIntent.setType("text/plain");
        // EXTRA_EMAIL expects a String array of recipients, so the single address is wrapped in
        // one.
        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{email});
        emailIntent.putExtra(Intent.EXTRA_TEXT, text);

        // The chooser lets the user pick any app that handles a plain-text send, not only mail
        // clients.
        context.startActivity(Intent.createChooser(emailIntent, context.getString(R.string.send_mail)));
    }


    public static void shareToSMS(Context context, String phoneNumber, String text) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

            String defaultApplication = Telephony.Sms.getDefaultSmsPackage(context);

            Uri sms_uri = Uri.parse("smsto:" + phoneNumber);
            Intent sms_intent = new Intent(Intent.ACTION_SENDTO, sms_uri);
            sms_intent.putExtra("sms_body", text);

            // Ask the SMS app to close once the message is sent
            sms_intent.putExtra("exit_on_sent", true);

            // With no default SMS app set, the intent stays implicit and any app handling smsto
            // may take it.
            if (defaultApplication != null)
                sms_intent.setPackage(defaultApplication);

            // Starting an intent that no activity resolves would throw ActivityNotFoundException,
            // so that case is only logged.
            if (sms_intent.resolveActivity(context.getPackageManager()) != null) {
                context.startActivity(sms_intent);
            } else {
                Log.e(TAG, "Send sms panic!");
            }


        } else {
            // Before KitKat there is no default-SMS query. The legacy mms-sms type opens a
            // messaging app with the address and body, and it is started without a resolve check.
            Intent smsIntent = new Intent(Intent.ACTION_VIEW);
            smsIntent.setType("vnd.android-dir/mms-sms");
            smsIntent.putExtra("address", phoneNumber);
            smsIntent.putExtra("sms_body", text);
            context.startActivity(smsIntent);
        }
    }

}
