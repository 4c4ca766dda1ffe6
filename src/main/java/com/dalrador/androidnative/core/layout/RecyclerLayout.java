package com.dalrador.androidnative.core.layout;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.R;
import com.dalrador.androidnative.core.interfaces.NoContentActionButtonListener;
import com.dalrador.androidnative.core.interfaces.RecyclerLayoutListener;
import com.dalrador.androidnative.core.util.PreCachingLayoutManager;
import com.dalrador.androidnative.core.views.NoContentView;
import com.dalrador.androidnative.core.views.OverlayLoader;
import com.github.clans.fab.FloatingActionButton;

/**
 * This class represents an empty screen layout. It provides a RecyclerView and several helper
 * methods.
 */
public class RecyclerLayout extends FrameLayout {

	private final int RECYCLER_CACHE_SIZE = 10;

	/**
	 * How many items will be loaded at a time
	 */
	private final int LOAD_LIMIT = 10;

	/**
	 * At what offset to detect we should fetch the next page
	 */
	private final int PAGINATION_BUFFER = 8;

	private OverlayLoader mOverlayLoader;

	private PreCachingLayoutManager mRecyclerViewManager;

	/**
	 * Once we've reached the bottom of a list, it's impractical to attempt to pull the next page
	 */
	private boolean mPaginationEnded = false;

	/**
	 * Whether or not a fetch request is currently in progress
	 */
	private boolean mLoadingData = false;

	private RecyclerView mRecyclerView;
	private SwipeRefreshLayout mSwipeRefreshLayout;

	/**
	 * Since this class is very likely lower down on the view tree,
	 * this flag allows the consumer to prevent paging calls when in action
	 * This needs to be called explicitly whenever the recycler could best benefit
	 */
	private boolean mShouldMonitorScrollEvents = true;

	/**
	 * Margins applied to the RecyclerView, -1 when not set
	 */
	private float mRecyclerPaddingLeft,
			mRecyclerPaddingRight,
			mRecyclerPaddingTop,
			mRecyclerPaddingBottom;

	/**
	 * Whether or not the loader should have a dark underlay
	 */
	private boolean mRecyclerUseDarkOverlayLoader = false;

	/**
	 * This holds the text for the title in the case of no results
	 */
	private String mNoContentTitle;

	/**
	 * This holds the text for the bodyText in the case of no results
	 */
	private String mNoContentMessage;

	/**
	 * This holds the text for the button text in the case of no results
	 */
	private String mNoContentButtonText;

	/**
	 * The color for the no content view background
	 */
	private int mNoContentBackgroundColor;

	/**
	 * The resource for the no content view image, -1 when not set
	 */
	private int mNoContentImageResource = -1;

	/**
	 * The color for the image tint in the case of no results
	 */
	private int mNoContentImageTintResource = -1;

	/**
	 *	The color for the body text in the case of no results
     */
	private int mNoContentMessageTextColor = -1;

	private NoContentActionButtonListener mNoContentActionButtonListener;

	private RecyclerLayoutListener mListener;

	/**
	 * For use in tab fragment screens only
	 * Should we set the no content height to fill parent or not
	 *
	 * Note: This flag is automatically set to false if mTabFragmentMode is set to true
	 */
	private boolean mShouldNoContentFillViewport = true;

	/**
	 * Used for tab fragment adjustment mode for no content to scroll / avoid overlap of the
	 * header in the middle host activity
	 * If set to true, this flag overrides mShouldNoContentFillViewport in ALL cases
	 */
	private boolean mTabFragmentMode;

	private NoContentView mNoContentView;

	public RecyclerLayout(Context context) {
		super(context);
		initView();
	}

