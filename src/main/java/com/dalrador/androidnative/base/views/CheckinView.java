/*
 * Renders one check-in as a tappable row showing the author's avatar and name, the place name and
 * address, a month-day-time stamp and an optional content-options icon. setData stores the
 * check-in in mCheckin, and both click handlers read that field later. Tapping the row opens the
 * check-in detail screen. Tapping the icon serializes the check-in to JSON and shows a
 * content-options dialog. A field that is null in the check-in leaves the matching text view as it
 * was.
 */
package com.dalrador.androidnative.base.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Priority;
import com.dalrador.androidnative.base.R;
import com.dalrador.androidnative.base.activities.CheckinDetailActivity;
import com.dalrador.androidnative.base.util.contentoptions.CheckinsContentOptionsUtils;
import com.dalrador.androidnative.base.views.contentoptions.CheckinsContentOptionsView;
import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.fragments.ContentOptionsDialogFragment;
import com.dalrador.androidnative.core.interfaces.FragmentInitializationCompleteListener;
import com.dalrador.androidnative.core.models.Checkin;
import com.dalrador.androidnative.core.request.GlideApp;
import com.dalrador.androidnative.core.util.ContextUtils;
import com.dalrador.androidnative.core.util.RavenUtils;
import com.dalrador.androidnative.core.util.TimestampUtils;
import com.dalrador.androidnative.core.views.contentoptions.ContentOptionsCompoundIcon;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.HashMap;

public class CheckinView extends RelativeLayout {
    private ContentOptionsCompoundIcon mContentOptions;
    private RoundedImageView mAvatar;
    private TextView mAuthorDisplayName;
    private TextView mLocationName;
    private TextView mLocationAddress;
    private TextView mTimeStamp;

    private Checkin mCheckin;

    public CheckinView(Context context, AttributeSet attrs, Integer defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public CheckinView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public CheckinView(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.checkin_view, this);

        this.setBackground(getResources().getDrawable(R.drawable.list_view_white_row_background_selector));

        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // mCheckin is read at tap time, so the intent carries whatever setData last
                // stored.
                v.getContext().startActivity(CheckinDetailActivity.newIntent(v.getContext(), mCheckin));
            }
        });

        mContentOptions = findViewById(R.id.checkin_content_options_image_view);
        mAvatar = findViewById(R.id.avatar);
        mAuthorDisplayName = findViewById(R.id.author_display_name);
        mLocationName = findViewById(R.id.location_name);
        mLocationAddress = findViewById(R.id.location_address);
        mTimeStamp = findViewById(R.id.checkin_timestamp);

        // Does nothing until setData has stored a check-in. The check-in reaches the dialog as a
        // JSON string under the key "content", produced by the shared Gson instance on Dalrador.
        mContentOptions.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCheckin != null) {
                    final HashMap<String, Object> contentOptionData = new HashMap<>();
                    contentOptionData.put("content", Dalrador.mGson.toJson(mCheckin));

                    AppCompatActivity appCompatActivity = ContextUtils.findAppCompatActivity(v.getContext());

                    if (appCompatActivity != null) {
                        FragmentTransaction ft = appCompatActivity.getSupportFragmentManager().beginTransaction();
                        final ContentOptionsDialogFragment newContentOptionsFragmentDialog = ContentOptionsDialogFragment.newInstance();
                        // The options view is created and added in the initialization callback
                        // rather than straight away, so it is attached only after the dialog
                        // reports that its setup is complete.
                        newContentOptionsFragmentDialog.setOnFragmentInitializationCompleteListener(new FragmentInitializationCompleteListener() {
                            @Override
                            public void onInitializationComplete() {
                                CheckinsContentOptionsView contentOptionsView = new CheckinsContentOptionsView(newContentOptionsFragmentDialog, contentOptionData);
                                newContentOptionsFragmentDialog.addView(contentOptionsView);
                            }
                        });
                        // Showing the dialog through this transaction adds the fragment under the
                        // tag "dialog" and commits it.
                        newContentOptionsFragmentDialog.show(ft, "dialog");
                    } else {
                        // Without an activity there is no fragment manager to host the dialog, so
                        // the error is reported and nothing is shown.
                        RavenUtils.reportError(new Exception("An error occurred trying to open CheckinView content options dialog"), null);
                    }
                }
            }
        });
    }

    /**
     * A null check-in is ignored and the row keeps what it showed before.
     */
    public void setData(Checkin checkin) {
        if (checkin != null) {
            mCheckin = checkin;

            // The icon receives the check-in and becomes visible only when at least one content
            // option applies to it; otherwise it is removed from layout with GONE.
            if (CheckinsContentOptionsUtils.getContentOptions(checkin).size() > 0) {
                mContentOptions.setData(checkin);
                mContentOptions.setVisibility(VISIBLE);
            } else {
                mContentOptions.setVisibility(GONE);
            }

            // Starts empty so that a missing author, avatar or small size all fall through to the
            // default-avatar branch below.
            String authorAvatarUrl = "";

            if (checkin.author != null && checkin.author.avatar != null && checkin.author.avatar.small != null) {
                authorAvatarUrl = checkin.author.avatar.small;
            }

            // The timestamp is in seconds; multiplying by 1000L turns it into milliseconds in long
            // arithmetic, for example 90 becomes 90,000, so large second counts cannot overflow
            // int.
            mTimeStamp.setText(TimestampUtils.getMonthDayTimeString(getContext(), checkin.timestamp * 1000L));

            // With no avatar URL, no load is started, and the view is reset to the default avatar.
            if (!authorAvatarUrl.isEmpty()) {
                // The default avatar doubles as placeholder while loading and as the image on
                // error; LOW priority lets other Glide requests go first.
                GlideApp.with(getContext()).load(authorAvatarUrl).priority(Priority.LOW).placeholder(R.drawable.default_avatar).error(R.drawable.default_avatar).into(mAvatar);
            } else {
                // Clearing cancels any earlier Glide request still pending for this image view, so
                // it cannot later overwrite the default avatar set on the next line.
                GlideApp.with(getContext()).clear(mAvatar);
                mAvatar.setImageResource(R.drawable.default_avatar);
            }

            if (checkin.author != null && checkin.author.displayName != null) {
                mAuthorDisplayName.setText(checkin.author.displayName);
            }

            // Each level of location.google.place.data is null-checked before reading name; the
            // address check below repeats the same chain.
            if (checkin.location != null && checkin.location.google != null && checkin.location.google.place != null && checkin.location.google.place.data != null && checkin.location.google.place.data.name != null) {
                mLocationName.setText(checkin.location.google.place.data.name);
            }

            if (checkin.location != null && checkin.location.google != null && checkin.location.google.place != null && checkin.location.google.place.data != null && checkin.location.google.place.data.formattedAddress != null) {
                mLocationAddress.setText(checkin.location.google.place.data.formattedAddress);
            }
        }
    }
}
