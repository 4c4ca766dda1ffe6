/*
 * Narrows Glide's RequestBuilder so that every option, transformation, listener, thumbnail and
 * load method returns GlideRequest instead of the base type, which lets callers chain calls
 * without casting back. Each override hands its arguments to the superclass and casts the builder
 * it returns. The cast holds because the superclass hands back either this instance or a copy made
 * through clone(), and clone() keeps the runtime class. Builders are created by GlideRequests.as()
 * through the four-argument constructor, or by copying another builder through the two-argument
 * one. Every method here is an @Override, so any signature change must still match RequestBuilder.
 */
package com.dalrador.androidnative.core.request;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.FloatRange;
import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RawRes;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.TransitionOptions;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestListener;

import java.io.File;
import java.net.URL;
import java.util.List;

/**
 * Sub-class of {@link RequestBuilder} whose option methods return {@link GlideRequest} so that
 * calls can be chained.
 *
 * @see RequestBuilder
 */
public class GlideRequest<TranscodeType> extends RequestBuilder<TranscodeType> implements Cloneable {
/**
 * Copies the state of an existing builder into a new one that transcodes to transcodeClass.
 * getDownloadOnlyRequest uses this to turn the current builder into one that produces a File.
 */
GlideRequest(Class<TranscodeType> transcodeClass, RequestBuilder<?> other) {
    super(transcodeClass, other);
  }


  /**
   * Starts a fresh builder bound to the given RequestManager. GlideRequests.as() calls this, so
   * every builder it hands out is a GlideRequest.
   */
  GlideRequest(Glide glide, RequestManager requestManager, Class<TranscodeType> transcodeClass,
      Context context) {
    super(glide, requestManager, transcodeClass, context);
  }

  @NonNull
  @Override
  protected GlideRequest<File> getDownloadOnlyRequest() {
    // Copies this builder into a File-typed one and then applies the inherited
    // DOWNLOAD_ONLY_OPTIONS. The model and the settings chosen so far carry over, while the result
    // type becomes File.
    return new GlideRequest<>(File.class, this).apply(DOWNLOAD_ONLY_OPTIONS);
  }

  @NonNull
  @Override
  public GlideRequest<TranscodeType> sizeMultiplier(float sizeMultiplier) {
    // Like every method below, this only narrows the return type of the superclass call. This
    // subclass keeps no state of its own, so all option values live in RequestBuilder.
    return (GlideRequest<TranscodeType>) super.sizeMultiplier(sizeMultiplier);
  }

  @NonNull
  @Override
  public GlideRequest<TranscodeType> useUnlimitedSourceGeneratorsPool(boolean flag) {
    return (GlideRequest<TranscodeType>) super.useUnlimitedSourceGeneratorsPool(flag);
  }

  @NonNull
  @Override
  public GlideRequest<TranscodeType> useAnimationPool(boolean flag) {
    return (GlideRequest<TranscodeType>) super.useAnimationPool(flag);
  }

  @NonNull
  @Override
  public GlideRequest<TranscodeType> onlyRetrieveFromCache(boolean flag) {
    // With flag set to true, a load that misses the memory and disk caches fails instead of
    // fetching from the source.
    return (GlideRequest<TranscodeType>) super.onlyRetrieveFromCache(flag);
  }

  @NonNull
  @Override
  public GlideRequest<TranscodeType> diskCacheStrategy(@NonNull DiskCacheStrategy strategy) {
    return (GlideRequest<TranscodeType>) super.diskCacheStrategy(strategy);
  }

  @NonNull
  @Override
  public GlideRequest<TranscodeType> priority(@NonNull Priority priority) {
    return (GlideRequest<TranscodeType>) super.priority(priority);
  }

  @NonNull
  @Override
  public GlideRequest<TranscodeType> placeholder(@Nullable Drawable drawable) {
    return (GlideRequest<TranscodeType>) super.placeholder(drawable);
  }

  @NonNull
  @Override
  public GlideRequest<TranscodeType> placeholder(@DrawableRes int resourceId) {
    return (GlideRequest<TranscodeType>) super.placeholder(resourceId);
  }

  @NonNull
  @Override
  public GlideRequest<TranscodeType> fallback(@Nullable Drawable drawable) {
    // The fallback drawable is shown when the model is null. The error drawables below are shown
    // when the load fails.
    return (GlideRequest<TranscodeType>) super.fallback(drawable);
  }

