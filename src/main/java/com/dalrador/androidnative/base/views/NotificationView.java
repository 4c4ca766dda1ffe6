/*
 * Renders one notification row: an avatar, the title as HTML, a preview message, a relative
 * timestamp and the raw type string, with a white background once read and a neutral shade while
 * unread. setData stores the notification, chooses between a URL avatar, a drawable-resource
 * avatar or a grey placeholder, and fills or hides each text. Clicking the row marks the stored
 * notification as read, repaints the background, and starts the activity intent that the
 * notification supplies, if any.
 */
package com.dalrador.androidnative.base.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.bumptech.glide.Priority;
import com.dalrador.androidnative.base.R;
import com.dalrador.androidnative.core.models.notifications.Notification;
import com.dalrador.androidnative.core.request.GlideApp;
import com.dalrador.androidnative.core.util.DLog;
import com.dalrador.androidnative.core.util.StringUtils;
import com.dalrador.androidnative.core.util.TimestampUtils;
import com.dalrador.androidnative.core.views.CustomFrameLayout;
import com.makeramen.roundedimageview.RoundedImageView;

public class NotificationView extends LinearLayout {
    /**
     * Holds the last notification passed to setData. The click handler and setBackgroundColor read
     * it, and it stays unchanged when setData receives null.
     */
    private Notification mNotification;

    private TextView mNotificationLabel;
    private TextView mPreviewLabel;
    private TextView mTimestampText;
    private TextView mTempTypeText;

    private RoundedImageView mAvatarImageView;

    private CustomFrameLayout mDrawableLayout;
    private ImageView mDrawableImageView;

    public NotificationView(Context context) {
        super(context);
        initView();
    }

    public NotificationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public NotificationView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.notification_view, this);
        setOrientation(LinearLayout.VERTICAL);

        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mNotification != null) {
                    // Marks the model object itself as read before repainting, so the row turns
                    // white at once and stays white if the same object is bound again.
                    mNotification.isRead = true;
                    setBackgroundColor();

                    // With no intent, the click only marks the row read and repaints it.
                    if (mNotification.getIntent(getContext()) != null) {
                        getContext().startActivity(mNotification.getIntent(getContext()));
                    }
                }
            }
        });

        mAvatarImageView = findViewById(R.id.notification_avatar);

        mDrawableLayout = findViewById(R.id.notification_drawable_layout);
        mDrawableImageView = findViewById(R.id.notification_drawable_imageview);

        mNotificationLabel = findViewById(R.id.notification_text);
        mPreviewLabel = findViewById(R.id.preview_text);
        mTimestampText = findViewById(R.id.notification_timestamp_text);
        mTempTypeText = findViewById(R.id.notification_temp_type_view);
    }

    /**
     * Reads mNotification, so it is only called after setData has set that field or the click
     * handler has checked it.
     */
    private void setBackgroundColor() {
        setBackgroundColor(mNotification.isRead ? ResourcesCompat.getColor(getResources(), R.color.white, null) :
                ResourcesCompat.getColor(getResources(), R.color.neutral_100, null));
    }

    public void setData(Notification notification) {
        if (notification != null) {
            mNotification = notification;
            mTempTypeText.setText(notification.type);

            String previewMessage = mNotification.getMessage(getContext());
            String text = mNotification.getTitle(getContext());

            setBackgroundColor();

            // Avatar Url
            if (mNotification.getAvatar() != null) {
                try {
                    // A non-empty string loads as a URL into the rounded avatar. An Integer is
                    // treated by Glide as a drawable resource id and shown in the separate
                    // drawable layout. Any other value, including an empty string, shows a grey
                    // placeholder in the avatar slot.
                    if ((mNotification.getAvatar() instanceof String) && !((String) mNotification.getAvatar()).isEmpty()) {
                        mAvatarImageView.setVisibility(View.VISIBLE);
                        mDrawableLayout.setVisibility(View.GONE);

                        GlideApp.with(getContext())
                                .load(mNotification.getAvatar())
                                .priority(Priority.LOW)
                                .placeholder(R.drawable.default_avatar)
                                .error(R.drawable.default_avatar)
                                .into(mAvatarImageView);
                    } else if (mNotification.getAvatar() instanceof Integer) {
                        mAvatarImageView.setVisibility(View.GONE);
                        mDrawableLayout.setVisibility(View.VISIBLE);

                        GlideApp.with(getContext())
                                .load((Integer) mNotification.getAvatar())
                                .priority(Priority.LOW)
                                .placeholder(R.drawable.default_avatar)
                                .error(R.drawable.default_avatar)
                                .into(mDrawableImageView);

                    } else {
                        mAvatarImageView.setVisibility(View.VISIBLE);
                        mDrawableLayout.setVisibility(View.GONE);

                        GlideApp.with(getContext())
                                .load(R.color.placeholder_grey)
                                .into(mAvatarImageView);

                    }
                } catch (NullPointerException exception) {
                    DLog.e("Notification author did not exist, skipping avatar retrieval");
                }
            } else {
                // Without an avatar, both image slots are hidden.
                mAvatarImageView.setVisibility(View.GONE);
                mDrawableLayout.setVisibility(View.GONE);
            }

            // Main Text
            if (text != null) {
                // The title may carry HTML markup, which fromHtml turns into styled text. A null
                // title hides the label instead of showing empty text.
                mNotificationLabel.setText(StringUtils.fromHtml(text));
                mNotificationLabel.setVisibility(View.VISIBLE);
            } else {
                mNotificationLabel.setVisibility(View.GONE);
            }

            // Preview Text
            if (previewMessage != null) {
                // The preview is shown with mention syntax stripped, and a null preview hides the
                // label.
                mPreviewLabel.setText(StringUtils.removeMentionSyntax(previewMessage));
                mPreviewLabel.setVisibility(View.VISIBLE);
            } else {
                mPreviewLabel.setVisibility(View.GONE);
            }


            // Timestamp
            mTimestampText.setText(TimestampUtils.getRelativeTimestamp(mNotification.timestamp));
        } else {
            // The type logged here belongs to the previously bound notification, or is empty if
            // none was bound, because the incoming notification is null.
            DLog.e("Notification ContentData was null with type: " + (mNotification != null ? mNotification.type : ""));
        }
    }
}
