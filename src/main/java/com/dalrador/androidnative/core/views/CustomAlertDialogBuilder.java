/*
 * Builds an AppCompat AlertDialog whose whole content is a custom inflated layout, not the stock
 * title, message and button slots. The fluent setters only record values in fields; no view is
 * touched until create(). create() inflates the layout, copies each recorded value onto its view,
 * and falls back to dark-theme colors when dark mode is on and no explicit color was given. It
 * then wires the confirm, cancel and close clicks to the callbacks, sets the container padding,
 * and configures the window. Setters therefore have to be called before create() to affect that
 * dialog.
 */
package com.dalrador.androidnative.core.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.GradientDrawable;
import android.text.Spannable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.StringRes;
import androidx.annotation.StyleRes;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.dalrador.androidnative.core.R;
import com.dalrador.androidnative.core.util.DeviceUtils;
import com.dalrador.androidnative.core.util.RavenUtils;
import com.dalrador.androidnative.core.util.ThemeUtil;

public class CustomAlertDialogBuilder extends AlertDialog.Builder {

	private static final String TAG = "CustomAlertDialogBuilder";
	/**
	 * Passed to Window.setDimAmount at the end of create(); 0.25 dims the screen behind the dialog
	 * lightly.
	 */
	private float mBackgroundDimAmount = 0.25f;
	/**
	 * Has no setter; create() overwrites it from the corner-radius dimension resource before use,
	 * so the initial 0 is never applied.
	 */
	private int mBackgroundCornerRadiusDp = 0;
	private boolean mIsNegativeConfirm = false;
	private boolean mHasCancelButton = true;
	private boolean mHasConfirmButton = true;
	private boolean mIsCancelable = true;
	private boolean mCanceledOnTouchOutside = true;
	private boolean mCancelButtonTextAllCaps = true;
	private boolean mConfirmButtonTextAllCaps = false;
	private boolean mDisplayCloseIcon = false;
	/**
	 * A primitive, so it is false unless setUseDarkMode(true) is called.
	 */
	private boolean mIsDarkTheme;

	private ConfirmCallback mConfirmCallback = null;
	private CancelCallback mCancelCallback = null;

	private CharSequence mTitleText = null;
	private CharSequence mMessageText = null;
	private CharSequence mCancelButtonText = null;
	private CharSequence mConfirmButtonText = null;
	/**
	 * Kept apart from mMessageText; create() prefers it whenever it is non-null, whichever message
	 * setter ran last.
	 */
	private Spannable mMessageSpannable = null;

	/**
	 * For these nullable fields, null means keep whatever the inflated layout already defines.
	 */
	private Integer mConfirmButtonBackgroundColorResId = null;
	private Integer mConfirmButtonTextColorResId = null;
	private Integer mConfirmButtonStrokeColorResId = null;
	private Integer mCancelButtonBackgroundColorResId = null;
	private Integer mCancelButtonTextColorResId = null;
	private Integer mCancelButtonStrokeColorResId = null;
	private Integer mMessageTextColorResId = null;
	private Integer mTitleTextColorResId = null;
	private Integer mConfirmButtonCornerRadiusDP = null;
	private Integer mCancelButtonCornerRadiusDP = null;
	private Integer mAddedContainerPadding = null;
	/**
	 * Stroke widths are applied only when the matching stroke color is non-null, so a width alone
	 * has no visible effect.
	 */
	private Integer mConfirmButtonStrokeWidth = 0;
	private Integer mCancelButtonStrokeWidth = 0;
	/**
	 * The message view is given at least 2 and at most 6 lines unless overridden.
	 */
	private Integer mMessageTextViewMinLines = 2;
	private Integer mMessageTextViewMaxLines = 6;

	public CustomAlertDialogBuilder(Context context) {
		super(context);
	}

	public CustomAlertDialogBuilder(Context context, @StyleRes int themeId) {
		super(context, themeId);
	}

