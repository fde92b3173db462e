/*
 * Declares an empty utility class with no fields or methods.
 */
package com.torvovik.hitlistapp.utils;

public class CurrencyUtils {
}
