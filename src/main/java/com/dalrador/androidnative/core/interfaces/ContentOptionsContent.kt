/*
 * Lets a content item flag whether a content-options action is running.
 */
package com.dalrador.androidnative.core.interfaces

interface ContentOptionsContent {

    var isPerformingContentOptionsAction: Boolean
}
