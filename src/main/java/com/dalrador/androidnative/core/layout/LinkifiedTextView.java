/*
 * Turns raw text into styled, clickable text. First, mention tokens of the form @[id:name] are
 * rewritten to @name and recorded. Then mentions, hashtags and web URLs each get a color span plus
 * a ClickableSpan over the rewritten string. getLinkifiedText builds the Spannable, and
 * setLinkifiedText(Spannable) installs it with LinkMovementMethod so taps reach those spans.
 * mMentions is the state shared by storeAndReplaceMentions and linkifyMentions, so the replace
 * step must run before the mention spans are built. Clicks open a search activity for a hashtag, a
 * profile through BrandUtils for a mention, or an ACTION_VIEW intent for a URL.
 */
package com.dalrador.androidnative.core.layout;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.Patterns;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.res.ResourcesCompat;

import com.dalrador.androidnative.core.R;
import com.dalrador.androidnative.core.models.Mention;
import com.dalrador.androidnative.core.util.BrandUtils;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LinkifiedTextView extends AppCompatTextView {

    /**
     * Mentions found by the latest getLinkifiedText call, with start and end offsets in the
     * rewritten text rather than the raw input.
     */
    private ArrayList<Mention> mMentions;

    public LinkifiedTextView(Context context) {
        super(context);
    }

    public LinkifiedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LinkifiedTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Runs the full build pipeline on the raw string, then installs the result through the
     * Spannable overload.
     */
    public void setLinkifiedText(String text) {
        this.setLinkifiedText(getLinkifiedText(text));
    }

    public Spannable getLinkifiedText(String text) {

        // Rebuilt on every call so only this text's mentions get spans; offsets left over from
        // earlier text would not fit the new string.
        mMentions = new ArrayList<Mention>();
        String linkifiedText;
        linkifiedText = storeAndReplaceMentions(text);

        SpannableString spannable = new SpannableString(linkifiedText);
        // Mention spans come from the offsets recorded above. Hashtags and URLs are matched afresh
        // on the same rewritten string, so all spans share one coordinate space.
        linkifyMentions(spannable, linkifiedText);
        linkifyHashtags(spannable, linkifiedText);
        linkifyUrls(spannable, linkifiedText);

        return spannable;
    }

    public void setLinkifiedText(Spannable spannable) {

        // ClickableSpan only receives taps when LinkMovementMethod is installed; the transparent
        // highlight hides the selection tint that tapping a link would otherwise show.
        this.setMovementMethod(LinkMovementMethod.getInstance());
        this.setHighlightColor(Color.TRANSPARENT);
        this.setText(spannable, BufferType.SPANNABLE);
        // The trailing space is added after the spans were placed; because every span is
        // EXCLUSIVE_EXCLUSIVE, it does not extend a link that ends the text.
        append(" ");
    }

    private String storeAndReplaceMentions(String text) {
        String linkifiedText;
        Matcher matcher = Pattern.compile("(?:@\\[)(\\d+):([\\w\\s.\']+)\\]").matcher(text);
        if (matcher.find()) {
            // The name pattern excludes '[', ']', '@' and ':', so these replaces strip only the
            // delimiters and the split yields exactly id and name.
            String mentionString = text.substring(matcher.start(0), matcher.end(0)).replace("[", "").replace("]", "").replace("@", "");
            String mentionParts[] = mentionString.split(":");
            // A digit run beyond int range makes parseInt throw NumberFormatException. The end
            // offset counts the '@' plus the name.
            mMentions.add(new Mention(Integer.parseInt(mentionParts[0]), mentionParts[1], matcher.start(0), matcher.start(0) + mentionParts[1].length() + 1));
            // Only this match is swapped, so a repeated identical mention is recorded on a later
            // pass.
            linkifiedText = storeAndReplaceMentions(text.substring(0, matcher.start(0)) + "@" + mentionParts[1] + text.substring(matcher.end(0)));
        } else {
            // Base case: once no token remains, the text is final; input without mentions comes
            // back unchanged.
            linkifiedText = text;
        }
        return linkifiedText;
    }

    private void linkifyHashtags(Spannable spannable, String text) {

        //Makes hashtags clickable, clicking on them should show a search for that tag
        Matcher hashtagMatcher = Pattern.compile("#\\w+").matcher(text);
        // Each "#" followed by word characters gets the secondary color and a click handler over
        // the same range.
        while (hashtagMatcher.find()) {
            spannable.setSpan(
                    new ForegroundColorSpan(ResourcesCompat.getColor(getResources(), R.color.secondary_500, null)),
                    hashtagMatcher.start(), hashtagMatcher.end(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannable.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    if (widget instanceof TextView) {
                        TextView tv = (TextView) widget;
                        if (tv.getText() instanceof Spanned) {
                            Spanned content = (Spanned) tv.getText();
                            int start = content.getSpanStart(this);
                            int end = content.getSpanEnd(this);
                            // The range is read back from the widget's current text, so the tag
                            // includes its leading '#'.
                            String tag = content.subSequence(start, end).toString();

                            Intent viewIntent = new Intent(Intent.ACTION_VIEW);
                            // The target is named by class string and resolved only when the
                            // activity is started.
                            viewIntent.setComponent(new ComponentName(getContext(), "com.dalrador.androidnative.base.activities.SearchActivity"));
                            viewIntent.putExtra("data", tag);
                            getContext().startActivity(viewIntent);
                        }
                    }
                }
            }, hashtagMatcher.start(), hashtagMatcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

    }

    private void linkifyMentions(Spannable spannable, String text) {
        //Loop mentions and create clickable spans corresponding to the start and end of the mention
        for (int count = mMentions.size(), i = 0; i < count; i++) {

            // Final so the click handler below can capture this mention's id.
            final Mention currentMention = mMentions.get(i);
            spannable.setSpan(
                    new ForegroundColorSpan(ResourcesCompat.getColor(getResources(), R.color.primary_500, null)),
                    currentMention.start,
                    currentMention.end,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannable.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    if (widget instanceof TextView && ((TextView) widget).getText() instanceof Spanned) {
                        openProfileActivity(currentMention.id);
                    }
                }
            }, currentMention.start, currentMention.end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    private void linkifyUrls(Spannable spannable, String text) {

        //loop urls and make them clickable, opening them in the browser
        Matcher urlMatcher = Patterns.WEB_URL.matcher(text);
        // Patterns.WEB_URL also matches bare hosts without a scheme, which the click handler below
        // accounts for.
        while (urlMatcher.find()) {
            spannable.setSpan(
                    new ForegroundColorSpan(ResourcesCompat.getColor(getResources(), R.color.secondary_500, null)),
                    urlMatcher.start(), urlMatcher.end(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannable.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    if (widget instanceof TextView) {
                        TextView tv = (TextView) widget;
                        if (tv.getText() instanceof Spanned) {
                            Spanned content = (Spanned) tv.getText();
                            int start = content.getSpanStart(this);
                            int end = content.getSpanEnd(this);
                            String url = content.subSequence(start, end).toString();

                            if (!url.startsWith("http") && !url.startsWith("ftp")) {
                                url = "http://" + url;
                            }

                            Intent viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            getContext().startActivity(viewIntent);
                        }
                    }
                }
            }, urlMatcher.start(), urlMatcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        }
    }

    /**
     * Delegates profile opening to BrandUtils using this view's context.
     */
    private void openProfileActivity(int id) {
        BrandUtils.openProfile(getContext(), id);
    }
}
