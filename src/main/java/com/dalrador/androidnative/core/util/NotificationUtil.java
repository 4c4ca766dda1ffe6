/*
 * Declares an empty public class with no fields or methods.
 */
package com.dalrador.androidnative.core.util;

public class NotificationUtil {
}
