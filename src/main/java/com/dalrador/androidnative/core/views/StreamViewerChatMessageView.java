/*
 * Renders one chat message as a single styled line of the form "name: text". setData stores the
 * message and builds the spans: a bold, optionally recolored and clickable display name, followed
 * by message text in a light or dark neutral color. Tapping the name builds a Membership from the
 * author and passes it to the OptionsClickListener. For this reason callers set the listener and
 * the text options around setData.
 */
package com.dalrador.androidnative.core.views;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.dalrador.androidnative.core.R;
import com.dalrador.androidnative.core.models.Avatar;
import com.dalrador.androidnative.core.models.Membership;
import com.dalrador.androidnative.core.models.SocketChatMessage;
import com.dalrador.androidnative.core.models.Stream;

public class StreamViewerChatMessageView extends LinearLayout {
    private static final String TAG = "StreamViewerChatMessageView";

    private SocketChatMessage mChatMessage;
    private TextView mChatMessageLabel;
    /**
     * This flag is read only when spans are built, so it must be set before setData or
     * setDisplayNameColor for it to take effect.
     */
    private boolean mUseLightText = false;
    private Stream mStream;
    private OptionsClickListener mOptionsClickListener;
    /**
     * Zero means no override; any non-zero ARGB value replaces the name color in applySpans.
     */
    private int mDisplayNameColor = 0;

    public StreamViewerChatMessageView(Context context) {
        super(context);
        initView();
    }

    public StreamViewerChatMessageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public StreamViewerChatMessageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.chat_message_view, this);
        setOrientation(LinearLayout.VERTICAL);
        mChatMessageLabel = findViewById(R.id.chat_message_text);
    }

    public void setData(SocketChatMessage chatMessage) {
        // Messages without a body or author are ignored, and the previous content stays in place.
        if(chatMessage == null
                || chatMessage.message == null
                || chatMessage.message.author == null) {
            return;
        }
        mChatMessage = chatMessage;
        applySpans();
        // LinkMovementMethod is what routes taps on the label to the ClickableSpan on the name.
        mChatMessageLabel.setMovementMethod(LinkMovementMethod.getInstance());
    }

    public void setOptionClickListener(OptionsClickListener optionsClickListener) {
        mOptionsClickListener = optionsClickListener;
    }

    private void applySpans() {
        if(mChatMessage == null
                || mChatMessage.message == null
                || mChatMessage.message.author == null) {
            return;
        }

        // The span offsets below depend on this layout. For example, name "Kit" and text "hi" give
        // "Kit: hi" (length 7): the name spans cover 0 to 4 ("Kit:"), and the text color covers 5
        // to 7 ("hi"), skipping the space.
        String completeMessage = mChatMessage.message.author.displayName + ": " + mChatMessage.message.text;
        Spannable sb = new SpannableString(completeMessage);

        // Span the display name to make it bold
        sb.setSpan(new StyleSpan(Typeface.BOLD), 0,
                mChatMessage.message.author.displayName.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // If display name color was set override it here
        if(mDisplayNameColor != 0) {
            sb.setSpan(new ForegroundColorSpan(mDisplayNameColor), 0,
                    mChatMessage.message.author.displayName.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // Color the message text
        if(mUseLightText) {
            sb.setSpan(new ForegroundColorSpan(ResourcesCompat.getColor(getResources(), R.color.neutral_200, null)),
                    mChatMessage.message.author.displayName.length() + 2, completeMessage.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        else {
            sb.setSpan(new ForegroundColorSpan(ResourcesCompat.getColor(getResources(), R.color.neutral_900, null)),
                    mChatMessage.message.author.displayName.length() + 2, completeMessage.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // Span the display name to create clickable span
        sb.setSpan(new ClickableSpan() {
                       @Override
                       public void onClick(View widget) {
                           // The Membership is rebuilt from the message on every tap and carries
                           // only the author id, display name and small avatar.
                           Membership membership = new Membership();
                           membership.id = mChatMessage.message.author.id;
                           membership.setDisplayName(mChatMessage.message.author.displayName);
                           Avatar avatar = new Avatar();
                           avatar.small = mChatMessage.getSmallAuthorAvatar();
                           membership.avatar = avatar;
                           if(mOptionsClickListener != null) {
                               mOptionsClickListener.onOptionsClick(membership);
                           }
                       }

                       @Override
                       public void updateDrawState(TextPaint ds) {
                           // super is not called, so the default link color is never applied and
                           // the name keeps the colors set above.
                           ds.setUnderlineText(false); // set to false to remove underline
                       }
                   }, 0,
                mChatMessage.message.author.displayName.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        mChatMessageLabel.setText(sb, TextView.BufferType.SPANNABLE);
    }

    public void setDisplayNameColor(int displayNameColor) {
        // Rebuilds the spans at once; if no valid message has been set, applySpans returns without
        // changing anything.
        mDisplayNameColor = displayNameColor;
        applySpans();
    }

    public void setUseLightText(boolean useLightText) {
        // Unlike setDisplayNameColor, this does not rebuild the spans, so the new value shows only
        // on the next setData.
        mUseLightText = useLightText;
    }
    public void setStream(Stream stream) {
        mStream = stream;
    }

    /**
     * Receives the author of a tapped display name, built in the ClickableSpan above.
     */
    public interface OptionsClickListener {
        void onOptionsClick(Membership membership);
    }
}
