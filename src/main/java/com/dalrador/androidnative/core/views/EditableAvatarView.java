/*
 * Shows an avatar image clipped to a circle, with an edit label or a camera icon laid over it.
 * Constructors that take attributes read a diameter, which defaults to 50 dp scaled by
 * Dalrador.mDensity, and a showIcon flag before inflating. initView then uses those values to size
 * the avatar and its container and to choose between the camera icon and the edit text. onDraw
 * clips the canvas to a circle as wide as the view. The avatar comes from a URL through Glide or
 * from a drawable directly.
 */
package com.dalrador.androidnative.core.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.bumptech.glide.Priority;
import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.R;
import com.dalrador.androidnative.core.request.GlideApp;
import com.makeramen.roundedimageview.RoundedImageView;

public class EditableAvatarView extends FrameLayout {
  /**
   * -1 means no diameter was set. The single-argument constructor keeps it, so the sizes from the
   * layout file stay.
   */
  private int mDiameter = -1;
  private boolean mShowIcon = false;
  private FrameLayout mContainerView;
  private RoundedImageView mAvatar;
  private FrameLayout mEditTextContainer;
  private TextView mEditText;
  private AppCompatImageView mEditIcon;

  private Path mPath = new Path();

  public EditableAvatarView(final Context context) {
    super(context);
    initView();
  }

  public EditableAvatarView(final Context context, final AttributeSet attrs) {
    super(context, attrs);
    // initAttrs must run before initView, because initView reads mDiameter and mShowIcon.
    initAttrs(attrs);
    initView();
  }

  public EditableAvatarView(
      final Context context, final AttributeSet attrs, final int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initAttrs(attrs);
    initView();
  }

  private void initView() {
    inflate(getContext(), R.layout.editable_avatar_view, this);
    mContainerView = findViewById(R.id.editable_avatar_view_container);
    mAvatar = findViewById(R.id.editable_avatar_image_view);
    mEditTextContainer = findViewById(R.id.editable_avatar_edit_text_container);
    mEditText = findViewById(R.id.editable_avatar_view_edit_text);
    mEditIcon = findViewById(R.id.editable_avatar_view_camera_icon);

    // A FrameLayout skips onDraw by default. Turning that off lets the circular clip in onDraw
    // run.
    setWillNotDraw(false);

    if (mShowIcon) {
      mEditIcon.setVisibility(VISIBLE);
      mEditText.setVisibility(GONE);
    } else {
      mEditIcon.setVisibility(GONE);
      mEditText.setVisibility(VISIBLE);
    }

    if (mDiameter != -1) {
      this.setDiameter(mDiameter);
    }
  }

  private void initAttrs(AttributeSet attrs) {
    TypedArray a =
        getContext()
            .obtainStyledAttributes(
                attrs, R.styleable.EditableAvatarView);

    if (a == null) {
      return;
    }

    try {
      // The default is 50 multiplied by the screen density, so at density 2.0 it is 100 px.
      mDiameter =
          a.getDimensionPixelSize(
              R.styleable.EditableAvatarView_diameter,
              (int) (50 * Dalrador.mDensity));
      mShowIcon = a.getBoolean(R.styleable.EditableAvatarView_showIcon, false);
    } finally {
      // The TypedArray is recycled in finally, even if reading an attribute throws.
      a.recycle();
    }
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);

    // centerY uses the width too, assuming a square view. The centre is in the view's local
    // coordinates.
    int centerX = (int) (getWidth() * 0.5);
    int centerY = (int) (getWidth() * 0.5);
    int radius = (int) (getWidth() * 0.5);

    // For a width of 120 px, the circle has centre (60, 60) and radius 60. The clip stays on the
    // canvas for the children drawn after onDraw.
    mPath.addCircle(centerX, centerY, radius, Path.Direction.CW);
    canvas.clipPath(mPath);
  }

  /**
   * Shows the default avatar while loading and again if the URL fails to load.
   */
  public void setAvatar(String avatarUrl) {
    GlideApp.with(getContext())
        .load(avatarUrl)
        .priority(Priority.NORMAL)
        .placeholder(R.drawable.default_avatar)
        .error(R.drawable.default_avatar)
        .into(mAvatar);
  }

  public void setAvatar(Drawable drawable) {
    mAvatar.setImageDrawable(drawable);
  }

  /**
   * Both the avatar and its container must have FrameLayout layout params, or the casts throw.
   */
  public void setDiameter(int diameter) {
    FrameLayout.LayoutParams layoutParams =
        (FrameLayout.LayoutParams) mAvatar.getLayoutParams();
    layoutParams.height = diameter;
    layoutParams.width = diameter;
    mAvatar.setLayoutParams(layoutParams);

    FrameLayout.LayoutParams containerLayoutParams =
        (FrameLayout.LayoutParams) mContainerView.getLayoutParams();
    containerLayoutParams.height = diameter;
    containerLayoutParams.width = diameter;
    mContainerView.setLayoutParams(containerLayoutParams);
  }

  /**
   * Shows or hides the edit overlay container independently of which of its children, icon or
   * text, was picked at init.
   */
  public void showEditOption() {
    mEditTextContainer.setVisibility(VISIBLE);
  }

  public void hideEditOption() {
    mEditTextContainer.setVisibility(GONE);
  }

  public Drawable getDrawable() {
    return mAvatar.getDrawable();
  }

  public void setBorderColor(int color) {
    mAvatar.setBorderColor(color);
  }

  public void setBorderWidth(float borderWidth) {
    mAvatar.setBorderWidth(borderWidth);
  }
}
