package com.dalrador.androidnative.base.modules.lfc.supportersclub.fragments.viewmodels;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.dalrador.androidnative.base.R;
import com.dalrador.androidnative.base.modules.lfc.supportersclub.repositories.ClubSupportersRepository;
import com.dalrador.androidnative.base.modules.scheduledstreams.utils.SingleLiveEvent;
import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.classes.MediaUpload;
import com.dalrador.androidnative.core.enums.RequestCodes;
import com.dalrador.androidnative.core.models.CursorMediaContent;
import com.dalrador.androidnative.core.models.Group;
import com.dalrador.androidnative.core.models.Location;
import com.dalrador.androidnative.core.models.MembershipLocation;
import com.dalrador.androidnative.core.request.CustomHttpResponseHandler;
import com.dalrador.androidnative.core.util.DLog;
import com.dalrador.androidnative.core.util.ImageUtils;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileNotFoundException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Headers;

/**
 * View model behind the create/edit form for a supporters club location; a null location given to
 * setData means create, otherwise edit.
 */
public class SupportersClubLocationCreationViewModel extends ViewModel {

	/** Request code for the select location activity result. */
	protected static final int REQUEST_CODE_SELECT_LOCATION = 3;

	/** Log tag. */
	public static final String TAG = "SupportersClubLocationCreationViewModel";

	/**
	 * Channel that informs the fragment that the video picker activity must be started for results.
	 */
	protected SingleLiveEvent<Void> mStartVideoPickerActivityForResult = new SingleLiveEvent<>();

	/** Channel that informs the fragment that the name is valid. */
	protected SingleLiveEvent<Void> mNameIsValidCall = new SingleLiveEvent<>();

	/** Channel that informs the fragment that the address is valid. */
	protected SingleLiveEvent<Void> mAddressIsValidCall = new SingleLiveEvent<>();

	/** Channel that informs the fragment to show the address required snackbar. */
	protected SingleLiveEvent<Void> mAddressRequiredSnackbarCall = new SingleLiveEvent<>();

	/** Channel that informs the fragment to show the name required snackbar. */
	protected SingleLiveEvent<Void> mNameRequiredSnackbarall = new SingleLiveEvent<>();

	/** Channel that informs the fragment that the location was added. */
	protected SingleLiveEvent<Void> mLocationAddedSnackbarCall = new SingleLiveEvent<>();

	/** Channel that informs the fragment that the location was not added. */
	protected SingleLiveEvent<Void> mLocationNotAddedSnackbarCall = new SingleLiveEvent<>();

	/** Channel that informs the fragment that the location was not updated. */
	protected SingleLiveEvent<Void> mLocationNotUpdatedSnackbarCall = new SingleLiveEvent<>();

	/** Channel that informs the window to close the soft keyboard. */
	protected SingleLiveEvent<Void> mCloseSoftKeyboardCall = new SingleLiveEvent<>();

	/** Channel that informs the fragment to return success creating a new item. */
	protected SingleLiveEvent<String> mReturnSuccessCreatedCall = new SingleLiveEvent<>();

	/** Channel that informs the fragment to return success updating an item. */
	protected SingleLiveEvent<String> mReturnSuccessUpdatedCall = new SingleLiveEvent<>();

	/** Channel that gives the name of the picked file. */
	protected MutableLiveData<String> mFileUploadVideoSelectedFileNameText = new MutableLiveData<>();

	/** Channel that informs the fragment the name of the location. */
	protected MutableLiveData<String> mLocationNameText = new MutableLiveData<>();

	/** Channel that informs the fragment the address of the location. */
	protected MutableLiveData<String> mLocationAddressText = new MutableLiveData<>();

	/** Channel that informs the fragment the id of the window title string. */
	protected MutableLiveData<Integer> mWindowTitleStringResId = new MutableLiveData<>();

	/** Channel that informs the fragment the id of the menu button string. */
	protected MutableLiveData<Integer> mMenuButtonStringResId = new MutableLiveData<>();

	/** Repository. */
	protected ClubSupportersRepository mRepo;

	/** Group. */
	protected Group mGroup;

	/** Membership location. */
	protected MembershipLocation mLocation;

	/** Location name. */
	protected String mLocationName;

	/** Google place data of the location. */
	protected Location.Google.Place.Data mLocationData;

	/** Location address. */
	protected String mLocationAddress;

	/** Venue id of the location when it has no Google place data. */
	protected String mLocationId;

	/** Avatar media content. */
	protected CursorMediaContent mAvatarContent;

	/**
	 * True until the first start has been handled.
	 */
	protected boolean mFirstStart;


