/*
 * Screen shown when there is no featured raffle. It displays the plain text of a campaign passed
 * in as Gson JSON through the arguments, and hides the title when that text is missing. Close
 * presses go to a callback that the host sets through setCallback.
 */
package com.dalrador.androidnative.drundstore.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.fragments.BaseDalradorFragment;
import com.dalrador.androidnative.core.models.Campaign;
import com.dalrador.androidnative.core.views.CustomFrameLayout;
import com.dalrador.androidnative.drundstore.R;
import com.dalrador.androidnative.drundstore.activities.FeaturedRafflesActivity;

public class NoFeaturedRafflesFragment extends BaseDalradorFragment {

    /**
     * Bundle key for the campaign JSON written by newInstance and read in onCreate.
     */
    private static final String CAMPAIGN = "campaign";

    /**
     * Host-supplied receiver of close presses. It stays null until setCallback is called.
     */
    private FeaturedRafflesActivity.StandardSaturdayFragmentCallback mCallback;
    private Campaign mCampaign;
    private TextView mTitleTextView;
    private CustomFrameLayout mCloseButton;

    public static NoFeaturedRafflesFragment newInstance(Campaign c) {
        NoFeaturedRafflesFragment fragment = new NoFeaturedRafflesFragment();
        Bundle args = new Bundle();
        // The campaign is serialised to JSON for the Bundle, so onCreate rebuilds it as a separate
        // Campaign object.
        args.putString(CAMPAIGN, Dalrador.mGson.toJson(c));
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getArguments() != null){
            mCampaign = Dalrador.mGson.fromJson(getArguments().getString(CAMPAIGN), Campaign.class);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_no_featured_raffles, container, false);

        mTitleTextView = view.findViewById(R.id.no_featured_raffles_title);
        mCloseButton = view.findViewById(R.id.no_featured_raffles_close_button);
        // The title is hidden when no campaign was passed or the campaign has no text; otherwise
        // it shows the campaign's plain text.
        if(mCampaign != null && mCampaign.text != null){
            mTitleTextView.setText(mCampaign.text.plain);
            mTitleTextView.setVisibility(View.VISIBLE);
        }else{
            mTitleTextView.setVisibility(View.GONE);
        }

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Close presses made before setCallback has been called are dropped.
                if(mCallback != null){
                    mCallback.onCloseButtonPressed();
                }
            }
        };

        mCloseButton.setOnClickListener(listener);

        return view;
    }

    @Override
    public int getTitle() {
        return 0;
    }

    @Override
    public void initialize() {}

    /**
     * The click listener reads mCallback when tapped, so this can be called before or after the
     * view is created.
     */
    public void setCallback(FeaturedRafflesActivity.StandardSaturdayFragmentCallback callback) {
        this.mCallback = callback;
    }
}
