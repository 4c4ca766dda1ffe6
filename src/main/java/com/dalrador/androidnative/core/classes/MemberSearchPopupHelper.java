/*
 * Drives a member-search popup for an EditText. Each non-empty edit sends a directory search, the
 * response is rendered in a MemberSearchPopupWindow, and a picked member is added to
 * mSelectedMembers and passed on to the caller's listener. mSelectedMembers is shared by
 * selection, search and removal: its ids are excluded from later searches, and it blocks picking
 * the same member twice. setGroup should be called before typing, because the endpoint is chosen
 * when each request is built.
 */
package com.dalrador.androidnative.core.classes;

import android.content.Context;
import android.text.Editable;
import android.widget.EditText;

import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.interfaces.MemberSearchSelectedListener;
import com.dalrador.androidnative.core.models.Group;
import com.dalrador.androidnative.core.models.Membership;
import com.dalrador.androidnative.core.models.responses.DirectoryResponse;
import com.dalrador.androidnative.core.request.CustomHttpResponseHandler;
import com.dalrador.androidnative.core.request.Request;
import com.dalrador.androidnative.core.util.DLog;
import com.dalrador.androidnative.core.util.SimpleTextWatcher;
import com.dalrador.androidnative.core.views.MemberSearchPopupWindow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Headers;

public class MemberSearchPopupHelper {

    private Context mContext;
    private MemberSearchPopupWindow mPopupWindow;
    /**
     * Members already chosen, either picked in the popup or seeded by addInitialToken; contains
     * and remove use Membership's own equals.
     */
    private ArrayList<Membership> mSelectedMembers;
    private Group mGroup;
    private MemberSearchSelectedListener mListener;
    /**
     * The latest query sent; a response for any other query is dropped.
     */
    private String mCurrentQuery;

    public MemberSearchPopupHelper(Context context) {
        mContext = context;

        mSelectedMembers = new ArrayList<>();
        mPopupWindow = new MemberSearchPopupWindow(context);
        mPopupWindow.setMemberSelectedListener(new MemberSearchSelectedListener() {
            @Override
            public void onMemberSelected(Membership membership) {
                // A member already in the list is ignored, and the outer listener is not called
                // again.
                if (!mSelectedMembers.contains(membership)) {
                    mSelectedMembers.add(membership);
                    if (mListener != null) mListener.onMemberSelected(membership);
                }

            }
        });
    }

    /**
     * Must be called for any search to happen, because the watcher installed here is the only
     * caller of searchDirectory.
     */
    public void setEditText(EditText editText) {
        mPopupWindow.setAnchorView(editText);
        mPopupWindow.setEditText(editText);

        editText.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Clearing the field closes the popup instead of searching for an empty string.
                if (s.toString().isEmpty()) {
                    mPopupWindow.closePopupWindow();
                } else {
                    searchDirectory(s.toString());
                }
            }
        });
    }

    /**
     * Every call sends a request, with no debouncing, so typing "abc" sends three. Only the
     * response whose query still equals mCurrentQuery is rendered.
     */
    private void searchDirectory(final String queryText) {

        mCurrentQuery = queryText;

        Map<String,Object> params = new HashMap<>();
        params.put("q", queryText);
        params.put("limit", 20);
        params.put("exclude_types", "G");

        // Excludes chosen members and the current user, e.g. selected ids 12 and 40 with user 7
        // send [12, 40, 7]. The parameter is omitted when the list is empty.
        final ArrayList<Integer> restrictedMembers = new ArrayList<>();
        for (Membership membership : mSelectedMembers) {
            restrictedMembers.add(membership.id);
        }
        if (Dalrador.getMembership() != null) {
            restrictedMembers.add(Dalrador.getMembershipId());
        }
        if (restrictedMembers.size() != 0) {
            params.put("exclude_membership_ids", restrictedMembers);
        }

        // Searches the group's directory when a group is set, otherwise the whole community.
        String url = mGroup != null ? Endpoints.Companion.searchGroupDirectory(mGroup.id) : Endpoints.Companion.searchCommunity();

        Request.get(mContext, url, params, new CustomHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Headers headers, String response) {
                // Only show the results if the query hasn't changed between when this request was sent and when the response now comes back
                if (mCurrentQuery.equals(queryText)) {
                    DirectoryResponse directoryResponse = Dalrador.mGson.fromJson(response, DirectoryResponse.class);
                    mPopupWindow.renderMentions(directoryResponse);
                }
            }

            @Override
            public void onFailure(int statusCode, Headers headers, String response) {
                DLog.e("onFailure for searchCommunity with query: " + queryText);
                DLog.e(response);
            }

            @Override
            protected void onFailureCompletion() {

            }

        });

    }

    public void setGroup(Group group) {
        mGroup = group;
    }

    public void setMemberSelectedListener(MemberSearchSelectedListener listener) {
        mListener = listener;
    }

    /**
     * After removal the member can be found by search and picked again.
     */
    public void handleMemberRemoved(Membership membership) {
        if (mSelectedMembers.contains(membership)) {
            mSelectedMembers.remove(membership);
        }
    }

    /**
     * Adds without the duplicate check. A seeded member is therefore excluded from searches and
     * cannot be picked a second time.
     */
    public void addInitialToken(Membership membership) {
        mSelectedMembers.add(membership);
    }
}
