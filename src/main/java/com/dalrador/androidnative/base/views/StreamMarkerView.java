/*
 * Shows one stream marker row and handles three kinds of tap. setData stores the marker and stream
 * that the click handlers read. It also formats the start time, hides an empty description, shows
 * the options button only when options exist for the stream, and shows an underlined plural count
 * of tagged members. Tapping the row reports the marker's start time to the listener, and tapping
 * the count opens the tagged-memberships activity. Tapping options serializes the marker and
 * stream to JSON and opens a dialog fragment, which receives the options view once it is
 * initialized.
 */
package com.dalrador.androidnative.base.views;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.UnderlineSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.FragmentTransaction;

import com.dalrador.androidnative.base.R;
import com.dalrador.androidnative.base.activities.StreamMarkerListTaggedMembershipsActivity;
import com.dalrador.androidnative.base.interfaces.OnStreamMarkerSelectedListener;
import com.dalrador.androidnative.base.util.contentoptions.StreamMarkerContentOptionsUtils;
import com.dalrador.androidnative.base.views.contentoptions.StreamMarkerContentOptionsView;
import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.fragments.ContentOptionsDialogFragment;
import com.dalrador.androidnative.core.interfaces.FragmentInitializationCompleteListener;
import com.dalrador.androidnative.core.models.Stream;
import com.dalrador.androidnative.core.models.StreamMarker;
import com.dalrador.androidnative.core.util.ContextUtils;
import com.dalrador.androidnative.core.util.RavenUtils;
import com.dalrador.androidnative.core.views.contentoptions.ContentOptionsCompoundIcon;

import java.util.Formatter;
import java.util.HashMap;
import java.util.Locale;

/**
 * Displays a stream marker: timestamp, title, description, content options and tagged members count.
 */

public class StreamMarkerView extends LinearLayout
{
	private TextView mTimeStampView;
	private TextView mTitleView;
	private TextView mDescriptionView;
	private ContentOptionsCompoundIcon mContentOptions;
	private TextView mTaggedMembershipsTextView;

	private OnStreamMarkerSelectedListener mItemSelectedListener;
	private StreamMarker mStreamMarker;
	private Stream mStream;

	public StreamMarkerView(Context context)
	{
		super(context);
		initView();
	}