	public RecyclerLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initAttrs(attrs);
	}

	public RecyclerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initAttrs(attrs);
	}

	public RecyclerLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		initAttrs(attrs);
	}

	/**
	 * Extracts properties from XML attributes and initializes the view.
	 *
	 * @param attrs
	 */
	@SuppressWarnings("all")
	private void initAttrs(AttributeSet attrs) {
		TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable
				.RecyclerLayout);

		// The layout is still inflated when no attributes can be read, so the child views always
		// exist after construction.
		if (a == null) {
			initView();
			return;
		}

		try {
			// The float is truncated to whole dp before scaling by density, so 8.7 becomes 8 dp.
			// The unset value -1 is scaled as well, giving -1 * density, which no longer equals -1
			// unless density is 1.
			mRecyclerPaddingLeft = (int) a.getFloat(R.styleable.RecyclerLayout_recyclerViewLeft, -1);
			mRecyclerPaddingLeft = mRecyclerPaddingLeft * Dalrador.mDensity;

			mRecyclerPaddingRight = (int) a.getFloat(R.styleable.RecyclerLayout_recyclerViewRight, -1);
			mRecyclerPaddingRight = mRecyclerPaddingRight * Dalrador.mDensity;

			mRecyclerPaddingTop = (int) a.getFloat(R.styleable.RecyclerLayout_recyclerViewTop, -1);
			mRecyclerPaddingTop = mRecyclerPaddingTop * Dalrador.mDensity;

			mRecyclerPaddingBottom = (int) a.getFloat(R.styleable.RecyclerLayout_recyclerViewBottom, -1);
			mRecyclerPaddingBottom = mRecyclerPaddingBottom * Dalrador.mDensity;

			mNoContentTitle = a.getString(R.styleable.RecyclerLayout_recyclerNoContentTitle);

			mNoContentMessage = a.getString(R.styleable.RecyclerLayout_recyclerNoContentMessage);

			mNoContentButtonText = a.getString(R.styleable.RecyclerLayout_recyclerNoContentButtonText);

			mNoContentImageResource = a.getResourceId(R.styleable.RecyclerLayout_recyclerNoContentImage, -1);

			mNoContentImageTintResource = a.getResourceId(R.styleable.RecyclerLayout_recyclerNoContentImageTint, -1);

			mRecyclerUseDarkOverlayLoader = a.getBoolean(R.styleable.RecyclerLayout_recyclerUseDarkOverlayLoader, false);

			mShouldNoContentFillViewport = a.getBoolean(R.styleable.RecyclerLayout_recyclerNoContentFillViewport, true);

			// The fallback -1 is the same int as opaque white (0xFFFFFFFF). An explicit white
			// background therefore reads as unset and is never applied in initView.
			mNoContentBackgroundColor = a.getColor(R.styleable.RecyclerLayout_recyclerBackgroundColor, -1);

			// This is stored as a resource id, not a resolved color. setMessageTextColor receives
			// the id as given.
			mNoContentMessageTextColor = a.getResourceId(R.styleable.RecyclerLayout_recyclerNoContentMessageTextColor, -1);

		} finally {
			// The TypedArray must be recycled even if a read throws. The try block only wraps the
			// reads, so initView still runs after it.
			a.recycle();
		}

		initView();
	}

	/**
	 * Initiates the view
	 */
	private void initView() {
		View.inflate(getContext(), R.layout.recycler_layout, this);

		mOverlayLoader = (OverlayLoader) findViewById(R.id.recycler_layout_overlay_loader);

		// This reads mRecyclerUseDarkOverlayLoader, so initAttrs has to fill the fields before
		// initView is called. The same ordering applies to every check below that reads a field
		// set from attributes.
		if (mRecyclerUseDarkOverlayLoader) {
			mOverlayLoader.setOverlayBackgroundColor(getResources().getColor(R.color.black));
		}

		mRecyclerView = (RecyclerView) findViewById(R.id.recycler_layout_recycler_view);
		mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.recycler_layout_recycler_view_pull_refresh);
		mNoContentView = (NoContentView) findViewById(R.id.recycler_layout_no_content_view);

		if (mNoContentBackgroundColor != -1) {
			mNoContentView.setBackgroundColor(mNoContentBackgroundColor);
		}

		if (mNoContentMessageTextColor != -1) {
			mNoContentView.setMessageTextColor(mNoContentMessageTextColor);
		}

		// Set our no results view attributes
		Drawable noContentDrawable = null;
		if (mNoContentImageResource != -1) {
			noContentDrawable = getResources().getDrawable(mNoContentImageResource);
		}

		// setData runs here and then again inside updateNoContentView, so the drawable is loaded
		// twice during init.
		mNoContentView.setData(
				mNoContentTitle,
				mNoContentMessage,
				mNoContentButtonText,
				noContentDrawable);

		updateNoContentView();

		// The listener is registered once and forwards to whatever listener is current when the
		// button is clicked. Because of that, setNoContentActionButtonListener can be called at
		// any time, before or after inflation.
		mNoContentView.setListener(new NoContentActionButtonListener() {
			@Override
			public void onButtonClicked() {
				if (mNoContentActionButtonListener != null) {
					mNoContentActionButtonListener.onButtonClicked();
				}
			}
		});

		if (mNoContentImageTintResource != -1) {
			mNoContentView.setImageTint(mNoContentImageTintResource);
		}

		applyRecyclerViewAttrs();
		// This runs during construction, when mTabFragmentMode is still false. Calling
		// setTabFragmentMode later applies the mode again.
		applyTabFragmentModeProperties();

		mRecyclerViewManager = new PreCachingLayoutManager(getContext());
		mRecyclerViewManager.setOrientation(RecyclerView.VERTICAL);

		DisplayMetrics dm = new DisplayMetrics();
		WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);

		if (wm != null) {
			wm.getDefaultDisplay().getMetrics(dm);
			// Asks the layout manager to lay out two screen heights beyond the viewport, so rows
			// are bound before they scroll into view. Without a WindowManager the default layout
			// space is kept.
			mRecyclerViewManager.setExtraLayoutSpace(2 * dm.heightPixels);
		}

		mRecyclerView.setLayoutManager(mRecyclerViewManager);
		// Fixed size means adapter changes are assumed not to resize the RecyclerView itself.
		mRecyclerView.setHasFixedSize(true);
		mRecyclerView.setItemViewCacheSize(RECYCLER_CACHE_SIZE);

		registerEventListeners();
		finishViewInit();
	}

	/**
	 * Sets up event listeners for the RecyclerView
	 */
	private void registerEventListeners() {
		mRecyclerView.addOnScrollListener(
				new RecyclerView.OnScrollListener() {
					@Override
					public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
						if (!mShouldMonitorScrollEvents) {
							// Once the flag is false the listener removes itself for good. Setting
							// the flag back to true does not add it back, so paging stays off for
							// the life of this view.
							mRecyclerView.removeOnScrollListener(this);

						} else {
							if (mListener != null) {
								int visibleItemCount = mRecyclerViewManager.getChildCount();
								// Subtracting PAGINATION_BUFFER asks for the next page early.
								// Example: with 30 items the threshold is 22, so 5 visible rows
								// starting at position 17 (17 + 5 = 22) trigger onNextPage before
								// the true end is reached.
								int totalItemCount = mRecyclerViewManager.getItemCount() - PAGINATION_BUFFER;
								int pastVisiblesItems = mRecyclerViewManager.findFirstVisibleItemPosition();

								// onNextPage fires on every scroll callback that passes these
								// tests. The consumer must call setLoadingData(true) before the
								// next callback arrives, or several page requests go out for the
								// same page.
								if (!mLoadingData && !mPaginationEnded) {
									if ((visibleItemCount + pastVisiblesItems) >= totalItemCount) {
										// findFirstVisibleItemPosition returns -1
										// (RecyclerView.NO_POSITION) when nothing is laid out.
										// With fewer than PAGINATION_BUFFER items the threshold is
										// negative and the sum test passes even on an empty list,
										// so this check is the only thing stopping a page request
										// then.
										if (pastVisiblesItems >= 0) {
											mListener.onNextPage();
										}
									}
								}
							}
						}
					}
				}
		);

		mSwipeRefreshLayout.setOnRefreshListener(
				new SwipeRefreshLayout.OnRefreshListener() {
					@Override
					public void onRefresh() {
						if (mListener != null) {
							mListener.refresh();
						}
					}
				}
		);
	}

	/**
	 * Returns TRUE if we've reached the end of the paged list
	 * Otherwise, returns FALSE
	 * @return
	 */
	public boolean getPaginationEnded() {
		return mPaginationEnded;
	}

	/**
	 * Sets whether or not we should continue to page. This updates the internal detection flag
	 * @param paginationEnded
	 */
	public void setPaginationEnded(boolean paginationEnded) {
		mPaginationEnded = paginationEnded;
	}

	/**
	 * Does the last bit of work after layout has been inflated and provided by pull-down
	 */
	private void finishViewInit() {
		// Colors of the "pull to refresh" spinner
		mSwipeRefreshLayout.setColorSchemeResources(
				R.color.primary_500,
				R.color.primary_700,
				R.color.primary_300);
	}

	/**
	 * Applies XML attributes to the internal RecyclerView
	 */
	private void applyRecyclerViewAttrs() {
		try {
			// These new params replace the ones set by the inflated layout, so the height becomes
			// WRAP_CONTENT no matter what the XML declared.
			LayoutParams layoutParams = new LayoutParams(
					LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT);

			// This compares against -1 after the density scaling in initAttrs. The constructor
			// without attributes leaves the fields at 0, so all margins are 0 in that case.
			if (mRecyclerPaddingLeft != -1) {
				layoutParams.leftMargin = (int) mRecyclerPaddingLeft;
			}

			if (mRecyclerPaddingRight != -1) {
				layoutParams.rightMargin = (int) mRecyclerPaddingRight;
			}

			if (mRecyclerPaddingTop != -1) {
				layoutParams.topMargin = (int) mRecyclerPaddingTop;
			}

			if (mRecyclerPaddingBottom != -1) {
				layoutParams.bottomMargin = (int) mRecyclerPaddingBottom;
			}

			mRecyclerView.setLayoutParams(layoutParams);

		} catch (ClassCastException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Applies required properties for use in tab host fragment screens
	 */
	private void applyTabFragmentModeProperties() {
		if (mNoContentView != null) {
			// Override fill viewport property if tab mode
			if (mTabFragmentMode) {
				// Tab mode clears the fill flag permanently. Turning tab mode off later does not
				// restore the value that came from XML.
				mShouldNoContentFillViewport = false;
			}

			if (mShouldNoContentFillViewport) {
				// The cast assumes the no-content view's parent is a FrameLayout.
				FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams)
						mNoContentView.getLayoutParams();
				lp.height = FrameLayout.LayoutParams.MATCH_PARENT;
				mNoContentView.setLayoutParams(lp);

			} else {
				FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams)
						mNoContentView.getLayoutParams();
				lp.height = FrameLayout.LayoutParams.WRAP_CONTENT;
				mNoContentView.setLayoutParams(lp);
			}

			mNoContentView.setShouldFillViewport(mShouldNoContentFillViewport);
		}
	}

	/**
	 * Shows the loading overlay
	 */
	public void showLoader() {
		mOverlayLoader.show();
	}

	/**
	 * Hides the loading overlay
	 */
	public void hideLoader() {
		mOverlayLoader.hide();
	}

	/**
	 * Returns TRUE if we're currently fetching more data
	 * Otherwise, returns FALSE
	 * @return
	 */
	public boolean isLoadingData() {
		return mLoadingData;
	}

	/**
	 * Sets the loading state of the view. This prevents multiple fetches from occurring
	 *
	 * @param loadingData
	 */
	public void setLoadingData(boolean loadingData) {
		mLoadingData = loadingData;

		// Only clearing the loading state stops the pull-to-refresh spinner. Setting it to true
		// does not start the spinner.
		if (!loadingData) {
			mSwipeRefreshLayout.setRefreshing(false);
		}
	}

	/**
	 * Exposes the internal RecyclerView for this class
	 *
	 * @return
	 */
	public RecyclerView getRecyclerView() {
		return mRecyclerView;
	}

	/**
	 * Returns the internal LayoutManager instance
	 *
	 * @return
	 */
	public LinearLayoutManager getRecyclerViewManager() {
		return mRecyclerViewManager;
	}

	/**
	 * Returns the SwipeRefreshLayout for this instance
	 *
	 * @return
	 */
	public SwipeRefreshLayout getSwipeRefreshLayout() {
		return mSwipeRefreshLayout;
	}

	/**
	 * Sets an event listener for this view
	 *
	 * @param listener
	 */
	public void setListener(RecyclerLayoutListener listener) {
		mListener = listener;
	}

	/**
	 * Determines whether or not to react to onScrolled events. If this flag is false, the underlying
	 * scroll listener is REMOVED
	 *
	 * @param shouldMonitorScrollEvents
	 */
	public void setShouldMonitorScrollEvents(boolean shouldMonitorScrollEvents) {
		mShouldMonitorScrollEvents = shouldMonitorScrollEvents;
	}

	/**
	 * Shows the no results view
	 */
	public void showNoContentView() {
		mNoContentView.setVisibility(View.VISIBLE);
	}

	/**
	 * Hides the no results view
	 */
	public void hideNoContentView() {
		mNoContentView.setVisibility(View.GONE);
	}

	/**
	 * Sets the string for the no results view title text
	 *
	 * @param titleText
	 */
	public void setNoContentTitleText(String titleText) {
		mNoContentTitle = titleText;
		updateNoContentView();
	}

	/**
	 * Sets the string for the no results view body text
	 *
	 * @param bodyText
	 */
	public void setNoContentMessageText(String bodyText) {
		mNoContentMessage = bodyText;
		updateNoContentView();
	}

	/**
	 * Sets the string for the no results view button text
	 *
	 * @param buttonText
	 */
	public void setNoContentButtonText(String buttonText) {
		mNoContentButtonText = buttonText;
		updateNoContentView();
	}

	/**
	 * Updates the no results layout with the currently stored attributes
	 */
	public void updateNoContentView() {
		// Set our no results view attributes
		Drawable noContentDrawable = null;
		if (mNoContentImageResource != -1) {
			noContentDrawable = getResources().getDrawable(mNoContentImageResource);
		}

		mNoContentView.setData(
				mNoContentTitle,
				mNoContentMessage,
				mNoContentButtonText,
				noContentDrawable);
	}

	/**
	 * Returns the no results view
	 *
	 * @return
     */
	public NoContentView getNoContentView() {
		return mNoContentView;
	}

	/**
	 * Hides the button in no-results view
	 */
	public void hideNoContentViewActionButton() {
		mNoContentView.hideActionButton();
	}

	/**
	 * Shows the button in no-results view
	 */
	public void showNoContentViewActionButton() {
		mNoContentView.showActionButton();
	}

	/**
	 * Sets the no-results view action button listener
	 */
	public void setNoContentActionButtonListener(NoContentActionButtonListener noContentActionButtonListener) {
		mNoContentActionButtonListener = noContentActionButtonListener;
	}

	/**
	 * Shared by every listener added through coordinateScrollingWithFab. Calling it for several
	 * FABs makes all of them update this same value.
	 */
	private int mPreviousVisibleItem = 0;

	/**
	 * Causes the passed in FAB to hide when scrolling down and show when scrolling up used with a RecyclerView
	 *
	 * @param fab
	 */
	public void coordinateScrollingWithFab(final FloatingActionButton fab) {
		// The check looks at the layout manager when this method is called, not at scroll time. If
		// setLayoutManager is later given a different type, the cast inside onScrolled can fail.
		if (mRecyclerView != null
				&& mRecyclerView.getLayoutManager() instanceof LinearLayoutManager) {
			mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
				@Override
				public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
					LinearLayoutManager llm = ((LinearLayoutManager) mRecyclerView.getLayoutManager());
					int visibleItem = llm.findFirstVisibleItemPosition();

					// The direction is judged from the first visible position, not from dy.
					// Scrolling within a single row neither shows nor hides the FAB.
					if (visibleItem > mPreviousVisibleItem) {
						fab.hide(true);

					} else if (visibleItem < mPreviousVisibleItem) {
						fab.show(true);
					}

					// NO_POSITION (-1) is not stored, so an empty layout pass does not count as
					// scrolling up on the next event.
					if (visibleItem >= 0) {
						mPreviousVisibleItem = visibleItem;
					}
				}
			});
		}
	}

	/**
	 * Allows consumer to set scroll mode for this view. In tab mode, we disable the fill viewport of
	 * our no content view
	 *
	 * @param tabFragmentMode
	 */
	public void setTabFragmentMode(boolean tabFragmentMode) {
		mTabFragmentMode = tabFragmentMode;

		applyTabFragmentModeProperties();
	}
}
