/*
 * Shows either a stream or a stream marker as one clickable row with a thumbnail, a title and a
 * subtitle. Both setData overloads store the stream a click should open in mStream, then share
 * setSubtitle and loadThumbnail to fill the row. The click listener is set once in initView and
 * reads mStream at click time, so it opens whichever stream was set last.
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
import com.dalrador.androidnative.base.util.StreamUtils;
import com.dalrador.androidnative.core.models.Stream;
import com.dalrador.androidnative.core.models.StreamMarker;
import com.dalrador.androidnative.core.request.GlideApp;

/**
 * Row view of a stream search result, either a stream or a marker inside one; a click opens the
 * stream in its viewer.
 */
public class SearchStreamView extends FrameLayout
{
	private ImageView mThumbnailImage;
	private TextView mTitleText;
	private TextView mSubtitleText;

	/**
	 * Stream opened on click. It is null until a setData call, and it stays null for a marker that
	 * has no stream.
	 */
	private Stream mStream;

	public SearchStreamView(Context context)
	{
		super(context);
		initView();
	}

	public SearchStreamView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initView();
	}

	public SearchStreamView(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
		initView();
	}

	private void initView()
	{
		inflate(getContext(), R.layout.search_stream_view, this);
		setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.list_view_white_row_background_selector, null));

		mThumbnailImage = (ImageView) findViewById(R.id.search_stream_view_thumbnail);
		mTitleText = (TextView) findViewById(R.id.search_stream_view_title);
		mSubtitleText = (TextView) findViewById(R.id.search_stream_view_subtitle);

		setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				// Uses whatever mStream holds at click time, which is null before any setData.
				StreamUtils.openStreamViewerActivity(getContext(), mStream);
			}
		});
	}

	/**
	 * A stream shows its title over its author.
	 */
	public void setData(Stream stream)
	{
		if (stream == null)
		{
			return;
		}

		mStream = stream;
		mTitleText.setText(stream.title);
		setSubtitle(stream.getAuthorDisplayName());
		loadThumbnail(stream);
	}

	/**
	 * A marker shows its own title over the title of the stream it belongs to, and opens that
	 * stream.
	 */
	public void setData(StreamMarker streamMarker)
	{
		if (streamMarker == null)
		{
			return;
		}

		// The marker's stream replaces mStream even when it is null, so a later click no longer
		// opens a previously bound stream.
		mStream = streamMarker.stream;
		mTitleText.setText(streamMarker.title);
		setSubtitle(mStream != null ? mStream.title : null);
		loadThumbnail(mStream);
	}

	private void setSubtitle(String subtitle)
	{
		// A null or empty subtitle collapses the line instead of leaving earlier text visible.
		if (subtitle != null && !subtitle.isEmpty())
		{
			mSubtitleText.setText(subtitle);
			mSubtitleText.setVisibility(View.VISIBLE);
		}
		else
		{
			mSubtitleText.setVisibility(View.GONE);
		}
	}

	private void loadThumbnail(Stream stream)
	{
		// A missing stream passes null to Glide; the neutral colour serves as both the placeholder
		// and the error image.
		GlideApp.with(getContext())
				.load(stream != null ? stream.getMediumThumbnail() : null)
				.placeholder(R.color.neutral_100)
				.error(R.color.neutral_100)
				.into(mThumbnailImage);
	}
}
