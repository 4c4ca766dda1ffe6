/*
 * Shows the username and password login form and hands a valid submit to the host activity, which
 * must implement LoginFragmentListener, since onAttach throws otherwise. Text typed into the
 * fields is pushed into an activity-scoped LoginFormsFragmentViewModel, and its LiveData drive the
 * login button's look, the error message and the overlay loader. The view model is obtained only
 * in initialize, which must run after onCreateView because the observers use the view lifecycle;
 * until then the watchers and setters skip it. On submit the form is checked against the view
 * model and the first invalid field is focused; if it passes, the loader is shown and
 * onAttemptLogin is called, and mHandlingLoginRequest blocks further submits until
 * setHandlingLoginRequest(false) is called.
 */
package com.dalrador.androidnative.home.fragments;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.dalrador.androidnative.core.fragments.BaseDalradorFragment;
import com.dalrador.androidnative.core.util.BrandUtils;
import com.dalrador.androidnative.core.util.DeviceUtils;
import com.dalrador.androidnative.core.util.SimpleTextWatcher;
import com.dalrador.androidnative.core.views.CustomErrorMessageLayout;
import com.dalrador.androidnative.core.views.CustomFrameLayout;
import com.dalrador.androidnative.core.views.FormEditText;
import com.dalrador.androidnative.core.views.OverlayLoader;
import com.dalrador.androidnative.home.R;
import com.dalrador.androidnative.home.activities.LoginActivity;
import com.dalrador.androidnative.home.interfaces.LoginFragmentListener;
import com.dalrador.androidnative.home.viewmodels.LoginFormsFragmentViewModel;

public class LoginFormsFragment extends BaseDalradorFragment {
    public static final String TAG = LoginFormsFragment.class.getSimpleName();

    /**
     * Stays null until initialize, so each use except setIsLoading checks it for null first.
     */
    LoginFormsFragmentViewModel mViewModel;

    private OverlayLoader mOverlayLoader;
    private FormEditText mUsernameFormEditText;
    private FormEditText mPasswordFormEditText;
    private CustomErrorMessageLayout mErrorMessage;
    private CustomFrameLayout mLoginButton;
    private TextView mLoginButtonText;
    private TextView mForgotPasswordView;

    // Keeps the submit button from starting more than one login request at a time.
    private boolean mHandlingLoginRequest = false;

    /**
     * Set in onAttach and cleared in onDetach; a submit is sent only while it is non-null.
     */
    private LoginFragmentListener mListener;

    public static LoginFormsFragment newInstance() {
        Bundle args = new Bundle();

        LoginFormsFragment fragment = new LoginFormsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_login_forms, container,
                false);

        mErrorMessage = view.findViewById(R.id.login_error_message_layout);
        mUsernameFormEditText = view.findViewById(R.id.login_form_username_form_edit_text);
        mPasswordFormEditText = view.findViewById(R.id.login_form_password_form_edit_text);
        mForgotPasswordView = view.findViewById(R.id.login_forgot_password);
        mLoginButton = view.findViewById(R.id.login_button);
        mLoginButtonText = view.findViewById(R.id.login_button_text);
        mOverlayLoader = view.findViewById(R.id.login_forms_overlay_loader);

        // For that brand the username field asks for an email address instead.
        if (BrandUtils.isBuckeyeReport(view.getContext())) {
            mUsernameFormEditText.setHint(getResources().getString(R.string.login__username_hint_email));
        }

