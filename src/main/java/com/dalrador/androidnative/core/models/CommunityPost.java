/*
 * Post subtype with no fields or methods of its own; it differs from Post only in its class.
 */
package com.dalrador.androidnative.core.models;

public class CommunityPost extends Post {
}
