/*
 * Runs the form for creating or editing a supporters club location. The group and location travel
 * as JSON strings in the fragment arguments and are decoded in onCreate, then handed to a
 * ViewModel. Field edits and taps are forwarded to the ViewModel, and it answers through LiveData
 * that the observers turn into snackbars, field checks, filled-in text, titles, a media picker
 * launch, and local broadcasts that finish the activity. Results from the location and media
 * pickers go back to the ViewModel. Only group admins get the save item, and leaving with anything
 * entered asks for confirmation first.
 */
package com.dalrador.androidnative.base.modules.lfc.supportersclub.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dalrador.androidnative.base.R;
import com.dalrador.androidnative.base.activities.LocationSelectActivity;
import com.dalrador.androidnative.base.modules.lfc.supportersclub.fragments.viewmodels.SupportersClubLocationCreationViewModel;
import com.dalrador.androidnative.base.modules.lfc.supportersclub.utils.AlertDialogsHelper;
import com.dalrador.androidnative.base.modules.lfc.supportersclub.utils.SupportersClubSnackbarUtils;
import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.activities.MediaGalleryActivity;
import com.dalrador.androidnative.core.enums.RequestCodes;
import com.dalrador.androidnative.core.fragments.BaseDalradorFragment;
import com.dalrador.androidnative.core.interfaces.Callbacks;
import com.dalrador.androidnative.core.models.Group;
import com.dalrador.androidnative.core.models.MembershipLocation;
import com.dalrador.androidnative.core.util.DeviceUtils;
import com.dalrador.androidnative.core.util.MenuUtils;
import com.dalrador.androidnative.core.util.SimpleTextWatcher;
import com.dalrador.androidnative.core.views.CustomAlertDialogBuilder;
import com.dalrador.androidnative.core.views.CustomConstraintLayout;
import com.dalrador.androidnative.core.views.FormEditText;

/**
 * Handles back presses itself through handleBackButtonPressed, which confirms before discarding
 * entered data.
 */
public class SupportersClubLocationCreationFragment extends BaseDalradorFragment implements Callbacks.BackStackUtils {

    public static final String TAG = "SupportersClubLocationCreationFragment";

    /* Data */
    private MembershipLocation mMembershipLocation;
    private boolean mFirstStart = true;
    private Group mGroup;

    /* View */
    private FormEditText mNameInput;
    private FormEditText mAddressInput;
    private CustomConstraintLayout mAvatarButton;
    private AppCompatTextView mAvatarName;

    /* Menu */
    private MenuItem mSaveButton;

    /**
     * ViewModel
     */
    protected SupportersClubLocationCreationViewModel mViewModel;

    /**
     * Creates a new Fragment.
     */
    public SupportersClubLocationCreationFragment() {
    }

    /**
     * Creates a new Fragment for creating or editing a supporters club location.
     */
    public static SupportersClubLocationCreationFragment newInstance(Group group, MembershipLocation location) {

        // Uses the keys "group" and "data", which onCreate reads back with the same Gson instance.
        SupportersClubLocationCreationFragment fragment = new SupportersClubLocationCreationFragment();
        Bundle args = new Bundle();
        args.putString("group", Dalrador.mGson.toJson(group));
        args.putString("data", Dalrador.mGson.toJson(location));
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call the fragment would not take part in the options menu, so
        // onCreateOptionsMenu and onOptionsItemSelected would not run.
        setHasOptionsMenu(true);

        // With no arguments, or a missing key, the matching field stays null and null is what the
        // ViewModel receives.
        if (getArguments() != null) {

            /* Group */
            String groupParam = getArguments().getString("group");
            if (groupParam != null) {
                mGroup = Dalrador.mGson.fromJson(groupParam, Group.class);
            }

            /* Data */
            String dataParam = getArguments().getString("data");
            if (dataParam != null) {
                mMembershipLocation = Dalrador.mGson.fromJson(dataParam, MembershipLocation.class);
            }
        }

        // The ViewModel is scoped to this fragment, and setData runs on every onCreate, including
        // when the fragment is recreated.
        mViewModel = new ViewModelProvider(this).get(SupportersClubLocationCreationViewModel.class);
        mViewModel.setData(mGroup, mMembershipLocation);
    }

    private void openLocationSelectActivity() {
        // The picked location comes back through onActivityResult under SELECT_LOCATION and is
        // handled by the ViewModel.
        startActivityForResult(LocationSelectActivity.newIntent(getContext()), RequestCodes.SELECT_LOCATION.getCode());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_supporters_club_location_creation, container, false);

