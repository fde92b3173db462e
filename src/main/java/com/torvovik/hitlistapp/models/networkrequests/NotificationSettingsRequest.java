package com.torvovik.hitlistapp.models.networkrequests;

/**
 * Body type of one setNotificationSettings overload, which the app never calls.
 */
public class NotificationSettingsRequest {

}
