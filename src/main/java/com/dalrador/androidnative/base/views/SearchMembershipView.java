/*
 * Shows one membership as a selectable row. Constructors inflate the layout, set the white row
 * selector background and cache the avatar, name and title views, which setData fills from a
 * Membership. The title line appears only when it has text and the hidden-profile-fields setting
 * allows titles; otherwise it collapses. The avatar loads through Glide, falling back to the
 * default avatar while loading and on error.
 */
package com.dalrador.androidnative.base.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.dalrador.androidnative.base.R;
import com.dalrador.androidnative.core.request.GlideApp;
import com.dalrador.androidnative.core.models.Membership;
import com.dalrador.androidnative.core.util.HiddenProfileFieldsUtils;

/**
 * Row view of a member or page in an aggregate search block: avatar, name and title.
 */
public class SearchMembershipView extends FrameLayout
{
	private ImageView mAvatarImage;
	private TextView mDisplayNameText;
	private TextView mTitleText;

	public SearchMembershipView(Context context)
	{
		super(context);
		initView();
	}

	public SearchMembershipView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initView();
	}

	public SearchMembershipView(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
		initView();
	}

	private void initView()
	{
		inflate(getContext(), R.layout.search_membership_view, this);
		setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.list_view_white_row_background_selector, null));

		mAvatarImage = (ImageView) findViewById(R.id.search_membership_view_avatar);
		mDisplayNameText = (TextView) findViewById(R.id.search_membership_view_display_name);
		mTitleText = (TextView) findViewById(R.id.search_membership_view_title);
	}

	/**
	 * A null membership leaves the row as it was.
	 */
	public void setData(Membership membership)
	{
		if (membership == null)
		{
			return;
		}

		mDisplayNameText.setText(membership.displayName);

		// All three conditions must hold. A null or empty title, or a setting that hides titles,
		// sets the view to GONE, so a row bound again never keeps an earlier member's title.
		if (membership.title != null && !membership.title.isEmpty() && HiddenProfileFieldsUtils.isProfileTitleShown())
		{
			mTitleText.setText(membership.title);
			mTitleText.setVisibility(View.VISIBLE);
		}
		else
		{
			mTitleText.setVisibility(View.GONE);
		}

		// The load is tied to this view's context, and the placeholder covers the image until the
		// load ends.
		GlideApp.with(getContext())
				.load(membership.getSmallAvatar())
				.placeholder(R.drawable.default_avatar)
				.error(R.drawable.default_avatar)
				.into(mAvatarImage);
	}
}
