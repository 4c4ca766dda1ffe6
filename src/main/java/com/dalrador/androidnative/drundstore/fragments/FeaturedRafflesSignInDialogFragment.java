/*
 * Dialog shown to an anonymous user, offering registration or sign-in. Each of those two buttons
 * builds a FeaturedRafflesActivity intent, hands it to the matching BrandUtils flow and then
 * dismisses the dialog. The close button only dismisses it.
 */
package com.dalrador.androidnative.drundstore.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.DialogFragment;

import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.util.BrandUtils;
import com.dalrador.androidnative.core.views.CustomFrameLayout;
import com.dalrador.androidnative.drundstore.R;
import com.dalrador.androidnative.drundstore.activities.FeaturedRafflesActivity;

/**
 * Shows a prompt dialog if a user is not currently logged in
 * Prompt user to either sign in or register
 */
public class FeaturedRafflesSignInDialogFragment extends DialogFragment {

    private CustomFrameLayout mRegisterButton;
    private CustomFrameLayout mSignInButton;
    private ImageView mCloseButton;

    public static FeaturedRafflesSignInDialogFragment newInstance(){
        return new FeaturedRafflesSignInDialogFragment();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The dialog window exists by onStart, so its size is set here: full width, with height
        // wrapping the content.
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // 24 dp as a fraction of the screen width, which is what horizontalMargin holds.
        getDialog().getWindow().getAttributes().horizontalMargin = Dalrador.mDensity * 24 / getResources().getDisplayMetrics().widthPixels;
        // The changed attributes are written back so the new horizontalMargin takes effect.
        // Example: a density of 2 on a 1080-pixel-wide screen gives 48/1080, about 0.044 of the
        // width.
        getDialog().getWindow().setAttributes(getDialog().getWindow().getAttributes());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_featured_raffles_sign_in_dialog, container, false);
        // Taps outside the dialog do not cancel it.
        getDialog().setCanceledOnTouchOutside(false);
        mCloseButton = view.findViewById(R.id.featured_raffles_sign_in_dialog_close_button);
        mRegisterButton = view.findViewById(R.id.featured_raffles_sign_in_dialog_register_button);
        mSignInButton = view.findViewById(R.id.featured_raffles_sign_in_dialog_sign_in_button);

        mRegisterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A FeaturedRafflesActivity intent is handed to the registration flow with the
                // clicked view's context, and the dialog closes right after starting the flow.
                Intent intent = FeaturedRafflesActivity.newIntent(getContext());
                BrandUtils.openRegistrationFlow(view.getContext(), intent);
                dismiss();
            }
        });

        mSignInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same pattern as registration, but passed to the sign-in flow with the fragment's
                // context.
                Intent intent = FeaturedRafflesActivity.newIntent(getContext());
                BrandUtils.openSignInFlow(getContext(), intent);
                dismiss();
            }
        });

        mCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        return view;
    }


}
