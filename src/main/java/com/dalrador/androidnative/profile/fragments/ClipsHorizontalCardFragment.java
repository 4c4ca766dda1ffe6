/*
 * Shows a preview row of up to four stream clip cards for one membership, plus a control that
 * opens the full searchable clips list. createInitializeBundle and onCreate pass the group, as
 * Gson JSON, and the membership id through the arguments under the keys "group" and "id". onStart
 * calls getData only on the first start after each view is created. On success the repository
 * response is parsed, and renderData inserts the cards and decides whether the open-list control
 * is shown. On failure the error is reported and the whole section is hidden.
 */
package com.dalrador.androidnative.profile.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.dalrador.androidnative.base.activities.RecordedStreamViewerActivity;
import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.fragments.BaseDalradorFragment;
import com.dalrador.androidnative.core.models.Group;
import com.dalrador.androidnative.core.models.StreamClip;
import com.dalrador.androidnative.core.models.responses.StreamClipsResponse;
import com.dalrador.androidnative.core.request.CustomHttpResponseHandler;
import com.dalrador.androidnative.core.util.DLog;
import com.dalrador.androidnative.core.util.RavenUtils;
import com.dalrador.androidnative.core.views.CustomFrameLayout;
import com.dalrador.androidnative.profile.R;
import com.dalrador.androidnative.profile.activities.ClipsSearchableListActivity;
import com.dalrador.androidnative.profile.repositories.ProfileInfoFragmentRepository;
import com.dalrador.androidnative.profile.views.ClipsCardView;

import java.util.HashMap;

import okhttp3.Headers;

public class ClipsHorizontalCardFragment extends BaseDalradorFragment {
    public static final String TAG = ClipsHorizontalCardFragment.class.getSimpleName();

    /**
     * Set to true in onCreateView and cleared in onStart, so getData runs once for each created
     * view.
     */
    private boolean mIsFirstLoad = true;

    private Group mGroup;
    private LinearLayout mLinearLayout;
    private LinearLayout mOverallLayout;
    private CustomFrameLayout mOpenClipsListLayout;
    /**
     * Read from the "id" argument; Bundle.getInt gives 0 when that key is absent.
     */
    private int mMembershipId;

    public ClipsHorizontalCardFragment() {
    }

    public static ClipsHorizontalCardFragment newInstance() {
        ClipsHorizontalCardFragment fragment = new ClipsHorizontalCardFragment();
        return fragment;
    }

    /**
     * The keys "group" and "id" must match the ones onCreate reads back.
     */
    public static Bundle createInitializeBundle(Group g, int membershipId) {
        Bundle bundle = new Bundle();
        bundle.putString("group", Dalrador.mGson.toJson(g));
        bundle.putInt("id", membershipId);
        return bundle;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            String groupStr = getArguments().getString("group");

            if (groupStr != null) {
                // mGroup stays null when no "group" argument is present, and that value is what
                // the open-list click passes on.
                mGroup = Dalrador.mGson.fromJson(groupStr, Group.class);
            }

            mMembershipId = getArguments().getInt("id");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clips_horizontal_cards, container, false);
        // A newly inflated view holds no cards, so the flag is reset and the next onStart fetches
        // again.
        mIsFirstLoad = true;

        mOverallLayout = rootView.findViewById(R.id.clips_horizontal_card_list_layout);
        mLinearLayout = rootView.findViewById(R.id.clips_horizontal_card_list_linear_layout);
        mOpenClipsListLayout = rootView.findViewById(R.id.clips_horizontal_card_list_open_clips_layout);
        mOpenClipsListLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getContext is null once the fragment is detached, so the click is ignored.
                if (getContext() == null) return;
                getContext().startActivity(ClipsSearchableListActivity.newIntent(getContext(), mGroup, mMembershipId));
            }
        });

        return rootView;
    }

    @Override
    public void initialize() {
        // Only marks the fragment initialized; the data load is driven by onStart instead.
        mIsInitialized = true;
    }

    protected void getData() {

        CustomHttpResponseHandler handler = new CustomHttpResponseHandler() {
            @Override
            protected void onSuccess(int statusCode, Headers headers, String responseString) {
                DLog.d(TAG, "onSuccess: ");
                DLog.logLongResponse(responseString, TAG);
                parseSuccessResponse(responseString);
            }

            @Override
            protected void onFailure(int statusCode, Headers headers, String responseString) {
                // The response body goes in under "errorResponse", and the status code becomes the
                // exception message.
                HashMap dataMap = new HashMap<>();
                dataMap.put("errorResponse", responseString);
                RavenUtils.reportError(new Exception(statusCode + ""), dataMap);
                // On failure the whole section is hidden rather than left empty.
                mOverallLayout.setVisibility(View.GONE);
            }

            @Override
            protected void onFailureCompletion() {
            }
        };

        // Passes 1 and 6 with the handler; renderData shows at most four clips, so asking for more
        // than four lets it tell when to show the open-list control.
        ProfileInfoFragmentRepository.getInstance().getStreamClips(mMembershipId, handler, 1, 6);
    }

    private void parseSuccessResponse(String responseString) {
        DLog.logLongResponse(responseString, TAG);
        StreamClipsResponse responseData = Dalrador.mGson.fromJson(responseString, StreamClipsResponse.class);

        // A null response or null data returns without changing visibility, whereas an empty list
        // reaches renderData and hides the section.
        if (responseData == null || responseData.data == null) return;

        renderData(responseData);
    }

    protected void renderData(StreamClipsResponse responseData) {
        if (responseData == null
                || responseData.data == null
                || responseData.data.size() == 0) {
            mOverallLayout.setVisibility(View.GONE);
            return;
        }

        mOverallLayout.setVisibility(View.VISIBLE);
        // Caps the card count at four: a response of 6 clips gives 4 cards, and one of 3 gives 3.
        int clipSize = Math.min(4, responseData.data.size());

        for (int i = 0; i < clipSize; i++) {

            // If the fragment detaches mid-loop, the cards already added stay and the open-list
            // visibility is not updated.
            if (getContext() == null) return;

            ClipsCardView mClipsCardView = new ClipsCardView(getContext());
            StreamClip data = responseData.data.get(i);
            mClipsCardView.setData(data);
            mClipsCardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getContext() == null) return;
                    getContext().startActivity(RecordedStreamViewerActivity.newIntent(getContext(), data));
                }
            });

            // Inserting at childCount - 1 keeps the layout's last child at the end. With one
            // existing child, the first card goes to index 0 and the next to index 1, so cards
            // keep response order.
            mLinearLayout.addView(mClipsCardView, mLinearLayout.getChildCount() - 1);
        }

        // hide show more button if not needed
        if (responseData.data.size() > 4) {
            // For example, 6 clips returned makes the control visible, while exactly 4 hides it.
            mOpenClipsListLayout.setVisibility(View.VISIBLE);
        } else {
            mOpenClipsListLayout.setVisibility(View.GONE);
        }

        mLinearLayout.refreshDrawableState();

    }

    @Override
    public void onStart() {
        super.onStart();

        // Data is fetched only on the first start after the view is created, so coming back to
        // the screen does not add a duplicate set of cards.
        if (mIsFirstLoad) {
            getData();
        }
        // Cleared after every start, so returning to the screen does not fetch again until a new
        // view is created.
        mIsFirstLoad = false;
    }

    @Override
    public int getTitle() {
        // Returns 0, meaning no title string resource.
        return 0;
    }
}
