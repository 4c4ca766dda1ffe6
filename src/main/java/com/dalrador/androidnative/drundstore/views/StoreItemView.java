/*
 * Shows one store listing as a tappable card through data binding. The layout's binding reads
 * every displayed value from a StoreItemViewModel created per card, with the host activity as
 * lifecycle owner so that LiveData values reach the views. setData pushes a new item into the view
 * model and flushes the bindings at once, and the static thumbnail loader does the image work.
 */
package com.dalrador.androidnative.drundstore.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.bumptech.glide.Priority;
import com.dalrador.androidnative.core.models.StoreItem;
import com.dalrador.androidnative.core.request.GlideApp;
import com.dalrador.androidnative.core.util.ContextUtils;
import com.dalrador.androidnative.drundstore.R;
import com.dalrador.androidnative.drundstore.activities.StoreItemDetailActivity;
import com.dalrador.androidnative.drundstore.databinding.StoreItemListingViewBinding;
import com.dalrador.androidnative.drundstore.viewmodels.StoreItemViewModel;
import com.makeramen.roundedimageview.RoundedImageView;

/**
 * List card for a listing, bound to its StoreItemViewModel through the store_item_listing_view
 * binding; opens the detail screen when tapped.
 */
public class StoreItemView extends FrameLayout {
   private StoreItemListingViewBinding mBinding;
   private StoreItemViewModel mViewModel;

   private StoreItem mStoreItem;

   public StoreItemView(Context context) {
      super(context);

      init();
   }

   private void init() {
      mBinding = StoreItemListingViewBinding.inflate(LayoutInflater.from(getContext()), this, true);

      mViewModel = new StoreItemViewModel();
      mViewModel.setCallback(new StoreItemViewModel.StoreItemViewCallback() {
         @Override
         public String getString(int stringRes, Object... formatArgs) {
            return StoreItemView.this.getContext().getString(stringRes, formatArgs);
         }

         @Override
         public void launchAddressFormIfNeeded() {
            // The view model never asks for the address form from a list card.
         }
      });
      // Without a lifecycle owner, the binding would not observe the view model's LiveData values.
      mBinding.setLifecycleOwner(ContextUtils.findAppCompatActivity(getContext()));
      mBinding.setViewModel(mViewModel);
   }

   /**
    * Called by the binding with the view model's thumbnail url; a null url shows the grey
    * placeholder without a network load.
    */
   public static void setAvatarDrawable(RoundedImageView view, String uri) {
      // Uses the same loading rule as the raffle card: low priority with the grey placeholder and
      // error colour for a url, and the grey colour itself for null.
      if (uri != null) {
         GlideApp.with(view.getContext())
               .load(uri)
               .priority(Priority.LOW)
               .placeholder(R.color.placeholder_grey)
               .error(R.color.placeholder_grey)
               .into(view);
      } else {
         GlideApp.with(view.getContext())
               .load(R.color.placeholder_grey)
               .into(view);
      }
   }

   public void setData(StoreItem storeItem) {
      mStoreItem = storeItem;
      mViewModel.setData(storeItem);
      // Evaluates the bindings now instead of on the next frame, so the card does not keep showing
      // the previous item's values until then.
      mBinding.executePendingBindings();
      setOnClickListener(new OnClickListener() {
         @Override
         public void onClick(View v) {
            // mStoreItem is read at tap time, so the card opens whichever item the last setData
            // gave it.
            getContext().startActivity(StoreItemDetailActivity.newIntent(getContext(), mStoreItem));
         }
      });
   }
}