	// ----------------------------------------------------------------
	// Construction
	// ----------------------------------------------------------------
	public SupportersClubLocationCreationViewModel() {
		// Resources and flags.
		mRepo = ClubSupportersRepository.getInstance();
		mFirstStart = true;
	}

	// ----------------------------------------------------------------
	// Start
	// ----------------------------------------------------------------
	public void setData(Group group, MembershipLocation location) {
		// Serializes the incoming location only to log it; a null location is logged as the JSON
		// literal null.
		DLog.logLongResponse(Dalrador.mGson.toJson(location), TAG);

		mGroup = group;
		mLocation = location;

		// Display the data
		if (location != null) {
			mWindowTitleStringResId
					.setValue(R.string.supporters_club__location_creation_fragment__edit_title);
			mLocationNameText.setValue(mLocation.name);
			mLocationAddressText.setValue(mLocation.fullAddress);
			// The existing photo is not loaded here, so mAvatarContent stays null until the user
			// picks a new one.
			mFileUploadVideoSelectedFileNameText.setValue("Existing Image");

			// The address is keyed either by Google place data or, failing that, by the nested
			// venue id; only one of mLocationData and mLocationId is filled here.
			if (location.location == null || location.location.google == null
					|| location.location.google.place == null
					|| location.location.google.place.data == null) {
				// Any missing link in the nested venue chain throws NullPointerException, which is
				// swallowed so mLocationId simply stays null.
				try {
					mLocationId = location.location.foursquare.venue.data.venue.id;
				} catch (NullPointerException e) {
				}
			} else {
				mLocationData = location.location.google.place.data;
			}
		}
	}


	// ----------------------------------------------------------------
	// API
	// ----------------------------------------------------------------
	/**
	 * upon receiving the on start life cycle event.
	 */
	public void OnStart() {
		if (mFirstStart) {
            mFirstStart = false;
		}
	}

	/**
	 * Returns true if a media content has been selected, false otherwise.
	 *
	 * @return bool
	 */
	public boolean isMediaSelected() {
		return (mAvatarContent != null);
	}


	// ----------------------------------------------------------------
	// Menu handling
	// ----------------------------------------------------------------
	/**
	 * upon clicked save menu item.
	 */
	public void onSaveMenuSelected() {
		// close the keyboard and validate the fields
		mCloseSoftKeyboardCall.call();
		// Validation events are sent before the emptiness checks, so the fragment refreshes field
		// errors even when saving is then stopped.
		mNameIsValidCall.call();
		mAddressIsValidCall.call();

		// check for input
		if (mLocationName == null || mLocationName.length() == 0) {
			mNameRequiredSnackbarall.call();
			return;
		}
		if (mLocationAddress == null || mLocationAddress.length() == 0) {
			mAddressRequiredSnackbarCall.call();
			return;
		}

		// update
		if (mLocation == null) {
			createNewLocation();
		} else {
			updateLocation();
		}
	}

	protected void updateLocation() {
		// Parameters
		HashMap<String, Object> params = new HashMap<>();
		params.put("name", mLocationName);

		// Google place data wins over the venue id; if neither was set, location_id is sent as
		// null.
		if (mLocationData != null) {
			params.put("location_id", mLocationData.placeId);
		} else {
			params.put("location_id", mLocationId);
		}

		// When no new image was picked, mAvatarContent is null and the resulting exception is
		// swallowed, so the update goes out without photo_1 and the server keeps the existing
		// image.
		try {
			// files
			Bitmap bmp = ImageUtils.decodeBitmap(Dalrador.getAppContext(), mAvatarContent.uri, 200);
			params.put("photo_1",
					new MediaUpload(Dalrador.getAppContext(), ImageUtils.getByteArray(bmp), mAvatarContent.uri));
		} catch (Exception ignored) {
			/* no file, skip */
		}

		// Request
		CustomHttpResponseHandler updateHandler = new CustomHttpResponseHandler() {
			@Override
			protected void onSuccess(int statusCode, Headers headers, String responseString) {
				DLog.d(TAG, "onSuccess: " + statusCode);
				DLog.logLongResponse(responseString, TAG);

				// postValue is used because this callback may not run on the main thread.
				mReturnSuccessUpdatedCall.postValue(responseString);
			}

			@Override
			protected void onFailure(int statusCode, Headers headers, String responseString) {
				DLog.d(TAG, "onFailure: " + statusCode);
				DLog.logLongResponse(responseString, TAG);
			}

			@Override
			protected void onFailureCompletion() {
				// Failure is reported through this completion hook, not onFailure, so the snackbar
				// fires once per failed request.
				mLocationNotUpdatedSnackbarCall.call();
			}
		};

		mRepo.editGroupLocation(mGroup.id, mLocation.id, updateHandler, params);
	}

