/*
 * A marker interface with no members for implementers to provide.
 */
package com.torvovik.hitlistapp.components;

public interface TabController {
}
