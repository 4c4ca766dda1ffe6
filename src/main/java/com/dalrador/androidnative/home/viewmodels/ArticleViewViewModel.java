/*
 * Turns an Article into LiveData values that a view can observe: the title, a cleaned-up HTML
 * body, formatted author and posted-time text, an image URL and two visibility flags. Callbacks
 * must be set through setArticleViewCallbacks before setData, because the author and timestamp
 * strings are built from placeholder format strings that the callbacks supply. Without them those
 * two texts stay unset, while the author visibility is still updated.
 */
package com.dalrador.androidnative.home.viewmodels;

import android.text.Html;
import android.text.Spanned;
import android.view.View;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.dalrador.androidnative.core.models.Article;
import com.dalrador.androidnative.core.util.TimestampUtils;

public class ArticleViewViewModel {
  private MutableLiveData<String> mTitleText = new MutableLiveData<>();
  private MutableLiveData<Spanned> mBodyText = new MutableLiveData<>();
  private MutableLiveData<String> mAuthorText = new MutableLiveData<>();
  private MutableLiveData<String> mTimestampText = new MutableLiveData<>();
  private MutableLiveData<String> mImageUrl = new MutableLiveData<>();
  private MutableLiveData<Integer> mAuthorTextVisibility = new MutableLiveData<>();
  private MutableLiveData<Integer> mImageVisibility = new MutableLiveData<>();

  private ArticleViewCallbacks mCallbacks;

  /**
   * A null article changes nothing, so observers keep the last values. The image URL is only
   * replaced when a medium thumbnail exists, so an older URL stays stored while the image is
   * hidden.
   */
  public void setData(Article data) {
    if (data != null) {
      mTitleText.setValue(data.title);
      mBodyText.setValue(parseBodyText(data.body));
      if (data.source != null) {
        if (mCallbacks != null)
          mAuthorText.setValue(String.format(mCallbacks.getAuthorPlaceholder(), data.source.name));
        mAuthorTextVisibility.setValue(View.VISIBLE);
      } else mAuthorTextVisibility.setValue(View.GONE);
      if (mCallbacks != null)
        mTimestampText.setValue(
            String.format(mCallbacks.getPostedDatePlaceholder(), TimestampUtils.getArticlePostedTime(data.created)));
      if (data.thumbnails != null && data.thumbnails.medium != null && !data.thumbnails.medium.isEmpty()) {
        mImageVisibility.setValue(View.VISIBLE);
        mImageUrl.setValue(data.thumbnails.medium);
      } else mImageVisibility.setValue(View.GONE);
    }
  }

  public LiveData<String> getTitleText() {
    return mTitleText;
  }

  public LiveData<Spanned> getBodyText() {
    return mBodyText;
  }

  public LiveData<String> getAuthorText() {
    return mAuthorText;
  }

  public LiveData<String> getImageUrl() {
    return mImageUrl;
  }

  public LiveData<String> getTimestampText() {
    return mTimestampText;
  }

  public LiveData<Integer> getImageVisibility() {
    return mImageVisibility;
  }

  public LiveData<Integer> getAuthorVisibility() {
    return mAuthorTextVisibility;
  }

  public void setArticleViewCallbacks(ArticleViewCallbacks callbacks) {
    mCallbacks = callbacks;
  }

  /**
   * Flattens paragraph markup into line breaks before parsing. For example,
   * "<p>A</p><p></p><p>B</p>" becomes "A<br><br>B" after the three replacements, and the loop then
   * reduces it to "A<br>B".
   */
  private Spanned parseBodyText(String text) {
    String parsedBodyText = text.replace("</p><p>", "<br>");
    parsedBodyText = parsedBodyText.replace("<p>", "");
    parsedBodyText = parsedBodyText.replace("</p>", "");

    // Loops because one replace pass does not remove every doubled break: three breaks in a row
    // become two, so it repeats until no "<br><br>" remains.
    while (parsedBodyText.contains("<br><br>"))
      parsedBodyText = parsedBodyText.replace("<br><br>", "<br>");
    return Html.fromHtml(parsedBodyText);
  }

  public interface ArticleViewCallbacks {
    String getAuthorPlaceholder();

    String getPostedDatePlaceholder();
  }
}
