/*
 * Builds a home screen with three sections: a playlist with a main video and an upcoming carousel,
 * a featured stream, and up to three articles. Each section is filled from its own GET request and
 * hidden when it is empty, not permitted or fails. getAllData resets three completion flags and
 * starts the requests. Each success, failure completion or skipped section sets its flag and calls
 * removeLoader, which hides the overlay only once all three are set. For a scheduled playlist,
 * delayed runnables on a main-looper Handler advance the main video when the current one ends,
 * shifting mPlaylistItems and the carousel together, and pull-to-refresh cancels pending runnables
 * and reloads everything.
 */
package com.dalrador.androidnative.home.fragments;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dalrador.androidnative.base.activities.RecordedStreamViewerActivity;
import com.dalrador.androidnative.base.models.responses.StreamsResponse;
import com.dalrador.androidnative.base.views.DrundpressStreamView;
import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.classes.Endpoints;
import com.dalrador.androidnative.core.enums.ModuleTypes;
import com.dalrador.androidnative.core.fragments.BaseDalradorFragment;
import com.dalrador.androidnative.core.models.Album;
import com.dalrador.androidnative.core.models.AlbumContent;
import com.dalrador.androidnative.core.models.Article;
import com.dalrador.androidnative.core.models.DalradorMembership;
import com.dalrador.androidnative.core.models.Membership;
import com.dalrador.androidnative.core.models.Stream;
import com.dalrador.androidnative.core.models.StreamClip;
import com.dalrador.androidnative.core.models.responses.AlbumsResponse;
import com.dalrador.androidnative.core.models.responses.ArticlesResponse;
import com.dalrador.androidnative.core.request.CustomHttpResponseHandler;
import com.dalrador.androidnative.core.request.Request;
import com.dalrador.androidnative.core.util.BrandUtils;
import com.dalrador.androidnative.core.util.DLog;
import com.dalrador.androidnative.core.util.ModuleUtils;
import com.dalrador.androidnative.core.util.PermissionUtils;
import com.dalrador.androidnative.core.util.RavenUtils;
import com.dalrador.androidnative.core.views.OverlayLoader;
import com.dalrador.androidnative.home.R;
import com.dalrador.androidnative.home.activities.DalradorPressArticleListActivity;
import com.dalrador.androidnative.home.activities.DrundpressStreamListActivity;
import com.dalrador.androidnative.home.activities.LoginActivity;
import com.dalrador.androidnative.home.activities.PlaylistActivity;
import com.dalrador.androidnative.home.activities.PlaylistVideoViewerActivity;
import com.dalrador.androidnative.home.activities.RegistrationActivity;
import com.dalrador.androidnative.home.views.ArticleView;
import com.dalrador.androidnative.home.views.BasePlaylistVideoView;
import com.dalrador.androidnative.home.views.PlaylistMainVideoView;
import com.dalrador.androidnative.home.views.PlaylistVideoView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Headers;

public class HomeVideoAndStreamsFragment extends BaseDalradorFragment {
	private SwipeRefreshLayout mSwipeRefreshLayout;
	private OverlayLoader mOverlayLoader;

	private LinearLayout mLoginRegistrationContainer;
	private FrameLayout mRegisterButton;
	private FrameLayout mLoginButton;

	/**
	 * Playlist videos in display order: index 0 is the main video and indices 1 onward match the
	 * carousel children one to one. transitionToNextVideo drops index 0 as time passes, and
	 * startPlaylistActivity passes the list as it stands at that moment.
	 */
	private ArrayList<AlbumContent> mPlaylistItems;
	private PlaylistMainVideoView mMainVideoView;
	private LinearLayout mUpcomingVideoCarousel;
	private FrameLayout mSeeAllPlaylistButton;
	private LinearLayout mPlaylistsSection;
	/**
	 * One listener is shared by the main view and every carousel item, so each playlist click goes
	 * to startPlaylistActivity with the index and scheduled flag that the clicked view reports.
	 */
	private BasePlaylistVideoView.PlaylistVideoViewClickListener mPlaylistVideoSelectedListener;

	private DrundpressStreamView mStreamView;
	private FrameLayout mSeeAllStreamsButton;
	private LinearLayout mStreamsSection;

	private LinearLayout mArticlesSection;
	private LinearLayout mArticlesContainer;
	private FrameLayout mSeeAllArticlesButton;