	protected void createNewLocation() {
		// Parameters
		HashMap<String, Object> params = new HashMap<>();
		params.put("name", mLocationName);
		// mLocationData is only filled through the location picker, so a typed address alone
		// leaves it null and location_id falls back to mLocationId.
		if (mLocationData != null) {
			params.put("location_id", mLocationData.placeId);
		} else {
			params.put("location_id", mLocationId);
		}
		// Only FileNotFoundException is caught here, unlike the update path, so a missing avatar
		// (null mAvatarContent) is not absorbed by this block.
		try {
			// File
			Bitmap bmp = ImageUtils.decodeBitmap(Dalrador.getAppContext(), mAvatarContent.uri, 200);
			params.put("photo_1",
					new MediaUpload(Dalrador.getAppContext(), ImageUtils.getByteArray(bmp), mAvatarContent.uri));
		} catch (FileNotFoundException fnfe) {
			fnfe.printStackTrace();
		}

		// Request
		CustomHttpResponseHandler createHandler = new CustomHttpResponseHandler() {
			@Override
			protected void onSuccess(int statusCode, Headers headers, String responseString) {
				DLog.d(TAG, "onSuccess: " + statusCode);
				DLog.logLongResponse(responseString, TAG);

				// Delivered through postValue for the same threading reason as the update handler.
				mReturnSuccessCreatedCall.postValue(responseString);
			}

			@Override
			protected void onFailure(int statusCode, Headers headers, String responseString) {
				DLog.d(TAG, "onFailure: " + statusCode);
				DLog.logLongResponse(responseString, TAG);
			}

			@Override
			protected void onFailureCompletion() {
				mLocationNotAddedSnackbarCall.call();
			}
		};

		mRepo.createGroupLocation(mGroup.id, createHandler, params);
	}

	/**
	 * Returns a channel that informs the fragment to return success creating an item response.
	 *
	 * @return SingleLiveEvent<String>
	 */
	public SingleLiveEvent<String> getReturnSuccessCreatedCall() {
		return mReturnSuccessCreatedCall;
	}

	/**
	 * Returns a channel that informs the fragment to return success updating an item response.
	 *
	 * @return SingleLiveEvent<String>
	 */
	public SingleLiveEvent<String> getReturnSuccessUpdatedCall() {
		return mReturnSuccessUpdatedCall;
	}


	// ----------------------------------------------------------------
	// Title handling
	// ----------------------------------------------------------------
	/**
	 * Sets the location's new title upon text changing.
	 */
	public void setTitle(String title) {
		// set
		mLocationName = title;
	}


	// ----------------------------------------------------------------
	// Address handling
	// ----------------------------------------------------------------
	/**
	 * Sets the location's new address upon text changing.
	 */
	public void setAddress(String address) {
		// set
		mLocationAddress = address;
	}


	// ----------------------------------------------------------------
	// Avatar handling
	// ----------------------------------------------------------------
	/**
	 * Upon clicked set avatar button.
	 */
	public void onClickAvatarButton() {
		mStartVideoPickerActivityForResult.call();
	}

	/**
	 * Returns a channel that informs the fragment that the video picker activity must be started for
	 * results.
	 *
	 * @return LiveData<Void>
	 */
	public LiveData<Void> getStartVideoPickerActivityForResult() {
		return mStartVideoPickerActivityForResult;
	}

	/**
	 * Sets the picked avatar.
	 */
	protected void setPickedVideo(CursorMediaContent content) {
		// save
		mAvatarContent = content;

		// update ui
		// file name
		String uri = mAvatarContent.uri.toString();
		// The file name computed from the URI is not used; the label shown is the content's own
		// display name.
		int lastSeparator = uri.lastIndexOf(File.separatorChar);
		String displayName = null;
		if (lastSeparator != -1) {
			displayName = uri.substring(++lastSeparator);
		}
		// setValue requires the main thread, so this must only be reached from the activity result
		// callback.
		mFileUploadVideoSelectedFileNameText.setValue(mAvatarContent.displayName);
	}


