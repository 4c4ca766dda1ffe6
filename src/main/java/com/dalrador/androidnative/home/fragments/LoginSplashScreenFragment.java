/*
 * Shows the login splash screen: a background image, a logo and a container of login, register,
 * request-access and register-later buttons. onCreateView inflates the layout, hides the
 * background and wires each button either to the LoginFragmentListener host, to the support
 * dialog, or to leaving the screen. initialize builds a view model shared through the hosting
 * activity and observes four visibility values, so button visibility is changed through the view
 * model setters rather than on the views directly. showButtons, showRegisterButton and
 * showRequestAccessButton change no button until initialize has created the view model;
 * showButtons also slides the logo and fades in the background.
 */
package com.dalrador.androidnative.home.fragments;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.fragments.BaseDalradorFragment;
import com.dalrador.androidnative.core.views.CustomFrameLayout;
import com.dalrador.androidnative.home.R;
import com.dalrador.androidnative.home.activities.HomeActivity;
import com.dalrador.androidnative.home.activities.LoginActivity;
import com.dalrador.androidnative.home.interfaces.LoginFragmentListener;
import com.dalrador.androidnative.home.viewmodels.LoginSplashScreenFragmentViewModel;

public class LoginSplashScreenFragment extends BaseDalradorFragment {
    public static final String TAG = "LoginSplashScreenFragment";

    /**
     * Scoped to the hosting activity in initViewModel; null until initialize runs, which is why
     * the public show methods check it before use.
     */
    LoginSplashScreenFragmentViewModel mViewModel;

    private AppCompatImageView mBackgroundImage;
    private ImageView mLogoImage;

    private LinearLayout mButtonContainer;
    private CustomFrameLayout mRequestAccessButton;
    private CustomFrameLayout mRegisterButton;
    private CustomFrameLayout mLoginButton;
    private CustomFrameLayout mRegisterLaterButton;

    /**
     * When true, register-later finishes the activity instead of starting HomeActivity, and the
     * button container appears at once without the delayed fade.
     */
    private boolean mIsModal;

    /**
     * Taken from the host context in onAttach and cleared in onDetach, so login and register
     * clicks do nothing while detached.
     */
    private LoginFragmentListener mListener;

    /**
     * Animation lengths in milliseconds for the background fade, the logo slide and the button
     * container fade.
     */
    private static final int BACKGROUND_FADE_ANIMATION_DURATION = 350;
    private static final int LOGO_SLIDE_TRANSITION_DURATION = 350;
    private static final int BUTTON_FADE_ANIMATION_DURATION = 250;

    /**
     * Returns a fragment with an empty arguments bundle; modal mode is set afterwards through
     * setIsModal, not through the arguments.
     */
    public static LoginSplashScreenFragment newInstance() {
        LoginSplashScreenFragment instance = new LoginSplashScreenFragment();

        Bundle args = new Bundle();

        instance.setArguments(args);
        return instance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_login_splashscreen, container, false);

        mBackgroundImage = view.findViewById(R.id.login_background_image_view);
        mLogoImage = view.findViewById(R.id.login_logo_image);

        mButtonContainer = view.findViewById(R.id.login_splashscreen_button_container);
        mLoginButton = view.findViewById(R.id.login_splashscreen_login_button);
        mRegisterButton = view.findViewById(R.id.login_splashscreen_register_button);
        mRequestAccessButton = view.findViewById(R.id.login_splashscreen_request_access_button);
        mRegisterLaterButton = view.findViewById(R.id.login_splashscreen_register_later_button);

        // Stays hidden until startBackgroundFadeIn makes it visible at alpha 0.1 and fades it to
        // full opacity.
        mBackgroundImage.setVisibility(View.GONE);

        mLoginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null) {
                    mListener.onLoginClick();
                }
            }
        });

        mRegisterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null) {
                    mListener.onRegistrationClick();
                }
            }
        });

        mRequestAccessButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the support dialog through LoginActivity directly, so this button works
                // even without the host listener.
                LoginActivity.openSupportDialog(getContext(), true);
            }
        });

        mRegisterLaterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // In modal mode finishing the host activity is enough; otherwise NEW_TASK together
                // with CLEAR_TASK starts HomeActivity after clearing the current task, so Back
                // does not lead back to this screen.
                if (mIsModal) {
                    getLifecycleActivity().finish();
                } else {
                    Intent intent = new Intent(getContext(), HomeActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                }
            }
        });

        return view;
    }

    private void initViewModel() {
        // Using the activity as the ViewModelStoreOwner gives every fragment in that activity the
        // same view model instance; observers are tied to the view lifecycle so they stop when the
        // view is destroyed.
        mViewModel = new ViewModelProvider(getLifecycleActivity()).get(LoginSplashScreenFragmentViewModel.class);
        mViewModel.getButtonContainerVisibility().observe(getViewLifecycleOwner(), new Observer<Integer>() {
            @Override
            public void onChanged(final Integer buttonContainerVisibility) {
                // If it's going to be visible, add a few ms delay to the transition. Otherwise the
                // subsequent animations don't run at the same time
                if (buttonContainerVisibility == View.VISIBLE
                        && mButtonContainer.getVisibility() != View.VISIBLE
                        && !mIsModal) {
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Starts from 0.1 alpha and fades to 1 over
                            // BUTTON_FADE_ANIMATION_DURATION; setListener(null) drops any listener
                            // left on the view's reused animator.
                            mButtonContainer.setAlpha(0.1f);
                            mButtonContainer.setVisibility(View.VISIBLE);
                            mButtonContainer.animate()
                                    .alpha(1.0f)
                                    .setDuration(BUTTON_FADE_ANIMATION_DURATION)
                                    .setListener(null);
                        }
                    }, 250);
                } else {
                    // Hiding, an already visible container and modal mode all apply the value at
                    // once; alpha is reset to 1 so the container never stays at the partial alpha
                    // a fade starts from.
                    mButtonContainer.setVisibility(buttonContainerVisibility);
                    mButtonContainer.setAlpha(1.0f);
                }
            }
        });

        // This and the next two observers copy a View visibility constant straight from the view
        // model onto one button.
        mViewModel.getRegisterButtonVisibility().observe(getViewLifecycleOwner(), new Observer<Integer>() {
            @Override
            public void onChanged(Integer isRegisterButtonVisible) {
                mRegisterButton.setVisibility(isRegisterButtonVisible);
            }
        });

        mViewModel.getRequestAccessButtonVisibility().observe(getViewLifecycleOwner(), new Observer<Integer>() {
            @Override
            public void onChanged(Integer isRequestAccessButtonVisible) {
                mRequestAccessButton.setVisibility(isRequestAccessButtonVisible);
            }
        });

        mViewModel.getRegisterLaterButtonVisibility().observe(getViewLifecycleOwner(), new Observer<Integer>() {
            @Override
            public void onChanged(Integer isRegisterLaterButtonVisible) {
                mRegisterLaterButton.setVisibility(isRegisterLaterButtonVisible);
            }
        });
    }

    @Override
    public void initialize() {
        // initViewModel must run only once, since each call would add another set of observers to
        // the same LiveData values.
        if (!this.mIsInitialized) {
            initViewModel();

            if (mViewModel != null) {
                // Register-later is offered only when Dalrador.isCommunityPublic() is true;
                // otherwise the button is GONE.
                if (Dalrador.isCommunityPublic()) {
                    mViewModel.setRegisterLaterButtonVisibility(View.VISIBLE);
                } else {
                    mViewModel.setRegisterLaterButtonVisibility(View.GONE);
                }
            }
        }
        this.mIsInitialized = true;
    }

    @Override
    public int getTitle() {
        return R.string.title_activity_login;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The host must implement LoginFragmentListener; any other context throws at attach time
        // rather than on the first click.
        if (context instanceof LoginFragmentListener) {
            mListener = (LoginFragmentListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement LoginFragmentListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();

        mListener = null;
    }

    public void setIsModal(boolean isModal) {
        mIsModal = isModal;
    }

    /**
     * animate true sets the container VISIBLE, which the observer turns into the delayed fade;
     * false sets INVISIBLE, which keeps its layout space. The logo and background animations start
     * in both cases.
     */
    public void showButtons(boolean animate) {
        if (mViewModel != null) {
            mViewModel.setButtonContainerVisibility(animate ? View.VISIBLE :
                    View.INVISIBLE
            );
        }

        startLogoAnimation();
        startBackgroundFadeIn();
    }

    public void startLogoAnimation() {
        // Offset that brings the logo's bottom edge to the container's top, e.g. container top
        // 900, logo height 200 and logo top 300 give 900 - 200 - 300 = 400 pixels down. It reads
        // laid-out positions, which are 0 before the first layout pass.
        int yPos = mButtonContainer.getTop() - mLogoImage.getHeight() - mLogoImage.getTop();

        // translationY moves the drawing only, so getTop is unchanged and a repeat call computes
        // the same target.
        ObjectAnimator transition = ObjectAnimator.ofFloat(mLogoImage, "translationY", yPos);
        transition.setDuration(LOGO_SLIDE_TRANSITION_DURATION);
        transition.start();
    }

    public void startBackgroundFadeIn() {
        mBackgroundImage.setAlpha(0.1f);
        mBackgroundImage.setVisibility(View.VISIBLE);
        mBackgroundImage.animate()
                .alpha(1.0f)
                .setDuration(BACKGROUND_FADE_ANIMATION_DURATION)
                .setListener(null);
    }

    /**
     * Register and request-access are mutually exclusive: each of these two methods shows one and
     * sets the other GONE, through the view model so the observers apply it.
     */
    public void showRegisterButton() {
        if (mViewModel != null) {
            mViewModel.setRegisterButtonVisibility(View.VISIBLE);
            mViewModel.setRequestAccessButtonVisibility(View.GONE);
        }
    }

    public void showRequestAccessButton() {
        if (mViewModel != null) {
            mViewModel.setRegisterButtonVisibility(View.GONE);
            mViewModel.setRequestAccessButtonVisibility(View.VISIBLE);
        }
    }
}
