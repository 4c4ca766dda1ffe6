/*
 * Shows a membership's public profile card above an embedded points activity list. The membership
 * arrives as JSON in the arguments and is decoded in onCreate. onCreateView pushes it to the card
 * and to the child PointsActivityListFragment declared in the layout, then starts that child's
 * first load 100 ms later. setMembership updates whichever of the two views already exist.
 * setMembershipId fetches the profile from the server and routes the result through setMembership.
 */
package com.dalrador.androidnative.base.modules.lfc.profile.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.dalrador.androidnative.base.R;
import com.dalrador.androidnative.base.modules.lfc.profile.views.PublicProfileCardView;
import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.classes.Endpoints;
import com.dalrador.androidnative.core.fragments.BaseDalradorFragment;
import com.dalrador.androidnative.core.models.Membership;
import com.dalrador.androidnative.core.request.CustomHttpResponseHandler;
import com.dalrador.androidnative.core.request.Request;
import com.dalrador.androidnative.core.util.DLog;

import okhttp3.Headers;

public class PublicProfileFragment extends BaseDalradorFragment {

    private static final String MEMBERSHIP = "membership";


    private Membership mMembership;
    private PublicProfileCardView mProfileCardView;
    private LinearLayout mBadgesContainer;

    private PointsActivityListFragment mActivityFragment;

    /**
     * Only used to build the profile request in setMembershipId.
     */
    private int mMembershipId;

    public static PublicProfileFragment newInstance(Membership membership) {
        PublicProfileFragment fragment = new PublicProfileFragment();
        Bundle args = new Bundle();
        // Stored as a JSON string, and onCreate rebuilds it with the same shared Gson instance.
        args.putString(MEMBERSHIP, Dalrador.mGson.toJson(membership));
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // If the key is missing, getString returns null, Gson returns null for null input, and
            // mMembership stays null. onCreateView then skips setting the card.
            mMembership = Dalrador.mGson.fromJson(getArguments().getString(MEMBERSHIP), Membership.class);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_public_profile, container, false);

        mProfileCardView = v.findViewById(R.id.public_profile_fragment_public_profile_card_view);
        if (mMembership != null) {
            mProfileCardView.setMembership(mMembership);
        }
        // Full mode here, while PublicProfilePreviewModal uses the same card with full mode off.
        mProfileCardView.setIsFullProfileMode(true);
        mBadgesContainer = v.findViewById(R.id.public_profile_fragment_badges_container);

        if (getFragmentManager() != null) {
            // The activity list is declared in this fragment's layout, so it is looked up in the
            // child fragment manager, not the parent's.
            mActivityFragment =
                    (PointsActivityListFragment) getChildFragmentManager().findFragmentById(R.id.public_profile_fragment_activity_fragment);
            if (mActivityFragment != null) {
                mActivityFragment.enableTabFragmentMode();
                if (mMembership != null) {
                    // The id has to be set before the delayed initialize below, because that call
                    // runs getData, which reads the id.
                    mActivityFragment.setMembershipId(mMembership.id);
                }
            } else {
                DLog.d(" Activity fragment is null");
            }

        }

        mActivityFragment.setShowHeader(true);

        // Defers the child's initialize, and so its first request, by 100 ms after the view is
        // returned. The lookup result is checked again when the delayed task runs.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if(mActivityFragment != null) {
                    mActivityFragment.initialize();
                } else {
                    DLog.d(" Activity fragment is null");
                }
            }
        }, 100);

        return v;
    }

    @Override
    public void initialize() {
        mIsInitialized = true;
    }

    @Override
    public int getTitle() {
        return R.string.lfc_public_profile__activity_title;
    }

    /**
     * Before onCreateView this only stores the membership for later. After it, the card is redrawn
     * and the list gets the new id, but the list only uses that id on its next getData.
     */
    public void setMembership(Membership membership) {
        mMembership = membership;
        if (mProfileCardView != null) {
            mProfileCardView.setMembership(membership);
        }

        if (mActivityFragment != null) {
            mActivityFragment.setMembershipId(membership.id);
        }

    }

    /**
     * Requests the profile with no extra parameters. On success the parsed Membership goes through
     * setMembership. On failure only logs are written, so the card keeps its previous data.
     */
    public void setMembershipId(int id) {
        mMembershipId = id;
        Request.get(getContext(), Endpoints.Companion.getProfile(mMembershipId), null, new CustomHttpResponseHandler() {
            @Override
            protected void onSuccess(int statusCode, Headers headers, String response) {
                Membership membership = Dalrador.mGson.fromJson(response, Membership.class);
                setMembership(membership);
            }

            @Override
            protected void onFailure(int statusCode, Headers headers, String errorResponse) {
                DLog.e("There was an error retrieving the public profile data.");
                DLog.e(errorResponse);
            }

            // Nothing further is needed after a failure, because onFailure already logged it.
            @Override
            protected void onFailureCompletion() {

            }
        });
    }
}
