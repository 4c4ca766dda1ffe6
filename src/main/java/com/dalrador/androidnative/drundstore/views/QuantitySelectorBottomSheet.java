/*
 * Bottom sheet that lists quantity choices as rows, followed by a final custom-entry row, and
 * reports taps through QuantitySelectorBottomSheetCallback. Callers set the choices and callback,
 * plus the selected text or custom flag, before showing it, because onCreateView reads that state
 * only once. It builds one QuantitySelectorBottomSheetView per choice and highlights the row that
 * matches the selected text. The custom row is highlighted only when no listed choice matched.
 */
package com.dalrador.androidnative.drundstore.views;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.dalrador.androidnative.drundstore.R;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.util.ArrayList;
import java.util.List;

public class QuantitySelectorBottomSheet extends BottomSheetDialogFragment {
   /**
    * Starts as an empty list, so onCreateView still builds the custom row when setChoices was
    * never called.
    */
   private List<String> mChoices = new ArrayList<>();
   private QuantitySelectorBottomSheetCallback mCallback;
   private String mSelectedText;
   /**
    * Set through setCustomAsSelected and cleared by setSelectedText; it is read only when building
    * the custom row.
    */
   private boolean mIsCustomSelected;

   /**
    * Public so the fragment can be recreated by the system; callers should go through getInstance.
    * Choices and callback must be set before the sheet is shown, since they are only read in
    * onCreateView.
    */
   public QuantitySelectorBottomSheet() { }

   public static QuantitySelectorBottomSheet getInstance() {
      return new QuantitySelectorBottomSheet();
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      final View rootView = inflater.inflate(R.layout.quantity_selector_bottom_sheet, container);

      final LinearLayout linearLayout = rootView.findViewById(R.id.quantity_selector_bottom_sheet_linear_layout_list);

      // Records whether any listed choice matched mSelectedText, so the custom row is not
      // highlighted as well.
      boolean selectionMade = false;
      for (final String choice : mChoices) {
         final QuantitySelectorBottomSheetView view = new QuantitySelectorBottomSheetView(getContext());
         view.setChoiceText(choice);
         // Each listener captures its own loop string, so the callback receives exactly the text
         // shown on the tapped row.
         view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               if (mCallback != null) {
                  mCallback.clickedChoice(choice);
               }
            }
         });

         // Highlight the currently selected choice.
         if (mSelectedText != null && mSelectedText.equals(choice) && getContext() != null
                 && getContext().getResources() != null) {
            selectionMade = true;
            view.setBackgroundColor(getContext().getResources().getColor(R.color.neutral_50));
         }

         linearLayout.addView(view);
      }

      // Add custom option.
      final String customText =
              getString(R.string.store__listing__quantity_selector_bottom_sheet_custom_title);
      // The custom row is always appended after all listed choices and reports through
      // clickedCustom instead of clickedChoice.
      final QuantitySelectorBottomSheetView view = new QuantitySelectorBottomSheetView(getContext());
      view.setChoiceText(customText);
      view.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            if (mCallback != null) {
               mCallback.clickedCustom();
            }
         }
      });
      // Example: with selected text "3" among the choices and the custom flag also set, the "3"
      // row is highlighted and this row is not.
      if (mIsCustomSelected && !selectionMade && getContext() != null && getContext().getResources() != null) {
         view.setBackgroundColor(getContext().getResources().getColor(R.color.neutral_50));
      }
      linearLayout.addView(view);

      // Force a refresh.
      linearLayout.refreshDrawableState();

      return rootView;
   }

   /**
    * Stores the given list reference as is; changes appear only when the view is next created.
    */
   public void setChoices(List<String> choices, QuantitySelectorBottomSheetCallback callback) {
      mChoices = choices;
      mCallback = callback;
   }

   /**
    * Choosing a concrete text clears the custom flag. setCustomAsSelected does not clear the text,
    * and a matching text still outranks the flag in onCreateView.
    */
   public void setSelectedText(String text) {
      mIsCustomSelected = false;
      mSelectedText = text;
   }

   public void setCustomAsSelected(boolean isCustomSelected) {
      mIsCustomSelected = isCustomSelected;
   }

   /**
    * Implemented by the host to react either to a listed choice, receiving its text, or to the
    * custom row.
    */
   public interface QuantitySelectorBottomSheetCallback {
      void clickedChoice(String choice);
      void clickedCustom();
   }
}
