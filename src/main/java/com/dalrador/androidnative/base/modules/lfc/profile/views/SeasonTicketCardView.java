/*
 * Renders a season ticket card with the club avatar, ticket label, customer name, number, status
 * and issue number, and the seat location as stand, turnstile, block, row and seat. Construction
 * creates a SeasonTicketCardViewViewModel over the ProfileRepository instance, inflates and binds
 * the layout, then subscribes one observer per text field plus one for the avatar, with the
 * enclosing AppCompatActivity as lifecycle owner. The class has no public setters, so everything
 * shown comes from what the view model publishes. If no AppCompatActivity is found in the context,
 * no observer is attached and the card stays at its layout defaults.
 */
package com.dalrador.androidnative.base.modules.lfc.profile.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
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
import com.dalrador.androidnative.base.modules.lfc.profile.views.viewmodels.SeasonTicketCardViewViewModel;
import com.dalrador.androidnative.core.request.GlideApp;
import com.dalrador.androidnative.core.util.ContextUtils;
import com.dalrador.androidnative.core.util.DLog;

public class SeasonTicketCardView extends FrameLayout
{

    private SeasonTicketCardViewViewModel mViewModel;
    private ImageView mClubAvatarImageView;
    private TextView mSeasonTicketLabelTextView;
    private TextView mCustomerNameTextView;
    private TextView mCustomerNumberTextView;
    private TextView mIssueNumberTextView;
    private TextView mCustomerStatusTextView;
    private TextView mStandTextView;
    private TextView mTurnstileTextView;
    private TextView mBlockTextView;
    private TextView mRowTextView;
    private TextView mSeatTextView;

    public SeasonTicketCardView(@NonNull Context context)
    {
        super(context);
        initView();
    }

    public SeasonTicketCardView(@NonNull Context context, @Nullable AttributeSet attrs)
    {
        super(context, attrs);
        initView();
    }

    public SeasonTicketCardView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * The view model is built before inflation, but observers are attached only after every view
     * is bound, because an observer can be invoked during observe with a held value and would
     * otherwise write to a null field.
     */
    private void initView()
    {
        initViewModel();
        // With this as root, inflate attaches the layout and returns this frame, so the lookups
        // below search this view's own children.
        View seasonTicketView = inflate(getContext(), R.layout.lfc_profile_season_ticket_card_view, this);

        mClubAvatarImageView = seasonTicketView.findViewById(R.id.profile__season_ticket_card_view__club_avatar_image_view);
        mSeasonTicketLabelTextView = seasonTicketView.findViewById(R.id.profile__season_ticket_card_view__season_ticket_label_text_view);
        mCustomerNameTextView = seasonTicketView.findViewById(R.id.profile__season_ticket_card_view__customer_name_text_view);
        mCustomerNumberTextView = seasonTicketView.findViewById(R.id.profile__season_ticket_card_view__customer_number_text_view);
        mIssueNumberTextView = seasonTicketView.findViewById(R.id.profile__season_ticket_card_view__issue_number_text_view);
        mCustomerStatusTextView = seasonTicketView.findViewById(R.id.profile__season_ticket_card_view__customer_status_text_view);
        mStandTextView = seasonTicketView.findViewById(R.id.profile__season_ticket_card_view__stand_text_view);
        mTurnstileTextView = seasonTicketView.findViewById(R.id.profile__season_ticket_card_view__turnstile_text_view);
        mBlockTextView = seasonTicketView.findViewById(R.id.profile__season_ticket_card_view__block_text_view);
        mRowTextView = seasonTicketView.findViewById(R.id.profile__season_ticket_card_view__row_text_view);
        mSeatTextView = seasonTicketView.findViewById(R.id.profile__season_ticket_card_view__seat_text_view);

        initObservers();
    }

    private void initObservers()
    {
        // The activity scopes the observers: they pause while it is stopped and are dropped when
        // it is destroyed, whether or not this view is still attached.
        AppCompatActivity activity = ContextUtils.findAppCompatActivity(getContext());
        if (activity == null)
        {
            return;
        }

        // Each string observer copies its value verbatim; a null value leaves the TextView showing
        // empty text.
        mViewModel.getSeasonTicketLabelTextViewString().observe(activity, new Observer<String>()
        {
            @Override
            public void onChanged(String s)
            {
                mSeasonTicketLabelTextView.setText(s);
            }
        });

        mViewModel.getCustomerNameTextViewString().observe(activity, new Observer<String>()
        {
            @Override
            public void onChanged(String s)
            {
                mCustomerNameTextView.setText(s);
            }
        });

        mViewModel.getCustomerNumberTextViewString().observe(activity, new Observer<String>()
        {
            @Override
            public void onChanged(String s)
            {
                mCustomerNumberTextView.setText(s);
            }
        });

        mViewModel.getIssueNumberTextViewString().observe(activity, new Observer<String>()
        {
            @Override
            public void onChanged(String s)
            {
                mIssueNumberTextView.setText(s);
            }
        });

        mViewModel.getCustomerStatusTextViewString().observe(activity, new Observer<String>()
        {
            @Override
            public void onChanged(String s)
            {
                mCustomerStatusTextView.setText(s);
            }
        });

        mViewModel.getStandTextViewString().observe(activity, new Observer<String>()
        {
            @Override
            public void onChanged(String s)
            {
                mStandTextView.setText(s);
            }
        });

        mViewModel.getTurnstileTextViewString().observe(activity, new Observer<String>()
        {
            @Override
            public void onChanged(String s)
            {
                mTurnstileTextView.setText(s);
            }
        });

        mViewModel.getBlockTextViewString().observe(activity, new Observer<String>()
        {
            @Override
            public void onChanged(String s)
            {
                mBlockTextView.setText(s);
            }
        });

        mViewModel.getRowTextViewString().observe(activity, new Observer<String>()
        {
            @Override
            public void onChanged(String s)
            {
                mRowTextView.setText(s);
            }
        });

        mViewModel.getSeatTextViewString().observe(activity, new Observer<String>()
        {
            @Override
            public void onChanged(String s)
            {
                mSeatTextView.setText(s);
            }
        });

        // The avatar string is loaded by Glide at high priority, so it is fetched ahead of
        // lower-priority image requests.
        mViewModel.getClubAvatarImage().observe(activity, new Observer<String>()
        {
            @Override
            public void onChanged(String s)
            {
                // A NullPointerException raised while starting the load is caught and logged,
                // which leaves the image view unchanged and keeps the exception from propagating
                // out of the observer.
                try
                {
                    GlideApp.with(getContext())
                            .load(s)
                            .priority(Priority.HIGH)
                            .into(mClubAvatarImageView);
                }
                catch (NullPointerException e)
                {
                    DLog.e("Skipping image retrieval");
                }

            }
        });
    }

    /**
     * Each card creates its own view model directly rather than through a ViewModelProvider, so
     * that object is rebuilt whenever the view is.
     */
    private void initViewModel()
    {
        ProfileRepository repository = ProfileRepository.getInstance();
        mViewModel = new SeasonTicketCardViewViewModel();
        // The repository is handed over before initObservers reads any LiveData getter.
        mViewModel.init(repository);
    }

}
