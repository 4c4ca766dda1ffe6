/*
 * Feeds a spinner of MediaAlbum entries using two layouts. The closed spinner shows only the
 * album's display name with a tinted down-triangle at its end. The dropdown rows show a cover
 * thumbnail, the name and a pluralized item count. getView reuses convertView when one is given,
 * while getDropDownView goes through getCustomView, which inflates a new row each time.
 */
package com.dalrador.androidnative.core.adapters;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.dalrador.androidnative.core.R;
import com.dalrador.androidnative.core.classes.MediaAlbum;
import com.dalrador.androidnative.core.request.GlideApp;
import com.dalrador.androidnative.core.util.DLog;

import java.util.List;

public class MediaGallerySpinnerAdapter extends ArrayAdapter<MediaAlbum> {

  private Context context;
  private List<MediaAlbum> mDataset = null;

  public MediaGallerySpinnerAdapter(Context context, int resource,
      List<MediaAlbum> albumList) {
    super(context, resource, albumList);
    mDataset = albumList;
    this.context = context;
  }

  @Override public View getDropDownView(int position, View convertView, ViewGroup parent) {
    return getCustomView(position, convertView, parent);
  }

  @Override public View getView(int position, View convertView, ViewGroup parent) {
    // A recycled view already has the title layout, so only its text and icon are refreshed; the
    // icon is set again on every call.
    if (convertView != null) {
      TextView textView = convertView.findViewById(R.id.media_gallery_spinner_title_text);
      textView.setText(mDataset.get(position).getDisplayName(getContext()));
      addDrawableToTextView(textView);
      return convertView;
    } else {
      LayoutInflater inflater =
          (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      View itemView = inflater.inflate(R.layout.media_gallery_spinner_title, parent, false);
      TextView textView = itemView.findViewById(R.id.media_gallery_spinner_title_text);
      textView.setText(mDataset.get(position).getDisplayName(getContext()));
      addDrawableToTextView(textView);
      return itemView;
    }
  }

  /**
   * convertView is never read here, so each dropdown row is freshly inflated.
   */
  private View getCustomView(int position, View convertView, ViewGroup parent) {
    LayoutInflater inflater =
        (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    View itemView = inflater.inflate(R.layout.media_gallery_spinner_dropdown, parent, false);
    ImageView coverView = (ImageView) itemView.findViewById(R.id.media_gallery_spinner_thumbnail);

    TextView titleText =
        (TextView) itemView.findViewById(R.id.media_gallery_spinner_item_title);
    TextView detailsText =
        (TextView) itemView.findViewById(R.id.media_gallery_spinner_item_details);

    MediaAlbum item = mDataset.get(position);
    titleText.setText(item.getDisplayName(getContext()));
    // getCount's value is cast to int both for choosing the plural form and as the format
    // argument; with English resources, a count of 1 picks the "one" quantity and prints 1.
    detailsText.setText(getContext().getResources()
        .getQuantityString(R.plurals.media_gallery_album_item_count, (int) item.getCount(),
            (int) item.getCount()));
    DLog.d("Spinner getCoverPath: " + item.getCoverPath());
    // An album without a cover path starts no load, so the thumbnail keeps the layout's default.
    if (item.getCoverPath() != null && !item.getCoverPath().isEmpty()) {
      // Center-crop fills the thumbnail, and the grey placeholder shows until the high-priority
      // load finishes with a 200 ms cross-fade.
      RequestOptions options = new RequestOptions().centerCrop()
          .placeholder(R.color.placeholder_grey)
          .priority(Priority.HIGH);
      GlideApp.with(getContext())
          .load(item.getCoverPath())
          .apply(options)
          .transition(DrawableTransitionOptions.withCrossFade(200))
          .into(coverView);
    }
    return itemView;
  }

  private void addDrawableToTextView(TextView textView) {
    // Loads the triangle through ResourcesCompat with the context's theme, so theme attributes in
    // the drawable resolve.
    final Drawable drawable =
        ResourcesCompat.getDrawable(getContext().getResources(), R.drawable.triangle_down_o_24dp,
            getContext().getTheme());

    // The triangle goes in the end (right) slot, and the other three slots are cleared.
    textView.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
    if (textView.getCompoundDrawables().length > 0) {
      // Only the first non-null compound drawable is tinted, which after the call above is the
      // triangle; SRC_ATOP recolors its visible pixels with primary_500.
      for (Drawable tintedDrawable : textView.getCompoundDrawables()) {
        if (tintedDrawable != null) {
          tintedDrawable.setColorFilter(
              new PorterDuffColorFilter(
                  ResourcesCompat.getColor(getContext().getResources(), R.color.primary_500,
                      getContext().getTheme()), PorterDuff.Mode.SRC_ATOP));
          break;
        }
      }
    }
  }
}
