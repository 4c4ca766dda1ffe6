/*
 * A bottom sheet that lists the identities the signed-in user can switch to and applies the chosen
 * one. onCreateView builds the layout and shows a community-actor row only when the current
 * membership may act as the community. It also forwards the dialog's show and dismiss events to an
 * optional callback listener. The caller must then call getData, after the view exists: a
 * membership of type "P" gets a single row leading back to the user account, and any other type
 * gets page rows, fetched once and cached in mPages. Page and community switches post to the
 * switchIdentity endpoint and, on success, store the new identity in Dalrador and restart the home
 * activity; the switch back to the user account does this locally without a request.
 */
package com.dalrador.androidnative.base.views;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dalrador.androidnative.base.R;
import com.dalrador.androidnative.base.interfaces.AccountSwitcherAccountSelectedListener;
import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.classes.Endpoints;
import com.dalrador.androidnative.core.interfaces.BottomSheetDialogFragmentCallbackListener;
import com.dalrador.androidnative.core.models.DalradorMembership;
import com.dalrador.androidnative.core.request.CustomHttpResponseHandler;
import com.dalrador.androidnative.core.request.Request;
import com.dalrador.androidnative.core.util.RavenUtils;
import com.dalrador.androidnative.core.views.NoContentView;
import com.dalrador.androidnative.core.views.OverlayLoader;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.util.HashMap;

import okhttp3.Headers;

public class AccountSwitcherBottomSheet extends BottomSheetDialogFragment {

    private LinearLayout mCommunityActorAccountContainer;
    private AccountSwitcherAccountView mCommunityActorAccountView;
    private LinearLayout mAccountViewContainer;
    private OverlayLoader mOverlayLoader;
    private NoContentView mNoContentView;

    private BottomSheetDialogFragmentCallbackListener mBottomSheetDialogFragmentCallbackListener;

    /**
     * null means the pages have not been fetched, so getData fetches them; an empty array counts
     * as loaded and shows the no-content view.
     */
    private DalradorMembership[] mPages;

    public static AccountSwitcherBottomSheet newInstance() {
        return new AccountSwitcherBottomSheet();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.account_switcher_bottom_sheet, container, false);

        mCommunityActorAccountContainer = rootView.findViewById(R.id.account_switcher_community_actor_container);
        mCommunityActorAccountView = rootView.findViewById(R.id.account_switcher_community_actor_row);
        DalradorMembership membershipData = Dalrador.getMembership();
        // Every check must pass for the row to show; a missing membership or a false
        // canActAsCommunity hides the whole container.
        if (membershipData != null && membershipData.membership != null && membershipData.membership.canActAsCommunity) {
            mCommunityActorAccountContainer.setVisibility(View.VISIBLE);
            mCommunityActorAccountView.setData(membershipData.community);
        } else {
            mCommunityActorAccountContainer.setVisibility(View.GONE);
        }
        // Attached even when the row is hidden. The row was filled through setData(Community), so
        // the membership it reports is null and is ignored; the switch uses Dalrador's stored
        // community id instead.
        mCommunityActorAccountView.setAccountSwitcherAccountSelectedListener(new AccountSwitcherAccountSelectedListener() {
            @Override
            public void onAccountSelected(DalradorMembership data) {
                switchToCommunityActorAccount();
            }
        });

        mAccountViewContainer = rootView.findViewById(R.id.account_switcher_account_container);
        mOverlayLoader = rootView.findViewById(R.id.account_switcher_overlay_loader);
        mNoContentView = rootView.findViewById(R.id.account_switcher_no_content_view);
        mNoContentView.setData(getResources().getString(R.string.account_switcher__bottom_sheet__no_content_title),
                getResources().getString(R.string.account_switcher__bottom_sheet__no_content_message),
                null);
        mNoContentView.hideActionButton();

