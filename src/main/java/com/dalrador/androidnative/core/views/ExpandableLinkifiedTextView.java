/*
 * Shows caller text with tappable web and email links, cut to a line budget behind a see-more
 * action or shown in full with a see-less action. setExpandableText stores the raw text and shows
 * it linkified and uncut. The next onMeasure that knows the width rebuilds it through
 * buildDisplayText, which picks plain, expanded or collapsed text. The mIsShowingBuiltText flag
 * lets the setText override tell this built text from a caller's text, which clears mAssignedText
 * and stops rebuilding. onTouchEvent sends taps to the ClickableSpan under the finger. The action
 * spans call back into whichever view they are shown in to flip mExpanded and rebuild, or to
 * notify the listener.
 */
package com.dalrador.androidnative.core.views;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.StyleSpan;
import android.text.util.Linkify;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.dalrador.androidnative.core.R;
import com.dalrador.androidnative.core.interfaces.ExpandableTextListener;
import com.dalrador.androidnative.core.util.ExpandablePostTextUtil;

/**
 * Text view for text set through setExpandableText: web and email links are tappable, and text
 * longer than the max lines is cut with an ellipsis and a "see more" action that expands it in
 * place, ending in a "see less" action that collapses it again. An expand listener replaces the
 * in-place change: the owner is told and drives the state with setExpanded.
 */
public class ExpandableLinkifiedTextView extends AppCompatTextView {

    private static final String ELLIPSIS = "\u2026";

    /**
     * Lines shown while collapsed; 0 never collapses. No initializer, because TextView's
     * constructor calls setMaxLines for a maxLines attribute before field initializers run.
     */
    private int mMaxLines;
    /**
     * Only consulted when the text needs more lines than mMaxLines; shorter text shows neither
     * action whatever this says.
     */
    private boolean mExpanded = false;
    private boolean mBoldSeeMoreText = true;
    private boolean mSeeMoreOnNewLine = false;
    /**
     * A null label drops that action: collapsed text then ends in the ellipsis alone, and expanded
     * text gets no see-less.
     */
    private String mSeeMoreText;
    private String mSeeLessText;
    /**
     * Raw text last given to setExpandableText; null while a caller's plain text is shown, which
     * makes onMeasure leave the text alone.
     */
    private String mAssignedText;
    /**
     * True while this view sets the text it built, so setText can tell it from a caller's text.
     */
    private boolean mIsShowingBuiltText = false;
    /**
     * Text width the shown text was built for; -1 when it must be built again.
     */
    private int mBuiltWidth = -1;
    /**
     * When set, taps on the actions only notify it and leave mExpanded and the shown text
     * unchanged.
     */
    private ExpandableTextListener mExpandListener;
    private ExpandablePostTextUtil mExpandablePostTextUtil;
    /**
     * Key under which this view's expanded text is stored in mExpandablePostTextUtil.
     */
    private int mExpandablePostTextIndex;

    public ExpandableLinkifiedTextView(Context context) {
        super(context);
        initView();
    }

