/*
 * Groups notification settings under a title, keyed by setting name, and lets callers switch every
 * push or email flag at once. A section is built either from a generic map, where the title comes
 * as a separate argument, or from a JSONObject. In the JSONObject case, each key other than
 * "title" is parsed into a NotificationSetting through the shared Gson instance. equals compares
 * titles first, then checks each of this section's settings against the other's by label and
 * flags.
 */
package com.dalrador.androidnative.core.models;

import com.dalrador.androidnative.core.Dalrador;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationSection {

    public String title;
    public Map<String, NotificationSetting> notificationSettings;

    /**
     * Copies every entry except the "title" key, so a "title" entry in the map is ignored in
     * favour of the argument. Keys must be Strings and values NotificationSetting instances, or
     * the casts throw ClassCastException.
     */
    public NotificationSection(Map<String, Object> section, String title) {

        notificationSettings = new HashMap<>();

        for (Map.Entry entry : section.entrySet()) {
            if (!((String)entry.getKey()).equals("title")) {
                notificationSettings.put((String) entry.getKey(), (NotificationSetting) entry.getValue());
            }
        }

        this.title = title;

    }

    /**
     * The title is read from the "title" key while settings come from the other keys. If the JSON
     * has no "title" key, title stays null.
     */
    public NotificationSection(JSONObject jsonObject) {

        notificationSettings = new HashMap<>();

        Iterator<String> keys = jsonObject.keys();

        try {
            while (keys.hasNext()) {
                String key = keys.next();
                if (!key.equals("title")) {
                    // get(key).toString() yields the nested object's JSON text. For example,
                    // {"push":true,"label":"Likes"} gives a setting with push=true and email left
                    // null.
                    NotificationSetting notificationSetting = Dalrador.mGson.fromJson(jsonObject.get(key).toString(), NotificationSetting.class);
                    notificationSettings.put(key, notificationSetting);
                }
                else {
                    // Stores the string form of the title value, so a non-string JSON value is
                    // stringified rather than rejected.
                    title = jsonObject.get("title").toString();
                }
            }

        } catch (JSONException e) {
            // A JSONException ends parsing early. Settings read before it stay in the map, and the
            // constructor still returns normally.
            e.printStackTrace();
        }

    }

    /**
     * Null push values stay null, so this never adds a push flag to a setting that had none.
     */
    public void setAllPush(boolean setOn) {
        for (Map.Entry<String, NotificationSetting> entry : notificationSettings.entrySet()) {
            if (entry.getValue().push != null) {
                entry.getValue().push = setOn;
            }
        }
    }

    /**
     * Works like setAllPush, but on the email flag.
     */
    public void setAllEmail(boolean setOn) {
        for (Map.Entry<String, NotificationSetting> entry : notificationSettings.entrySet()) {
            if (entry.getValue().email != null) {
                entry.getValue().email = setOn;
            }
        }
    }

    /**
     * Returns false when any of this section's keys is missing from otherSettings, or when its
     * label or a flag differs. Keys present only in otherSettings are never checked, so a section
     * whose settings are a subset of another's can compare equal one way but not the other.
     */
    private boolean compareNotificationSettings(Map<String, NotificationSetting> otherSettings) {

        Map<String, NotificationSetting> mySettings = this.notificationSettings;

        for (Map.Entry<String, NotificationSetting> entry : mySettings.entrySet()) {

            NotificationSetting mine = entry.getValue();
            NotificationSetting theirs = otherSettings.get(entry.getKey());

            if (theirs == null) return false;

            // mine.label must be non-null here. The constructors of NotificationSetting default it
            // to "".
            if (!mine.label.equals(theirs.label)) return false;

            // Flags are compared only when both sides are set. For example, mine.push=true with
            // theirs.push=null passes, while mine.push=true with theirs.push=false returns false.
            if (mine.push != null && theirs.push != null && mine.push != theirs.push) return false;
            if (mine.email != null && theirs.email != null && mine.email != theirs.email) return false;

        }

        return true;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        NotificationSection that = (NotificationSection) o;

        // compareNotificationSettings runs only once the titles match.
        return title.equals(that.title) && compareNotificationSettings(that.notificationSettings);
    }

    @Override
    public int hashCode() {

        // Hashes only the title, since equals tolerates extra keys and null flags in the settings.
        return Objects.hash(title);
    }
}
