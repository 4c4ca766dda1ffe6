/*
 * Shows a bottom sheet that confirms buying one store item with points. It shows the item name
 * with its quantity, the shipping address from the shared CheckoutInfo, and the total in points,
 * and a submit slider places the order. Completing the slide sets the slider to pending and calls
 * createPointsOrder. That method builds the body with getRequestParams, adds use_points and sends
 * it through StoreRepository. The response handler then sets the slider to completed or resets it,
 * informs the Callback and, on failure, closes the sheet. While no Callback is set, success
 * results and error messages are skipped.
 */
package com.dalrador.androidnative.drundstore.views;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrador.androidnative.checkout.models.CheckoutInfo;
import com.dalrador.androidnative.checkout.models.OrderInformation;
import com.dalrador.androidnative.checkout.models.OrderInformationResponse;
import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.models.ShippingInformation;
import com.dalrador.androidnative.core.models.StoreItem;
import com.dalrador.androidnative.core.request.CustomHttpResponseHandler;
import com.dalrador.androidnative.core.util.DLog;
import com.dalrador.androidnative.core.util.LocaleUtils;
import com.dalrador.androidnative.core.util.RavenUtils;
import com.dalrador.androidnative.core.views.SubmitSliderView;
import com.dalrador.androidnative.drundstore.R;
import com.dalrador.androidnative.drundstore.repositories.StoreRepository;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.util.HashMap;

import okhttp3.Headers;

public class BuyNowBottomSheet extends BottomSheetDialogFragment {

    private static final String TAG = BuyNowBottomSheet.class.getSimpleName();
    /**
     * Argument key under which the item's JSON is stored by the constructor and read back in
     * onCreateView.
     */
    private static final String STORE_ITEM = "store_item";

    private TextView mNameText;
    private LinearLayout mShipToContainer;
    private TextView mAddressText;
    private TextView mPriceText;
    private SubmitSliderView mSubmitSlider;

    /**
     * Shared checkout state captured when the sheet is built; getRequestParams reads the shipping
     * fields, quantity and variant from it.
     */
    private CheckoutInfo mData = CheckoutInfo.getInstance();

    /**
     * Receives the created order or an error message; when it is null, the handlers skip
     * notifying.
     */
    private Callback mCallback;

    private StoreItem mStoreItem;

    /**
     * The item goes into the arguments as JSON, so a sheet the system recreates shows it again.
     */
    public BuyNowBottomSheet(StoreItem storeItem) {
        Bundle args = new Bundle();
        args.putString(STORE_ITEM, Dalrador.mGson.toJson(storeItem));
        setArguments(args);
    }

    public BuyNowBottomSheet() {
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle inState) {
        // The item is rebuilt from its JSON argument each time the view is created, so mStoreItem
        // always reflects the arguments.
        mStoreItem = Dalrador.mGson.fromJson(getArguments().getString(STORE_ITEM), StoreItem.class);
        View root = inflater.inflate(R.layout.buy_now_bottom_sheet, container);

        mNameText = root.findViewById(R.id.store_buy_now_name);
        // The quantity prefix and a trailing space are added only above one unit. For quantity 1,
        // quantityInfo is empty and the placeholder shows just the name; for 3, it holds the
        // prefix formatted with 3, then a space.
        String quantityInfo = mStoreItem.selectedQuantity > 1
                ? String.format(getResources().getString(R.string.store__listing__buy_now__name_quantity_prefix), mStoreItem.selectedQuantity) + " "
                : "";
        mNameText.setText(String.format(getResources().getString(R.string.store__listing__buy_now__name_quantity_prefix_placeholder), quantityInfo, mStoreItem.name));

        mShipToContainer = root.findViewById(R.id.store_buy_now_ship_to_container);

        mAddressText = root.findViewById(R.id.store_buy_now_address);
        ShippingInformation shippingInformation = CheckoutInfo.getInstance().shippingInfo;
        SpannableStringBuilder formattedAddressInfo = new SpannableStringBuilder()
                .append(shippingInformation.getFullName())
                .append(", ")
                .append(shippingInformation.getAddressLine1());

        if (!shippingInformation.getAddressLine2().isEmpty()) {
            formattedAddressInfo.append(" ").append(shippingInformation.getAddressLine2());
        }

        formattedAddressInfo
            .append(", ")
            .append(shippingInformation.getCity())
            .append(" ")
            .append(shippingInformation.getState())
            .append(", ")
            .append(shippingInformation.getZip())
            .append(" ")
            .append(shippingInformation.getCountry());

        // Bold the full name
        formattedAddressInfo.setSpan(new StyleSpan(Typeface.BOLD), 0, shippingInformation.getFullName().length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Color the full name with the neutral color
        formattedAddressInfo.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.neutral_800)), 0, shippingInformation.getFullName().length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Both spans end at the name length plus one, so they also cover the comma after the name:
        // for a 6-character name, the range 0 to 7 styles indices 0 to 6, and index 6 is the
        // comma.
        mAddressText.setText(formattedAddressInfo);

