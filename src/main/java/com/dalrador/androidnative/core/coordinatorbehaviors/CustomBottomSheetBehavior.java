/*
 * Extends the Material bottom sheet behaviour without changing how the sheet moves, and adds a
 * lookup that returns the behaviour as this subclass. Layout inflation creates it through the
 * two-argument constructor, while code can use the empty one and set it on
 * CoordinatorLayout.LayoutParams.
 */
package com.dalrador.androidnative.core.coordinatorbehaviors;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

/**
 * Bottom sheet behaviour for the filter list sheets, set on the sheet view in layout XML with
 * app:layout_behavior.
 */
public class CustomBottomSheetBehavior<V extends View> extends BottomSheetBehavior<V> {

    public CustomBottomSheetBehavior() {
    }

    /**
     * CoordinatorLayout calls this constructor by reflection when it inflates app:layout_behavior,
     * so the XML setup fails without it.
     */
    public CustomBottomSheetBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Returns the behaviour of a sheet view that is a direct child of a CoordinatorLayout; throws
     * IllegalArgumentException otherwise, as BottomSheetBehavior.from does.
     */
    @NonNull
    @SuppressWarnings("unchecked")
    public static <V extends View> CustomBottomSheetBehavior<V> from(@NonNull V view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // Also taken when the view has no layout params yet, because instanceof is false for null.
        if (!(params instanceof CoordinatorLayout.LayoutParams)) {
            throw new IllegalArgumentException("The view is not a child of CoordinatorLayout");
        }
        CoordinatorLayout.Behavior<?> behavior = ((CoordinatorLayout.LayoutParams) params).getBehavior();
        // A view that carries a plain BottomSheetBehavior, or no behaviour at all, fails here
        // rather than at the cast below.
        if (!(behavior instanceof CustomBottomSheetBehavior)) {
            throw new IllegalArgumentException("The view is not associated with CustomBottomSheetBehavior");
        }
        // The cast is unchecked because V is erased: only the behaviour class is verified, not the
        // view type it was declared for.
        return (CustomBottomSheetBehavior<V>) behavior;
    }
}