        mNameInput = view.findViewById(R.id.supporters_club_location_creation_name_input);
        mAddressInput = view.findViewById(R.id.supporters_club_location_creation_address_input);
        // A tap on the address field opens the location picker.
        mAddressInput.setCustomOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openLocationSelectActivity();
            }
        });
        mAvatarButton = view.findViewById(R.id.schedule_stream_file_upload_video_selector_container);
        mAvatarName = view.findViewById(R.id.schedule_stream_file_upload_selector_text_label);

        // Each edit sends the trimmed text, so typing "  Anfield " stores "Anfield" in the
        // ViewModel.
        mNameInput.setEditTextSimpleTextWatcher(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                mViewModel.setTitle(mNameInput.getText().trim());
            }
        });
        mAddressInput.setEditTextSimpleTextWatcher(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                mViewModel.setAddress(mAddressInput.getText().trim());
            }
        });
        mAvatarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mViewModel.onClickAvatarButton();
            }
        });

        // Each observer below uses the host activity as its lifecycle owner, so it stays
        // registered for as long as that activity lives, not the fragment's view.
        mViewModel.getAddressRequiredSnackbarCall().observe(getLifecycleActivity(), new Observer<Void>() {
            @Override
            public void onChanged(Void unused) {
                // Every snackbar in this method is anchored on the name input, whichever field the
                // message is about.
                SupportersClubSnackbarUtils.makeLocationCreateAddressRequiredSnackbar(getContext(), mNameInput);
            }
        });
        mViewModel.getNameRequiredSnackbarall().observe(getLifecycleActivity(), new Observer<Void>() {
            @Override
            public void onChanged(Void unused) {
                SupportersClubSnackbarUtils.makeLocationCreateNameRequiredSnackbar(getContext(), mNameInput);
            }
        });
        mViewModel.getLocationAddedSnackbarCall().observe(getLifecycleActivity(), new Observer<Void>() {
            @Override
            public void onChanged(Void unused) {
                SupportersClubSnackbarUtils.makeLocationCreateSuccessSnackbar(getContext(), mNameInput);
            }
        });
        mViewModel.getLocationNotAddedSnackbarCall().observe(getLifecycleActivity(), new Observer<Void>() {
            @Override
            public void onChanged(Void unused) {
                SupportersClubSnackbarUtils.makeLocationCreateFailedSnackbar(getContext(), mNameInput);
            }
        });
        mViewModel.getStartVideoPickerActivityForResult().observe(getLifecycleActivity(), new Observer<Void>() {
            @Override
            public void onChanged(Void unused) {
                // The picked media returns through onActivityResult under SELECT_MEDIA.
                startActivityForResult(MediaGalleryActivity.newIntent(getContext(), true, false, 0), RequestCodes.SELECT_MEDIA.getCode());
            }
        });
        mViewModel.getFileUploadVideoSelectedFileNameText().observe(getLifecycleActivity(), new Observer<String>() {
            @Override
            public void onChanged(String s) {
                // Shows the chosen file's name and switches the label to the neutral text colour.
                mAvatarName.setText(s);
                mAvatarName.setTextColor(getResources().getColor(R.color.neutral_800));
            }
        });
        // Sends the created location's string as the "data" extra on a local broadcast, then
        // closes the host activity. All of this is skipped when the fragment has no activity.
        mViewModel.getReturnSuccessCreatedCall().observe(getLifecycleActivity(), new Observer<String>() {
            @Override
            public void onChanged(String s) {
                if (getLifecycleActivity() != null) {
                    Intent intent = new Intent("com.dalrador.membership_location.created");
                    intent.putExtra("data", s);
                    LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
                    getLifecycleActivity().finish();
                }
            }
        });
        // Same as the created case but with the "updated" action, and this one has no activity
        // null check.
        mViewModel.getReturnSuccessUpdatedCall().observe(getLifecycleActivity(), new Observer<String>() {
            @Override
            public void onChanged(String s) {
                Intent intent = new Intent("com.dalrador.membership_location.updated");
                intent.putExtra("data", s);
                LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
                getLifecycleActivity().finish();
            }
        });
        mViewModel.getLocationNotUpdatedSnackbarCall().observe(getLifecycleActivity(), new Observer<Void>() {
            @Override
            public void onChanged(Void unused) {
                SupportersClubSnackbarUtils.makeLocationCreateFailedSnackbar(getContext(), mNameInput);
            }
        });
        // Runs the name field's own check when the ViewModel asks. The boolean it returns is
        // ignored.
        mViewModel.getNameIsValidCall().observe(getLifecycleActivity(), new Observer<Void>() {
            @Override
            public void onChanged(Void unused) {
                mNameInput.isValid();
            }
        });
        mViewModel.getAddressIsValidCall().observe(getLifecycleActivity(), new Observer<Void>() {
            @Override
            public void onChanged(Void unused) {
                mAddressInput.isValid();
            }
        });
        mViewModel.getCloseSoftKeyboardCall().observe(getLifecycleActivity(), new Observer<Void>() {
            @Override
            public void onChanged(Void unused) {
                // Hides the keyboard by way of the name input.
                DeviceUtils.hideKeyboard(getLifecycleActivity(), mNameInput);
            }
        });
        mViewModel.getLocationAddressText().observe(getLifecycleActivity(), new Observer<String>() {
            @Override
            public void onChanged(String s) {
                // The ViewModel writes the address text here, for example after a pick in the
                // location picker.
                mAddressInput.setText(s);
            }
        });
        mViewModel.getLocationNameText().observe(getLifecycleActivity(), new Observer<String>() {
            @Override
            public void onChanged(String s) {
                mNameInput.setText(s);
            }
        });
        mViewModel.getWindowTitleStringResId().observe(getLifecycleActivity(), new Observer<Integer>() {
            @Override
            public void onChanged(Integer stringResId) {
                // Uses the framework action bar, so the title is only set when the activity has
                // one.
                if (getLifecycleActivity().getActionBar() != null) {
                    getLifecycleActivity().getActionBar().setTitle(stringResId);
                }
            }
        });
        // Sets the save item's title once mSaveButton has been assigned in onCreateOptionsMenu.
        mViewModel.getMenuButtonStringResId().observe(getLifecycleActivity(), new Observer<Integer>() {
            @Override
            public void onChanged(Integer stringResId) {
                if (mSaveButton != null) {
                    mSaveButton.setTitle(stringResId);
                }
            }
        });

        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // Every result is forwarded whatever its request code, and the ViewModel tells location
        // and media results apart.
        mViewModel.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onStart()
    {
        super.onStart();
        // onCreate sets mViewModel before onStart, so the check only matters if that order does
        // not hold.
        if (mViewModel != null) {
            mViewModel.OnStart();
        }
    }

    @Override
    public void initialize() {
        // Only records that the fragment is initialised. There is no other setup.
        mIsInitialized = true;
    }

    @Override
    public int getTitle() {
        // The default title. The ViewModel may set another one through getWindowTitleStringResId.
        return R.string.supporters_club__location_creation_fragment__default_window_title;
    }

    private boolean isGroupAdmin() {
        // Returns false if the group, its membership or the admin flag is missing, so such users
        // get no save item.
        return mGroup != null && mGroup.membership != null && mGroup.membership.isAdmin;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        if (isGroupAdmin()) {
            // Inflating first is needed so the save item exists for findItem in the next block.
            inflater.inflate(R.menu.menu_supporters_club_location_creation_fragment, menu);
        }
        if (isGroupAdmin()) {
            mSaveButton = menu.findItem(R.id.menu_supporters_club_location_creation_save_menu_item).setVisible(true);
            // The observer in onCreateView cannot title the item before it exists, so a value set
            // earlier is read and applied here. Later changes come through the observer.
            Integer menuButtonStringResId = mViewModel.getMenuButtonStringResId().getValue();
            if (menuButtonStringResId != null) {
                mSaveButton.setTitle(menuButtonStringResId);
            }
        }
        MenuUtils.setMenuItemColor(mSaveButton, getResources().getColor(R.color.active_toolbar_item));
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Validation and saving are left to the ViewModel, which answers with snackbars or a
        // finishing broadcast. The method still returns the superclass result instead of true.
        if (item.getItemId() == R.id.menu_supporters_club_location_creation_save_menu_item) {
            mViewModel.onSaveMenuSelected();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPrepareOptionsMenu(@NonNull Menu menu) {
        // Tints the menu icons each time the menu is prepared, before the superclass runs.
        colorMenuIcons(menu);
        super.onPrepareOptionsMenu(menu);
    }

    /**
     * Ignores its argument, so this setting cannot be changed.
     */
    @Override
    public void setShouldCloseActivityOnBackPressed(boolean enable) {

    }

    @Override
    public boolean shouldCloseActivityOnBackPressed() {
        // Always false, whatever was passed to the setter.
        return false;
    }

    @Override
    public void handleBackButtonPressed() {
        // Counts as entered data any non-empty name or address, or selected media. Length is taken
        // before trimming, so a single space in the name is enough to show the dialog. If all are
        // empty, the activity finishes at once.
        if ((mNameInput != null && mNameInput.getText() != null &&  mNameInput.getText().length() > 0) || (mAddressInput != null && mAddressInput.getText() != null &&  mAddressInput.getText().length() > 0) || mViewModel.isMediaSelected()) {
            if (getLifecycleActivity() != null) {
                // The keyboard is hidden before the dialog opens. If the fragment has no activity,
                // neither the dialog nor finishing happens.
                DeviceUtils.hideKeyboard(getLifecycleActivity(), mNameInput);
                AlertDialogsHelper.createLocationCreationLeavePageAlertDialog(getContext(), new CustomAlertDialogBuilder.ConfirmCallback() {
                    @Override
                    public void onConfirm() {
                        finishActivity();
                    }
                });
            }
        } else {
            finishActivity();
        }
    }

    protected void finishActivity() {
        // Guards against a detached fragment, where there is no activity to finish.
        if (getLifecycleActivity() != null)
            getLifecycleActivity().finish();
    }

}
