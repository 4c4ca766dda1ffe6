/*
 * Header view for the points screen: it inflates its own layout on construction and keeps
 * references to the balance text, suffix text and add-points button. Its setters show a
 * membership's balance and route button taps to the caller.
 */
package com.dalrador.androidnative.base.modules.lfc.points.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.dalrador.androidnative.base.R;
import com.dalrador.androidnative.core.models.Membership;
import com.dalrador.androidnative.core.views.CustomConstraintLayout;

public class PointsMainHeaderView extends ConstraintLayout {

    public static final String TAG = PointsMainHeaderView.class.getSimpleName();

    protected AppCompatTextView mPointsValueTextView;
    protected AppCompatTextView mPointsSuffixTextView;
    protected CustomConstraintLayout mAddPointsButtonLayout;
    protected AppCompatTextView mButtonTextView;

    public PointsMainHeaderView(Context context) {
        super(context);
        initAttr(context, null, 0);
    }

    public PointsMainHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttr(context, attrs, 0);
    }

    public PointsMainHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttr(context, attrs, defStyleAttr);
    }

    /**
     * Every constructor calls this after super, so the child views exist before any setter is
     * used.
     */
    protected void initAttr(Context context, AttributeSet attrs, int defStyleAttr) {
        initView(context, attrs, defStyleAttr);
    }

    protected void initView(Context context, AttributeSet attrs, int defStyleAttr) {

        // The findViewById calls below return null for any id missing from this layout.
        inflate(getContext(), R.layout.view_points_main_header, this);

        mPointsValueTextView = findViewById(R.id.points_main_header_points_value_text_view);
        mPointsSuffixTextView = findViewById(R.id.points_main_header_points_suffix_text_view);
        mAddPointsButtonLayout = findViewById(R.id.points_main_header_add_points_button_layout);
        mButtonTextView = findViewById(R.id.points_main_header_add_points_button_text_view);
    }

    public void setValue(Membership membership) {

        if (membership == null) {
            return;
        }

        // The balance is written as plain digits, e.g. 1250 shows "1250"; a null membership leaves
        // the previous text unchanged.
        mPointsValueTextView.setText(String.valueOf(membership.getPointsBalance()));

    }

    public void setAddPointsButtonClickListener(View.OnClickListener listener) {
        // The null check covers a layout without the button id, in which case the listener is
        // dropped without notice.
        if (mAddPointsButtonLayout != null) {
            mAddPointsButtonLayout.setOnClickListener(listener);
        }
    }

}
