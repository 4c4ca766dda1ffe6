/*
 * Runs a two-page registration form in a ViewPager and posts the combined form fields to the
 * register endpoint. The two page fragments live in mFragments, the one list that the adapter, the
 * page listener, validation and submission all share. When recaptcha is required, the first post
 * carries only a validation flag; success opens RecaptchaWebViewActivity, and the returned token
 * triggers a second post carrying that token. After the final success, the activity either opens
 * LoginActivity with the entered credentials (modal) or returns them to the caller as its result.
 * Any failure clears the token and spreads field errors onto the pages.
 */
package com.dalrador.androidnative.home.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dalrador.androidnative.base.R;
import com.dalrador.androidnative.base.activities.RecaptchaWebViewActivity;
import com.dalrador.androidnative.base.models.responses.RegistrationErrorResponse;
import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.activities.BaseDalradorActivity;
import com.dalrador.androidnative.core.classes.Endpoints;
import com.dalrador.androidnative.core.enums.RequestCodes;
import com.dalrador.androidnative.core.fragments.BaseDalradorFragment;
import com.dalrador.androidnative.core.models.Community;
import com.dalrador.androidnative.core.models.DalradorMembership;
import com.dalrador.androidnative.core.request.CustomHttpResponseHandler;
import com.dalrador.androidnative.core.request.Request;
import com.dalrador.androidnative.core.util.DLog;
import com.dalrador.androidnative.core.util.RavenUtils;
import com.dalrador.androidnative.core.views.OverlayLoader;
import com.dalrador.androidnative.home.fragments.RegistrationChooseCommunityFragment;
import com.dalrador.androidnative.home.fragments.RegistrationPage1Fragment;
import com.dalrador.androidnative.home.fragments.RegistrationPage2Fragment;
import com.google.gson.JsonParseException;

import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Headers;

public class RegistrationActivity extends BaseDalradorActivity {

    /**
     * Result extra keys that the non-modal finish uses; the username value is the email from page
     * two.
     */
    public static final String INTENT_EXTRA_KEY_USERNAME = "username";
    public static final String INTENT_EXTRA_KEY_PASSWORD = "password";
    private static final String KEY_USE_COMMUNITY_SELECTOR = "use_community_selector";
    private ViewPager mViewPager;
    private RegistrationPagerAdapter mAdapter;

    private OverlayLoader mOverlayLoader;
    /**
     * Positions in mFragments: index 0 is the first page, and index 1 is the second page.
     */
    private static int FIRST_PAGE_INDEX = 0;
    private static int SECOND_PAGE_INDEX = 1;

    // whether the registration is submitted with a community chosen by the user
    private boolean mUseCommunitySelector = false;

    // is registration opened modally or via intent
    private boolean mIsOpenModally;

    // pending intent that is handed on together with the registration result
    private Intent mPendingIntent;

    /**
     * Sets no modal extra, so mIsOpenModally falls back to false and the credentials come back
     * through setResult.
     */
    public static Intent newIntent(Context context, boolean useCommunitySelector, boolean needsRecaptchaValidation) {
        Intent intent = new Intent(context, RegistrationActivity.class);
        intent.putExtra(KEY_USE_COMMUNITY_SELECTOR, useCommunitySelector);
        intent.putExtra("use_recaptcha", needsRecaptchaValidation);
        return intent;
    }

