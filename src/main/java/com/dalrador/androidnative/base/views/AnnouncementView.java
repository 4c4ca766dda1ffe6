/*
 * Renders an announcement row with labels, title, timestamp, expandable body, media, a sponsor
 * block and an options icon. setData hands the announcement to AnnouncementViewViewModel, and
 * observers bound to the hosting AppCompatActivity copy each LiveData value into the child views.
 * One observer also caches the emitted announcement in mAnnouncement, which delete and the update
 * broadcast use. Media views are rebuilt only when the announcement id or its media presence
 * changes. The options icon opens a bottom sheet whose delete choice posts to a delete endpoint
 * and sends a local "deleted" broadcast. Expanding or collapsing the body sends a local "updated"
 * broadcast. If no AppCompatActivity can be found from the context, no observers are attached and
 * no content is displayed.
 */
package com.dalrador.androidnative.base.views;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.res.ResourcesCompat;
import androidx.lifecycle.Observer;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bumptech.glide.Priority;
import com.dalrador.androidnative.base.R;
import com.dalrador.androidnative.base.fragments.AnnouncementContentOptionsBottomSheet;
import com.dalrador.androidnative.base.viewmodels.AnnouncementViewViewModel;
import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.classes.Endpoints;
import com.dalrador.androidnative.core.interfaces.ExpandableTextListener;
import com.dalrador.androidnative.core.models.Announcement;
import com.dalrador.androidnative.core.request.CustomHttpResponseHandler;
import com.dalrador.androidnative.core.request.GlideApp;
import com.dalrador.androidnative.core.request.Request;
import com.dalrador.androidnative.core.util.ContextUtils;
import com.dalrador.androidnative.core.views.ExpandableLinkifiedTextView;
import com.dalrador.androidnative.core.views.MediaFactory;
import com.dalrador.androidnative.core.views.contentoptions.ContentOptionsCompoundIcon;
import com.makeramen.roundedimageview.RoundedImageView;

import okhttp3.Headers;

public class AnnouncementView extends LinearLayout {
    /**
     * Created in initViewModel and never reset, so it is non-null after construction; it is the
     * source of every displayed text and visibility.
     */
    private AnnouncementViewViewModel mViewModel;

    /**
     * Written only by the view model's announcement observer, not by setData, so it holds whatever
     * the view model last emitted.
     */
    private Announcement mAnnouncement;

    // Header
    private LinearLayout mAnnouncementLabelContainer;
    private TextView mTimestampText;
    private TextView mTitleText;
    private TextView mHeaderTitleText;

    // Content
    private ExpandableLinkifiedTextView mBodyText;
    private LinearLayout mMediaContainer;

    // Sponsor
    private LinearLayout mSponsorContainer;
    private RoundedImageView mSponsorAvatar;
    private TextView mSponsorName;
    private TextView mSponsorText;
    private TextView mSponsorUrl;

    // Options
    private ContentOptionsCompoundIcon mContentOptions;

    private ExpandableTextListener mExpandListener;

    // Bottom sheet options.
    private AnnouncementContentOptionsBottomSheet mContentOptionsBottomSheet;
    /**
     * Guards against opening the bottom sheet twice on rapid taps; it is cleared 500 ms after a
     * show.
     */
    private boolean mIsOpeningBottomSheet = false;

    public AnnouncementView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public AnnouncementView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public AnnouncementView(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.announcement_view, this);

