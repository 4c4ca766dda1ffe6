/*
 * Renders one chat message in a stream's chat log as a row with an avatar, a display name and the
 * message text, plus a button that opens a user options sheet for the message's author. setData
 * fills the views from a SocketChatMessage.Message and stores that message for the button's click
 * listener, so setData must run before the button is tapped. setStream stores the stream that
 * muteUserForThisStream needs to choose which mute request to send. The colour setters restyle a
 * row after it has been filled.
 */
package com.dalrador.androidnative.streaming.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.fragments.StreamUserOptionsBottomSheet;
import com.dalrador.androidnative.core.models.Avatar;
import com.dalrador.androidnative.core.models.Membership;
import com.dalrador.androidnative.core.models.SocketChatMessage;
import com.dalrador.androidnative.core.models.Stream;
import com.dalrador.androidnative.core.repositories.StreamingRepository;
import com.dalrador.androidnative.core.request.CustomHttpResponseHandler;
import com.dalrador.androidnative.core.request.GlideApp;
import com.dalrador.androidnative.core.util.ContextUtils;
import com.dalrador.androidnative.core.util.RavenUtils;
import com.dalrador.androidnative.streaming.R;
import com.dalrador.androidnative.streaming.util.StreamingSnackbarHelper;

import java.util.HashMap;

import okhttp3.Headers;

public class StreamChatLogRow extends LinearLayout {

    private TextView mDisplayNameText;
    private TextView mMessageText;
    private ImageView mAvatarView;
    private ImageView mMuteImageView;

    /**
     * Message last passed to setData; read by the mute button's click listener and by
     * muteUserForThisStream.
     */
    private SocketChatMessage.Message mMessage;
    /**
     * Set by setStream; while it is null, muteUserForThisStream sends nothing.
     */
    private Stream mStream;

