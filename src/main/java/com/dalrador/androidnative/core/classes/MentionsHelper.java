/*
 * Manages @-mentions in a message EditText. getMentions searches the member directory for the text
 * typed after an '@', and renderMentions fills a popup placed at the cursor. Choosing a row
 * rewrites that text to "@Name " and records a MentionToken. mMentionTokens, kept sorted by start,
 * is the shared state: edits shift or remove tokens, getText turns them into "[id:name]" markers,
 * and setExistingMentionsFromText parses such markers back. The constructor needs an Activity, and
 * setEditText and setAnchorView must be given the field before a search response arrives.
 */
package com.dalrador.androidnative.core.classes;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.text.Layout;
import android.text.Spannable;
import android.text.style.CharacterStyle;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;

import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.R;
import com.dalrador.androidnative.core.interfaces.MentionSelectListener;
import com.dalrador.androidnative.core.models.Group;
import com.dalrador.androidnative.core.models.Membership;
import com.dalrador.androidnative.core.models.responses.DirectoryResponse;
import com.dalrador.androidnative.core.request.CustomHttpResponseHandler;
import com.dalrador.androidnative.core.request.Request;
import com.dalrador.androidnative.core.util.DLog;
import com.dalrador.androidnative.core.views.MentionSelectView;
import com.dalrador.androidnative.core.views.MentionsPopupContentView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Headers;

public class MentionsHelper {

	private Window mRootWindow;
	private MentionsPopupContentView mPopupContentView;
	private LinearLayout mContentView;
	private EditText mEditText;
	private PopupWindow mPopupWindow;
	private int mGroupId = -1;
	private String mCurrentQuery;
	/**
	 * Index just after the '@' of the mention being typed; getMentions sets it and
	 * onMentionSelected reads it.
	 */
	private int mCurrentMentionStart;
	/**
	 * Bottom of the visible display frame, refreshed on every global layout.
	 */
	private int mCurrentWindowHeight;
	/**
	 * Tells a fade started by closePopupWindow whether the popup was shown again before the fade
	 * ended.
	 */
	private boolean mPopupWindowOpened = false;
	/**
	 * False from closePopupWindow onward, so taps on the rows of a closing popup are ignored.
	 */
	private boolean mAcceptingTouchEvents = false;
	private View mAnchorView;
	/**
	 * Kept sorted by start; getText walks it backwards and relies on that order.
	 */
	private ArrayList<MentionToken> mMentionTokens = new ArrayList<>();
	private View mRootView;

