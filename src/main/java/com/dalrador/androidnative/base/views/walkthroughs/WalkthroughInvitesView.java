/*
 * Collects email addresses to invite, either typed into the edit text or handed back from a
 * device-contact picker, and shows each as a WalkthroughInvitesSelectedEmailView chip. sendInvites
 * posts them all with one role to the invite endpoint. addSelectedEmailAddressToScrollView and
 * removeSelectedEmailView keep mSelectedEmailAddresses and the chips in the container in step, and
 * each reports the new count to the listener. The contact picker is started through the
 * ActivityResultCallbackListener, and its result comes back through onDeviceContactsSelected.
 * isValid rejects a missing role or an empty list; getRequestParams reads the role's id for every
 * address.
 */
package com.dalrador.androidnative.base.views.walkthroughs;

import android.content.Context;
import android.graphics.PorterDuff;
import android.text.Editable;
import android.util.AttributeSet;
import android.util.Patterns;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.core.content.res.ResourcesCompat;

import com.dalrador.androidnative.base.R;
import com.dalrador.androidnative.base.interfaces.ActivityResultCallbackListener;
import com.dalrador.androidnative.base.interfaces.WalkthroughInvitesSendListener;
import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.classes.Endpoints;
import com.dalrador.androidnative.core.enums.RequestCodes;
import com.dalrador.androidnative.core.models.DalradorMembership;
import com.dalrador.androidnative.core.models.Role;
import com.dalrador.androidnative.core.request.CustomHttpResponseHandler;
import com.dalrador.androidnative.core.request.Request;
import com.dalrador.androidnative.core.util.SimpleTextWatcher;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import okhttp3.Headers;

public class WalkthroughInvitesView extends FrameLayout {
    private LinearLayout mSelectedContactsContainerView;

    private FrameLayout mSelectDeviceContactsView;

    private EditText mEmailAddressEditText;

    private ImageView mAddEmailAddressIcon;

    /**
     * Asked to start the device-contact picker; this view does not start activities itself.
     */
    private ActivityResultCallbackListener mActivityResultCallbackListener;

    private WalkthroughInvitesSendListener mListener;

    /**
     * Taken from the community's default invite role when the view is built; if any link in that
     * chain is null, it stays null and isValid fails.
     */
    private Role mSelectedRole;

    /**
     * Holds each address once, in the order it was added; both add paths check contains before
     * adding.
     */
    private ArrayList<String> mSelectedEmailAddresses;

    public WalkthroughInvitesView(Context context) {
        super(context);

        initView();
    }

