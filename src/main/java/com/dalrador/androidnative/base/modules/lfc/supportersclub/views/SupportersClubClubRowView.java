/*
 * Shows one supporters club as a row with its image, name and address, filled from a Group model
 * by setData. Every constructor funnels into initAttrs, which inflates the layout and caches the
 * three child views. initAttrs, initViews and the setImage, setTitle and setLocation steps are
 * protected and can be overridden individually.
 */
package com.dalrador.androidnative.base.modules.lfc.supportersclub.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.dalrador.androidnative.base.R;
import com.dalrador.androidnative.core.models.Group;
import com.dalrador.androidnative.core.request.GlideApp;
import com.makeramen.roundedimageview.RoundedImageView;

public class SupportersClubClubRowView extends ConstraintLayout {
    protected RoundedImageView mClubImage;
    protected TextView mTitle;
    protected TextView mLocation;

    public SupportersClubClubRowView(Context context) {
        super(context);
        initAttrs(context, null, 0);
    }

    public SupportersClubClubRowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttrs(context, attrs, 0);
    }

    public SupportersClubClubRowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(context, attrs, defStyleAttr);
    }

    /**
     * Receives the constructor's attrs and defStyleAttr (null and 0 from the one-argument
     * constructor); this implementation only calls initViews.
     */
    protected void initAttrs(Context context, AttributeSet attrs, int defStyleAttr) {
        initViews();
    }

    protected void initViews() {
        final View v = inflate(getContext(), R.layout.view_supporters_club_club_row, this);
        mClubImage = (RoundedImageView) v.findViewById(R.id.supporters_club_club_row_view_image);
        mTitle = (TextView) v.findViewById(R.id.supporters_club_club_row_view_title);
        mLocation = (TextView) v.findViewById(R.id.supporters_club_club_row_view_location);
        onFinishInflate();
    }

    /**
     * A null group leaves all three fields untouched; past this guard, each helper can assume a
     * non-null group.
     */
    public void setData(Group group) {
        if (group == null) {
            return;
        }

        setImage(group);
        setTitle(group);
        setLocation(group);
    }

    protected void setImage(Group group) {
        // Uses the large avatar variant. With no usable URL the load is skipped and the image view
        // keeps its previous content; only a placeholder is configured, with no error drawable.
        if (group.avatar != null && group.avatar.large != null && !group.avatar.large.isEmpty()) {
            GlideApp.with(getContext()).load(group.avatar.large)
                    .placeholder(R.color.placeholder_grey)
                    .into(mClubImage);
        }
    }

    protected void setTitle(Group group) {
        // displayName is set as is; a null value shows empty text.
        mTitle.setText(group.displayName);
    }

    protected void setLocation(Group group) {
        // Example: a primary location whose fullAddress is "" counts as missing, so the address
        // view is set to GONE instead of showing blank text.
        if (group.primaryLocation!= null && group.primaryLocation.fullAddress != null && !group.primaryLocation.fullAddress.isEmpty()) {
            mLocation.setText(group.primaryLocation.fullAddress);
            mLocation.setVisibility(View.VISIBLE);
        } else {
            mLocation.setVisibility(View.GONE);
        }
    }
}
