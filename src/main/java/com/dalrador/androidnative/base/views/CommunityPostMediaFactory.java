/*
 * Builds the media preview for a community post into a container supplied by the caller. create
 * resolves the media type string to a CommunityPostMedia constant. It casts the content to the
 * matching model, fills a CommunityPostMediaView with it and appends that view to the container.
 * Album and event previews also get click handlers that open the album detail or the event details
 * screen. An unrecognised type string hides the container; null media is only logged. create never
 * removes existing children, so each call adds at most one view to whatever is already there.
 */
package com.dalrador.androidnative.base.views;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import com.dalrador.androidnative.base.activities.AlbumDetailActivity;
import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.enums.CommunityPostMedia;
import com.dalrador.androidnative.core.enums.ModuleTypes;
import com.dalrador.androidnative.core.interfaces.PostMedia;
import com.dalrador.androidnative.core.models.AlbumMedia;
import com.dalrador.androidnative.core.models.DriveFile;
import com.dalrador.androidnative.core.models.Event;
import com.dalrador.androidnative.core.util.DLog;
import com.dalrador.androidnative.core.util.ModuleUtils;

public class CommunityPostMediaFactory {
    public CommunityPostMediaFactory() {}

    public static void create(final Context context, PostMedia postMediaContent, LinearLayout linearLayout) {
        if (postMediaContent != null) {
            // Made visible before the type is known; the unrecognised-type path just below hides
            // it again.
            linearLayout.setVisibility(View.VISIBLE);

            CommunityPostMedia communityPostMedia;
            try {
                // valueOf matches constant names exactly and case-sensitively, so the type string
                // must equal one of the lowercase names such as "album" or "photo"; any other
                // string throws IllegalArgumentException.
                communityPostMedia = CommunityPostMedia.valueOf(postMediaContent.getMediaType());
            } catch (IllegalArgumentException e) {
                DLog.e("Skipping rendering of media type: " + postMediaContent.getMediaType());
                linearLayout.setVisibility(View.GONE);

                return;
            }

            switch (communityPostMedia) {
                case album:
                    // The album, event and photo cases cast directly and expect the content class
                    // to match the type; only the file case checks with instanceof.
                    final AlbumMedia albumMediaContent = (AlbumMedia) postMediaContent;
                    CommunityPostMediaView communityPostMediaAlbumView = new CommunityPostMediaView(context);

                    communityPostMediaAlbumView.setData(albumMediaContent);

                    communityPostMediaAlbumView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // A tap does nothing when the album has no group; otherwise the album
                            // id, group id and false are passed to newIntent.
                            if (albumMediaContent.group != null) {
                                context.startActivity(AlbumDetailActivity.newIntent(context, albumMediaContent.id, albumMediaContent.group.id, false));
                            }
                        }
                    });

                    linearLayout.addView(communityPostMediaAlbumView);
                    break;
                case event:
                    final Event eventMediaContent = (Event) postMediaContent;
                    CommunityPostMediaView communityPostMediaEventView = new CommunityPostMediaView(context);

                    communityPostMediaEventView.setData(eventMediaContent);

                    communityPostMediaEventView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The events screen is started by class name, not by a compiled
                            // reference, and only when the event module reports as loaded; the
                            // event travels as JSON in the "data" extra.
                            if (ModuleUtils.isModuleLoaded(context, ModuleTypes.EVENT)) {
                                Intent eventIntent = new Intent(Intent.ACTION_VIEW);
                                eventIntent.setComponent(new ComponentName(context, "com.dalrador.androidnative.events.activities.EventSearchDetailsActivity"));
                                eventIntent.putExtra("data", Dalrador.mGson.toJson(eventMediaContent));
                                context.startActivity(eventIntent);
                            }
                        }
                    });

                    linearLayout.addView(communityPostMediaEventView);
                    break;
                case file:
                    // A "file" media that is not a DriveFile is skipped, leaving the container
                    // visible but with nothing added.
                    if (postMediaContent instanceof DriveFile) {
                        DriveFile driveFileContent = (DriveFile) postMediaContent;
                        CommunityPostMediaView communityPostMediaAttachmentView = new CommunityPostMediaView(context);

                        communityPostMediaAttachmentView.setData(driveFileContent, false);

                        linearLayout.addView(communityPostMediaAttachmentView);
                    }
                    break;
                case photo:
                    final DriveFile driveFileContent = (DriveFile) postMediaContent;
                    CommunityPostMediaView communityPostMediaPhotoView = new CommunityPostMediaView(context);

                    // true selects the photo layout in CommunityPostMediaView.setData; the file
                    // case passes false, which selects the video or attachment layout.
                    communityPostMediaPhotoView.setData(driveFileContent, true);

                    linearLayout.addView(communityPostMediaPhotoView);
                    break;
                // Reached only for constants not listed above; the container stays visible with
                // nothing added.
                default:
                    DLog.i("*********************************************************");
                    DLog.i("Unhandled media type in community post media factory: " + postMediaContent.getMediaType());
                    break;
            }
        } else {
            // The container's visibility is left untouched when the media is null.
            DLog.e("Resolved media was null, aborting creation in CommunityPostMediaFactory");
        }
    }
}
