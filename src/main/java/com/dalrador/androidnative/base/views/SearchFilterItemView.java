/*
 * Binds one SearchFilterItem and mirrors its selected flag on either a checkbox or a radio button,
 * depending on the mode passed to setData. In check mode, a click flips the item's flag and
 * redraws before telling the listener. In exclusive mode, the flag is left alone and only the
 * listener is told, so the radio changes only when the row is bound again. The item object is the
 * caller's own, so a flip is seen by whoever holds it.
 */
package com.dalrador.androidnative.base.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dalrador.androidnative.base.R;
import com.dalrador.androidnative.base.interfaces.OnSearchFilterItemSelectedListener;
import com.dalrador.androidnative.core.models.SearchFilterItem;

/**
 * One filter option: a radio row in an exclusive group, a check row otherwise. A check row toggles
 * its own item; in an exclusive group the owning view chooses which item is selected.
 */
public class SearchFilterItemView extends FrameLayout {

    private TextView mTitleText;
    private CheckBox mCheckBox;
    private RadioButton mRadioButton;

    /**
     * Null until setData; clicks before that are ignored.
     */
    private SearchFilterItem mItem;
    /**
     * Chooses the control shown and whether a click changes the item itself.
     */
    private boolean mIsExclusive;
    private OnSearchFilterItemSelectedListener mItemSelectedListener;

    public SearchFilterItemView(Context context) {
        super(context);
        initView();
    }

    public SearchFilterItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public SearchFilterItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView( ) {
        inflate(getContext(), R.layout.search_filter_item_view, this);

        mTitleText = findViewById(R.id.search_filter_item_view_text);
        mCheckBox = findViewById(R.id.search_filter_item_view_check_box);
        mRadioButton = findViewById(R.id.search_filter_item_view_radio_button);

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mItem == null) {
                    return;
                }

                // The flip happens before the listener call, so the listener reads the new state
                // of the item.
                if (!mIsExclusive) {
                    mItem.setSelected(!mItem.isSelected());
                    showSelection();
                }

                // The listener is told in both modes, also when the click changed nothing on the
                // item.
                if (mItemSelectedListener != null) {
                    mItemSelectedListener.onItemSelected(mItem);
                }
            }
        });
    }

    public void setData(SearchFilterItem item, boolean isExclusive) {
        mItem = item;
        mIsExclusive = isExclusive;
        mTitleText.setText(item.getTitle());
        // setData is the first caller, so mItem is set by the time showSelection reads it.
        showSelection();
    }

    private void showSelection( ) {
        if (mIsExclusive) {
            // Only one control is visible at a time; the other is hidden, so a recycled row that
            // changes mode never shows both.
            mCheckBox.setVisibility(GONE);
            mRadioButton.setVisibility(VISIBLE);
            mRadioButton.setChecked(mItem.isSelected());
        } else {
            mRadioButton.setVisibility(GONE);
            mCheckBox.setVisibility(VISIBLE);
            mCheckBox.setChecked(mItem.isSelected());
        }
    }

    public void setItemSelectedListener(OnSearchFilterItemSelectedListener listener) {
        mItemSelectedListener = listener;
    }
}
