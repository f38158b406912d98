/*
 * Narrows the return types of a Glide RequestManager so that the requests it creates are
 * GlideRequest objects and its chained configuration calls yield AppRequestManager. The as method
 * is where requests are built, and the library's asBitmap, asDrawable, load, download, asFile and
 * asGif paths all reach it, which is why their results can be cast. setRequestOptions makes sure
 * the options stored in the manager are AppRequestOptions by copying plain options into a new
 * instance first.
 */
package app.binding.mapping;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.net.URL;

public class AppRequestManager extends RequestManager {
    /**
     * Passes all four collaborators to the superclass unchanged; the glide and context fields used
     * by as come from there.
     */
    public AppRequestManager(Glide glide, Lifecycle lifecycle, RequestManagerTreeNode treeNode, Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    @Override
    public synchronized AppRequestManager setDefaultRequestOptions(RequestOptions requestOptions) {
        // The cast relies on the superclass returning this manager after storing the options,
        // which lets callers keep chaining on AppRequestManager.
        return (AppRequestManager) super.setDefaultRequestOptions(requestOptions);
    }

    @Override
    public synchronized AppRequestManager applyDefaultRequestOptions(RequestOptions requestOptions) {
        return (AppRequestManager) super.applyDefaultRequestOptions(requestOptions);
    }

    @Override
    public <ResourceType> GlideRequest<ResourceType> as(Class<ResourceType> resourceClass) {
        // Every typed request starts here as a new GlideRequest bound to this manager, the shared
        // Glide instance and the context. A bitmap request, for example, arrives with
        // Bitmap.class.
        return new GlideRequest<ResourceType>(glide, this, resourceClass, context);
    }

    @Override
    public GlideRequest<Bitmap> asBitmap() {
        // The cast holds because the superclass builds this request through as above. The other
        // GlideRequest casts below depend on the same routing.
        return (GlideRequest<Bitmap>) super.asBitmap();
    }

    @Override
    public GlideRequest<Drawable> asDrawable() {
        return (GlideRequest<Drawable>) super.asDrawable();
    }

    @Override
    public GlideRequest<Drawable> load(String string) {
        // Each load overload starts a Drawable request through asDrawable and then sets the model,
        // so the result is the object created by as.
        return (GlideRequest<Drawable>) super.load(string);
    }

    @Override
    public GlideRequest<Drawable> load(Bitmap bitmap) {
        return (GlideRequest<Drawable>) super.load(bitmap);
    }

    @Override
    public GlideRequest<Drawable> load(Drawable drawable) {
        return (GlideRequest<Drawable>) super.load(drawable);
    }

    @Override
    public GlideRequest<Drawable> load(Uri uri) {
        return (GlideRequest<Drawable>) super.load(uri);
    }

    @Override
    public GlideRequest<Drawable> load(File file) {
        return (GlideRequest<Drawable>) super.load(file);
    }

    @SuppressWarnings("deprecation")
    @Override
    public GlideRequest<Drawable> load(Integer resourceId) {
        return (GlideRequest<Drawable>) super.load(resourceId);
    }

    @SuppressWarnings("deprecation")
    @Deprecated
    @Override
    public GlideRequest<Drawable> load(URL url) {
        return (GlideRequest<Drawable>) super.load(url);
    }

    @Override
    public GlideRequest<Drawable> load(byte[] model) {
        return (GlideRequest<Drawable>) super.load(model);
    }

    @Override
    public GlideRequest<Drawable> load(Object model) {
        return (GlideRequest<Drawable>) super.load(model);
    }

    @Override
    public GlideRequest<File> downloadOnly() {
        // A file request is built through as with File.class, so this result is a GlideRequest as
        // well.
        return (GlideRequest<File>) super.downloadOnly();
    }

    @Override
    public GlideRequest<File> download(Object model) {
        return (GlideRequest<File>) super.download(model);
    }

    @Override
    public GlideRequest<File> asFile() {
        return (GlideRequest<File>) super.asFile();
    }

    @Override
    public GlideRequest<GifDrawable> asGif() {
        return (GlideRequest<GifDrawable>) super.asGif();
    }

    @Override
    public AppRequestManager addDefaultRequestListener(RequestListener<Object> requestListener) {
        // Returns this manager so that listener registration can be chained with the other calls.
        return (AppRequestManager) super.addDefaultRequestListener(requestListener);
    }

    @Override
    public void setRequestOptions(RequestOptions toSet) {
        // Options that are already of the app type are stored as given, which avoids copying them
        // again on every call.
        if (toSet instanceof AppRequestOptions) {
            super.setRequestOptions(toSet);
        } else {
            // Plain RequestOptions are wrapped so the app's options type is always used.
            super.setRequestOptions(new AppRequestOptions().apply(toSet));
        }
    }
}