  @NonNull
  @Override
  public GlideRequest<TranscodeType> fallback(@DrawableRes int resourceId) {
    return (GlideRequest<TranscodeType>) super.fallback(resourceId);
  }

  @NonNull
  @Override
  public GlideRequest<TranscodeType> error(@Nullable Drawable drawable) {
    return (GlideRequest<TranscodeType>) super.error(drawable);
  }

  @NonNull
  @Override
  public GlideRequest<TranscodeType> error(@DrawableRes int resourceId) {
    return (GlideRequest<TranscodeType>) super.error(resourceId);
  }

  @NonNull
  @Override
  public GlideRequest<TranscodeType> theme(@Nullable Resources.Theme theme) {
    return (GlideRequest<TranscodeType>) super.theme(theme);
  }

  @NonNull
  @Override
  public GlideRequest<TranscodeType> skipMemoryCache(boolean skip) {
    return (GlideRequest<TranscodeType>) super.skipMemoryCache(skip);
  }

  @NonNull
  @Override
  public GlideRequest<TranscodeType> override(int width, int height) {
    // Fixes the target size in pixels instead of measuring the target view.
    return (GlideRequest<TranscodeType>) super.override(width, height);
  }

  @NonNull
  @Override
  public GlideRequest<TranscodeType> override(int size) {
    // Square form of override, so override(200) asks for the same size as override(200, 200).
    return (GlideRequest<TranscodeType>) super.override(size);
  }

  @NonNull
  @Override
  public GlideRequest<TranscodeType> signature(@NonNull Key key) {
    // The key becomes part of the cache key, so changing it forces a fresh load instead of reusing
    // a cached result for the same model.
    return (GlideRequest<TranscodeType>) super.signature(key);
  }

  @NonNull
  @Override
  public <Y> GlideRequest<TranscodeType> set(@NonNull Option<Y> option, @NonNull Y y) {
    // The type parameter Y ties the value to the type the option declares, so a mismatched value
    // fails at compile time.
    return (GlideRequest<TranscodeType>) super.set(option, y);
  }

  @NonNull
  @Override
  public GlideRequest<TranscodeType> decode(@NonNull Class<?> clazz) {
    return (GlideRequest<TranscodeType>) super.decode(clazz);
  }

  @NonNull
  @Override
  public GlideRequest<TranscodeType> encodeFormat(@NonNull Bitmap.CompressFormat format) {
    return (GlideRequest<TranscodeType>) super.encodeFormat(format);
  }

  @NonNull
  @Override
  public GlideRequest<TranscodeType> encodeQuality(int quality) {
    return (GlideRequest<TranscodeType>) super.encodeQuality(quality);
  }

  @NonNull
  @Override
  public GlideRequest<TranscodeType> frame(
      @IntRange(from = 0, to = java.lang.Long.MAX_VALUE) long frameTimeMicros) {
    // @IntRange lets lint flag negative values. The value is a position in microseconds, so
    // 1500000 selects the frame at 1.5 seconds of a video.
    return (GlideRequest<TranscodeType>) super.frame(frameTimeMicros);
  }

  @NonNull
  @Override
  public GlideRequest<TranscodeType> format(@NonNull DecodeFormat format) {
    return (GlideRequest<TranscodeType>) super.format(format);
  }

  @NonNull
  @Override
  public GlideRequest<TranscodeType> disallowHardwareConfig() {
    return (GlideRequest<TranscodeType>) super.disallowHardwareConfig();
  }

  @NonNull
  @Override
  public GlideRequest<TranscodeType> downsample(@NonNull DownsampleStrategy strategy) {
    return (GlideRequest<TranscodeType>) super.downsample(strategy);
  }

  @NonNull
  @Override
  public GlideRequest<TranscodeType> timeout(int timeout) {
    return (GlideRequest<TranscodeType>) super.timeout(timeout);
  }

  @NonNull
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> optionalCenterCrop() {
    // Unlike centerCrop() below, the optional form does not fail when the decoded resource type
    // has no matching transformation; it leaves such resources untransformed. @CheckResult makes
    // lint warn when the returned builder is ignored.
    return (GlideRequest<TranscodeType>) super.optionalCenterCrop();
  }