    public WalkthroughInvitesView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView();
    }

    public WalkthroughInvitesView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView();
    }

    private void initView()
    {
        WalkthroughInvitesView.inflate(getContext(), R.layout.walkthrough_invites_view, this);

        mSelectedEmailAddresses = new ArrayList<>();

        DalradorMembership membership = Dalrador.getMembership();

        if(membership != null && membership.community != null && membership.community.defaultInviteRole != null)
        {
            mSelectedRole = membership.community.defaultInviteRole;
        }

        mSelectDeviceContactsView = findViewById(R.id.walkthrough_invites_add_device_contacts_row);

        mSelectedContactsContainerView = findViewById(R.id.walkthrough_invites_selected_contacts_container);

        mEmailAddressEditText = findViewById(R.id.walkthrough_invites_email_edit_text);

        mAddEmailAddressIcon = findViewById(R.id.walkthrough_invites_add_icon);

        mAddEmailAddressIcon.setColorFilter(ResourcesCompat.getColor(getResources(), R.color.neutral_300, null), PorterDuff.Mode.SRC_IN);

        mEmailAddressEditText.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s)
            {
                // The add icon turns primary_500 while there is any text and neutral_300 when the
                // field is empty, hinting whether tapping it will do anything.
                if(s.length() > 0)
                {
                    mAddEmailAddressIcon.setColorFilter(ResourcesCompat.getColor(getResources(), R.color.primary_500, null), PorterDuff.Mode.SRC_IN);
                }
                else
                {
                    mAddEmailAddressIcon.setColorFilter(ResourcesCompat.getColor(getResources(), R.color.neutral_300, null), PorterDuff.Mode.SRC_IN);

                }
            }
        });

        mAddEmailAddressIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // The length is checked before trimming, so text of only spaces passes this check,
                // trims to "" and then fails validation with a toast.
                if(mEmailAddressEditText.getText().length() > 0)
                {
                    String email = mEmailAddressEditText.getText().toString().trim();

                    if(validateEmail(email))
                    {
                        // A duplicate is not added again, but the field is still cleared, as if
                        // the add had succeeded.
                        if(!mSelectedEmailAddresses.contains(email))
                        {
                            addSelectedEmailAddressToScrollView(email);
                        }

                        // Clearing the text fires the watcher, which turns the icon back to
                        // neutral_300.
                        mEmailAddressEditText.setText("");
                    }
                }
            }
        });

        mSelectDeviceContactsView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v)
            {
                if(mActivityResultCallbackListener != null)
                {
                    mActivityResultCallbackListener.onItemTriggerForActivityResult(RequestCodes.SELECT_DEVICE_CONTACTS);
                }
            }
        });
    }

    /**
     * Uses the platform EMAIL_ADDRESS pattern and shows a toast on failure, so callers only need
     * to act on the boolean.
     */
    private boolean validateEmail(String email)
    {
        if(Patterns.EMAIL_ADDRESS.matcher(email).matches())
        {
            return true;
        }
        else
        {
            Toast.makeText(getContext(), R.string.error_walkthrough_invites_invalid_email, Toast.LENGTH_SHORT).show();

            return false;
        }
    }

    /**
     * Does not check for duplicates itself; both callers do that before calling it.
     */
    private void addSelectedEmailAddressToScrollView(String email)
    {
        mSelectedEmailAddresses.add(email);

        WalkthroughInvitesSelectedEmailView selectedEmailView = new WalkthroughInvitesSelectedEmailView(getContext());

        selectedEmailView.setData(email);

        selectedEmailView.setParentView(this);

        // Index 0 puts the newest chip at the top, while the list keeps the oldest address first.
        mSelectedContactsContainerView.addView(selectedEmailView, 0);

        if(mListener != null)
        {
            mListener.onInviteCountChanged(mSelectedEmailAddresses.size());
        }
    }

    public void removeSelectedEmailView(WalkthroughInvitesSelectedEmailView view)
    {
        mSelectedContactsContainerView.removeView(view);

        // remove(Object) drops the first equal string, which is the only one, since the list holds
        // no duplicates.
        mSelectedEmailAddresses.remove(view.getData());

        if(mListener != null)
        {
            mListener.onInviteCountChanged(mSelectedEmailAddresses.size());
        }
    }

    /**
     * The role is checked first, so with no role and no emails only the role toast is shown.
     */
    public boolean isValid()
    {
        if(mSelectedRole == null)
        {
            Toast.makeText(getContext(), R.string.error_walkthrough_invites_role_required, Toast.LENGTH_SHORT).show();

            return false;
        }
        else if(mSelectedEmailAddresses.size() == 0)
        {
            Toast.makeText(getContext(), R.string.error_walkthrough_invites_emails_required, Toast.LENGTH_SHORT).show();

            return false;
        }
        else
        {
            return true;
        }
    }

    /**
     * Builds its parameters from the role and address list without checking them; a null role
     * fails inside getRequestParams when any address is present.
     */
    public void sendInvites()
    {
        Request.post(getContext(), Endpoints.Companion.inviteMembers(), getRequestParams(), new CustomHttpResponseHandler() {
            @Override
            protected void onSuccess(int statusCode, Headers headers, String response)
            {
                if(mListener != null)
                {
                    mListener.onSuccess();
                }
            }

            @Override
            protected void onFailure(int statusCode, Headers headers, String response)
            {
                if(mListener != null)
                {
                    mListener.onFailure(response);
                }
            }

            // Left empty because failure already reaches the listener through onFailure.
            @Override
            protected void onFailureCompletion() { }
        });
    }

    private Map<String, Object> getRequestParams()
    {
        Map<String, Object> parameters = new HashMap<>();

        // For addresses [a, b] and a role with id r, this gives form-0-email=a,
        // form-0-permission_role=r, form-1-email=b and form-1-permission_role=r, then
        // form-TOTAL_FORMS=2 and form-INITIAL_FORMS=0. Locale.US keeps the numbers as ASCII digits
        // whatever the device locale.
        for(int i = 0, len = mSelectedEmailAddresses.size(); i < len; i++)
        {
            parameters.put(String.format(Locale.US, "form-%d-email", i), mSelectedEmailAddresses.get(i));

            parameters.put(String.format(Locale.US, "form-%d-permission_role", i), mSelectedRole.id);
        }

        parameters.put("form-TOTAL_FORMS", mSelectedEmailAddresses.size());

        parameters.put("form-INITIAL_FORMS", 0);

        return parameters;
    }

    /**
     * Picker results are only de-duplicated, not run through validateEmail, so no toast appears
     * for them.
     */
    public void onDeviceContactsSelected(ArrayList<String> selectedEmails)
    {
        for(String email : selectedEmails)
        {
            if(!mSelectedEmailAddresses.contains(email))
            {
                addSelectedEmailAddressToScrollView(email);
            }
        }
    }

    public void setListener(WalkthroughInvitesSendListener listener) {
        mListener = listener;
    }

    /**
     * Must be set before the contacts row is tapped, or the tap does nothing.
     */
    public void setActivityResultCallbackListener(ActivityResultCallbackListener activityResultCallbackListener)
    {
        mActivityResultCallbackListener = activityResultCallbackListener;
    }
}
