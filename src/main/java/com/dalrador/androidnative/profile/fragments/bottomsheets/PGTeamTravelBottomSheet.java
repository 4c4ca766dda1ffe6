/*
 * Shows a filter sheet for team travel rankings with five rows (age group, season, state-or-region
 * choice, state, region), an apply button and a close icon. Every row, the button and the icon
 * only report a tap through ClickListenerCallback and then dismiss the sheet, so the actual
 * choosing happens in the caller. The caller passes current selections in through the chained
 * setTemp setters, which copy them into Filter fields the sheet owns; onCreateView reads their
 * display names to build the rows. The setters and onResume relabel the apply button with a count
 * of non-blank selections, but only while isLoaded is true. showLoader stores the overlay state so
 * it also applies to a view created later.
 */
package com.dalrador.androidnative.profile.fragments.bottomsheets;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.dalrador.androidnative.core.models.Filter;
import com.dalrador.androidnative.core.util.SpanStyleUtil;
import com.dalrador.androidnative.core.views.OverlayLoader;
import com.dalrador.androidnative.profile.R;
import com.dalrador.androidnative.profile.repositories.PGRankingsRepo;
import com.dalrador.androidnative.profile.views.PGFilterSelector;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.util.ArrayList;
import java.util.List;

/*
    Filter bottom sheet for the team travel rankings.
 */

public class PGTeamTravelBottomSheet extends BottomSheetDialogFragment
{
    public static final String TAG = "PGTeamTravelBottomSheet";

    protected AppCompatButton mButton;

    protected AppCompatImageView mCloseIcon;

    protected AppCompatTextView mHeaderTitle;
    protected AppCompatTextView mHeaderMessage;

    protected LinearLayout mLayout;

    protected PGFilterSelector mAgeGroupFilterSelector;
    protected PGFilterSelector mSeasonFilterSelector;
    protected PGFilterSelector mStateOrSeasonFilterSelector;
    protected PGFilterSelector mStateFilterSelector;
    protected PGFilterSelector mRegionalFilterSelector;

    protected OverlayLoader mOverlayLoader;

    /**
     * Defaults to true, so the loader covers a newly built view until showLoader(false) is called.
     */
    protected boolean mOverlayVisibility = true;

    /**
     * Supplied through newInstance or the two-argument constructor; setPremiumUser writes its
     * flag.
     */
    protected ViewModel mViewModel;

    /**
     * Created eagerly so setters can fill them before the view exists, and so onCreateView and
     * updateButtonText always have an object to read displayName from.
     */
    protected Filter mTempSelectedTeamRankingsIdFilter = new Filter();
    protected Filter mTempSelectedTeamRankingsIdSeasonsFilter = new Filter();
    protected Filter mTempSelectedStateFilter = new Filter();
    protected Filter mTempSelectedRegionFilter = new Filter();
    protected Filter mTempAreaSelectionFilter = new Filter();

    /**
     * Gates updateButtonText: set after onCreateView and in onResume, cleared in onPause, so the
     * button is only relabelled while the sheet is built or resumed.
     */
    protected boolean isLoaded = false;
    /**
     * Read once when the sheet is constructed; a filter whose displayName equals this blank option
     * text is not counted as a selection.
     */
    protected String dashes = PGRankingsRepo.getInstance().getString(R.string.default__blank_option);

    protected ClickListenerCallback mCallbacks;

    /**
     * Leaves mCallbacks and mViewModel null; every callback use below checks mCallbacks for null
     * first.
     */
    public PGTeamTravelBottomSheet ()
    {

    }
    public PGTeamTravelBottomSheet ( ClickListenerCallback callbacks, ViewModel model )
    {
        super();
        mCallbacks = callbacks;
        this.mViewModel = model;
    }
    public static PGTeamTravelBottomSheet newInstance ( ClickListenerCallback callbacks, ViewModel model )
    {
        PGTeamTravelBottomSheet bottomSheet = new PGTeamTravelBottomSheet( callbacks, model );
        return bottomSheet;
    }


    /**
     * Called when the dialog is cancelled by back press or an outside touch, and reports the same
     * onCancel that the close icon reports, so the caller handles both the same way.
     */
    @Override
    public void onCancel ( DialogInterface dialog )
    {
        super.onCancel( dialog );
        if ( mCallbacks != null )
        {
            mCallbacks.onCancel();
        }
    }

