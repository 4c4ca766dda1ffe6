/*
 * Shows an album's items one per page in a swipeable pager, with the description, upload date,
 * like, comment and share counts below, and a comments panel that slides up over the screen.
 * onCreate reads the launch extras and picks a mode. If the total page count is known, it fills
 * mDataset with one blank AlbumContent per page and requests the current page plus up to five
 * pages on each side. Otherwise it fetches a single item by id. Each page is fetched with limit 1,
 * so page N fills mDataset[N - 1]; page changes request more pages and mRequestedPages skips pages
 * already in flight. The album itself is fetched separately, and the comments panel and
 * page-change loading wait until mAlbum is set; local broadcast receivers keep comments and
 * content in sync until onDestroy.
 */
package com.dalrador.androidnative.base.activities

import android.animation.Animator
import android.animation.ObjectAnimator
import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.os.Handler
import android.text.format.DateUtils
import android.util.DisplayMetrics
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.Toolbar
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.viewpager.widget.ViewPager

import com.dalrador.androidnative.base.R
import com.dalrador.androidnative.base.adapters.AlbumContentPagerAdapter
import com.dalrador.androidnative.base.models.responses.AlbumContentDetailResponse
import com.dalrador.androidnative.base.views.AlbumContentDetailActionsView
import com.dalrador.androidnative.base.views.AlbumContentDetailCommentCreateView
import com.dalrador.androidnative.base.views.AlbumContentDetailCommentView
import com.dalrador.androidnative.base.views.AlbumContentView
import com.dalrador.androidnative.core.Dalrador
import com.dalrador.androidnative.core.activities.BaseDalradorActivity
import com.dalrador.androidnative.core.classes.Endpoints
import com.dalrador.androidnative.core.models.Album
import com.dalrador.androidnative.core.models.AlbumContent
import com.dalrador.androidnative.core.models.ContentComment
import com.dalrador.androidnative.core.models.responses.AlbumContentResponse
import com.dalrador.androidnative.core.request.CustomHttpResponseHandler
import com.dalrador.androidnative.core.request.Request
import com.dalrador.androidnative.core.util.DLog
import com.dalrador.androidnative.core.util.PermissionUtils
import com.dalrador.androidnative.core.util.RavenUtils

import okhttp3.Headers

/**
 * Launched through the newIntent overloads in the companion object, whose extras decide between
 * paged mode and single-content mode.
 */
class AlbumContentDetailActivity : BaseDalradorActivity() {