    public static Intent newIntent(Context context, boolean useCommunitySelector, boolean needsRecaptchaValidation, boolean isModal) {
        Intent intent = new Intent(context, RegistrationActivity.class);
        intent.putExtra(KEY_USE_COMMUNITY_SELECTOR, useCommunitySelector);
        intent.putExtra("use_recaptcha", needsRecaptchaValidation);
        intent.putExtra("registration_is_modal", isModal);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dalrador_activity_registration);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar_registration_activity));
        // The selector flag keeps its false default when the extra is absent.
        if (getIntent().hasExtra(KEY_USE_COMMUNITY_SELECTOR)) {
            mUseCommunitySelector = getIntent().getBooleanExtra(KEY_USE_COMMUNITY_SELECTOR, false);
        }

        // Recaptcha need is taken from the intent extra first, then from the current global
        // membership's community, and otherwise stays false; submitRegistration may still override
        // it with the chosen community.
        if (getIntent().hasExtra("use_recaptcha")) {
            mIsRecaptchaRequired = getIntent().getBooleanExtra("use_recaptcha", false);
        } else if (Dalrador.getMembership() != null && Dalrador.getMembership().community != null) {
            mIsRecaptchaRequired = Dalrador.getMembership().community.useRecaptcha;
        }

        if (getIntent().hasExtra("pending_intent")) {
            mPendingIntent = getIntent().getParcelableExtra("pending_intent");
        }

        // Decides at finish time whether to open the login screen or to return a result.
        mIsOpenModally = getIntent().getBooleanExtra("registration_is_modal", false);
        initViews();
    }

    private void initViews() {
        mOverlayLoader = findViewById(R.id.registration_overlay_loader);
        mViewPager = findViewById(R.id.registration_view_pager);
        // The adapter constructor creates mFragments, so the adapter must be built before anything
        // below reads that list.
        mAdapter = new RegistrationPagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mAdapter);

        RegistrationPage1Fragment registrationPage1 = new RegistrationPage1Fragment();
        RegistrationPage2Fragment registrationPage2 = new RegistrationPage2Fragment();
        // reuse the pages the fragment manager restored after a configuration change
        for (Fragment restoredFragment : getSupportFragmentManager().getFragments()) {
            if (restoredFragment instanceof RegistrationPage1Fragment) {
                registrationPage1 = (RegistrationPage1Fragment) restoredFragment;
            } else if (restoredFragment instanceof RegistrationPage2Fragment) {
                registrationPage2 = (RegistrationPage2Fragment) restoredFragment;
            }
        }
        // Only the first page receives the selector flag.
        registrationPage1.setUseCommunitySelector(mUseCommunitySelector);
        mAdapter.addFragment(registrationPage1);
        mAdapter.addFragment(registrationPage2);
        mAdapter.notifyDataSetChanged();

        // keep all registration pages alive at once
        mViewPager.setOffscreenPageLimit(mFragments.size());
        ViewPager.OnPageChangeListener listener = new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }

            @Override
            public void onPageSelected(int position) {
                // Initializes a page the first time it is selected, and only once, guarded by
                // isInitialized.
                if (mFragments != null
                        && mFragments.size() >= position
                        && mFragments.get(position) != null
                        && !mFragments.get(position).isInitialized()) {
                    mFragments.get(position).initialize();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) { }
        };
        mViewPager.addOnPageChangeListener(listener);
        // The pager does not report the page it starts on, so page 0 is initialized by calling the
        // listener directly.
        listener.onPageSelected(FIRST_PAGE_INDEX);
    }


    private void validateAndSubmitRegistration() {
        // The loader stays visible on the valid path until the request's callbacks hide it.
        mOverlayLoader.show();
        boolean isRegistrationDataValid, isRegistrationPage1DataValid, isRegistrationPage2DataValid;
        isRegistrationDataValid = true;

        if (mUseCommunitySelector && mFragments.get(FIRST_PAGE_INDEX) instanceof RegistrationChooseCommunityFragment) {
            if (!((RegistrationChooseCommunityFragment) mFragments.get(FIRST_PAGE_INDEX)).validateData()) {
                isRegistrationDataValid = false;
            }

        }

        // Every validator runs, with no short-circuit, so each page can flag its own fields in one
        // pass.
        isRegistrationPage1DataValid = ((RegistrationPage1Fragment) mFragments.get(FIRST_PAGE_INDEX)).validateData();
        isRegistrationPage2DataValid = ((RegistrationPage2Fragment) mFragments.get(SECOND_PAGE_INDEX)).validateData();

        // Navigation goes to the earliest invalid page. For example, if page 1 is valid and page 2
        // is invalid, the pager moves to index 1.
        if (!isRegistrationDataValid) {
            mViewPager.setCurrentItem(FIRST_PAGE_INDEX);
        } else if (!isRegistrationPage1DataValid) {
            mViewPager.setCurrentItem(FIRST_PAGE_INDEX);
        } else if (!isRegistrationPage2DataValid) {
            mViewPager.setCurrentItem(SECOND_PAGE_INDEX);
        }

        if (!isRegistrationDataValid || !isRegistrationPage1DataValid || !isRegistrationPage2DataValid) {
            Toast.makeText(this, R.string.registration_error_invalid_data, Toast.LENGTH_SHORT).show();
            mOverlayLoader.hide();
            return;
        }

        submitRegistration();
    }

    private void submitRegistration() {

        HashMap<String, Object> jsonBody = new HashMap<>();
        // Page-one data is read before the community handling because a "community" entry may have
        // to be taken out of it.
        HashMap<String, Object> registrationPage1Data = ((RegistrationPage1Fragment) mFragments.get(FIRST_PAGE_INDEX)).getData();

        // if its using the community selector, apply the chosen community to the membership
        if (mUseCommunitySelector) {
            // Either way, the global membership is replaced by a new one that holds only the
            // chosen community, and that community's recaptcha flag replaces the earlier value
            // when the community is non-null.
            if (mFragments.get(FIRST_PAGE_INDEX) instanceof RegistrationChooseCommunityFragment) {
                DalradorMembership dalradorMembership = new DalradorMembership();
                Community selectedCommunity = ((RegistrationChooseCommunityFragment)mFragments.get(FIRST_PAGE_INDEX)).getData();
                dalradorMembership.community = selectedCommunity;
                Dalrador.setMembership(dalradorMembership);

                if (selectedCommunity != null) {
                    mIsRecaptchaRequired = selectedCommunity.useRecaptcha;
                }
            } else if (registrationPage1Data.containsKey("community")) {
                // Here the "community" value is a JSON string that Gson turns into a Community.
                Community communityOverride = Dalrador.mGson.fromJson(
                    (String) registrationPage1Data.get("community"), Community.class);
                DalradorMembership dalradorMembership = new DalradorMembership();
                dalradorMembership.community = communityOverride;
                Dalrador.setMembership(dalradorMembership);

                // remove the community wrapper once applied from the shared form data
                registrationPage1Data.remove("community");

                if (communityOverride != null) {
                    mIsRecaptchaRequired = communityOverride.useRecaptcha;
                }
            }
        }

        // Without a token, the server is asked only to validate. The success handler then treats
        // that response as the cue to fetch a token.
        if (mIsRecaptchaRequired) {
            if (mRecaptchaSuccessToken != null) {
                jsonBody.put("recaptcha_token", mRecaptchaSuccessToken);
            } else {
                // only validate the data until a recaptcha token is available
                jsonBody.put("is_validation_only", "on");
            }
        }

        // add the registration field values
        jsonBody.putAll(registrationPage1Data);
        jsonBody.putAll(((RegistrationPage2Fragment) mFragments.get(SECOND_PAGE_INDEX)).getData());

        Request.post(this, Endpoints.Companion.register(), jsonBody, new CustomHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Headers headers, String rawJsonResponse) {
                // Both success cases run through this check. On the first, validation-only pass
                // the token is null, so recaptcha opens and the loader is hidden while the user
                // solves it. On the pass that carries a token, the activity finishes.
                if (mIsRecaptchaRequired && mRecaptchaSuccessToken == null) {
                    startActivityForResult(RecaptchaWebViewActivity.newIntent(RegistrationActivity.this),
                        RequestCodes.VALIDATE_RECAPTCHA.getCode());
                    mOverlayLoader.hide();
                } else {
                    finishForResult();
                }
            }

            @Override
            public void onFailure(int statusCode, Headers headers, String rawJsonResponse) {
                DLog.e("onFailure for register: " + rawJsonResponse);
                // a recaptcha token is single use, so the next submission has to obtain a new one
                mRecaptchaSuccessToken = null;
                try {
                    RegistrationErrorResponse errorResponse = Dalrador.mGson.fromJson(rawJsonResponse, RegistrationErrorResponse.class);
                    // A body that parses but has no errors object leaves the pages untouched. A
                    // body that does not parse falls to the catch below.
                    RegistrationErrorResponse.Errors errors = errorResponse != null ? errorResponse.errors : null;

                    if (errors != null) {
                        // Errors are set on both pages only when the list holds at least two
                        // pages.
                        if (mFragments.size() > 1) {
                            ((RegistrationPage1Fragment)mFragments.get(FIRST_PAGE_INDEX)).setErrors(errors);
                            ((RegistrationPage2Fragment)mFragments.get(SECOND_PAGE_INDEX)).setErrors(errors);
                        }

                        // The pager moves to page one only when that page reports errors;
                        // otherwise it stays where it is.
                        if (((RegistrationPage1Fragment)mFragments.get(FIRST_PAGE_INDEX)).hasErrors()) {
                            mViewPager.setCurrentItem(FIRST_PAGE_INDEX);
                        }
                    }

                } catch (JsonParseException jsonParseException) {
                    Toast.makeText(RegistrationActivity.this,
                        R.string.registration_generic_register_error_message, Toast.LENGTH_SHORT).show();
                    HashMap<String, String> customParams = new HashMap<>();
                    customParams.put("server_error", rawJsonResponse);
                    // The raw server body is attached to the error report so that the unparseable
                    // response can be seen.
                    RavenUtils.reportError(jsonParseException, customParams);
                }
            }

            @Override
            protected void onFailureCompletion() {
                // Hides the loader after failure handling so the form can be edited and submitted
                // again.
                mOverlayLoader.hide();
            }
        });
    }

    private void finishForResult() {
        // In both branches the credentials come from page two: getEmail supplies the username and
        // getPassword supplies the password.
        if (mIsOpenModally) {
            // if opened modally, registration is part of authentication flow so transition to login page to
            // complete login process
            Intent loginActivityIntent = LoginActivity.newIntent(this,
                ((RegistrationPage2Fragment)mFragments.get(SECOND_PAGE_INDEX)).getEmail(),
                ((RegistrationPage2Fragment)mFragments.get(SECOND_PAGE_INDEX)).getPassword());

            if (mPendingIntent != null) {
                loginActivityIntent.putExtra("pending_intent", mPendingIntent);
            }
            // With CLEAR_TOP, an existing LoginActivity in the task is brought forward and the
            // activities above it are removed. With NEW_TASK, the start is allowed from this
            // context.
            loginActivityIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(loginActivityIntent);
            finish();
        } else {
            // otherwise return the credentials to the calling activity as the result
            Intent registrationIntent = new Intent();
            registrationIntent.putExtra(INTENT_EXTRA_KEY_USERNAME, ((RegistrationPage2Fragment)mFragments.get(SECOND_PAGE_INDEX)).getEmail());
            registrationIntent.putExtra(INTENT_EXTRA_KEY_PASSWORD, ((RegistrationPage2Fragment)mFragments.get(SECOND_PAGE_INDEX)).getPassword());
            if (mPendingIntent != null) {
                registrationIntent.putExtra("pending_intent", mPendingIntent);
            }
            // RESULT_OK is set only here. Leaving the activity any other way returns the default
            // result.
            setResult(Activity.RESULT_OK, registrationIntent);
            finish();
        }
    }

    /*
        RegistrationChooseCommunityFragment callback
     */
    public void onCommunityValidated() {
        // Brings the user back to the first page after the community choice is validated.
        mViewPager.setCurrentItem(FIRST_PAGE_INDEX);
    }

    /*
        RegistrationPage1Fragment callback
     */
    public void onFirstPageCompleted() {
        mViewPager.setCurrentItem(SECOND_PAGE_INDEX);
    }

    /*
        RegistrationPage2Fragment callback
     */
    public void onSecondPageCompleted() {
        // Finishing the last page starts the validation and submission chain.
        validateAndSubmitRegistration();
    }

    /**
     * This token comes back from RecaptchaWebViewActivity and is sent as "recaptcha_token". It is
     * cleared on every failed post, and submitRegistration is called again each time a new token
     * arrives.
     */
    private String mRecaptchaSuccessToken;
    private boolean mIsRecaptchaRequired = false;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK
            && requestCode == RequestCodes.VALIDATE_RECAPTCHA.getCode()) {
            // The handler binds to the main looper, so the token is stored and the form
            // resubmitted 100 ms after this callback returns rather than inside it. Results that
            // are not OK are ignored, which leaves the loader hidden and the form idle.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // set the token and try submitting again
                    mRecaptchaSuccessToken = data.getStringExtra("token");
                    submitRegistration();
                }
            }, 100);
        }
    }

    /**
     * Inner class, so its constructor assigns the outer mFragments, and page order follows
     * addFragment call order.
     */
    public class RegistrationPagerAdapter extends FragmentPagerAdapter {
        RegistrationPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
            mFragments = new ArrayList<>();
        }

        void addFragment(BaseDalradorFragment fragment) {
            mFragments.add(fragment);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            // Returns a blank Fragment only when the list is empty.
            return mFragments.size() != 0 ? mFragments.get(position) : new Fragment();
        }
    }

    private ArrayList<BaseDalradorFragment> mFragments;
}
