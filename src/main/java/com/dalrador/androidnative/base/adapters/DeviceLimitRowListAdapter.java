/*
 * Feeds a RecyclerView from a mixed list of Device rows, section headers and section footers, and
 * forwards row and more-button taps to a listener the caller supplies. getItemViewType maps each
 * item's class to a SupportedTypes ordinal. onCreateViewHolder turns that ordinal back into a
 * constant to pick a view and holder, and onBindViewHolder hands the item to the holder's setData.
 * A tap on a Device row passes along a chain: DeviceRowView calls the holder's listener, which
 * calls a wrapper built for each holder, which calls the adapter's mClickListener when it is set.
 */
package com.dalrador.androidnative.base.adapters;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.dalrador.androidnative.base.views.DeviceRowView;
import com.dalrador.androidnative.core.models.DefaultListSectionFooter;
import com.dalrador.androidnative.core.models.DefaultListSectionHeader;
import com.dalrador.androidnative.core.models.Device;
import com.dalrador.androidnative.core.models.StreamClip;
import com.dalrador.androidnative.core.util.DLog;
import com.dalrador.androidnative.core.util.RavenUtils;
import com.dalrador.androidnative.core.viewholders.BaseViewHolder;
import com.dalrador.androidnative.core.viewholders.DefaultListSectionFooterViewHolder;
import com.dalrador.androidnative.core.viewholders.DefaultListSectionHeaderViewHolder;
import com.dalrador.androidnative.core.views.DefaultListSectionFooterView;
import com.dalrador.androidnative.core.views.DefaultListSectionHeaderView;

import java.util.HashMap;
import java.util.List;

public class DeviceLimitRowListAdapter extends RecyclerView.Adapter<BaseViewHolder> {

    /**
     * Receives the Device bound to the tapped row. This can be null if a tap arrives before the
     * holder has been bound, because the holder's mDevice starts unset.
     */
    public interface ClickListener {
        void onRowClick(Device device);
        void onMoreClick(Device device);
    }

    /**
     * Items of any class. Device, DefaultListSectionHeader and DefaultListSectionFooter get their
     * own rows. Null and other classes are reported and shown with a footer view that is never
     * bound.
     */
    private List<Object> mDataset;
    /**
     * Read at tap time by the wrapper in onCreateViewHolder rather than captured, so a value
     * assigned later by a subclass still takes effect; a null value drops the tap.
     */
    protected ClickListener mClickListener;

    public static final String TAG = DeviceLimitRowListAdapter.class.getSimpleName();

    /**
     * View types are the ordinals of these constants, produced in getItemViewType and decoded in
     * onCreateViewHolder, so both sides agree as long as both go through this enum.
     * ITEM_TYPE_NO_CONTENT and ITEM_TYPE_UNKNOWN have no case of their own and fall to the footer
     * default.
     */
    public enum SupportedTypes {
        ITEM_TYPE_DEVICE,
        ITEM_TYPE_HEADER,
        ITEM_TYPE_FOOTER,
        ITEM_TYPE_NO_CONTENT,
        ITEM_TYPE_UNKNOWN };

    public DeviceLimitRowListAdapter(List<Object> myDataset, final ClickListener clickListener) {
        mClickListener = clickListener;
        mDataset = myDataset;
    }

    // Create new views (invoked by the layout manager)
    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder baseViewHolder = null;
        // A viewType outside 0 to 4 throws ArrayIndexOutOfBoundsException here.
        SupportedTypes supportedTypes = SupportedTypes.values()[viewType];

        switch (supportedTypes) {
            case ITEM_TYPE_DEVICE: {
                // Built once for each holder. It looks up the adapter's mClickListener on every
                // tap instead of holding a copy, and ignores the tap while it is null.
                final ClickListener clickListener = new ClickListener() {
                    @Override
                    public void onRowClick(Device device) {
                        if (mClickListener !=null) {
                            mClickListener.onRowClick(device);
                        }
                    }

                    @Override
                    public void onMoreClick(Device device) {
                        if (mClickListener != null) {
                            mClickListener.onMoreClick(device);
                        }
                    }
                };

                // create a new view
                DeviceRowView deviceRowView  = new DeviceRowView(parent.getContext());
                // The holder keeps its own listener field, separate from the adapter's. It
                // installs a DeviceRowView listener that reports whichever Device it was last
                // bound to.
                ClipsRowViewHolder clipsRowViewHolder = new ClipsRowViewHolder(deviceRowView);
                clipsRowViewHolder.setClickListener(clickListener);

                baseViewHolder =  clipsRowViewHolder;
                break;
            }
            case ITEM_TYPE_HEADER: {

                DefaultListSectionHeaderView defaultListSectionHeaderView = new DefaultListSectionHeaderView(parent.getContext());
                DefaultListSectionHeaderViewHolder defaultListSectionHeaderViewHolder = new DefaultListSectionHeaderViewHolder(defaultListSectionHeaderView);

                baseViewHolder = defaultListSectionHeaderViewHolder;
                break;
            }
            case ITEM_TYPE_FOOTER: {

                DefaultListSectionFooterView defaultListSectionFooterView = new DefaultListSectionFooterView(parent.getContext());
                DefaultListSectionFooterViewHolder defaultListSectionFooterViewHolder = new DefaultListSectionFooterViewHolder(defaultListSectionFooterView);

                baseViewHolder = defaultListSectionFooterViewHolder;
                break;
            }
            // Serves ITEM_TYPE_NO_CONTENT and ITEM_TYPE_UNKNOWN with a footer view, so a non-null
            // holder is always returned.
            default: {

                DefaultListSectionFooterView defaultListSectionFooterView = new DefaultListSectionFooterView(parent.getContext());
                DefaultListSectionFooterViewHolder defaultListSectionFooterViewHolder = new DefaultListSectionFooterViewHolder(defaultListSectionFooterView);

                baseViewHolder = defaultListSectionFooterViewHolder;
                break;
            }
        }

