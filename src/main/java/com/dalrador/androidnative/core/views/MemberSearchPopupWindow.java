/*
 * Shows a dropdown of members next to the text cursor of an EditText so that one can be picked as
 * a mention. renderMentions builds one MentionSelectView row for each member except the current
 * one. showPopupAtLocation then places the PopupWindow below or above the cursor, using the
 * cursor's line metrics and the visible window height that a global layout listener keeps current.
 * Picking a row reports the member to the listener and fades the popup out through
 * closePopupWindow. The context must be an Activity. setAnchorView and setEditText must both be
 * set before rendering, since placement reads the cursor layout from the anchor and the window
 * position from the edit text.
 */
package com.dalrador.androidnative.core.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.text.Layout;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.R;
import com.dalrador.androidnative.core.interfaces.MemberSearchSelectedListener;
import com.dalrador.androidnative.core.interfaces.MentionSelectListener;
import com.dalrador.androidnative.core.models.Membership;
import com.dalrador.androidnative.core.models.responses.DirectoryResponse;

public class MemberSearchPopupWindow extends FrameLayout {

    private MentionsPopupContentView mPopupContentView;
    private LinearLayout mContentView;
    private View mAnchorView;
    private PopupWindow mPopupWindow;
    private Window mRootWindow;
    private View mRootView;
    /**
     * Bottom of the visible display frame, refreshed on each global layout; it stays 0 until the
     * first layout pass.
     */
    private int mCurrentWindowHeight;
    private EditText mEditText;
    /**
     * Lets a fade-out started by closePopupWindow skip the dismiss if the popup was shown again
     * before the fade ended.
     */
    private boolean mPopupWindowOpened = false;
    private MemberSearchSelectedListener mListener;

    public MemberSearchPopupWindow(Context context) {
        super(context);
        initView();
    }

    public MemberSearchPopupWindow(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public MemberSearchPopupWindow(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @SuppressWarnings("deprecation")
    private void initView() {
        // Casting to Activity throws if the view is created with any other kind of context.
        mRootWindow  = ((Activity) getContext()).getWindow();
        mRootView = mRootWindow.getDecorView().findViewById(android.R.id.content);
        // Fires on every layout of the content view, for example when the soft keyboard resizes
        // the window, so the stored height follows the area that is actually visible.
        mRootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                mRootWindow.getDecorView().getWindowVisibleDisplayFrame(r);
                mCurrentWindowHeight = r.bottom;
                // Caps the list 400 px above the visible bottom; a bottom of 1800 gives a 1400
                // cap. showPopupAtLocation replaces this cap each time it shows the popup.
                mPopupContentView.setMaxHeight(mCurrentWindowHeight - 400);
            }
        });

        LayoutInflater layoutInflater = ((Activity) getContext()).getLayoutInflater();
        View view = layoutInflater.inflate(R.layout.popup_layout_mentions, null);

