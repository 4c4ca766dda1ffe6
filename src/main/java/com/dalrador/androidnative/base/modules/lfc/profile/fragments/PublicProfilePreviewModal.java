/*
 * A dialog that shows a membership's profile card in picture-only mode. The membership arrives as
 * JSON under the "data" argument. The supporters club is set only through setSupportersClub. Both
 * values are applied to the card in onCreateView if they were set earlier, or at once by the
 * setters if the card already exists. The card's dismiss callback closes the dialog. onStart
 * stretches the window to full width with a small side margin.
 */
package com.dalrador.androidnative.base.modules.lfc.profile.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;

import com.dalrador.androidnative.base.R;
import com.dalrador.androidnative.base.modules.lfc.profile.views.PublicProfileCardView;
import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.models.Group;
import com.dalrador.androidnative.core.models.Membership;

public class PublicProfilePreviewModal extends DialogFragment {

    private Membership mMembership;
    /**
     * Not stored in the arguments, so it is present only if setSupportersClub was called on this
     * instance.
     */
    private Group mSupportersClub;
    private PublicProfileCardView mProfileCardView;

    /**
     * Fragments need a public no-argument constructor so the framework can recreate them. Data
     * goes through newInstance and the arguments instead.
     */
    public PublicProfilePreviewModal() {}

    public static PublicProfilePreviewModal newInstance(Membership membership) {
        PublicProfilePreviewModal fragment = new PublicProfilePreviewModal();
        Bundle args = new Bundle();
        args.putString("data", Dalrador.mGson.toJson(membership));
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mMembership = Dalrador.mGson.fromJson(getArguments().getString("data"), Membership.class);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_public_profile_preview_modal, container, false);
        mProfileCardView = v.findViewById(R.id.public_profile_preview_model_public_profile_card_view);
        // Set up card to be in just the picture mode
        mProfileCardView.setIsFullProfileMode(false);
        // Covers setters called before the view existed, because those only stored the value.
        if (mMembership != null) {
            mProfileCardView.setMembership(mMembership);
        }

        if (mSupportersClub != null) {
            mProfileCardView.setSupportersClub(mSupportersClub);
        }

        // Lets the card close the dialog that hosts it.
        mProfileCardView.setCallback(new PublicProfileCardView.PublicProfileCardViewCallback() {
            @Override
            public void onDismiss() {
                dismiss();
            }
        });

        return v;

    }

    @Override
    public void onStart() {
        super.onStart();
        // Done in onStart, once the dialog's window exists. The width fills the screen and the
        // height wraps the card.
        getDialog().getWindow().setLayout( ViewGroup.LayoutParams.MATCH_PARENT,  ViewGroup.LayoutParams.WRAP_CONTENT);
        // Converts 24 dp to a fraction of the screen width; at a density of 2.0 the margin is 48 px.
        getDialog().getWindow().getAttributes().horizontalMargin = 24f * Dalrador.mDensity / getResources().getDisplayMetrics().widthPixels;
        // Writes the changed attributes back to the window so the new horizontal margin takes
        // effect.
        getDialog().getWindow().setAttributes(getDialog().getWindow().getAttributes());
    }

    /**
     * Safe to call before or after onCreateView: the card is updated only once it exists,
     * otherwise onCreateView applies the stored value.
     */
    public void setMembership(Membership membership) {
        mMembership = membership;
        if (mProfileCardView != null) {
            mProfileCardView.setMembership(mMembership);
        }
    }

    public void setSupportersClub(Group supportersClub) {
        mSupportersClub = supportersClub;
        if (mProfileCardView != null) {
            mProfileCardView.setSupportersClub(mSupportersClub);
        }
    }
}
