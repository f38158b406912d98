/*
 * Gives each Glide request option setter the return type AppRequestOptions, so a chain such as new
 * AppRequestOptions().centerCrop().override(100) keeps this type from start to finish. The class
 * holds no state or logic of its own: each setter delegates to RequestOptions and casts what comes
 * back. The casts depend on the superclass returning either this object or, when auto-cloning is
 * on, a copy made by clone, which keeps the runtime class. AppRequestManager relies on this when
 * it copies plain options into a new instance through apply.
 */
package app.binding.mapping;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

/**
 * Declared final, so no subclass can narrow these return types further, and the runtime class
 * behind each cast is exactly this one.
 */
public final class AppRequestOptions extends RequestOptions implements Cloneable {

    @Override
    public AppRequestOptions encodeFormat(Bitmap.CompressFormat compressFormat) {
        return (AppRequestOptions) super.encodeFormat(compressFormat);
    }

    @Override
    public AppRequestOptions encodeQuality(int quality) {
        return (AppRequestOptions) super.encodeQuality(quality);
    }

    @Override
    public AppRequestOptions format(DecodeFormat format) {
        return (AppRequestOptions) super.format(format);
    }

    @Override
    public AppRequestOptions frame(long frameTimeMicros) {
        // The argument is in microseconds, so asking for the frame one second into a video means
        // passing 1000000.
        return (AppRequestOptions) super.frame(frameTimeMicros);
    }

    @Override
    public AppRequestOptions downsample(DownsampleStrategy strategy) {
        return (AppRequestOptions) super.downsample(strategy);
    }

    @Override
    public AppRequestOptions timeout(int timeout) {
        return (AppRequestOptions) super.timeout(timeout);
    }

    @Override
    public AppRequestOptions optionalCenterCrop() {
        // Unlike centerCrop, the optional form does not make the transformation required for the
        // resource type being loaded.
        return (AppRequestOptions) super.optionalCenterCrop();
    }

    @Override
    public AppRequestOptions centerCrop() {
        return (AppRequestOptions) super.centerCrop();
    }

    @Override
    public AppRequestOptions fitCenter() {
        return (AppRequestOptions) super.fitCenter();
    }

    @Override
    public AppRequestOptions optionalFitCenter() {
        return (AppRequestOptions) super.optionalFitCenter();
    }

    @Override
    public AppRequestOptions optionalCenterInside() {
        return (AppRequestOptions) super.optionalCenterInside();
    }

    @Override
    public AppRequestOptions centerInside() {
        return (AppRequestOptions) super.centerInside();
    }

    @Override
    public AppRequestOptions optionalCircleCrop() {
        return (AppRequestOptions) super.optionalCircleCrop();
    }

    @Override
    public AppRequestOptions circleCrop() {
        return (AppRequestOptions) super.circleCrop();
    }

    @Override
    public AppRequestOptions transform(Transformation<Bitmap> transformation) {
        return (AppRequestOptions) super.transform(transformation);
    }

    @Override
    @SuppressWarnings("deprecation")
    @Deprecated
    @SafeVarargs
    public final AppRequestOptions transforms(
            Transformation<Bitmap>... transformations) {
        // Deprecated alias of the varargs transform below; both hand the whole array to the
        // superclass, which applies the transformations in the order given.
        return (AppRequestOptions) super.transforms(transformations);
    }

    @Override
    @SuppressWarnings({"unchecked", "deprecation"})
    @SafeVarargs
    public final AppRequestOptions transform(
            Transformation<Bitmap>... transformations) {
        // Java allows @SafeVarargs on an instance method only when the method is final or private,
        // which is why this method and transforms above are final.
        return (AppRequestOptions) super.transform(transformations);
    }

    @Override
    public AppRequestOptions optionalTransform(Transformation<Bitmap> transformation) {
        return (AppRequestOptions) super.optionalTransform(transformation);
    }

    @Override
    public <T> AppRequestOptions optionalTransform(Class<T> clazz,
                                                   Transformation<T> transformation) {
        // The class argument restricts the transformation to resources decoded as that type, for
        // example Bitmap.class.
        return (AppRequestOptions) super.optionalTransform(clazz, transformation);
    }

    @Override
    public <T> AppRequestOptions transform(Class<T> clazz, Transformation<T> transformation) {
        return (AppRequestOptions) super.transform(clazz, transformation);
    }

    @Override
    public AppRequestOptions dontTransform() {
        return (AppRequestOptions) super.dontTransform();
    }