        mPopupContentView = view.findViewById(R.id.popup_mentions_view);
        mPopupWindow = new PopupWindow(getContext());
        mPopupWindow.setContentView(view);
        mPopupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setOutsideTouchable(true);
        // A fully transparent background, so only the inflated layout is drawn.
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
        // INPUT_METHOD_NEEDED lets the popup appear while the keyboard stays up for typing.
        mPopupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // setOverlapAnchor only exists from API 23.
            mPopupWindow.setOverlapAnchor(false);
        }

        mContentView = view.findViewById(R.id.popup_mentions_content_view);
    }

    public void setAnchorView(View view) {
        mAnchorView = view;
    }


    public void renderMentions(DirectoryResponse response) {

        // Old rows are dropped so that each response replaces the list instead of adding to it.
        mContentView.removeAllViews();
        int id = Dalrador.getMembershipId();

        if (response.data != null && response.data.length > 0) {
            for (final Membership membership : response.data) {
                // The signed-in member's own entry is left out.
                if (membership.id != id) {
                    final MentionSelectView mentionSelectView = new MentionSelectView(getContext());
                    mentionSelectView.setData(membership);
                    mentionSelectView.setListener(new MentionSelectListener() {
                        @Override
                        public void onViewSelected() {
                            // With no listener set, a tap does nothing and the popup stays open.
                            if (mListener != null) {
                                mListener.onMemberSelected(membership);
                                closePopupWindow();
                            }
                        }
                    });
                    mContentView.addView(mentionSelectView);
                }
            }
        }

        // Runs even when no rows were added, so an empty popup can still appear.
        showPopupAtLocation();
    }


    private void showPopupAtLocation() {

        // Magnitude constants.
        final double VERTICAL_LINE_OFFSET_FACTOR = 0.75;
        final double ANCHOR_MENU_PADDING_RATIO = 1.25;
        final int WINDOW_DIVISOR_FACTOR = 3;
        final int MENU_MARGIN_FACTOR = 4;

        // Convenience variables.
        EditText anchor = (EditText) mAnchorView;
        int selectionStart = anchor.getSelectionStart();
        Layout anchorTextLayout = anchor.getLayout();
        int line = anchorTextLayout.getLineForOffset(selectionStart);
        int baseline = anchorTextLayout.getLineBaseline(line);

        int lineHeight = baseline / (line + 1);  // + 1 for zero-indexing.
        int[] location = new int[2];
        mEditText.getLocationInWindow(location);
        // The cursor's baseline in window coordinates; all placement below is measured from here.
        int baseCornerVertical = location[1] + baseline;
        int baseCornerHorizontal = (int) (location[0] + anchorTextLayout.getPrimaryHorizontal(selectionStart));
        int finalYCoordinate;
        int finalXCoordinate = baseCornerHorizontal;
        int gravity = Gravity.NO_GRAVITY;

        // By default the popup sits a quarter line below the cursor's baseline.
        finalYCoordinate = lineHeight / 4 + baseCornerVertical;

        // Subtract 1.25 line heights to allow room for the anchor's line, plus a little padding.
        // If the remaining space below is less than a third of the window, the dropdown
        // opens upwards instead of being squished down to fit on screen.
        int gApparentWindowHeight = mCurrentWindowHeight - baseCornerVertical - (int) (lineHeight * ANCHOR_MENU_PADDING_RATIO);
        // Example: window bottom 1800, cursor baseline 1400, line height 60 gives 1800 - 1400 - 75
        // = 325 of space, which is below 1800 / 3 = 600, so the popup opens upward.
        boolean orientWithArrowUpward = gApparentWindowHeight < mCurrentWindowHeight / WINDOW_DIVISOR_FACTOR;

        if (orientWithArrowUpward) {
            // Limits the list to the space above the cursor minus four line heights; with the
            // numbers above that is 1400 - 240 = 1160.
            mPopupContentView.setMaxHeight(baseCornerVertical - lineHeight * MENU_MARGIN_FACTOR);

            // We have to now measure the PopupContentView, since it's not done for us.
            View popupContentView = mPopupWindow.getContentView();

            // The measured height is needed to place the popup's bottom edge above the cursor, so
            // the content is measured here by hand.
            int widthSepc = makeDropDownMeasureSpec(mPopupWindow.getWidth());
            int heightSpec = makeDropDownMeasureSpec(mPopupWindow.getHeight());
            popupContentView.measure(widthSepc, heightSpec);

            // Puts the popup's bottom edge three quarters of a line above the baseline.
            finalYCoordinate = baseCornerVertical - (int) (lineHeight * VERTICAL_LINE_OFFSET_FACTOR) - popupContentView.getMeasuredHeight();
        }
        else {
            gravity = Gravity.TOP | Gravity.START;
            // When opening downward, the list may use all the space that is left below the cursor
            // line.
            mPopupContentView.setMaxHeight(gApparentWindowHeight);
        }

        mPopupWindowOpened = true;

        // showAtLocation has no effect while the popup is already showing, so the update call that
        // follows moves an open popup to the new position.
        mPopupWindow.showAtLocation(mAnchorView, gravity, finalXCoordinate, finalYCoordinate);
        mPopupWindow.update(finalXCoordinate, finalYCoordinate, mPopupWindow.getWidth(), mPopupWindow.getHeight());

        // Gives focus back to the edit text so that typing goes on after the popup appears.
        mEditText.requestFocus();
    }

    public void setEditText(EditText editText) {
        mEditText = editText;
    }

    /**
     * Static calculation methods.
     */


    private static int getDropDownMeasureSpecMode(int measureSpec) {
        // WRAP_CONTENT becomes UNSPECIFIED so the content measures at its natural size; any other
        // value is treated as an exact size.
        if (measureSpec == ViewGroup.LayoutParams.WRAP_CONTENT) {
            return View.MeasureSpec.UNSPECIFIED;
        }
        return View.MeasureSpec.EXACTLY;
    }

    private static int makeDropDownMeasureSpec(int measureSpec) {
        return View.MeasureSpec.makeMeasureSpec(View.MeasureSpec.getSize(measureSpec),
                getDropDownMeasureSpecMode(measureSpec));
    }

    public void closePopupWindow() {

        // The flag is cleared before the fade starts, and the end callback checks it again.
        mPopupWindowOpened = false;

        mPopupWindow.getContentView()
                .animate()
                .alpha(0)
                .setDuration(150)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);

                        // If renderMentions reopened the popup during the fade, it is left
                        // showing.
                        if (!mPopupWindowOpened) {
                            mPopupWindow.dismiss();
                        }

                        // Alpha is restored whether or not the popup was dismissed, so the next
                        // show is visible.
                        mPopupWindow.getContentView().setAlpha(1.0f);

                    }
                });
    }

    public void setMemberSelectedListener(MemberSearchSelectedListener listener) {
        mListener = listener;
    }

}
