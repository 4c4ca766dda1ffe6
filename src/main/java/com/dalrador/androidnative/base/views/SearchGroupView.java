/*
 * Shows one group as a selectable row. Each constructor inflates the row layout, applies the white
 * row selector background and caches the three child views. setData then fills those views from a
 * Group. The member count line collapses when the group has no statistics. The avatar loads
 * through Glide, with the default avatar shown both while loading and on failure.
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
import com.dalrador.androidnative.core.models.Group;
import com.dalrador.androidnative.core.request.GlideApp;

/**
 * Row view of a group in an aggregate search block: avatar, name and member count.
 */
public class SearchGroupView extends FrameLayout
{
	private ImageView mAvatarImage;
	private TextView mDisplayNameText;
	private TextView mMembersText;

	public SearchGroupView(Context context)
	{
		super(context);
		initView();
	}

	public SearchGroupView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initView();
	}

	public SearchGroupView(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
		initView();
	}

	private void initView()
	{
		inflate(getContext(), R.layout.search_group_view, this);
		setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.list_view_white_row_background_selector, null));

		mAvatarImage = (ImageView) findViewById(R.id.search_group_view_avatar);
		mDisplayNameText = (TextView) findViewById(R.id.search_group_view_display_name);
		mMembersText = (TextView) findViewById(R.id.search_group_view_members_text);
	}

	/**
	 * A null group leaves the row as it was; the member count shows only when the group has
	 * statistics.
	 */
	public void setData(Group group)
	{
		if (group == null)
		{
			return;
		}

		mDisplayNameText.setText(group.displayName);

		// Both levels are checked because either statistics or its members object may be absent.
		// With members.count of 3, the plural form for 3 is chosen and 3 is also passed as its
		// format argument.
		if (group.statistics != null && group.statistics.members != null)
		{
			int count = group.statistics.members.count;
			mMembersText.setText(getResources().getQuantityString(R.plurals.common__members, count, count));
			mMembersText.setVisibility(View.VISIBLE);
		}
		else
		{
			// The line is hidden rather than left as it was, so a row bound again never keeps an
			// earlier group's count.
			mMembersText.setVisibility(View.GONE);
		}

		GlideApp.with(getContext())
				.load(group.getSmallAvatar())
				.placeholder(R.drawable.default_avatar)
				.error(R.drawable.default_avatar)
				.into(mAvatarImage);
	}
}
