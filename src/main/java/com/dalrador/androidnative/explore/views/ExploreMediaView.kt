/*
 * A tile that shows a thumbnail for a stream or a post and opens the matching screen when tapped.
 * setData stores the item, picks the thumbnail source and sets which of the live and video badges
 * are visible. The click listener set in initView reads that same stored item, so taps before
 * setData do nothing. An online stream opens a streaming viewer, addressed by class name, only
 * when the streaming module is loaded. An offline stream opens the recorded viewer, and a post
 * opens the post detail screen.
 */
package com.dalrador.androidnative.explore.views

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import com.dalrador.androidnative.base.activities.PostDetailActivity
import com.dalrador.androidnative.base.activities.RecordedStreamViewerActivity
import com.dalrador.androidnative.core.Dalrador
import com.dalrador.androidnative.core.enums.ModuleTypes
import com.dalrador.androidnative.core.interfaces.PostMedia
import com.dalrador.androidnative.core.models.AlbumMedia
import com.dalrador.androidnative.core.models.Post
import com.dalrador.androidnative.core.models.Stream
import com.dalrador.androidnative.core.request.GlideApp
import com.dalrador.androidnative.core.util.DLog
import com.dalrador.androidnative.core.util.ModuleUtils
import com.dalrador.androidnative.explore.R

class ExploreMediaView : FrameLayout {

    private lateinit var mThumbnailImageView: ImageView
    private lateinit var mLiveStreamIndicator: FrameLayout
    private lateinit var mVideoIndicator: AppCompatImageView
    private var mData: PostMedia? = null

    constructor(context: Context) : super(context) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initView()
    }

    private fun initView() {
        inflate(context, R.layout.explore_media_view, this)

        mThumbnailImageView = findViewById(R.id.explore_media_view_thumbnail_image)
        mLiveStreamIndicator = findViewById(R.id.explore_media_view_stream_live_indicator)
        mVideoIndicator = findViewById(R.id.explore_media_view_video_indicator)

        // The listener dispatches on the stored item's type; any PostMedia that is neither Stream
        // nor Post makes the tap do nothing.
        setOnClickListener {
            mData?.let { data ->
                if (data is Stream) {
                    if (data.isOnline) {
                        // The live viewer is named only by a class-name string, with no
                        // compile-time reference. If the module is not loaded, tapping an online
                        // stream does nothing.
                        if (ModuleUtils.isModuleLoaded(context, ModuleTypes.STREAMING)) {
                            val intent =
                                Intent(Intent.ACTION_VIEW)
                            intent.component = ComponentName(
                                context,
                                "com.dalrador.androidnative.streaming.activities.StreamViewerActivity"
                            )

                            // The stream is passed as a JSON string, built with the shared Gson
                            // instance, under the extra key "data".
                            intent.putExtra("data", Dalrador.mGson.toJson(data))
                            context.startActivity(intent)
                        }
                    } else {
                        context.startActivity(
                            RecordedStreamViewerActivity.newIntent(
                                context,
                                data
                            )
                        )
                    }
                } else if (data is Post) {
                    context.startActivity(PostDetailActivity.newIntent(context, data, false))
                }
            }
        }
    }

    /**
     * Each Stream or Post branch sets both badge visibilities, so a reused view shows no badge
     * state from its previous item.
     */
    fun setData(media: PostMedia){
        mData = media
        if (media is Stream) {
            val stream = media as Stream?
            stream!!.thumbnails?.mediumSquare?.let {
                GlideApp
                    .with(context)
                    .load(it)
                    .into(mThumbnailImageView)
            }
            // For example, an online stream shows the live badge and hides the video badge; a
            // recorded one does the opposite.
            if (stream.isOnline) {
                mLiveStreamIndicator.visibility = View.VISIBLE
                mVideoIndicator.visibility = View.GONE
            } else {
                mLiveStreamIndicator.visibility = View.GONE
                mVideoIndicator.visibility = View.VISIBLE
            }
        } else if (media is Post) {
            mLiveStreamIndicator.visibility = View.GONE
            mVideoIndicator.visibility = View.GONE
            // The earlier image is cleared first, so a post with no loadable thumbnail shows an
            // empty tile and not the previous item's picture.
            GlideApp.with(context).clear(mThumbnailImageView)

            // For album posts only the first item's medium thumbnail is loaded and the video badge
            // is hidden; for other media the thumbnail is cleared and the video badge is hidden.
            media.media?.let { postMedia ->
                if (postMedia is AlbumMedia) {
                    val albumMedia = postMedia as AlbumMedia?
                    albumMedia!!.content?.data?.get(0)?.thumbnails?.medium?.let {
                        GlideApp
                            .with(context)
                            .load(it)
                            .into(mThumbnailImageView)
                    }

                    mVideoIndicator.visibility = View.GONE
                }
            }
        } else {
            // Other media types only log; the thumbnail and badges keep their previous state.
            DLog.i("Media instanceof unclear")
        }
    }
}
