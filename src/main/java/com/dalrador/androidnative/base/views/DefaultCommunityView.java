/*
 * Shows one membership as a selectable list row with an avatar, a display name and a
 * default-indicator icon. The row owns a DefaultCommunityViewModel, and setData hands the
 * membership to it. LiveData observers registered in initView then push the avatar URL, the name
 * and the selected flag into the child views. A tap reports the stored membership through
 * DefaultCommunityCallback, so the owner decides what choosing a default means.
 */
package com.dalrador.androidnative.base.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.res.ResourcesCompat;
import androidx.lifecycle.Observer;

import com.dalrador.androidnative.base.R;
import com.dalrador.androidnative.base.viewmodels.DefaultCommunityViewModel;
import com.dalrador.androidnative.core.models.DalradorMembership;
import com.dalrador.androidnative.core.request.GlideApp;
import com.dalrador.androidnative.core.util.ContextUtils;

public class DefaultCommunityView extends RelativeLayout {

    /**
     * Created once per view in initView, so each row keeps its own observed state.
     */
    private DefaultCommunityViewModel mViewModel;

    private DalradorMembership mAccountMembership;

    private TextView mDisplayNameTextView;
    private ImageView mAvatarImageView;
    private AppCompatImageView mIsDefaultIndicatorImageView;

    private DefaultCommunityCallback mCallback;

    public DefaultCommunityView(Context context) {
        super(context);
        initView();
    }

    public DefaultCommunityView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public DefaultCommunityView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * All three constructors funnel here. The layout must be inflated before the findViewById
     * lookups, or they return null.
     */
    private void initView() {
        inflate(getContext(), R.layout.default_community_view, this);
        setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.list_view_white_row_background_selector, null));

        mDisplayNameTextView = findViewById(R.id.default_community_display_name);
        mAvatarImageView = findViewById(R.id.default_community_avatar);
        mIsDefaultIndicatorImageView = findViewById(R.id.default_community_indicator);

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mCallback != null) {
                    // Passes whatever setData last stored, which is null if the row is tapped
                    // before setData.
                    mCallback.onSelectedAsDefault(mAccountMembership);
                }
            }
        });

        mViewModel = new DefaultCommunityViewModel();
        // The observers are tied to the activity's lifecycle. If the context does not resolve to
        // an AppCompatActivity, none are registered and setData changes nothing on screen.
        AppCompatActivity activity = ContextUtils.findAppCompatActivity(getContext());
        if (activity != null) {
            mViewModel.getAvatar().observe(activity, new Observer<String>() {
                @Override
                public void onChanged(String avatarUrl) {
                    GlideApp.with(getContext())
                            .load(avatarUrl)
                            .into(mAvatarImageView);
                }
            });

            mViewModel.getDisplayName().observe(activity, new Observer<String>() {
                @Override
                public void onChanged(String displayName) {
                    mDisplayNameTextView.setText(displayName);
                }
            });

            mViewModel.getIsSelected().observe(activity, new Observer<Boolean>() {
                @Override
                public void onChanged(Boolean isSelected) {
                    // Unboxes the Boolean, so a null value would throw. GONE rather than INVISIBLE
                    // means the indicator takes no space when the row is not selected.
                    if (isSelected) {
                        mIsDefaultIndicatorImageView.setVisibility(VISIBLE);
                    } else {
                        mIsDefaultIndicatorImageView.setVisibility(GONE);
                    }
                }
            });
        }
    }

    /**
     * Keeps the membership for the click callback and forwards it to the view model, which drives
     * the observers above.
     */
    public void setData(DalradorMembership accountMembership) {
        mAccountMembership = accountMembership;
        mViewModel.setData(accountMembership);
    }

    public void setCallback(DefaultCommunityCallback callback) {
        mCallback = callback;
    }

    public interface DefaultCommunityCallback {
        void onSelectedAsDefault(DalradorMembership accountMembership);
    }
}
