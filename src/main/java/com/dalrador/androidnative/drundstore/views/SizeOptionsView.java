/*
 * A size option tile whose text and appearance follow a SizeOptionsViewModel. Callers push text
 * and status through setData, setDisabled and setSelected. LiveData observers on the hosting
 * activity then redraw the background and text colour. The getters read the view model's LiveData
 * back, so they return its most recently held values rather than anything the view tracks itself.
 */
package com.dalrador.androidnative.drundstore.views;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.lifecycle.Observer;

import com.dalrador.androidnative.core.util.ContextUtils;
import com.dalrador.androidnative.drundstore.R;
import com.dalrador.androidnative.drundstore.viewmodels.SizeOptionsViewModel;

public class SizeOptionsView extends FrameLayout {
   private TextView mTextView;
   private SizeOptionsViewModel mViewModel;

   public SizeOptionsView(Context context) {
      super(context);
      initView();
   }

   private void initView() {
      inflate(getContext(), R.layout.store_size_options_view, this);

      mTextView = findViewById(R.id.store_item_listing_detail_size_option_text);

      // Created during construction, so setDisabled, setSelected and both getters rely on it
      // already existing.
      mViewModel = new SizeOptionsViewModel();
      mViewModel.getStatus().observe(
            ContextUtils.findAppCompatActivity(getContext()),
            new Observer<SizeOptionsViewModel.SizeOptionStatus>() {
               @Override
               public void onChanged(SizeOptionsViewModel.SizeOptionStatus status) {
                  // There are three looks: DISABLED uses the disabled drawable with light grey
                  // text, SELECTED uses the selected drawable with white text, and any other
                  // status falls to the plain drawable with dark text.
                  switch (status) {
                     case DISABLED:
                        setBackground(getResources().getDrawable(R.drawable.store_listing_size_option_disabled, null));
                        mTextView.setTextColor(getResources().getColor(R.color.neutral_300));
                        break;
                     case SELECTED:
                        setBackground(getResources().getDrawable(R.drawable.store_listing_size_option_selected, null));
                        mTextView.setTextColor(getResources().getColor(R.color.white));
                        break;
                     default:
                        setBackground(getResources().getDrawable(R.drawable.store_listing_size_option, null));
                        mTextView.setTextColor(getResources().getColor(R.color.neutral_800));
                  }
               }
            });

      mViewModel.getSizeText().observe(
            ContextUtils.findAppCompatActivity(getContext()),
            new Observer<String>() {
               @Override
               public void onChanged(String text) {
                  mTextView.setText(text);
               }
            }
      );
   }

   /**
    * Checks the view model before use and forwards text and status together, so one call can set
    * both.
    */
   public void setData(String sizeOptionText, SizeOptionsViewModel.SizeOptionStatus status) {
      if (mViewModel != null) {
         mViewModel.setData(sizeOptionText, status);
      }
   }

   public void setDisabled(boolean isDisabled) {
      mViewModel.setDisabled(isDisabled);
   }

   /**
    * Keeps the framework's own selected state and the view model's status in step; the redraw then
    * happens through the status observer.
    */
   @Override
   public void setSelected(boolean isSelected) {
      super.setSelected(isSelected);

      mViewModel.setSelected(isSelected);
   }

   /**
    * Returns the view model's current LiveData value instead of inspecting the drawable that was
    * applied.
    */
   public SizeOptionsViewModel.SizeOptionStatus getStatus() {
      return mViewModel.getStatus().getValue();
   }

   public String getText() {
      return mViewModel.getSizeText().getValue();
   }
}