    /**
     * Id of one item to fetch when no page count is known; -1 means none was given, which is
     * always the case for the album-JSON intent.
     */
    private var mContentId = -1
    private var mAlbumId = 0
    private lateinit var mAdapter: AlbumContentPagerAdapter
    /**
     * One slot per album page, indexed by page - 1. Slots hold blank AlbumContent placeholders
     * until their page loads, and entries are nullable because the comment-created callback may
     * store a null content.
     */
    private lateinit var mDataset: ArrayList<AlbumContent?>
    private lateinit var mViewPager: ViewPager
    /**
     * Also used as the pager's offscreen limit and as the distance at which onPageSelected
     * requests the next or previous page.
     */
    private val VIEW_PAGER_PRELOAD = 5 // The number of items to preload on either side of the view pager
    /**
     * 1-based page number, always the pager position + 1; most methods read the current item as
     * mDataset[mCurrentPage - 1].
     */
    private var mCurrentPage: Int = 1
    private lateinit var mDescriptionText: TextView
    private lateinit var mEditButton: ImageView
    private lateinit var mUploadedDateText: TextView
    /**
     * -1 means not a group album. Any other value makes every endpoint choice below use the group
     * URLs, which take precedence over the community URLs.
     */
    private var mGroupId: Int = -1
    private var mCommentId: Int = -1
    /**
     * Set from the intent, or set to true when the album passed in has no author. Picks the
     * community endpoints when mGroupId is -1.
     */
    private var mIsCommunity = false
    private lateinit var mStatsViewSharesText: TextView
    private lateinit var mStatsViewLikesText: TextView
    private lateinit var mStatsViewCommentsText: TextView
    private lateinit var mActionBar: AlbumContentDetailActionsView
    /**
     * Sent as post_id with each page request only when it is not -1.
     */
    private var mPostId: Int = -1
    /**
     * -1 means the count is unknown, which sends onCreate to loadSingleContent instead of building
     * the paged placeholders.
     */
    private var mTotalPages: Int = -1
    /**
     * Read by onBackPressed so that back closes the comments panel before it leaves the activity.
     */
    private var mIsCommentViewShown = false
    private lateinit var mCommentsView: AlbumContentDetailCommentView
    private lateinit var mCommentCreateView: AlbumContentDetailCommentCreateView
    /**
     * Makes sure the detail and action bar views refresh once, when the starting page's data first
     * arrives.
     */
    private var mInitialPageLoaded = false
    /**
     * Null until it arrives in the intent or getAlbum succeeds. While null, the comments panel
     * keeps retrying and onPageSelected requests no further pages.
     */
    private var mAlbum: Album? = null
    /**
     * Pages with a request in flight. An entry is added when the request starts and removed on
     * success or failure, so shouldLoadNextPage and shouldLoadPreviousPage skip them.
     */
    private val mRequestedPages = ArrayList<Int>()
    private var mCommentUpdatedReceiver: BroadcastReceiver? = null
    private var mAlbumContentDeletedReceiver: BroadcastReceiver? = null
    private var mCommentDeletedReceiver: BroadcastReceiver? = null
    /**
     * Counts deferred attempts to open the comments panel while mAlbum is still null; it is reset
     * to 0 once the panel opens.
     */
    private var mOpenCommentCreateRetryCount = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_album_content_detail)
        // The activity is locked to portrait, so it is never recreated by a rotation.
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT

        val toolbar = findViewById<Toolbar>(R.id.toolbar_album_content_detail_activity)
        setSupportActionBar(toolbar)

        // Getting the parent data if it exists
        if (intent.hasExtra("parent_data")) {
            // Album JSON from the first newIntent overload; its total becomes the page count
            // unless album_content_total overrides it below.
            mAlbum = Dalrador.mGson.fromJson(intent.getStringExtra("parent_data"), Album::class.java)
            if (mAlbum != null) {
                mTotalPages = mAlbum!!.total
                mAlbumId = mAlbum!!.id
                if (null != mAlbum!!.group) {
                    val group = mAlbum!!.group
                    mGroupId = group!!.id
                }
                // An album without an author is treated as a community album, which changes which
                // endpoints are used.
                if (null == mAlbum!!.author) {
                    mIsCommunity = true
                }
            }
        } else if (intent.hasExtra("parent_id")) {
            // Id-based launch. The id and group extras fall back to -1 when absent, which keeps
            // single-content mode and non-group endpoints.
            mAlbumId = intent.getIntExtra("parent_id", -1)
            mContentId = intent.getIntExtra("id", -1)
            mGroupId = intent.getIntExtra("group_id", -1)
            mIsCommunity = intent.getBooleanExtra("is_community", false)
        }

        // Set the current page
        if (intent.hasExtra("album_page")) {
            // Without this extra the pager starts on page 1.
            mCurrentPage = intent.getIntExtra("album_page", -1)
        }

        // Check for a commentId
        if (intent.hasExtra("child_id")) {
            mCommentId = intent.getIntExtra("child_id", -1)
        }

        // Set the total number of items
        if (intent.hasExtra("album_content_total")) {
            // Read after the album JSON, so this extra wins over album.total when both are
            // present.
            mTotalPages = intent.getIntExtra("album_content_total", -1)
        }

        // Get the Post ID if it exists
        if (intent.hasExtra("album_post_id")) {
            mPostId = intent.getIntExtra("album_post_id", -1)
        }

        // Initializing the dataset / adapter
        mDataset = ArrayList<AlbumContent?>()
        // From here on the code changes mDataset directly and then calls notifyDataSetChanged on
        // this adapter.
        mAdapter = AlbumContentPagerAdapter(mDataset)

        // Init / update the views
        initViews()
        registerViewListeners()

        // Register the comment updated receiver
        mCommentUpdatedReceiver = object: BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                val data = Dalrador.mGson.fromJson(intent.getStringExtra("data"), ContentComment::class.java)
                mCommentsView.handleCommentEdited(data)
            }
        }
        // Register to receive the broadcast for updated comments
        LocalBroadcastManager.getInstance(this).registerReceiver(this.mCommentUpdatedReceiver!!,
            IntentFilter("com.dalrador.post.comment.updated"))

        // Receiving broadcast when a comment is deleted
        mCommentDeletedReceiver = object: BroadcastReceiver() {
            // A deleted comment's id is used to remove it from the panel and to decrement the
            // current page's comment count.
            override fun onReceive(context: Context, intent: Intent) {
                val data = Dalrador.mGson.fromJson(intent.getStringExtra("data"), ContentComment::class.java)
                handleCommentDeleted(data.id)
            }
        }
        // Register the comment deleted receiver
        LocalBroadcastManager.getInstance(this).registerReceiver(this.mCommentDeletedReceiver!!,
            IntentFilter("com.dalrador.post.comment.deleted"))

        // Receiving broadcast when an album content is deleted
        mAlbumContentDeletedReceiver = object: BroadcastReceiver() {
            // Removes the deleted item from the pager, closing the activity if nothing remains,
            // and then tells the user.
            override fun onReceive(context: Context, intent: Intent) {

                val data = Dalrador.mGson.fromJson(intent.getStringExtra("data"), AlbumContent::class.java)
                handleAlbumContentDeleted(data.id)

                DLog.i("ALBUM_CONTENT_DELETED handled in AlbumContentDetailActivity")
                Toast.makeText(this@AlbumContentDetailActivity, resources.getString(R.string.album_content_deleted), Toast.LENGTH_SHORT).show()
            }
        }
        // All three receivers are unregistered in onDestroy.
        LocalBroadcastManager.getInstance(this).registerReceiver(this.mAlbumContentDeletedReceiver!!,
            IntentFilter("com.dalrador.album.content.deleted"))

        // If we have a total of pages, initialize the dataset and make sure we've got the content loaded to start
        if (mTotalPages != -1) {
            if (mTotalPages > 0) {
                for (i in 0 until mTotalPages) {
                    mDataset.add(AlbumContent())
                    mAdapter.notifyDataSetChanged()
                }
            }

            // The placeholders must already be in the list so that this index exists when the
            // pager moves to it.
            mViewPager.currentItem = mCurrentPage - 1
            loadNextPage(mCurrentPage) // Load the current page now

            // Begin pre-loading additional pages
            if (VIEW_PAGER_PRELOAD > 0) {
                for (i in 0 until VIEW_PAGER_PRELOAD) {
                    if (mCurrentPage + i + 1 <= mTotalPages) loadNextPage(mCurrentPage + i + 1)
                    if (mCurrentPage - i - 1 > 0) loadNextPage(mCurrentPage - i - 1)
                }
            }
        } else {
            // The page count is unknown (-1), so only one item is fetched and appended.
            loadSingleContent()
        }

        // Load the album
        getAlbum()
    }

    /**
     * Initializes the album content photo, detail views, comment views, stats views, etc.
     */
    private fun initViews() {
        mDescriptionText = findViewById(R.id.album_content_detail_description_text)
        mUploadedDateText = findViewById(R.id.album_content_detail_uploaded_date_text)
        mStatsViewSharesText = findViewById(R.id.album_content_detail_stats_shares_view)
        mStatsViewLikesText = findViewById<View>(R.id.album_content_detail_stats_likes_view) as TextView
        mStatsViewCommentsText = findViewById(R.id.album_content_detail_stats_comments_view)

        mViewPager = findViewById(R.id.album_content_detail_view_pager)
        // Keeping five pages alive on each side matches the preload window, so prefetched pages
        // have views ready to receive their data.
        mViewPager.offscreenPageLimit = VIEW_PAGER_PRELOAD
        mViewPager.adapter = mAdapter

        mEditButton = findViewById(R.id.album_content_detail_edit_button)
        // Passes -1 for the group or author when the album or that field is missing. The new
        // description comes back through onActivityResult under REQUEST_CODE_EDIT_DESCRIPTION.
        mEditButton.setOnClickListener { view ->

                var groupId = -1
                if (mAlbum != null) {
                    if (mAlbum!!.group != null) {
                        groupId = mAlbum!!.group!!.id
                    }
                }

                var authorId = -1
                if (mAlbum != null) {
                    if (mAlbum!!.author != null) {
                        authorId = mAlbum!!.author!!.id
                    }
                }

                // Nothing happens when the current slot is null.
                val albumContent = mDataset[mCurrentPage - 1]
                if (albumContent != null) {
                    val editIntent = AlbumContentDetailEditActivity.newIntent(this@AlbumContentDetailActivity, groupId,
                        mAlbumId, albumContent.id, authorId, albumContent.description)
                    startActivityForResult(editIntent, REQUEST_CODE_EDIT_DESCRIPTION)
                }
        }

        // Opens the panel without focusing the comment input.
        mStatsViewCommentsText.setOnClickListener { showCommentCreateView(false) }

        mCommentsView = findViewById(R.id.album_content_detail_comments_view)
        // The comment id is given to the comments view before it is first opened.
        if (this.mCommentId != -1) {
            mCommentsView.setCommentId(this.mCommentId)
        }
        // A close request from inside the comments panel slides it away just as the back button
        // does.
        mCommentsView.setListener(object: AlbumContentCommentViewCallbacks{
            override fun onCloseEvent() {
                hideCommentCreateView()
            }
        })

        mCommentCreateView = findViewById(R.id.album_content_detail_comment_create_view)
        // The new content replaces the slot found by id, so the comment count and panel reflect
        // the new comment.
        mCommentCreateView.setAlbumContentCommentCreatedListener(object: AlbumContentDetailCommentCreatedListener{
            override fun onAlbumContentCommentCreated(albumContent: AlbumContent?, comment: ContentComment?) {
                // Update the album content and the count text
                mDataset[getAlbumContentPage(albumContent)] = albumContent
                updateCommentCountText(albumContent)
                mCommentsView.handleCommentCreated(comment)
            }
        })

        mActionBar = findViewById(R.id.album_content_detail_action_bar)
        // Called by the action bar with the changed content, for example after a like; the slot
        // found by id is replaced and the likes text is refreshed.
        mActionBar.setAlbumContentDetailListener(object: AlbumContentDetailListener{
            override fun onAlbumContentUpdated(albumContent: AlbumContent) {
                val index = getAlbumContentPage(albumContent)
                mDataset[index] = albumContent
                mAdapter.notifyDataSetChanged()
                updateLikesCountText(albumContent)
            }

            override fun showCommentsView(requestFocus: Boolean) {
                showCommentCreateView(requestFocus)
            }
        })

        // If we have the album at the time this gets called, update the view with it
        if (mAlbum != null) updateViewsWithAlbum()
    }

    /**
     * Registers view listeners required for the album content detail page
     */
    private fun registerViewListeners() {
        mViewPager.addOnPageChangeListener(object: ViewPager.OnPageChangeListener {

            // mCurrentPage is set first, because updateDetailView and updateActionBarViews both
            // index by it.
            override fun onPageSelected(position: Int) {
                // Set the current page and update the detail view
                mCurrentPage = position + 1
                updateDetailView()

                if (mAlbum != null) {

                    // At most one page is requested in each direction per selection. Example:
                    // moving to page 10 with 30 pages requests page 15 and page 6, unless either
                    // is already in flight.
                    if (shouldLoadNextPage()) loadNextPage(mCurrentPage + VIEW_PAGER_PRELOAD)
                    if (shouldLoadPreviousPage()) loadNextPage(mCurrentPage - VIEW_PAGER_PRELOAD + 1)
                }

                // Update the album content within the action bar
                updateActionBarViews()
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

            override fun onPageScrollStateChanged(state: Int) {}
        })
    }

    /**
     * Returns a value of true/false as to whether we should load the next page of album content
     */
    private fun shouldLoadNextPage(): Boolean {
        // The target page must be within both the album total and the dataset size. Example: on
        // page 4 of 8, page 9 is out of range, so nothing is loaded.
        return mAlbum != null && (mCurrentPage + VIEW_PAGER_PRELOAD) <= mAlbum!!.total &&
                (mCurrentPage + VIEW_PAGER_PRELOAD) <= mDataset.size &&
                !mRequestedPages.contains(mCurrentPage + VIEW_PAGER_PRELOAD)
    }

    /**
     * Returns a value of true/false as to whether we should load the previous page of album content
     */
    private fun shouldLoadPreviousPage(): Boolean {
        // Only a lower bound is checked. On page 3, 3 - 5 + 1 = -1, so no request is made; on page
        // 7 it is page 3.
        return mCurrentPage - VIEW_PAGER_PRELOAD + 1 > 0 && !mRequestedPages.contains(mCurrentPage - VIEW_PAGER_PRELOAD + 1)
    }

    /**
     * Loads the next page of content from the server

     * @param page The page to load (indexed at 1)
     */
    private fun loadNextPage(page: Int) {
        // Marked before the request starts so that page changes during the request do not repeat
        // it.
        mRequestedPages.add(page)

        val params = HashMap<String, Any>()
        params.put("page", page)
        // One item per page makes the server's page number equal the item's position, which maps
        // page N to slot N - 1.
        params.put("limit", 1)
        params.put("view", "details")

        if (mPostId != -1) {
            params.put("post_id", mPostId)
        }

        val endpoint: String
        // Same precedence as in getAlbum and loadSingleContent: group, then community, then the
        // plain album URL.
        if (mGroupId != -1) {
            endpoint = Endpoints.getGroupAlbumContents(mGroupId, mAlbumId)
        } else if (mIsCommunity) {
            endpoint = Endpoints.getCommunityAlbumContents(mAlbumId)
        } else {
            endpoint = Endpoints.getAlbumContents(mAlbumId)
        }
        Request.get(this, endpoint, params, object: CustomHttpResponseHandler() {
            override fun onSuccess(statusCode: Int, headers: Headers?, response: String) {
                val response = Dalrador.mGson.fromJson(response, AlbumContentResponse::class.java)
                // An empty or missing data list still writes a blank placeholder, so the slot is
                // never left null here.
                if (response != null && response.data != null && response.data?.getOrNull(0) != null) {
                    mDataset[page - 1] = response.data!![0]
                } else {
                    mDataset[page - 1] = AlbumContent()
                }
                mAdapter.notifyDataSetChanged()

                // Update the album view for this page once the content has a thumbnail
                if (mDataset[page - 1]!!.xlargeThumbnail != null) {
                    // Make sure that the ViewPager found the tag
                    if (mViewPager.findViewWithTag<View>(page - 1) != null) {
                        val albumView = mViewPager.findViewWithTag<View>(page - 1) as AlbumContentView
                        albumView.setData(mDataset[page - 1])
                    } else {
                        DLog.i("ViewPager couldn't find tag: " + (page - 1))
                    }
                }

                // Cleared after success so that the page can be requested again later.
                mRequestedPages.remove(page)

                // Pages that arrive after the starting page refresh the detail views through
                // onPageSelected instead.
                if (!mInitialPageLoaded && mCurrentPage == page) {
                    mInitialPageLoaded = true
                    updateDetailView()
                    updateActionBarViews()
                }
            }

            // Failure shows a toast, clears the in-flight mark and reports the server error
            // through RavenUtils.
            override fun onFailure(statusCode: Int, headers: Headers?, errorResponse: String) {
                DLog.e(resources.getString(R.string.albums__album__get_details_error_message))
                DLog.e(errorResponse)
                Toast.makeText(this@AlbumContentDetailActivity, resources.getString(R.string.albums__album__get_details_error_message), Toast.LENGTH_SHORT).show()

                mRequestedPages.remove(page)

                val errorExtras = HashMap<String, String>()
                errorExtras.put("server_error", errorResponse)
                RavenUtils.reportError(Exception("there was an error getting the album content"), errorExtras)
            }

            // Resets this page's slot to a blank placeholder and refreshes the pager.
            override fun onFailureCompletion() {
                mDataset[page - 1] = AlbumContent()
                mAdapter.notifyDataSetChanged()
            }
        })
    }

    /**
     * Gets the album via the API
     */
    private fun getAlbum() {
        // Uses the same endpoint precedence as loadNextPage.
        val endpoint: String
        if (mGroupId != -1) {
            endpoint = Endpoints.getGroupAlbumDetails(mGroupId, mAlbumId)
        } else if (mIsCommunity) {
            endpoint = Endpoints.getCommunityAlbumDetails(mAlbumId)
        } else {
            endpoint = Endpoints.getAlbumDetails(mAlbumId)
        }
        Request.get(this, endpoint, null, object: CustomHttpResponseHandler() {
            override fun onSuccess(statusCode: Int, headers: Headers?, response: String) {
                val album = Dalrador.mGson.fromJson(response, Album::class.java)
                // Setting mAlbum lets deferred comment-panel retries succeed and lets
                // onPageSelected start requesting pages.
                mAlbum = album
                updateViewsWithAlbum()
            }

            // On failure mAlbum keeps its previous value, which may be null. Only logging and
            // error reporting happen here.
            override fun onFailure(statusCode: Int, headers: Headers?, errorResponse: String) {
                DLog.e(resources.getString(R.string.albums__album__get_details_error_message))
                DLog.e(errorResponse)

                val errorExtras = java.util.HashMap<String, String>()
                errorExtras.put("server_error", errorResponse)
                RavenUtils.reportError(Exception("There was an error retrieving the album details."), errorExtras)
            }

            override fun onFailureCompletion() {

            }
        })
    }

    /**
     * Updates the views that contain an instance of mAlbum

     * @return void
     */
    private fun updateViewsWithAlbum(): Unit {
        // Guarded because the method is called from initViews, where mAlbum may still be null.
        if (mAlbum != null) {
            mActionBar.setAlbum(mAlbum)
            mCommentCreateView.setAlbum(mAlbum)
        }
    }


    /**
     * The content may be null; it is passed through to both views unchanged.
     */
    private fun updateViewsWithAlbumContent(albumContent: AlbumContent?) {
        mActionBar.setAlbumContent(albumContent)
        mCommentCreateView.setAlbumContent(albumContent)
    }

    /**
     * Loads an individual album content piece by ID
     */
    private fun loadSingleContent() {

        var endpoint = ""
        if (mContentId != -1) {
            if (mGroupId != -1) {
                endpoint = Endpoints.getGroupAlbumContent(mGroupId, mAlbumId, mContentId)
            } else if (mIsCommunity) {
                endpoint = Endpoints.getCommunityAlbumContent(mAlbumId, mContentId)
            } else {
                endpoint = Endpoints.getAlbumContent(mAlbumId, mContentId)
            }
        }

        // In this mode mDataset starts empty, so the fetched item becomes index 0, which matches
        // the default mCurrentPage of 1.
        Request.get(this@AlbumContentDetailActivity, endpoint, null, object: CustomHttpResponseHandler() {
            override fun onSuccess(statusCode: Int, headers: Headers?, response: String) {
                val contentDetailResponse = Dalrador.mGson.fromJson(response, AlbumContentDetailResponse::class.java)
                mDataset.add(contentDetailResponse.current)
                mAdapter.notifyDataSetChanged()
                updateDetailView()
                // A comment id from the intent opens the comments panel as soon as the content
                // arrives. If the album is still loading, showCommentCreateView retries.
                if (mCommentId != -1) showCommentCreateView(false)
            }

            override fun onFailure(statusCode: Int, headers: Headers?, errorResponse: String) {
                DLog.e("Error retrieving album content:")
                DLog.e(errorResponse)
            }

            override fun onFailureCompletion() {

            }
        })


    }

    /**
     * Updates the description, analytics, and other views below the single photo view
     */
    private fun updateDetailView() {
        // Blank placeholders go through the same path, so an unloaded page shows empty or zero
        // values.
        val albumContent = mDataset[mCurrentPage - 1]
        if (albumContent != null) {
            // Description text
            if (albumContent.description != null && albumContent.description!!.length != 0) {
                mDescriptionText.text = albumContent.description
                mDescriptionText.visibility = View.VISIBLE
            } else {
                mDescriptionText.visibility = View.GONE
            }

            // Uploaded date text
            val timeAgo = DateUtils.formatDateTime(this, albumContent.created * 1000,
                DateUtils.FORMAT_SHOW_DATE or DateUtils.FORMAT_SHOW_TIME or DateUtils.FORMAT_ABBREV_MONTH)
            // created is multiplied by 1000 because DateUtils takes milliseconds. For example,
            // 1,700,000,000 seconds becomes 1,700,000,000,000 ms.
            mUploadedDateText.text = String.format(resources.getString(R.string.albums__album_content__uploaded_date_format), timeAgo)

            // Likes text
            updateLikesCountText(albumContent)

            // Comments text
            updateCommentCountText(albumContent)

            // Shares text
            updateSharesCountText(albumContent)

            // Edit button visibility
            if (PermissionUtils.canEditAlbumContentDescription(albumContent, albumContent.album)) {
                // The edit button is shown only when PermissionUtils allows editing this content's
                // description.
                mEditButton.visibility = View.VISIBLE
            } else {
                mEditButton.visibility = View.GONE
            }
        }
    }

    /**
     * Opens the comments panel for the current page. The panel needs mAlbum, so while it is null
     * the call reschedules itself.
     */
    private fun showCommentCreateView(requestFocus: Boolean) {
        if (mAlbum != null) {
            mOpenCommentCreateRetryCount = 0 // Reset the retry count for if we need to try again
            mIsCommentViewShown = true
            val allowedToCommentByGroup: Boolean = PermissionUtils.canCreateComment()

            if (allowedToCommentByGroup) {
                // The comment input is hidden when commenting is not allowed, but the comment list
                // still opens.
                mCommentCreateView.visibility = View.VISIBLE
            } else {
                mCommentCreateView.visibility = View.GONE
            }

            val metrics = DisplayMetrics()
            val windowManager = getSystemService(Context.WINDOW_SERVICE) as WindowManager?
            if (null != windowManager) {
                val display = windowManager.defaultDisplay
                if (null != display) {
                    display.getMetrics(metrics)
                }
            }
            // Stays 0 if no window manager or display was available, in which case the panel
            // appears without sliding.
            val windowHeight = metrics.heightPixels

            // Slides the panel up from one screen height below its place to its resting position
            // over 250 ms.
            val animator = ObjectAnimator.ofFloat(mCommentsView, View.TRANSLATION_Y, windowHeight.toFloat(), 0f)
            animator.duration = 250
            animator.start()
            mCommentsView.visibility = View.VISIBLE

            // The panel receives the current page's content along with the group and community
            // flags it needs for its own requests.
            mCommentsView.onViewOpened(mAlbum, mDataset[mCurrentPage - 1], mGroupId, mIsCommunity)

            // Possible action on the action bar the request focus
            if (requestFocus) {
                mCommentCreateView.handleRequestFocus()
            }
        } else {
            // With MAX_COMMENTS_REFRESH = 10, the counter runs from 1 to 10 and each step
            // schedules another try 200 ms later. That gives up to 10 retries, about two seconds,
            // before it gives up silently.
            mOpenCommentCreateRetryCount++

            // If our retry count hasn't maxed out, schedule another attempt in 200ms
            if (mOpenCommentCreateRetryCount <= MAX_COMMENTS_REFRESH) {
                val handler = Handler()
                handler.postDelayed({ showCommentCreateView(requestFocus) }, 200)
            }

        }
    }

    /**
     * Reverses the opening slide. The comment input is hidden at once, while the list stays
     * visible until the animation ends.
     */
    private fun hideCommentCreateView() {
        mIsCommentViewShown = false
        mCommentCreateView.visibility = View.GONE

        val metrics = DisplayMetrics()
        val windowManager = getSystemService(Context.WINDOW_SERVICE) as WindowManager?
        if (null != windowManager) {
            val display = windowManager.defaultDisplay
            if (null != display) {
                display.getMetrics(metrics)
            }
        }
        val windowHeight = metrics.heightPixels

        val animator = ObjectAnimator.ofFloat<View>(mCommentsView, View.TRANSLATION_Y, 0f, windowHeight.toFloat())
        animator.duration = 250
        animator.addListener(object: Animator.AnimatorListener{
            override fun onAnimationRepeat(animator: Animator) { }

            override fun onAnimationEnd(animator: Animator) {
                // Only a completed animation hides the view; the cancel callback does nothing.
                mCommentsView.visibility = View.GONE
            }

            override fun onAnimationCancel(animator: Animator) { }

            override fun onAnimationStart(animator: Animator) { }
        })
        animator.start()

        // Dismiss the keyboard
        val inputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Uses the input view's window token to dismiss any keyboard that the comment input
        // opened.
        inputMethodManager.hideSoftInputFromWindow(mCommentCreateView.windowToken, 0)
    }

    override fun onDestroy() {
        super.onDestroy()

        // Unregister the comment updated broadcast receiver
        if (mCommentUpdatedReceiver != null) {
            // Each receiver was registered in onCreate; the null checks cover receivers that were
            // never assigned.
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mCommentUpdatedReceiver!!)
        }

        if (mCommentDeletedReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mCommentDeletedReceiver!!)
        }

        if (mAlbumContentDeletedReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mAlbumContentDeletedReceiver!!)
        }
    }
    
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        
        // Only results from the description editor with RESULT_OK and a data extra are handled.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_EDIT_DESCRIPTION) {
            if (data != null) {
                if (data.hasExtra("data")) {
                    Toast.makeText(this, R.string.album_content_updated_description, Toast.LENGTH_SHORT).show()
                    val newDescription = data.getStringExtra("data")

                    // An empty or null description hides the text, matching updateDetailView.
                    if (newDescription != null && newDescription.length > 0) {
                        mDescriptionText.text = newDescription
                        mDescriptionText.visibility = View.VISIBLE
                    } else {
                        mDescriptionText.visibility = View.GONE
                    }

                    val currentAlbumContent = mDataset[mCurrentPage - 1]
                    if (currentAlbumContent != null) {
                        // The value is written into the in-memory item so that updateDetailView
                        // keeps the edit after a page change; an empty description is stored as
                        // well.
                        currentAlbumContent.description = newDescription
                    }
                }

            }
        }
        
    }

    /**
     * The decrement is applied to the item on the current page, so the deleted comment is taken to
     * belong to the content being viewed.
     */
    fun handleCommentDeleted(commentId: Int) {
        mCommentsView.handleCommentDeleted(commentId)
        val albumContent = mDataset[mCurrentPage - 1]!!
        if (albumContent.comments != null) {
            albumContent.comments!!.count = albumContent.comments!!.count - 1
            updateCommentCountText(albumContent)
        }
    }

    /**
     * Forwards to the comments view, which shows or hides a loading state on the given comment.
     */
    fun setCommentLoader(commentId: Int, isLoading: Boolean) {
        mCommentsView.showLoadingOnComment(commentId, isLoading)
    }

    /**
     * Implemented in initViews for the comment create view.
     */
    interface AlbumContentDetailCommentCreatedListener {
        fun onAlbumContentCommentCreated(albumContent: AlbumContent?, comment: ContentComment?)
    }

    /**
     * Implemented in initViews; its close event hides the comments panel.
     */
    interface AlbumContentCommentViewCallbacks {
        fun onCloseEvent()
    }

    /**
     * Updates the likes text with a new count from the respective AlbumContent
     */
    private fun updateLikesCountText(albumContent: AlbumContent?) {
        // Hidden first, so that a missing count or a count of 0 leaves the label hidden. A count
        // of 1 picks the singular plural form.
        mStatsViewLikesText.visibility = View.GONE
        if (albumContent != null) {
            val likes = albumContent.likes
            if (likes != null) {
                if (likes.count!! > 0) {
                    mStatsViewLikesText.text = resources.getQuantityString(R.plurals.post_like_count, likes.count!!, likes.count!!)
                    mStatsViewLikesText.visibility = View.VISIBLE
                }
            }
        }
    }

    /**
     * Updates the comments text with a new count from the respective AlbumContent
     */
    private fun updateCommentCountText(albumContent: AlbumContent?) {
        // Same hide-then-show rule as the likes text; called after comment creation and deletion
        // too.
        mStatsViewCommentsText.visibility = View.GONE
        if (albumContent != null) {
            val comments = albumContent.comments
            if (comments != null && comments.count > 0) {
                mStatsViewCommentsText.text = resources.getQuantityString(R.plurals.post_comment_count, comments.count, comments.count)
                mStatsViewCommentsText.visibility = View.VISIBLE
            }
        }
    }

  /**
     * Updates the shares text with a new count from the respective AlbumContent
     */
    private fun updateSharesCountText(albumContent: AlbumContent?) {
        // Same hide-then-show rule; a count of 0 or missing shares leaves it hidden.
        mStatsViewSharesText.visibility = View.GONE
        if (albumContent != null) {
            val shares = albumContent.shares
            if (shares != null) {
                if (shares.count!! > 0) {
                    mStatsViewSharesText.text = resources.getQuantityString(R.plurals.post_share_count, shares.count!!, shares.count!!)
                    mStatsViewSharesText.visibility = View.VISIBLE
                }
            }
        }
    }

    /**
     * Helper function for updating the action bar views. For use when the view pager's page is changed.
     */
    private fun updateActionBarViews() {
        // Pushes the current page's content, which may still be a blank placeholder, to the action
        // bar and comment input.
        if (mDataset.size >= mCurrentPage - 1) {
            updateViewsWithAlbumContent(mDataset[mCurrentPage - 1])
        }
    }
    
    /**
     * Linear scan that returns the first non-null entry with a matching id, or null.
     */
    private fun findAlbumContentById(id: Int): AlbumContent? {
        var i = 0
        val arraySize = mDataset.size

        while (i < arraySize) {
            val obj = mDataset[i]
            if (obj != null && obj.id == id) return obj
            i++
        }

        return null
    }

    /**
     * Returns the slot index of the entry whose id matches, or -1 when the content is null or not
     * in the list.
     */
    private fun getAlbumContentPage(albumContent: AlbumContent?): Int {
        if (albumContent != null) {
            var i = 0
            val arraySize = mDataset.size

            while (i < arraySize) {
                val obj = mDataset[i]
                if (obj != null && obj.id == albumContent.id) return i
                i++
            }
        }

        return -1
    }

    /**
     * Removing an entry shifts every later page down one slot. The activity closes when the last
     * item is gone.
     */
    fun handleAlbumContentDeleted(deletedAlbumContentId: Int) {
        val foundAlbumContent = findAlbumContentById(deletedAlbumContentId)
        if (foundAlbumContent != null) {
            mDataset.remove(foundAlbumContent)
            mAdapter.notifyDataSetChanged()

            if (mDataset.size == 0) {
                finish()
            }
        }
    }

    /**
     * Sets the options-in-progress flag on the matching item and refreshes the action bar, the
     * comment input and the pager.
     */
    fun showLoadingOnAlbumContent(albumContentId: Int, show: Boolean) {
        val albumContent = findAlbumContentById(albumContentId)
        if (albumContent != null) {
            val index = mDataset.indexOf(albumContent)
            albumContent.isPerformingContentOptionsAction = show

            mDataset[index] = albumContent
            updateViewsWithAlbumContent(albumContent)
            mAdapter.notifyDataSetChanged()
        }
    }

    /**
     * Back closes an open comments panel first; only a second press leaves the activity.
     */
    override fun onBackPressed() {
        if (mIsCommentViewShown) {
            hideCommentCreateView()
        } else {
            super.onBackPressed()
        }
    }

    /**
     * Implemented in initViews and passed to the action bar, which reports content updates and
     * requests to open comments.
     */
    interface AlbumContentDetailListener {
        fun onAlbumContentUpdated(albumContent: AlbumContent)

        fun showCommentsView(requestFocus: Boolean)
    }

    companion object {

        /**
         * Upper bound on the 200 ms retries in showCommentCreateView.
         */
        private val MAX_COMMENTS_REFRESH = 10
        /**
         * Request code for the description editor, checked in onActivityResult.
         */
        const val REQUEST_CODE_EDIT_DESCRIPTION: Int = 1

        /**
         * Builds an intent to pass in the album and the page to scroll to from the intent's extras
         
         * @param context The application's context
         
         * @param album The album to display
         
         * @param page The current page to scroll to
         
         * @return Intent The intent set to load the AlbumContentDetailActivity
         */
        fun newIntent(context: Context, album: Album?, page: Int): Intent {
            // Paged mode driven by the album JSON, whose total gives the page count.
            val intent = Intent(context, AlbumContentDetailActivity::class.java)
            intent.putExtra("parent_data", Dalrador.mGson.toJson(album, Album::class.java))
            intent.putExtra("album_page", page)
            return intent
        }

        /**
         * Builds an intent to load an Album Content Detail Activity via an ID
         
         * @param context The application's context
         
         * @param albumId The ID of the album to load into the detail view
         
         * @param currentPage The current page to scroll to
         
         * @param totalPages The number of total pages to initialize as counters
         
         * @return Intent The intent set to load the AlbumContentDetailActivity
         */
        fun newIntent(context: Context, albumId: Int, postId: Int, currentPage: Int, totalPages: Int, groupId: Int, isCommunity: Boolean): Intent {
            // Paged mode from ids; post_id is added to each page request unless postId is -1.
            val intent = Intent(context, AlbumContentDetailActivity::class.java)
            intent.putExtra("parent_id", albumId)
            intent.putExtra("album_post_id", postId)
            intent.putExtra("album_page", currentPage)
            intent.putExtra("album_content_total", totalPages)
            intent.putExtra("group_id", groupId)
            intent.putExtra("is_community", isCommunity)
            return intent
        }

        /**
         * New intent for if we have the album ID but not the post
         */
        fun newIntent(context: Context, albumId: Int, currentPage: Int, totalPages: Int, isCommunity: Boolean, groupId: Int): Intent {
            // Note the argument order differs from the previous overload: isCommunity comes before
            // groupId here.
            val intent = Intent(context, AlbumContentDetailActivity::class.java)
            intent.putExtra("parent_id", albumId)
            intent.putExtra("album_page", currentPage)
            intent.putExtra("album_content_total", totalPages)
            intent.putExtra("group_id", groupId)
            intent.putExtra("is_community", isCommunity)
            return intent
        }

        /**
         * Builds an intent to load a single album content
         */
        fun newIntent(context: Context, contentId: Int, albumId: Int, groupId: Int, isCommunity: Boolean): Intent {
            // No page count is set, so the activity fetches just this one item.
            val intent = Intent(context, AlbumContentDetailActivity::class.java)
            intent.putExtra("id", contentId)
            intent.putExtra("parent_id", albumId)
            intent.putExtra("group_id", groupId)
            intent.putExtra("is_community", isCommunity)
            return intent
        }

        /**
         * Builds an intent to load an Album Content Detail Activity via an ID and open the view of that content's comments
         
         * @param context The application's context
         
         * @param albumId The ID of the album to load into the detail view
         
         * @param contentId The ID of the album content to load into the detail view
         
         * @param commentId The ID of the comment to load if it exists
         
         * @return Intent The intent set to load the AlbumContentDetailActivity
         */
        fun newIntent(context: Context, contentId: Int, albumId: Int, groupId: Int, commentId: Int, isCommunity: Boolean): Intent {
            // Same as the single-item intent plus child_id, which tells the activity to open the
            // comments panel on that comment once the item loads.
            val intent = Intent(context, AlbumContentDetailActivity::class.java)
            intent.putExtra("id", contentId)
            intent.putExtra("parent_id", albumId)
            intent.putExtra("child_id", commentId)
            intent.putExtra("group_id", groupId)
            intent.putExtra("is_community", isCommunity)
            return intent
        }
    }
}