        mPriceText = root.findViewById(R.id.store_buy_now_price);
        // The total is quantity times unit price in points, e.g. 3 × 250 = 750, formatted by
        // LocaleUtils and given the points suffix.
        mPriceText.setText(getString(R.string.common__pts_suffix, LocaleUtils.formatPoints(mStoreItem.selectedQuantity * mStoreItem.getPricePoints())));

        mSubmitSlider = root.findViewById(R.id.store_buy_now_slider);
        mSubmitSlider.setOnSubmitListener(new SubmitSliderView.SubmitSliderViewListener() {

            public void onSlideComplete() {
                DLog.i("onSubmit for BuyNowBottomSheet, proceed with payment when ready.");

                // The pending state is set before the request, so the slider shows progress until
                // the handler completes or resets it.
                mSubmitSlider.setPendingState();
                createPointsOrder();
            }

            public void onSlideProgress(float progress) {
                DLog.i("onProgress: " + progress);
            }
        });

        // isShippable is a nullable Boolean. Null counts as not shippable and hides the ship-to
        // row, but the address text above is still filled in.
        if (mStoreItem.isShippable != null && mStoreItem.isShippable) {
            mShipToContainer.setVisibility(View.VISIBLE);
        } else {
            mShipToContainer.setVisibility(View.GONE);
        }

        return root;
    }

    private void createPointsOrder() {
        final String tag = TAG;
        DLog.d(tag, "createPointsOrder: ");

        CustomHttpResponseHandler handler = new CustomHttpResponseHandler() {
            @Override
            protected void onSuccess(int statusCode, Headers headers, String response) {
                // The slider is marked completed before parsing, so it shows completed even when
                // the body parses to null and no callback follows.
                mSubmitSlider.setCompletedState();

                OrderInformationResponse responseData = Dalrador.mGson.fromJson(response, OrderInformationResponse.class);

                if (mCallback != null && responseData != null) {
                    mCallback.handleSuccessfulOrderCreate(responseData.data);
                }
            }

            @Override
            protected void onFailure(int statusCode, Headers headers, String response) {
                // On failure the slider is reset, the user gets a generic error, the raw server
                // response is reported with the error, and the sheet closes. A sheet the user has
                // already closed has no context, so it shows no error.
                mSubmitSlider.reset();
                if (mCallback != null && getContext() != null) {
                    mCallback.handleErrorNotification(getContext().getString(R.string.common__generic_error));
                }
                DLog.e(TAG, "onFailure: "+response);
                DLog.e(TAG, "onFailure: headers: " + headers.toString());

                HashMap<String, String> extras = new HashMap<>();
                extras.put("server_error", response);
                RavenUtils.reportError(new Exception("There was an error creating the order"), extras);

                dismiss();
            }

            @Override
            protected void onFailureCompletion() {
                // no-op
            }
        };

        HashMap<String, Object> body = getRequestParams();
        // use_points is added after getRequestParams returns, so every body sent from here carries
        // it.
        body.put("use_points", true);

        DLog.flattenMap(body, tag);

        // The order is placed against the argument item's id, while the quantity and variant in
        // the body come from CheckoutInfo's first item.
        int storeItemId = mStoreItem.id;

        DLog.d(tag, "createPointsOrder: storeItemId: " + storeItemId);
        DLog.d(tag, "createPointsOrder: endpoint [community/store/%1$d/orders/create/]");

        StoreRepository.getInstance().createCommunityPointsStoreOrder(storeItemId, body, handler);
    }

    private HashMap<String, Object> getRequestParams() {
        HashMap<String, Object> body = new HashMap<>();

        if (mData.shippingInfo != null) {
            body.put("shipping_full_name", mData.shippingInfo.getFullName());
            body.put("shipping_address", mData.shippingInfo.getAddressLine1());
            if (!mData.shippingInfo.getAddressLine2().isEmpty()) {
                body.put("shipping_address_2", mData.shippingInfo.getAddressLine2());
            }
            body.put("shipping_city", mData.shippingInfo.getCity());
            body.put("shipping_state", mData.shippingInfo.getState());
            body.put("shipping_zip", mData.shippingInfo.getZip());
            body.put("shipping_country", mData.shippingInfo.getCountry());
        }

        if (mData.storeItems != null && mData.storeItems.size() > 0) {
            if (mData.storeItems.get(0) != null) {
                body.put("quantity", mData.storeItems.get(0).selectedQuantity);
            }
        }

        DLog.d(TAG, "getRequestParams: pre variety");

        if (mData.storeItems != null && mData.storeItems.size() == 1 && mData.storeItems.get(0) != null && mData.storeItems.get(0).hasVariants && mData.storeItems.get(0).selectedVariant != null) {

            DLog.d(TAG, "getRequestParams: ");

            body.put("variety", mData.storeItems.get(0).selectedVariant.id);
        } else {
            DLog.e("has_variants is true, but selectedVariant is null at checkout");
        }

        return body;
    }

    /**
     * Implemented by the host; handleSuccessfulOrderCreate receives the data field of the parsed
     * order response.
     */
    public interface Callback {
        void handleSuccessfulOrderCreate(OrderInformation orderInformation);
        void handleErrorNotification(String errorMessage);
        void handleInfoNotification(String message);
    }

    public void setCallback(Callback callback) {
        mCallback = callback;
    }
}
