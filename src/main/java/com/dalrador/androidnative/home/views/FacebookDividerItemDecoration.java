/*
 * A RecyclerView decoration that adds space only around items whose ViewHolder is a
 * FacebookPostViewHolder. In a vertical list it adds a top gap the height of the
 * post_divider_height dimension. In a horizontal list it adds right-hand space equal to the
 * intrinsic width of the theme's listDivider drawable. The class only reserves offsets and does
 * not override onDraw, so the gap shows whatever lies behind the item.
 */
package com.dalrador.androidnative.home.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalrador.androidnative.base.R;
import com.dalrador.androidnative.home.viewholders.FacebookPostViewHolder;

public class FacebookDividerItemDecoration extends RecyclerView.ItemDecoration {
    private static final int[] ATTRS = new int[] {
            android.R.attr.listDivider
    };
    private static final int HORIZONTAL_LIST = LinearLayoutManager.HORIZONTAL;
    private static final int VERTICAL_LIST = LinearLayoutManager.VERTICAL;

    private Drawable mDivider;
    private int mOrientation;
    /**
     * This field is static, so every instance shares the value set by the most recently built
     * decoration.
     */
    private static int mTopOffset;

    public FacebookDividerItemDecoration(Context context, int orientation) {
        mTopOffset = context.getResources().getDimensionPixelSize(R.dimen.post_divider_height);
        final TypedArray a = context.obtainStyledAttributes(ATTRS);
        mDivider = a.getDrawable(0);
        // DST_ATOP with the primary colour tints the drawable wherever it already has pixels.
        mDivider.setColorFilter(ResourcesCompat.getColor(context.getResources(), R.color.primary_500, null), PorterDuff.Mode.DST_ATOP);
        a.recycle();
        setOrientation(orientation);
    }

    private void setOrientation(int orientation) {
        // Only LinearLayoutManager.HORIZONTAL (0) and VERTICAL (1) are accepted. Any other value
        // fails when the decoration is built.
        if (orientation != HORIZONTAL_LIST && orientation != VERTICAL_LIST) {
            throw new IllegalArgumentException("invalid orientation");
        }
        mOrientation = orientation;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view,
                               RecyclerView parent, RecyclerView.State state) {
        if (isDecorated(view, parent)) {
            if (mOrientation == VERTICAL_LIST) {
                // If the dimension resolves to 8 px, each post item gets 8 px above it and nothing
                // on the other sides.
                outRect.set(0, mTopOffset, 0, 0);
            } else {
                outRect.set(0, 0, mDivider.getIntrinsicWidth(), 0);
            }
        } else {
            // Items that are not posts get the base offsets, with no extra space.
            super.getItemOffsets(outRect, view, parent, state);
        }
    }

    private boolean isDecorated(View child, RecyclerView parent) {
        RecyclerView.ViewHolder holder = parent.getChildViewHolder(child);

        return holder instanceof FacebookPostViewHolder;
    }
}
