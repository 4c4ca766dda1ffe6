/*
 * Drives sign-in across two fragments and a chain of sub-activities. onCreate reads the extras and
 * adds or restores the splash fragment. onStart then picks one entry path: registered credentials,
 * an existing membership, or startSession. Results come back through the OAuthInterface callbacks
 * that LoginUtils calls, and through onActivityResult keyed by RequestCodes. Registration leads to
 * e-mail verification and a form login, terms acceptance leads to finishLogin, and the walkthrough
 * leads to openHome. A null mFormsFragment means only the splash is showing, and failure paths use
 * it to choose between restoring the splash buttons and clearing the form's loading state.
 */
package com.dalrador.androidnative.home.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dalrador.androidnative.base.activities.LoginAcceptTosActivity;
import com.dalrador.androidnative.base.activities.WalkthroughActivity;
import com.dalrador.androidnative.base.models.responses.LoginErrorResponse;
import com.dalrador.androidnative.base.modules.communityswitcher.AccountMembershipsResponse;
import com.dalrador.androidnative.base.views.MediaViewHelper;
import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.activities.BaseDalradorActivity;
import com.dalrador.androidnative.core.classes.Endpoints;
import com.dalrador.androidnative.core.enums.LoginAlerts;
import com.dalrador.androidnative.core.enums.Media;
import com.dalrador.androidnative.core.enums.RequestCodes;
import com.dalrador.androidnative.core.interfaces.OAuthInterface;
import com.dalrador.androidnative.core.models.Community;
import com.dalrador.androidnative.core.models.DalradorMembership;
import com.dalrador.androidnative.core.models.LoginAlert;
import com.dalrador.androidnative.core.models.responses.OAuthLoginResponse;
import com.dalrador.androidnative.core.request.CustomHttpResponseHandler;
import com.dalrador.androidnative.core.request.Request;
import com.dalrador.androidnative.core.util.BrandUtils;
import com.dalrador.androidnative.core.util.DLog;
import com.dalrador.androidnative.core.util.LoginUtils;
import com.dalrador.androidnative.events.utils.EventsModuleUtils;
import com.dalrador.androidnative.home.R;
import com.dalrador.androidnative.home.fragments.LoginFormsFragment;
import com.dalrador.androidnative.home.fragments.LoginSplashScreenFragment;
import com.dalrador.androidnative.home.interfaces.LoginFragmentListener;
import com.google.gson.JsonParseException;
import com.securepreferences.SecurePreferences;

import okhttp3.Headers;

/**
 * The app's start. Shows the splash and, on request, the sign-in form over it. A stored refresh
 * token signs in again; otherwise the visitor gets an anonymous token and the community it belongs
 * to, which decides the splash buttons. A signed-in member goes on to Home (and the pending intent),
 * after accepting the terms when the server asks for it and going through the membership's initial
 * walkthrough while it is not completed.
 */
public class LoginActivity extends BaseDalradorActivity implements LoginFragmentListener, OAuthInterface {

    /**
     * Intent extra keys. No newIntent here sets KEY_PENDING_INTENT, so whatever launches with a
     * pending intent puts it in directly.
     */
    private static final String KEY_IS_MODAL = "login_is_modal";
    private static final String KEY_PENDING_INTENT = "pending_intent";
    private static final String KEY_EMAIL = "email";
    private static final String KEY_PASSWORD = "password";

    /**
     * Either restored by tag or newly added in onCreate, so it is never null afterwards.
     */
    private LoginSplashScreenFragment mSplashScreenFragment;
    /**
     * Null while only the splash shows. showLoginForms sets it, and onBackPressed clears it once
     * the form's tag is gone.
     */
    private LoginFormsFragment mFormsFragment;

    private boolean mIsModal;
    /**
     * Keeps the entry flow to one run per instance. onStart fires again each time a sub-activity
     * returns.
     */
    private boolean mSessionStarted = false;
    /**
     * Read as a Parcelable extra; null when absent. openHome stacks it above Home.
     */
    private Intent mPendingIntent;

