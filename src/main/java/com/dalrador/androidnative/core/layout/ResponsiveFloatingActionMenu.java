/*
 * A floating action menu that hides its non-normal-size buttons before the base class opens the
 * menu. After each toggle it waits, then removes the mini buttons from the layout if the menu has
 * ended up closed.
 */
package com.dalrador.androidnative.core.layout;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;

public class ResponsiveFloatingActionMenu extends FloatingActionMenu {
    public ResponsiveFloatingActionMenu(Context context) {
        super(context);
    }

    public ResponsiveFloatingActionMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ResponsiveFloatingActionMenu(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void toggle(boolean animate) {
        // Only when opening: each FloatingActionButton whose size is not normal is made INVISIBLE,
        // so it keeps its space but is not drawn when the base toggle runs.
        if (!isOpened()) {
            for (int i = getChildCount() - 1; i >= 0; i--) {
                View child = getChildAt(i);
                if ((getChildAt(i) instanceof FloatingActionButton) && (((FloatingActionButton) child).getButtonSize() != FloatingActionButton.SIZE_NORMAL)) {
                    child.setVisibility(View.INVISIBLE);
                }
            }
        }

        super.toggle(animate);

        // Once the menu has finished closing, take the mini buttons out of the layout
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                if (!isOpened()) {
                    for (int i = getChildCount() - 1; i >= 0; i--) {
                        if ((getChildAt(i) instanceof FloatingActionButton) && (((FloatingActionButton) getChildAt(i)).getButtonSize() == FloatingActionButton.SIZE_MINI)) {
                            getChildAt(i).setVisibility(View.GONE);
                        }
                    }
                }

            }
        }, getChildCount() * 50);

    }
}
