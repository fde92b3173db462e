/*
 * Declares a class with no fields or methods.
 */
package com.torvovik.hitlistapp.login.adapters;

public class EmptyAdapter {
}
