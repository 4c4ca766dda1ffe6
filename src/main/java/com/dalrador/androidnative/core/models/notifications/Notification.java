/*
 * Gson model holding the fields every notification shares: type, id, a timestamp, read state and
 * created and modified datetimes; it is abstract and implements NotificationsInterface, leaving
 * content to subclasses.
 */
package com.dalrador.androidnative.core.models.notifications;

import com.dalrador.androidnative.core.interfaces.NotificationsInterface;
import com.google.gson.annotations.SerializedName;

public abstract class Notification implements NotificationsInterface {
    public String type;
    public int id;
    public long timestamp;
    /**
     * Binds the JSON key "is_read" to this field.
     */
    @SerializedName("is_read")
    public boolean isRead;
    public Datetime datetime;


    // ------------------  GETTERS & SETTERS ------------------

    public long getTimestamp(){
        return this.timestamp;
    }

    public int getId(){
        return this.id;
    }

    // ------------------  INNER CLASSES ------------------

    public class Datetime {
        /**
         * Both created and modified carry a raw utc string and a utc_formatted display string;
         * either object is null when absent from the JSON.
         */
        public Created created;
        public Modified modified;

        public class Created {
            public String utc;
            @SerializedName("utc_formatted")
            public String utcFormatted;
        }

        public class Modified {
            public String utc;
            @SerializedName("utc_formatted")
            public String utcFormatted;
        }
    }

}
