/*
 * Builds Android view intents that send most in-app navigation through https URLs on a single
 * host, and starts them from the caller's Activity or Context. Each screen has its own path
 * segment. Its arguments travel as URL query parameters named by the KEY_ constants, and model
 * objects are serialized to JSON with a Jackson ObjectMapper. Every URL-based intent is made by
 * getModernIntent, which pins it to the app's own package. The get...Intent methods return the
 * intent for the caller to launch, while the open... methods build and start it at once, some
 * asking for a result under the request-code constants.
 */
package com.torvovik.hitlistapp.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.torvovik.hitlistapp.models.Airport;
import com.torvovik.hitlistapp.models.ExploreList;
import com.torvovik.hitlistapp.models.RegistrationResponse;
import com.torvovik.hitlistapp.models.Settings;
import com.torvovik.hitlistapp.models.TargetTrip;
import com.torvovik.hitlistapp.models.explore.ExploreContent;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.android.instantapps.InstantApps;

public class ActivityHelper {

    /**
     * Request codes for startActivityForResult. The caller's onActivityResult receives the same
     * number and uses it to tell which screen returned; the helpers that pass a plain 0 cannot be
     * told apart this way.
     */
    public static final int GET_AIRPORT = 2;
    public static final int CHANGE_AIRLINES = 3;
    public static final int GET_DATE_RANGE = 4;

    /**
     * Request code used only by openAppSettings for the system app-details screen.
     */
    public static final int OPEN_APP_SETTINGS = 5;

    /**
     * Query parameter names appended to the navigation URLs. The receiving screens have to read
     * them back under exactly these strings, so renaming one changes the URL contract.
     */
    public static final String KEY_NAME = "name";
    public static final String KEY_REG = "reg";
    public static final String KEY_TYPE = "type";
    public static final String KEY_ID = "id";
    public static final String KEY_TITLE = "title";
    public static final String KEY_DESC = "description";
    public static final String KEY_KIND = "kind";
    public static final String KEY_IS_OWNER = "is_owner";
    public static final String KEY_REF_LIST_ID = "refListId";
    public static final String KEY_REF_TRIP_ID = "refTripId";
    public static final String KEY_DATA = "data";
    public static final String KEY_INVITES = "invites";
    public static final String KEY_POINTS = "points";
    public static final String KEY_AIRPORT = "airport";
    public static final String KEY_SETTINGS = "settings";
    public static final String KEY_EMPTY = "empty";
    public static final String KEY_COUNT = "count";
    public static final String KEY_FOLLOWERS = "followers";
    public static final String KEY_FOLLOWING = "following";

    /**
     * Unlike the KEY_ names, this one is an Intent extra put directly on the intent by
     * openSearchAirport, not a URL query parameter.
     */
    public static final String SHOW_CONFIRM = "show_confirm";
    /**
     * Query parameter set only by getSearchNotifShareTripIntent, carrying "true" or "false".
     */
    public static final String KEY_OPEN_SINGLE = "open_single";

    public static void openPromo(final Activity activity) {
        Intent i = getModernIntent("https://links.example/7xEc");
        // NEW_TASK together with CLEAR_TASK discards the current task's back stack, so the target
        // becomes the root screen and Back does not return to earlier screens.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(i);
    }

