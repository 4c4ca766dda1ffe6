/*
 * Gson model of a marked point in a stream, with title, description, thumbnail, start time and
 * tagged-member count. It answers getContentType for stream search results and carries a busy flag
 * for content-options actions.
 */
package com.dalrador.androidnative.core.models;

import com.dalrador.androidnative.core.interfaces.ContentOptionsContent;
import com.google.gson.annotations.SerializedName;

public class StreamMarker implements ContentOptionsContent, StreamSearchResult {

    public class TaggedMembers {
        public int count;
    }

    public Stream stream;

    public int id;

    @SerializedName(value = "content_type")
    public String contentType;

    public String description;
    public String title;
    public String thumbnail;

    @SerializedName("tagged_members")
    public TaggedMembers taggedMembers;

    /**
     * Primitive int, so a missing start_time reads as 0.
     */
    @SerializedName("start_time")
    public int startTime;

    /**
     * Backing field for the two content-options overrides below; defaults to false.
     */
    private boolean mIsPerformingContentOptionsAction;

    @Override
    public boolean isPerformingContentOptionsAction() {
        return this.mIsPerformingContentOptionsAction;
    }

    @Override
    public void setPerformingContentOptionsAction(boolean isPerforming) {
        mIsPerformingContentOptionsAction = isPerforming;
    }

    @Override
    public String getContentType() {
        return contentType;
    }
}