    @Override
    public View onCreateView ( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState )
    {
        View v = inflater.inflate( R.layout.pg_bottomsheet_filterable_base, container, false );

        mOverlayLoader = (OverlayLoader)v.findViewById( R.id.pg_bottom_sheet_filterable_loader );
        // Applies the state last stored by showLoader, so a call made before the view existed
        // still takes effect here.
        mOverlayLoader.setVisibility( ( mOverlayVisibility ) ? View.VISIBLE : View.GONE );

        mButton = (AppCompatButton)v.findViewById( R.id.pg_bottom_sheet_filterable_apply_filters_button );
        // The callback runs before dismiss(), so the caller sees the apply while the sheet is
        // still attached.
        mButton.setOnClickListener( view ->
                                    {
                                        if ( mCallbacks != null )
                                        {
                                            mCallbacks.onApplyButtonClick();
                                        }
                                        dismiss();
                                    } );

        mLayout = (LinearLayout)v.findViewById( R.id.pg_bottom_sheet_filterable_select_layout );
        mHeaderTitle = (AppCompatTextView)v.findViewById( R.id.pg_bottom_sheet_filterable_select_header_title_label );
        mHeaderMessage = (AppCompatTextView)v.findViewById( R.id.pg_bottom_sheet_filterable_select_header_message_label );

        mCloseIcon = (AppCompatImageView)v.findViewById( R.id.pg_bottom_sheet_filterable_close_icon );

        // dismiss() does not trigger the dialog's onCancel, so this listener must report onCancel
        // itself or the caller would never hear of the close.
        mCloseIcon.setOnClickListener( view ->
                                       {
                                           if ( mCallbacks != null )
                                           {
                                               mCallbacks.onCancel();
                                           }
                                           dismiss();
                                       } );

        mHeaderTitle.setText( getString( R.string.pg__rankings__team_travel_filter_bottom_sheet__header ) );
        // SpanStyleUtil combines the message resource with the insert resource into styled text
        // for the header.
        SpannableStringBuilder headerMessageStyledText =
                SpanStyleUtil
                        .getInstance()
                        .buildBoldSectionInsertedString(
                                R.string.pg__rankings__team_travel_filter_bottom_sheet__message,
                                R.string.pg__rankings__team_travel_filter_bottom_sheet__message_insert_span );

        mHeaderMessage.setText( headerMessageStyledText );

        // Seeded with the current display name; a tap only reports which row was chosen and closes
        // the sheet, since this view offers no list of options itself.
        mAgeGroupFilterSelector = new PGFilterSelector( getContext(),
                                                        mTempSelectedTeamRankingsIdFilter.displayName,
                                                        view ->
                                                        {
                                                            if ( mCallbacks != null )
                                                            {
                                                                mCallbacks.onAgeGroupClick();
                                                            }
                                                            dismiss();
                                                        } );

        mAgeGroupFilterSelector.getFormEditText().setLabelText( getString( R.string.pg__rankings__team_travel_filter_bottom_sheet__age_group_row ) );

        mSeasonFilterSelector = new PGFilterSelector( getContext(),
                                                      mTempSelectedTeamRankingsIdSeasonsFilter.displayName,
                                                      view ->
                                                      {
                                                          if ( mCallbacks != null )
                                                          {
                                                              mCallbacks.onSeasonClick();
                                                          }
                                                          dismiss();
                                                      } );

        mSeasonFilterSelector.getFormEditText().setLabelText( getString( R.string.pg__rankings__team_travel_filter_bottom_sheet__season_row ) );

        /*
            Choice between filtering by state or by region.
         */

        mStateOrSeasonFilterSelector = new PGFilterSelector( getContext(),
                                                             mTempAreaSelectionFilter.displayName,
                                                             view ->
                                                             {
                                                                 if ( mCallbacks != null )
                                                                 {
                                                                     mCallbacks.onStateRegionPickerClick();
                                                                 }
                                                                 dismiss();
                                                             } );

        // This row shows mTempAreaSelectionFilter, and that same value decides below which of the
        // state and region rows is visible.
        mStateOrSeasonFilterSelector.getFormEditText().setLabelText(
                getString( R.string.pg__rankings__team_travel_filter_bottom_sheet__states_regions_row ) );

        /*
            State filter
         */
        mStateFilterSelector = new PGFilterSelector( getContext(),
                                                     mTempSelectedStateFilter.displayName,
                                                     view ->
                                                     {
                                                         if ( mCallbacks != null )
                                                         {
                                                             mCallbacks.onStateClick();
                                                         }
                                                         dismiss();
                                                     } );

        mStateFilterSelector.getFormEditText().setLabelText(
                getString( R.string.pg__rankings__team_travel_filter_bottom_sheet__state_row ) );

        /*
            Region filter
         */
        mRegionalFilterSelector = new PGFilterSelector( getContext(),
                                                        mTempSelectedRegionFilter.displayName,
                                                        view ->
                                                        {
                                                            if ( mCallbacks != null )
                                                            {
                                                                mCallbacks.onRegionClick();
                                                            }
                                                            dismiss();
                                                        } );

        mRegionalFilterSelector.getFormEditText().setLabelText(
                getString( R.string.pg__rankings__team_travel_filter_bottom_sheet__region_row ) );

        /*
            Adding the filter views to the layout.
            Each view is inserted at index 0, so it renders above the ones added before it.
         */

        mLayout.addView( mRegionalFilterSelector, 0 );

        mLayout.addView( mStateFilterSelector, 0 );

        mLayout.addView( mStateOrSeasonFilterSelector, 0 );

        mLayout.addView( mSeasonFilterSelector, 0 );

        // Added last, so the finished order from the top is age group, season, state-or-region,
        // state, region, all above any views the layout already held.
        mLayout.addView( mAgeGroupFilterSelector, 0 );

        /*
            For tempAreaSelectionFilter disabling the filter that isn't in selected state
         */

        if ( mTempAreaSelectionFilter.displayName.equals(
                getResources().getString( R.string.pg__rankings__state_or_region_filter__states_title ) ) )
        {
            // Example: if the area choice reads the states title, only the state row shows and the
            // region row is hidden.
            mRegionalFilterSelector.setVisibility( View.GONE );
            mStateFilterSelector.setVisibility( View.VISIBLE );
        }
        else if ( mTempAreaSelectionFilter.displayName.equals(
                getResources().getString( R.string.pg__rankings__state_or_region_filter__regions_title ) ) )
        {
            mRegionalFilterSelector.setVisibility( View.VISIBLE );
            mStateFilterSelector.setVisibility( View.GONE );
        }
        else
        {
            // Any other area value, such as the blank option, hides both the state and the region
            // rows.
            mRegionalFilterSelector.setVisibility( View.GONE );
            mStateFilterSelector.setVisibility( View.GONE );
        }

        // Set here as well as in onResume so setter calls made between view creation and resume
        // can relabel the button.
        isLoaded = true;

        return v;
    }