	public StreamMarkerView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initView();
	}

	public StreamMarkerView(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
		initView();
	}

	/**
	 * One builder and Formatter pair is created per view and reused for every time string. The
	 * Formatter appends to the builder, so the builder must be emptied before each use.
	 */
	private StringBuilder mFormatBuilder;
	private Formatter mFormatter;

	private void initView()
	{
		inflate(getContext(), R.layout.stream_marker_view, this);

		mFormatBuilder = new StringBuilder();
		// Formatting follows the device's default locale.
		mFormatter = new Formatter(mFormatBuilder, Locale.getDefault());

		mTimeStampView = (TextView) findViewById(R.id.stream_marker_timestamp_view);
		mTitleView = (TextView) findViewById(R.id.stream_marker_title_view);
		mDescriptionView = (TextView) findViewById(R.id.stream_marker_description_view);
		mTaggedMembershipsTextView = (TextView) findViewById(R.id.stream_marker_tagged_members_count_display_text_view);
		mTaggedMembershipsTextView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// There is no null check here. The count is only made visible by setData when the
				// count is above zero, and by then the marker and stream have been set.
				getContext().startActivity(StreamMarkerListTaggedMembershipsActivity.newIntent(getContext(), mStream, mStreamMarker));
			}
		});
		mContentOptions = (ContentOptionsCompoundIcon) findViewById(R.id.stream_marker_content_options);
		mContentOptions.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (mStreamMarker != null)
				{

					// The marker and the stream travel to the options view as JSON strings under
					// the keys "content" and "stream".
					final HashMap<String, Object> params = new HashMap<>();
					params.put("content", Dalrador.mGson.toJson(mStreamMarker));
					params.put("stream", Dalrador.mGson.toJson(mStream));

					// An activity is needed for its fragment manager. When none is found, nothing
					// is shown and the error is reported instead.
					AppCompatActivity activity = ContextUtils.findAppCompatActivity(getContext());
					if (activity != null)
					{
						FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();

						final ContentOptionsDialogFragment newFragment = ContentOptionsDialogFragment.newInstance();
						// The options view is built and added only in this callback, after the
						// fragment reports that its initialization is complete.
						newFragment.setOnFragmentInitializationCompleteListener(new FragmentInitializationCompleteListener()
						{
							@Override
							public void onInitializationComplete()
							{
								StreamMarkerContentOptionsView contentOptionsView = new StreamMarkerContentOptionsView(newFragment, params);
								newFragment.addView(contentOptionsView);
							}
						});
						// show adds the fragment through this transaction with the tag "dialog".
						newFragment.show(transaction, "dialog");
					}
					else
					{
						RavenUtils.reportError(new Exception("An error occurred trying to open StreamMarkerView content options dialog"), null);
					}

				}
			}
		});

		setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.list_view_dark_row_background_selector, null));

		setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				// Forward click event
				if (mItemSelectedListener != null && mStreamMarker != null)
				{
					// Passes the marker's start time in seconds, the same value that is formatted
					// for the timestamp.
					mItemSelectedListener.onStreamMarkerSelected(mStreamMarker.startTime);
				}
			}
		});
	}

	public void setData(StreamMarker streamMarker, Stream stream)
	{
		// streamMarker must not be null. Unlike the other setters it has no guard and is
		// dereferenced immediately below.
		mStreamMarker = streamMarker;
		mStream = stream;

		// Set timestamp
		mTimeStampView.setText(formatTimeAsString(mStreamMarker.startTime));

		// Set title
		mTitleView.setText(mStreamMarker.title);

		// Set description
		if (mStreamMarker.description == null || mStreamMarker.description.isEmpty())
		{
			mDescriptionView.setVisibility(View.GONE);
		}
		else
		{
			mDescriptionView.setText(mStreamMarker.description);
			mDescriptionView.setVisibility(View.VISIBLE);
		}

		// Whether the options button appears depends only on the stream's available options, not
		// on the marker.
		if (StreamMarkerContentOptionsUtils.getContentOptions(mStream).size() > 0)
		{
			mContentOptions.setData(mStreamMarker);
			mContentOptions.setVisibility(View.VISIBLE);
		}
		else
		{
			mContentOptions.setVisibility(View.GONE);
		}

		// A missing taggedMembers object counts as zero, which hides the count view.
		int taggedMembershipsCount = mStreamMarker.taggedMembers != null ? mStreamMarker.taggedMembers.count : 0;
		if (taggedMembershipsCount > 0)
		{
			String displayText;
			// The count is passed twice: first to choose the plural form, then as the format
			// argument.
			displayText = getResources().getQuantityString(R.plurals.streams__broadcaster__stream_marker_members, taggedMembershipsCount, taggedMembershipsCount);
			Spannable spannableString = new SpannableString(displayText);
			UnderlineSpan underlineSpan = new UnderlineSpan();
			// The underline covers the whole string, from 0 to its length.
			spannableString.setSpan(underlineSpan, 0, displayText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			mTaggedMembershipsTextView.setText(spannableString, TextView.BufferType.SPANNABLE);
			mTaggedMembershipsTextView.setVisibility(View.VISIBLE);
		}
		else
		{
			mTaggedMembershipsTextView.setVisibility(View.GONE);
		}

	}

	public void setItemSelectedListener(OnStreamMarkerSelectedListener listener)
	{
		mItemSelectedListener = listener;
	}

	/**
	 * Format time input. Generates a string like 1:32:12 if time value is large enough and 23:45 if smaller.
	 *
	 * @param startTimeInSeconds Time to format in seconds
	 * @return String representing time in value
	 */
	private String formatTimeAsString(int startTimeInSeconds)
	{
		// For 3725 seconds: seconds = 5, minutes = 62 % 60 = 2, and hours = 1, which gives
		// "1:02:05". For 59 seconds, hours is 0 and the result is "00:59".
		int seconds = startTimeInSeconds % 60;
		int minutes = (startTimeInSeconds / 60) % 60;
		int hours = startTimeInSeconds / 3600;

		// Clears the shared builder. Otherwise each call's text would be appended to the previous
		// one.
		mFormatBuilder.setLength(0);
		if (hours > 0)
		{
			// The Formatter's toString returns the builder's contents, which hold only this call's
			// output.
			return mFormatter.format("%d:%02d:%02d", hours, minutes, seconds).toString();
		}
		else
		{
			return mFormatter.format("%02d:%02d", minutes, seconds).toString();
		}

	}
}
