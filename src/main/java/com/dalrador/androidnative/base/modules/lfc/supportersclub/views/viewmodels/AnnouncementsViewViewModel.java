/*
 * Holds and updates a group's supporters-club announcements as a LiveData list. Callers call init
 * with the repository and setGroup with an id, then call getData. getData builds paging
 * parameters, fetches through the repository, and on success parses the JSON with Gson and
 * publishes the announcements as a new list. The three handle methods keep that same list in step
 * with announcements that are created, deleted or edited elsewhere. They change it in place and
 * re-publish it so that observers redraw.
 */
package com.dalrador.androidnative.base.modules.lfc.supportersclub.views.viewmodels;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.dalrador.androidnative.base.models.responses.AnnouncementsResponse;
import com.dalrador.androidnative.base.modules.lfc.supportersclub.interfaces.HandleAnnouncementCreated;
import com.dalrador.androidnative.base.modules.lfc.supportersclub.interfaces.HandleAnnouncementDeleted;
import com.dalrador.androidnative.base.modules.lfc.supportersclub.interfaces.HandleAnnouncementEdited;
import com.dalrador.androidnative.base.modules.lfc.supportersclub.repositories.ClubSupportersRepository;
import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.models.Announcement;
import com.dalrador.androidnative.core.models.Group;
import com.dalrador.androidnative.core.request.CustomHttpResponseHandler;
import com.dalrador.androidnative.core.util.DLog;
import com.dalrador.androidnative.core.util.RavenUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Headers;

public class AnnouncementsViewViewModel extends ViewModel implements
        HandleAnnouncementEdited,
        HandleAnnouncementDeleted,
        HandleAnnouncementCreated {
    private static final String TAG = AnnouncementsViewViewModel.class.getSimpleName();
    /**
     * Default page size, sent as the limit parameter unless setLoadLimit changes it.
     */
    private static final int LOAD_LIMIT = 3;

    private ClubSupportersRepository mRepo;
    /**
     * -1 means no group is set, and getData does nothing until setGroup supplies an id.
     */
    private int mGroupId = -1;
    private int mCurrentPage = 1;
    private int mLoadLimit = LOAD_LIMIT;

    private Group mGroup;

    /**
     * Starts as an empty list rather than null, so the null checks below only trigger after a null
     * has been set.
     */
    private MutableLiveData<ArrayList<Announcement>> mDataset = new MutableLiveData<>(new ArrayList<>());

    public void init(
            ClubSupportersRepository repo
    ) {
        // Only the first repository is kept, and later calls leave it unchanged.
        if (mRepo != null) {
            return;
        }

        mRepo = repo;
    }

    public LiveData<ArrayList<Announcement>> getDataset() {
        return mDataset;
    }

    public void setGroup(int groupId) {
        mGroupId = groupId;
    }

    /**
     * With the defaults this yields {limit=3, page=1}.
     */
    private Map<String, Object> getBaseRequestParams() {
        Map<String, Object> _params = new HashMap<>();

        _params.put("limit", mLoadLimit);
        _params.put("page", mCurrentPage);

        return _params;
    }

    public void getData() {
        if (mGroupId == -1) {
            return;
        }

        Map<String, Object> _params = getBaseRequestParams();

        CustomHttpResponseHandler _handler = new CustomHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Headers headers, String responseString) {
                // The response body is parsed with Gson. If its data array is null, renderData
                // leaves the dataset unchanged.
                AnnouncementsResponse _response = Dalrador.mGson.fromJson(responseString, AnnouncementsResponse.class);

                Announcement[] _announcements = _response.data;

                renderData(_response);
            }

            @Override
            public void onFailure(int statusCode, Headers headers, String responseString) {
                // A failure is logged and reported together with the raw server body under
                // "server_error". The dataset is not touched.
                DLog.e("There was an error retrieving the supporters club announcements: " + responseString);

                HashMap<String, String> _map = new HashMap<>();
                _map.put("server_error", responseString);

                RavenUtils.reportError(new Exception("There was an error retrieving the supporters club announcements"),
                        _map);
            }

            @Override
            protected void onFailureCompletion() {

            }
        };

        // Requires init to have set mRepo, since the request goes through it.
        mRepo.getGroupAnnouncements(mGroupId, _params, _handler);
    }

    /**
     * Copies the array into a fresh list before publishing. setValue must be called on the main
     * thread, as LiveData requires.
     */
    private void renderData(AnnouncementsResponse data) {
        if (data.data != null) {
            ArrayList<Announcement> _list = new ArrayList<>(data.data.length);
            _list.addAll(Arrays.asList(data.data));

            mDataset.setValue(_list);
        }
    }

    public int getLoadLimit() {
        return mLoadLimit;
    }

    public AnnouncementsViewViewModel setLoadLimit(int loadLimit) {
        mLoadLimit = loadLimit;
        return this;
    }

    /**
     * Linear search that matches by id using ==. For ids [7, 4, 9] and an announcement with id 4,
     * it returns 1. It returns -1 when the item is not found or when the list or argument is null.
     */
    protected int getAnnouncementIndex(Announcement announcement) {
        if (mDataset == null || mDataset.getValue() == null || announcement == null) {
            return -1;
        }

        for (int i = 0; i < mDataset.getValue().size(); i++) {
            Announcement _a = mDataset.getValue().get(i);

            if (_a != null && _a.id == announcement.id) {
                return i;
            }
        }

        return -1;
    }

    @Override
    public void handleAnnouncementCreated(Group group, Announcement announcement) {
        DLog.d(TAG, "handleAnnouncementCreated: ");

        // This is a new announcement from the server is should be the newest,
        // so we are going to set it at the beginning of the array

        if (mDataset.getValue() == null) {
            ArrayList<Announcement> _list = new ArrayList<>(1);
            _list.add(announcement);
            mDataset.setValue(_list);
        } else {
            // Inserts at index 0 into the current list instance. setValue still notifies observers
            // even though it is the same object.
            ArrayList<Announcement> _prevList = mDataset.getValue();
            _prevList.add(0, announcement);
            mDataset.setValue(_prevList);
        }
    }

    @Override
    public void handleAnnouncementDeleted(Group group, Announcement announcement) {
        DLog.d(TAG, "handleAnnouncementDeleted: ");

        // If we haven't loaded any announcements, we don't need to run delete on something that doesn't exist yet
        if (mDataset.getValue() == null) {
            return;
        }

        int _index = getAnnouncementIndex(announcement);

        if (_index != -1) {
            ArrayList<Announcement> _prevList = mDataset.getValue();
            _prevList.remove(_index);
            // Observers receive null first and then the shortened list, so any observer of this
            // dataset must tolerate a null value.
            mDataset.setValue(null);
            mDataset.setValue(_prevList);
        }
    }

    @Override
    public void handleAnnouncementEdited(Group group, Announcement announcement) {
        DLog.d(TAG, "handleAnnouncementEdited: ");

        if (mDataset.getValue() == null) {
            return;
        }

        int _index = getAnnouncementIndex(announcement);

        if (_index != -1) {
            ArrayList<Announcement> _prevList = mDataset.getValue();
            // Replaces the entry at the matched position in place, then re-sends the same list so
            // that observers redraw it.
            _prevList.set(_index, announcement);
            mDataset.setValue(mDataset.getValue());
        }
    }
}
