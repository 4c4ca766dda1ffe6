/*
 * Builds event-related requests against the app context from Dalrador and hands each response to
 * the caller's handler; the class is a lazily created singleton. Reads use GET with query maps,
 * while attend, invitation and share actions use POST with no parameters. A groupId of -1
 * throughout means the event is not inside a group and selects the non-group endpoint. Methods
 * that find nothing to request return early without touching the handler, so callers must not
 * count on a callback.
 */
package com.dalrador.androidnative.base.repositories;

import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.classes.Endpoints;
import com.dalrador.androidnative.core.models.Event;
import com.dalrador.androidnative.core.models.Group;
import com.dalrador.androidnative.core.repositories.BaseRepository;
import com.dalrador.androidnative.core.request.CustomHttpResponseHandler;
import com.dalrador.androidnative.core.request.Request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class EventsRepository extends BaseRepository {

    private static EventsRepository mInstance;

    public static EventsRepository getInstance() {
        if (mInstance == null) {
            mInstance = new EventsRepository();
        }

        return mInstance;
    }

    public void getEventDetails(int eventId, int groupId, boolean isMemberEvent, CustomHttpResponseHandler handler) {
        // Set the endpoint, based on if this is our event, some other member's event or a group event.
        String endpoint = "";
        // Any groupId other than -1 picks the group endpoint, whatever isMemberEvent says; e.g.
        // groupId 5 and eventId 9 ask for event 9 inside group 5.
        if (groupId != -1) {
            endpoint = Endpoints.Companion.getGroupEventDetails(groupId, eventId);
        } else if (isMemberEvent) {
            endpoint = Endpoints.Companion.getEventDetails(eventId);
        } else {
            endpoint = Endpoints.Companion.getEventDetails(eventId);
        }

        Request.get(Dalrador.getAppContext(), endpoint, null, handler);
    }

    public void getRelatedEvents(final Event event, final int maxEvents,
                                 CustomHttpResponseHandler handler) {
        // Shorthand for the first page.
        getRelatedEvents(event, maxEvents, 1, handler);
    }

    public void getRelatedEvents(final Event event, final int maxEvents, int page,
                                 CustomHttpResponseHandler handler) {
        // Passes a null group; the five-argument form picks its endpoint from event.group, not
        // from that argument.
        getRelatedEvents(event, maxEvents, page, handler, null);
    }

    public void getRelatedEvents(final Event event, final int maxEvents, int page,
                                 CustomHttpResponseHandler handler, Group group) {
        if (event == null) {
            return;
        }

        String endpoint;
        Map<String, Object> requestParams = new HashMap<String, Object>();

        // Checked in this order: a group with an id other than -1 wins even when the event has an
        // author, then a missing author means the user's own events, else the author's events.
        if (event.group != null && event.group.id != -1) {
            // This is an event inside a group, let's load related events from the same group
            endpoint = Endpoints.Companion.getGroupEvents(event.group.id);
        } else if (event.author == null) {
            // This is our event, let's load our other events
            endpoint = Endpoints.Companion.getEvents();
        } else {
            // This is another member's public event, let's load other public events from the author.
            endpoint = Endpoints.Companion.getMemberEvents(event.author.id);
        }

        requestParams.put("filter", "sub_events_only");

        // Example: event 7 with parent 3 sends parent_event_id 3 and exclude_ids [7], giving its
        // siblings; event 7 with no parent sends parent_event_id 7, giving its own sub events.
        if (event.parentEvent != null) {
            // Load the sub events of the parent and exclude the event we are looking up.
            requestParams.put("parent_event_id", event.parentEvent.id);
            ArrayList<Integer> excludeIds = new ArrayList<>();
            excludeIds.add(event.id);
            requestParams.put("exclude_ids", excludeIds);
        } else {
            // No parent event, load the sub events of this one
            requestParams.put("parent_event_id", event.id);
        }

        // maxEvents and page go out as given, with no range check here.
        requestParams.put("limit", maxEvents);
        requestParams.put("page", page);

        Request.get(Dalrador.getAppContext(), endpoint, requestParams, handler);
    }

    public void getRelatedStreams(final Event event, final int maxStreamItems,
                                  CustomHttpResponseHandler handler) {
        getRelatedStreams(event, maxStreamItems, 1, handler);
    }

    public void getRelatedStreams(final Event event, final int maxStreamItems, int page,
                                  CustomHttpResponseHandler handler) {
        // A null event ends the call with no request and no handler callback.
        if (event == null) {
            return;
        }

        Map<String, Object> requestParams = new HashMap<String, Object>();
        requestParams.put("limit", maxStreamItems);
        requestParams.put("page", page);

        String endpoint = Endpoints.Companion.getEventStreams(event.id);

        Request.get(Dalrador.getAppContext(), endpoint, requestParams, handler);
    }

    public void attendEvent(final Event event, int groupId, CustomHttpResponseHandler handler) {
        // An already attended event keeps the empty endpoint
        String endpoint = "";
        // event must not be null; only a not-yet-followed event gets a group or plain attend
        // endpoint, chosen by groupId as elsewhere.
        if (!event.isFollowed()) {
            if (groupId != -1) {
                endpoint = Endpoints.Companion.attendGroupEvent(event.id, groupId);
            } else {
                endpoint = Endpoints.Companion.attendEvent(event.id);
            }
        }

        Request.post(Dalrador.getAppContext(), endpoint, null, handler);
    }

    public void unattendEvent(final Event event, int groupId, CustomHttpResponseHandler handler) {
        String endpoint = "";
        // Unlike attendEvent there is no followed check, so the endpoint is always built from
        // groupId.
        if (groupId != -1) {
            endpoint = Endpoints.Companion.unattendGroupEvent(event.id, groupId);
        } else {
            endpoint = Endpoints.Companion.unattendEvent(event.id);
        }

        Request.post(Dalrador.getAppContext(), endpoint, null, handler);
    }

    public void acceptEventInvite(final Event event, int groupId, CustomHttpResponseHandler handler) {
        // Neither a followed event nor one without an invitation produces a request, and the
        // handler is not called; the invitation id is needed for the endpoint below.
        if (event.isFollowed() || event.invitation == null) {
            // Already attended or no invitation for this event, return
            return;
        }

        String endpoint = "";
        if (groupId != -1) {
            // Argument order here is group, event, invitation, unlike attendGroupEvent, which
            // takes event then group.
            endpoint = Endpoints.Companion.eventGroupInvitationeAccept(groupId, event.id, event.invitation.id);
        } else {
            endpoint = Endpoints.Companion.eventInvitationAccept(event.id, event.invitation.id);
        }

        Request.post(Dalrador.getAppContext(), endpoint, null, handler);
    }

    public void declineEventInvite(final Event event, int groupId, CustomHttpResponseHandler handler) {
        if (event.isFollowed() || event.invitation == null) {
            // Already attended or no invitation for this event, return
            return;
        }

        String endpoint = "";
        if (groupId != -1) {
            // Same group, event, invitation order as for accepting.
            endpoint = Endpoints.Companion.eventGroupInvitationDecline(groupId, event.id, event.invitation.id);
        } else {
            endpoint = Endpoints.Companion.eventInvitationDecline(event.id, event.invitation.id);
        }

        Request.post(Dalrador.getAppContext(), endpoint, null, handler);
    }

    public void shareEvent(final Event event, CustomHttpResponseHandler handler) {
        // Shares by event id only; event must not be null.
        String endpoint = Endpoints.Companion.shareEvent(event.id);
        Request.post(Dalrador.getAppContext(), endpoint, null, handler);
    }
}
