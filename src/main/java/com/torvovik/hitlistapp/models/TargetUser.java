package com.torvovik.hitlistapp.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * The user a notification is about. The app reads nothing from it.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class TargetUser {
}
