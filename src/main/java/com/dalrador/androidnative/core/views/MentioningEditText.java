package com.dalrador.androidnative.core.views;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.dalrador.androidnative.core.R;
import com.dalrador.androidnative.core.classes.MentionToken;
import com.dalrador.androidnative.core.classes.MentionsHelper;
import com.dalrador.androidnative.core.models.Group;
import com.dalrador.androidnative.core.util.SimpleTextWatcher;

/**
 * Wraps an EditText and keeps MentionsHelper's mention tokens aligned with the text as it is
 * edited. It also opens the member search when an '@' query is typed.
 */
public class MentioningEditText extends FrameLayout {

    private EditText mEditText;
    private MentionsHelper mMentionsHelper;

    private int mPreviousMentionCount = 0;
    private String mPreviousText;
    private String mCurrentText;

    private int mCurrentSelectionEnd = -1;

    public MentioningEditText(Context context) {
        super(context);
        initView(context);
    }

    public MentioningEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttrs(context, attrs);
    }

    public MentioningEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(context, attrs);
    }

    private void initAttrs(Context context, AttributeSet attrs) {
        initView(context);
    }

    private void initView(Context context) {
        inflate(context, R.layout.mentioning_edit_text_view, this);

        mEditText = findViewById(R.id.mentioning_edit_text);
        mMentionsHelper = new MentionsHelper(context);
        mMentionsHelper.setAnchorView(mEditText);
        mMentionsHelper.setEditText(mEditText);

        mEditText.addTextChangedListener(new SimpleTextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // mPreviousText is only refreshed once it has been set, and handleTextChangedEvent
                // sets it after every change.
                if (mPreviousText != null && !mPreviousText.equals(mEditText.getText().toString())) {
                    mPreviousText = mEditText.getText().toString();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                mCurrentText = s.toString();
                // Uses the index of the last character before the cursor, so this is -1 when the
                // cursor is at the start.
                int currentCursorPosition = getSelectionEnd() - 1;

                // Tokens must be shifted before spans are recoloured and before the new search,
                // because both read token positions.
                handleTextChangedEvent(s.toString(), currentCursorPosition);

                mMentionsHelper.updateMentionBackgroundColorSpans(getContext(), s);

                searchTextForNewMention(s.toString(), currentCursorPosition);
            }
        });
    }


    /**
     * Works out the edit from the length change and the cursor, then removes or shifts mention
     * tokens. On the first call mPreviousText is null, so only the baselines are stored.
     */
    private void handleTextChangedEvent(String currentText, int currentCursorPosition) {
        if (mPreviousText != null) {
            int lengthDelta = currentText.length() - mPreviousText.length();
            if (currentCursorPosition > -1) {
                if (currentText.length() < mPreviousText.length()) { // deleting characters.
                    if (lengthDelta == -1) {
                        // Deleting one character at a time: use backspace deletion rules.
                        if (mPreviousText.charAt(currentCursorPosition + 1) == '@')
                        {
                            // Preemptive deletion check. We don't want the cursor to jump into a mention span by deleting the @ of a mention
                            MentionToken existingMention = mMentionsHelper.getMentionSpanningPosition(currentCursorPosition + 1);
                            if (existingMention != null) {
                                // Delete the mention span
                                mMentionsHelper.removeMentionToken(currentCursorPosition + 1);
                                // The extra shift of 1 is applied on top of the general shift by
                                // lengthDelta that follows.
                                mMentionsHelper.shiftMentionTokens(currentCursorPosition, 1);
                            }
                        } else {
                            // See if we are directly right of a mention and try to delete the mention
                            MentionToken existingMention = mMentionsHelper.getMentionSpanningPosition(currentCursorPosition);
                            if (existingMention != null) {
                                // Delete the whole mention instead of a single character
                                mMentionsHelper.removeMentionToken(currentCursorPosition);
                                mMentionsHelper.shiftMentionTokens(currentCursorPosition, 1);
                            }
                        }
                        // Shift the mentions after the cursor back by the deleted length
                        mMentionsHelper.shiftMentionTokens(currentCursorPosition, lengthDelta);
                    } else {
                        // Multiple characters were deleted. The delta is made positive to give the
                        // removed range's length.
                        lengthDelta = lengthDelta * -1;
                        if (mPreviousText.charAt(currentCursorPosition + lengthDelta) == '@') {
                            // Deleting a span + 1 index
                            ++lengthDelta;
                        }
                        mMentionsHelper.removeAllMentionTokensFromArray(currentCursorPosition, lengthDelta);
                        mMentionsHelper.shiftMentionTokens(currentCursorPosition, currentText.length() - mPreviousText.length()); // is negative automatically
                    }
                } else {
                    // For insertions, this is the index where the insertion began.
                    int deleteStartedAt = currentCursorPosition - lengthDelta;
                    // User has started typing, we must adjust the tags to compensate for their added characters.
                    // Get the mention span that is at the current cursor position
                    MentionToken mentionToken = mMentionsHelper.getMentionSpanningPosition(deleteStartedAt);
                    // If there was a mention span here
                    if (mentionToken != null) {
                        // Remove it from the array, and afterwards we will shift the rest of the array to account for the new key strokes
                        mMentionsHelper.removeMentionTokenFromArray(mentionToken);
                    }
                    // shift all tags by whatever the added difference is
                    mMentionsHelper.shiftMentionTokens(deleteStartedAt, currentText.length() - mPreviousText.length());
                }

            } else {
                // With no cursor position, only adjust the tags when the mention count is unchanged
                if (mPreviousMentionCount == mMentionsHelper.getMentionCount()) {
                    // This runs with a cursor of -1, so removal and shifting start before index 0.
                    lengthDelta = lengthDelta * -1;
                    // Remove the mentions in the deleted range before shifting the rest
                    mMentionsHelper.removeAllMentionTokensFromArray(currentCursorPosition, lengthDelta);
                    mMentionsHelper.shiftMentionTokens(currentCursorPosition, currentText.length() - mPreviousText.length()); // is negative automatically
                }
            }
        }
        mPreviousText = currentText;
        mPreviousMentionCount = mMentionsHelper.getMentionCount();
    }


    /**
     * Skips stale calls where the text has changed since. It walks left from the cursor to find an
     * '@' at the start of the text or after whitespace, and sends the text after it as the query.
     */
    private void searchTextForNewMention(String mentionText, int cursorPosition) {

        if (!mCurrentText.equals(mentionText)) {
            return;
        }

        boolean isAt = false;

        // Needs at least two characters and a cursor: an '@' plus one query character.
        if (cursorPosition >= 0 && mentionText.length() >= 2) {
            // Walk back from the cursor looking for an '@' that starts a new mention.
            for (int i = cursorPosition; i > 0; i--) {

                // If an existing mention is found, close the window and stop searching
                MentionToken existingMention = mMentionsHelper.getMentionSpanningPosition(i);
                if (existingMention != null) {
                    // The cursor is inside or right after an existing mention, so no new search
                    // applies.
                    mMentionsHelper.closePopupWindow();
                    return;
                }

                // A second '@' clears the search but keeps scanning left.
                if (mentionText.charAt(i) == '@') {
                    mMentionsHelper.clearSearch();
                    continue;
                }
                else if (mentionText.charAt(i - 1) == '@' &&
                        (i == 1
                                || Character.isWhitespace(mentionText.charAt(i-2)))) {

                    isAt = true;
                    // For example, with "hi @bo" and the cursor at 5, i is 4 and the query is
                    // "bo".
                    String query = mentionText.substring(i, cursorPosition + 1);
                    mMentionsHelper.getMentions(getContext(), i, query);
                    break;

                }

            }

            if (!isAt) {
                mMentionsHelper.clearSearch();
                mMentionsHelper.closePopupWindow();
            }
        }
        else {
            mMentionsHelper.closePopupWindow();
        }
    }

    /**
     * Public methods.
     */


    public void addTextChangedListener(TextWatcher watcher) {
        mEditText.addTextChangedListener(watcher);
    }

    public String getText() {
        return mMentionsHelper.getText();
    }

    public void setText(String text) {
        mMentionsHelper.setExistingMentionsFromText(text);
        // Moves the cursor to the end after loading text with its mentions.
        mEditText.setSelection(mEditText.getText().length(), mEditText.getText().length());
    }

    public void setGroup(Group group) {
        mMentionsHelper.setGroupId(group.id);
    }

    public void setGroupId(int groupId) {
        mMentionsHelper.setGroupId(groupId);
    }

    public EditText getEditText() {
        return mEditText;
    }

    public int getMentionCount() {
        return mMentionsHelper.getMentionCount();
    }

    public MentionsHelper getMentionsHelper() {
        return mMentionsHelper;
    }

    private int getSelectionEnd() {
        // A one-shot override from setSelectionEnd, consumed by the next text change.
        if (mCurrentSelectionEnd != -1) {
            int cursorPosition = mCurrentSelectionEnd;
            mCurrentSelectionEnd = -1;
            return cursorPosition;
        }
        return mEditText.getSelectionEnd();
    }

    public void setSelectionEnd(int selectionEnd) {
        mCurrentSelectionEnd = selectionEnd;
    }
}