    @Override
    public void onResume ()
    {
        super.onResume();

        isLoaded = true;

        // Relabels once resumed, which picks up selections set while isLoaded was false and
        // updateButtonText returned early.
        updateButtonText();
    }

    @Override
    public void onPause ()
    {
        super.onPause();

        isLoaded = false;
    }

    /**
     * Counts the five display names that differ from the blank option and feeds that number to the
     * plural resource as both quantity and format argument. Example: age group and season chosen,
     * the other three blank, gives count 2. The area choice is itself counted, so picking the
     * states option plus one state adds 2.
     */
    public void updateButtonText ()
    {
        if ( !isLoaded )
        {
            return;
        }

        List<String> displayNames = new ArrayList<>();

        displayNames.add( mTempSelectedTeamRankingsIdFilter.displayName );
        displayNames.add( mTempSelectedTeamRankingsIdSeasonsFilter.displayName );
        displayNames.add( mTempSelectedStateFilter.displayName );
        displayNames.add( mTempSelectedRegionFilter.displayName );
        displayNames.add( mTempAreaSelectionFilter.displayName );

        int count = 0;
        for ( String item : displayNames )
        {
            if ( item.equals( dashes ) )
            {
                continue;
            }
            count++;
        }

        // getResources() needs the fragment attached, so the label is skipped once the context is
        // gone.
        if ( mButton != null && getContext() != null )
        {
            mButton.setText( getResources().getQuantityString(
                    com.dalrador.androidnative.core.R.plurals.common_filter__apply_filter,
                    count,
                    count ) );
        }
    }

    /**
     * Hands the item to setData on the sheet's own Filter rather than replacing the field, then
     * relabels the button; returns this so calls can be chained.
     */
    public PGTeamTravelBottomSheet setTempSelectedTeamRankingsIdFilter ( Filter item )
    {
        mTempSelectedTeamRankingsIdFilter.setData( item );
        updateButtonText();
        return this;
    }

    public PGTeamTravelBottomSheet setTempSelectedTeamRankingsIdSeasonsFilter ( Filter item )
    {
        mTempSelectedTeamRankingsIdSeasonsFilter.setData( item );
        updateButtonText();
        return this;
    }

    public PGTeamTravelBottomSheet setTempAreaSelectionFilter ( Filter item )
    {
        mTempAreaSelectionFilter.setData( item );
        updateButtonText();
        return this;
    }

    public PGTeamTravelBottomSheet setTempSelectedStateFilter ( Filter item )
    {
        mTempSelectedStateFilter.setData( item );
        updateButtonText();
        return this;
    }
    public PGTeamTravelBottomSheet setTempSelectedRegionFilter ( Filter item )
    {
        mTempSelectedRegionFilter.setData( item );
        updateButtonText();
        return this;
    }


    /**
     * Stores the state before touching the view, so it survives until onCreateView applies it if
     * no view exists yet.
     */
    public void showLoader ( boolean show )
    {
        mOverlayVisibility = show;
        if ( mOverlayLoader != null )
        {
            mOverlayLoader.setVisibility( ( show ) ? View.VISIBLE : View.GONE );
        }
    }

    /**
     * Requires a non-null view model, that is, a sheet built through newInstance or the
     * two-argument constructor.
     */
    public PGTeamTravelBottomSheet setPremiumUser ( boolean value )
    {
        mViewModel.mIsPremiumUser = value;
        return this;
    }

    /**
     * Holds only the premium flag; here it is created by the caller and handed in, not obtained
     * from a ViewModelProvider.
     */
    public static class ViewModel extends androidx.lifecycle.ViewModel
    {
        protected boolean mIsPremiumUser = false;
    }

    /**
     * Each method except onCancel is called from a tap handler just before the sheet dismisses
     * itself, and none is called when no callback object was given.
     */
    public interface ClickListenerCallback
    {
        void onCancel ();

        void onApplyButtonClick ();

        void onSeasonClick ();

        void onStateRegionPickerClick ();

        void onStateClick ();

        void onRegionClick ();

        void onAgeGroupClick ();

    }
}
