/*
 * Holds public id and type strings beside two static string values.
 */
package com.torvovik.hitlistapp.models.flights;

public class ReminderDealBody {

    public static String FLIGHT_DETAIL = "flight_details";

    public static String DEAL = "deal";

    public String id;

    public String type;
}
