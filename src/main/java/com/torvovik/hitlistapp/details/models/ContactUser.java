/*
 * Plain data holder joining a contact's ids, name, phone, email and photo to an address-book user
 * record.
 */
package com.torvovik.hitlistapp.details.models;

import com.torvovik.hitlistapp.models.user.AddressBookUser;

public class ContactUser {
    public String id;
    public String name;
    public String photoId;
    public String phoneNumber;
    public String lookupKey;
    public AddressBookUser addressBookUser;
    public String email;


}
