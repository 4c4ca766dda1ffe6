/*
 * A check-in tied to a group and an author, with time, text, media, location and a count of
 * check-ins. It implements ContentOptionsContent through a local flag that marks whether a
 * content-options action is running; the flag starts false.
 */
package com.dalrador.androidnative.core.models;

import com.dalrador.androidnative.core.interfaces.ContentOptionsContent;
import com.dalrador.androidnative.core.interfaces.PostMedia;

public class Checkin implements ContentOptionsContent {

    public int id;
    public long timestamp;

    public Group group;

    public Membership author;

    public Checkins checkins;

    public Datetime datetime;

    public Text text;

    public PostMedia[] media;

    public Location location;

    private boolean isPerformingContentOptionsAction = false;

    @Override
    public boolean isPerformingContentOptionsAction() {
        return isPerformingContentOptionsAction;
    }

    @Override
    public void setPerformingContentOptionsAction(boolean isPerformingContentOptionsAction) {
        this.isPerformingContentOptionsAction = isPerformingContentOptionsAction;
    }

    /**
     * Inner class wrapping only the count from the nested checkins object.
     */
    public class Checkins {
        public int count;
    }

}
