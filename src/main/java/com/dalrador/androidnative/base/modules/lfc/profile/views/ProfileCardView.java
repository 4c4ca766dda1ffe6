/*
 * Membership card showing club name, logo, featured badge, customer name and number, issue number
 * and membership type, each fed by a ProfileCardViewViewModel stream. Construction inflates the
 * layout and finds the views. It then reads the current membership from Dalrador if present,
 * creates the view model with the shared ProfileRepository, hands it that membership, and finally
 * attaches observers to the enclosing AppCompatActivity. Because LiveData delivers its latest
 * value when an observer becomes active, data given before the observers attach is still shown.
 * setData later replaces the membership and passes it on again.
 */
package com.dalrador.androidnative.base.modules.lfc.profile.views;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Observer;

import com.bumptech.glide.Priority;
import com.dalrador.androidnative.base.R;
import com.dalrador.androidnative.base.modules.lfc.profile.repositories.ProfileRepository;
import com.dalrador.androidnative.base.modules.lfc.profile.views.viewmodels.ProfileCardViewViewModel;
import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.models.Membership;
import com.dalrador.androidnative.core.request.GlideApp;
import com.dalrador.androidnative.core.util.ContextUtils;
import com.dalrador.androidnative.core.util.DLog;
import com.makeramen.roundedimageview.RoundedImageView;

public class ProfileCardView extends FrameLayout {
    private ImageView mClubAvatarImageView;
    private RoundedImageView mDisplayBadgeImageView;

    private TextView mClubNameTextView;
    private TextView mCustomerNameTextView;
    private TextView mCustomerNumberTextView;
    private TextView mIssuePartOneTextView;
    private TextView mClubMembershipTypeTextView;

    private ProfileCardViewViewModel mViewModel;

    /**
     * Taken from Dalrador during construction; it stays null when Dalrador has no membership and
     * is replaced by setData.
     */
    private Membership mMembership;

    public ProfileCardView(@NonNull Context context) {
        super(context);
        initView();
    }

    public ProfileCardView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ProfileCardView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.lfc_profile_profile_card_view, this);

        mClubAvatarImageView = findViewById(R.id.profile__profile_card_view__club_avatar_image_view);
        mDisplayBadgeImageView = findViewById(R.id.profile__profile_card_view__display_badge_image_view);

        mClubNameTextView = findViewById(R.id.profile__profile_card_view__club_name_text_view);
        mCustomerNameTextView = findViewById(R.id.profile__profile_card_view__customer_name_text_view);
        mCustomerNumberTextView = findViewById(R.id.profile__profile_card_view__customer_number_text_view);
        mIssuePartOneTextView = findViewById(R.id.profile__profile_card_view__issue_part_one_text_view);
        mClubMembershipTypeTextView = findViewById(R.id.profile__profile_card_view__club_membership_type_text_view);

        // When Dalrador has no membership, mMembership stays null and that null is still handed to
        // the view model in initViewModel.
        if (Dalrador.getMembership() != null)
            mMembership = Dalrador.getMembership().membership;

        // Order matters: the view model needs mMembership read first, and initObservers needs the
        // view model created before it subscribes to its streams.
        initViewModel();
        initObservers();
    }

    private void initObservers() {
        AppCompatActivity activity = ContextUtils.findAppCompatActivity(getContext());
        // Without an AppCompatActivity nothing from the view model is ever shown on this card.
        if (activity == null)
            return;

        mViewModel.getClubMembershipTypeTextViewStringValue().observe(activity, new Observer<String>() {
            @Override
            public void onChanged(String clubMembershipTypeTextString) {
                mClubMembershipTypeTextView.setText(clubMembershipTypeTextString);
            }
        });

        mViewModel.getClubNameTextViewStringValue().observe(activity, new Observer<String>() {
            @Override
            public void onChanged(String clubNameTextString) {
                mClubNameTextView.setText(clubNameTextString);
            }
        });

        mViewModel.getCustomerNameTextViewStringValue().observe(activity, new Observer<String>() {
            @Override
            public void onChanged(String customerName) {
                mCustomerNameTextView.setText(customerName);
            }
        });

        mViewModel.getIssueText().observe(activity, new Observer<String>() {
            @Override
            public void onChanged(String issueText) {
                // Bolds the text around the issue number while the number itself stays regular.
                // The formatted string is searched for the first occurrence of the value, and
                // spans cover 0 to its start and its end to the string end. Example: if the result
                // were "Issue 7 card", start is 6 and end is 7, so "Issue " and " card" are bold.
                // An empty value matches at index 0, so the second span bolds the whole string.
                String text = issueText;
                String placeholder = String.format(getResources().getString(R.string.lfc_personal_profile__membership_card__issue_number_placeholder), text);
                int start = placeholder.indexOf(text);
                int end = start + text.length();

                Spannable spannable = new SpannableString(placeholder);
                spannable.setSpan(new StyleSpan(Typeface.BOLD), 0, start, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannable.setSpan(new StyleSpan(Typeface.BOLD), end, spannable.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                // BufferType.SPANNABLE makes the TextView keep the bold spans.
                mIssuePartOneTextView.setText(spannable, TextView.BufferType.SPANNABLE);
            }
        });

        mViewModel.getCustomerNumberTextViewStringValue().observe(activity, new Observer<String>() {
            @Override
            public void onChanged(String customerNumber) {
                // Same scheme as the issue number: text before and after the first occurrence of
                // the customer number is bold, and the number itself stays regular.
                String text = customerNumber;
                String placeHolder =  String.format(getResources().getString(R.string.lfc_personal_profile__membership_card__customer_number_placeholder), text);
                Spannable sb = new SpannableString(placeHolder);
                int start = placeHolder.indexOf(text);
                int end = start + text.length();
                sb.setSpan(new StyleSpan(Typeface.BOLD), 0, start, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                sb.setSpan(new StyleSpan(Typeface.BOLD), end, sb.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                mCustomerNumberTextView.setText(sb, TextView.BufferType.SPANNABLE);
            }
        });

        mViewModel.getClubLogoImage().observe(activity, new Observer<String>() {
            @Override
            public void onChanged(String avatarImageUrl) {
                // A NullPointerException while loading the club logo is logged and that update is
                // skipped.
                try {
                    GlideApp.with(getContext())
                            .load(avatarImageUrl)
                            .priority(Priority.HIGH)
                            .into(mClubAvatarImageView);
                } catch (NullPointerException e) {
                    DLog.e("Skipping image retrieval");
                }
            }
        });

        mViewModel.getFeaturedBadgeImage().observe(activity, new Observer<String>() {
            @Override
            public void onChanged(String featuredBadgeString) {
                try {
                    // The crest drawable is shown while the badge loads and again if the load
                    // fails, so the slot is not left blank on error.
                    GlideApp.with(getContext())
                            .load(featuredBadgeString)
                            .priority(Priority.HIGH)
                            .placeholder(R.drawable.lfc_crest)
                            .error(R.drawable.lfc_crest)
                            .into(mDisplayBadgeImageView);
                } catch (NullPointerException e) {
                    DLog.e("Skipping image retrieval");
                }
            }
        });
    }

    private void initViewModel() {
        ProfileRepository mRepository = ProfileRepository.getInstance();

        mViewModel = new ProfileCardViewViewModel();
        mViewModel.init(mRepository);
        // Passes the membership read in initView, which may be null.
        mViewModel.setData(mMembership);
    }

    public void setData(Membership membership) {
        mMembership = membership;
        // mViewModel is created in every constructor path, so no null check is made here; the
        // membership is also stored on the view.
        mViewModel.setData(membership);
    }
}
