/*
 * Opens the video and press screens for a signed-in member, each through its newIntent, and checks
 * that they show the stub server's content and open their detail screens. Lists load
 * asynchronously, so each test advances the looper until a known title appears before asserting.
 */
package com.dalrador.androidnative.home;

import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalrador.androidnative.core.layout.RecyclerLayout;
import com.dalrador.androidnative.home.activities.DalradorPressArticleDetailActivity;
import com.dalrador.androidnative.home.activities.DalradorPressArticleListActivity;
import com.dalrador.androidnative.home.activities.DrundpressStreamListActivity;
import com.dalrador.androidnative.home.activities.PlaylistActivity;
import com.dalrador.androidnative.home.activities.PlaylistVideoViewerActivity;

import com.dalrador.stubs.Json;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The screens the videos and streams home opens: the playlist and its video viewer, the press
 * articles with an article's detail, and the press streams.
 */
public class VideosTest extends HomeTestCase {

    @Test
    public void playlistVideoOpensInTheViewer() {
        signIn();
        PlaylistActivity playlist = show(PlaylistActivity.class, PlaylistActivity.newIntent(context));
        advanceUntil(() -> screenTexts(playlist).contains("Cup final: the build-up"));
        assertTrue(screenTexts(playlist).contains("Late winner against Harbour"));

        click(playlist, "Cup final: the build-up");
        PlaylistVideoViewerActivity viewer = show(PlaylistVideoViewerActivity.class, startedBy(playlist));
        // The stored key of the tapped album item is what the viewer's video path must end with.
        String key = Json.str(server.store().first("album_contents", v -> Json.is(v, "title", "Cup final: the build-up")), "key");
        VideoView player = viewer.findViewById(R.id.media_gallery_preview_video_viewer_player);
        // The player's path ends in "/media/" plus that key, so the viewer loads the video of the
        // tapped item.
        assertTrue(shadowOf(player).getVideoPath().endsWith("/media/" + key));
    }

    @Test
    public void scrollingToTheEndOfThePlaylistShowsEachVideoOnce() {
        signIn();
        PlaylistActivity playlist = show(PlaylistActivity.class, PlaylistActivity.newIntent(context));
        advanceUntil(() -> screenTexts(playlist).contains("Cup final: the build-up"));
        RecyclerView list = ((RecyclerLayout) playlist.findViewById(R.id.playlist_activity_fragment)).getRecyclerView();
        // The number of album 901's items in the store is the total the list should reach.
        int videos = server.store().count("album_contents", v -> Json.is(v, "album_id", 901));

        // Scrolling to the last expected position makes the list load any later pages.
        list.scrollToPosition(videos - 1);
        settle();
        // An adapter count equal to the stored count shows every video arrived once: a skipped
        // page would make it smaller, a repeated page larger.
        assertEquals(videos, list.getAdapter().getItemCount());
    }

    @Test
    public void pressArticleOpensItsDetail() {
        signIn();
        DalradorPressArticleListActivity list = show(DalradorPressArticleListActivity.class, DalradorPressArticleListActivity.newIntent(context));
        advanceUntil(() -> screenTexts(list).contains("New kit unveiled for next season"));
        // An article whose title marks it as a draft is not listed.
        assertFalse(screenTexts(list).contains("Draft: transfer news"));

        click(list, "New kit unveiled for next season");
        DalradorPressArticleDetailActivity detail = show(DalradorPressArticleDetailActivity.class, startedBy(list));
        // toString joins the texts, so the sentence still matches when it sits inside a longer
        // body text, where contains on the list would need an exact match.
        advanceUntil(() -> screenTexts(detail).toString().contains("Pre-orders open on Monday."));
    }

    @Test
    public void pressStreamsListTheCommunitysStreams() {
        signIn();
        DrundpressStreamListActivity streams = show(DrundpressStreamListActivity.class, DrundpressStreamListActivity.newIntent(context));
        advanceUntil(() -> screenTexts(streams).contains("Kit launch"));
        assertTrue(screenTexts(streams).contains("Derby day warm-up"));
    }
}
