/*
 * Lists the currencies of the current membership's community and lets the user mark one as
 * selected. `onCreate` creates `mDataset`, and `onCreateView` then builds a private adapter over
 * that same list. The adapter wires each row's `CurrencySelectorView` callback to
 * `setSelectedCurrency`. `getData` reads the currency codes synchronously from
 * `Dalrador.getMembership()` and turns each one into a `CurrencySelection` flagged as default
 * and/or selected. `getSelectedCurrency` lets the host read the user's choice back.
 */
package com.dalrador.androidnative.base.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.dalrador.androidnative.base.R;
import com.dalrador.androidnative.base.models.CurrencySelection;
import com.dalrador.androidnative.base.views.CurrencySelectorView;
import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.fragments.RecyclerDalradorFragment;
import com.dalrador.androidnative.core.layout.RecyclerLayout;
import com.dalrador.androidnative.core.util.LocaleUtils;
import com.dalrador.androidnative.core.util.RavenUtils;
import com.dalrador.androidnative.core.viewholders.BaseViewHolder;

import java.util.ArrayList;
import java.util.Currency;

/**
 * Currency Selector Fragment
 */

public class CurrencySelectorFragment extends RecyclerDalradorFragment {

    /**
     * Shared by reference with `CurrencySelectorAdapter`; selection flags are changed in place on
     * these objects.
     */
    private ArrayList<CurrencySelection> mDataset;

    public CurrencySelectorFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mDataset = new ArrayList<>();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_currency_selector, container, false);
        mRecyclerLayout = (RecyclerLayout) rootView.findViewById(R.id.currency_selector_recycler_layout);
        // The adapter is created here rather than in `initialize`, so `refresh` uses `mAdapter`
        // and relies on the view having been created first.
        mAdapter = new CurrencySelectorAdapter(mDataset);
        ((CurrencySelectorAdapter)mAdapter).setCurrencySelectedCallback(new CurrencySelectorView.CurrencySelectorCallback() {
            @Override
            public void onSelectedAsCurrency(CurrencySelection currency) {
                setSelectedCurrency(currency);
            }
        });
        finishViewInit();
        return rootView;
    }

    @Override
    public void initialize() {
        // The flag makes repeated `initialize` calls load the list only once.
        if (!mIsInitialized) {
            mIsInitialized = true;
            getData();
        }
    }

    @Override
    protected void getData() {
        super.getData();
        // Without a membership or community, nothing is rendered and `finishRenderData` is not
        // reached either.
        if (Dalrador.getMembership() != null && Dalrador.getMembership().community != null) {
            renderData(Dalrador.getMembership().community.currencies, Dalrador.getMembership().community.defaultCurrency, LocaleUtils.getPreferredCurrency(getContext()));
        }

    }

    private void renderData(String[] currencies, String defaultCurrency, String preferredCurrency) {
        if (currencies != null && currencies.length > 0) {
            ArrayList<CurrencySelection> selections = new ArrayList<>();
            for (String currency:currencies) {
                // Codes are upper-cased before lookup, so "usd" becomes "USD".
                // `Currency.getInstance` throws `IllegalArgumentException` for a code it does not
                // know. Display name and symbol come from the default locale.
                CurrencySelection selection = new CurrencySelection(currency.toUpperCase(), Currency.getInstance(currency.toUpperCase()).getDisplayName(), Currency.getInstance(currency.toUpperCase()).getSymbol());
                // The matches are case-insensitive, and duplicate codes in the array would produce
                // several flagged entries.
                if (defaultCurrency != null && defaultCurrency.equalsIgnoreCase(selection.currencyCode)) {
                    selection.isDefault = true;
                }
                // The initial selection comes from the stored preferred currency; if none matches,
                // `getSelectedCurrency` returns null until a row is tapped.
                if (preferredCurrency != null && preferredCurrency.equalsIgnoreCase(selection.currencyCode)) {
                    selection.isSelected = true;
                }
                selections.add(selection);
            }

            // The new entries are appended, so `refresh` clears the list before calling `getData`
            // again.
            mDataset.addAll(selections);
            mAdapter.notifyDataSetChanged();
        }
        finishRenderData(null);
    }

    @Override
    public void refresh() {
        super.refresh();
        mDataset.clear();
        mAdapter.notifyDataSetChanged();
        getData();
    }

    @Override
    public void onNextPage() {
        getData();
    }

    @Override
    public int getTitle() {
        return 0;
    }

    /**
     * Returns the first entry flagged selected, or null when none is.
     */
    public CurrencySelection getSelectedCurrency() {
        for (CurrencySelection currency:mDataset) {
            if (currency.isSelected) {
                return currency;
            }
        }
        return null;
    }

    /**
     * The rows match by reference because the callback hands back the same object the adapter
     * bound. Example: with A selected, tapping B sets B and clears A, and only those two rows are
     * redrawn.
     */
    private void setSelectedCurrency(CurrencySelection currencySelection) {
        for (CurrencySelection currency:mDataset) {
            if (currency == currencySelection) {
                currency.isSelected = true;
                mAdapter.notifyItemChanged(mDataset.indexOf(currency));
            } else if (currency.isSelected) {
                currency.isSelected = false;
                mAdapter.notifyItemChanged(mDataset.indexOf(currency));
            }
        }
    }

    /**
     * This is an inner class so that it can call the fragment's `getContext()` when building row
     * views.
     */
    private class CurrencySelectorAdapter extends RecyclerView.Adapter<CurrencySelectorViewHolder> {

        ArrayList<CurrencySelection> mDataset;
        CurrencySelectorView.CurrencySelectorCallback mCurrencySelectedCallback;


        public CurrencySelectorAdapter(ArrayList<CurrencySelection> dataset) {
            mDataset = dataset;
        }

        @Override
        public CurrencySelectorViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            // Rows are built in code rather than inflated, and the view type is ignored because
            // all rows are alike.
            return new CurrencySelectorViewHolder(new CurrencySelectorView(getContext()));
        }

        @Override
        public void onBindViewHolder(CurrencySelectorViewHolder holder, int i) {
            holder.setData(mDataset.get(i));
            // The callback is reattached on every bind because holders are recycled between
            // positions.
            holder.setCurrencySelectedCallback(mCurrencySelectedCallback);
        }

        @Override
        public int getItemCount() {
            return mDataset.size();
        }

        public void setCurrencySelectedCallback(CurrencySelectorView.CurrencySelectorCallback callback) {
            mCurrencySelectedCallback = callback;
        }
    }

    private class CurrencySelectorViewHolder extends BaseViewHolder {

        private CurrencySelectorView mView;

        public CurrencySelectorViewHolder(View itemView) {
            super(itemView);
            mView = (CurrencySelectorView)itemView;
        }

        @Override
        public void setData(Object data) throws ClassCastException {
            try {
                mView.setData((CurrencySelection)data);
            } catch (ClassCastException e) {
                RavenUtils.reportError(e, null);
            }
        }

        public void setCurrencySelectedCallback(CurrencySelectorView.CurrencySelectorCallback callback) {
            mView.setCallback(callback);
        }
    }

}
