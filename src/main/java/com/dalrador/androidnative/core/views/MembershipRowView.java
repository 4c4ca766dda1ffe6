/*
 * Shows one member row with a display name, an optional title and a rounded avatar, inflated into
 * a FrameLayout. The nested view holder binds Membership items to that row. It also forwards a
 * click on the row to a ClickListener, passing the member that is currently bound.
 */
package com.dalrador.androidnative.core.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dalrador.androidnative.core.R;
import com.dalrador.androidnative.core.models.Membership;
import com.dalrador.androidnative.core.request.GlideApp;
import com.dalrador.androidnative.core.util.HiddenProfileFieldsUtils;
import com.dalrador.androidnative.core.viewholders.BaseViewHolder;
import com.makeramen.roundedimageview.RoundedImageView;

public class MembershipRowView extends FrameLayout {

    private TextView mDisplayNameText;
    private TextView mTitleText;
    private RoundedImageView mAvatarView;

    public MembershipRowView(Context context) {
        super(context);
        initView(context);
    }

    public MembershipRowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public MembershipRowView(Context context, AttributeSet attrs,
                             int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        inflate(context, R.layout.membership_row_view, this);

        mDisplayNameText = findViewById(R.id.membership_display_name);
        mTitleText = findViewById(R.id.membership_title);
        mAvatarView = findViewById(R.id.membership_avatar);
    }

    public void setData(Membership membership) {
        if (membership != null) {
            mDisplayNameText.setText(membership.displayName);

            // The title is shown only when it is non-empty and profile titles are allowed; title
            // must be non-null here, because equals is called on it.
            if (!membership.title.equals("") && HiddenProfileFieldsUtils.isProfileTitleShown()) {
                mTitleText.setText(membership.title);
                mTitleText.setVisibility(VISIBLE);
            } else {
                mTitleText.setVisibility(GONE);
            }

            // Loads the avatar only when a large URL exists. Otherwise any pending load is
            // cleared and the default avatar is shown.
            if (membership.avatar != null && membership.avatar.large != null && !membership.avatar.large.isEmpty()) {
                GlideApp.with(getContext())
                        .load(membership.avatar.large)
                        .placeholder(R.drawable.default_avatar)
                        .into(mAvatarView);
            } else {
                // Clearing stops a pending load, so a row reused for another member does not later
                // receive the earlier avatar.
                GlideApp.with(getContext()).clear(mAvatarView);
                mAvatarView.setImageResource(R.drawable.default_avatar);
            }
        }
    }

    public static class MembershipRowViewHolder extends BaseViewHolder {

        /**
         * Set by setData and read at click time, so a click reports whichever member the row holds
         * at that moment.
         */
        protected Membership mMembership;

        protected ClickListener mClickListener;
        protected MembershipRowView mMembershipRowView;

        public MembershipRowViewHolder(View itemView, final ClickListener clickListener) {
            super(itemView);

            mClickListener = clickListener;

            // Binding and clicks are wired only when the item view is a MembershipRowView; for any
            // other view, setData does nothing.
            if (itemView instanceof MembershipRowView) {
                mMembershipRowView = (MembershipRowView) itemView;

                // With a null listener, no click handler is attached at all.
                if (clickListener != null) {
                    mMembershipRowView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Checked again at click time, because the field is protected and
                            // subclasses may change it.
                            if (mClickListener != null) {
                                mClickListener.onClick(mMembership);
                            }
                        }
                    });
                }
            }
        }

        @Override
        public void setData(Object item) throws ClassCastException {
            // Items that are not a Membership are ignored without any error.
            if (item instanceof Membership) {
                if (mMembershipRowView != null) {
                    mMembership = (Membership) item;

                    mMembershipRowView.setData(mMembership);
                }
            }
        }

        /**
         * Interfaces
         */

        public interface ClickListener {
            /**
             * Called with the bound member, which is null if a click comes before any setData.
             */
            void onClick(Membership membership);
        }
    }
}