    public ExpandableLinkifiedTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ExpandableLinkifiedTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // The setters below can replace these labels, but a new label is used only at the next
        // rebuild, such as after setExpandableText or setMaxLines.
        mSeeMoreText = getResources().getString(R.string.expandable_linkified_text_view_see_more);
        mSeeLessText = getResources().getString(R.string.expandable_linkified_text_view_see_less);
    }

    /**
     * Shows the text collapsed or expanded as the current state says; null shows nothing.
     */
    public void setExpandableText(String text) {
        mAssignedText = text;
        // Resetting the built width makes onMeasure rebuild even when the width has not changed
        // since the last text.
        mBuiltWidth = -1;
        // Shown in full until the next measure pass knows the width to cut it for.
        showBuiltText(text == null ? null : linkify(text));
        // Forces a measure pass, where onMeasure cuts the text to the width it is given.
        requestLayout();
    }

    /**
     * Text set here is a caller's plain text: it replaces any expandable text and is never cut.
     */
    @Override
    public void setText(CharSequence text, BufferType type) {
        // showBuiltText raises the flag around its own call. Any other call, including TextView's
        // internal ones, drops the expandable text so it is not rebuilt over the caller's text.
        if (!mIsShowingBuiltText) {
            mAssignedText = null;
        }
        super.setText(text, type);
    }

    public String getAssignedText() {
        return mAssignedText;
    }

    /**
     * Sets the state only; the next setExpandableText shows the text in it.
     */
    public void setExpanded(boolean expanded) {
        // mBuiltWidth is left alone, so the shown text keeps its old state until setExpandableText
        // runs again.
        mExpanded = expanded;
    }

    /**
     * Number of lines shown while collapsed. The view itself never limits its lines, so text set
     * with setText and expanded text are shown in full.
     */
    @Override
    public void setMaxLines(int maxLines) {
        // Not calling super keeps TextView itself unlimited. The value only feeds
        // buildDisplayText, and requestLayout gets it applied.
        mMaxLines = maxLines;
        mBuiltWidth = -1;
        requestLayout();
    }

    public void setBoldSeeMoreText(boolean boldSeeMoreText) {
        mBoldSeeMoreText = boldSeeMoreText;
    }

    public void setEllipsizedSeeMoreText(String seeMoreText) {
        mSeeMoreText = seeMoreText;
    }

    public void setEllipsizedSeeLessText(String seeLessText) {
        mSeeLessText = seeLessText;
    }

    public void setSeeMoreOnNewLine(boolean seeMoreOnNewLine) {
        mSeeMoreOnNewLine = seeMoreOnNewLine;
    }

    public void setExpandListener(ExpandableTextListener expandListener) {
        mExpandListener = expandListener;
    }

    /**
     * Restores the state kept for the content at index: expanded when the util holds its expanded
     * text. Expanding stores that text there and collapsing stores null. A null util means
     * collapsed and nothing kept.
     */
    public void setExpandablePostTextUtil(ExpandablePostTextUtil expandablePostTextUtil, int index) {
        mExpandablePostTextUtil = expandablePostTextUtil;
        mExpandablePostTextIndex = index;
        // Expanded only when a non-null entry is stored at the index; a missing util or an empty
        // slot means collapsed.
        mExpanded = expandablePostTextUtil != null && expandablePostTextUtil.get(index) != null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // An UNSPECIFIED width gives no size to cut to, so the text stays as last shown.
        if (mAssignedText != null && MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            // Compound padding is removed so the width matches the area the text is laid out in.
            // For example, a 400 px spec with 16 px padding on each side gives 368.
            int width = MeasureSpec.getSize(widthMeasureSpec) - getCompoundPaddingLeft()
                    - getCompoundPaddingRight();
            // The text is rebuilt only when the width changes, so repeated passes at the same
            // width skip the StaticLayout work. It is set before super.onMeasure so the new text
            // is what gets measured.
            if (width > 0 && width != mBuiltWidth) {
                mBuiltWidth = width;
                showBuiltText(buildDisplayText(width));
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Taps on a link or on the see more/less action go to that span alone, not to the view's click
     * listener; all other touches are handled as usual.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every event over a span is consumed, including DOWN, so that the later UP arrives here.
        // The click fires on UP only.
        ClickableSpan span = findClickableSpan(event);
        if (span != null) {
            if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                span.onClick(this);
            }
            return true;
        }
        return super.onTouchEvent(event);
    }

    private ClickableSpan findClickableSpan(MotionEvent event) {
        Layout layout = getLayout();
        if (layout == null || !(getText() instanceof Spanned)) {
            return null;
        }
        // Turns view coordinates into layout coordinates by removing the padding and adding the
        // scroll offset.
        int x = (int) event.getX() - getTotalPaddingLeft() + getScrollX();
        int y = (int) event.getY() - getTotalPaddingTop() + getScrollY();
        int line = layout.getLineForVertical(y);
        // Past the ends of a line getOffsetForHorizontal would snap to the nearest character, so
        // taps in blank space would hit a link without this check.
        if (x < layout.getLineLeft(line) || x > layout.getLineRight(line)) {
            return null;
        }
        int offset = layout.getOffsetForHorizontal(line, x);
        // A zero-length range finds spans covering that offset; when spans overlap, the first one
        // returned wins.
        ClickableSpan[] spans = ((Spanned) getText()).getSpans(offset, offset, ClickableSpan.class);
        return spans.length > 0 ? spans[0] : null;
    }

    private void showBuiltText(CharSequence text) {
        mIsShowingBuiltText = true;
        setText(text);
        mIsShowingBuiltText = false;
    }

    private CharSequence buildDisplayText(int width) {
        Spannable fullText = linkify(mAssignedText);
        // With a max of 0 or text that fits, the linkified text is shown as is, without any
        // action.
        if (mMaxLines <= 0 || makeLayout(fullText, width).getLineCount() <= mMaxLines) {
            return fullText;
        }
        if (mExpanded) {
            return buildExpandedText(fullText);
        }
        return buildCollapsedText(fullText, width);
    }

    /**
     * Reuses the expanded text kept in the util when it was built from the same text.
     */
    private CharSequence buildExpandedText(Spannable fullText) {
        int end = fullText.length();
        // Trailing whitespace is trimmed so the separator and see-less follow the last visible
        // character.
        while (end > 0 && Character.isWhitespace(fullText.charAt(end - 1))) {
            end--;
        }
        String separator = mSeeMoreOnNewLine ? "\n" : " ";
        // The expected text is built as a plain string because the cache check below compares
        // characters only, not spans.
        String expectedText = mSeeLessText != null
                ? fullText.subSequence(0, end) + separator + mSeeLessText
                : fullText.subSequence(0, end).toString();
        if (mExpandablePostTextUtil != null) {
            Spannable cached = mExpandablePostTextUtil.get(mExpandablePostTextIndex);
            // A cached entry built from different text, or with other labels, fails this check and
            // is rebuilt and overwritten below.
            if (cached != null && cached.toString().equals(expectedText)) {
                return cached;
            }
        }
        SpannableStringBuilder builder = new SpannableStringBuilder(fullText, 0, end);
        if (mSeeLessText != null) {
            builder.append(separator);
            builder.append(buildAction(mSeeLessText, false));
        }
        if (mExpandablePostTextUtil != null) {
            // Storing the text marks this index as expanded for setExpandablePostTextUtil and lets
            // the next binding reuse it.
            mExpandablePostTextUtil.add(mExpandablePostTextIndex, builder);
        }
        return builder;
    }

    /**
     * Keeps the first max lines and shortens the last one until it fits the ellipsis, plus the
     * see more action when that shares the line.
     */
    private CharSequence buildCollapsedText(Spannable fullText, int width) {
        Layout layout = makeLayout(fullText, width);
        // Zero-based index of the last kept line. buildDisplayText calls this only when the layout
        // has more than mMaxLines lines, so the line exists.
        int lastLine = mMaxLines - 1;
        int lineStart = layout.getLineStart(lastLine);
        // The end offset is where the next line begins, so it may include the trailing space or
        // newline.
        int end = layout.getLineEnd(lastLine);

        CharSequence action = mSeeMoreText != null ? buildAction(mSeeMoreText, true) : "";
        // When see-more sits on its own line, only the ellipsis has to fit on the last kept line.
        CharSequence lineSuffix = mSeeMoreOnNewLine
                ? ELLIPSIS
                : new SpannableStringBuilder(ELLIPSIS).append(" ").append(action);
        // Drops one character at a time until the line no longer ends in whitespace and the line
        // plus its suffix fits. For example, "hello world " is first trimmed to "hello world",
        // then shortened further until it and "… see more" measure at most the width. If nothing
        // fits, the line is emptied and only the earlier lines remain.
        while (end > lineStart && (Character.isWhitespace(fullText.charAt(end - 1))
                || Layout.getDesiredWidth(new SpannableStringBuilder(fullText, lineStart, end)
                .append(lineSuffix), getPaint()) > width)) {
            end--;
        }

        // Copies the spans in the kept range, so links cut in the middle still work on their
        // visible part.
        SpannableStringBuilder builder = new SpannableStringBuilder(fullText, 0, end);
        builder.append(ELLIPSIS);
        if (mSeeMoreText != null) {
            builder.append(mSeeMoreOnNewLine ? "\n" : " ");
            builder.append(action);
        }
        return builder;
    }

    private CharSequence buildAction(String label, boolean expand) {
        SpannableString action = new SpannableString(label);
        // Exclusive spans do not grow over text appended later, so the separator is never
        // tappable.
        action.setSpan(new ExpandActionSpan(expand), 0, action.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (mBoldSeeMoreText) {
            action.setSpan(new StyleSpan(Typeface.BOLD), 0, action.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return action;
    }

    private void handleSeeMoreClicked() {
        if (mExpandListener != null) {
            // With a listener, the owner decides and calls setExpanded and setExpandableText
            // itself.
            mExpandListener.onTextExpanded();
        } else {
            mExpanded = true;
            // Rebuilds at the current width through the next measure pass.
            setExpandableText(mAssignedText);
        }
    }

    private void handleSeeLessClicked() {
        if (mExpandListener != null) {
            mExpandListener.onTextCollapsed();
        } else {
            mExpanded = false;
            if (mExpandablePostTextUtil != null) {
                // Storing null marks the index as collapsed, so the next bind does not restore the
                // expanded state.
                mExpandablePostTextUtil.add(mExpandablePostTextIndex, null);
            }
            setExpandableText(mAssignedText);
        }
    }

    /**
     * The StaticLayout constructor is deprecated from API 23 but is the one minSdk 21 has.
     */
    @SuppressWarnings("deprecation")
    private Layout makeLayout(CharSequence text, int width) {
        // Uses the view's own paint and spacing so the line count matches what the view draws at
        // that width.
        return new StaticLayout(text, getPaint(), width, Layout.Alignment.ALIGN_NORMAL,
                getLineSpacingMultiplier(), getLineSpacingExtra(), getIncludeFontPadding());
    }

    /**
     * Acts on the view it is tapped in rather than the one that built it, since expanded text kept
     * in an ExpandablePostTextUtil is shown again by whichever view binds that content next.
     */
    private static class ExpandActionSpan extends NoUnderlineClickableSpan {

        private final boolean mExpand;

        ExpandActionSpan(boolean expand) {
            mExpand = expand;
        }

        @Override
        public void updateDrawState(TextPaint paint) {
            super.updateDrawState(paint);
            // Draws the label in the link colour, like the linkified text around it.
            paint.setColor(paint.linkColor);
        }

        @Override
        public void onClick(View widget) {
            // The cast holds because onTouchEvent passes this view to onClick.
            ExpandableLinkifiedTextView textView = (ExpandableLinkifiedTextView) widget;
            if (mExpand) {
                textView.handleSeeMoreClicked();
            } else {
                textView.handleSeeLessClicked();
            }
        }
    }

    private static Spannable linkify(String text) {
        SpannableString spannable = new SpannableString(text);
        // The links Linkify adds are ClickableSpans, so their taps go through findClickableSpan
        // and onTouchEvent.
        Linkify.addLinks(spannable, Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES);
        return spannable;
    }
}
