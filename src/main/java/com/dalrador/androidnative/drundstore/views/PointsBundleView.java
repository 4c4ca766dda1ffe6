/*
 * Shows one points bundle as a card whose name, amount, bonus and price text come from a
 * PointsBundleViewModel through LiveData observers bound to the hosting AppCompatActivity. setData
 * keeps the StoreItem locally and hands it to the view model, which then updates the observers.
 * The amount observer reads the stored item to pick the plural form. Tapping the card outline or
 * the price button shows a registration alert to anonymous users; for other users it fills the
 * shared CheckoutInfo and starts checkout with the view model's current item.
 */
package com.dalrador.androidnative.drundstore.views;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Observer;

import com.dalrador.androidnative.checkout.models.CheckoutInfo;
import com.dalrador.androidnative.checkout.utils.CheckoutUtils;
import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.models.StoreItem;
import com.dalrador.androidnative.core.util.ContextUtils;
import com.dalrador.androidnative.core.util.LoginUtils;
import com.dalrador.androidnative.core.views.CustomFrameLayout;
import com.dalrador.androidnative.drundstore.R;
import com.dalrador.androidnative.drundstore.viewmodels.PointsBundleViewModel;

public class PointsBundleView extends FrameLayout {
   private static final String TAG = "PointsBundleView";

   private TextView mName;
   private TextView mAmount;
   private TextView mBonus;
   private TextView mPriceText;
   private CustomFrameLayout mPriceButton;
   private FrameLayout mOutlineFrameLayout;

   /**
    * Read by the amount observer for its integer pointsQuantity, which drives plural selection; it
    * is assigned in setData just before the view model receives the item.
    */
   private StoreItem mPointsBundle;
   private PointsBundleViewModel mViewModel;

   public PointsBundleView(Context context) {
      super(context);
      initView();
   }

   private void initView() {
      inflate(getContext(), R.layout.points_bundle_view, this);

      mName = findViewById(R.id.store_points_bundle_name);
      mAmount = findViewById(R.id.store_points_bundle_amount);
      mBonus = findViewById(R.id.store_points_bundle_bonus);
      mPriceText = findViewById(R.id.store_points_bundle_price_text);
      mPriceButton = findViewById(R.id.store_points_bundle_price_button);
      mOutlineFrameLayout = findViewById(R.id.store_points_bundle_border_frame_layout);
      // The outline and the price button share identical handling, so a tap anywhere on the card
      // leads to the same registration-or-checkout decision.
      mOutlineFrameLayout.setOnClickListener(v -> {
         if (Dalrador.isUserAnonymous()) {
            LoginUtils.showRegistrationAlert(
                  getContext(),
                  getResources().getString(
                        com.dalrador.androidnative.base.R.string.anonymous_alert_dialog_message_purchase_points_bundles));
         } else {
            // Checks out the item held by the view model, not mPointsBundle, so both click paths
            // use whatever the view model last received.
            prepareForCheckout(mViewModel.getStoreItem());
         }
      });

      mPriceButton.setOnClickListener(v -> {
         if (Dalrador.isUserAnonymous()) {
            LoginUtils.showRegistrationAlert(
                  getContext(),
                  getResources().getString(
                        com.dalrador.androidnative.base.R.string.anonymous_alert_dialog_message_purchase_points_bundles));
         } else {
            prepareForCheckout(mViewModel.getStoreItem());
         }
      });

      // Runs after every child view is looked up, so observers never write into an unassigned
      // field.
      initViewModel();
   }

   private void initViewModel() {
      // Observers are registered only when the context resolves to an AppCompatActivity, and they
      // follow that activity's lifecycle, so LiveData stops delivering once it is destroyed.
      AppCompatActivity activity = ContextUtils.findAppCompatActivity(getContext());
      if (activity != null) {
         mViewModel = new PointsBundleViewModel();
         mViewModel.getName().observe(activity, new Observer<String>() {
            @Override
            public void onChanged(String s) {
               mName.setText(s);
            }
         });

         mViewModel.getAmount().observe(activity, new Observer<String>() {
            @Override
            public void onChanged(String s) {
               // The plural category comes from the item's pointsQuantity, while the view model's
               // string fills the placeholder; for example, quantity 1 selects the singular form
               // with the formatted amount inserted.
               if (mPointsBundle != null) {
                  mAmount.setText(getResources()
                        .getQuantityString(
                              R.plurals.store__point_bundles__points_placeholder,
                              mPointsBundle.pointsQuantity,
                              s));
               }
            }
         });
         mViewModel.getBonus().observe(activity, new Observer<String>() {
            @Override
            public void onChanged(String s) {
               mBonus.setText(getResources().getString(R.string.store__point_bundles__bonus_amount, s));
               // The bonus row becomes visible once a bonus value arrives, and nothing in this
               // class hides it again.
               mBonus.setVisibility(VISIBLE);
            }
         });
         mViewModel.getPrice().observe(activity, new Observer<String>() {
            @Override
            public void onChanged(String s) {
               mPriceText.setText(s);
            }
         });
      }
   }

   /**
    * Always buys exactly one unit. The quantity is forced to 1 and the item is placed on the
    * CheckoutInfo singleton with the points-bundle flag set, all before CheckoutUtils is asked to
    * start checkout.
    */
   public void prepareForCheckout(StoreItem storeItem) {
      storeItem.selectedQuantity = 1;
      CheckoutInfo.getInstance().pointsBundle = storeItem;
      CheckoutInfo.getInstance().purchasingPointsBundle = true;
      CheckoutUtils.prepareForCheckout(getContext());
   }

   public void setData(StoreItem pointsBundle) {
      // Assigned before the view model's setData so that any observer fired by that call already
      // finds the item for pluralization.
      mPointsBundle = pointsBundle;
      mViewModel.setData(pointsBundle);
   }
}
