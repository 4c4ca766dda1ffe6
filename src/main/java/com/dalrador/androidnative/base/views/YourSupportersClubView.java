/*
 * Shows the user's supporters club with an action to leave it. When there is no club, it shows a
 * prompt and an action to search for one instead. setSupportersClub switches the title, buttons
 * and message between these two states, and it keeps the group for the leave flow. The find action
 * opens the club search screen. The leave action builds a confirmation dialog that names the club
 * in warning colour and bold, and it passes that dialog the confirm callback set through
 * setLeaveSupportersClubDialogCallback.
 */
package com.dalrador.androidnative.base.views;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrador.androidnative.base.R;
import com.dalrador.androidnative.base.modules.lfc.supportersclub.activities.SupportersClubClubSearchActivity;
import com.dalrador.androidnative.core.models.Group;
import com.dalrador.androidnative.core.util.ContextUtils;
import com.dalrador.androidnative.core.views.CustomAlertDialogBuilder;
import com.dalrador.androidnative.core.views.CustomFrameLayout;

public class YourSupportersClubView extends RelativeLayout {

    /**
     * Null means no club. The leave dialog reads this when the button is tapped.
     */
    private Group mSupportersClub;

    private TextView mJoinClubMessage;
    private TextView mTitleTextView;
    private CustomFrameLayout mButtonContainer;
    private TextView mFindClubTextViewButton;
    private TextView mLeaveClubTextViewButton;
    private RelativeLayout mRootLayout;

    /**
     * Read when the leave button is tapped, so it only needs to be set before a tap. This view
     * never invokes it and only hands it to the dialog.
     */
    private CustomAlertDialogBuilder.ConfirmCallback mLeaveSupportersClubCallback;

    public YourSupportersClubView(Context context) {
        super(context);
        initView(null, 0);
    }

    public YourSupportersClubView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(attrs, 0);
    }

    public YourSupportersClubView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(attrs, defStyle);
    }

    /**
     * Called by every constructor after super. It inflates the layout, binds the child views and
     * wires both buttons.
     */
    private void initView(AttributeSet attrs, int defStyle) {
        inflate(getContext(), R.layout.your_supporters_club_view, this);

        mRootLayout = findViewById(R.id.your_supporters_club_root_layout);
        mTitleTextView = findViewById(R.id.your_supporters_club_title_text);
        mButtonContainer = findViewById(R.id.your_supporters_club_button_container);
        mFindClubTextViewButton = findViewById(R.id.your_supporters_club_find_club_button);
        mLeaveClubTextViewButton = findViewById(R.id.your_supporters_club_leave_club_button);
        mJoinClubMessage = findViewById(R.id.your_supporters_club_join_club_message);

        mFindClubTextViewButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                getContext().startActivity(
                    SupportersClubClubSearchActivity.newIntent(getContext())
                );
            }
        });

        mLeaveClubTextViewButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is built only when an AppCompatActivity can be found from this view's
                // context; otherwise the tap does nothing.
                if (ContextUtils.findAppCompatActivity(getContext()) != null) {

                    if (mSupportersClub == null) {
                        return;
                    }

                    String clubDisplayName = mSupportersClub.displayName;
                    // The message is the leave text with the club name formatted in, then a blank
                    // line, then the disclaimer.
                    String dialogMessage = String
                            .format(
                                    getResources().getString(R.string.lfc_settings__manage_supporters_club__leave_club_dialog_message),
                                    mSupportersClub.displayName)
                            .concat("\n\n")
                            .concat(getResources().getString(R.string.lfc_settings__manage_supporters_club__leave_club_dialog_disclaimer)
                    );
                    Spannable dialogMessageSpannable =
                            new SpannableString(dialogMessage);
                    // Both spans cover the first occurrence of the name in the full text. For
                    // example, a 4-character name found at index 10 gives the range 10 to 14, end
                    // exclusive.
                    int clubNameStartIndex =
                            dialogMessage.indexOf(clubDisplayName);
                    int clubNameEndIndex =
                            clubDisplayName.length() + clubNameStartIndex;
                    dialogMessageSpannable.setSpan(
                            new ForegroundColorSpan(
                                    getResources().getColor(R.color.warning_500)),
                            clubNameStartIndex,
                            clubNameEndIndex,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    );
                    dialogMessageSpannable.setSpan(
                            new StyleSpan(Typeface.BOLD),
                            clubNameStartIndex,
                            clubNameEndIndex,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    );

                    // The cancel button is hidden, so the dialog offers only the confirm button
                    // and the close icon.
                    new CustomAlertDialogBuilder(getContext())
                        .setTitleText(R.string.lfc_settings__manage_supporters_club__leave_club_dialog_title)
                        .setMessageText(dialogMessageSpannable)
                        .setConfirmButtonType(CustomAlertDialogBuilder.ButtonTypes.NEGATIVE_CONFIRM)
                        .setConfirmText(
                            R.string.lfc_settings__manage_supporters_club__leave_club_dialog_leave_button_text
                        )
                        .setConfirmCallback(mLeaveSupportersClubCallback)
                        .setCancelButtonShown(false)
                        .displayCloseIcon(true)
                        .create()
                        .show();
                }
            }
        });
    }

    /**
     * The group is stored before the views are updated, so the leave dialog works from the same
     * value the title shows.
     */
    public void setSupportersClub(Group supportersClub) {
        mSupportersClub = supportersClub;
        if (supportersClub != null) {
            // With a club, the title shows its name and the leave button replaces the find button
            // and join message. The else branch reverses this.
            mTitleTextView.setText(supportersClub.displayName);
            mFindClubTextViewButton.setVisibility(View.GONE);
            mLeaveClubTextViewButton.setVisibility(View.VISIBLE);
            mJoinClubMessage.setVisibility(View.GONE);
        } else {
            mTitleTextView.setText(R.string.lfc_settings__manage_supporters_club_your_supporter_club_no_club_title);
            mLeaveClubTextViewButton.setVisibility(View.GONE);
            mFindClubTextViewButton.setVisibility(View.VISIBLE);
            mJoinClubMessage.setVisibility(View.VISIBLE);
        }
    }

    public void setLeaveSupportersClubDialogCallback(
        CustomAlertDialogBuilder.ConfirmCallback callback
    ) {
        mLeaveSupportersClubCallback = callback;
    }
}
