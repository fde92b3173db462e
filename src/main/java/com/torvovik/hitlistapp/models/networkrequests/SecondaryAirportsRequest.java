/*
 * Wraps a list of strings under the secondary_airports field name.
 */
package com.torvovik.hitlistapp.models.networkrequests;

import java.util.List;

public class SecondaryAirportsRequest {

    public List<String> secondary_airports;

}
