/*
 * Fills a row for a ShareableGroup: an avatar loaded with Glide, the display name, a public or
 * private label with matching color, and a check icon that follows the selected flag. initView
 * inflates the layout once and caches the four children; setData then overwrites each of them from
 * the group. A null group returns early and leaves every child showing its previous values. mGroup
 * holds the last group bound, and only setData reads it.
 */
package com.dalrador.androidnative.base.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.res.ResourcesCompat;

import com.dalrador.androidnative.base.R;
import com.dalrador.androidnative.core.models.ShareableGroup;
import com.dalrador.androidnative.core.request.GlideApp;
import com.makeramen.roundedimageview.RoundedImageView;

/**
 * Row view that displays a shareable group's avatar, name, privacy and selection state.
 */

public class ShareableGroupView extends FrameLayout {

	private RoundedImageView mAvatar;
	private TextView mDisplayNameText;
	private TextView mPrivacyText;
	private AppCompatImageView mSelectedIcon;
	private ShareableGroup mGroup;

	public ShareableGroupView(Context context) {
		super(context);
		initView();
	}

	public ShareableGroupView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public ShareableGroupView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView();
	}

	private void initView() {
		inflate(getContext(), R.layout.shareable_group_view, this);
		setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.list_view_white_row_background_selector, null));

		mAvatar = (RoundedImageView) findViewById(R.id.shareable_group_avatar);
		mDisplayNameText = (TextView) findViewById(R.id.shareable_group_display_name_text);
		mPrivacyText = (TextView) findViewById(R.id.shareable_group_privacy_text);
		mSelectedIcon = (AppCompatImageView) findViewById(R.id.shareable_group_selected_icon);
	}

	public void setData(ShareableGroup group) {
		if (group == null) {
			return;
		}

		mGroup = group;

		// When the avatar is null, the default avatar is shown, so a recycled row never keeps
		// another group's avatar.
		if (mGroup.getSmallAvatar() != null) {
			// Glide loads asynchronously into mAvatar. Starting a new load on the same view
			// replaces any earlier request that is still pending for it.
			GlideApp.with(getContext()).load(mGroup.getSmallAvatar()).into(mAvatar);
		} else {
			// Clearing cancels any load still in flight for this view, so a late result cannot
			// replace the default image set on the next line.
			GlideApp.with(getContext()).clear(mAvatar);
			mAvatar.setImageResource(R.drawable.default_avatar);
		}

		mDisplayNameText.setText(mGroup.displayName);
		// Public groups get the public string in the primary color. All other groups get the
		// private string in the secondary color.
		if (mGroup.isPublic) {
			mPrivacyText.setText(getResources().getString(R.string.privacy_public));
			mPrivacyText.setTextColor(getResources().getColor(R.color.primary_500));
		} else {
			mPrivacyText.setText(getResources().getString(R.string.privacy_private));
			mPrivacyText.setTextColor(getResources().getColor(R.color.secondary_500));
		}

		// GONE, rather than INVISIBLE, removes the icon's space from the layout when the group is
		// not selected.
		if (mGroup.isSelected) {
			mSelectedIcon.setVisibility(View.VISIBLE);
		} else {
			mSelectedIcon.setVisibility(View.GONE);
		}
	}

}