    @Override
    public AppRequestOptions dontAnimate() {
        return (AppRequestOptions) super.dontAnimate();
    }

    @Override
    public <T> AppRequestOptions set(Option<T> option, T value) {
        // The option and its value share the type parameter T, so a mismatched pair fails to
        // compile.
        return (AppRequestOptions) super.set(option, value);
    }

    @Override
    public AppRequestOptions decode(Class<?> clazz) {
        return (AppRequestOptions) super.decode(clazz);
    }

    @Override
    public AppRequestOptions disallowHardwareConfig() {
        return (AppRequestOptions) super.disallowHardwareConfig();
    }

    @Override
    public AppRequestOptions autoClone() {
        // Once auto-cloning is on, setters return a clone rather than this object, so the casts in
        // this class depend on clone below returning an AppRequestOptions.
        return (AppRequestOptions) super.autoClone();
    }

    @Override
    public AppRequestOptions override(int width, int height) {
        return (AppRequestOptions) super.override(width, height);
    }

    @Override
    public AppRequestOptions override(int size) {
        // One size is used for both width and height, so override(200) asks for a 200 by 200
        // target.
        return (AppRequestOptions) super.override(size);
    }

    @Override
    public AppRequestOptions signature(Key signature) {
        // The signature key becomes part of the cache key, so changing it causes a fresh load for
        // the same model.
        return (AppRequestOptions) super.signature(signature);
    }

    @Override
    public AppRequestOptions onlyRetrieveFromCache(boolean flag) {
        return (AppRequestOptions) super.onlyRetrieveFromCache(flag);
    }

    @Override
    public AppRequestOptions useUnlimitedSourceGeneratorsPool(boolean flag) {
        return (AppRequestOptions) super.useUnlimitedSourceGeneratorsPool(flag);
    }

    @Override
    public AppRequestOptions useAnimationPool(boolean flag) {
        return (AppRequestOptions) super.useAnimationPool(flag);
    }

    @Override
    public AppRequestOptions sizeMultiplier(float sizeMultiplier) {
        return (AppRequestOptions) super.sizeMultiplier(sizeMultiplier);
    }

    @Override
    public AppRequestOptions theme(Resources.Theme theme) {
        return (AppRequestOptions) super.theme(theme);
    }

    @Override
    public AppRequestOptions priority(Priority priority) {
        return (AppRequestOptions) super.priority(priority);
    }

    @Override
    public AppRequestOptions placeholder(int resourceId) {
        return (AppRequestOptions) super.placeholder(resourceId);
    }

    @Override
    public AppRequestOptions placeholder( Drawable drawable) {
        return (AppRequestOptions) super.placeholder(drawable);
    }

    @Override
    public AppRequestOptions error(int id) {
        return (AppRequestOptions) super.error(id);
    }

    @Override
    public AppRequestOptions error(Drawable drawable) {
        return (AppRequestOptions) super.error(drawable);
    }

    @Override
    public AppRequestOptions fallback(int resourceId) {
        // The fallback is shown when the model is null, while error covers loads that fail.
        return (AppRequestOptions) super.fallback(resourceId);
    }

    @Override
    public AppRequestOptions fallback(Drawable drawable) {
        return (AppRequestOptions) super.fallback(drawable);
    }

    @Override
    public AppRequestOptions diskCacheStrategy(DiskCacheStrategy strategy) {
        return (AppRequestOptions) super.diskCacheStrategy(strategy);
    }

    @Override
    public AppRequestOptions skipMemoryCache(boolean skip) {
        // Passing true bypasses the in-memory cache for this request only; the disk cache is
        // controlled separately by diskCacheStrategy above.
        return (AppRequestOptions) super.skipMemoryCache(skip);
    }

    @Override
    public AppRequestOptions apply(BaseRequestOptions<?> other) {
        // Copies the settings made in other onto this object, where they take precedence over the
        // ones already here. AppRequestManager uses this to turn plain RequestOptions into this
        // type.
        return (AppRequestOptions) super.apply(other);
    }

    @Override
    public AppRequestOptions lock() {
        // After locking, setters refuse to modify this object unless auto-cloning is on.
        return (AppRequestOptions) super.lock();
    }

    @Override
    public AppRequestOptions clone() {
        // The copy keeps the runtime class of this object, so the cast holds, and the copy starts
        // unlocked so it can be changed independently.
        return (AppRequestOptions) super.clone();
    }
}
