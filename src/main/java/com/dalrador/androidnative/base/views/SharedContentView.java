/*
 * Fills a shared-content card from a SharedContent. The thumbnail is loaded by Glide, the title is
 * plain text, and the description is linkified. Each part is set to GONE when its value is
 * missing, so the card collapses around what is present. When there is no description but the
 * content has attached media, a fixed placeholder string is shown in the description slot instead.
 * A null argument returns early and leaves the previous content in place.
 */
package com.dalrador.androidnative.base.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dalrador.androidnative.base.R;
import com.dalrador.androidnative.core.layout.LinkifiedTextView;
import com.dalrador.androidnative.core.models.SharedContent;
import com.dalrador.androidnative.core.request.GlideApp;
import com.makeramen.roundedimageview.RoundedImageView;

/**
 * Displays shared content details: thumbnail, title and description.
 */

public class SharedContentView extends FrameLayout
{
	private RoundedImageView mImageView;
	private TextView mTitleTextView;
	private LinkifiedTextView mDescriptionTextView;

	public SharedContentView(Context context)
	{
		super(context);
		initView();
	}


	public SharedContentView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initView();
	}

	public SharedContentView(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
		initView();
	}

	private void initView()
	{
		inflate(getContext(), R.layout.shared_content_view, this);

		mImageView = (RoundedImageView) findViewById(R.id.shared_content_image_view);
		mTitleTextView = (TextView) findViewById(R.id.shared_content_title_text);
		mDescriptionTextView = (LinkifiedTextView) findViewById(R.id.shared_content_description_text);
	}

	public void setData(SharedContent sharedContent)
	{
		if (sharedContent == null)
		{
			return;
		}

		if (sharedContent.getSharedContentThumbnail() != null)
		{
			// The load runs asynchronously. The view is made visible at once, and the image
			// appears when the load finishes.
			GlideApp.with(getContext()).load(sharedContent.getSharedContentThumbnail()).into(mImageView);
			mImageView.setVisibility(VISIBLE);
		}
		else
		{
			// Without a thumbnail, the image view is removed from the layout rather than left
			// empty.
			mImageView.setVisibility(GONE);
		}

		if (sharedContent.getSharedContentDisplayName() != null)
		{
			mTitleTextView.setVisibility(VISIBLE);
			mTitleTextView.setText(sharedContent.getSharedContentDisplayName());
		}
		else
		{
			mTitleTextView.setVisibility(GONE);
		}

		if (sharedContent.getSharedContentDescription() != null)
		{
			mDescriptionTextView.setVisibility(VISIBLE);
			// Descriptions go through setLinkifiedText, while the media fallback below uses plain
			// setText.
			mDescriptionTextView.setLinkifiedText(sharedContent.getSharedContentDescription());
		}
		else if (sharedContent.hasAttachedMedia())
		{
			// This fallback applies only when there is no description and the content reports
			// attached media.
			mDescriptionTextView.setVisibility(VISIBLE);
			mDescriptionTextView.setText(getResources().getString(R.string.shared_content_attached_media));
		}
		else
		{
			// With neither a description nor media, the description view takes no space.
			mDescriptionTextView.setVisibility(GONE);
		}
	}
}
