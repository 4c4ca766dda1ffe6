/*
 * Declares an empty type with no fields or methods.
 */
package com.dalrador.androidnative.core.models.walkthroughs;

public class WalkthroughFeaturedEntry {
}