  @NonNull
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> centerCrop() {
    return (GlideRequest<TranscodeType>) super.centerCrop();
  }

  @NonNull
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> optionalFitCenter() {
    return (GlideRequest<TranscodeType>) super.optionalFitCenter();
  }

  @NonNull
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> fitCenter() {
    return (GlideRequest<TranscodeType>) super.fitCenter();
  }

  @NonNull
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> optionalCenterInside() {
    return (GlideRequest<TranscodeType>) super.optionalCenterInside();
  }

  @NonNull
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> centerInside() {
    return (GlideRequest<TranscodeType>) super.centerInside();
  }

  @NonNull
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> optionalCircleCrop() {
    return (GlideRequest<TranscodeType>) super.optionalCircleCrop();
  }

  @NonNull
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> circleCrop() {
    return (GlideRequest<TranscodeType>) super.circleCrop();
  }

  @NonNull
  @Override
  public GlideRequest<TranscodeType> transform(@NonNull Transformation<Bitmap> transformation) {
    return (GlideRequest<TranscodeType>) super.transform(transformation);
  }

  @NonNull
  @Override
  public GlideRequest<TranscodeType> transform(@NonNull Transformation<Bitmap>... transformations) {
    // Applies the given transformations in sequence, each working on the output of the one before
    // it.
    return (GlideRequest<TranscodeType>) super.transform(transformations);
  }

  @SuppressWarnings({"deprecation", "DeprecatedIsStillUsed"})
  @Deprecated
  @NonNull
  @Override
  public GlideRequest<TranscodeType> transforms(
      @NonNull Transformation<Bitmap>... transformations) {
    // Takes the same arguments as transform(Transformation...) above. The suppressions silence the
    // warnings raised by overriding a deprecated method.
    return (GlideRequest<TranscodeType>) super.transforms(transformations);
  }

  @NonNull
  @Override
  public GlideRequest<TranscodeType> optionalTransform(@NonNull Transformation<Bitmap> transformation) {
    return (GlideRequest<TranscodeType>) super.optionalTransform(transformation);
  }

  @NonNull
  @Override
  public <Y> GlideRequest<TranscodeType> optionalTransform(@NonNull Class<Y> resourceClass,
      @NonNull Transformation<Y> transformation) {
    return (GlideRequest<TranscodeType>) super.optionalTransform(resourceClass, transformation);
  }

  @NonNull
  @Override
  public <Y> GlideRequest<TranscodeType> transform(@NonNull Class<Y> resourceClass,
      @NonNull Transformation<Y> transformation) {
    return (GlideRequest<TranscodeType>) super.transform(resourceClass, transformation);
  }

  @NonNull
  @Override
  public GlideRequest<TranscodeType> dontTransform() {
    return (GlideRequest<TranscodeType>) super.dontTransform();
  }

  @NonNull
  @Override
  public GlideRequest<TranscodeType> dontAnimate() {
    return (GlideRequest<TranscodeType>) super.dontAnimate();
  }

  @NonNull
  @Override
  public GlideRequest<TranscodeType> lock() {
    // Freezes the options so that later changes throw. autoClone() below instead makes later
    // changes act on a copy, which leaves this instance as it was.
    return (GlideRequest<TranscodeType>) super.lock();
  }

  @NonNull
  @Override
  public GlideRequest<TranscodeType> autoClone() {
    return (GlideRequest<TranscodeType>) super.autoClone();
  }

  @NonNull
  @Override
  public GlideRequest<TranscodeType> apply(@NonNull BaseRequestOptions<?> options) {
    // Merges the given options onto this builder. getDownloadOnlyRequest relies on this to add
    // DOWNLOAD_ONLY_OPTIONS.
    return (GlideRequest<TranscodeType>) super.apply(options);
  }

  @NonNull
  @Override
  public GlideRequest<TranscodeType> transition(@NonNull TransitionOptions<?, ? super TranscodeType> transitionOptions) {
    return (GlideRequest<TranscodeType>) super.transition(transitionOptions);
  }

  @NonNull
  @Override
  public GlideRequest<TranscodeType> listener(
      @Nullable RequestListener<TranscodeType> requestListener) {
    // Replaces any listeners set earlier with this one. addListener below appends to them instead.
    return (GlideRequest<TranscodeType>) super.listener(requestListener);
  }

