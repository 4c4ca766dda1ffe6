/*
 * Singleton that issues group membership and invitation calls through Request on Dalrador's
 * application context. Role changes, removals, invites and invite cancellations carry their ids
 * only in the endpoint path and send null parameters. Accepting or declining a join request goes
 * through bulk endpoints with a one-element id list.
 */
package com.dalrador.androidnative.core.repositories;

import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.classes.Endpoints;
import com.dalrador.androidnative.core.request.CustomHttpResponseHandler;
import com.dalrador.androidnative.core.request.Request;

import java.util.HashMap;
import java.util.Map;

public class GroupsRepository {
    private static GroupsRepository mInstance;

    /**
     * Created on first use and reused afterwards; the instance holds no state.
     */
    public static GroupsRepository getInstance(){
        if(mInstance == null){
            mInstance = new GroupsRepository();
        }
        return mInstance;
    }

    /**
     * Params are null because groupId and memberId are encoded in the endpoint that Endpoints
     * builds.
     */
    public void promoteMember(int groupId, int memberId, CustomHttpResponseHandler callback){
        Request.post(Dalrador.getAppContext(),
                Endpoints.Companion.promoteGroupMember(groupId, memberId),
                null, callback);
    }

    public void demoteMember(int groupId, int memberId, CustomHttpResponseHandler callback){
        Request.post(Dalrador.getAppContext(),
                Endpoints.Companion.demoteGroupMember(groupId, memberId),
                null, callback);
    }

    public void removeMember(int groupId, int memberId, CustomHttpResponseHandler callback){
        Request.post(Dalrador.getAppContext(),
                Endpoints.Companion.removeGroupMember(groupId, memberId),
                null, callback);
    }

    /**
     * The bulk endpoint takes an array, so a single membershipId is wrapped: membershipId 7 is
     * sent as membership_ids [7].
     */
    public void acceptMemberRequest(int groupId, int membershipId, CustomHttpResponseHandler callback){
        Map<String, Object> params = new HashMap<>();
        Integer[] membershipIds = {membershipId};
        params.put("membership_ids", membershipIds);

        Request.post(Dalrador.getAppContext(), Endpoints.Companion.bulkAcceptGroupRequests(groupId),
                params, callback);
    }

    /**
     * Same shape as acceptMemberRequest, posted to the bulk-decline endpoint instead.
     */
    public void declineMemberRequest(int groupId, int membershipId, CustomHttpResponseHandler callback){
        Map<String, Object> params = new HashMap<>();
        Integer[] membershipIds = {membershipId};
        params.put("membership_ids", membershipIds);

        Request.post(Dalrador.getAppContext(), Endpoints.Companion.bulkDeclineGroupRequests(groupId),
                params, callback);
    }

    /**
     * Takes a communityId, which is passed as the first argument to createGroupInvite.
     */
    public void inviteMember(int communityId, int memberId, CustomHttpResponseHandler callback){
        Request.post(Dalrador.getAppContext(),
                Endpoints.Companion.createGroupInvite(communityId, memberId),
                null, callback);
    }

    public void cancelInvite(int communityId, int memberId, CustomHttpResponseHandler callback){
        Request.post(Dalrador.getAppContext(),
                Endpoints.Companion.cancelGroupInvite(communityId, memberId),
                null, callback);
    }

    /**
     * GET with no parameters, so no paging values are sent.
     */
    public void getPendingGroupInvites(int communityId, CustomHttpResponseHandler callback){
        Request.get(Dalrador.getAppContext(), Endpoints.Companion.getPendingGroupInvites(communityId), null, callback);
    }
}