	/**
	 * Runs its runnables on the main looper, so transition code can change views directly. It
	 * holds every pending playlist timer, which lets a refresh cancel them all with one call.
	 */
	private Handler mPlaylistTransitionHandler;

	/**
	 * Each flag becomes true when its section has finished, whether by success, by failure
	 * completion or by being skipped for lack of permission. removeLoader needs all three.
	 */
	private boolean mPlaylistsRequestComplete;
	private boolean mStreamsRequestComplete;
	private boolean mArticlesRequestComplete;

	public static HomeVideoAndStreamsFragment newInstance() {
		return new HomeVideoAndStreamsFragment();
	}

	@Override
	public int getTitle() {
		return R.string.drundpress_fragment_title;
	}

	@Override
	public void initialize() {
		// Data is loaded once only: the flag is set before getAllData, so later calls do nothing.
		// getAllData touches section views immediately, so the views from onCreateView must
		// already exist.
		if (!isInitialized()) {
			mIsInitialized = true;
			getAllData();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// These are created in onCreate rather than onCreateView, so they exist before any request
		// callback or timer uses them and are not replaced when the view is recreated.
		mPlaylistItems = new ArrayList<>();
		mPlaylistTransitionHandler = new Handler(Looper.getMainLooper());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_home_video_and_streams, container, false);

		mSwipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.home_video_and_streams_fragment_swipe_refresh_layout);
		mOverlayLoader = (OverlayLoader) rootView.findViewById(R.id.home_video_and_streams_fragment_overlay_loader);

		mLoginRegistrationContainer = (LinearLayout) rootView.findViewById(R.id.home_video_and_streams_login_registration_button_container);
		mRegisterButton = (FrameLayout) rootView.findViewById(R.id.home_video_and_streams_registration_button);
		mLoginButton = (FrameLayout) rootView.findViewById(R.id.home_video_and_streams_login_button);

		mMainVideoView = (PlaylistMainVideoView) rootView.findViewById(R.id.home_video_and_streams_main_video);
		mUpcomingVideoCarousel = (LinearLayout) rootView.findViewById(R.id.home_video_and_streams_upcoming_video_carousel);
		mSeeAllPlaylistButton = (FrameLayout) rootView.findViewById(R.id.home_video_and_streams_see_all_playlists_button);
		mPlaylistsSection = (LinearLayout) rootView.findViewById(R.id.home_video_and_streams_playlist_section);
		mStreamView = (DrundpressStreamView) rootView.findViewById(R.id.home_video_and_streams_stream_video);
		mSeeAllStreamsButton = (FrameLayout) rootView.findViewById(R.id.home_video_and_streams_see_all_streams_button);
		mStreamsSection = (LinearLayout) rootView.findViewById(R.id.home_video_and_streams_stream_section);
		mArticlesSection = (LinearLayout) rootView.findViewById(R.id.home_video_and_streams_articles_section);
		mArticlesContainer = (LinearLayout) rootView.findViewById(R.id.home_video_and_streams_articles_container);
		mSeeAllArticlesButton = (FrameLayout) rootView.findViewById(R.id.home_video_and_streams_see_all_articles_button);

		mSwipeRefreshLayout.setColorSchemeResources(
				R.color.primary_500,
				R.color.primary_700,
				R.color.primary_300
		);

		mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// The swipe spinner is dismissed at once and the overlay loader is shown instead.
				// removeLoader hides the overlay again when all three requests have finished.
				mSwipeRefreshLayout.setRefreshing(false);
				mOverlayLoader.show();
				// Pending countdown and next-video runnables are cleared first. Otherwise an old
				// timer could fire after the reload and shift the newly rendered list.
				if (mPlaylistTransitionHandler != null) {
					mPlaylistTransitionHandler.removeCallbacksAndMessages(null);
				}
				getAllData();
			}
		});

		// Anonymous users see the login container. Inside it, the register button is shown only
		// when the community is public.
		if (Dalrador.isUserAnonymous()) {
			mLoginRegistrationContainer.setVisibility(View.VISIBLE);

			if (Dalrador.isCommunityPublic()) {
				mRegisterButton.setVisibility(View.VISIBLE);
			}
		}

		mRegisterButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (getContext() != null) {
					DalradorMembership membership = Dalrador.getMembership();
					// Registration needs the community's recaptcha setting, so nothing opens when
					// the membership or its community is missing.
					if (membership != null && membership.community != null) {
						Intent intent = RegistrationActivity.newIntent(getContext(), false, membership.community.useRecaptcha, true);
						getContext().startActivity(intent);
					}
				}
			}
		});

		mLoginButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (getContext() != null) {
					Intent intent = LoginActivity.newIntent(getContext(), true);
					getContext().startActivity(intent);
				}
			}
		});

		mSeeAllPlaylistButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				startActivity(PlaylistActivity.newIntent(getContext()));
			}
		});

		mSeeAllStreamsButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				startActivity(DrundpressStreamListActivity.newIntent(getContext()));
			}
		});

		mSeeAllArticlesButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				startActivity(DalradorPressArticleListActivity.newIntent(getContext()));
			}
		});

		mPlaylistVideoSelectedListener = new BasePlaylistVideoView.PlaylistVideoViewClickListener() {
			@Override
			public void onClicked(int index, boolean isScheduled) {
				startPlaylistActivity(index, isScheduled);
			}
		};

		// Only the main view is wired here. Carousel items get the same listener when
		// renderUpcomingPlaylistVideo creates them.
		mMainVideoView.setPlaylistVideoViewClickListener(mPlaylistVideoSelectedListener);

		return rootView;
	}

	private void getAllData() {
		// The flags are reset before any request starts, so removeLoader cannot act on flags left
		// over from an earlier round.
		mPlaylistsRequestComplete = false;
		mStreamsRequestComplete = false;
		mArticlesRequestComplete = false;

		// A section the user cannot read is marked complete and hidden at once, so removeLoader
		// does not wait for a request that never runs.
		if (PermissionUtils.canReadAlbums(null, true)) {
			getPlaylists();
		} else {
			mPlaylistsRequestComplete = true;
			mPlaylistsSection.setVisibility(View.GONE);
		}

		if (PermissionUtils.canReadStreams(null, true)) {
			getStreams();
		} else {
			mStreamsRequestComplete = true;
			mStreamsSection.setVisibility(View.GONE);
		}

		// Articles have no permission check and are always requested.
		getArticles();
	}

	/**
	 * Get playlists
	 */
	private void getPlaylists() {
		Map<String, Object> params = new HashMap<>();
		// Only albums flagged as playlists are requested, and renderPlaylists uses just the first
		// one returned.
		params.put("is_playlist", "on");

		Request.get(getContext(), Endpoints.Companion.getCommunityAlbums(), params, new CustomHttpResponseHandler() {
			@Override
			protected void onSuccess(int statusCode, Headers headers, String response) {
				// The flag is set after rendering and removeLoader is called last, so the overlay
				// stays up until this section is filled.
				AlbumsResponse albumsResponse = Dalrador.mGson.fromJson(response, AlbumsResponse.class);
				renderPlaylists(albumsResponse);
				mPlaylistsRequestComplete = true;
				removeLoader();
			}

			@Override
			protected void onFailure(int statusCode, Headers headers, String response) {
				// onFailure only reports the problem: it logs, shows a toast if a context is still
				// available and sends the server response to RavenUtils. Hiding the section and
				// marking completion happen in onFailureCompletion.
				DLog.e("There was an error getting the playlist: " + response);
				if (getContext() != null) {
					Toast.makeText(getContext(), R.string.playlist__get_playlist__error_message, Toast.LENGTH_SHORT).show();
				}

				HashMap<String, String> data = new HashMap<>();
				data.put("server_error", response);
				RavenUtils.reportError(new Exception("There was an error retrieving the playlist"), data);
			}

			@Override
			protected void onFailureCompletion() {
				// Completion is marked even on failure, so a failed request does not keep the
				// overlay on screen.
				mPlaylistsRequestComplete = true;
				mPlaylistsSection.setVisibility(View.GONE);
				removeLoader();
			}
		});
	}

	/**
	 * Get streams
	 */
	private void getStreams() {
		String endpoint;
		HashMap<String, Object> params = new HashMap<>();

		// No query parameters are sent for streams.
		endpoint = Endpoints.Companion.getCommunityStreams();

		Request.get(getContext(), endpoint, params, new CustomHttpResponseHandler() {
			@Override
			protected void onSuccess(int statusCode, Headers headers, String response) {
				StreamsResponse streamsResponse = Dalrador.mGson.fromJson(response, StreamsResponse.class);

				// A null or empty data array hides the section. Otherwise the first stream is
				// shown and the section is made visible again, since an earlier round may have
				// hidden it.
				if (streamsResponse.data == null || streamsResponse.data.length <= 0) {
					// No streams available, so hide the stream section
					mStreamsSection.setVisibility(View.GONE);
				} else {
					// Render the streams
					renderStreams(Arrays.asList(streamsResponse.data));
					mStreamsSection.setVisibility(View.VISIBLE);
				}

				mStreamsRequestComplete = true;
				removeLoader();
			}

			@Override
			protected void onFailure(int statusCode, Headers headers, String response) {
				DLog.e("There was an error getting the streams: " + response);
				if (getContext() != null) {
					Toast.makeText(getContext(), R.string.streams__get_streams__error_message, Toast.LENGTH_SHORT).show();
				}

				HashMap<String, String> data = new HashMap<>();
				data.put("server_error", response);
				RavenUtils.reportError(new Exception("There was an error retrieving the streams"), data);
			}

			@Override
			protected void onFailureCompletion() {
				mStreamsRequestComplete = true;
				mStreamsSection.setVisibility(View.GONE);
				removeLoader();
			}
		});
	}

	/**
	 * Get articles
	 */
	private void getArticles() {
		Map<String, Object> params = new HashMap<>();
		// The server is asked for at most three articles for this preview. The full list opens
		// from the see-all button.
		params.put("limit", 3);

		Request.get(getContext(), Endpoints.Companion.getArticles(), params, new CustomHttpResponseHandler() {
			@Override
			protected void onSuccess(int statusCode, Headers headers, String response) {
				// Here the completion flag is set before rendering, unlike in the playlist and
				// stream handlers. The section is made visible first, and renderArticles hides it
				// again when the list is empty.
				mArticlesSection.setVisibility(View.VISIBLE);
				mArticlesRequestComplete = true;
				renderArticles(Dalrador.mGson.fromJson(response, ArticlesResponse.class));
				removeLoader();
			}

			@Override
			protected void onFailure(int statusCode, Headers headers, String response) {
				DLog.e("There was an error getting the articles: " + response);
				if (getContext() != null) {
					Toast.makeText(getContext(), R.string.articles__get_articles__error_message, Toast.LENGTH_SHORT).show();
				}

				HashMap<String, String> data = new HashMap<>();
				data.put("server_error", response);
				RavenUtils.reportError(new Exception("There was an error retrieving the articles"), data);
			}

			@Override
			protected void onFailureCompletion() {
				mArticlesRequestComplete = true;
				mArticlesSection.setVisibility(View.GONE);
				removeLoader();
			}
		});
	}

	/**
	 * Render playlist videos
	 *
	 * @param albumsResponse AlbumsResponse
	 */
	private void renderPlaylists(AlbumsResponse albumsResponse) {
		// Old carousel views and list entries are cleared first, so a refresh or the reload after
		// the last video does not duplicate items.
		mUpcomingVideoCarousel.removeAllViews();
		mPlaylistItems.clear();

		// The section is hidden when there is no first album, when it has no content, or when it
		// has neither a current video nor any further videos. A current video alone is enough to
		// continue.
		if (albumsResponse.data == null || albumsResponse.data.length == 0 || albumsResponse.data[0] == null
				|| albumsResponse.data[0].content == null
				|| (albumsResponse.data[0].content.currentVideo == null
					&& (albumsResponse.data[0].content.data == null || albumsResponse.data[0].content.data.length == 0))) {
			mPlaylistsSection.setVisibility(View.GONE);
			return;
		}

		mPlaylistsSection.setVisibility(View.VISIBLE);
		Album album = albumsResponse.data[0];

		// Set up content
		if (album.content != null) {
			// Add the current playing video to the list if there is one
			if (album.isScheduled && album.content.currentVideo != null) {
				mPlaylistItems.add(album.content.currentVideo);
			}

			// Add the rest of the video content
			if (album.content.data != null) {
				Collections.addAll(mPlaylistItems, album.content.data);
			}

			if (mPlaylistItems.size() > 0) {
				// The album countdown is copied onto whichever item ends up first, so the main
				// view receives it along with its data.
				mPlaylistItems.get(0).countdown = album.content.countdown;

				// First item is always set as the main video
				mMainVideoView.setData(mPlaylistItems.get(0));

				// Set if the main video is the current video playing if the album is scheduled
				if (album.isScheduled && album.content.currentVideo != null) {
					mMainVideoView.setIsCurrentVideo(true, true);
				} else if (!album.isScheduled) {
					// If not scheduled, first video is always current video
					mMainVideoView.setIsCurrentVideo(true, true);
				} else {
					// An upcoming video
					mMainVideoView.setIsCurrentVideo(true, false);
				}

				// Set main video as scheduled
				mMainVideoView.setIsScheduled(album.isScheduled);
			}

			if (mPlaylistItems.size() > 1) {
				// There is at least one other video, add to the carousel
				mUpcomingVideoCarousel.setVisibility(View.VISIBLE);
				// Example: with items [A, B, C], A is the main video, and the loop adds B with
				// index 1 and C with index 2 to the carousel.
				for (int i = 1, size = mPlaylistItems.size(); i < size; i++) {
					renderUpcomingPlaylistVideo(mPlaylistItems.get(i), i, album.isScheduled);
				}
			} else {
				// There aren't any other videos, hide the carousel
				mUpcomingVideoCarousel.setVisibility(View.GONE);
			}

			// Set up transition timers
			if (album.isScheduled) {
				if (album.content.currentVideo != null) {
					startPlaylistVideoTransitionThread();
				} else {
					startCountdownTransitionThread(album.content.countdown);
				}
			}
		}
	}

	/**
	 * Render a playlist video to the carousel
	 *
	 * @param playlistVideo AlbumContent
	 * @param firstIndexOffset  int
	 * @param isScheduled       boolean
	 */
	private void renderUpcomingPlaylistVideo(AlbumContent playlistVideo, int firstIndexOffset, boolean isScheduled) {
		PlaylistVideoView playlistItem = new PlaylistVideoView(getContext());
		playlistItem.setData(playlistVideo);
		playlistItem.setIsScheduled(isScheduled);
		playlistItem.setPlaylistVideoViewClickListener(mPlaylistVideoSelectedListener);

		// Add margin to each slider item if there still are some items after this one;
		if (firstIndexOffset - 1 < mPlaylistItems.size() - 1) {
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			// The 12 is multiplied by Dalrador.mDensity, so at a factor of 2.0 the right margin is
			// 24 pixels.
			layoutParams.setMargins(0, 0, (int) (12 * Dalrador.mDensity), 0);
			playlistItem.setLayoutParams(layoutParams);
		}

		// Only the item with index 1, the video right after the main one, is marked as next.
		// transitionToNextVideo later moves this mark to the new first child.
		playlistItem.setIsNext(firstIndexOffset - 1 == 0);

		mUpcomingVideoCarousel.addView(playlistItem);
	}

	/**
	 * Start the countdown transition thread while the scheduled playlist has no current video yet
	 *
	 * @param countdown long
	 */
	private void startCountdownTransitionThread(long countdown) {
		mPlaylistTransitionHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// A posted runnable can outlive the fragment's attachment, so it does nothing once
				// there is no context.
				if (getContext() == null) {
					return;
				}

				transitionToFirstVideoActive();

			}
		}, countdown * 1000L);
	}

	/**
	 * The method used to set up the transition thread that will hang around until we need to transition to the next video
	 * and takes into account the position in the video that is playing now
	 */
	private void startPlaylistVideoTransitionThread() {
		if (mPlaylistItems.size() > 0) {
			mPlaylistTransitionHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (getContext() == null) {
						return;
					}
					transitionToNextVideo();
				}
			}, (mPlaylistItems.get(0).duration - mPlaylistItems.get(0).secondsIntoVideo) * 1000L);
		}
	}

	/**
	 * Marks the main video as the current video and starts the transition timer
	 */
	private void transitionToFirstVideoActive() {
		// Called when the countdown expires: the main video, until now upcoming, becomes current,
		// and the per-video timer chain starts.
		mMainVideoView.setIsCurrentVideo(true, true);
		startPlaylistVideoTransitionThread();
	}

	/**
	 * Loads the next video in the list
	 */
	private void transitionToNextVideo() {
		// With two or more items, the list and carousel shift by one. The next timer starts only
		// after the new first item is in place, because its delay reads index 0. With one item or
		// none left, the section is hidden and playlists are requested again.
		if (mPlaylistItems.size() > 1) {
			// Remove the first video from the list
			mPlaylistItems.remove(0);

			// Set the new video to the main view
			mMainVideoView.setData(mPlaylistItems.get(0));

			// Set up a listener for the next video
			startPlaylistVideoTransitionThread();

			// Remove the video in the carousel
			if (mUpcomingVideoCarousel.getChildCount() > 0) {
				// Removing carousel child 0 keeps the carousel aligned with list indices 1 onward
				// after index 0 was dropped. If the carousel becomes empty it is hidden; otherwise
				// its new first child is marked as next.
				mUpcomingVideoCarousel.removeViewAt(0);

				// There are no more videos displayed
				if (mUpcomingVideoCarousel.getChildCount() == 0) {
					mUpcomingVideoCarousel.setVisibility(View.GONE);
				} else {
					PlaylistVideoView nextVideo = (PlaylistVideoView) mUpcomingVideoCarousel.getChildAt(0);
					nextVideo.setIsNext(true);
				}
			}

		} else {
			// No more videos
			mPlaylistsSection.setVisibility(View.GONE);
			// Refresh after the last video just so that we have up to date data
			getPlaylists();
		}
	}

	/**
	 * Render a stream to display
	 *
	 * @param streams List<Stream>
	 */
	private void renderStreams(List<Stream> streams) {
		// Only the first stream is displayed. An empty list hides the section.
		if (streams.size() > 0) {
			// There are streams to display
			mStreamView.setData(streams.get(0));
			mStreamView.setClickListener(new DrundpressStreamView.ClickListener() {
				@Override
				public void onClick(Stream stream) {
					// A live stream opens a viewer in the streaming module, addressed by class
					// name and given the stream as JSON under "data", but only when that module is
					// loaded. An offline stream opens the recorded viewer instead.
					if (stream.isOnline) {
						if (ModuleUtils.isModuleLoaded(getContext(), ModuleTypes.STREAMING)) {
							Intent intent = new Intent(Intent.ACTION_VIEW);
							intent.setComponent(new ComponentName(getContext(), "com.dalrador.androidnative.streaming.activities.StreamViewerActivity"));
							intent.putExtra("data", Dalrador.mGson.toJson(stream));
							getContext().startActivity(intent);
						}
					} else {
						if (getContext() != null) {
							getContext().startActivity(RecordedStreamViewerActivity.newIntent(getContext(), stream));
						}
					}
				}

				@Override
				public void onClick(StreamClip streamClip) {
					if (getContext() != null) {
						getContext().startActivity(RecordedStreamViewerActivity.newIntent(getContext(), streamClip));
					}
				}

				@Override
				public void onAuthorClick(Membership membership) {
					if (getContext() != null) {
						BrandUtils.openProfile(getContext(), membership);
					}
				}
			});
		} else {
			// There are no current streams, so hide the section
			mStreamsSection.setVisibility(View.GONE);
		}
	}

	/**
	 * Render articles
	 *
	 * @param articlesResponse ArticlesResponse
	 */
	private void renderArticles(ArticlesResponse articlesResponse) {
		// Without a context no views can be built, so rendering is skipped and any existing
		// article views stay.
		Context context = getContext();
		if (context == null) {
			return;
		}

		mArticlesContainer.removeAllViews();

		// A null response or null data list returns after the container is cleared, leaving the
		// section's visibility as it was.
		if (articlesResponse == null || articlesResponse.data == null) {
			return;
		}

		if (articlesResponse.data.size() == 0) {
			// There aren't any articles, so hide section
			mArticlesSection.setVisibility(View.GONE);
		} else {
			// Loop through the articles and render them
			for (Article article : articlesResponse.data) {
				ArticleView articleView = new ArticleView(context);
				articleView.setData(article);
				mArticlesContainer.addView(articleView);
			}
		}
	}

	/**
	 * Remove the page loader if all the requests have been completed
	 */
	private void removeLoader() {
		// Any section still pending keeps the overlay up. Whichever of the three finishes last
		// hides it, regardless of the order they complete in.
		if (!mPlaylistsRequestComplete) {
			return;
		}

		if (!mStreamsRequestComplete) {
			return;
		}

		if (!mArticlesRequestComplete) {
			return;
		}

		mOverlayLoader.setVisibility(View.GONE);
	}

	/**
	 * Launch the activity to show the playlist videos
	 */
	private void startPlaylistActivity(int index, boolean isScheduled) {
		if (getContext() != null) {
			// The whole current list and the clicked index are passed, so the viewer receives the
			// items from the current main video onward.
			getContext().startActivity(PlaylistVideoViewerActivity.newIntent(getContext(), mPlaylistItems, index, isScheduled));
		}
	}

}