    /**
     * Takes a plain Context rather than an Activity; the NEW_TASK flag is what lets startActivity
     * work from a non-Activity context.
     */
    public static void openDashboard(final Context context) {
        Intent intent = getModernIntent("https://links.example/main");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    /**
     * Returns the same dashboard intent with the same task-clearing flags as openDashboard,
     * without starting it.
     */
    public static Intent getDashboardIntent() {
        Intent intent = getModernIntent("https://links.example/main");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        return intent;
    }

    public static void openTripPlanner(final Activity activity) {
        Intent intent = getModernIntent("https://links.example/plan");
        activity.startActivity(intent);
    }

    public static void openSettings(final Activity activity) {
        Intent intent = getModernIntent("https://links.example/settings");
        activity.startActivity(intent);
    }

    /**
     * Request code 0 is shared by several settings and filter screens, so a result handler cannot
     * tell these screens apart by the code alone.
     */
    public static void openSettingsCurrency(final Activity activity) {
        Intent intent = getModernIntent("https://links.example/settingsCurrency");
        activity.startActivityForResult(intent, 0);
    }

    public static void openEditProfile(final Activity activity) {
        Intent intent = getModernIntent("https://links.example/settingsEditProfile");
        activity.startActivityForResult(intent, 0);
    }

    /**
     * Convenience overload: empty is sent as "false" and no settings parameter is added.
     */
    public static void openSettingsAirlines(Activity context) {
        openSettingsAirlines(context, false, null);
    }

    public static void openSettingsAirlines(final Activity context, boolean empty, final Settings settings) {
        Uri.Builder builder = new Uri.Builder()
                .scheme("https")
                .authority("links.example")
                .path("settingsAirlines");
        // The boolean always goes on the URL as the text "true" or "false".
        builder.appendQueryParameter(KEY_EMPTY, String.valueOf(empty));
        if (settings != null) {
            try {
                // The whole Settings object is written as one JSON string and appended as a single
                // query parameter; Uri.Builder percent-encodes its braces and quotes.
                builder.appendQueryParameter(KEY_SETTINGS, new ObjectMapper().writeValueAsString(settings));
            } catch (JsonProcessingException e) {
                // A serialization failure is only printed; the screen is still launched, just
                // without the settings parameter.
                e.printStackTrace();
            }
        }
        String url = builder.toString();

        Intent intent = getModernIntent(url);
        // Started for a result so the caller can pick up changed airlines under CHANGE_AIRLINES.
        context.startActivityForResult(intent, CHANGE_AIRLINES);
    }

    public static void openSettingsNotifications(final Activity activity) {
        Intent intent = getModernIntent("https://links.example/settingsNotifications");
        activity.startActivityForResult(intent, 0);
    }

    public static void openSearchFilter(final Activity activity) {
        Intent intent = getModernIntent("https://links.example/searchFilter");
        activity.startActivityForResult(intent, 0);
    }

    public static void openDateRangePicker(final Activity activity) {
        Intent intent = getModernIntent("https://links.example/dateRangePicker");
        activity.startActivityForResult(intent, GET_DATE_RANGE);
    }

    public static void openSearchAirport(final Activity activity, final boolean secondary) {
        Intent intent = getModernIntent("https://links.example/search_airport");
        // The secondary flag rides as the SHOW_CONFIRM extra; the result comes back under
        // GET_AIRPORT.
        intent.putExtra(SHOW_CONFIRM, secondary);
        activity.startActivityForResult(intent, GET_AIRPORT);
    }

    public static void openSelectAirport(final Activity activity) {
        Intent intent = getModernIntent("https://links.example/select_airport");
        activity.startActivity(intent);
    }

    /**
     * Serializes the registration response to JSON and passes it in the reg parameter of the
     * airport selection screen.
     */
    public static void openSelectAirport(final Activity activity, final RegistrationResponse regResponse) {
        Uri.Builder builder = new Uri.Builder()
                .scheme("https")
                .authority("links.example")
                .path("select_airport");
        try {
            String regString = new ObjectMapper().writeValueAsString(regResponse);
            builder.appendQueryParameter(KEY_REG, regString);
            String url = builder.toString();
            Intent intent = getModernIntent(url);
            activity.startActivity(intent);
        } catch (JsonProcessingException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void openEmailSignUp(final Activity activity) {
        Intent intent = getModernIntent("https://links.example/emailSignup");
        activity.startActivity(intent);
    }

    public static void openEmailLogIn(final Activity activity) {
        Intent intent = getModernIntent("https://links.example/email_login");
        activity.startActivity(intent);
    }

    public static void openFriendInvites(final Context context) {
        Intent intent = getFriendInvitesIntent();
        context.startActivity(intent);
    }

    public static Intent getFriendInvitesIntent() {
        return getModernIntent("https://links.example/invite_friends");
    }

    public static void openUserProfile(final Context context, final Integer userId, final String name) {
        Intent intent = getUserProfileIntent(userId, name);
        context.startActivity(intent);
    }

    /**
     * String.valueOf on a null Integer yields the text "null", so a missing userId still produces
     * an id parameter instead of failing.
     */
    public static Intent getUserProfileIntent(final Integer userId, final String name) {
        Uri.Builder builder = new Uri.Builder()
                .scheme("https")
                .authority("links.example")
                .path("userProfile");
        builder.appendQueryParameter(ActivityHelper.KEY_ID, String.valueOf(userId));
        builder.appendQueryParameter(ActivityHelper.KEY_NAME, name);
        String url = builder.toString();
        return getModernIntent(url);
    }

    /**
     * Both counts are written as decimal text; for example, points 120 and invites 3 produce
     * points=120 and invites=3 on the URL.
     */
    public static void openMyPointsIntent(Context context, int points, int invites) {
        Uri.Builder builder = new Uri.Builder()
                .scheme("https")
                .authority("links.example")
                .path("myPoints");
        builder.appendQueryParameter(ActivityHelper.KEY_POINTS, String.valueOf(points));
        builder.appendQueryParameter(ActivityHelper.KEY_INVITES, String.valueOf(invites));
        String url = builder.toString();
        Intent intent = getModernIntent(url);
        context.startActivity(intent);
    }

    public static void openSettingsHomeAirport(final Context context, final Airport airport) {
        Uri.Builder builder = new Uri.Builder()
                .scheme("https")
                .authority("links.example")
                .path("settingsHomeAirport");
        // On a JSON failure the stack trace is printed and nothing is started.
        try {
            String airportString = new ObjectMapper().writeValueAsString(airport);
            builder.appendQueryParameter(ActivityHelper.KEY_AIRPORT, airportString);
            String url = builder.toString();
            Intent intent = getModernIntent(url);
            context.startActivity(intent);
        } catch (JsonProcessingException e) {
            e.printStackTrace();
        }
    }

    /**
     * The city id and title are always appended. The trip and list references are optional, and
     * the activity argument plays no part in building the URL.
     */
    public static Intent getCityDetailsIntent(final Activity activity, final String cityTitle, final String cityId, final String refTripId, final String refListId) {
        Uri.Builder builder = new Uri.Builder()
                .scheme("https")
                .authority("links.example")
                .path("city");
        builder.appendQueryParameter(ActivityHelper.KEY_ID, cityId);
        builder.appendQueryParameter(ActivityHelper.KEY_TITLE, cityTitle);
        // TextUtils.isEmpty is true for both null and "", so either value leaves the parameter off
        // the URL entirely.
        if (!TextUtils.isEmpty(refTripId)) {
            builder.appendQueryParameter(ActivityHelper.KEY_REF_TRIP_ID, refTripId);
        }
        if (!TextUtils.isEmpty(refListId)) {
            builder.appendQueryParameter(ActivityHelper.KEY_REF_LIST_ID, refListId);
        }
        String url = builder.toString();
        return getModernIntent(url);
    }

    public static void openCityDetails(final Activity activity, final String cityTitle, final String cityId, final String refTripId, final String refListId) {
        Intent intent = getCityDetailsIntent(activity, cityTitle, cityId, refTripId, refListId);
        activity.startActivity(intent);
    }

    /**
     * Turns a URL string into an ACTION_VIEW intent; this is the single point where every
     * URL-based navigation intent in this class is created.
     */
    private static Intent getModernIntent(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // Restricting the intent to one package means only that package's activities can resolve
        // the URL, so no browser chooser appears.
        intent.setPackage("com.hitlistapp.android");
        // Marks the intent as browsable, the category that URL-handling activities normally
        // declare in their intent filters.
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        return intent;
    }

    public static Intent getCityDealsIntent(String kind, String id, String title, String refTripId, boolean isOwner) {
        Uri.Builder builder = new Uri.Builder()
                .scheme("https")
                .authority("links.example")
                .path("cityDeals");
        // kind, id and title are appended without checks, and is_owner always follows as "true" or
        // "false"; only refTripId is optional.
        builder.appendQueryParameter(ActivityHelper.KEY_KIND, kind);
        builder.appendQueryParameter(ActivityHelper.KEY_ID, id);
        builder.appendQueryParameter(ActivityHelper.KEY_TITLE, title);
        builder.appendQueryParameter(ActivityHelper.KEY_IS_OWNER, String.valueOf(isOwner));
        if (!TextUtils.isEmpty(refTripId)) {
            builder.appendQueryParameter(ActivityHelper.KEY_REF_TRIP_ID, refTripId);
        }
        String url = builder.toString();
        return getModernIntent(url);
    }

    public static void openCityDeals(final Activity activity, String kind, String id, String title, boolean isOwner) {
        openCityDeals(activity, kind, id, title, null, isOwner);
    }

    /**
     * The battleId argument is sent as the refTripId parameter of the city deals URL.
     */
    public static void openCityDeals(final Activity activity, String kind, String id, String title, final String battleId, boolean isOwner) {
        Intent intent = getCityDealsIntent(kind, id, title, battleId, isOwner);
        activity.startActivity(intent);
    }

    /**
     * Short form that leaves out description, trip and list references, sends isOwner as false and
     * passes only the destination count.
     */
    public static void openSearchDestination(final Context context, final String kind, final String id, final String title, Integer numDestination) {
        openSearchDestination(context, kind, id, title, null, numDestination, null, null, false);
    }

    /**
     * With no destination city, the trip opens the destination search as type "trip", and its id
     * serves as both id and refTripId, e.g. id 42 gives id=42 and refTripId=42. With a city set,
     * the city deals screen opens for that city, with the trip id as refTripId.
     */
    public static void openSearchDestination(final Activity activity, TargetTrip targetTrip) {
        if (TextUtils.isEmpty(targetTrip.getDestinationCity())) {
            openSearchDestination(activity, "trip", String.valueOf(targetTrip.getId()), targetTrip.getTitle(),
                    targetTrip.getDescription(), null, String.valueOf(targetTrip.getId()), null, false);
        } else {
            openCityDeals(activity, "city", targetTrip.getDestinationCity(), targetTrip.getTitle(), String.valueOf(targetTrip.getId()), false);
        }
    }

    /**
     * Sends the list id both as id and as refListId, under type "trip".
     */
    public static void openSearchDestination(final Context context, ExploreList list) {
        openSearchDestination(context, "trip", String.valueOf(list.getId()), list.getTitle(), list.getSubtitle(), null, null, String.valueOf(list.getId()), false);
    }

    /**
     * Same as the ExploreList overload above but with type "list".
     */
    public static void openSearchDestinationList(final Context context, ExploreList list) {
        openSearchDestination(context, "list", String.valueOf(list.getId()), list.getTitle(), list.getSubtitle(), null, null, String.valueOf(list.getId()), false);
    }

    /**
     * The content id goes into refListId when isList is true and into refTripId otherwise; the
     * other reference stays null and so is left off the URL.
     */
    public static void openSearchDestination(final Context context, ExploreContent list, boolean isList) {
        openSearchDestination(context, isList ? "list" : "trip", String.valueOf(list.getId()), list.getTitle(), list.getDescription(),
                null, isList ? null : String.valueOf(list.getId()), isList ? String.valueOf(list.getId()) : null, list.getIsOwner());
    }

    /**
     * Chooses between the destination search and the city deals screen the same way as the
     * TargetTrip overload, taking the owner flag from the content.
     */
    public static void openSearchDestination(final Activity activity, ExploreContent trip) {
        if (TextUtils.isEmpty(trip.getDestinationCity())) {
            openSearchDestination(activity, trip, false);
        } else {
            openCityDeals(activity, "city", trip.getDestinationCity(), trip.getTitle(), String.valueOf(trip.getId()), trip.getIsOwner());
        }
    }

    /**
     * Returns an intent instead of starting one, choosing on the destination city as above; on the
     * search branch the trip id is passed as listID, so it appears as refListId.
     */
    public static Intent getOpenSearchDestinationIntent(final Activity activity, ExploreContent trip) {
        return (TextUtils.isEmpty(trip.getDestinationCity())) ?
                ActivityHelper.getSearchDestinationIntent("trip", String.valueOf(trip.getId()), trip.getTitle(),
                        trip.getDescription(), null, null, String.valueOf(trip.getId()), trip.getIsOwner()) :
                ActivityHelper.getCityDealsIntent("city", trip.getDestinationCity(), trip.getTitle(), String.valueOf(trip.getId()), trip.getIsOwner());
    }

    public static void openSearchDestination(final Context context, final String kind, final String id,
                                             final String title, final String desc, Integer numDestinations, final String tripID, final String listID, boolean isOwner) {
        Intent intent = getSearchDestinationIntent(kind, id, title, desc, numDestinations, tripID, listID, isOwner);
        context.startActivity(intent);
    }

    /**
     * Parameters are appended in a fixed order: type, id, title, then each optional one present.
     * For example, kind "list", id "7", title "Beach", listID "7", count 3 and isOwner false give
     * type=list&id=7&title=Beach&refListId=7&count=3&is_owner=false.
     */
    public static Intent getSearchDestinationIntent(final String kind, final String id,
                                                    final String title, final String desc, Integer numDestinations,
                                                    final String tripID, final String listID, boolean isOwner) {
        Uri.Builder builder = new Uri.Builder()
                .scheme("https")
                .authority("links.example")
                .path("destination");
        builder.appendQueryParameter(ActivityHelper.KEY_TYPE, kind);
        builder.appendQueryParameter(ActivityHelper.KEY_ID, id);
        builder.appendQueryParameter(ActivityHelper.KEY_TITLE, title);
        if (!TextUtils.isEmpty(tripID)) {
            builder.appendQueryParameter(ActivityHelper.KEY_REF_TRIP_ID, tripID);
        }
        if (!TextUtils.isEmpty(listID)) {
            builder.appendQueryParameter(ActivityHelper.KEY_REF_LIST_ID, listID);
        }
        if (!TextUtils.isEmpty(desc)) {
            builder.appendQueryParameter(ActivityHelper.KEY_DESC, desc);
        }
        // A null count leaves the parameter out, while 0 is still sent as count=0.
        if (numDestinations != null) {
            builder.appendQueryParameter(ActivityHelper.KEY_COUNT, String.valueOf(numDestinations));
        }
        builder.appendQueryParameter(ActivityHelper.KEY_IS_OWNER, String.valueOf(isOwner));
        String url = builder.toString();
        return getModernIntent(url);
    }

    /**
     * Builds a destination URL fixed to type "trip", with the trip id repeated as refTripId and
     * the open_single flag always present.
     */
    public static Intent getSearchNotifShareTripIntent(final String id, final String title,
                                                       final String desc, final boolean openSingle) {
        Uri.Builder builder = new Uri.Builder()
                .scheme("https")
                .authority("links.example")
                .path("destination");
        builder.appendQueryParameter(ActivityHelper.KEY_TYPE, "trip");
        builder.appendQueryParameter(ActivityHelper.KEY_ID, id);
        builder.appendQueryParameter(ActivityHelper.KEY_TITLE, title);
        if (!TextUtils.isEmpty(desc)) {
            builder.appendQueryParameter(ActivityHelper.KEY_DESC, desc);
        }
        builder.appendQueryParameter(ActivityHelper.KEY_REF_TRIP_ID, id);
        builder.appendQueryParameter(ActivityHelper.KEY_OPEN_SINGLE, String.valueOf(openSingle));
        String url = builder.toString();
        return getModernIntent(url);
    }

    public static void openDealDetails(final Activity activity, final String kind, final String id, final String title) {
        Intent intent = getOpenDealDetailsIntent(kind, id, title);
        activity.startActivity(intent);
    }

    public static Intent getOpenDealDetailsIntent(final String kind, final String id, final String title) {
        Uri.Builder builder = new Uri.Builder()
                .scheme("https")
                .authority("links.example")
                .path("dealDetails");
        builder.appendQueryParameter(ActivityHelper.KEY_KIND, kind);
        builder.appendQueryParameter(ActivityHelper.KEY_ID, id);
        builder.appendQueryParameter(ActivityHelper.KEY_TITLE, title);
        String url = builder.toString();
        return getModernIntent(url);
    }

    public static void openFlightDetails(final Activity activity, final String id, final String title) {
        Intent intent = getFlightDetailsIntent(id, title);
        activity.startActivity(intent);
    }

    public static Intent getFlightDetailsIntent(final String id, final String title) {
        Uri.Builder builder = new Uri.Builder()
                .scheme("https")
                .authority("links.example")
                .path("flight_details");
        builder.appendQueryParameter(ActivityHelper.KEY_ID, id);
        // The id is always sent; the title only when it is non-empty.
        if (!TextUtils.isEmpty(title)) {
            builder.appendQueryParameter(ActivityHelper.KEY_TITLE, title);
        }
        String url = builder.toString();
        return getModernIntent(url);
    }

    public static void openFriendsList(final Context context, final String title, final String id, final String data) {
        Intent intent = getFriendsList(title, id, data);
        context.startActivity(intent);
    }

    public static Intent getFriendsList(final String title, final String id, final String data) {
        Uri.Builder builder = new Uri.Builder()
                .scheme("https")
                .authority("links.example")
                .path("friendsList");
        // The title argument is sent under the type parameter, not under title.
        builder.appendQueryParameter(ActivityHelper.KEY_TYPE, title);
        builder.appendQueryParameter(ActivityHelper.KEY_ID, id);
        if (!TextUtils.isEmpty(data)) {
            builder.appendQueryParameter(ActivityHelper.KEY_DATA, data);
        }
        String url = builder.toString();
        return getModernIntent(url);
    }

    /**
     * Uses the same friends list path as getFriendsList but sends exactly one flag, followers=true
     * or following=true, never both.
     */
    public static void openFollowersList(final Context context, boolean followers) {
        Uri.Builder builder = new Uri.Builder()
                .scheme("https")
                .authority("links.example")
                .path("friendsList");
        if (followers) {
            builder.appendQueryParameter(KEY_FOLLOWERS, String.valueOf(true));
        } else {
            builder.appendQueryParameter(KEY_FOLLOWING, String.valueOf(true));
        }
        String url = builder.toString();
        context.startActivity(getModernIntent(url));
    }

    public static void openDestinationList(final Context context, final String id, final String title, final String desc) {
        Intent intent = getDestinationListIntent(id, title, desc);
        context.startActivity(intent);
    }

    /**
     * Opens the city list screen with id and title always present and the description only when
     * non-empty.
     */
    public static Intent getDestinationListIntent(final String id, final String title, final String desc) {
        Uri.Builder builder = new Uri.Builder()
                .scheme("https")
                .authority("links.example")
                .path("cities");
        builder.appendQueryParameter(ActivityHelper.KEY_ID, id);
        builder.appendQueryParameter(ActivityHelper.KEY_TITLE, title);
        if (!TextUtils.isEmpty(desc)) {
            builder.appendQueryParameter(ActivityHelper.KEY_DESC, desc);
        }
        String url = builder.toString();
        return getModernIntent(url);
    }

    public static void openAppSettings(Activity activity) {
        // On an instant app the method does nothing, so callers get no result under
        // OPEN_APP_SETTINGS in that case.
        if (!InstantApps.isInstantApp(activity)) {
            Intent intent = new Intent();
            intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            // Builds a package: URI for the app's own package, which the system app-details
            // settings screen uses to pick the app to show.
            Uri uri = Uri.fromParts("package", "com.hitlistapp.android", null);
            intent.setData(uri);
            activity.startActivityForResult(intent, OPEN_APP_SETTINGS);
        }
    }
}
