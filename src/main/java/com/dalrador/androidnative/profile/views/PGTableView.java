/*
 * Builds a static grid of text cells from a list of string rows, with a fixed width per column.
 * Only the constructor that takes table data supplies rows, widths and the header flag. It sets
 * them before initAttrs, because initView reads them while adding every row during construction.
 * With the header flag set, the first row becomes header cells, and each later row becomes a
 * category cell followed by data cells. Each row is a horizontal LinearLayout added to the
 * inflated content container.
 */
package com.dalrador.androidnative.profile.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.dalrador.androidnative.core.util.DLog;
import com.dalrador.androidnative.core.util.DeviceUtils;
import com.dalrador.androidnative.profile.R;

import java.util.ArrayList;
import java.util.List;

public class PGTableView extends LinearLayout {

    private static final String TAG = PGTableView.class.getSimpleName() ;

    /**
     * Container from the inflated layout that receives one child LinearLayout per table row.
     */
    protected LinearLayout mContent ;

    /**
     * Cell strings stored row by row. Rows may differ in length, and when mHasHeader is true, row
     * 0 holds the header labels.
     */
    protected ArrayList<ArrayList<String>> mTableData ;
    /**
     * Width in dp for each column index, used for header and body cells alike. It needs an entry
     * for every column index any row reaches, or get throws IndexOutOfBoundsException.
     */
    protected ArrayList<Integer> mColumnWidths ;

    protected boolean mHasHeader ;

    protected int mNumberOfColumns ;

    public PGTableView(Context context) {
        super(context);
        initAttrs(context, null, 0, 0);
    }

    /**
     * columnWidths may be null only when tableData is null or empty, because initView then returns
     * before reading it.
     */
    public PGTableView(Context context, ArrayList<ArrayList<String>> tableData, ArrayList<Integer> columnWidths, boolean hasHeader) {
        super(context);

        mColumnWidths = columnWidths ;
        mTableData = tableData ;

        mHasHeader = hasHeader ;

        initAttrs(context, null, 0, 0);
    }

    public PGTableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttrs(context, attrs, 0, 0);
    }

    public PGTableView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(context, attrs, defStyleAttr, 0);
    }

    public PGTableView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initAttrs(context, attrs, defStyleAttr, defStyleRes);
    }

    protected void initAttrs(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        initView(context, attrs, defStyleAttr, defStyleRes);
    }

    protected void initView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        DLog.d(TAG, "initView: ") ;
        inflate(getContext(), R.layout.pg_view_table, this);

        mContent = (LinearLayout) findViewById(R.id.pg_table_content);

        // The other constructors leave mTableData null, so they stop here with only the empty
        // inflated layout.
        if(mTableData == null || mTableData.size() == 0) {
            DLog.e(TAG, "initView: mTableData was null/size 0");
            return;
        }

        // Body rows start at index 1 when row 0 was used as the header, otherwise at 0.
        int startPosition = 0 ;

        if(mHasHeader) {
            startPosition = 1 ;
            List<String> rowToProcess = mTableData.get(0) ;

            LinearLayout tableHeaderRow = new LinearLayout(getContext());
            tableHeaderRow.setOrientation(LinearLayout.HORIZONTAL);
            LayoutParams rowLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            tableHeaderRow.setLayoutParams(rowLayoutParams);

            // One header cell per string in row 0, so the header's column count comes from row 0
            // alone, whatever the lengths of the body rows.
            for (int j = 0; j < rowToProcess.size(); j++) {
                PGTableHeaderCellView pgTableHeaderCellView = new PGTableHeaderCellView(getContext()) ;
                DLog.d(TAG, "initView: mColumnWidths.get(j): " + String.valueOf(mColumnWidths.get(j))) ;
                // each column gets 32dp on top of its width
                LayoutParams columnLayoutParams = new LayoutParams((int) DeviceUtils.convertDpToPixel(mColumnWidths.get(j) + 32, getContext()), LayoutParams.WRAP_CONTENT);
                pgTableHeaderCellView.setLayoutParams(columnLayoutParams);
                pgTableHeaderCellView.setText(rowToProcess.get(j));
                tableHeaderRow.addView(pgTableHeaderCellView);
            }
            mContent.addView(tableHeaderRow);
        }

        for (int i = startPosition; i < mTableData.size(); i++) {
            List<String> rowToProcess = mTableData.get(i) ;

            LinearLayout tableRow = new LinearLayout(getContext());
            tableRow.setOrientation(LinearLayout.HORIZONTAL);
            LayoutParams rowLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            tableRow.setLayoutParams(rowLayoutParams);

            for (int j = 0; j < rowToProcess.size(); j++) {
                // For example, a width entry of 80 gives 112 dp, which is converted to device
                // pixels and truncated to an int; the cell height wraps its content.
                LayoutParams columnLayoutParams = new LayoutParams((int) DeviceUtils.convertDpToPixel(mColumnWidths.get(j) + 32, getContext()), LayoutParams.WRAP_CONTENT);
                // Column 0 of each body row uses the category-cell layout; every later column uses
                // the data-cell layout.
                if(j == 0) {
                    // Category Column
                    PGTableCategoryCellView pgTableCategoryCellView = new PGTableCategoryCellView(getContext()) ;
                    pgTableCategoryCellView.setText(rowToProcess.get(j));
                    pgTableCategoryCellView.setLayoutParams(columnLayoutParams);
                    tableRow.addView(pgTableCategoryCellView);
                } else {
                    PGTableDataCellView pgTableDataCellView = new PGTableDataCellView(getContext()) ;
                    pgTableDataCellView.setText(rowToProcess.get(j));
                    pgTableDataCellView.setLayoutParams(columnLayoutParams);
                    tableRow.addView(pgTableDataCellView);
                }
            }
            mContent.addView(tableRow);
        }
    }

    /**
     * Only records the count; the grid built in initView takes its column count from each row's
     * size.
     */
    public void setNumberOfColumns(int numberOfColumns) {
        mNumberOfColumns = numberOfColumns ;
    }
}
