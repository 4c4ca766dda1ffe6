/*
 * Shows a player's profile details in a bottom sheet, each row gated by read permissions from the
 * app-wide Dalrador membership. setInfo stores the membership and fills the rows; onCreateView
 * inflates the layout, binds the views and calls setInfo again with the stored membership, so data
 * set before the view exists is applied once it is created. Each row helper formats its values
 * with a string resource and shows the row, or sets it to GONE when data is missing or not
 * permitted. When every permission flag is false the paywall view is made visible, and the close
 * chevron dismisses the sheet.
 */
package com.dalrador.androidnative.profile.fragments.bottomsheets;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.dalrador.androidnative.base.views.PGPaywallView;
import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.models.DalradorMembership;
import com.dalrador.androidnative.core.models.Membership;
import com.dalrador.androidnative.profile.R;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

public class PGPlayerInfoBottomSheet extends BottomSheetDialogFragment {

	public static final String TAG = "PGPlayerInfoBottomSheet";

	public static PGPlayerInfoBottomSheet newInstance() {
		return new PGPlayerInfoBottomSheet();
	}

	protected AppCompatImageView mCloseChevron;

	/**
	 * Row views stay null until onCreateView; each row helper does nothing while its view is null.
	 */
	protected AppCompatTextView mInfoCityStateTextView;
	protected AppCompatTextView mInfoHighSchoolTextView;
	protected AppCompatTextView mInfoHeightWeightTextView;
	protected AppCompatTextView mInfoAgeTextView;
	protected AppCompatTextView mInfoDraftAgeTextView;
	protected AppCompatTextView mInfoBatsThrowsTextView;
	protected AppCompatTextView mInfoNotesTextView;

	protected PGPaywallView mPaywallView;

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// attachToRoot stays false because the fragment framework adds the returned view itself.
		View view = inflater.inflate(R.layout.pg_bottomsheet_player_info, container, false);

		// find views
		mInfoCityStateTextView   = view.findViewById(R.id.pg_player_info_city_state_text);
		mInfoHighSchoolTextView  = view.findViewById(R.id.pg_player_info_highschool_text);
		mInfoHeightWeightTextView= view.findViewById(R.id.pg_player_info_height_weight_text);
		mInfoAgeTextView         = view.findViewById(R.id.pg_player_info_age_text);
		mInfoDraftAgeTextView    = view.findViewById(R.id.pg_player_info_draft_age_text);
		mInfoBatsThrowsTextView  = view.findViewById(R.id.pg_player_info_bats_throws_text);
		mInfoNotesTextView       = view.findViewById(R.id.pg_player_info_notes_text);

		mPaywallView             = view.findViewById(R.id.pg_player_info_paywall_view);

		mCloseChevron            = view.findViewById(R.id.pg_player_info_chevron_down);

		// on close
		mCloseChevron.setOnClickListener(v -> dismiss());


		// Applies a membership passed to setInfo before the view existed; when none was set, rows
		// keep their layout state.
		setInfo(mMembership);