  @NonNull
  @Override
  public GlideRequest<TranscodeType> addListener(
      @Nullable RequestListener<TranscodeType> requestListener) {
    return (GlideRequest<TranscodeType>) super.addListener(requestListener);
  }

  @NonNull
  @Override
  public GlideRequest<TranscodeType> error(@Nullable RequestBuilder<TranscodeType> builder) {
    // Starts the given request when this one fails, so a second model or source can be tried as a
    // fallback.
    return (GlideRequest<TranscodeType>) super.error(builder);
  }

  @NonNull
  @Override
  public GlideRequest<TranscodeType> error(@Nullable Object o) {
    return (GlideRequest<TranscodeType>) super.error(o);
  }

  @NonNull
  @Override
  public GlideRequest<TranscodeType> thumbnail(@Nullable RequestBuilder<TranscodeType> builder) {
    return (GlideRequest<TranscodeType>) super.thumbnail(builder);
  }

  @SafeVarargs
  @Override
  @NonNull
  @SuppressWarnings({"unchecked"})
  public final GlideRequest<TranscodeType> thumbnail(@Nullable RequestBuilder<TranscodeType>... builders) {
    // Declared final because @SafeVarargs is only allowed on methods that cannot be overridden.
    // The array is only passed on to the superclass.
    return (GlideRequest<TranscodeType>) super.thumbnail(builders);
  }

  @NonNull
  @Override
  public GlideRequest<TranscodeType> thumbnail(
      @Nullable List<RequestBuilder<TranscodeType>> builders) {
    return (GlideRequest<TranscodeType>) super.thumbnail(builders);
  }

  @NonNull
  @Override
  public GlideRequest<TranscodeType> thumbnail(@FloatRange(from = 0, to = 1) float sizeMultiplier) {
    // Loads the same model at a fraction of the target size as a preview. A value of 0.25 on a
    // 400x400 target gives a 100x100 thumbnail, and @FloatRange keeps the value within 0 to 1.
    return (GlideRequest<TranscodeType>) super.thumbnail(sizeMultiplier);
  }

  @NonNull
  @Override
  public GlideRequest<TranscodeType> load(@Nullable Object o) {
    // Accepts any model type. The typed overloads below let the compiler pick a specific signature
    // for common sources.
    return (GlideRequest<TranscodeType>) super.load(o);
  }

  @NonNull
  @Override
  public GlideRequest<TranscodeType> load(@Nullable Bitmap bitmap) {
    return (GlideRequest<TranscodeType>) super.load(bitmap);
  }

  @NonNull
  @Override
  public GlideRequest<TranscodeType> load(@Nullable Drawable drawable) {
    return (GlideRequest<TranscodeType>) super.load(drawable);
  }

  @NonNull
  @Override
  public GlideRequest<TranscodeType> load(@Nullable String s) {
    return (GlideRequest<TranscodeType>) super.load(s);
  }

  @NonNull
  @Override
  public GlideRequest<TranscodeType> load(@Nullable Uri uri) {
    return (GlideRequest<TranscodeType>) super.load(uri);
  }

  @NonNull
  @Override
  public GlideRequest<TranscodeType> load(@Nullable File file) {
    return (GlideRequest<TranscodeType>) super.load(file);
  }

  @NonNull
  @Override
  public GlideRequest<TranscodeType> load(@RawRes @DrawableRes @Nullable Integer resourceId) {
    // The annotations allow both raw and drawable resource ids.
    return (GlideRequest<TranscodeType>) super.load(resourceId);
  }

  @SuppressWarnings({"deprecation", "DeprecatedIsStillUsed"})
  @Deprecated
  @NonNull
  @Override
  public GlideRequest<TranscodeType> load(@Nullable URL url) {
    return (GlideRequest<TranscodeType>) super.load(url);
  }

  @NonNull
  @Override
  public GlideRequest<TranscodeType> load(@Nullable byte[] model) {
    return (GlideRequest<TranscodeType>) super.load(model);
  }

  @NonNull
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> clone() {
    // A copy lets a shared builder be changed without affecting the original, which matters after
    // lock().
    return (GlideRequest<TranscodeType>) super.clone();
  }
}
