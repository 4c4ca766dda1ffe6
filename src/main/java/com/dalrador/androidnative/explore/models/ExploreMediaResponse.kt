/*
 * A paged reply whose list of PostMedia sits in data, which stays null until something sets it.
 */
package com.dalrador.androidnative.explore.models

import com.dalrador.androidnative.core.interfaces.PostMedia
import com.dalrador.androidnative.core.models.responses.BasePaginatedResponse

class ExploreMediaResponse : BasePaginatedResponse() {
    @JvmField
    var data: List<PostMedia>? = null
}
