/*
 * Shows one cart entry and keeps it in sync with a CartItemViewModel. The view builds the view
 * model during construction, wires the quantity buttons to it, and registers LiveData observers,
 * with the host AppCompatActivity as lifecycle owner, that copy each text, visibility and tint
 * value onto the child views. setData, showDivider and setReceiptModeEnabled only forward to the
 * view model, which pushes changes back through those observers. The remove button closes the host
 * activity and clears the points bundle state held in the CheckoutInfo singleton. If no
 * AppCompatActivity can be found from the context, no observers are registered and the child views
 * are not updated from the view model.
 */
package com.dalrador.androidnative.checkout.views;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.lifecycle.Observer;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.dalrador.androidnative.checkout.R;
import com.dalrador.androidnative.checkout.models.CheckoutInfo;
import com.dalrador.androidnative.checkout.viewmodels.CartItemViewModel;
import com.dalrador.androidnative.core.models.StoreItem;
import com.dalrador.androidnative.core.request.GlideApp;
import com.dalrador.androidnative.core.util.ContextUtils;
import com.makeramen.roundedimageview.RoundedImageView;

/**
 * UI Component that displays a {@link StoreItem} in a cart.
 */
public class CartItemView extends FrameLayout {
    private RoundedImageView mThumbnailImage;
    private TextView mItemNameText;
    private TextView mItemOptionsText;
    private TextView mItemPriceText;
    private TextView mItemHeaderQuantityText;
    private TextView mItemHeaderQuantitySpacer;
    private AppCompatImageView mQuantityDecreaseIcon;
    private AppCompatImageView mQuantityIncreaseIcon;
    private TextView mQuantityText;
    private LinearLayout mQuantityOptionsView;
    private LinearLayout mCashPriceContainer;
    private TextView mItemPointsPriceText;
    private View mDividerView;

    /**
     * Created in initView and kept for the life of the view; every public method forwards to it.
     */
    private CartItemViewModel mViewModel;

    /**
     * Receiver of quantity changes; it is stored here and handed to the view model, which is the
     * object that calls it.
     */
    private CartItemViewCallbacks mListener;

    /**
     * Implemented by the host to learn which item had its quantity changed through the view model.
     */
    public interface CartItemViewCallbacks {
        void onQuantityChanged(StoreItem item);
    }

    public CartItemView(@NonNull Context context) {
        super(context);
        initView();
    }