        setOrientation(VERTICAL);
        setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.list_view_white_row_background_selector, null));

        mBodyText = findViewById(R.id.announcement_body_text);
        // The body starts collapsed to three lines until the user expands it.
        mBodyText.setMaxLines(3);
        // Both directions record the state in the view model and then broadcast the cached
        // announcement, so receivers of the updated action learn of the change.
        mBodyText.setExpandListener(new ExpandableTextListener() {
            @Override
            public void onTextExpanded() {
                mViewModel.setIsExpanded(true);
                handleAnnouncementUpdated();
            }

            @Override
            public void onTextCollapsed() {
                mViewModel.setIsExpanded(false);
                handleAnnouncementUpdated();
            }
        });

        mAnnouncementLabelContainer = findViewById(R.id.announcement_label_container);
        mTimestampText = findViewById(R.id.announcement_timestamp_text);
        mTitleText = findViewById(R.id.announcement_title_text);
        mHeaderTitleText = findViewById(R.id.announcement_header_title_text);
        mMediaContainer = findViewById(R.id.announcement_media_container);
        mSponsorContainer = findViewById(R.id.announcement_sponsor_container);
        mSponsorAvatar = findViewById(R.id.announcement_sponsor_avatar);
        mSponsorName = findViewById(R.id.announcement_sponsor_display_name);
        mSponsorText = findViewById(R.id.announcement_sponsor_text);
        mSponsorUrl = findViewById(R.id.announcement_sponsor_url);

        mContentOptions = findViewById(R.id.announcement_content_options);
        mContentOptions.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Showing the sheet needs the activity's support fragment manager; without an
                // activity, or while the flag is set, the tap is ignored.
                AppCompatActivity activity = ContextUtils.findAppCompatActivity(getContext());

                if (activity != null && !mIsOpeningBottomSheet) {
                    // Prevent additional bottom sheets from being opened while one is already being opened.
                    mIsOpeningBottomSheet = true;

                    // Show the content options bottom sheet.
                    mContentOptionsBottomSheet.show(activity.getSupportFragmentManager(), "announcement_content_options");

                    // Reset the bottom sheet opening flag.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mIsOpeningBottomSheet = false;
                        }
                    }, 500);

                }
            }
        });

        // One sheet instance is created per view and reused on every show.
        mContentOptionsBottomSheet = AnnouncementContentOptionsBottomSheet.newInstance();
        mContentOptionsBottomSheet.setAnnouncementContentOptionsCallbackListener(new AnnouncementContentOptionsBottomSheet.AnnouncementContentOptionsCallbackListener() {
            @Override
            public void onEditAnnouncementSelected() {
            }

            @Override
            public void onDeleteAnnouncementSelected() {
                // Deletion acts on mAnnouncement, so it does nothing until the view model has
                // emitted an announcement.
                deleteAnnouncement();
            }
        });

        // Runs last because the observers it registers write to the child views bound above.
        initViewModel();
    }

    public void setData(Announcement announcement) {
        // A null announcement is ignored; the view keeps showing the previous one.
        if (mViewModel != null && announcement != null) {
            mViewModel.setData(announcement);
            mContentOptions.setData(announcement);

            // Only update media if the announcement has been changed.
            boolean hasChanged = mAnnouncement == null || mAnnouncement.id != announcement.id || mAnnouncement.hasMedia() != announcement.hasMedia();

            // The incoming announcement is compared with mAnnouncement, e.g. the same id with
            // media on both sides keeps the existing media views instead of rebuilding them.
            if (hasChanged) {
                // Clear the existing media views.
                mMediaContainer.removeAllViews();

                // Display media if we have any.
                if (announcement.hasMedia()) {
                    // The announcement id is passed along with the media list; container
                    // visibility is not set here but comes from the media visibility observer.
                    MediaFactory.createInContainer(getContext(), announcement.getMedia(), mMediaContainer, announcement.id);
                } else {
                    // With no media the container is hidden directly, in addition to whatever the
                    // visibility observer sets.
                    mMediaContainer.setVisibility(GONE);
                }
            }
        }
    }

    private void initViewModel() {
        // Created even without an activity, so setData and enableListStyle still have a target.
        mViewModel = new AnnouncementViewViewModel();

        AppCompatActivity activity = ContextUtils.findAppCompatActivity(getContext());
        if (activity != null) {
            // Each observer uses the activity as lifecycle owner, so updates arrive only while it
            // is started and stop once it is destroyed.
            mViewModel.getAnnouncement().observe(activity, new Observer<Announcement>() {
                @Override
                public void onChanged(Announcement announcement) {
                    mAnnouncement = announcement;
                }
            });

            mViewModel.getAnnouncementLabelVisibility().observe(activity, new Observer<Integer>() {
                @Override
                public void onChanged(Integer visibility) {
                    mAnnouncementLabelContainer.setVisibility(visibility);
                }
            });

            mViewModel.getHeaderTitleTextVisibility().observe(activity, new Observer<Integer>() {
                @Override
                public void onChanged(Integer visibility) {
                    mHeaderTitleText.setVisibility(visibility);
                }
            });

            mViewModel.getTitleTextVisibility().observe(activity, new Observer<Integer>() {
                @Override
                public void onChanged(Integer visibility) {
                    mTitleText.setVisibility(visibility);
                }
            });

            mViewModel.getTitleText().observe(activity, new Observer<String>() {
                @Override
                public void onChanged(String text) {
                    // The same title feeds both title views; their separate visibility observers
                    // decide which one shows.
                    mTitleText.setText(text);
                    mHeaderTitleText.setText(text);
                }
            });

            mViewModel.getBodyText().observe(activity, new Observer<String>() {
                @Override
                public void onChanged(String body) {
                    mBodyText.setText(body);
                }
            });

            mViewModel.getBodyTextVisibility().observe(activity, new Observer<Integer>() {
                @Override
                public void onChanged(Integer visibility) {
                    mBodyText.setVisibility(visibility);
                }
            });

            mViewModel.getIsBodyTextExpanded().observe(activity, new Observer<Boolean>() {
                @Override
                public void onChanged(Boolean isExpanded) {
                    // Expansion is applied only once an announcement with text is cached; the
                    // plain text is re-set after the expanded state changes.
                    if (mAnnouncement != null && mAnnouncement.text != null) {
                        mBodyText.setExpanded(isExpanded);

                        mBodyText.setExpandableText(mAnnouncement.text.plain);
                    }
                }
            });

            mViewModel.getContentOptionsVisibility().observe(activity, new Observer<Integer>() {
                @Override
                public void onChanged(Integer visibility) {
                    mContentOptions.setVisibility(visibility);
                }
            });

            mViewModel.getMediaContainerVisibility().observe(activity, new Observer<Integer>() {
                @Override
                public void onChanged(Integer visibility) {
                    mMediaContainer.setVisibility(visibility);
                }
            });

            mViewModel.getTimestampText().observe(activity, new Observer<CharSequence>() {
                @Override
                public void onChanged(CharSequence timestamp) {
                    mTimestampText.setText(timestamp);
                }
            });

            mViewModel.getSponsorVisibility().observe(activity, new Observer<Integer>() {
                @Override
                public void onChanged(Integer visibility) {
                    mSponsorContainer.setVisibility(visibility);
                }
            });

            mViewModel.getSponsorName().observe(activity, new Observer<String>() {
                @Override
                public void onChanged(String name) {
                    mSponsorName.setText(name);
                }
            });

            mViewModel.getSponsorText().observe(activity, new Observer<String>() {
                @Override
                public void onChanged(String text) {
                    mSponsorText.setText(text);
                }
            });

            mViewModel.getSponsorTextVisibility().observe(activity, new Observer<Integer>() {
                @Override
                public void onChanged(Integer visibility) {
                    mSponsorText.setVisibility(visibility);
                }
            });

            mViewModel.getSponsorUrl().observe(activity, new Observer<String>() {
                @Override
                public void onChanged(String url) {
                    mSponsorUrl.setText(url);
                }
            });

            mViewModel.getSponsorAvatar().observe(activity, new Observer<String>() {
                @Override
                public void onChanged(String avatarUrl) {
                    // The default avatar shows while loading and if the load fails.
                    GlideApp.with(getContext()).load(avatarUrl).priority(Priority.HIGH)
                            .placeholder(R.drawable.default_avatar)
                            .error(R.drawable.default_avatar)
                            .into(mSponsorAvatar);
                }
            });
        }
    }

    private void editContent() {

    }

    private void deleteAnnouncement() {
        // With nothing cached, no request is made.
        if (mAnnouncement != null) {
            String url;

            // Group announcements use the group endpoint, built from both the group id and the
            // announcement id; others use the announcement id alone.
            if (mAnnouncement.group != null) {
                // Group.
                url = Endpoints.Companion.deleteGroupAnnouncement(mAnnouncement.group.id, mAnnouncement.id);
            } else {
                url = Endpoints.Companion.deleteAnnouncement(mAnnouncement.id);
            }

            // The delete is sent as a POST with a null body.
            Request.post(getContext(), url, null, new CustomHttpResponseHandler() {
                @Override
                protected void onSuccess(int statusCode, Headers headers, String response) {
                    Toast.makeText(getContext(), R.string.content_options_announcement_deleted, Toast.LENGTH_SHORT).show();

                    // On success the announcement is serialised to JSON with the shared Gson
                    // instance under the "data" extra, for local receivers of the deleted action.
                    Intent intent = new Intent("com.dalrador.announcement.deleted");
                    intent.putExtra("data", Dalrador.mGson.toJson(mAnnouncement));
                    LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
                }

                @Override
                protected void onFailure(int statusCode, Headers headers, String response) {
                    // On failure only a toast is shown; the row and the cached announcement are
                    // unchanged.
                    Toast.makeText(getContext(), R.string.content_options_announcement_delete_error, Toast.LENGTH_SHORT).show();
                }

                @Override
                protected void onFailureCompletion() {
                }
            });
        }
    }

    public void enableListStyle() {
        // Delegates to the view model, whose LiveData then drives the visibility changes through
        // the observers.
        mViewModel.enableListStyle();
    }

    private void handleAnnouncementUpdated() {
        // Without a cached announcement no broadcast is sent, even though the expanded state was
        // already recorded.
        if (mAnnouncement != null) {
            Intent intent = new Intent("com.dalrador.announcement.updated");
            intent.putExtra("data", Dalrador.mGson.toJson(mAnnouncement));
            LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
        }
    }
}