	// ----------------------------------------------------------------
	// onActivityResult
	// ----------------------------------------------------------------
	public void onActivityResult(int requestCode, int resultCode, final Intent data) {
		// Cancelled or failed results are ignored entirely, leaving the previous selection in
		// place.
		if (resultCode == Activity.RESULT_OK) {
			RequestCodes code = RequestCodes.fromInt(requestCode);
			// Request codes unknown to RequestCodes are dropped without effect.
			if (code == null) {
				return;
			}
			switch (code) {
				case SELECT_MEDIA:
					// Parse
					final Type listOfCursorMediaContentType = new TypeToken<ArrayList<CursorMediaContent>>() {
					}.getType();
					ArrayList<CursorMediaContent> cursorMediaList = Dalrador.mGson
							.fromJson(data.getStringExtra("data"), listOfCursorMediaContentType);

					// get path
					if (cursorMediaList != null && !cursorMediaList.isEmpty()) {
						// save the first media content
						setPickedVideo(cursorMediaList.get(0));
					}
					break;
				case SELECT_LOCATION:
					// The parse and field update are deferred by 100 ms on the main looper; data
					// is captured final so it is still reachable when the runnable runs.
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							// parse
							Location.Google.Place.Data location = Dalrador.mGson
									.fromJson(data.getStringExtra("data"), Location.Google.Place.Data.class);

							// save
							mLocationData = location;
							// Shows the place name in the address field; note this does not set
							// mLocationAddress, which only changes through setAddress.
							mLocationAddressText.setValue(mLocationData.getName());
						}
					}, 100);
					break;
				default:
					break;
			}
		}
	}


	// ================================================================
	// Channel Getters
	// ================================================================
	/**
	 * Returns a channel that gives the text for the name field.
	 *
	 * @return LiveData<String>
	 */
	public LiveData<String> getLocationNameText() {
		return mLocationNameText;
	}

	/**
	 * Returns a channel that gives the text for the address field.
	 *
	 * @return LiveData<String>
	 */
	public LiveData<String> getLocationAddressText() {
		return mLocationAddressText;
	}

	/**
	 * Returns a channel that gives the name of the picked file.
	 *
	 * @return LiveData<String>
	 */
	public LiveData<String> getFileUploadVideoSelectedFileNameText() {
		return mFileUploadVideoSelectedFileNameText;
	}

	/**
	 * Returns a channel that informs the fragment that the name is valid.
	 *
	 * @return LiveData<Void>
	 */
	public LiveData<Void> getNameIsValidCall() {
		return mNameIsValidCall;
	}


	/**
	 * Returns a channel that informs the fragment that the address is valid.
	 *
	 * @return LiveData<Void>
	 */
	public LiveData<Void> getAddressIsValidCall() {
		return mAddressIsValidCall;
	}

	/**
	 * Returns a channel that informs the fragment to show the address required snackbar.
	 *
	 * @return LiveData<Void>
	 */
	public LiveData<Void> getAddressRequiredSnackbarCall() {
		return mAddressRequiredSnackbarCall;
	}

	/**
	 * Returns a channel that informs the fragment to show the name required snackbar.
	 *
	 * @return LiveData<Void>
	 */
	public LiveData<Void> getNameRequiredSnackbarall() {
		return mNameRequiredSnackbarall;
	}

	/**
	 * Returns a channel that informs the fragment that the location was added successfully.
	 *
	 * @return LiveData<Void>
	 */
	public LiveData<Void> getLocationAddedSnackbarCall() {
		return mLocationAddedSnackbarCall;
	}

	/**
	 * Returns a channel that informs the fragment that the location was not added.
	 *
	 * @return LiveData<Void>
	 */
	public LiveData<Void> getLocationNotAddedSnackbarCall() {
		return mLocationNotAddedSnackbarCall;
	}

	/**
	 * Returns a channel that informs the fragment that the location wasn't updated.
	 *
	 * @return LiveData<Void>
	 */
	public LiveData<Void> getLocationNotUpdatedSnackbarCall() {
		return mLocationNotUpdatedSnackbarCall;
	}

	/**
	 * Returns a channel that informs the fragment the create/edit window title string resource id.
	 *
	 * @return LiveData<Integer>
	 */
	public LiveData<Integer> getWindowTitleStringResId() {
		return mWindowTitleStringResId;
	}

	/**
	 * Returns a channel that informs the fragment the menu button strings resource id.
	 *
	 * @return LiveData<Integer>
	 */
	public LiveData<Integer> getMenuButtonStringResId() {
		return mMenuButtonStringResId;
	}

	/**
	 * Returns a channel that informs the window closing the soft keyboard.
	 *
	 * @return SingleLiveEvent<Void>
	 */
	public SingleLiveEvent<Void> getCloseSoftKeyboardCall() {
		return mCloseSoftKeyboardCall;
	}
}
