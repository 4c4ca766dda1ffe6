/*
 * Builds a gallery screen that shows custom widgets, each in its own section inside a scroll view,
 * and wires demo behaviour to each one. onCreate sets the layout and toolbar, creates the section
 * map, then calls initViews. initViews looks up the views, attaches listeners, reuses or adds the
 * shipping-information fragment, and as its last step fills mComponentSections with a display
 * label for each section. The search bar listeners read that map: typing shows only the sections
 * whose label contains the query, with the empty-state view shown when none match, and cancelling
 * shows every section again. Delayed Handler posts drive the button enable flip and the slider's
 * pending, completed and reset sequence.
 */
package com.dalrador.androidnative.core.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.dalrador.androidnative.core.R;
import com.dalrador.androidnative.core.classes.CustomSnackbarBuilder;
import com.dalrador.androidnative.core.classes.Endpoints;
import com.dalrador.androidnative.core.fragments.BaseDalradorFragment;
import com.dalrador.androidnative.core.fragments.CustomBottomSheetFragment;
import com.dalrador.androidnative.core.fragments.ShippingInformationFragment;
import com.dalrador.androidnative.core.interfaces.NoContentActionButtonListener;
import com.dalrador.androidnative.core.models.CustomBottomSheetOption;
import com.dalrador.androidnative.core.models.SelectorItem;
import com.dalrador.androidnative.core.models.ShippingInformation;
import com.dalrador.androidnative.core.util.DLog;
import com.dalrador.androidnative.core.views.CustomAlertDialogBuilder;
import com.dalrador.androidnative.core.views.CustomButtonView;
import com.dalrador.androidnative.core.views.CustomConstraintLayout;
import com.dalrador.androidnative.core.views.CustomFrameLayout;
import com.dalrador.androidnative.core.views.CustomIconToggleButtonView;
import com.dalrador.androidnative.core.views.CustomQueryTextButton;
import com.dalrador.androidnative.core.views.CustomRightDrawerSelector;
import com.dalrador.androidnative.core.views.CustomSearchBar;
import com.dalrador.androidnative.core.views.NoContentView;
import com.dalrador.androidnative.core.views.ScrollToTopView;
import com.dalrador.androidnative.core.views.SubmitSliderView;

import java.util.HashMap;

/**
 * Every id looked up below must exist in activity_component_gallery with the cast type, because
 * findViewById returns null for an absent id and the next listener or setter call on that result
 * would throw.
 */
public class ComponentGalleryActivity extends BaseDalradorActivity {

    /**
     * The drawer that both right-drawer selector demos attach themselves to through addToDrawer
     * before opening.
     */
    private DrawerLayout mDrawerLayout;
    /**
     * Clickable frame layout whose click builds and shows the sample bottom sheet.
     */
    private CustomFrameLayout mCustomButtonSheetsButton;
    /**
     * Section containers, one per demo group; each is stored in mComponentSections under a
     * readable label so the search listeners can hide or show it as a whole.
     */
    private LinearLayout mSnackbarsSection, mAlertDialogsSection, mQueryTextButtonsSection, mToggleIconButtonsSection, mCustomButtonsSection,
            mCustomConstraintLayoutsSection, mCustomFrameLayoutsSection, mNotificationExampleButtonSection, mFormEditTextSection, mRightDrawerSection,
            mCustomBottomSheetsSection, mCustomErrorSuccessViewsSection;
    /**
     * Scroll view handed to mScrollToTopView so that view can scroll this container back to the
     * top.
     */
    private ScrollView mScrollViewContainer;
    /**
     * Parent view passed to every CustomSnackbarBuilder in this activity, including the one fired
     * from the empty-state button.
     */
    private RelativeLayout mContainerLayout;
    /**
     * Empty-state view, made visible only while a non-cancelled query matches no section label.
     */
    private NoContentView mNoContentView;
    private CustomSearchBar mSearchBar;
    private ScrollToTopView mScrollToTopView;
    /**
     * Buttons that each launch one demo: two dialog styles, three snackbar types, the
     * self-toggling custom button and the remote and local drawer selectors.
     */
    private CustomButtonView mAlertDialogPositiveConfirmButton, mAlertDialogNegativeConfirmButton, mSnackbarSuccessButton, mSnackbarInfoButton, mSnackbarErrorButton, mCustomButtonView, mRightDrawerSelectorRemoteButton, mRightDrawerSelectorLocalButton;
    private CustomQueryTextButton mQueryTextButton;
    private CustomIconToggleButtonView mLikeIconToggleButton, mMicIconToggleButton, mMultiIconToggleButton;
    /**
     * Either the fragment the fragment manager already holds in the shipping container or a new
     * one added there.
     */
    private ShippingInformationFragment mShippingInformationFragment;
    /**
     * Two sliders that run the same submit sequence; only the layout ids differ.
     */
    private SubmitSliderView mDefaultSubmitSliderView, mSubmitSliderView;