    // Credentials of a just registered account, signed in once the e-mail notice is confirmed
    private String mEmail;
    private String mPassword;

    /**
     * General entry point. The modal flag is handed to the splash fragment in onCreate.
     */
    public static Intent newIntent(Context context, boolean isModal) {
        Intent intent = new Intent(context, LoginActivity.class);
        intent.putExtra(KEY_IS_MODAL, isModal);
        return intent;
    }

    /**
     * Entry point used after registration. onStart sees the e-mail and goes straight to the filled
     * form.
     */
    public static Intent newIntent(Context context, String email, String password) {
        Intent intent = new Intent(context, LoginActivity.class);
        intent.putExtra(KEY_EMAIL, email);
        intent.putExtra(KEY_PASSWORD, password);
        return intent;
    }

    public static void openSupportDialog(Context context, boolean showRegistrationDisabledText) {
        context.startActivity(SupportActivity.newIntent(context, showRegistrationDisabledText));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Runs on every onCreate, recreations included, so core's factory is filled again each
        // time the activity is built.
        registerMediaViewHelpers();

        mIsModal = getIntent().getBooleanExtra(KEY_IS_MODAL, false);
        mPendingIntent = getIntent().getParcelableExtra(KEY_PENDING_INTENT);
        mEmail = getIntent().getStringExtra(KEY_EMAIL);
        mPassword = getIntent().getStringExtra(KEY_PASSWORD);

        if (savedInstanceState != null) {
            mSplashScreenFragment = (LoginSplashScreenFragment) getSupportFragmentManager().findFragmentByTag(LoginSplashScreenFragment.TAG);
            mFormsFragment = (LoginFormsFragment) getSupportFragmentManager().findFragmentByTag(LoginFormsFragment.TAG);
            // The restored form already took the registered account over, so onStart only brings
            // back the entry buttons, or the session that the restore lost.
            mEmail = null;
        }
        // Created only on a fresh start, or when the restore found no fragment under the splash
        // tag.
        if (mSplashScreenFragment == null) {
            mSplashScreenFragment = LoginSplashScreenFragment.newInstance();
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.login_fragment_container, mSplashScreenFragment, LoginSplashScreenFragment.TAG)
                    .commit();
        }
        // Applied to a restored fragment as well, from this launch intent's extra.
        mSplashScreenFragment.setIsModal(mIsModal);
    }

    /**
     * The post media views live in base and events, which core cannot name, so the app registers
     * them with core's factory here, where it starts.
     */
    private static void registerMediaViewHelpers() {
        Dalrador.mMediaFactoryHelper.registerMediaViewHelperCallback(Media.post, MediaViewHelper.getPostMediaViewHelper());
        Dalrador.mMediaFactoryHelper.registerMediaViewHelperCallback(Media.album, MediaViewHelper.getAlbumMediaViewHelper());
        Dalrador.mMediaFactoryHelper.registerMediaViewHelperCallback(Media.stream, MediaViewHelper.getStreamMediaViewHelper());
        Dalrador.mMediaFactoryHelper.registerMediaViewHelperCallback(Media.file, MediaViewHelper.getFileMediaViewHelper());
        Dalrador.mMediaFactoryHelper.registerMediaViewHelperCallback(Media.listing, MediaViewHelper.getListingMediaViewHelper());
        Dalrador.mMediaFactoryHelper.registerMediaViewHelperCallback(Media.web, MediaViewHelper.getWebMediaViewHelper());
        Dalrador.mMediaFactoryHelper.registerMediaViewHelperCallback(Media.photo, MediaViewHelper.getPhotoMediaViewHelper());
        Dalrador.mMediaFactoryHelper.registerMediaViewHelperCallback(Media.profile_picture, MediaViewHelper.getProfilePictureMediaViewHelper());
        Dalrador.mMediaFactoryHelper.registerMediaViewHelperCallback(Media.profile_cover_photo, MediaViewHelper.getProfileCoverPhotoMediaViewHelper());
        Dalrador.mMediaFactoryHelper.registerMediaViewHelperCallback(Media.poll, MediaViewHelper.getPollMediaViewHelper());
        Dalrador.mMediaFactoryHelper.registerMediaViewHelperCallback(Media.event, EventsModuleUtils.getEventMediaViewHelper());
    }

    /**
     * The fragments' views exist from here on, so the session starts once, on the first start.
     */
    @Override
    protected void onStart() {
        super.onStart();

        if (!mSessionStarted) {
            mSessionStarted = true;
            // Checks run in this order: registered credentials first, then a membership with a
            // community that Dalrador already holds, and only otherwise a new session.
            if (mEmail != null) {
                onRegistrationCompleted();
            } else if (Dalrador.getMembership() != null && Dalrador.getMembership().community != null) {
                showEntryButtons();
            } else {
                startSession();
            }
        }
    }

    private void startSession() {
        // The refresh token is stored under "refresh_token". Both logins get the same preferences
        // and report back through onOAuthLoginSuccess or onOAuthLoginFailure.
        SecurePreferences preferences = new SecurePreferences(this);
        String refreshToken = preferences.getString("refresh_token", null);
        if (refreshToken != null) {
            LoginUtils.attemptOAuthLogin(this, Endpoints.Companion.loginOauth(), refreshToken, -1, this, preferences);
        } else {
            LoginUtils.attemptAnonymousLogin(this, Endpoints.Companion.loginOauth(), this, preferences);
        }
    }

    /**
     * A visitor's token carries no membership: the community comes from the account memberships,
     * which list it alone.
     */
    private void loadVisitorCommunity() {
        // The first membership in the list becomes the current one. On an empty list or a failure
        // the buttons still show, and showEntryButtons then falls back to request access.
        Request.get(this, Endpoints.Companion.getCommunities(), null, new CustomHttpResponseHandler() {
            @Override
            protected void onSuccess(int statusCode, Headers headers, String response) {
                AccountMembershipsResponse memberships = Dalrador.mGson.fromJson(response, AccountMembershipsResponse.class);
                if (memberships.data != null && !memberships.data.isEmpty()) {
                    Dalrador.setMembership(memberships.data.get(0));
                }
                showEntryButtons();
            }

            @Override
            protected void onFailure(int statusCode, Headers headers, String response) {
                DLog.e(TAG, "Failed to load the community: " + response);
                showEntryButtons();
            }

            @Override
            protected void onFailureCompletion() {
            }
        });
    }

    /**
     * A community that takes registrations offers the register button, any other one the request
     * access button.
     */
    private void showEntryButtons() {
        // Reached from several paths: onStart, the visitor community load, and failures with no
        // form. Each call initializes the splash again before choosing a button.
        mSplashScreenFragment.initialize();

        DalradorMembership membership = Dalrador.getMembership();
        Community community = membership != null ? membership.community : null;
        // For example, no membership, a null community, or canMembershipsRegister false all lead
        // to the request access button.
        if (community != null && community.canMembershipsRegister) {
            mSplashScreenFragment.showRegisterButton();
        } else {
            mSplashScreenFragment.showRequestAccessButton();
        }
        mSplashScreenFragment.showButtons(true);
    }

    private void showLoginForms() {
        // A second call while the form exists does nothing, so onRegistrationCompleted never
        // stacks a second form.
        if (mFormsFragment != null) {
            return;
        }
        mFormsFragment = LoginFormsFragment.newInstance();
        // The splash is hidden rather than removed, and the transaction goes on the back stack, so
        // Back pops the form and shows the splash again.
        getSupportFragmentManager().beginTransaction()
                .hide(mSplashScreenFragment)
                .add(R.id.login_fragment_container, mFormsFragment, LoginFormsFragment.TAG)
                .addToBackStack(LoginFormsFragment.TAG)
                .commit();
        // Runs the commit now so the fragment is attached before initialize is called on it.
        getSupportFragmentManager().executePendingTransactions();
        mFormsFragment.initialize();
    }

    @Override
    public void onBackPressed() {
        // After the pop, a missing form tag means the form is gone. The field is cleared so
        // showLoginForms can add a new one.
        super.onBackPressed();
        if (getSupportFragmentManager().findFragmentByTag(LoginFormsFragment.TAG) == null) {
            mFormsFragment = null;
        }
    }

    @Override
    public void onRegistrationClick() {
        DalradorMembership membership = Dalrador.getMembership();
        // reCAPTCHA is on only when the current membership's community asks for it. With no
        // membership it is off.
        boolean useRecaptcha = membership != null && membership.community != null && membership.community.useRecaptcha;
        // The Dalrador app serves many communities, so its visitors choose one as they register.
        startActivityForResult(RegistrationActivity.newIntent(this, BrandUtils.isDalrador(this), useRecaptcha),
                RequestCodes.COMPLETE_REGISTRATION.getCode());
    }

    @Override
    public void onLoginClick() {
        showLoginForms();
    }

    @Override
    public void onAttemptLogin(String email, String password) {
        // Uses the current community id. The result arrives in onOAuthLoginSuccess or
        // onOAuthLoginFailure.
        LoginUtils.attemptLogin(this, Endpoints.Companion.loginOauth(), email, password,
                Dalrador.getCommunityId(), this, new SecurePreferences(this));
    }

    @Override
    public void onOAuthLoginSuccess(String response) {
        DalradorMembership membership = LoginUtils.getDefaultMembership(response);
        // A null membership hands control to loadVisitorCommunity, which ends at the splash
        // buttons rather than Home.
        if (membership == null) {
            loadVisitorCommunity();
            return;
        }

        // Stored before the terms check, because finishLogin reads it from Dalrador, whether it
        // runs now or after the terms screen.
        Dalrador.setMembership(membership);
        // The response is parsed a second time, as OAuthLoginResponse, only to read its alerts.
        if (hasAlert(Dalrador.mGson.fromJson(response, OAuthLoginResponse.class), LoginAlerts.ACCEPT_TERMS_OF_SERVICE)) {
            startActivityForResult(LoginAcceptTosActivity.newIntent(this), RequestCodes.COMPLETE_LOGIN_ACCEPT_TOS.getCode());
        } else {
            finishLogin();
        }
    }

    /**
     * A failed password sign-in shows the server's message in the form; -1 is a failure LoginUtils
     * has already explained in a dialog.
     */
    @Override
    public void onOAuthLoginFailure(String response, int statusCode) {
        // With no form there is nowhere to show the error, so the splash buttons come back
        // instead.
        if (mFormsFragment == null) {
            showEntryButtons();
            return;
        }

        stopFormsLoading();
        if (statusCode != -1) {
            mFormsFragment.showErrorMessage(getErrorMessage(response));
        }
    }

    private void stopFormsLoading() {
        if (mFormsFragment != null) {
            mFormsFragment.setIsLoading(false);
            mFormsFragment.setHandlingLoginRequest(false);
        }
    }

    private String getErrorMessage(String response) {
        try {
            LoginErrorResponse errorResponse = Dalrador.mGson.fromJson(response, LoginErrorResponse.class);
            // Takes the first error's detail. A null response, a missing or empty errors list, or
            // a null detail all yield the generic error string, as does unparsable JSON through
            // the catch.
            if (errorResponse != null && errorResponse.errors != null && !errorResponse.errors.isEmpty()
                    && errorResponse.errors.get(0).detail != null) {
                return errorResponse.errors.get(0).detail;
            }
        } catch (JsonParseException e) {
            DLog.e(TAG, "Unreadable login error: " + response);
        }
        return getString(R.string.common__generic_error);
    }

    private static boolean hasAlert(OAuthLoginResponse response, LoginAlerts type) {
        // Each alert's type string goes through LoginAlerts.fromString. A null alerts list counts
        // as no alert.
        if (response.alerts != null) {
            for (LoginAlert alert : response.alerts) {
                if (LoginAlerts.fromString(alert.type) == type) {
                    return true;
                }
            }
        }
        return false;
    }

    private void finishLogin() {
        // Reads the membership stored in onOAuthLoginSuccess. The walkthrough opens only when it
        // exists and is not completed; for example, null walkthroughs go straight to Home.
        DalradorMembership.Walkthroughs walkthroughs = Dalrador.getMembership().walkthroughs;
        if (walkthroughs != null && walkthroughs.initialWalkthrough != null && !walkthroughs.initialWalkthrough.isCompleted) {
            startActivityForResult(WalkthroughActivity.newIntent(this, walkthroughs.initialWalkthrough.id),
                    RequestCodes.COMPLETE_WALKTHROUGH.getCode());
        } else {
            openHome();
        }
    }

    /**
     * Home starts as a new task, with the pending intent (a push or the screen that asked for the
     * sign-in) on top of it.
     */
    private void openHome() {
        Intent homeIntent = new Intent(this, HomeActivity.class);
        // NEW_TASK with CLEAR_TASK drops every activity of the current task, so Back from Home
        // cannot return to this screen.
        homeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        if (mPendingIntent != null) {
            // startActivities stacks the pending intent above Home, so Back from it lands on Home.
            startActivities(new Intent[] {homeIntent, mPendingIntent});
        } else {
            startActivity(homeIntent);
        }
        finish();
    }

    /**
     * The new account's credentials go into the form, which signs in once the e-mail notice is
     * confirmed.
     */
    private void onRegistrationCompleted() {
        // The credentials go into whichever form showLoginForms leaves in place, new or already
        // showing.
        showLoginForms();
        mFormsFragment.setUsernameText(mEmail);
        mFormsFragment.setPasswordText(mPassword);
        // Sign-in waits for the verification screen's OK result, handled in onActivityResult.
        startActivityForResult(VerifyEmailActivity.newIntent(this, mEmail), RequestCodes.VERIFY_EMAIL.getCode());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        RequestCodes code = RequestCodes.fromInt(requestCode);
        // Registration returns the credentials in its result intent. They replace any taken from
        // the launch intent, and then the same form and verification flow runs.
        if (code == RequestCodes.COMPLETE_REGISTRATION && resultCode == Activity.RESULT_OK && data != null) {
            mEmail = data.getStringExtra(RegistrationActivity.INTENT_EXTRA_KEY_USERNAME);
            mPassword = data.getStringExtra(RegistrationActivity.INTENT_EXTRA_KEY_PASSWORD);
            onRegistrationCompleted();
        } else if (code == RequestCodes.VERIFY_EMAIL && resultCode == Activity.RESULT_OK) {
            // The form already holds the credentials from onRegistrationCompleted, so this
            // validates and submits them.
            mFormsFragment.validateLoginFormAndLogin();
        } else if (code == RequestCodes.COMPLETE_LOGIN_ACCEPT_TOS) {
            // Declining leads back to where sign-in began: the splash buttons when there is no
            // form, otherwise the form with loading stopped.
            if (resultCode == Activity.RESULT_OK) {
                finishLogin();
            } else if (mFormsFragment == null) {
                showEntryButtons();
            } else {
                stopFormsLoading();
            }
        } else if (code == RequestCodes.COMPLETE_WALKTHROUGH) {
            // Done, skipped or left: the walkthrough never keeps the member out of the app.
            openHome();
        }
    }
}
