/*
 * Shows the destination for shared content. setData stores the group and writes its display name
 * into the label, or writes a fixed community string when the group is null. getData returns the
 * stored group, so callers read back null for the community case.
 */
package com.dalrador.androidnative.base.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.dalrador.androidnative.base.R;
import com.dalrador.androidnative.core.models.Group;

/**
 * Displays the destination of shared content: a group's name, or the community when no group is set.
 */

public class SharedContentShareToView extends FrameLayout
{

	private TextView mDestinationText;
	private Group mDestinationGroup;

	public SharedContentShareToView(Context context)
	{
		super(context);
		initView();
	}

	public SharedContentShareToView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initView();
	}

	public SharedContentShareToView(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
		initView();
	}

	private void initView()
	{
		inflate(getContext(), R.layout.shared_content_share_to_view, this);
		setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.list_view_white_row_background_selector, null));
		mDestinationText = (TextView) findViewById(R.id.share_to_view_destination_label);
	}

	public Group getData()
	{
		return mDestinationGroup;
	}

	public void setData(Group destinationGroup)
	{
		// The group is stored before the null test so that getData reflects a null destination,
		// not the previous group.
		mDestinationGroup = destinationGroup;
		if (destinationGroup == null)
		{
			// The community label comes from string resources, so it follows the device language.
			mDestinationText.setText(getResources().getString(R.string.share_content_share_to_view_community));
			return;
		}
		mDestinationText.setText(destinationGroup.displayName);
	}

}
