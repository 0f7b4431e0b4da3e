/*
 * Narrows Glide's RequestOptions so that each chained setter returns GlideRequestOptions instead
 * of the base type, so one call chain keeps the subclass type from start to end. Each override
 * only delegates to the parent method and casts its result. The cast assumes the parent hands back
 * an object whose runtime class is this one; if it returned a plain RequestOptions, that call
 * would throw ClassCastException. Marking the methods final stops further subclasses from changing
 * this return contract.
 */
package chat.yee.android.util.imageloader.glide;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.CheckResult;
import android.support.annotation.DrawableRes;
import android.support.annotation.FloatRange;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.RequestOptions;

/**
 * RequestOptions whose chained calls return this type.
 */
public final class GlideRequestOptions extends RequestOptions implements Cloneable {

    /**
     * The multiplier is limited to 0 through 1 by the annotation; for example, 0.5 asks Glide to
     * load at half the target size.
     */
    @Override
    @CheckResult
    @NonNull
    public final GlideRequestOptions sizeMultiplier(@FloatRange(from = 0.0, to = 1.0) float f) {
        return (GlideRequestOptions) super.sizeMultiplier(f);
    }

    @Override
    @CheckResult
    @NonNull
    public final GlideRequestOptions useUnlimitedSourceGeneratorsPool(boolean z) {
        return (GlideRequestOptions) super.useUnlimitedSourceGeneratorsPool(z);
    }

    @Override
    @CheckResult
    @NonNull
    public final GlideRequestOptions useAnimationPool(boolean z) {
        return (GlideRequestOptions) super.useAnimationPool(z);
    }

    /**
     * When true, the request is served only from the memory or disk cache and fails instead of
     * fetching the source.
     */
    @Override
    @CheckResult
    @NonNull
    public final GlideRequestOptions onlyRetrieveFromCache(boolean z) {
        return (GlideRequestOptions) super.onlyRetrieveFromCache(z);
    }

    /**
     * Chooses which forms of the resource, source or transformed, Glide writes to and reads from
     * disk.
     */
    @Override
    @CheckResult
    @NonNull
    public final GlideRequestOptions diskCacheStrategy(@NonNull DiskCacheStrategy strategy) {
        return (GlideRequestOptions) super.diskCacheStrategy(strategy);
    }

    @Override
    @CheckResult
    @NonNull
    public final GlideRequestOptions priority(@NonNull Priority priority) {
        return (GlideRequestOptions) super.priority(priority);
    }

    /**
     * The placeholder is shown while the load runs; the Drawable and resource-id overloads let
     * callers pass either form.
     */
    @Override
    @CheckResult
    @NonNull
    public final GlideRequestOptions placeholder(@Nullable Drawable drawable) {
        return (GlideRequestOptions) super.placeholder(drawable);
    }

    @Override
    @CheckResult
    @NonNull
    public final GlideRequestOptions placeholder(@DrawableRes int i) {
        return (GlideRequestOptions) super.placeholder(i);
    }

    /**
     * Glide shows the fallback when the model being loaded is null, unlike error, which covers a
     * non-null load that fails.
     */
    @Override
    @CheckResult
    @NonNull
    public final GlideRequestOptions fallback(@Nullable Drawable drawable) {
        return (GlideRequestOptions) super.fallback(drawable);
    }

    @Override
    @CheckResult
    @NonNull
    public final GlideRequestOptions fallback(@DrawableRes int i) {
        return (GlideRequestOptions) super.fallback(i);
    }

    /**
     * Error image for failed loads; the int overload takes a drawable resource id.
     */
    @Override
    @CheckResult
    @NonNull
    public final GlideRequestOptions error(@Nullable Drawable drawable) {
        return (GlideRequestOptions) super.error(drawable);
    }

    @Override
    @CheckResult
    @NonNull
    public final GlideRequestOptions error(@DrawableRes int i) {
        return (GlideRequestOptions) super.error(i);
    }

