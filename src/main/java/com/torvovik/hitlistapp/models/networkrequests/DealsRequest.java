/*
 * Request body of favourite alliance ids and carrier strings.
 */
package com.torvovik.hitlistapp.models.networkrequests;

import com.torvovik.hitlistapp.models.Settings;

import java.util.List;

public class DealsRequest {

    public List<Integer> alliances;
    public List<String> carriers;

    public DealsRequest() {
    }

    /**
     * Fills both lists from the settings getters; a null settings throws NullPointerException.
     */
    public DealsRequest(Settings settings) {
        this.alliances = settings.getFavoriteAlliances();
        this.carriers = settings.getFavoriteCarriers();
    }
}
