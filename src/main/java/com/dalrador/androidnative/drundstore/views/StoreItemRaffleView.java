/*
 * Shows one raffle as a tappable card whose texts, visibilities and thumbnail all come from a
 * StoreItemRaffleViewModel that the card creates for itself. The constructor inflates the layout
 * and finds the child views. It then wires one observer per view model value, and each observer
 * pushes that value into its child views. setData hands the item to the view model, but the item a
 * tap opens is whatever the view model's data value last delivered, kept in mStoreItem. The view
 * model reaches resources only through the callback set here, so it formats its texts without
 * holding a Context.
 */
package com.dalrador.androidnative.drundstore.views;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Observer;

import com.bumptech.glide.Priority;
import com.dalrador.androidnative.core.models.StoreItem;
import com.dalrador.androidnative.core.request.GlideApp;
import com.dalrador.androidnative.core.util.ContextUtils;
import com.dalrador.androidnative.drundstore.R;
import com.dalrador.androidnative.drundstore.activities.StoreItemDetailActivity;
import com.dalrador.androidnative.drundstore.viewmodels.StoreItemRaffleViewModel;

/**
 * List card for a raffle, with its entry price and the member's entries, that opens its detail
 * screen when tapped.
 */
public class StoreItemRaffleView extends LinearLayout {
   private StoreItemRaffleViewModel mViewModel;

   private ImageView mThumbnail;
   private TextView mTitle;
   private TextView mEntryPriceText;
   private TextView mMemberTicketCountText;
   private TextView mDescriptionText;
   private TextView mDateText;
   private TextView mCountdownText;
   private TextView mCountdownSeparator;

   /**
    * Filled only by the data observer, not by setData, so it stays null until the view model has
    * delivered an item.
    */
   private StoreItem mStoreItem;

   public StoreItemRaffleView(Context context) {
      super(context);

      init();
   }

   /**
    * The finds must follow inflation because they look inside the layout just inflated.
    * initViewModel must follow the finds because its observers write straight into those children.
    */
   private void init() {
      inflate(getContext(), R.layout.store_item_raffle_view, this);

      mThumbnail = findViewById(R.id.store_item_raffle_thumbnail);
      mTitle = findViewById(R.id.store_item_raffle_name_text);
      mEntryPriceText = findViewById(R.id.store_item_raffle_entry_price_text);
      mMemberTicketCountText = findViewById(R.id.store_item_raffle_member_ticket_count_text);
      mDescriptionText = findViewById(R.id.store_item_raffle_description_text);
      mDateText = findViewById(R.id.store_item_raffle_date_text);
      mCountdownText = findViewById(R.id.store_item_raffle_expiration_text);
      mCountdownSeparator = findViewById(R.id.store_item_raffle_expiration_separator);

      initViewModel();
   }

   private void initViewModel() {
      mViewModel = new StoreItemRaffleViewModel();
      mViewModel.setCallback(new StoreItemRaffleViewModel.StoreItemRaffleViewCallback() {
         @Override
         public String getString(int stringRes, Object... formatArgs) {
            return StoreItemRaffleView.this.getContext().getString(stringRes, formatArgs);
         }

         @Override
         public String getQuantityString(int pluralRes, int quantity, Object... formatArgs) {
            return getResources().getQuantityString(pluralRes, quantity, formatArgs);
         }
      });
      // All observers are bound to the host activity's lifecycle, so values arrive only while it
      // is at least started, and the observers stay registered until it is destroyed.
      AppCompatActivity activity = ContextUtils.findAppCompatActivity(getContext());
      mViewModel.getData().observe(activity, new Observer<StoreItem>() {
         @Override
         public void onChanged(StoreItem storeItem) {
            mStoreItem = storeItem;
         }
      });
      mViewModel.getThumbnailImage().observe(activity, new Observer<String>() {
         @Override
         public void onChanged(String uri) {
            // A url loads at low priority, with the grey colour shown while loading and on
            // failure. A null url loads the grey colour itself, which also replaces any picture
            // left from an earlier item.
            if (uri != null) {
               GlideApp.with(getContext())
                     .load(uri)
                     .priority(Priority.LOW)
                     .placeholder(R.color.placeholder_grey)
                     .error(R.color.placeholder_grey)
                     .into(mThumbnail);
            } else {
               GlideApp.with(getContext())
                     .load(R.color.placeholder_grey)
                     .into(mThumbnail);
            }
         }
      });
      mViewModel.getTitleText().observe(activity, new Observer<String>() {
         @Override
         public void onChanged(String s) {
            mTitle.setText(s);
         }
      });
      mViewModel.getEntryPriceText().observe(activity, new Observer<String>() {
         @Override
         public void onChanged(String s) {
            mEntryPriceText.setText(s);
         }
      });
      mViewModel.getMemberTicketCountText().observe(activity, new Observer<String>() {
         @Override
         public void onChanged(String s) {
            mMemberTicketCountText.setText(s);
         }
      });
      mViewModel.getDescriptionText().observe(activity, new Observer<String>() {
         @Override
         public void onChanged(String s) {
            mDescriptionText.setText(s);
         }
      });
      // The description's visibility arrives separately from its text, so the view model can hide
      // the row even while text is set.
      mViewModel.getDescriptionTextVisibility().observe(activity, new Observer<Integer>() {
         @Override
         public void onChanged(Integer visibility) {
            mDescriptionText.setVisibility(visibility);
         }
      });
      mViewModel.getDateText().observe(activity, new Observer<String>() {
         @Override
         public void onChanged(String s) {
            mDateText.setText(s);
         }
      });
      mViewModel.getCountdownVisibility().observe(activity, new Observer<Integer>() {
         @Override
         public void onChanged(Integer visibility) {
            // The separator follows the countdown's visibility, so the two appear and vanish
            // together.
            mCountdownText.setVisibility(visibility);
            mCountdownSeparator.setVisibility(visibility);
         }
      });
      mViewModel.getCountdownText().observe(activity, new Observer<String>() {
         @Override
         public void onChanged(String s) {
            mCountdownText.setText(s);
         }
      });
   }

   /**
    * Each call replaces the click listener, but the listener reads mStoreItem at tap time, so it
    * opens the latest item the view model delivered.
    */
   public void setData(StoreItem storeItem) {
      mViewModel.setData(storeItem);
      setOnClickListener(new OnClickListener() {
         @Override
         public void onClick(View v) {
            // A tap before the first delivery does nothing, instead of opening the detail screen
            // with no item.
            if (mStoreItem != null) {
               getContext().startActivity(StoreItemDetailActivity.newIntent(getContext(), mStoreItem));
            }
         }
      });
   }
}
