/*
 * Declares the backend's HTTP endpoints as a Retrofit service interface. Retrofit builds the
 * implementation, and each method only returns a Call that the caller must execute or enqueue.
 * Every path is relative and none starts with a slash, so each one resolves under URL_BASE's
 * versioned path. Most calls send a session key in the Authorization header. The airport lookups
 * and the plain register, login, email-check and password-reset calls send no key. Form endpoints
 * send @Field values, and the others send query parameters or bodies serialized by Retrofit's
 * configured converter.
 */
package com.torvovik.hitlistapp.utils.net;

import com.torvovik.hitlistapp.models.Airport;
import com.torvovik.hitlistapp.models.AppNotificationResponse;
import com.torvovik.hitlistapp.models.CarriersResponse;
import com.torvovik.hitlistapp.models.Currency;
import com.torvovik.hitlistapp.models.DealsCityResponse;
import com.torvovik.hitlistapp.models.NearbyAirport;
import com.torvovik.hitlistapp.models.RegistrationResponse;
import com.torvovik.hitlistapp.models.ScoreTableResponse;
import com.torvovik.hitlistapp.models.SearchResult;
import com.torvovik.hitlistapp.models.Settings;
import com.torvovik.hitlistapp.models.User;
import com.torvovik.hitlistapp.models.city.CitiesExploreResponse;
import com.torvovik.hitlistapp.models.city.CitiesResponse;
import com.torvovik.hitlistapp.models.city.City;
import com.torvovik.hitlistapp.models.city.CityDeals;
import com.torvovik.hitlistapp.models.city.CitySearch;
import com.torvovik.hitlistapp.models.city.HotelResponse;
import com.torvovik.hitlistapp.models.city.UserCityDetails;
import com.torvovik.hitlistapp.models.explore.ExploreContent;
import com.torvovik.hitlistapp.models.explore.ExploreResponse;
import com.torvovik.hitlistapp.models.explore.Section;
import com.torvovik.hitlistapp.models.flights.Alliance;
import com.torvovik.hitlistapp.models.flights.Carrier;
import com.torvovik.hitlistapp.models.flights.DealDetails;
import com.torvovik.hitlistapp.models.flights.DealLegResponse;
import com.torvovik.hitlistapp.models.flights.ReminderDealBody;
import com.torvovik.hitlistapp.models.networkrequests.AddressBookFriendRequest;
import com.torvovik.hitlistapp.models.networkrequests.AddressBookFriendResponse;
import com.torvovik.hitlistapp.models.networkrequests.NotificationSettingsRequest;
import com.torvovik.hitlistapp.models.networkrequests.RegisterLogin;
import com.torvovik.hitlistapp.models.networkrequests.SecondaryAirportsRequest;
import com.torvovik.hitlistapp.models.networkrequests.TripRequestBody;
import com.torvovik.hitlistapp.models.user.NotificationSetting;
import com.torvovik.hitlistapp.models.user.UserProfileStats;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public interface API {

    /**
     * Header name used by some methods; the literal "Authorization" written in other methods names
     * the same header.
     */
    String AUTHORIZATION = "Authorization";
    /**
     * Ends in a slash, which Retrofit requires of a base URL. Changing the version segment moves
     * every endpoint at once.
     */
    String URL_BASE = "https://service.example/api/7/";

    //region AUTHENTICATION
    //region converise
    @FormUrlEncoded
    @POST("register/convert/email/")
    Call<RegistrationResponse> convertDefferedToEmail(@Header("Authorization") String key, @Field("email") String email, @Field("password1") String pass1, @Field("password2") String pass2, @Field("first_name") String name, @Field("invited_by") String invitedBy);

    /**
     * Follows the same pattern as the email conversion above: the existing key goes in the header,
     * and only the provider's access token goes in the form body.
     */
    @FormUrlEncoded
    @POST("register/convert/facebook/")
    Call<RegistrationResponse> convertDefferedToFacebook(@Header("Authorization") String key, @Field("access_token") String fbToken);

    @FormUrlEncoded
    @POST("register/convert/google/")
    Call<RegistrationResponse> convertDefferedToGoogle(@Header("Authorization") String key, @Field("access_token") String googleToken);
    //endregion

    //region add account
    @FormUrlEncoded
    @POST("facebook/add/")
    Call<RegistrationResponse> addFacebookToAccount(@Header(AUTHORIZATION) String key, @Field("access_token") String fbToken);

    /**
     * Differs from convertDefferedToGoogle only in path; both post the same access_token field
     * with the key header.
     */
    @FormUrlEncoded
    @POST("google/add/")
    Call<RegistrationResponse> addGoogleToAccount(@Header(AUTHORIZATION) String key, @Field("access_token") String googleToken);
    //endregion

    //region ANONYMOUS

    @FormUrlEncoded
    @POST("register/deferred/")
    Call<RegistrationResponse> registerAnon(@Field("airport") String airport, @Field("invited_by") String invitedBy);

    //endregion

    //region EMAIL

    @FormUrlEncoded
    @POST("register/email/")
    Call<RegistrationResponse> registerWithEmail(@Field("email") String email, @Field("password1") String password1,
                                                 @Field("password2") String password2, @Field("first_name") String first_name, @Field("invited_by") String invited_by);

    /**
     * Not form-encoded. RegisterLogin is sent as the request body through the converter, unlike
     * registerWithEmail, which sends form fields.
     */
    @POST("login/email/")
    Call<RegistrationResponse> logInToEmail(@Body RegisterLogin body);

    /**
     * Returns the raw ResponseBody, so the caller reads the status code or the text itself;
     * nothing is parsed into a model.
     */
    @FormUrlEncoded
    @POST("register/email/check/")
    Call<ResponseBody> checkIfEmailUsed(@Field("email") String email);

    //endregion
    //region FACEBOOK

    @POST("login/facebook/")
    Call<RegistrationResponse> registerOrLogInToFacebook(@Body RegisterLogin body);

    //endregion

    //region GOOGLE
    //debug
    @POST("login/google/")
    Call<ResponseBody> registerOrLogInToGoogleDEBUG(@Body RegisterLogin body);

    /**
     * Posts with no body, only the key header.
     */
    @POST("debug/push/send")
    Call<ResponseBody> DEBUGSENDPUSH(@Header(AUTHORIZATION) String key);

    /**
     * Shares login/google/ with registerOrLogInToGoogleDEBUG. This method parses the reply into
     * RegistrationResponse, while the other leaves it raw.
     */
    @POST("login/google/")
    Call<RegistrationResponse> registerOrLogInToGoogle(@Body RegisterLogin body);
    //endregion

    @FormUrlEncoded
    @POST("login/email/forgot_password/")
    Call<ResponseBody> sendForgotPasswordReset(@Field("email") String email);



    //endregion

    //region REQUESTS
    //region CITIES
    @GET("cities/")
    Call<DealsCityResponse> getCitiesFromList(@Header("Authorization") String authorizationHeader, @Query("list") String list, @Query("offset") String offset);

    /**
     * Retrofit leaves out a query parameter whose value is null, so a null offset requests the URL
     * without it.
     */
    @GET("deals/for/{cityId}/")
    Call<CityDeals> getCityDeals(@Header("Authorization") String authorizationHeader, @Path("cityId") String cityId, @Query("offset") String offset);

    /**
     * Overload for the same path with extra filters. The map is declared encoded, so its keys and
     * values go into the URL as given, and the caller must percent-encode them first; a space, for
     * example, must already arrive as %20.
     */
    @GET("deals/for/{cityId}/")
    Call<CityDeals> getCityDeals(@Header("Authorization") String authorizationHeader, @Path("cityId") String cityId,
                                        @Query("offset") String offset, @Query("list") String listName, @QueryMap(encoded = true) Map<String, String> filters);

    /**
     * A null trip or list drops that parameter from the query string.
     */
    @GET("cities/{cityId}/")
    Call<City> getCityDetails(@Header("Authorization") String authorizationHeader, @Path("cityId") String cityId, @Query("trip") String trip, @Query("list") String list);

    /**
     * Retrofit ignores annotation order; the form body carries only canonical_name.
     */
    @POST("cities/promote/")
    @FormUrlEncoded
    Call<ResponseBody> promoteCity(@Header("Authorization") String authorizationHeader, @Field("canonical_name") String cityCanonicalName);

    //endregion

    //region CARRIERS
    @GET("carriers/all/")
    Call<List<Carrier>> getAllCarriers(@Header("Authorization") String authorizationHeader);

    /**
     * Separate from getAllCarriers: this path is parsed into a CarriersResponse wrapper, not a
     * bare list.
     */
    @GET("carriers/")
    Call<CarriersResponse> getCarriers(@Header("Authorization") String authorizationHeader);

    //endregion

    //region REMIND

    @POST("me/reminder/")
    Call<ResponseBody> remindMeAboutDeal(@Header(AUTHORIZATION) String key, @Body ReminderDealBody bodyData);

    //endregion

    //region DEALS

    @GET("deals/")
    Call<DealsCityResponse> getMyDeals(@Header("Authorization") String authorizationHeader, @Query("offset") String offset, @QueryMap(encoded = true) Map<String, String> filters);

    /**
     * The filters map here and in the overloads below follows the same encoded rule as
     * getCityDeals.
     */
    @GET("deals/all/")
    Call<DealsCityResponse> getAllDeals(@Header("Authorization") String authorizationHeader, @Query("offset") String offset, @QueryMap(encoded = true) Map<String, String> filters);

    @GET("deals/all/")
    Call<DealsCityResponse> getAllDealsForList(@Header("Authorization") String authorizationHeader, @Query("list") String list, @Query("offset") String offset, @QueryMap(encoded = true) Map<String, String> filters);

    /**
     * Three overloads share this name and path, and Java picks one by argument count. This one
     * sends cityId, while the next two send country, continent, list and trip.
     */
    @GET("deals/all/")
    Call<DealsCityResponse> getAllDealsByDestination(@Header("Authorization") String authorizationHeader, @Query("cityId") String id, @Query("offset") String offset, @QueryMap(encoded = true) Map<String, String> filters);

    @GET("deals/all/")
    Call<DealsCityResponse> getAllDealsByDestination(@Header("Authorization") String authorizationHeader, @Query("country") String countryName, @Query("continent") String continentName, @Query("list") String listName, @Query("trip") String tripID, @Query("offset") String offset);

    /**
     * Adds the encoded filter map to the previous overload's parameters. A null country or
     * continent is omitted from the query.
     */
    @GET("deals/all/")
    Call<DealsCityResponse> getAllDealsByDestination(@Header("Authorization") String authorizationHeader, @Query("country") String countryName, @Query("continent") String continentName, @Query("list") String listName, @Query("trip") String tripID, @Query("offset") String offset, @QueryMap(encoded = true) Map<String, String> filters);

    /**
     * Same deals/all/ path as above, but the reply is parsed into CityDeals instead of
     * DealsCityResponse.
     */
    @GET("deals/all/")
    Call<CityDeals> getAllDealsForCountry(@Header("Authorization") String authorizationHeader, @Query("country") String countryName);

    @GET("deals/all/")
    Call<CityDeals> getAllDealsForContinent(@Header("Authorization") String authorizationHeader, @Query("continent") String continentName);

    /**
     * kind fills the first path segment, so one method reaches several deal kinds. Retrofit
     * encodes path values by default, so an id containing a slash does not add an extra segment.
     */
    @GET("deals/{kind}/{dealsId}")
    Call<DealDetails> getDealDetails(@Header("Authorization") String authorizationHeader, @Path("kind") String kind, @Path("dealsId") String id);

    @GET("deals/fixed/{dealsId}/all/")
    Call<DealLegResponse> getListOfSubDeals(@Header("Authorization") String authorizationHeader, @Path("dealsId") String id);

    @GET("cities/{cityId}/hotels")
    Call<HotelResponse> getCityHotels(@Header("Authorization") String authorizationHeader, @Path("cityId") String id);

    //endregion -Deals

    //region ALLIANCE
    @GET("alliances/")
    Call<List<Alliance>> getAlliances(@Header("Authorization") String authorizationHeader);
    //endregion

    //region SEARCH

    @GET("cities/search/sample")
    Call<CitySearch> getCitiesSearchSample(@Header("Authorization") String authorizationHeader);

    @GET("cities/search")
    Call<CitySearch> getCitiesSearchResult(@Header("Authorization") String authorizationHeader, @Query("q") String queryString);

    //endregion

    //region PROFILE

    @GET("me/")
    Call<User> getProfile(@Header("Authorization") String authorizationHeader);

    /**
     * Retrofit writes the Integer id's decimal form into the path. A null id makes Retrofit throw
     * while building the request, because path values must not be null.
     */
    @GET("profile/{id}/")
    Call<User> getUserProfile(@Header("Authorization") String authorizationHeader, @Path("id") Integer id);

    /**
     * Three methods share this path and these parameters and differ only in the model the reply is
     * parsed into; choose by the model the caller needs.
     */
    @GET("profile/{id}/cities/")
    Call<CitiesResponse> getUserCities(@Header("Authorization") String authorizationHeader, @Path("id") Integer id, @Query("user_status") String status, @Query("offset") String offset, @Query("limit") Integer limit);

    @GET("profile/{id}/cities/")
    Call<DealsCityResponse> getAllUserCities(@Header("Authorization") String authorizationHeader, @Path("id") Integer id, @Query("user_status") String status, @Query("offset") String offset, @Query("limit") Integer limit);

    @GET("profile/{id}/cities/")
    Call<CitiesExploreResponse> getUserCitiesItems(@Header("Authorization") String authorizationHeader, @Path("id") Integer id, @Query("user_status") String status, @Query("offset") String offset, @Query("limit") Integer limit);

    /**
     * ranks is a primitive int, so unlike the String parameters it is always sent and cannot be
     * omitted.
     */
    @GET("me/points/")
    Call<ScoreTableResponse> getScoreTable(@Header("Authorization") String authorizationHeader, @Query("ranks") int ranks);

    @GET("me/scores/")
    Call<UserProfileStats> getMyScores(@Header("Authorization") String authorizationHeader);

    @GET("profile/{id}/scores/")
    Call<UserProfileStats> getUserScores(@Header("Authorization") String authorizationHeader, @Path("id") Integer id);

    /**
     * been_there is an Integer form field. A null value drops it from the form, so only status is
     * sent.
     */
    @FormUrlEncoded
    @POST("cities/{cityId}/user/")
    Call<ResponseBody> updateUserCityDetails(@Header("Authorization") String authorizationHeader, @Path("cityId") String id, @Field("status") String status, @Field("been_there") Integer has_been_there);

    //endregion
    //region USER ACTIONS
    //1. Follow user
    @POST("profile/{id}/?action=follow")
    Call<ResponseBody> followUser(@Header("Authorization") String authorizationHeader, @Path("id") String id);

    /**
     * Form version of following. It posts to profile/{id} with no trailing slash and puts action
     * in the body, not the query string, so the caller supplies the action text.
     */
    @FormUrlEncoded
    @POST("profile/{id}")
    Call<ResponseBody> followUser(@Header("Authorization") String authorizationHeader, @Path("id") Integer id, @Field("action") String action);


    /**
     * The query part written in the annotation's path is sent as is, after the encoded id segment.
     */
    @POST("profile/{id}/?action=unfollow")
    Call<ResponseBody> unfollowUser(@Header("Authorization") String authorizationHeader, @Path("id") String id);


    //endregion

    //region ME - FRIENDS
    @GET("me/friends/find/facebook/")
    Call<AddressBookFriendResponse> getFacebookFriends(@Header("Authorization") String authorizationHeader);

    /**
     * Posts the address-book request as a body and reads back the same response type as the
     * following and follower lists.
     */
    @POST("me/friends/find/addressbook/")
    Call<AddressBookFriendResponse> getAddressBookFriends(@Header("Authorization") String authorizationHeader, @Body AddressBookFriendRequest body);

    //Following
    @GET("me/friends/list/following")
    Call<AddressBookFriendResponse> getMyFollowing(@Header("Authorization") String authorizationHeader, @Query("offset") String offset);

    //Followers
    @GET("me/friends/list/followers")
    Call<AddressBookFriendResponse> getMyFollowers(@Header("Authorization") String authorizationHeader, @Query("offset") String offset);
    //endregion

    //region NOTIFICATIONS
    @GET("me/notifications/")
    Call<AppNotificationResponse> getNotifications(@Header(AUTHORIZATION) String key, @Query("offset") String page);

    /**
     * Reads settings as a bare list. The three setNotificationSettings overloads write them as a
     * request object, a list, or form fields.
     */
    @GET("me/settings/notifications/")
    Call<List<NotificationSetting>> getNotificationSettings(@Header("Authorization") String authorizationHeader);

    @POST("me/settings/notifications/")
    Call<ResponseBody> setNotificationSettings(@Header("Authorization") String authorizationHeader, @Body NotificationSettingsRequest bodyData);

    @POST("me/settings/notifications/")
    Call<ResponseBody> setNotificationSettings(@Header("Authorization") String authorizationHeader, @Body List<NotificationSetting> bodyData);

    /**
     * Each map entry becomes one form field, with its Boolean written as true or false. A null key
     * or value makes Retrofit throw.
     */
    @FormUrlEncoded
    @POST("me/settings/notifications/")
    Call<ResponseBody> setNotificationSettings(@Header("Authorization") String authorizationHeader, @FieldMap HashMap<String, Boolean> settingsMap);

    //endregion

    //region Trips

    @GET("trips/")
    Call<List<ExploreContent>> getMyTrips(@Header(AUTHORIZATION) String key, @Query("context") String context);

    @GET("trips/{id}")
    Call<ExploreContent> getSingleTripData(@Header(AUTHORIZATION) String key, @Path("id") String index);

    @POST("trips/{id}/?action=follow")
    Call<ResponseBody> followTrip(@Header(AUTHORIZATION) String key, @Path("id") String index);

    /**
     * Like the form overload of followUser: action goes in the body, and the path has no trailing
     * slash.
     */
    @FormUrlEncoded
    @POST("trips/{id}")
    Call<ResponseBody> followTrip(@Header(AUTHORIZATION) String key, @Path("id") String index, @Field("action") String action);

    @POST("trips/{id}/?action=unfollow")
    Call<ResponseBody> unfollowTrip(@Header(AUTHORIZATION) String key, @Path("id") String index);

    /**
     * Uses the DELETE method with only the key header and the path id.
     */
    @DELETE("trips/{id}")
    Call<ResponseBody> deleteTrip(@Header(AUTHORIZATION) String key, @Path("id") String index);

    /**
     * The reply is left as a raw ResponseBody and is not parsed into a model.
     */
    @POST("trips/")
    Call<ResponseBody> createTrip(@Header("Authorization") String authorizationHeader, @Body TripRequestBody body);

    @GET("trips/{id}/destinations/")
    Call<DealsCityResponse> getTripDestinations(@Header("Authorization") String authorizationHeader, @Path("id") String trip_id, @Query("offset") String offset);

    /**
     * city takes a canonical city name, the same kind of value that promoteCity sends.
     */
    @GET("trips/{id}/flights/")
    Call<CityDeals> getTripFlights(@Header("Authorization") String authorizationHeader, @Path("id") String trip_id, @Query("city") String canonical_city_name, @Query("offset") String offset);

    /**
     * Two overloads, one for the first page and one for a given offset. The one-argument form
     * sends the same request as passing a null offset, because Retrofit leaves the null out.
     */
    @GET("trips/{id}/followers")
    Call<AddressBookFriendResponse> getSingleTripFollowers(@Header("Authorization") String authorizationHeader, @Path("id") String trip_id);

    @GET("trips/{id}/followers")
    Call<AddressBookFriendResponse> getSingleTripFollowers(@Header("Authorization") String authorizationHeader, @Path("id") String trip_id, @Query("offset") String offset);

    //endregion

    //region Lists

    @GET("lists/")
    Call<List<ExploreContent>> getMyLists(@Header(AUTHORIZATION) String key);


    @GET("lists/{id}")
    Call<ExploreContent> getSingleListData(@Header(AUTHORIZATION) String key, @Path("id") String index);
    //endregion

    //region GENERAL
    @GET("loggedout/")
    Call<ResponseBody> logout(@Header(AUTHORIZATION) String key);


    /**
     * The query text is URL-encoded by Retrofit because the parameter is not marked encoded.
     */
    @GET("search")
    Call<List<SearchResult>> getSearchQuery(@Header(AUTHORIZATION) String key, @Query("q") String query);

    @GET("search/sample")
    Call<List<SearchResult>> getSearchSample(@Header(AUTHORIZATION) String key);



    //endregion

    //region AIRPORTS

    @GET("airports")
    Call<List<Airport>> getAllAirports();

    /**
     * Uses the same model as getPopularCurrencies; the two differ only by path.
     */
    @GET("currencies/all")
    Call<List<Currency>> getAllCurrencies(@Header(AUTHORIZATION) String key);

    @GET("currencies")
    Call<List<Currency>> getPopularCurrencies(@Header(AUTHORIZATION) String key);

    /**
     * lat and lon are primitive doubles written in Java's default string form, so 52.5 is sent as
     * 52.5, and both are always present.
     */
    @GET("airports/near")
    Call<List<Airport>> getNearbyAirports(@Query("lat") double lat, @Query("lon") double lon);

    /**
     * Airport lookups send no header, so they need no session key.
     */
    @GET("airports/search")
    Call<List<Airport>> searchAirports(@Query("q") String query);

    //endregion

    //region SETTINGS

    @GET("me/settings/")
    Call<Settings> getSettings(@Header(AUTHORIZATION) String key);

    /**
     * Posts the whole Settings object and reads a Settings back. The next three methods post to
     * the same path with one setting each.
     */
    @POST("me/settings/")
    Call<Settings> saveSettings(@Header(AUTHORIZATION) String key, @Body Settings bodyData);

    @FormUrlEncoded
    @POST("me/settings/")
    Call<ResponseBody> saveSettingsCurrency(@Header(AUTHORIZATION) String key, @Field("currency") String currency);

    @FormUrlEncoded
    @POST("me/settings/")
    Call<ResponseBody> saveSettingsAirport(@Header(AUTHORIZATION) String key, @Field("airport") String airport);

    /**
     * Body version of a single-setting update, unlike the currency and airport form calls.
     */
    @POST("me/settings/")
    Call<ResponseBody> saveSettingsSecondaryAirports(@Header(AUTHORIZATION) String key, @Body SecondaryAirportsRequest bodyData);

    /**
     * Secondary airports are read from their own path, but they are written through me/settings/
     * by saveSettingsSecondaryAirports.
     */
    @GET("me/airport/secondary/")
    Call<List<NearbyAirport>> getSecondaryAirports(@Header(AUTHORIZATION) String key);

    //endregion

    //region PUSH
    @FormUrlEncoded
    @POST("me/pushtoken/")
    Call<ResponseBody> updatePushToken(@Header(AUTHORIZATION) String key, @Field("platform") String platform, @Field("push_token") String push_token , @Field("app_id") String app_id);


    //endregion

    //region EXPLORE

    @GET("explore/sections/{pagination}")
    Call<ExploreResponse> getExploreSections(@Header(AUTHORIZATION) String key, @Path("pagination") String pagination);

    /**
     * Singular section path: returns one Section, where getExploreSections returns an
     * ExploreResponse. pagination is a path segment rather than a query parameter, so it must not
     * be null.
     */
    @GET("explore/section/{pagination}")
    Call<Section> getMoreExploreSection(@Header(AUTHORIZATION) String key, @Path("pagination") String pagination);

    //endregion

    //region CITIES DEVELOP DISCOVER
    @GET("cities/{cityId}/user")
    Call<UserCityDetails> getCityUserDetails(@Header(AUTHORIZATION) String key, @Path("cityId") String cityId);

    /**
     * These overloads mirror getSingleTripFollowers: omit offset for the first page or pass it for
     * later ones.
     */
    @GET("cities/{cityId}/friends/sample/")
    Call<AddressBookFriendResponse> getCityFriends(@Header(AUTHORIZATION) String key, @Path("cityId") String cityId);

    @GET("cities/{cityId}/friends/sample/")
    Call<AddressBookFriendResponse> getCityFriends(@Header(AUTHORIZATION) String key, @Path("cityId") String cityId, @Query("offset") String offset);
    //endregion

    //region DEBUG
    @GET("me/scores/")
    Call<ResponseBody> getMyScoresCRASHDEBUG(@Header(AUTHORIZATION) String key);

    //endregion

}