	public MentionsHelper(Context context) {

		// The context must be an Activity; any other Context throws ClassCastException here.
		Activity activity = (Activity) context;

		mRootWindow = activity.getWindow();
		mRootView = mRootWindow.getDecorView().findViewById(android.R.id.content);
		mRootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				Rect r = new Rect();
				mRootWindow.getDecorView().getWindowVisibleDisplayFrame(r);
				// Caps the list 400 px short of the visible bottom. showPopupAtLocation later
				// replaces this cap with the room actually available.
				mCurrentWindowHeight = r.bottom;
				mPopupContentView.setMaxHeight(mCurrentWindowHeight - 400);
			}
		});

		LayoutInflater inflater = activity.getLayoutInflater();

		View popupLayout = inflater.inflate(R.layout.popup_layout_mentions, null);
		mPopupContentView = popupLayout.findViewById(R.id.popup_mentions_view);

		mPopupWindow = new PopupWindow(context);
		mPopupWindow.setContentView(popupLayout);
		mPopupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		mPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// Keeps the soft keyboard usable while the popup is open.
		mPopupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			mPopupWindow.setOverlapAnchor(false);
		}
		mContentView = popupLayout.findViewById(R.id.popup_mentions_content_view);
	}

	private static final int WRAP_CONTENT = ViewGroup.LayoutParams.WRAP_CONTENT;

	@SuppressWarnings("WeakerAccess")
	private static int getDropDownMeasureSpecMode(int dropDownHeight) {
		switch (dropDownHeight) {
			case WRAP_CONTENT:
				return View.MeasureSpec.UNSPECIFIED;
			default:
				return View.MeasureSpec.EXACTLY;
		}
	}

	/**
	 * Turns a PopupWindow width or height setting into a spec for measuring the content before the
	 * window is shown.
	 */
	private static int makeDropDownMeasureSpec(int measureSpec) {
		final int mode;
		mode = getDropDownMeasureSpecMode(measureSpec);
		final int size = View.MeasureSpec.getSize(measureSpec);
		return View.MeasureSpec.makeMeasureSpec(size, mode);
	}

	public void setAnchorView(View anchorView) {
		mAnchorView = anchorView;
	}

	/**
	 * start is the index after the '@' and query is the text typed since. A blank query returns
	 * before any state changes, so no request is sent and the previous query stays current.
	 */
	public void getMentions(final Context context, int start, final String query) {

		if (query.trim().length() == 0) {
			return;
		}
		mCurrentQuery = query;
		mCurrentMentionStart = start;
		Map<String, Object> params = new HashMap<>();
		params.put("q", query);
		params.put("limit", 20);
		params.put("exclude_types", "G");

		// Already-mentioned members and the current user are left out of the results.
		ArrayList<Integer> restrictedMembers = new ArrayList<>();
		for (MentionToken mentionToken : mMentionTokens) {
			restrictedMembers.add(mentionToken.getId());
		}
		if (Dalrador.getMembership() != null) {
			restrictedMembers.add(Dalrador.getMembershipId());
		}
		if (restrictedMembers.size() != 0) {
			params.put("exclude_membership_ids", restrictedMembers);
		}

		// A group id of -1 means no group, so the community directory is searched.
		String url = mGroupId != -1 ? Endpoints.Companion.searchGroupDirectory(mGroupId) : Endpoints.Companion.searchCommunity();

		Request.get(context, url, params, new CustomHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Headers headers, String response) {
				// Only show the results if the query hasn't changed between when this request was sent and when the response now comes back
				if (mCurrentQuery.equals(query)) {
					DirectoryResponse directoryResponse = Dalrador.mGson.fromJson(response, DirectoryResponse.class);
					renderMentions(context, directoryResponse);
				}
			}

			@Override
			public void onFailure(int statusCode, Headers headers, String response) {
				DLog.e("onFailure for getMentions with query: " + query);
				DLog.e(response);
			}

			@Override
			protected void onFailureCompletion() {

			}

		});

	}

	/**
	 * Clears the list first and skips the current user again on the client side. The popup is
	 * shown even when no rows were added.
	 */
	private void renderMentions(Context context, DirectoryResponse response) {
		mContentView.removeAllViews();
		// Add search hits to view
		int membershipId = Dalrador.getMembership() != null ? Dalrador.getMembershipId() : -1;
		if (response.data != null && response.data.length > 0) {
			for (final Membership membership : response.data) {
				if (membership.id != membershipId) {
					MentionSelectView mentionSelectView = new MentionSelectView(context);
					mentionSelectView.setData(membership);
					mentionSelectView.setListener(new MentionSelectListener() {
						@Override
						public void onViewSelected() {
							if (mAcceptingTouchEvents) {
								onMentionSelected(membership);
							}
						}
					});
					mContentView.addView(mentionSelectView);
				}
			}
		}
		showPopupAtLocation();
	}

	/**
	 * mAnchorView must be the laid-out EditText, because its layout gives the cursor position.
	 * mEditText gives the window location, so both are expected to be the same field.
	 */
	private void showPopupAtLocation() {
		mAcceptingTouchEvents = true;
		EditText editText = (EditText) mAnchorView;
		int selectionStartIndex = editText.getSelectionStart();
		Layout layout = editText.getLayout();
		int line = layout.getLineForOffset(selectionStartIndex);
		int baseline = layout.getLineBaseline(line);
		// Approximates one line's height by averaging over the lines up to the cursor's line, e.g.
		// baseline 150 on line index 2 gives 50.
		int lineHeight = baseline / (line + 1);
		int x = (int) layout.getPrimaryHorizontal(selectionStartIndex);
		int[] location = new int[2];
		mEditText.getLocationInWindow(location);
		int anchorY = baseline + location[1];
		int y = anchorY + lineHeight / 4;
		// The room under the current line after leaving 1.25 line heights of margin.
		int spaceBelow = mCurrentWindowHeight - anchorY - (int) (lineHeight * 1.25);
		int gravity = Gravity.START | Gravity.TOP;
		// If there isn't enough space below, show the popup above the current line
		if (spaceBelow < mCurrentWindowHeight / 3) {
			gravity = Gravity.NO_GRAVITY;
			// Leaves four line heights above the line. For example, window 1800, anchorY 1500 and
			// lineHeight 50 give spaceBelow 238, which is under 600, so the popup opens above with
			// a cap of 1300.
			int spaceAbove = anchorY - (lineHeight * 4);
			mPopupContentView.setMaxHeight(spaceAbove);
			View view = mPopupWindow.getContentView();
			int widthSpec = makeDropDownMeasureSpec(mPopupWindow.getWidth());
			int heightSpec = makeDropDownMeasureSpec(mPopupWindow.getHeight());
			// The content is measured now because its height is needed to put the popup's bottom
			// just above the line.
			view.measure(widthSpec, heightSpec);
			y = anchorY - (int) (lineHeight * 0.75) - view.getMeasuredHeight();
		} else {
			mPopupContentView.setMaxHeight(spaceBelow);
		}
		mPopupWindowOpened = true;
		mPopupWindow.showAtLocation(mAnchorView, gravity, x, y);
		// showAtLocation does nothing on a window that is already showing, so update moves an open
		// popup to the new cursor position.
		mPopupWindow.update(x, y, mPopupWindow.getWidth(), mPopupWindow.getHeight());
		// Returns focus to the field so typing continues.
		mEditText.requestFocus();
	}

	/**
	 * Needs mCurrentMentionStart and mCurrentQuery from the matching getMentions call, with the
	 * '@' at mCurrentMentionStart - 1.
	 */
	private void onMentionSelected(Membership mentionedMember) {

		closePopupWindow();

		mMentionTokens.add(new MentionToken(mCurrentMentionStart, mentionedMember.displayName, mentionedMember.id));

		sortMentions();

		// The net length change from replacing the query with the name plus a trailing space, e.g.
		// query "de" and name "Dev Team" give 9 - 2 = 7. The new token starts exactly at
		// mCurrentMentionStart, so the strict comparison in shiftMentionTokens leaves it in place.
		int spaces = (mentionedMember.displayName.length() + 1) - mCurrentQuery.length();
		shiftMentionTokens(mCurrentMentionStart, spaces);

		String originalMessageText = mEditText.getText().toString();
		String insertValue = "@" + mentionedMember.displayName + " ";
		// Keeps the text before the '@', inserts "@name ", then resumes after the typed query.
		String modifiedMessageAll = originalMessageText.substring(0, mCurrentMentionStart - 1) + insertValue + originalMessageText.substring(mCurrentMentionStart + mCurrentQuery.length());

		mEditText.setText(modifiedMessageAll);
		// Puts the caret after the trailing space.
		int selectionStartIndex = mCurrentMentionStart + mentionedMember.displayName.length() + 1;
		mEditText.setSelection(selectionStartIndex, selectionStartIndex);
	}

	public void setEditText(@NonNull EditText editText) {
		mEditText = editText;
	}

	public String getText() {
		String originalText = mEditText.getText().toString();
		StringBuilder modifiedText = new StringBuilder(originalText);
		for (int i = mMentionTokens.size() - 1; i > -1; i--) {
			modifiedText.replace(mMentionTokens.get(i).getStart(),
					mMentionTokens.get(i).getStart() + mMentionTokens.get(i).getName().length(),
					mMentionTokens.get(i).getTokenizedText());
		}
		return modifiedText.toString().trim();
	}

	/**
	 * Touches are refused at once, but the window is dismissed only after a 150 ms fade and only
	 * if nothing showed it again meanwhile. Alpha is reset to 1 either way, so the next showing is
	 * visible.
	 */
	public void closePopupWindow() {
		mPopupWindowOpened = false;
		mAcceptingTouchEvents = false;
		mPopupWindow.getContentView().animate().alpha(0f).setDuration(150).setListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);
				if (!mPopupWindowOpened) {
					mPopupWindow.dismiss();
				}
				mPopupWindow.getContentView().setAlpha(1f);
			}
		});
	}

	/**
	 * Matches positions from the '@' up to the second-to-last character of the name. For start 5
	 * and a four-letter name, with the '@' at 4, positions 4 to 7 match. Returns the first match
	 * in list order, or null.
	 */
	public MentionToken getMentionSpanningPosition(int selectionIndexStart) {
		for (MentionToken mentionToken : mMentionTokens) {
			if ((mentionToken.getStart() - 1) < selectionIndexStart + 1 && mentionToken.getStart() + mentionToken.getName().length() > selectionIndexStart + 1) {
				return mentionToken;
			}
		}
		return null;
	}

	/**
	 * Moves only tokens that start strictly after the given index; spaces may be negative.
	 */
	public void shiftMentionTokens(int selectionIndexStart, int spaces) {
		// Adjust all subsequent mentions with the same amount of spaces
		for (MentionToken mentionToken : mMentionTokens) {
			if (mentionToken.getStart() > selectionIndexStart) {
				mentionToken.shiftToken(spaces);
			}
		}
	}

	/**
	 * Removes every token equal to this one in start, id and name, not just the first.
	 */
	public void removeMentionTokenFromArray(MentionToken mentionToken) {
		mMentionTokens.removeAll(Collections.singleton(mentionToken));
	}

	/**
	 * Checks each index in [selectionStart, selectionStart + selectedTextLength). The list isn't
	 * changed while it is being iterated, because the lookup returns before any removal.
	 */
	public void removeAllMentionTokensFromArray(int selectionStart, int selectedTextLength) {
		for (int i = selectionStart; i < selectionStart + selectedTextLength; i++) {
			MentionToken mentionToken = getMentionSpanningPosition(i);
			if (mentionToken != null) {
				removeMentionTokenFromArray(mentionToken);
			}
		}
	}

	public void removeMentionTokenFromArray(int selectionIndexStart) {
		MentionToken mentionToken = getMentionSpanningPosition(selectionIndexStart);
		if (mentionToken != null) {
			removeMentionTokenFromArray(mentionToken);
		}
	}

	/**
	 * Removes the mention spanning the position from the list and from the text. Later tokens move
	 * left by the name length plus one for the '@'. The text loses name-length characters starting
	 * at the '@'.
	 */
	public void removeMentionToken(int selectionStart) {

		MentionToken mentionToken = getMentionSpanningPosition(selectionStart);

		if (mentionToken != null) {
			int mentionStart = mentionToken.getStart();
			removeMentionTokenFromArray(mentionToken);
			shiftMentionTokens(selectionStart, ((mentionToken.getName().length() + 1) * -1));
			String mentionText = mEditText.getText().toString();
			StringBuilder builder = new StringBuilder(mentionText);
			builder.replace(mentionStart - 1, mentionStart + mentionToken.getName().length() - 1, "");
			mEditText.setText(builder.toString());
			// The removed token is no longer in the list, so its start was not shifted, and the
			// selection collapses to a caret where the '@' was.
			mEditText.setSelection(mentionStart - 1, mentionToken.getStart() - 1);
		}
	}

	public int getMentionCount() {
		return mMentionTokens.size();
	}

	/**
	 * Found tokens are added to whatever the list already holds; the list is not cleared here.
	 */
	public void setExistingMentionsFromText(String text) {
		mEditText.setText(storeAndReplaceMentions(text));
		sortMentions();
	}

	private void sortMentions() {
		Collections.sort(mMentionTokens, new Comparator<MentionToken>() {
			@Override
			public int compare(MentionToken o1, MentionToken o2) {
				return o1.getStart() - o2.getStart();
			}
		});
	}

	private String storeAndReplaceMentions(String input) {
		String mentionRegEx = "(?:@\\[)(\\d+):([\\w\\s.']+)\\]";

		Pattern pattern = Pattern.compile(mentionRegEx);
		Matcher matcher = pattern.matcher(input);

		if (matcher.find()) {
			String mentionString = input.substring(matcher.start(0), matcher.end(0));
			mentionString = mentionString.replace("[", "");
			mentionString = mentionString.replace("]", "");
			mentionString = mentionString.replace("@", "");
			String[] mentionParts = mentionString.split(":");

			mMentionTokens.add(new MentionToken(matcher.start(0) + 1, mentionParts[1], Integer.parseInt(mentionParts[0])));
			input = storeAndReplaceMentions(input.substring(0, matcher.start(0)) + "@" + mentionParts[1] + input.substring(matcher.end(0)));

		}
		return input;
	}

	/**
	 * Removes every CharacterStyle span, not only those set here, then colours and bolds each
	 * mention from its '@' to the end of its name. The spans are exclusive, so text typed at their
	 * edges is not styled.
	 */
	public void updateMentionBackgroundColorSpans(Context context, Spannable text) {
		CharacterStyle[] characterStyles = text.getSpans(0, text.length(), CharacterStyle.class);
		for (CharacterStyle characterStyle : characterStyles) {
			text.removeSpan(characterStyle);
		}

		for (MentionToken mentionToken : mMentionTokens) {
			text.setSpan(new ForegroundColorSpan(ResourcesCompat.getColor(context.getResources(), R.color.primary_500, context.getTheme())), mentionToken.getStart() - 1, mentionToken.getStart() + mentionToken.getName().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			text.setSpan(new StyleSpan(Typeface.BOLD), mentionToken.getStart() - 1, mentionToken.getStart() + mentionToken.getName().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
	}

	/**
	 * Resetting the query makes any response still in flight fail the match in getMentions, so it
	 * is dropped.
	 */
	public void clearSearch() {
		closePopupWindow();
		mCurrentQuery = "";
	}

	public void setGroup(Group group) {
		mGroupId = group.id;
	}

	/**
	 * Passing -1 switches back to the community directory.
	 */
	public void setGroupId(int groupId) {
		mGroupId = groupId;
	}
}