    /**
     * The first layout keeps its layout-defined look; the second is restyled in code to show that
     * clicks still register afterwards.
     */
    private CustomConstraintLayout mCustomConstraintLayoutClickable, mCustomConstraintLayoutClickableChanged;

    private Button mNotificationExampleButton;

    /**
     * Maps a search label to its section; created in onCreate before initViews and filled at the
     * end of initViews. Lookups go by label, so the HashMap's iteration order does not affect the
     * result.
     */
    private HashMap<String, LinearLayout> mComponentSections;

    /**
     * Factory for the Intent that opens this screen; it adds no extras, so the screen needs no
     * input.
     */
    public static Intent newIntent(Context context){
        return new Intent(context, ComponentGalleryActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The base class must run first so the activity is set up before the content view and
        // action bar are set.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_component_gallery);

        Toolbar toolbar = findViewById(R.id.toolbar_component_gallery_activity);
        // The layout's toolbar becomes the action bar, which the layout must therefore not already
        // get from the theme.
        setSupportActionBar(toolbar);
        // The map must exist before initViews, because initViews ends by putting every section
        // into it; without it those puts would throw.
        mComponentSections = new HashMap<>();
        initViews();
    }

    /**
     * Runs once from onCreate. It looks up views, configures the empty state, registers every
     * listener, sets up the fragment and sliders, and only then registers the searchable sections.
     * Search therefore has nothing to match until this method finishes.
     */
    private void initViews(){
        mDrawerLayout = (DrawerLayout) findViewById(R.id.component_gallery_drawer_layout);
        mSearchBar = (CustomSearchBar) findViewById(R.id.component_gallery_search_bar);
        mScrollToTopView = (ScrollToTopView) findViewById(R.id.component_gallery_scroll_to_top);
        mAlertDialogsSection = (LinearLayout) findViewById(R.id.component_gallery_alert_dialogs_section);
        mSnackbarsSection = (LinearLayout) findViewById(R.id.component_gallery_snackbars_section);
        mQueryTextButtonsSection = (LinearLayout) findViewById(R.id.component_gallery_query_text_button_section);
        mToggleIconButtonsSection = (LinearLayout) findViewById(R.id.component_gallery_icon_toggle_buttons_section);
        mCustomButtonsSection = (LinearLayout) findViewById(R.id.component_gallery_custom_buttons_section);
        mCustomConstraintLayoutsSection = (LinearLayout) findViewById(R.id.component_gallery_custom_constraint_layout_section);
        mCustomConstraintLayoutsSection = (LinearLayout) findViewById(R.id.component_gallery_custom_constraint_layout_section);
        mFormEditTextSection = (LinearLayout) findViewById(R.id.component_gallery_form_edit_text_section);
        mRightDrawerSection = (LinearLayout) findViewById(R.id.component_gallery_drawer_layout_section);
        mCustomBottomSheetsSection = (LinearLayout) findViewById(R.id.component_gallery_custom_bottom_sheet_section);
        mCustomButtonSheetsButton = (CustomFrameLayout) findViewById(R.id.component_gallery_custom_bottom_sheet_button);
        mCustomErrorSuccessViewsSection = (LinearLayout) findViewById(R.id.component_gallery_error_message_section);
        mCustomFrameLayoutsSection = (LinearLayout) findViewById(R.id.component_gallery_custom_frame_layout_section);
        mContainerLayout = (RelativeLayout) findViewById(R.id.component_gallery_container_layout);
        mScrollViewContainer = (ScrollView) findViewById(R.id.component_gallery_scroll_view_container);
        mCustomButtonView = (CustomButtonView) findViewById(R.id.component_gallery_custom_button);
        // Each click waits 250 ms and then inverts the button's own enabled flag, so a click on an
        // enabled button leaves it disabled a quarter second later.
        mCustomButtonView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The no-argument Handler binds to the calling thread's looper, which here is the
                // main thread, so the Runnable can touch the view.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mCustomButtonView.setEnabled(!mCustomButtonView.isEnabled());
                    }
                }, 250);
            }
        });

        mAlertDialogPositiveConfirmButton = (CustomButtonView) findViewById(R.id.component_gallery_alert_dialog_positive_confirm);
        mAlertDialogNegativeConfirmButton = (CustomButtonView) findViewById(R.id.component_gallery_alert_dialog_negative_confirm);
        mSnackbarSuccessButton = (CustomButtonView) findViewById(R.id.component_gallery_snackbar_success);
        mSnackbarInfoButton = (CustomButtonView) findViewById(R.id.component_gallery_snackbar_info);
        mSnackbarErrorButton = (CustomButtonView) findViewById(R.id.component_gallery_snackbar_error);
        mQueryTextButton = (CustomQueryTextButton) findViewById(R.id.component_gallery_query_text_button);
        mLikeIconToggleButton = (CustomIconToggleButtonView) findViewById(R.id.component_gallery_icon_toggle_button_like);
        mMicIconToggleButton = (CustomIconToggleButtonView) findViewById(R.id.component_gallery_icon_toggle_button_mic);
        mMultiIconToggleButton = (CustomIconToggleButtonView) findViewById(R.id.component_gallery_icon_toggle_button_add_calendar);
        mRightDrawerSelectorRemoteButton = (CustomButtonView) findViewById(R.id.component_gallery_right_drawer_selector_remote);
        mRightDrawerSelectorLocalButton = (CustomButtonView) findViewById(R.id.component_gallery_right_drawer_selector_local);

        mCustomConstraintLayoutClickable = (CustomConstraintLayout) findViewById(R.id.component_gallery_custom_constraint_layout_test_click_listener);
        mCustomConstraintLayoutClickableChanged = (CustomConstraintLayout) findViewById(R.id.component_gallery_custom_constraint_layout_test_click_listener_changed);

        mNoContentView = (NoContentView) findViewById(R.id.component_gallery_no_content_view);
        // The empty-state texts are fixed at setup; only its visibility changes later, from the
        // search listeners.
        mNoContentView.setTitle("No Matching Components");
        mNoContentView.setMessage("None of the components match your search query");
        mNoContentView.setImage(R.drawable.img_empty_gears);
        // The tint is given as a color resource id, not a resolved color value.
        mNoContentView.setImageTint(R.color.primary_500);
        mNoContentView.setButtonText("This button does nothing");
        // The empty-state button performs no action beyond showing a success snackbar in
        // mContainerLayout.
        mNoContentView.setListener(new NoContentActionButtonListener() {
            @Override
            public void onButtonClicked() {
                CustomSnackbarBuilder snackbarBuilder = new CustomSnackbarBuilder(ComponentGalleryActivity.this, mContainerLayout);
                snackbarBuilder.setSnackbarType(CustomSnackbarBuilder.SnackbarTypes.SUCCESS)
                        .setMessage("You've done nothing successfully!").create().show();
            }
        });

        // Plain click listener that confirms a click on the unstyled layout with a short toast.
        mCustomConstraintLayoutClickable.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(ComponentGalleryActivity.this, "Click Registered", Toast.LENGTH_SHORT).show();
            }
        });

        mCustomConstraintLayoutClickableChanged.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(ComponentGalleryActivity.this, "Click Registered still valid", Toast.LENGTH_SHORT).show();
            }
        });
        // These setters run after the click listener is attached; the toast text in the listener
        // above confirms that restyling does not drop it. Corner radius is given in dp, and the
        // colors are given as resource ids.
        mCustomConstraintLayoutClickableChanged.setStrokeWidth(2);
        mCustomConstraintLayoutClickableChanged.setCornerRadiusDp(4);
        mCustomConstraintLayoutClickableChanged.setStrokeColorResId(R.color.deprecated_red_500);
        mCustomConstraintLayoutClickableChanged.setBackgroundColorResId(R.color.deprecated_green_500);
        mCustomConstraintLayoutClickableChanged.setRippleColorResId(R.color.neutral_500);

        // Hint shown in the search bar while it is empty.
        mSearchBar.setHintText("Search Component Types...");
        // Matching is a case-insensitive substring test of the query against each label. Example:
        // the query "button" lowercases to "button" and matches "Custom Query Text Buttons",
        // "Custom Toggle Icon Buttons" and "Custom Buttons", so those stay visible while
        // "Notifications" and the rest go GONE. An empty query is contained in every label, so all
        // sections show and the empty state hides.
        mSearchBar.setSearchBarTextChangedListener(new CustomSearchBar.SearchBarTextChangedListener() {
            @Override
            public void onTextChanged(String query) {
                // Call search criteria on map
                if (mComponentSections != null){
                    // Starts true and is cleared by the first matching section; null map entries
                    // are skipped and never count as a match.
                    boolean noMatchingContent = true;
                    for (String component : mComponentSections.keySet()){
                        LinearLayout section = mComponentSections.get(component);
                        if(section != null){
                            if (component.toLowerCase().contains(query.toLowerCase())){
                                section.setVisibility(View.VISIBLE);
                                noMatchingContent = false;
                            } else {
                                section.setVisibility(View.GONE);
                            }

                        }
                    }

                    // Shown only when the loop found no match at all, for example with the query
                    // "xyz".
                    if (noMatchingContent){
                        mNoContentView.setVisibility(View.VISIBLE);
                    } else {
                        mNoContentView.setVisibility(View.GONE);
                    }
                }
            }
        });

        // Cancelling restores the unfiltered view. Every non-null section is made visible and the
        // empty state is hidden, whatever the last query was.
        mSearchBar.setSearchCancelledListener(new CustomSearchBar.SearchBarCancelledListener() {
            @Override
            public void onSearchCancelled() {
                // Reset data in ui
                if (mComponentSections != null){
                    for (String component : mComponentSections.keySet()){
                        LinearLayout section = mComponentSections.get(component);
                        if(section != null){
                            section.setVisibility(View.VISIBLE);
                        }
                    }

                    mNoContentView.setVisibility(View.GONE);
                }
            }
        });

        // The scroll-to-top control is bound to the container first and starts hidden.
        mScrollToTopView.setScrollView(mScrollViewContainer);
        mScrollToTopView.hide();



        // These two lookups use generic inference instead of a cast; the section is also
        // registered for search under "Notifications".
        mNotificationExampleButton = findViewById(R.id.component_gallery_notification_example_launch_button);
        mNotificationExampleButtonSection = findViewById(R.id.component_gallery_notification_example_launch_button_section);

        mNotificationExampleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The Intent comes from NotificationExampleActivity's factory and is started from
                // this activity.
                Intent intent = NotificationExampleActivity.newIntent(getApplicationContext());
                startActivity(intent);
            }
        });

        // Positive-confirm dialog with title and message only; the confirm text keeps the
        // builder's default.
        mAlertDialogPositiveConfirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomAlertDialogBuilder alertDialogBuilder = new CustomAlertDialogBuilder(ComponentGalleryActivity.this);
                alertDialogBuilder.setConfirmButtonType(CustomAlertDialogBuilder.ButtonTypes.POSITIVE_CONFIRM).setTitleText("Alert Dialog Title")
                        .setMessageText("This is an alert dialog with a positive confirm button!").create().show();
            }
        });

        // Negative-confirm style for destructive actions; this one sets the confirm button text to
        // "Delete".
        mAlertDialogNegativeConfirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomAlertDialogBuilder alertDialogBuilder = new CustomAlertDialogBuilder(ComponentGalleryActivity.this);
                alertDialogBuilder.setConfirmButtonType(CustomAlertDialogBuilder.ButtonTypes.NEGATIVE_CONFIRM).setTitleText("Alert Dialog Title")
                        .setMessageText("This is an alert dialog with a negative confirm button. Great for confirming destructive actions!")
                        .setConfirmText("Delete").create().show();
            }
        });

        // A new builder is made per click, so each tap shows a fresh snackbar anchored in
        // mContainerLayout.
        mSnackbarSuccessButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomSnackbarBuilder snackbarBuilder = new CustomSnackbarBuilder(ComponentGalleryActivity.this, mContainerLayout);
                snackbarBuilder.setSnackbarType(CustomSnackbarBuilder.SnackbarTypes.SUCCESS)
                        .setMessage("Here's a snackbar for a successful action!").create().show();
            }
        });

        // The info snackbar is the only one here given an icon, which setIcon adds.
        mSnackbarInfoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomSnackbarBuilder snackbarBuilder = new CustomSnackbarBuilder(ComponentGalleryActivity.this, mContainerLayout);
                snackbarBuilder.setSnackbarType(CustomSnackbarBuilder.SnackbarTypes.INFO)
                        .setMessage("Here's a snackbar to display some information text, neither positive or negative. Optional icon included!")
                        .setIcon(R.drawable.circle_info_o_24dp).create().show();
            }
        });

        // Error type with a message only, built the same way as the success snackbar.
        mSnackbarErrorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomSnackbarBuilder snackbarBuilder = new CustomSnackbarBuilder(ComponentGalleryActivity.this, mContainerLayout);
                snackbarBuilder.setSnackbarType(CustomSnackbarBuilder.SnackbarTypes.ERROR)
                        .setMessage("Something went wrong, so here's an error!").create().show();
            }
        });

        // Only the initial-state click is handled here; it moves the button to its toggled state,
        // and nothing in this activity moves it back.
        mQueryTextButton.setOnInitialStateClickedListener(new CustomQueryTextButton.InitialStateClickedListener() {
            @Override
            public void OnInitialStateClicked() {
                // Change state
                mQueryTextButton.setToggledState();
            }
        });

        // Each icon toggle button flips its own toggled flag on every click, so two clicks restore
        // the starting state.
        mLikeIconToggleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLikeIconToggleButton.setToggled(!mLikeIconToggleButton.isToggled());
            }
        });

        // Same flip logic as the like button, applied to the mic button.
        mMicIconToggleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMicIconToggleButton.setToggled(!mMicIconToggleButton.isToggled());
            }
        });

        // Same flip logic, applied to the add-to-calendar button.
        mMultiIconToggleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMultiIconToggleButton.setToggled(!mMultiIconToggleButton.isToggled());
            }
        });

        // A new selector is built on every click. It fetches its items from the checkout countries
        // endpoint, attaches to mDrawerLayout and opens, and the callback is set last in the
        // chain. A selected item is reported as "code:name", for instance a code "X" with name "Y"
        // gives "You selected: X:Y". Fetch success or failure is also shown as a toast, with the
        // failure message appended.
        mRightDrawerSelectorRemoteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new CustomRightDrawerSelector(ComponentGalleryActivity.this).setTitleText("Remote Data Example")
                        .fetchRemoteData(Endpoints.Companion.getCheckoutCountries()).addToDrawer(mDrawerLayout).openDrawer()
                        .setCallbackListener(new CustomRightDrawerSelector.CustomRightDrawerSelectorSimpleCallbackListener() {
                    @Override
                    public void onItemSelected(SelectorItem item) {
                        Toast.makeText(ComponentGalleryActivity.this, "You selected: " + item.code + ":" + item.name,
                                Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onRemoteDataSuccess() {
                        Toast.makeText(ComponentGalleryActivity.this, "Network call was good", Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onRemoteDataFailure(String message) {
                        Toast.makeText(ComponentGalleryActivity.this, "Network call was bad: " + message, Toast.LENGTH_LONG).show();
                    }
                });
            }
        });

        // The local selector uses the built-in expiry-month dataset and takes half the width
        // (0.5f). With auto-close off, the drawer stays open after a selection, so a user can pick
        // several items; closing it is reported through onDrawerClosed.
        mRightDrawerSelectorLocalButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new CustomRightDrawerSelector(ComponentGalleryActivity.this).setTitleText("Local Data Example")
                        .setData(CustomRightDrawerSelector.getExpMonthDataset()).setWidth(0.5f)
                        .setAutoCloseOnSelect(false).addToDrawer(mDrawerLayout).openDrawer()
                        .setCallbackListener(new CustomRightDrawerSelector.CustomRightDrawerSelectorSimpleCallbackListener() {
                    @Override
                    public void onItemSelected(SelectorItem item) {
                        Toast.makeText(ComponentGalleryActivity.this, "You selected: " + item.code + ":" + item.name,
                                Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onDrawerClosed() {
                        Toast.makeText(ComponentGalleryActivity.this, "Drawer was closed", Toast.LENGTH_LONG).show();
                    }
                });
            }
        });

        // Two options are built per click. Option 1 starts selected and shows both the icon and
        // the text highlight in the link color; option 2 starts unselected with both off. The
        // sheet is shown under the tag "CustomBottomSheet".
        mCustomButtonSheetsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomBottomSheetOption option1 = new CustomBottomSheetOption().setTitle("Option 1")
                        .setSelected(true).setShowIconOnSelected(true)
                        .setShowTextHighlightOnSelected(true)
                        .setSelectedTextColor(R.color.link_500);
                CustomBottomSheetOption option2 = new CustomBottomSheetOption().setTitle("Option 2")
                        .setSelected(false).setShowIconOnSelected(false)
                        .setShowTextHighlightOnSelected(false);
                // addOption takes the activity as context along with each option; options are
                // added in display order.
                CustomBottomSheetFragment bottomSheetFragment = CustomBottomSheetFragment.newInstance()
                        .setTitle("Sample CustomBottomSheetFragment")
                        .addOption(ComponentGalleryActivity.this, option1)
                        .addOption(ComponentGalleryActivity.this, option2);
                bottomSheetFragment.show(getSupportFragmentManager(), "CustomBottomSheet");

            }
        });

        // Shipping information fragment
        ShippingInformationFragment existing = (ShippingInformationFragment) getSupportFragmentManager()
                .findFragmentById(R.id.component_gallery_shipping_information_container);
        // After a configuration change, the fragment manager restores the fragment into the
        // container. Reusing that instance and adding only when none exists avoids stacking a
        // second copy in the same container.
        mShippingInformationFragment = existing != null ? existing : ShippingInformationFragment.newInstance();
        if (existing == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.component_gallery_shipping_information_container, mShippingInformationFragment).commit();
        }
        // The fragment has just been found or made, so this check always passes here.
        if(mShippingInformationFragment != null) {
            // initialize and the shipping callback are deferred until the fragment reports that
            // its view exists, because onCreate can finish before the added fragment's view is
            // created.
            mShippingInformationFragment.setViewCreatedListener(new BaseDalradorFragment.FragmentViewCreatedListener() {
                @Override
                public void onViewCreated() {
                    mShippingInformationFragment.initialize();
                    mShippingInformationFragment.setShippingInformationCallback(new ShippingInformationFragment.ShippingInformationCallback() {
                        @Override
                        public void onShippingInformationUpdate(ShippingInformation shippingInformation) {

                        }
                    });
                }
            });
        }


        /* SubmitSliderView */
        mDefaultSubmitSliderView = (SubmitSliderView) findViewById(R.id.component_gallery_default_submit_slider_view);
        // When the slide completes, the slider goes to the pending state; 2000 ms later it becomes
        // completed, and 2000 ms after that it resets. A reset therefore follows about 4 seconds
        // after the slide ends. Progress values are only logged.
        mDefaultSubmitSliderView.setOnSubmitListener(new SubmitSliderView.SubmitSliderViewListener() {
            @Override
            public void onSlideComplete() {
                mDefaultSubmitSliderView.setPendingState();
                // Nested posts keep the steps ordered: the reset Runnable is scheduled only after
                // the completed state has been set.
                new Handler().postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        mDefaultSubmitSliderView.setCompletedState();

                        // Wait for 2 seconds to reset the view
                        new Handler().postDelayed(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                mDefaultSubmitSliderView.reset();

                            }
                        }, 2000);

                    }
                }, 2000);
            }

            @Override
            public void onSlideProgress(float progress) {
                DLog.i("onProgress: " + progress);
            }
        });

        // Second slider with the same pending, completed and reset timing (2000 ms and then 2000
        // ms) and the same progress logging.
        mSubmitSliderView = (SubmitSliderView) findViewById(R.id.component_gallery_submit_slider_view);
        mSubmitSliderView.setOnSubmitListener(new SubmitSliderView.SubmitSliderViewListener() {
            @Override
            public void onSlideComplete() {

                mSubmitSliderView.setPendingState();
                new Handler().postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        mSubmitSliderView.setCompletedState();

                        // Wait for 2 seconds to reset the view
                        new Handler().postDelayed(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                mSubmitSliderView.reset();

                            }
                        }, 2000);

                    }
                }, 2000);

            }

            @Override
            public void onSlideProgress(float progress) {

                DLog.i("onProgress: " + progress);

            }
        });

        //Search bar mapping
        mComponentSections.put("Custom Alert Dialogs", mAlertDialogsSection);
        // These labels are the only text the search compares against. Twelve sections are
        // registered, one per container field declared above, and a section left out of this map
        // would stay visible through every search.
        mComponentSections.put("Custom Snackbars", mSnackbarsSection);
        mComponentSections.put("Custom Query Text Buttons", mQueryTextButtonsSection);
        mComponentSections.put("Custom Toggle Icon Buttons", mToggleIconButtonsSection);
        mComponentSections.put("Custom Buttons", mCustomButtonsSection);
        mComponentSections.put("Custom ConstraintLayout Examples", mCustomConstraintLayoutsSection);
        mComponentSections.put("Custom FrameLayout Examples", mCustomFrameLayoutsSection);
        mComponentSections.put("Notifications", mNotificationExampleButtonSection);
        mComponentSections.put("Right Drawers", mRightDrawerSection);
        mComponentSections.put("Form Edit Text", mFormEditTextSection);
        mComponentSections.put("Custom Bottom Sheets", mCustomBottomSheetsSection);
        mComponentSections.put("Custom Error/Success Messages", mCustomErrorSuccessViewsSection);
    }

    /**
     * Has the public void(View) signature that an android:onClick attribute in a layout requires;
     * its body is empty, so a call has no effect.
     */
    public void onCustomButtonClick(View view){

    }
}
