/*
 * Shows one stream category as a row with its name and a check mark that can be switched on.
 */
package com.dalrador.androidnative.base.modules.scheduledstreams.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.dalrador.androidnative.base.R;
import com.dalrador.androidnative.core.models.StreamCategory;

public class ScheduledStreamsCategoryOption extends ConstraintLayout {

    public static final String TAG = ScheduledStreamsCategoryOption.class.getSimpleName();

    private AppCompatTextView mCategoryTitle;
    private AppCompatImageView mCheckbox;


    public ScheduledStreamsCategoryOption(Context context) {
        super(context);
        initViews(context, null, 0);
    }

    public ScheduledStreamsCategoryOption(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context, attrs, 0);
    }

    public ScheduledStreamsCategoryOption(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context, attrs, defStyleAttr);
    }

    private void initViews(Context context, AttributeSet attrs, int defStyleAttr) {
        // Inflates the option layout into this view, then looks up the title and check image by
        // id.
        LayoutInflater.from(getContext()).inflate(R.layout.view_scheduled_streams_category_option, this);

        mCategoryTitle = findViewById(R.id.view_scheduled_streams_category_option_check_text_view);
        mCheckbox = findViewById(R.id.view_scheduled_streams_category_option_check_image_view);

    }

    public void setData(StreamCategory streamCategory) {
        // A null category is ignored, so the row keeps whatever name it showed before.
        if (streamCategory == null) return;

        if (mCategoryTitle != null) {
            mCategoryTitle.setText(streamCategory.name);
        }
    }

    /**
     * Only makes the check image visible; nothing in this class hides it again.
     */
    public void setChecked() {
        mCheckbox.setVisibility(View.VISIBLE);
    }
}