    /**
     * The theme is used to resolve theme-dependent drawable resource ids such as those given to
     * placeholder, error and fallback.
     */
    @Override
    @CheckResult
    @NonNull
    public final GlideRequestOptions theme(@Nullable Resources.Theme theme) {
        return (GlideRequestOptions) super.theme(theme);
    }

    @Override
    @CheckResult
    @NonNull
    public final GlideRequestOptions skipMemoryCache(boolean z) {
        return (GlideRequestOptions) super.skipMemoryCache(z);
    }

    /**
     * Fixes the decoded size to width i by height i1 in pixels, so the size is not taken from the
     * target view.
     */
    @Override
    @CheckResult
    @NonNull
    public final GlideRequestOptions override(int i, int i1) {
        return (GlideRequestOptions) super.override(i, i1);
    }

    /**
     * The single-argument form uses one value for both sides, so override(200) matches
     * override(200, 200).
     */
    @Override
    @CheckResult
    @NonNull
    public final GlideRequestOptions override(int i) {
        return (GlideRequestOptions) super.override(i);
    }

    /**
     * The key becomes part of the cache key, so changing it makes Glide treat the same model as a
     * different cached resource.
     */
    @Override
    @CheckResult
    @NonNull
    public final GlideRequestOptions signature(@NonNull Key key) {
        return (GlideRequestOptions) super.signature(key);
    }

    @Override
    @CheckResult
    public final GlideRequestOptions clone() {
        return (GlideRequestOptions) super.clone();
    }

    /**
     * Stores a typed value for a Glide Option; the generic T ties the value's type to the option's
     * type at compile time.
     */
    @Override
    @CheckResult
    @NonNull
    public final <T> GlideRequestOptions set(@NonNull Option<T> option, @NonNull T o) {
        return (GlideRequestOptions) super.set(option, o);
    }

    /**
     * Sets the resource class to decode into, such as Bitmap.
     */
    @Override
    @CheckResult
    @NonNull
    public final GlideRequestOptions decode(@NonNull Class<?> c) {
        return (GlideRequestOptions) super.decode(c);
    }

    @Override
    @CheckResult
    @NonNull
    public final GlideRequestOptions encodeFormat(@NonNull Bitmap.CompressFormat format) {
        return (GlideRequestOptions) super.encodeFormat(format);
    }

    /**
     * Quality runs 0 to 100 as with Bitmap.compress; it only matters for lossy formats such as
     * JPEG.
     */
    @Override
    @CheckResult
    @NonNull
    public final GlideRequestOptions encodeQuality(@IntRange(from = 0L, to = 100L) int i) {
        return (GlideRequestOptions) super.encodeQuality(i);
    }

    /**
     * Takes a time in microseconds for video sources; negative values are outside the annotated
     * range.
     */
    @Override
    @CheckResult
    @NonNull
    public final GlideRequestOptions frame(@IntRange(from = 0L) long l) {
        return (GlideRequestOptions) super.frame(l);
    }

    /**
     * DecodeFormat chooses the bitmap configuration, trading memory for colour depth.
     */
    @Override
    @CheckResult
    @NonNull
    public final GlideRequestOptions format(@NonNull DecodeFormat format) {
        return (GlideRequestOptions) super.format(format);
    }

    /**
     * Keeps decoded bitmaps out of hardware memory, which is needed when pixels must be read or
     * drawn in software.
     */
    @Override
    @CheckResult
    @NonNull
    public final GlideRequestOptions disallowHardwareConfig() {
        return (GlideRequestOptions) super.disallowHardwareConfig();
    }

    @Override
    @CheckResult
    @NonNull
    public final GlideRequestOptions downsample(@NonNull DownsampleStrategy strategy) {
        return (GlideRequestOptions) super.downsample(strategy);
    }

    /**
     * Timeout in milliseconds; negative values are outside the annotated range.
     */
    @Override
    @CheckResult
    @NonNull
    public final GlideRequestOptions timeout(@IntRange(from = 0L) int i) {
        return (GlideRequestOptions) super.timeout(i);
    }

