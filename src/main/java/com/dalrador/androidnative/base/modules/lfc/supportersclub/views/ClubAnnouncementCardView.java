/*
 * Shows one supporters-club announcement as a card whose text, type colour, visibility and end
 * margin come from LiveData in a ClubAnnouncementCardViewViewModel built on the
 * ClubSupportersRepository singleton. Construction inflates the layout, builds the view model,
 * then installs click listeners and observers. The last two happen only when the context resolves
 * to an AppCompatActivity, which also acts as lifecycle owner. setData hands the announcement to
 * the view model, shows the menu for group admins, and asks for loading, which waits until the
 * card is attached to a window. Tapping opens the announcement's details, or the group's
 * announcement list when none is bound.
 */
package com.dalrador.androidnative.base.modules.lfc.supportersclub.views;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.lifecycle.Observer;

import com.dalrador.androidnative.base.R;
import com.dalrador.androidnative.base.modules.lfc.supportersclub.activities.SupportersClubAnnouncementDetailsActivity;
import com.dalrador.androidnative.base.modules.lfc.supportersclub.activities.SupportersClubAnnouncementsListActivity;
import com.dalrador.androidnative.base.modules.lfc.supportersclub.repositories.ClubSupportersRepository;
import com.dalrador.androidnative.base.modules.lfc.supportersclub.views.viewmodels.ClubAnnouncementCardViewViewModel;
import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.models.Announcement;
import com.dalrador.androidnative.core.models.Group;
import com.dalrador.androidnative.core.util.ContextUtils;
import com.dalrador.androidnative.core.util.DeviceUtils;
import com.dalrador.androidnative.core.views.CustomFrameLayout;

public class ClubAnnouncementCardView extends CardView
{
    public static final String TAG = ClubAnnouncementCardView.class.getSimpleName();
    /**
     * Set once setData has asked for data and never cleared, so every later attach to a window
     * triggers another view-model fetch.
     */
    private boolean isInflated = false;
    private boolean isDataGettable = false;

    private FrameLayout mParentView;
    private CustomFrameLayout mContainerView;
    private TextView mTypeTextView;
    private TextView mTitleTextView;
    private TextView mBodyTextView;
    private TextView mDateTimeTextView;
    private TextView mSeeMoreTextView;
    private ImageView mSeeMoreArrowImageView;
    private AppCompatImageView mMenuImageView;

    private ImageView mMoreImageView;
    private ClubAnnouncementCardViewViewModel mViewModel;
    private Announcement mAnnouncement;
    private Group mGroup;

    public ClubAnnouncementCardView(Context context)
    {
        super(context);
        initViews();
    }

    public ClubAnnouncementCardView(Context context, @Nullable AttributeSet attrs)
    {
        super(context, attrs);
        initViews();
    }

