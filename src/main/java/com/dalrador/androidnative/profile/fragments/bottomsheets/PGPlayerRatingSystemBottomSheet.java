/*
 * Shows a fixed rating-system bottom sheet with no data of its own; onCreateView inflates the
 * layout and makes a tap on its header container dismiss the sheet.
 */
package com.dalrador.androidnative.profile.fragments.bottomsheets;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dalrador.androidnative.profile.R;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

public class PGPlayerRatingSystemBottomSheet extends BottomSheetDialogFragment {

	public static final String TAG = "PGPlayerRatingSystemBottomSheet";

	public static PGPlayerRatingSystemBottomSheet newInstance() {
		return new PGPlayerRatingSystemBottomSheet();
	}

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.pg_bottomsheet_player_rating_system, container, false);

		// Inside the anonymous listener, this would mean the listener, so the fragment is captured
		// as self for the dismiss call.
		final PGPlayerRatingSystemBottomSheet self = this;
		view.findViewById(R.id.pg_player_info_header_container).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				self.dismiss();
			}
		});

		return view;
	}
}