        // getDialog can be null when the fragment is not shown as a dialog, and then no show or
        // dismiss callbacks are wired.
        Dialog bottomSheetDialog = getDialog();
        if (bottomSheetDialog != null) {
            bottomSheetDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    if (mBottomSheetDialogFragmentCallbackListener != null) {
                        mBottomSheetDialogFragmentCallbackListener.onDialogShown();
                    }
                }
            });
            // Calls the fragment's own onDismiss first, so its dismiss handling still runs while
            // this listener is the one set on the dialog.
            bottomSheetDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    AccountSwitcherBottomSheet.this.onDismiss(dialog);
                    if (mBottomSheetDialogFragmentCallbackListener != null) {
                        mBottomSheetDialogFragmentCallbackListener.onDialogHidden();
                    }
                }
            });
        }
        return rootView;
    }

    /**
     * Must run after onCreateView, since every branch writes into views assigned there. It does
     * nothing without a current membership. Rows are only added, never cleared, so each call
     * appends another set.
     */
    public void getData() {
        DalradorMembership membership = Dalrador.getMembership();
        if (membership != null && membership.membership != null) {
            // type must be non-null here; a "P" type skips pages entirely and shows just the
            // user-account row.
            if (membership.membership.type.equals("P")) {
                renderUserAccount();
            } else if (mPages != null) {
                renderData();
            } else {
                getPages();
            }
        }
    }

    private void renderUserAccount() {
        AccountSwitcherAccountView userAccountView = new AccountSwitcherAccountView(getContext());
        // The row shows the stored user-account membership; its click ignores that value and
        // switches locally through switchToUserAccount.
        userAccountView.setData(Dalrador.getUserAccountMembership());
        userAccountView.setAccountSwitcherAccountSelectedListener(new AccountSwitcherAccountSelectedListener() {
            @Override
            public void onAccountSelected(DalradorMembership data) {
                switchToUserAccount();
            }
        });
        mAccountViewContainer.addView(userAccountView);
        mNoContentView.setVisibility(View.GONE);
        mOverlayLoader.hide();
    }

    private void getPages() {
        // The loader stays up until renderData or onFailureCompletion hides it.
        mOverlayLoader.show();
        Request.get(getContext(), Endpoints.Companion.getAccountPages(), null, new CustomHttpResponseHandler() {
            @Override
            protected void onSuccess(int statusCode, Headers headers, String response) {
                // Cached before rendering so later getData calls reuse it; a null parse result
                // leaves mPages null, and renderData then shows the no-content view.
                mPages = Dalrador.mGson.fromJson(response, DalradorMembership[].class);
                renderData();
            }

            @Override
            protected void onFailure(int statusCode, Headers headers, String response) {
                // The fragment may be detached by the time the response arrives, so the toast
                // needs a context check.
                if (AccountSwitcherBottomSheet.this.getContext() != null) {
                    Toast.makeText(AccountSwitcherBottomSheet.this.getContext(), R.string.left_drawer_pages_error_toast, Toast.LENGTH_LONG).show();
                }
                HashMap<String, String> extras = new HashMap<>();
                extras.put("server_error", response);
                RavenUtils.reportError(new Exception("There was an error loading pages for the account"), extras);
            }

            @Override
            protected void onFailureCompletion() {
                mOverlayLoader.hide();
            }
        });
    }

    private void renderData() {
        // With no context, nothing is rendered and the loader is left as it is.
        if (getContext() != null) {
            // One listener serves every page row; each row passes in its own membership.
            AccountSwitcherAccountSelectedListener listener = new AccountSwitcherAccountSelectedListener() {
                @Override
                public void onAccountSelected(DalradorMembership data) {
                    switchToPageAccount(data);
                }
            };

            if (mPages != null) {
                for (DalradorMembership data : mPages) {
                    AccountSwitcherAccountView accountView = new AccountSwitcherAccountView(getContext());
                    accountView.setData(data);
                    accountView.setAccountSwitcherAccountSelectedListener(listener);
                    mAccountViewContainer.addView(accountView);
                }
            }

            // For example, a response of [] adds no rows and shows the no-content view, while
            // three pages add three rows and hide it.
            if (mPages == null || mPages.length == 0) {
                mNoContentView.setVisibility(View.VISIBLE);
            } else {
                mNoContentView.setVisibility(View.GONE);
            }
            mOverlayLoader.hide();
        }
    }

    private void switchToPageAccount(final DalradorMembership data) {
        HashMap<String, Object> params = new HashMap<>();
        // Without a membership, the post goes out with no page_membership_id.
        if (data != null && data.membership != null) {
            params.put("page_membership_id", data.membership.id);
        }

        Request.post(getContext(), Endpoints.Companion.switchIdentity(), params, new CustomHttpResponseHandler() {
            @Override
            protected void onSuccess(int statusCode, Headers headers, String response) {
                // data is final and captured, so the success callback stores the same page whose
                // id was posted.
                Dalrador.setCurrentPage(data);
                Dalrador.setUsingAsPage(true);
                Dalrador.restartHomeActivityForMembershipChange();
            }

            @Override
            protected void onFailure(int statusCode, Headers headers, String response) {
                if (AccountSwitcherBottomSheet.this.getContext() != null) {
                    Toast.makeText(AccountSwitcherBottomSheet.this.getContext(), R.string.account_selector__switch_account_error_message, Toast.LENGTH_SHORT).show();
                }
                HashMap<String, String> extra = new HashMap<>();
                extra.put("server_error", response);
                RavenUtils.reportError(new Exception("There was an error switching pages"), extra);
            }

            @Override
            protected void onFailureCompletion() {
                // After a failed switch, Dalrador is put back in member mode.
                Dalrador.setUsingAsMember();
            }
        });
    }

    private void switchToCommunityActorAccount() {
        // The request is sent from member mode; the check skips the call when Dalrador is already
        // in it.
        if (!Dalrador.isUsingAsMember()) {
            Dalrador.setUsingAsMember();
        }

        HashMap<String, Object> params = new HashMap<>();
        // The community id together with act_as_community "on" asks for the community-actor
        // identity, unlike the page switch, which sends a page_membership_id.
        params.put("community_id", Dalrador.getCommunityId());
        params.put("act_as_community", "on");
        Request.post(getContext(), Endpoints.Companion.switchIdentity(), params, new CustomHttpResponseHandler() {
            @Override
            protected void onSuccess(int statusCode, Headers headers, String response) {
                // The response body is expected to be the new DalradorMembership for acting as the
                // community.
                Dalrador.setCurrentCommunityMembership(Dalrador.mGson.fromJson(response, DalradorMembership.class));
                Dalrador.setUsingAsCommunity(true);
                Dalrador.restartHomeActivityForMembershipChange();
            }

            @Override
            protected void onFailure(int statusCode, Headers headers, String response) {
                if (AccountSwitcherBottomSheet.this.getContext() != null) {
                    Toast.makeText(AccountSwitcherBottomSheet.this.getContext(), R.string.account_selector__switch_community_admin_error_message, Toast.LENGTH_SHORT).show();
                }
                HashMap<String, String> extra = new HashMap<>();
                extra.put("server_error", response);
                RavenUtils.reportError(new Exception("There was an error switching to a Community Admin actor"), extra);
            }

            @Override
            protected void onFailureCompletion() {
                Dalrador.setUsingAsMember();
            }
        });
    }

    /**
     * No request is made: this clears the current page, sets member mode and restarts the home
     * activity.
     */
    private void switchToUserAccount() {
        Dalrador.setUsingAsMember();
        Dalrador.setCurrentPage(null);
        Dalrador.restartHomeActivityForMembershipChange();
    }

    /**
     * Optional; show and dismiss events are forwarded only when it is set, and because the null
     * check runs at event time it can be set after onCreateView.
     */
    public void setBottomSheetDialogCallbackListener(BottomSheetDialogFragmentCallbackListener listener) {
        mBottomSheetDialogFragmentCallbackListener = listener;
    }
}
