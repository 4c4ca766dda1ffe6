/*
 * Shows a bottom sheet of filter rows under a header, always starting with two fixed date-order
 * rows whose taps dismiss the sheet and show a short toast. Rows added through createNewRow are
 * kept in mRows. They go straight into the layout if it already exists, and loadViews appends them
 * after the fixed rows whenever the view is built. Header text set before the view exists is
 * stored and applied in onCreateView. A static lock guards mRows and the layout while rows are
 * added or moved.
 */
package com.dalrador.androidnative.base.fragments.bottomsheets;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatTextView;

import com.dalrador.androidnative.base.R;
import com.dalrador.androidnative.base.views.FilterRowView;
import com.dalrador.androidnative.core.Dalrador;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.util.ArrayList;
import java.util.List;

public class FilterSelectBottomSheet extends BottomSheetDialogFragment {

    /**
     * Static, so one lock is shared by every instance of this sheet.
     */
    private static Object mutex = new Object();

    protected AppCompatTextView mHeaderLabel;
    protected LinearLayout mLayout;
    protected String mHeaderText;

    /**
     * Holds only rows from createNewRow. The two fixed rows are never stored here, so they are
     * built anew on every onCreateView.
     */
    protected List<FilterRowView> mRows = new ArrayList<>();


    public FilterSelectBottomSheet() {

    }

    public static FilterSelectBottomSheet newInstance() {
        return new FilterSelectBottomSheet();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.bottom_sheet_filter_select, container, false);

        mLayout = (LinearLayout) view.findViewById(R.id.bottom_sheet_filter_select_layout);

        mHeaderLabel = (AppCompatTextView) view.findViewById(R.id.bottom_sheet_filter_select_header_label);
        // Applies text stored by setHeaderText before the view existed; it is null if the header
        // was never set.
        mHeaderLabel.setText(mHeaderText);

        FilterRowView row1 = new FilterRowView(getContext());
        row1.setSelected();
        row1.setText("Date (Newest)");
        row1.setHasIcon(false);
        row1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                Toast.makeText(getContext(), "row 1", Toast.LENGTH_SHORT).show();
            }
        });

        FilterRowView row2 = new FilterRowView(getContext());
        row2.setNormal();
        row2.setHasIcon(false);
        row2.setText("Date (Oldest)");
        row2.setHasIcon(false);
        row2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                Toast.makeText(getContext(), "row 2", Toast.LENGTH_SHORT).show();
            }
        });

        // Added before loadViews runs, so the fixed rows always sit above the rows from mRows.
        mLayout.addView(row1);
        mLayout.addView(row2);

        loadViews();

        return view;
    }

    protected void addRowsToList() {

    }

    protected void loadViews() {
        synchronized (mutex) {
            for(FilterRowView row : mRows) {
                // A view can have only one parent, and addView throws if the child already has
                // one. This detaches rows still held by an earlier layout, for example after the
                // view is rebuilt, before adding them to the new one.
                if(row.getParent() instanceof ViewGroup) {
                    ((ViewGroup) row.getParent()).removeView(row);
                }
                mLayout.addView(row);
            }
        }
    }

    public void setHeaderText(String text) {
        mHeaderText = text;
        if(mHeaderLabel != null) {
            mHeaderLabel.setText(text);
        }
    }

    /**
     * Unlike the String overload, this stores nothing when the sheet has no context, so text set
     * this way before attach is lost.
     */
    public void setHeaderText(int resourceId) {
        if(getContext() == null) {
            return;
        }

        String text = getContext().getResources().getString(resourceId);
        mHeaderText = text;
        if(mHeaderLabel != null) {
            mHeaderLabel.setText(text);
        }
    }

    /**
     * The row is kept in mRows even when the layout does not yet exist, so loadViews can add it
     * later. Before the sheet is attached it has no context, so the row is built with the app's.
     */
    public void createNewRow(String text) {
        FilterRowView filterRowView = new FilterRowView(getContext() != null ? getContext() : Dalrador.getAppContext());
        filterRowView.setText(text);

        synchronized (mutex) {
            if(mLayout != null) {
                mLayout.addView(filterRowView);
            }
            mRows.add(filterRowView);
        }
    }

    /**
     * Counts only rows in mRows, not the two fixed rows, and reads the list without taking the
     * lock.
     */
    public int getRowCount() {
        return mRows.size();
    }

    /**
     * Indexes follow the order of createNewRow calls; an out-of-range index throws
     * IndexOutOfBoundsException.
     */
    public FilterRowView getRow(int index) {
        synchronized (mutex) {
            return mRows.get(index);
        }
    }

}
