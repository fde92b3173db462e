/*
 * A plain holder for a list of email strings, with no JSON annotations.
 */
package com.torvovik.hitlistapp.models.networkrequests;

import java.util.List;

public class AddressBookFriendRequest {
    public List<String> emails;
}
