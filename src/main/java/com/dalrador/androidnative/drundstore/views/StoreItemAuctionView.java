/*
 * Auction listing row that renders a StoreItem through a StoreItemAuctionViewModel. setData passes
 * the item in, and LiveData observers on the host activity fill in the thumbnail, title,
 * description, starting bid, date and countdown, and switch the visibility of the description and
 * countdown. The view model builds strings through a callback backed by this view's context. The
 * view keeps the item published by the view model's data LiveData and opens
 * StoreItemDetailActivity with that item when tapped.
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
import com.dalrador.androidnative.drundstore.viewmodels.StoreItemAuctionViewModel;

public class StoreItemAuctionView extends LinearLayout {
   private StoreItemAuctionViewModel mViewModel;

   private ImageView mThumbnail;
   private TextView mTitle;
   private TextView mStartingBidText;
   private TextView mDescriptionText;
   private TextView mDateText;
   private TextView mCountdownText;
   private TextView mCountdownSeparator;

   /**
    * Assigned only by the data observer, so it holds what the view model published, not the raw
    * argument passed to setData.
    */
   private StoreItem mStoreItem;

   public StoreItemAuctionView(Context context) {
      super(context);

      init();
   }

   private void init() {
      inflate(getContext(), R.layout.store_item_auction_view, this);

      mThumbnail = findViewById(R.id.store_item_auction_thumbnail);
      mTitle = findViewById(R.id.store_item_auction_name_text);
      mStartingBidText = findViewById(R.id.store_item_auction_starting_bid_points_text);
      mDescriptionText = findViewById(R.id.store_item_auction_description_text);
      mDateText = findViewById(R.id.store_item_auction_date_text);
      mCountdownText = findViewById(R.id.store_item_auction_expiration_text);
      mCountdownSeparator = findViewById(R.id.store_item_auction_expiration_separator);

      // Runs after every child view is looked up, so observers can write to them immediately.
      initViewModel();
   }

   private void initViewModel() {
      mViewModel = new StoreItemAuctionViewModel();
      // The view model obtains strings through this callback instead of holding a Context; each
      // call formats with this view's current context.
      mViewModel.setCallback(new StoreItemAuctionViewModel.StoreItemAuctionViewCallback() {
         @Override
         public String getString(int resId, Object... formatArgs) {
            return StoreItemAuctionView.this.getContext().getString(resId, formatArgs);
         }
      });
      // Needs an AppCompatActivity context; the observe calls assume one is found.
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
            // Real images load at low priority, with grey shown while loading and on error. A null
            // uri loads the plain grey colour, so the thumbnail shows grey instead of keeping a
            // previous image.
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
      mViewModel.getDescriptionText().observe(activity, new Observer<String>() {
         @Override
         public void onChanged(String s) {
            mDescriptionText.setText(s);
         }
      });
      // The view model decides the description's visibility as a View visibility constant,
      // separately from its text.
      mViewModel.getDescriptionTextVisibility().observe(activity, new Observer<Integer>() {
         @Override
         public void onChanged(Integer visibility) {
            mDescriptionText.setVisibility(visibility);
         }
      });
      mViewModel.getStartingBidText().observe(activity, new Observer<String>() {
         @Override
         public void onChanged(String s) {
            mStartingBidText.setText(s);
         }
      });
      mViewModel.getDateText().observe(activity, new Observer<String>() {
         @Override
         public void onChanged(String s) {
            mDateText.setText(s);
         }
      });
      // The countdown text and its separator share one visibility value, so the separator never
      // appears without the countdown.
      mViewModel.getCountdownVisibility().observe(activity, new Observer<Integer>() {
         @Override
         public void onChanged(Integer s) {
            mCountdownText.setVisibility(s);
            mCountdownSeparator.setVisibility(s);
         }
      });
      mViewModel.getCountdownText().observe(activity, new Observer<String>() {
         @Override
         public void onChanged(String s) {
            mCountdownText.setText(s);
         }
      });
   }

   public void setData(StoreItem storeItem) {
      mViewModel.setData(storeItem);
      // The listener reads mStoreItem at tap time, so a tap before the view model publishes data
      // does nothing. Each call to setData replaces the previous listener.
      setOnClickListener(new OnClickListener() {
         @Override
         public void onClick(View v) {
            if (mStoreItem != null) {
               StoreItemAuctionView.this.getContext().startActivity(
                     StoreItemDetailActivity.newIntent(
                           StoreItemAuctionView.this.getContext(),
                           mStoreItem)
               );
            }
         }
      });
   }

}