        // Set up need help button
        TextView needHelpButton = view.findViewById(R.id.login_need_help_text);
        needHelpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // requireContext throws if the fragment is no longer attached when the click
                // arrives.
                LoginActivity.openSupportDialog(requireContext(), false);
            }
        });

        mUsernameFormEditText.getEditText().addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each keystroke hides any shown error and stores the latest text, which is what
                // validation and submit later read.
                if (mViewModel != null) {
                    mViewModel.setErrorMessageVisibility(View.GONE);
                    mViewModel.setUsernameText(s.toString());
                }

                super.onTextChanged(s, start, before, count);
            }
        });
        mPasswordFormEditText.getEditText().addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (mViewModel != null) {
                    mViewModel.setErrorMessageVisibility(View.GONE);
                    mViewModel.setPasswordText(s.toString());
                }

                super.onTextChanged(s, start, before, count);
            }
        });

        mForgotPasswordView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the URL from the string resource in whatever app handles ACTION_VIEW for
                // it.
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse(getResources().getString(R.string.forgot_password_url)));
                startActivity(intent);
            }
        });

        // Handle submit form
        mLoginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The keyboard is hidden before validation, so a focused invalid field is not
                // covered by it.
                DeviceUtils.hideKeyboard(getContext(), mPasswordFormEditText);
                validateLoginFormAndLogin();
            }
        });

        return view;
    }

    private void initViewModel() {
        // Scoped to the activity, so it is shared with anything else that asks that activity's
        // provider for this class, and it survives configuration changes.
        mViewModel = new ViewModelProvider(requireActivity()).get(LoginFormsFragmentViewModel.class);

        // The observers are bound to the view lifecycle, so they stop with the view and
        // getViewLifecycleOwner requires the view to exist.
        mViewModel.getLoginButtonEnabled().observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean enabled) {
                enableLoginButton(enabled);
            }
        });
        mViewModel.getErrorMessageText().observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(String text) {
                mErrorMessage.setText(text);
            }
        });
        mViewModel.getErrorMessageVisibility().observe(getViewLifecycleOwner(), new Observer<Integer>() {
            @Override
            public void onChanged(Integer visibility) {
                mErrorMessage.setVisibility(visibility);
            }
        });
        mViewModel.getIsLoading().observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isLoading) {
                if (isLoading) {
                    mOverlayLoader.show();
                } else {
                    mOverlayLoader.hide();
                }
            }
        });
    }

    private void enableLoginButton(boolean enabled) {
        // The look follows the state: primary colours when enabled, neutral fill and grey text
        // when disabled.
        mLoginButton.setEnabled(enabled);

        if (enabled) {
            mLoginButton.setBackgroundColorResId(R.color.primary_500);
            mLoginButton.setStrokeColorResId(R.color.primary_500);
            mLoginButtonText.setTextColor(getResources().getColor(R.color.white_a1000));
        } else {
            mLoginButton.setBackgroundColorResId(R.color.neutral_100);
            mLoginButton.setStrokeColorResId(R.color.neutral_100);
            mLoginButtonText.setTextColor(getResources().getColor(R.color.neutral_300));
        }
    }

    /**
     * Besides a failed validation, this is the only way to clear the guard once a valid submit has
     * started.
     */
    public void setHandlingLoginRequest(boolean handlingLoginRequest) {
        mHandlingLoginRequest = handlingLoginRequest;
    }

    public void validateLoginFormAndLogin() {
        // If we are already handling a login request, don't handle another one.
        if (mHandlingLoginRequest) {
            return;
        }

        // The guard is set before validation and cleared only if validation fails; a successful
        // submit leaves it set.
        mHandlingLoginRequest = true;
        // Validate the entire form before logging in.
        if (validateLoginForm()) {
            // Hide the keyboard
            DeviceUtils.hideKeyboard(getContext(), mPasswordFormEditText);

            // Alert the user we are logging in
            if (mListener != null &&
                    mViewModel != null) {
                // The loader is shown before the credentials are handed off; getValue returns null
                // for a field whose LiveData was never given a value.
                mViewModel.setIsLoading(true);
                mListener.onAttemptLogin(mViewModel.getUsernameText().getValue(), mViewModel.getPasswordText().getValue());
            }
        } else {
            mHandlingLoginRequest = false;
        }
    }

    public boolean validateLoginForm() {
        View firstInvalidInputField = null;

        // Without a view model nothing is marked invalid, so the form counts as valid.
        if (mViewModel != null) {
            if (!mViewModel.isPasswordValid()) {
                firstInvalidInputField = mPasswordFormEditText;
            }
            // Username is checked after password and overwrites it, so when both are invalid the
            // username field gets focus.
            if (!mViewModel.isUsernameValid()) {
                firstInvalidInputField = mUsernameFormEditText;
            }
        }

        // If the form is not valid, focus on the invalid field to ensure it is displayed for the user.
        if (firstInvalidInputField != null) {
            firstInvalidInputField.requestFocus();
            return false;
        }

        return true;
    }

    @Override
    public void initialize() {
        // The view model and its observers are set up only once; later calls just keep the flag
        // set.
        if (!mIsInitialized) {
            initViewModel();
        }

        mIsInitialized = true;
    }

    @Override
    public int getTitle() {
        return R.string.title_activity_login;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Enforces the host contract at attach time instead of failing later on submit.
        if (context instanceof LoginFragmentListener) {
            mListener = (LoginFragmentListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement LoginFragmentListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Cleared so a submit after detach skips the listener call.
        mListener = null;
    }

    public void setUsernameText(String text) {
        // Setting the EditText text also fires its text watcher, so filling the field this way
        // also hides any shown error.
        mUsernameFormEditText.setText(text);

        if (mViewModel != null) {
            mViewModel.setUsernameText(text);
        }
    }

    public void setPasswordText(String text) {
        mPasswordFormEditText.setText(text);

        if (mViewModel != null) {
            mViewModel.setPasswordText(text);
        }
    }

    /**
     * Routed through the view model, so the observers update the error text and its visibility.
     */
    public void showErrorMessage(String text) {
        if (mViewModel != null) {
            mViewModel.showErrorMessage(text);
        }
    }

    public void setIsLoading(boolean isLoading) {
        // Requires initialize to have run first, because mViewModel is used here without a null
        // check.
        mViewModel.setIsLoading(isLoading);
    }
}