    public ClubAnnouncementCardView(Context context, @Nullable AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Shared by all three constructors; the layout is inflated with this card as root, so the
     * views found below live inside it.
     */
    private void initViews()
    {
        View view = inflate(getContext(), R.layout.view_supporters_club_club_announcement_card, this);

        mParentView = view.findViewById(R.id.supporters_club__club_announcement_card_view__parent_view);
        mContainerView = view.findViewById(R.id.supporters_club__club_announcement_card_view__container_view);

        mTypeTextView = view.findViewById(R.id.supporters_club__club_announcement_card_view__type_text_view);
        mTitleTextView = view.findViewById(R.id.supporters_club__club_announcement_card_view__title_text_view);
        mBodyTextView = view.findViewById(R.id.supporters_club__club_announcement_card_view__body_text_view);
        mDateTimeTextView = view.findViewById(R.id.supporters_club__club_announcement_card_view__date_time_text_view);
        mSeeMoreTextView = view.findViewById(R.id.supporters_club__club_announcement_card_view__see_more_text_view);
        mSeeMoreArrowImageView = view.findViewById(R.id.supporters_club__club_announcement_card_view__see_more_arrow_image_view);
        mMenuImageView = view.findViewById(R.id.supporters_club__club_announcement_card_view__more_imgage_view);

        // The view model must exist before the observers subscribe to its LiveData; with
        // initObservers first, mViewModel would still be null.
        initViewModel();
        initClickListeners();
        initObservers();

        onFinishInflate();
    }

    private void initClickListeners()
    {
        // If no AppCompatActivity stands behind the context, no click handling is installed at
        // all, including the navigation below.
        AppCompatActivity activity = ContextUtils.findAppCompatActivity(getContext());
        if(activity == null)
        {
            return;
        }

        // Replaced whenever setOnClickListener is called on the card, because that override
        // targets mContainerView; the view holder does this in its constructor, so in that list
        // taps reach its ClickListener instead of starting these activities.
        mContainerView.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if(mAnnouncement != null)
                {
                    // Go to Announcement Details Activity;
                    startAnnouncementDetailActivity();
                }
                else
                {
                    startAnnouncementListActivity();
                }
            }
        });

        // Does nothing by itself; setMoreClickListener installs the listener that reports menu
        // taps.
        mMenuImageView.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v) {

            }
        });
    }

    private void initObservers()
    {
        // Every observer is tied to the activity's lifecycle, not this view's, so LiveData
        // delivers updates while the activity is started and drops the observers when it is
        // destroyed, whether or not the card is attached.
        AppCompatActivity activity = ContextUtils.findAppCompatActivity(getContext());
        if(activity == null)
        {
            return;
        }

        mViewModel.getBodyTextViewString().observe(activity, new Observer<String>()
        {
            @Override
            public void onChanged(String bodyString)
            {
                if(mBodyTextView != null)
                {
                    mBodyTextView.setText(bodyString);
                }
            }
        });
        // The view model controls the whole card's visibility, so it can hide the card entirely.
        mViewModel.getSelfVisibility().observe(activity, new Observer<Integer>()
        {
            @Override
            public void onChanged(Integer visibility)
            {
                Log.d(TAG, "visibility onChanged: ");
                setVisibility(visibility);
            }
        });
        mViewModel.getDateStringTextViewString().observe(activity, new Observer<String>()
        {
            @Override
            public void onChanged(String dateString)
            {
                if(mBodyTextView != null)
                {
                    mDateTimeTextView.setText(dateString);
                }
            }
        });
        mViewModel.getTitleTextViewString().observe(activity, new Observer<String>()
        {
            @Override
            public void onChanged(String titleString)
            {
                if(mTitleTextView != null)
                {
                    mTitleTextView.setText(titleString);
                }
            }
        });
        mViewModel.getTypeTextViewString().observe(activity, new Observer<String>()
        {
            @Override
            public void onChanged(String typeString)
            {
                if(mTypeTextView != null)
                {
                    mTypeTextView.setText(typeString);
                }
            }
        });
        // The emitted value is treated as a colour resource id and resolved through
        // getResources().getColor, not applied as a colour directly.
        mViewModel.getTypeTextViewColor().observe(activity, new Observer<Integer>()
        {
            @Override
            public void onChanged(Integer typeColor)
            {
                if(mTypeTextView != null)
                {
                    mTypeTextView.setTextColor(getResources().getColor(typeColor));
                }
            }
        });
        // One visibility value switches the four content views together; the see-more pair below
        // is switched the same way.
        mViewModel.getContentVisibilityGroupVisibility().observe(activity, new Observer<Integer>()
        {
            @Override
            public void onChanged(Integer visibility)
            {
                mTypeTextView.setVisibility(visibility);
                mTitleTextView.setVisibility(visibility);
                mBodyTextView.setVisibility(visibility);
                mDateTimeTextView.setVisibility(visibility);
            }
        });
        mViewModel.getSeeMoreVisibilityGroupVisibility().observe(activity, new Observer<Integer>()
        {
            @Override
            public void onChanged(Integer visibility)
            {
                mSeeMoreTextView.setVisibility(visibility);
                mSeeMoreArrowImageView.setVisibility(visibility);
            }
        });
        // Converts the dp value to pixels before applying it as the container's end margin; the
        // container's layout params must be MarginLayoutParams for the cast to succeed.
        mViewModel.getEndMargin().observe(activity, new Observer<Integer>()
        {
            @Override
            public void onChanged(Integer marginInDp)
            {
                ViewGroup.MarginLayoutParams layoutParams = (MarginLayoutParams) mContainerView.getLayoutParams();
                layoutParams.setMarginEnd((int) DeviceUtils.convertDpToPixel(marginInDp, getContext()));
                mContainerView.setLayoutParams(layoutParams);
            }
        });
    }

    private void initViewModel()
    {
        // Each card gets its own view model, while all of them share the repository singleton.
        ClubSupportersRepository repo = ClubSupportersRepository.getInstance();
        mViewModel = new ClubAnnouncementCardViewViewModel();
        mViewModel.init(repo);
    }

    private void startAnnouncementDetailActivity() {
        Intent intent = SupportersClubAnnouncementDetailsActivity.newIntent(getContext(), mGroup, mAnnouncement);
        getContext().startActivity(intent);
    }

    private void startAnnouncementListActivity()
    {
        Intent intent = SupportersClubAnnouncementsListActivity.newIntent(getContext(), mGroup);
        getContext().startActivity(intent);
    }

    /**
     * Stores group and announcement first, because the container and menu listeners read these
     * fields at tap time.
     */
    public void setData(Group group, Announcement announcement) {
        mAnnouncement = announcement;
        mGroup = group;

        mViewModel.setData(announcement);

        // The menu shows only when the group has a membership marked admin and the announcement id
        // is not -1; announcement must be non-null here.
        if(isGroupAdmin() && announcement.id != -1)
        {
            mMenuImageView.setVisibility(View.VISIBLE);
        }
        else
        {
            mMenuImageView.setVisibility(View.GONE);
        }

        getData();
    }

    /**
     * False when the group or its membership is null.
     */
    private boolean isGroupAdmin()
    {
        if(mGroup == null) return false;

        return mGroup.membership != null && mGroup.membership.isAdmin;
    }

    public void setSeeMore() {
        mViewModel.setSeeMore();
    }

    /**
     * Marks data as wanted, then fetches only if attached; otherwise onAttachedToWindow does the
     * fetch later. For example, a card bound before it enters the window fetches on attach, and
     * again on each reattach.
     */
    public void getData()
    {
        isDataGettable = true;
        if(isAttachedToWindow())
        {
            mViewModel.getData();
        }
    }

    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        if(isDataGettable)
        {
            getData();
        }
    }

    public void setMoreClickListener(MoreClickListener listener)
    {
        if(mMenuImageView != null)
        {
            // Replaces the menu's current listener; the announcement it reports is read from
            // mAnnouncement at tap time, so it reflects the latest setData.
            mMenuImageView.setOnClickListener(new OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    if(listener != null) {
                        listener.onMenuClick(mAnnouncement);
                    }
                }
            });
        }
    }

    /**
     * Sets the container to 295 by 166 dp with a bottom margin of 24 * density pixels (48 px at
     * density 2.0, cut to an int by the cast). It then applies start, end and bottom margins to
     * the parent in density-scaled pixels, and sets both min and max lines so the body always
     * takes exactly three lines.
     */
    public void enableCarouselMode()
    {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mContainerView.getLayoutParams();
        layoutParams.width = (int) DeviceUtils.convertDpToPixel(295, getContext());
        layoutParams.height = (int) DeviceUtils.convertDpToPixel(166, getContext());
        layoutParams.setMargins(0,0,0, (int) (Dalrador.mDensity * 24));
        mContainerView.setLayoutParams(layoutParams);

        FrameLayout.LayoutParams parentLayoutParams = (FrameLayout.LayoutParams) mParentView.getLayoutParams();
        parentLayoutParams.setMarginStart((int) (Dalrador.mDensity * 24));
        parentLayoutParams.setMarginEnd(0);
        parentLayoutParams.setMargins(0,0,0, (int) (Dalrador.mDensity * 4));
        mParentView.setLayoutParams(parentLayoutParams);

        mBodyTextView.setMaxLines(3);
        mBodyTextView.setMinLines(3);
    }

    /**
     * Sends card-level click listeners to the inner container, so a listener set here replaces the
     * navigation listener from initClickListeners.
     */
    @Override
    public void setOnClickListener(@Nullable OnClickListener listener) {
        mContainerView.setOnClickListener(listener);
    }

    public interface MoreClickListener
    {
        void onMenuClick(Announcement announcement);
    }
}