        return baseViewHolder;
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {

        // Get element from your dataset at this position

        if (mDataset.get(position) instanceof Device) {
            // Each recognised class is passed on unchanged, and its holder was chosen from the
            // same class in getItemViewType. Null and unknown items reach none of these branches,
            // so their footer holder is left unbound.
            holder.setData(mDataset.get(position));
        }

        else if (mDataset.get(position) instanceof DefaultListSectionHeader) {
            holder.setData(mDataset.get(position));
        }

        else if (mDataset.get(position) instanceof DefaultListSectionFooter) {
            holder.setData(mDataset.get(position));
        }

    }

    @Override
    public int getItemCount() {

        // Logs the size on every call, and RecyclerView queries this repeatedly during layout.
        DLog.d(TAG, "getItemCount: " + mDataset.size());
        return mDataset.size();

    }

    @Override
    public int getItemViewType(int position) {

        // Checks run in order and the first match wins. A null item fails every instanceof test
        // and falls through to the explicit null check.
        if (mDataset.get(position) instanceof Device) {
            return SupportedTypes.ITEM_TYPE_DEVICE.ordinal();
        }

        if (mDataset.get(position) instanceof DefaultListSectionFooter) {
            return SupportedTypes.ITEM_TYPE_FOOTER.ordinal();
        }

        if (mDataset.get(position) instanceof DefaultListSectionHeader) {
            return SupportedTypes.ITEM_TYPE_HEADER.ordinal();
        }

        if (mDataset.get(position) == null) {
            Exception exception = new Exception("Null Type Returned to " + TAG + " for display");
            HashMap<String,String> attributes = new HashMap<>();
            // Concatenating a null reference gives the string "null", so that is the value
            // reported here.
            attributes.put("position_value",  "" + mDataset.get(position));
            RavenUtils.reportError(exception, attributes);

            return SupportedTypes.ITEM_TYPE_NO_CONTENT.ordinal();
        }

        // Any other class is reported with its toString() as position_value and displayed through
        // the footer default in onCreateViewHolder.
        Exception exception = new Exception("Unknown Type Returned to " + TAG + " for display");
        HashMap<String,String> attributes = new HashMap<>();
        attributes.put("position_value",  "" + mDataset.get(position));
        RavenUtils.reportError(exception, attributes);

        return SupportedTypes.ITEM_TYPE_UNKNOWN.ordinal();
    }

    /**
     * Holder for Device rows. mDevice is set only in setData and read when a tap arrives, so a
     * recycled holder reports the device it currently shows.
     */
    public class ClipsRowViewHolder extends BaseViewHolder {
        protected DeviceRowView mDeviceRow;
        protected Device mDevice;
        protected ClickListener mClickListener;

        public final String TAG = ClipsRowViewHolder.class.getSimpleName();

        public ClipsRowViewHolder(DeviceRowView v) {
            super(v);
            mDeviceRow = v;
        }

        @Override
        public void setData(Object data) throws ClassCastException {

            // Non-Device data is ignored without a cast, and mDevice changes only when the row
            // view exists.
            if (data instanceof Device) {

                if (mDeviceRow != null) {
                    mDevice = (Device) data;
                    mDeviceRow.setData(mDevice);
                }
            }
        }

        public void setClickListener (ClickListener clickListener) {
            mClickListener = clickListener;

            if (mDeviceRow != null) {


                // Registered once when the holder is created. The callbacks read mClickListener
                // and mDevice at tap time, so rebinding needs no new registration.
                mDeviceRow.setClickListener(new DeviceRowView.ClickListener() {

                    @Override
                    public void onRowClick() {
                        if (mClickListener != null) {
                            mClickListener.onRowClick(mDevice);
                        }
                    }

                    @Override
                    public void onMoreClick() {
                        if (mClickListener != null) {
                            mClickListener.onMoreClick(mDevice);
                        }
                    }
                });
            }
        }
    }

    public interface RowClickListener {
        public void onClick(StreamClip streamClip);
    }

    public interface MoreClickListener {
        public void onClick(StreamClip streamClip);
    }
}