    public CartItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public CartItemView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * The layout is inflated before any lookup, and the view model is created before the click
     * listeners and observers that use it.
     */
    private void initView() {
        inflate(getContext(), R.layout.cart_item_view, this);

        mThumbnailImage = findViewById(R.id.cart_item_thumbnail);
        mItemNameText = findViewById(R.id.cart_item_name_text);
        mItemOptionsText = findViewById(R.id.cart_item_options_text);
        mItemPriceText = findViewById(R.id.cart_item_price_text);
        mItemHeaderQuantityText = findViewById(R.id.cart_item_quantity_header_text);
        mItemHeaderQuantitySpacer = findViewById(R.id.cart_item_quantity_spacer_text);
        mQuantityDecreaseIcon = findViewById(R.id.cart_item_quantity_decrease_icon);
        mQuantityIncreaseIcon = findViewById(R.id.cart_item_quantity_increase_icon);
        mQuantityText = findViewById(R.id.cart_item_quantity_text);
        mQuantityOptionsView = findViewById(R.id.cart_item_quantity_options_view);
        mCashPriceContainer = findViewById(R.id.cart_item_cash_price_container);
        mItemPointsPriceText = findViewById(R.id.cart_item_points_price_text);
        mDividerView = findViewById(R.id.cart_item_divider_view);

        FrameLayout removeButton = findViewById(R.id.cart_item_remove_button);
        // Removing the item closes the hosting activity, found by unwrapping getContext(). The
        // points bundle flags are cleared after finish(); finish only schedules the close, so this
        // code still runs.
        removeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                AppCompatActivity hostActivity = ContextUtils.findAppCompatActivity(getContext());
                if (hostActivity != null) {
                    hostActivity.finish();
                }

                // If backing out of the cart for a points bundle, reset the
                // bundle and values.
                if (CheckoutInfo.getInstance().purchasingPointsBundle) {
                    CheckoutInfo.getInstance().purchasingPointsBundle = false;
                    CheckoutInfo.getInstance().pointsBundle = null;
                }
            }
        });

        mViewModel = new CartItemViewModel();

        // The view model formats its text through this callback, which resolves the resource id
        // with this view's Resources and applies formatArgs.
        CartItemViewModel.Callback callback = new CartItemViewModel.Callback() {
            @Override
            public String getString(int resourceId, Object... formatArgs) {
                return getResources().getString(resourceId, formatArgs);
            }
        };
        mViewModel.setCallback(callback);
        // Cart mode is the default; setReceiptModeEnabled can switch it later on the same view
        // model.
        mViewModel.setReceiptModeEnabled(false);
        if (mListener != null) {
            // A listener stored before this point is copied into the new view model.
            mViewModel.setListener(mListener);
        }

        FrameLayout decreaseQuantityButton = findViewById(R.id.cart_item_quantity_decrease_button);
        decreaseQuantityButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The buttons only call the view model; the shown quantity changes when its
                // LiveData publishes a new value.
                mViewModel.decreaseQuantity();
            }
        });

        FrameLayout increaseQuantityButton = findViewById(R.id.cart_item_quantity_increase_button);
        increaseQuantityButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                mViewModel.increaseQuantity();
            }
        });

        // LiveData delivers values to these observers only while the activity is at least started
        // and removes them when it is destroyed, so they need no manual removal.
        AppCompatActivity activity = ContextUtils.findAppCompatActivity(getContext());
        if (activity != null) {
            mViewModel.getThumbnailImage().observe(activity, new Observer<String>() {
                @Override
                public void onChanged(String url) {
                    // Each new URL starts a fresh Glide load into the thumbnail. Both listener
                    // methods return false, so Glide still does its own handling: its error path
                    // on failure and, on success, setting the drawable on the target after
                    // onResourceReady has already set it.
                    GlideApp.with(getContext())
                            .load(url)
                            .addListener(new RequestListener<Drawable>() {
                                @Override
                                public boolean onLoadFailed(@Nullable GlideException e, Object any,
                                                            Target<Drawable> target, boolean isFirstResource) {
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(Drawable drawable, Object any,
                                                               Target<Drawable> target, DataSource dataSource,
                                                               boolean isFirstResource) {
                                    mThumbnailImage.setImageDrawable(drawable);
                                    return false;
                                }
                            })
                            .into(mThumbnailImage);
                }
            });

            mViewModel.getThumbnailImageVisibility().observe(activity, new Observer<Integer>() {
                @Override
                public void onChanged(Integer visibility) {
                    mThumbnailImage.setVisibility(visibility);
                }
            });

            mViewModel.getItemNameText().observe(activity, new Observer<String>() {
                @Override
                public void onChanged(String name) {
                    mItemNameText.setText(name);
                }
            });

            mViewModel.getItemOptionsText().observe(activity, new Observer<String>() {
                @Override
                public void onChanged(String options) {
                    mItemOptionsText.setText(options);
                }
            });

            mViewModel.getItemPriceText().observe(activity, new Observer<String>() {
                @Override
                public void onChanged(String price) {
                    mItemPriceText.setText(price);
                }
            });

            mViewModel.getItemPriceVisibility().observe(activity, new Observer<Integer>() {
                @Override
                public void onChanged(Integer visibility) {
                    mItemPriceText.setVisibility(visibility);
                }
            });

            mViewModel.getQuantityText().observe(activity, new Observer<String>() {
                @Override
                public void onChanged(String quantity) {
                    mQuantityText.setText(quantity);
                    // The same quantity string is written to the stepper and, through the
                    // placeholder format, to the header text.
                    mItemHeaderQuantityText.setText(String.format(getResources().getString(R.string.checkout__cart_item__quantity_placeholder), quantity));
                }
            });

            mViewModel.getQuantityDecreaseIconTint().observe(activity, new Observer<Integer>() {
                @Override
                public void onChanged(Integer colorId) {
                    // The value is a color resource id, resolved here to a color; SRC_IN paints
                    // the icon's opaque pixels with that color and keeps its shape.
                    mQuantityDecreaseIcon.setColorFilter(new PorterDuffColorFilter(getResources().getColor(colorId), PorterDuff.Mode.SRC_IN));
                }
            });

            mViewModel.getQuantityIncreaseIconTint().observe(activity, new Observer<Integer>() {
                @Override
                public void onChanged(Integer colorId) {
                    mQuantityIncreaseIcon.setColorFilter(new PorterDuffColorFilter(getResources().getColor(colorId), PorterDuff.Mode.SRC_IN));
                }
            });

            mViewModel.getItemOptionsTextVisibility().observe(activity, new Observer<Integer>() {
                @Override
                public void onChanged(Integer visibility) {
                    mItemOptionsText.setVisibility(visibility);
                }
            });

            mViewModel.getDividerViewVisibility().observe(activity, new Observer<Integer>() {
                @Override
                public void onChanged(Integer visibility) {
                    mDividerView.setVisibility(visibility);
                }
            });

            mViewModel.getHeaderQuantityTextVisibility().observe(activity, new Observer<Integer>() {
                @Override
                public void onChanged(Integer visibility) {
                    // The spacer beside the header quantity follows the same visibility, so
                    // neither is shown without the other.
                    mItemHeaderQuantityText.setVisibility(visibility);
                    mItemHeaderQuantitySpacer.setVisibility(visibility);
                }
            });

            mViewModel.getQuantityOptionsViewVisibility().observe(activity, new Observer<Integer>() {
                @Override
                public void onChanged(Integer visibility) {
                    mQuantityOptionsView.setVisibility(visibility);
                }
            });

            mViewModel.getPriceCashContainerVisibility().observe(activity, new Observer<Integer>() {
                @Override
                public void onChanged(Integer visibility) {
                    mCashPriceContainer.setVisibility(visibility);
                }
            });

            mViewModel.getItemPointsPriceVisibility().observe(activity, new Observer<Integer>() {
                @Override
                public void onChanged(Integer visibility) {
                    mItemPointsPriceText.setVisibility(visibility);
                }
            });

            mViewModel.getItemPointsPriceText().observe(activity, new Observer<String>() {
                @Override
                public void onChanged(String points) {
                    mItemPointsPriceText.setText(points);
                }
            });
        }
    }

    public void setData(StoreItem storeItem) {
        // Forwards the item; the child views update through the observers when the view model
        // publishes new values.
        mViewModel.setData(storeItem);
    }

    public void showDivider(boolean show) {
        mViewModel.showDivider(show);
    }

    public void setReceiptModeEnabled(boolean enabled) {
        // Forwards the mode to the view model, which decides what each observed value becomes.
        mViewModel.setReceiptModeEnabled(enabled);
    }

    /**
     * May be called any time after construction; the listener is stored and passed on to the
     * existing view model.
     */
    public void setCartItemViewCallbacks(CartItemViewCallbacks listener) {
        mListener = listener;
        if (mViewModel != null) {
            mViewModel.setListener(listener);
        }
    }
}