    /**
     * The optional forms skip resource types that have no matching transformation, where the
     * non-optional forms such as centerCrop below require one.
     */
    @Override
    @CheckResult
    @NonNull
    public final GlideRequestOptions optionalCenterCrop() {
        return (GlideRequestOptions) super.optionalCenterCrop();
    }

    @Override
    @CheckResult
    @NonNull
    public final GlideRequestOptions centerCrop() {
        return (GlideRequestOptions) super.centerCrop();
    }

    @Override
    @CheckResult
    @NonNull
    public final GlideRequestOptions optionalFitCenter() {
        return (GlideRequestOptions) super.optionalFitCenter();
    }

    @Override
    @CheckResult
    @NonNull
    public final GlideRequestOptions fitCenter() {
        return (GlideRequestOptions) super.fitCenter();
    }

    @Override
    @CheckResult
    @NonNull
    public final GlideRequestOptions optionalCenterInside() {
        return (GlideRequestOptions) super.optionalCenterInside();
    }

    @Override
    @CheckResult
    @NonNull
    public final GlideRequestOptions centerInside() {
        return (GlideRequestOptions) super.centerInside();
    }

    @Override
    @CheckResult
    @NonNull
    public final GlideRequestOptions optionalCircleCrop() {
        return (GlideRequestOptions) super.optionalCircleCrop();
    }

    @Override
    @CheckResult
    @NonNull
    public final GlideRequestOptions circleCrop() {
        return (GlideRequestOptions) super.circleCrop();
    }

    @Override
    @CheckResult
    @NonNull
    public final GlideRequestOptions transform(@NonNull Transformation<Bitmap> transformation) {
        return (GlideRequestOptions) super.transform(transformation);
    }

    @Override
    @SafeVarargs
    @CheckResult
    @NonNull
    public final GlideRequestOptions transforms(@NonNull Transformation<Bitmap>... transformations) {
        return (GlideRequestOptions) super.transforms(transformations);
    }

    @Override
    @CheckResult
    @NonNull
    public final GlideRequestOptions optionalTransform(@NonNull Transformation<Bitmap> transformation) {
        return (GlideRequestOptions) super.optionalTransform(transformation);
    }

    @Override
    @CheckResult
    @NonNull
    public final <T> GlideRequestOptions optionalTransform(@NonNull Class<T> c, @NonNull Transformation<T> transformation) {
        return (GlideRequestOptions) super.optionalTransform(c, transformation);
    }

    /**
     * Applies the transformation to decoded resources of type T, for example Bitmap.
     */
    @Override
    @CheckResult
    @NonNull
    public final <T> GlideRequestOptions transform(@NonNull Class<T> c, @NonNull Transformation<T> transformation) {
        return (GlideRequestOptions) super.transform(c, transformation);
    }

    /**
     * Clears transformations set so far, so order matters: a centerCrop chained after
     * dontTransform applies a crop again.
     */
    @Override
    @CheckResult
    @NonNull
    public final GlideRequestOptions dontTransform() {
        return (GlideRequestOptions) super.dontTransform();
    }

    /**
     * Stops animated images such as GIFs from playing.
     */
    @Override
    @CheckResult
    @NonNull
    public final GlideRequestOptions dontAnimate() {
        return (GlideRequestOptions) super.dontAnimate();
    }

    /**
     * Merges another options object into this one; settings made on the argument take effect over
     * these.
     */
    @Override
    @CheckResult
    @NonNull
    public final GlideRequestOptions apply(@NonNull RequestOptions options) {
        return (GlideRequestOptions) super.apply(options);
    }

    @Override
    @NonNull
    public final GlideRequestOptions lock() {
        return (GlideRequestOptions) super.lock();
    }

    /**
     * With auto-clone on, later setter calls on a locked object work on a copy, which is why
     * chained results must be kept.
     */
    @Override
    @NonNull
    public final GlideRequestOptions autoClone() {
        return (GlideRequestOptions) super.autoClone();
    }
}