    public StreamChatLogRow(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public StreamChatLogRow(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public StreamChatLogRow(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        setGravity(Gravity.START | Gravity.LEFT);

        // Inflating with this row as the parent attaches the layout's views directly under the
        // row, so the findViewById calls below can find them.
        inflate(getContext(), R.layout.broadcast_chat_log_widget, this);
        setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mDisplayNameText = findViewById(R.id.broadcast_chat_log_display_name);
        mMessageText = findViewById(R.id.broadcast_chat_log_message);
        mAvatarView = findViewById(R.id.broadcast_chat_log_avatar);
        mMuteImageView = findViewById(R.id.broadcast_chat_log_mute_image_view);

        // Copies the author's id, display name and small avatar into a new Membership for the
        // options sheet; a message with no author opens nothing. The sheet uses the dark theme
        // with its mute option hidden, and it is shown only when an AppCompatActivity can be found
        // from this view's context.
        mMuteImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mMessage.author != null) {
                    Membership member = new Membership();
                    member.id = mMessage.author.id;
                    member.setDisplayName(mMessage.author.displayName);
                    if (mMessage.author.avatar != null) {
                        Avatar avatar = new Avatar();
                        avatar.small = mMessage.author.avatar.small;
                        member.avatar = avatar;
                    }
                    StreamUserOptionsBottomSheet bottomSheet = StreamUserOptionsBottomSheet.newInstance(true);
                    bottomSheet.setMembership(member);
                    bottomSheet.setIsDarkTheme();
                    bottomSheet.setMuteOptionVisibility(false);
                    AppCompatActivity activity = ContextUtils.findAppCompatActivity(getContext());
                    if (activity != null) {
                        bottomSheet.show(activity.getSupportFragmentManager(), "stream_user_options_bottom_sheet");
                    }
                }
            }
        });

        // Moves the background's hotspot, which ripple drawables use, to the touch point.
        // Returning false leaves the event unconsumed, so normal touch and click handling still
        // runs.
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                View root = view.findViewById(R.id.broadcast_chat_log_widget);
                root.getBackground().setHotspot(motionEvent.getX(), motionEvent.getY());
                return false;
            }
        });
    }

    /**
     * Sends a mute request for the message's author in the current stream, and does nothing unless
     * a message with an author and a stream are both set. The endpoint is chosen in order: a
     * stream with a group uses the group call, otherwise a stream with an author uses the member
     * call, otherwise the community call is used. Success and failure each show a snackbar on the
     * root view, and failure also reports the server response as an error extra.
     */
    private void muteUserForThisStream() {
        if (mMessage != null && mMessage.author != null && mStream != null) {
            CustomHttpResponseHandler customHttpResponseHandler = new CustomHttpResponseHandler() {
                @Override
                protected void onSuccess(int statusCode, Headers headers, String response) {
                    StreamingSnackbarHelper.makeMuteUserThisStreamSuccessSnackbar(getContext(), getRootView());
                }

                @Override
                protected void onFailure(int statusCode, Headers headers, String response) {
                    HashMap<String, String> extras = new HashMap<>();
                    extras.put("server_error", response);
                    RavenUtils.reportError(new Exception("There was an error muting a user"), extras);
                    StreamingSnackbarHelper.makeMuteUserThisStreamFailureSnackbar(getContext(), getRootView());
                }

                @Override
                protected void onFailureCompletion() {
                }
            };
            if (mStream.group != null) {
                StreamingRepository.getInstance().muteMemberInGroupStream(customHttpResponseHandler, mStream.group.id, mStream.id, mMessage.author.id);
            } else if (mStream.author != null) {
                StreamingRepository.getInstance().muteMemberInStream(customHttpResponseHandler, mStream.id, mMessage.author.id);
            } else {
                StreamingRepository.getInstance().muteMemberInCommunityStream(customHttpResponseHandler, mStream.id, mMessage.author.id);
            }
        }
    }

    /**
     * Stores the message, then sets the name, text, avatar and mute button visibility. When the
     * author is null the display name is left as it was.
     */
    public void setData(SocketChatMessage.Message message) {
        mMessage = message;
        if (mMessage.author != null) {
            mDisplayNameText.setText(mMessage.author.displayName);
        }
        mMessageText.setText(mMessage.text);

        // A null or empty avatar URL skips loading, and the image view is reset to the default
        // avatar so a recycled row does not keep the image it showed before.
        if (message.author != null && message.author.avatar != null && message.author.avatar.small != null && !message.author.avatar.small.isEmpty()) {
            GlideApp.with(getContext())
                    .load(message.author.avatar.small)
                    .placeholder(R.drawable.default_avatar)
                    .into(mAvatarView);
        } else {
            GlideApp.with(getContext()).clear(mAvatarView);
            mAvatarView.setImageResource(R.drawable.default_avatar);
        }

        // Hides the mute button on the signed-in member's own messages, matched by author id. It
        // is shown for every other message, including messages with no author.
        if (message.author != null && message.author.id == Dalrador.getMembershipId()) {
            mMuteImageView.setVisibility(View.GONE);
        } else {
            mMuteImageView.setVisibility(View.VISIBLE);
        }
    }

    public void setDisplayNameColor(int color) {
        mDisplayNameText.setTextColor(color);
    }

    /**
     * Expects a colour string such as "#RRGGBB". The alpha is prefixed before parsing, so the tint
     * is drawn partly transparent over the avatar.
     */
    public void setAvatarTintColor(String color) {
        color = addAlphaToColor(color);
        mAvatarView.setColorFilter(Color.parseColor(color));
    }

    /**
     * Inserts "73" as the alpha byte right after the '#'. For "#FF0000", split gives ["",
     * "FF0000"] and the result is "#73FF0000". The input must contain a '#' followed by the colour
     * digits, otherwise split[1] is out of range.
     */
    private String addAlphaToColor(String color) {
        String[] split = color.split("#");

        return "#" + split[0] + "73" + split[1];
    }

    public void setStream(Stream stream) {
        mStream = stream;
    }
}
