/*
 * A list of comments with a count and its own paginator of next and previous flags and a page
 * count, instead of the BasePaginatedResponse fields.
 */
package com.dalrador.androidnative.base.models.responses;

import com.dalrador.androidnative.core.models.ContentComment;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ContentCommentResponse {

    /**
     * Boxed, so a missing count stays null instead of zero.
     */
    public Integer count;
    public List<ContentComment> data;

    public Paginator paginator;

    public class Paginator {

        @SerializedName("has_next")
        public boolean hasNext;

        @SerializedName("has_previous")
        public boolean hasPrevious;

        @SerializedName("num_pages")
        public Integer numPages = 1;

    }

}