		return view;
	}

	/**
	 * Last membership given to setInfo, kept so onCreateView can apply it again.
	 */
	private Membership mMembership;

	/**
	 * Nothing changes unless the membership, its profile, its player info and the current Dalrador
	 * membership with its permissions are all non-null; otherwise rows keep their layout state.
	 */
	public void setInfo(Membership membership) {
		// Stored before any check, so even a null or incomplete membership replaces the earlier
		// one for the next onCreateView.
		mMembership = membership;
		if (membership != null) {
			if (membership.perfectGameProfile != null) {
				if (membership.perfectGameProfile.playerInfo != null) {
					Membership.PerfectGameProfile.PlayerInfo info = membership.perfectGameProfile.playerInfo;
					// Permissions come from the app-wide Dalrador membership, not from the
					// membership being shown.
					if (Dalrador.getMembership() != null && Dalrador.getMembership().permissions != null) {
						DalradorMembership.Permissions permissions = Dalrador.getMembership().permissions;
						// A row needs every flag for the values it shows; passing null makes the
						// helper hide it, so with only readPGStatsHeight set the height and weight
						// row stays hidden.
						if (permissions.readPGStatsCity && permissions.readPGStatsState) {
							setInfoCityStateTextView(info.contactInfo);
						} else {
							setInfoCityStateTextView(null);
						}
						if (permissions.readPGStatsAcademicsHighSchool) {
							setInfoHighSchoolTextView(info.highSchool);
						} else {
							setInfoHighSchoolTextView(null);
						}
						if (permissions.readPGStatsHeight && permissions.readPGStatsWeight) {
							setInfoHeightWeightTextView(info);
						} else {
							setInfoHeightWeightTextView(null);
						}
						if (permissions.readPGStatsAgeMonth && permissions.readPGStatsAgeYear) {
							setInfoAgeTextView(info);
						} else {
							setInfoAgeTextView(null);
						}
						if (permissions.readPGStatsAgeMonthAtDraft && permissions.readPGStatsAgeYearAtDraft) {
							setInfoDraftAgeTextView(info);
						} else {
							setInfoDraftAgeTextView(null);
						}
						if (permissions.readPGStatsBats && permissions.readPGStatsThrows) {
							setInfoBatsThrowsTextView(info);
						} else {
							setInfoBatsThrowsTextView(null);
						}
						if (permissions.readPGStatsNote) {
							setInfoNotesTextView(membership.perfectGameProfile.playerInfo.note);
						} else {
							setInfoNotesTextView(null);
						}
						// show paywall if no permissions
						if (!permissions.readPGStatsCity && !permissions.readPGStatsState &&
							!permissions.readPGStatsAcademicsHighSchool && !permissions.readPGStatsHeight &&
							!permissions.readPGStatsWeight && !permissions.readPGStatsAgeMonth && !permissions.readPGStatsAgeYear &&
							!permissions.readPGStatsAgeMonthAtDraft && !permissions.readPGStatsAgeYearAtDraft &&
							!permissions.readPGStatsBats && !permissions.readPGStatsThrows && !permissions.readPGStatsNote) {

							// Reached only when all twelve flags are false; one true flag, even
							// half of a pair whose row stays hidden, keeps the paywall off.
							// Nothing here hides it again once shown.
							if (mPaywallView != null)
								mPaywallView.setVisibility(View.VISIBLE);
						}
					}
				}
			}
		}
	}

	private void setInfoCityStateTextView(@Nullable Membership.PerfectGameProfile.PlayerInfo.ContactInfo info) { // format - Baltimore, Maryland
		if (mInfoCityStateTextView != null) {
			// Hidden unless both city and state are non-empty; the divider resource receives city,
			// then state.
			if (info != null && !TextUtils.isEmpty(info.city) && !TextUtils.isEmpty(info.state)) {
				String formatted = String.format(getResources().getString(R.string.common__comma_space_divider), info.city, info.state);
				mInfoCityStateTextView.setText(formatted);
				mInfoCityStateTextView.setVisibility(View.VISIBLE);
			} else {
				mInfoCityStateTextView.setVisibility(View.GONE);
			}
		}
	}

	private void setInfoHighSchoolTextView(@Nullable String value) {
		if (mInfoHighSchoolTextView != null) {
			if (!TextUtils.isEmpty(value)) {
				String formatted = String.format(getResources().getString(R.string.pg__player_info__text_section_high_school), value);
				mInfoHighSchoolTextView.setText(formatted);
				mInfoHighSchoolTextView.setVisibility(View.VISIBLE);
			} else {
				mInfoHighSchoolTextView.setVisibility(View.GONE);
			}
		}
	}

	private void setInfoHeightWeightTextView(@Nullable Membership.PerfectGameProfile.PlayerInfo info) { // format - 6ft. 1in. 175 lbs.
		if (mInfoHeightWeightTextView != null) {

			String height     = "";
			String heightIn   = "";
			String weightLbs  = "";

			if (info != null && info.height != null) {
				// Height is read as feet and inches joined by a dash: "6-1" gives "6" and "1"; a
				// value with no dash splits to one part, leaves both empty and hides the row, and
				// parts after the second are ignored.
				String[] heightSplit = info.height.split("-");
				if (heightSplit.length > 1) {
					height = heightSplit[0];
					heightIn = heightSplit[1];
				}
			}

			if (info != null && info.weight != null) {
				// Weight becomes text through String.valueOf; the row shows only when feet, inches
				// and weight are all non-empty.
				weightLbs = String.valueOf(info.weight);
			}

			if (!TextUtils.isEmpty(height) && !TextUtils.isEmpty(heightIn) && !TextUtils.isEmpty(weightLbs)) {
				String formatted = String.format(getResources().getString(R.string.pg__player_info__text_section_height_weight), height, heightIn, weightLbs);
				mInfoHeightWeightTextView.setText(formatted);
				mInfoHeightWeightTextView.setVisibility(View.VISIBLE);
			} else {
				mInfoHeightWeightTextView.setVisibility(View.GONE);
			}
		}
	}

	private void setInfoAgeTextView(@Nullable Membership.PerfectGameProfile.PlayerInfo info) { // format - Age 18.11
		if (mInfoAgeTextView != null) {
			// Both ageYear and ageMonth must be non-empty; the age resource receives year, then
			// month.
			if (info != null && !TextUtils.isEmpty(info.ageYear) && !TextUtils.isEmpty(info.ageMonth)) {
				String formatted = String.format(getResources().getString(R.string.pg__player_info__text_section_age), info.ageYear, info.ageMonth);
				mInfoAgeTextView.setText(formatted);
				mInfoAgeTextView.setVisibility(View.VISIBLE);
			} else {
				mInfoAgeTextView.setVisibility(View.GONE);
			}
		}
	}

	private void setInfoDraftAgeTextView(@Nullable Membership.PerfectGameProfile.PlayerInfo info) { // format - 2016 Draft Age 19.6
		if (mInfoDraftAgeTextView != null) {

			String draftYear = "";

			if (info != null && info.draftDate != null) {
				// Only the text before the first dash is used as the draft year, so "2016-06-01"
				// gives "2016"; a value made only of dashes splits to an empty array, which the
				// length check guards.
				String[] unix = info.draftDate.split("-");
				if (unix.length > 0) {
					draftYear = unix[0];
				}
			}

			// Needs the draft year and both age-at-draft parts; the resource receives year, then
			// age years, then age months.
			if (info != null && !TextUtils.isEmpty(draftYear) && !TextUtils.isEmpty(info.ageYearAtDraft) && !TextUtils.isEmpty(info.ageMonthAtDraft)) {
				String formatted = String.format(getResources().getString(R.string.pg__player_info__text_section_draft_age), draftYear, info.ageYearAtDraft, info.ageMonthAtDraft);
				mInfoDraftAgeTextView.setText(formatted);
				mInfoDraftAgeTextView.setVisibility(View.VISIBLE);
			} else {
				mInfoDraftAgeTextView.setVisibility(View.GONE);
			}
		}
	}

	private void setInfoBatsThrowsTextView(@Nullable Membership.PerfectGameProfile.PlayerInfo info) {
		if (mInfoBatsThrowsTextView != null) {
			// Both bats and throwsHanded must be non-empty for the row to show.
			if (info != null && !TextUtils.isEmpty(info.bats) && !TextUtils.isEmpty(info.throwsHanded)) {
				String formatted = String.format(getResources().getString(R.string.pg__player_info__text_section_bats_throws), info.bats, info.throwsHanded);
				mInfoBatsThrowsTextView.setText(formatted);
				mInfoBatsThrowsTextView.setVisibility(View.VISIBLE);
			} else {
				mInfoBatsThrowsTextView.setVisibility(View.GONE);
			}
		}
	}

	private void setInfoNotesTextView(@Nullable String value) {
		if (mInfoNotesTextView != null) {
			if (!TextUtils.isEmpty(value)) {
				// Notes are shown as given, with no format resource.
				mInfoNotesTextView.setText(value);
				mInfoNotesTextView.setVisibility(View.VISIBLE);
			} else {
				mInfoNotesTextView.setVisibility(View.GONE);
			}
		}
	}

}