	/**
	 * Only records the flag and does not call the superclass; create() applies it to the dialog
	 * last.
	 */
	public CustomAlertDialogBuilder setCancelable(boolean cancelable) {
		mIsCancelable = cancelable;

		return this;
	}

	public CustomAlertDialogBuilder setBackgroundDimAmount(float backgroundDimAmount) {
		mBackgroundDimAmount = backgroundDimAmount;

		return this;
	}

	public CustomAlertDialogBuilder setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
		mCanceledOnTouchOutside = canceledOnTouchOutside;

		return this;
	}

	public CustomAlertDialogBuilder setConfirmCallback(ConfirmCallback callback) {
		mConfirmCallback = callback;

		return this;
	}

	public CustomAlertDialogBuilder setCancelCallback(CancelCallback callback) {
		mCancelCallback = callback;

		return this;
	}

	/** @noinspection UnusedReturnValue*/
	public CustomAlertDialogBuilder setConfirmText(String text) {
		mConfirmButtonText = text;

		return this;
	}

	/**
	 * Context.getText keeps any styling defined in the string resource, unlike getString.
	 */
	public CustomAlertDialogBuilder setConfirmText(@StringRes int resourceId) {
		Context context = getContext();
		mConfirmButtonText = context.getText(resourceId);

		return this;
	}

	public CustomAlertDialogBuilder setCancelText(String text) {
		mCancelButtonText = text;

		return this;
	}

	public CustomAlertDialogBuilder setCancelText(@StringRes int resourceId) {
		Context context = getContext();
		mCancelButtonText = context.getText(resourceId);

		return this;
	}

	public CustomAlertDialogBuilder setMessageText(String messageText) {
		mMessageText = messageText;

		return this;
	}

	/**
	 * A later plain-text message does not replace this spannable, because create() checks the
	 * spannable first.
	 */
	public CustomAlertDialogBuilder setMessageText(Spannable spannable) {
		mMessageSpannable = spannable;

		return this;
	}

	public CustomAlertDialogBuilder setMessageText(@StringRes int resourceId) {
		Context context = getContext();
		mMessageText = context.getText(resourceId);

		return this;
	}

	public CustomAlertDialogBuilder setTitleText(String text) {
		mTitleText = text;

		return this;
	}

	public CustomAlertDialogBuilder setTitleText(@StringRes int resourceId) {
		Context context = getContext();
		mTitleText = context.getText(resourceId);

		return this;
	}

	public CustomAlertDialogBuilder setConfirmButtonBackgroundColor(@ColorRes int colorId) {
		mConfirmButtonBackgroundColorResId = colorId;

		return this;
	}

	public CustomAlertDialogBuilder setCancelButtonBackgroundColor(@ColorRes int colorId) {
		mCancelButtonBackgroundColorResId = colorId;

		return this;
	}

	/**
	 * Width and color are stored together; create() applies the width only if the color id is set.
	 */
	public CustomAlertDialogBuilder setConfirmButtonStroke(int width, @ColorRes int strokeColorResId) {
		mConfirmButtonStrokeWidth = width;
		mConfirmButtonStrokeColorResId = strokeColorResId;

		return this;
	}

	public CustomAlertDialogBuilder setCancelButtonStroke(int width, @ColorRes int strokeColorResId) {
		mCancelButtonStrokeWidth = width;
		mCancelButtonStrokeColorResId = strokeColorResId;

		return this;
	}

	public CustomAlertDialogBuilder setConfirmButtonTextColor(@ColorRes int colorId) {
		mConfirmButtonTextColorResId = colorId;

		return this;
	}

	public CustomAlertDialogBuilder setCancelButtonTextColor(@ColorRes int colorId) {
		mCancelButtonTextColorResId = colorId;

		return this;
	}

	public CustomAlertDialogBuilder setMessageTextColor(@ColorRes int colorId) {
		mMessageTextColorResId = colorId;

		return this;
	}

	/**
	 * Takes an Integer, so passing null clears an earlier choice and restores the layout's title
	 * color.
	 */
	public CustomAlertDialogBuilder setTitleTextColor(@ColorRes Integer colorId) {
		mTitleTextColorResId = colorId;

		return this;
	}

	public CustomAlertDialogBuilder setCancelButtonShown(boolean shown) {
		mHasCancelButton = shown;

		return this;
	}

	public CustomAlertDialogBuilder setConfirmButtonShown(boolean shown) {
		mHasConfirmButton = shown;

		return this;
	}

	public CustomAlertDialogBuilder setConfirmButtonTextAllCaps(boolean allCaps) {
		mConfirmButtonTextAllCaps = allCaps;

		return this;
	}

	public CustomAlertDialogBuilder setCancelButtonTextAllCaps(boolean allCaps) {
		mCancelButtonTextAllCaps = allCaps;

		return this;
	}

	public CustomAlertDialogBuilder setMessageMinLines(int minLines) {
		mMessageTextViewMinLines = minLines;

		return this;
	}

	public CustomAlertDialogBuilder setMessageMaxLines(int maxLines) {
		mMessageTextViewMaxLines = maxLines;

		return this;
	}

	public CustomAlertDialogBuilder displayCloseIcon(boolean showCloseIcon) {
		mDisplayCloseIcon = showCloseIcon;

		return this;
	}

	/**
	 * Stored unchanged and handed to CustomFrameLayout.setCornerRadius during create().
	 */
	public CustomAlertDialogBuilder setConfirmButtonCornerRadiusDP(int cornerRadiusDP) {
		mConfirmButtonCornerRadiusDP = cornerRadiusDP;

		return this;
	}

	public CustomAlertDialogBuilder setCancelButtonCornerRadiusDP(int cornerRadiusDP) {
		mCancelButtonCornerRadiusDP = cornerRadiusDP;

		return this;
	}

	/**
	 * Extra dp added to the fixed 24 dp padding in create(); with no call, only the 24 dp base is
	 * used.
	 */
	public CustomAlertDialogBuilder setContainerAddedPadding(int containerAddedPaddingDP) {
		mAddedContainerPadding = containerAddedPaddingDP;

		return this;
	}

	public CustomAlertDialogBuilder setUseDarkMode(boolean isDark) {
		mIsDarkTheme = isDark;

		return this;
	}

	/**
	 * Only sets the confirm background color, so a later setConfirmButtonBackgroundColor call
	 * overrides it, and vice versa. Switching on a null enum throws a NullPointerException.
	 */
	public CustomAlertDialogBuilder setConfirmButtonType(ButtonTypes buttonType) {
		switch (buttonType) {
			case POSITIVE_CONFIRM:
				setConfirmButtonBackgroundColor((new PositiveConfirmProperties()).mBackgroundColor);
				break;
			case NEGATIVE_CONFIRM:
				setConfirmButtonBackgroundColor((new NegativeConfirmProperties()).mBackgroundColor);
				break;
		}

		return this;
	}

	public AlertDialog create() {
		// The dialog is created first so the click listeners below can capture it and dismiss it.
		final AlertDialog dialog = super.create();
		final Context context = getContext();
		LayoutInflater inflater = LayoutInflater.from(context);
		// Inflated without a parent; the dialog supplies layout parameters when setView attaches
		// it.
		@SuppressLint("InflateParams") View inflatedView = inflater.inflate(R.layout.custom_alert_dialog_builder, null, false);
		// The dimension is read in pixels and converted back to dp, then truncated to int. For
		// example, 12.6 dp becomes 12.
		mBackgroundCornerRadiusDp = (int) DeviceUtils.convertPixelsToDp(getContext().getResources().getDimension(R.dimen.alert_dialog_background_corner_radius), getContext());
		CustomFrameLayout confirmButtonFrameLayout = inflatedView.findViewById(R.id.custom_alert_dialog_confirm_button_frame_layout);
		CustomFrameLayout cancelButtonFrameLayout = inflatedView.findViewById(R.id.custom_alert_dialog_cancel_button_frame_layout);
		AppCompatTextView confirmButtonTextView = inflatedView.findViewById(R.id.custom_alert_dialog_confirm_button_app_compat_text_view);
		AppCompatTextView cancelButtonTextView = inflatedView.findViewById(R.id.custom_alert_dialog_cancel_button_app_compat_text_view);
		AppCompatTextView messageTextView = inflatedView.findViewById(R.id.custom_alert_dialog_message_app_compat_text_view);
		AppCompatTextView titleTextView = inflatedView.findViewById(R.id.custom_alert_dialog_title_app_compat_text_view);
		AppCompatImageView closeIconImageButton = inflatedView.findViewById(R.id.custom_alert_dialog_close_app_compat_image_view);
		CustomConstraintLayout containerLayout = inflatedView.findViewById(R.id.custom_alert_dialog_container);

		// If any expected view is missing from the layout, the plain dialog is returned with none
		// of this builder's settings applied, including dim, cancelable and callbacks.
		if (containerLayout == null || confirmButtonFrameLayout == null || cancelButtonFrameLayout == null || confirmButtonTextView == null || cancelButtonTextView == null || messageTextView == null || titleTextView == null || closeIconImageButton == null) {
			return dialog;
		}

		if (mIsDarkTheme) {
			containerLayout.setBackgroundColorResId(ThemeUtil.BACKGROUND_COLOR_DARK_THEME);
		}

		// A -1 result leaves the container's own corner radius in place.
		if (mBackgroundCornerRadiusDp != -1) {
			containerLayout.setCornerRadiusDp(mBackgroundCornerRadiusDp);
		}

		if (this.mTitleText != null) {
			titleTextView.setText(this.mTitleText);
		}

		if (this.mMessageSpannable != null) {
			messageTextView.setText(this.mMessageSpannable, TextView.BufferType.SPANNABLE);
		} else if (this.mMessageText != null) {
			messageTextView.setText(this.mMessageText);
		}

		if (this.mCancelButtonText != null) {
			cancelButtonTextView.setText(this.mCancelButtonText);
		}

		if (this.mConfirmButtonText != null) {
			confirmButtonTextView.setText(this.mConfirmButtonText);
		}

		// With no confirm callback, a confirm click still dismisses the dialog, but it is reported
		// as an error first.
		if (this.mConfirmCallback == null) {
			confirmButtonFrameLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Exception exception = new Exception("Confirm selected but no ConfirmCallback available");
					RavenUtils.reportError(exception, null);

					// The dismiss listener is cleared before dismissing so that a button dismissal
					// does not also trigger the onCancel listener set further down.
					dialog.setOnDismissListener(null);
					dialog.dismiss();
				}
			});
		} else {
			confirmButtonFrameLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Reads the field at click time, not the value captured when create() chose
					// this branch.
					if (mConfirmCallback != null) {
						mConfirmCallback.onConfirm();
					}

					// Without this line, a confirm click with a cancel callback set would run
					// onConfirm and then onCancel through the dismiss listener.
					dialog.setOnDismissListener(null);
					dialog.dismiss();
				}
			});
		}

		// With no cancel callback, the cancel button and close icon only dismiss, and no dismiss
		// listener is installed.
		if (this.mCancelCallback == null) {
			cancelButtonFrameLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.setOnDismissListener(null);
					dialog.dismiss();
				}
			});

			closeIconImageButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.setOnDismissListener(null);
					dialog.dismiss();
				}
			});
		} else {
			cancelButtonFrameLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mCancelCallback != null) {
						mCancelCallback.onCancel();
					}

					dialog.setOnDismissListener(null);
					dialog.dismiss();
				}
			});

			// The close icon behaves exactly like the cancel button, so both fire onCancel once.
			closeIconImageButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mCancelCallback != null) {
						mCancelCallback.onCancel();
					}

					dialog.setOnDismissListener(null);
					dialog.dismiss();
				}
			});

			// Catches dismissals that do not come from a button, such as back press or an outside
			// touch when cancelable. Button handlers clear it first, so each path reports cancel
			// only once.
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					if (mCancelCallback != null) {
						mCancelCallback.onCancel();
					}
				}
			});
		}

		if (this.mConfirmButtonBackgroundColorResId != null) {
			confirmButtonFrameLayout.setBackgroundColorResId(this.mConfirmButtonBackgroundColorResId);
		}

		// Only the cancel button gets a dark-theme background fallback; the confirm button keeps
		// its layout background unless a color is set.
		if (this.mCancelButtonBackgroundColorResId != null) {
			cancelButtonFrameLayout.setBackgroundColorResId(this.mCancelButtonBackgroundColorResId);
		} else if (mIsDarkTheme) {
			cancelButtonFrameLayout.setBackgroundColorResId(ThemeUtil.BACKGROUND_COLOR_DARK_THEME);
		}

		if (this.mConfirmButtonTextColorResId != null) {
			// ContextCompat.getColor turns the color resource id into a color int, as setTextColor
			// requires.
			confirmButtonTextView.setTextColor(ContextCompat.getColor(context, mConfirmButtonTextColorResId));
		} else if (mIsDarkTheme) {
			// Each text color follows the same precedence: explicit resource first, then the
			// dark-theme color, otherwise the layout default.
			confirmButtonTextView.setTextColor(ContextCompat.getColor(context, ThemeUtil.PRIMARY_TEXT_COLOR_DARK_THEME));
		}

		if (this.mCancelButtonTextColorResId != null) {
			cancelButtonTextView.setTextColor(ContextCompat.getColor(context, mCancelButtonTextColorResId));

		} else if (mIsDarkTheme) {
			cancelButtonTextView.setTextColor(ContextCompat.getColor(context, ThemeUtil.SECONDARY_TEXT_COLOR_DARK_THEME));
		}

		if (this.mMessageTextColorResId != null) {
			messageTextView.setTextColor(ContextCompat.getColor(context, mMessageTextColorResId));
		} else if (mIsDarkTheme) {
			messageTextView.setTextColor(ContextCompat.getColor(context, ThemeUtil.PRIMARY_TEXT_COLOR_DARK_THEME));
		}

		if (this.mTitleTextColorResId != null) {
			titleTextView.setTextColor(ContextCompat.getColor(context, mTitleTextColorResId));
		} else if (mIsDarkTheme) {
			titleTextView.setTextColor(ContextCompat.getColor(context, ThemeUtil.PRIMARY_TEXT_COLOR_DARK_THEME));
		}

		// The corner radius is applied only when a value was set, leaving the layout's own radius
		// otherwise.
		if (this.mConfirmButtonCornerRadiusDP != null) {
			confirmButtonFrameLayout.setCornerRadius(this.mConfirmButtonCornerRadiusDP);
		}

		if (this.mCancelButtonCornerRadiusDP != null) {
			cancelButtonFrameLayout.setCornerRadius(this.mCancelButtonCornerRadiusDP);
		}

		// Always applied, so the defaults (confirm mixed case, cancel all caps) replace any
		// textAllCaps set in the layout.
		confirmButtonTextView.setAllCaps(mConfirmButtonTextAllCaps);
		cancelButtonTextView.setAllCaps(mCancelButtonTextAllCaps);

		messageTextView.setMinLines(mMessageTextViewMinLines);
		messageTextView.setMaxLines(mMessageTextViewMaxLines);

		// Width and color are applied as a pair, gated on the color id being set.
		if (this.mConfirmButtonStrokeColorResId != null) {
			confirmButtonFrameLayout.setStrokeWidth(this.mConfirmButtonStrokeWidth);
			confirmButtonFrameLayout.setStrokeColorResId(this.mConfirmButtonStrokeColorResId);
		}

		if (this.mCancelButtonStrokeColorResId != null) {
			cancelButtonFrameLayout.setStrokeWidth(this.mCancelButtonStrokeWidth);
			cancelButtonFrameLayout.setStrokeColorResId(this.mCancelButtonStrokeColorResId);
		}

		// GONE removes the button from layout, not just from view, so the remaining button can
		// take its space.
		if (mHasCancelButton) {
			cancelButtonFrameLayout.setVisibility(View.VISIBLE);
		} else {
			cancelButtonFrameLayout.setVisibility(View.GONE);
		}

		if (mHasConfirmButton) {
			confirmButtonFrameLayout.setVisibility(View.VISIBLE);
		} else {
			confirmButtonFrameLayout.setVisibility(View.GONE);
		}

		// The close icon is hidden unless displayCloseIcon(true) was called, but its click handler
		// is wired either way.
		if (mDisplayCloseIcon) {
			closeIconImageButton.setVisibility(android.view.View.VISIBLE);
		} else {
			closeIconImageButton.setVisibility(View.GONE);
		}

		if (!mHasCancelButton) {
			cancelButtonFrameLayout.setVisibility(View.GONE);
		}

		// The base padding is fixed at 24 dp. For example, with setContainerAddedPadding(8) the
		// total is 32 dp, which at density 2.0 gives 64 px.
		float paddingDPValue = 24.0f;
		float containerPadding = DeviceUtils.convertDpToPixel(paddingDPValue, getContext());

		containerPadding = this.mAddedContainerPadding == null ?  containerPadding : DeviceUtils.convertDpToPixel(paddingDPValue + this.mAddedContainerPadding, getContext());

		// The cast truncates any fractional pixels toward zero.
		int pixelPadding = (int) containerPadding;

		// The same spacing is used on all four sides around the inflated view.
		dialog.setView(inflatedView, pixelPadding, pixelPadding, pixelPadding, pixelPadding);

		Window window = dialog.getWindow();

		// Without a window the dialog is returned after setView but before dim, background and
		// cancel settings are applied.
		if (window == null) {
			RavenUtils.reportError(new Exception(TAG + "Dialog.getWindow() was null"), null);

			return dialog;
		}

		dialog.getWindow().setDimAmount(mBackgroundDimAmount);

		// A transparent window background keeps the default dialog frame from showing behind the
		// container's rounded corners.
		GradientDrawable drawable = new GradientDrawable();
		drawable.setColor(this.getContext().getColor(R.color.transparent));
		drawable.setShape(GradientDrawable.RECTANGLE);
		dialog.getWindow().setBackgroundDrawable(drawable);

		// Applied on the dialog itself because the overriding setCancelable above never reaches
		// the superclass builder.
		dialog.setCancelable(mIsCancelable);
		dialog.setCanceledOnTouchOutside(mCanceledOnTouchOutside);

		return dialog;
	}

	/**
	 * Called on the main thread from the confirm click, before the dialog is dismissed.
	 */
	public interface ConfirmCallback {
		void onConfirm();
	}

	/**
	 * Can be called from the cancel button, the close icon, or the dismiss listener for non-button
	 * dismissals.
	 */
	public interface CancelCallback {
		void onCancel();
	}

	/**
	 * Chooses which preset background color setConfirmButtonType applies to the confirm button.
	 */
	public enum ButtonTypes {
		POSITIVE_CONFIRM,
		NEGATIVE_CONFIRM
	}

	/**
	 * Holds one color resource id; setConfirmButtonType creates an instance only to read this
	 * field.
	 */
	private static class NegativeConfirmProperties {
		@ColorRes
		public int mBackgroundColor = R.color.deprecated_red_500;
	}

	private static class PositiveConfirmProperties {
		@ColorRes
		public int mBackgroundColor = R.color.deprecated_green_500;
	}

}
