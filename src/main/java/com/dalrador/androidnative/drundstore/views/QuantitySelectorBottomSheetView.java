/*
 * One row of the quantity selector. It inflates a layout holding a text view inside a clickable
 * frame, keeps the displayed choice text in a field, and sends click listeners to that inner frame
 * instead of to itself.
 */
package com.dalrador.androidnative.drundstore.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.dalrador.androidnative.drundstore.R;

public class QuantitySelectorBottomSheetView extends ConstraintLayout {
   private String mChoiceText;
   private TextView mChoiceTextView;
   private FrameLayout mClickableFrameLayout;

   public QuantitySelectorBottomSheetView(Context context) {
      super(context);
      initView(context, null, 0);
   }

   public QuantitySelectorBottomSheetView(Context context, AttributeSet attrs) {
      super(context, attrs);
      initView(context, attrs, 0);
   }

   public QuantitySelectorBottomSheetView(Context context, AttributeSet attrs, int defStyleAttr) {
      super(context, attrs, defStyleAttr);
      initView(context, attrs, defStyleAttr);
   }

   /**
    * Shared by all three constructors; attrs and defStyleAttr are accepted but not read here.
    */
   public void initView(Context context, AttributeSet attrs, int defStyleAttr) {
      final View rootView = inflate(context, R.layout.quantity_selector_bottom_sheet_choice_view, this);

      // Both lookups must succeed, because setOnClickListener and setChoiceText use these fields
      // without checks.
      mClickableFrameLayout = rootView.findViewById(
              R.id.quantity_selector_bottom_sheet_choice_view_clickable_frame_layout);
      mChoiceTextView = rootView.findViewById(R.id.quantity_selector_bottom_sheet_choice_view_text_view);
   }

   /**
    * Setting a listener on this row actually registers it on the inner frame, so the tap is
    * handled by that child.
    */
   @Override
   public void setOnClickListener(View.OnClickListener listener) {
      mClickableFrameLayout.setOnClickListener(listener);
   }


   public String getChoiceText() {
      return mChoiceText;
   }

   /**
    * The text is also kept in mChoiceText, so getChoiceText returns the same string the row
    * displays.
    */
   public void setChoiceText(String text) {
      mChoiceTextView.setText(text);
      mChoiceText = text;
   }
}
