package com.dalrador.androidnative.base.util;

import com.dalrador.androidnative.core.classes.Endpoints;
import com.dalrador.androidnative.core.models.Announcement;
import com.dalrador.androidnative.core.models.Group;

import java.util.HashMap;
import java.util.Map;

/**
 * Static helpers only; the private constructor throws even when called by reflection.
 */
public class AnnouncementCreateUtils {

    private AnnouncementCreateUtils() {
        throw new InstantiationError("Creating instances of this class is not allowed.");
    }

    /**
     * Null, empty and whitespace-only titles are invalid, e.g. "   " fails.
     */
    public static boolean isTitleValid(String input) {
        return input != null && !input.trim().isEmpty();
    }

    public static boolean isMessageValid(String input) {
        return input != null && !input.trim().isEmpty();
    }

    /**
     * Values are not trimmed or validated here; "dalrador_immediately" is always sent as "on".
     */
    public static Map<String, Object> createRequestParamsMap(String title, String body) {
        Map<String, Object> requestParams = new HashMap<String, Object>();
        requestParams.put("title", title);
        requestParams.put("message", body);
        requestParams.put("dalrador_immediately", "on");

        return requestParams;

    }

    /**
     * A null group selects the community-wide endpoint.
     */
    public static String getCreateEndpoint(Group group) {
        String endpoint;
        if (group == null) {
            endpoint = Endpoints.Companion.createAnnouncement();
        } else {
            endpoint = Endpoints.Companion.createGroupAnnouncement(group.id);
        }

        return endpoint;
    }

    /**
     * A group's announcement is updated at its own endpoint. A null group still gives the
     * community-wide create endpoint, as there is no community-wide update endpoint.
     */
    public static String getUpdateEndpoint(Group group, Announcement announcement) {
        String endpoint;
        if (group == null) {
            endpoint = Endpoints.Companion.createAnnouncement();
        } else {
            endpoint = Endpoints.Companion.updateGroupAnnouncement(group.id, announcement.id);
        }

        return endpoint;
    }
}
