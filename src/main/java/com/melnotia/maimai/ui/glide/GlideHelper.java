/*
 * Static entry points that start Glide image loads, preloads and downloads for URLs, URIs and
 * resources, each with its own mix of placeholder, cross-fade, crop, blur, rounded-corner or
 * circle transform and disk cache policy. Nearly every entry first rejects a null context and,
 * through isContextDestroyed, a context whose activity is finishing or destroyed. Most view loads
 * also run only when called on the main thread, and otherwise return without doing anything. Most
 * Glide calls sit inside a catch of Throwable, so failures are silent and callers learn of results
 * only through listeners they pass in. Bitmap loads go into BitmapViewTarget, GIF first frames go
 * through WeakImageListener, and fetchFile moves a blocking file fetch to a worker thread before
 * returning to the main thread.
 */
package com.melnotia.maimai.ui.glide;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RawRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.ImageView;

import com.blankj.utilcode.util.Utils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.engine.cache.DiskCache;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomViewTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.DrawableCrossFadeFactory;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.signature.EmptySignature;
import com.bumptech.glide.util.Util;
import com.melnotia.maimai.core.util.AppContext;
import com.melnotia.maimai.ui.glide.transform.BlurTransformation;
import com.melnotia.maimai.ui.glide.transform.FastBlurTransformation;
import com.melnotia.maimai.ui.glide.transform.RoundedCornersTransformation;
import com.melnotia.maimai.utils.ThreadUtils2;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.concurrent.ExecutionException;

public class GlideHelper {
    /**
     * Built on first use by getDiskCache and reused by getCacheFile for every lookup after that.
     */
    private static DiskCache diskCache;
    /**
     * Cross-fade factory shared by loadUri and loadWithCacheKey; with cross-fade enabled the
     * placeholder fades out while the new image fades in, instead of the image only fading in over
     * it.
     */
    private static DrawableCrossFadeFactory requestOptions = new DrawableCrossFadeFactory.Builder().setCrossFadeEnabled(true).build();

    /**
     * Loads url as a GIF. With needListener the request has no view target and WeakImageListener
     * later shows only the first frame as a still bitmap; without it the animated GIF goes
     * straight into imageView. Unlike most loads here, there is no main-thread check.
     */
    public static void loadWithListener(ImageView imageView, String url, boolean needListener) {
        // Only a non-null view is checked for a dead context, and the view's own context decides
        // whether the load runs.
        if (imageView != null && isContextDestroyed(imageView.getContext())) return;
        try {
            RequestBuilder<GifDrawable> glide =
                    Glide.with(imageView.getContext()).asGif().load(url);
            if (needListener) {
                glide.addListener(new WeakImageListener(imageView));
                // submit() gives Glide its own future target, so the view is never bound to this
                // request and only the listener writes to it.
                glide.submit();
            } else {
                glide.into(imageView);
            }
        } catch (Throwable t) {
        }
    }

    /**
     * Centre-crops the URI's image with the shared cross-fade and caches the source data on disk;
     * placeholderResourceId is shown only on error, not while loading.
     */
    public static void loadUri(final Context context, @NonNull ImageView imageView, Uri url, int placeholderResourceId) {
        if (context == null) return;
        // A call made off the main thread is dropped without starting any load.
        if (Util.isOnMainThread()) {
            if (isContextDestroyed(context)) return;
            try {
                Glide.with(context).load(url).transition(DrawableTransitionOptions.withCrossFade(GlideHelper.requestOptions))
                        .centerCrop().error(placeholderResourceId).diskCacheStrategy(DiskCacheStrategy.DATA).into(imageView);
            } catch (Throwable t) {
            }
        }
    }

    /**
     * placeholderResourceId serves as both the loading and the error image; loadActivity and
     * loadContext pass 0, which leaves neither set.
     */
    public static void loadString(final Context context, @NonNull ImageView imageView, String url, int placeholderResourceId) {
        if (context == null) return;
        if (Util.isOnMainThread()) {
            if (isContextDestroyed(context)) return;
            try {
                Glide.with(context)
                        .load(url).placeholder(placeholderResourceId).error(placeholderResourceId).into(imageView);
            } catch (Throwable t) {
            }
        }
    }

    /**
     * dontTransform comes before centerCrop, so it clears only earlier transformations and the
     * centre crop still takes effect; animation is off and the placeholder id is used only on
     * error.
     */
    public static void loadWithTransform(final Context context, @NonNull ImageView imageView, String url, int placeholderResourceId) {
        if (context == null) return;
        if (Util.isOnMainThread()) {
            if (isContextDestroyed(context)) return;
            try {
                Glide.with(context)
                        .load(url)
                        .dontAnimate()
                        .dontTransform()
                        .centerCrop()
                        .error(placeholderResourceId)
                        .diskCacheStrategy(DiskCacheStrategy.DATA)
                        .into(imageView);
            } catch (Throwable t) {
            }
        }
    }

    /**
     * Same chain as loadUri, with a String model instead of a Uri.
     */
    public static void loadWithCacheKey(final Context context, @NonNull ImageView imageView, String url, int placeholderResourceId) {
        if (context == null) return;
        if (Util.isOnMainThread()) {
            if (isContextDestroyed(context)) return;
            try {
                Glide.with(context)
                        .load(url)
                        .transition(DrawableTransitionOptions.withCrossFade(GlideHelper.requestOptions))
                        .centerCrop()
                        .error(placeholderResourceId)
                        .diskCacheStrategy(DiskCacheStrategy.DATA)
                        .into(imageView);
            } catch (Throwable t) {
            }
        }
    }

    /**
     * The transformations run in array order: centre crop first, then RoundedCornersTransformation
     * with radius, so the corners are rounded on the already cropped bitmap.
     */
    public static void loadWithMultiTransform(final Context context, @NonNull ImageView imageView, String url, int radius) {
        if (context == null) return;
        if (Util.isOnMainThread()) {
            if (isContextDestroyed(context)) return;
            try {
                Glide.with(context)
                        .asBitmap()
                        .load(url)
                        .dontAnimate()
                        .transform(new Transformation[]{new com.bumptech.glide.load.resource.bitmap.CenterCrop(), new RoundedCornersTransformation(context, radius)})
                        .into(new BitmapViewTarget(imageView));
            } catch (Throwable t) {
            }
        }
    }

    /**
     * Fetches url into Glide's caches with no view; DATA keeps the source bytes on disk, so a
     * later load using the same policy can decode from disk instead of the network. No main-thread
     * check.
     */
    public static void preload(final Context context, String url) {
        if (context == null) return;
        if (isContextDestroyed(context)) return;
        try {
            Glide.with(context).load(url).diskCacheStrategy(DiskCacheStrategy.DATA).preload();
        } catch (Throwable t) {
        }
    }

    /**
     * listener sees the bitmap before BitmapViewTarget does; if its onResourceReady returns true,
     * Glide skips the target and the view is not updated.
     */
    public static void loadWithRequestListener(final Context context, ImageView imageView, String url, RequestListener<Bitmap> listener) {
        if (context == null) return;
        if (Util.isOnMainThread()) {
            if (isContextDestroyed(context)) return;
            try {
                Glide.with(context)
                        .asBitmap()
                        .load(url)
                        .addListener(listener)
                        .into(new BitmapViewTarget(imageView));
            } catch (Throwable t) {
            }
        }
    }

    /**
     * Delegates with a null listener, so the view gets the blurred bitmap that
     * loadWithPlaceholderAndListener produces.
     */
    public static void loadWithPlaceholder(final Context context, @NonNull ImageView imageView, String url, int placeholderResourceId) {
        loadWithPlaceholderAndListener(context, imageView, url, placeholderResourceId, null);
    }

    /**
     * Null counts as destroyed and Application never does. Activities are tested directly, while
     * any other ContextWrapper is unwrapped one base context at a time until an Activity, a null
     * base or a non-wrapper context ends the walk; a non-wrapper counts as alive. Example: a
     * ContextThemeWrapper around a finishing activity unwraps to that activity and returns true.
     */
    public static boolean isContextDestroyed(Context context) {
        if (context == null) return true;
        // Application and Activity both extend ContextWrapper, so these checks must come before
        // the ContextWrapper branch for their own rules to apply.
        if (context instanceof Application) {
            return false;
        } else if (context instanceof FragmentActivity) {
            return isActivityDestroyed((FragmentActivity) context); // is child of activity
        } else if (context instanceof Activity) {
            return isActivityDestroyed((Activity) context);
        } else if (context instanceof ContextWrapper) {
            Context baseContext = ((ContextWrapper) context).getBaseContext();
            if (baseContext != null && baseContext instanceof Activity) {
                return isActivityDestroyed((Activity) baseContext);
            } else {
                // Each recursive step goes one wrapper deeper, and a null base ends the walk with
                // true at the top of the method.
                return isContextDestroyed(baseContext);
            }
        }
        return false;
    }

    /**
     * Warms the cache with a blurred bitmap of url; the BlurTransformation is part of the cached
     * result, so only loads using the same transformation can reuse it.
     */
    public static void preloadBitmap(final Context context, String url) {
        if (context == null) return;
        if (isContextDestroyed(context)) return;
        try {
            Glide.with(context).asBitmap().load(url).dontAnimate().transform(new BlurTransformation(context)).preload();
        } catch (Throwable t) {
        }
    }

    /**
     * Delegates without the circle crop.
     */
    public static void downloadBitmap(final Context context, String url, RequestListener<Bitmap> listener) {
        downloadWithOptions(context, url, false, listener);
    }

    /**
     * Decodes url to a bitmap with no view, optionally circle-cropped, and preload() delivers the
     * result only through listener and the caches.
     */
    public static void downloadWithOptions(Context context, String url, boolean isCircle, RequestListener<Bitmap> listener) {
        if (context == null) return;
        if (Util.isOnMainThread()) {
            if (isContextDestroyed(context)) return;
            try {
                RequestBuilder<Bitmap> builder = Glide.with(context)
                        .asBitmap();
                builder.load(url);
                if (isCircle) builder.apply(RequestOptions.bitmapTransform(new CircleCrop()));
                builder.addListener(listener).preload();
            } catch (Throwable t) {
            }
        }
    }

    /**
     * Paired with clearDiskCache. Neither call does anything when the context is already
     * destroyed.
     */
    public static void clearMemory(final Context context) {
        // Glide's clearMemory must run on the main thread; a call from any other thread throws,
        // the catch below swallows it, and memory stays as it was.
        if (context == null || isContextDestroyed(context)) {
            return;
        }
        try {
            Glide.get(context).clearMemory();
        } catch (Throwable t) {
        }
    }

    /**
     * The id may name a drawable or a raw resource; Glide resolves it against the given context.
     */
    public static void loadResource(final Context context, @NonNull ImageView imageView, @DrawableRes @RawRes int drawableResId) {
        if (context == null) return;
        if (Util.isOnMainThread()) {
            if (isContextDestroyed(context)) return;
            try {
                Glide.with(context).load(drawableResId).into(imageView);
            } catch (Throwable t) {
            }
        }
    }

    /**
     * Passes 0 as the placeholder, so no loading or error image is set.
     */
    public static void loadFragment(final Fragment fragment, @NonNull ImageView imageView, String url) {
        loadFragmentWithPlaceholder(fragment, imageView, url, 0);
    }

    /**
     * Only narrows the parameter type; the context checks in loadString still apply.
     */
    public static void loadActivity(final android.app.Activity activity, @NonNull ImageView imageView, String url) {
        loadString(activity, imageView, url, 0);
    }

    public static void loadContext(final Context context, @NonNull ImageView imageView, String url) {
        loadString(context, imageView, url, 0);
    }

    /**
     * Unlike the context methods, only a detached fragment is refused here, and
     * Glide.with(fragment) ties the request to the fragment's lifecycle. A fragment not yet
     * attached to an activity makes Glide throw, and the catch swallows that.
     */
    public static void loadFragmentWithPlaceholder(final Fragment fragment, @NonNull ImageView imageView, String url, int placeholderResourceId) {
        if (fragment == null) return;
        if (Util.isOnMainThread()) {
            if (fragment.isDetached()) return;
            try {
                Glide.with(fragment)
                        .load(url)
                        .placeholder(placeholderResourceId)
                        .error(placeholderResourceId)
                        .into(imageView);
            } catch (Throwable t) {
            }
        }
    }

    /**
     * Same chain as loadWithTransform, with a Uri model instead of a String.
     */
    public static void loadUriWithPlaceholder(final Context context, @NonNull ImageView imageView, Uri url, int placeholderResourceId) {
        if (context == null) return;
        if (Util.isOnMainThread()) {
            if (isContextDestroyed(context)) return;
            try {
                Glide.with(context)
                        .load(url)
                        .dontAnimate()
                        .dontTransform()
                        .centerCrop()
                        .error(placeholderResourceId)
                        .diskCacheStrategy(DiskCacheStrategy.DATA)
                        .into(imageView);
            } catch (Throwable t) {
            }
        }
    }

    /**
     * Blurs the bitmap with a FastBlurTransformation built from Utils.getApp() rather than from
     * context. listener may be null, as loadWithPlaceholder passes.
     */
    public static void loadWithPlaceholderAndListener(final Context context, @NonNull ImageView imageView, String url, int placeholderResourceId, RequestListener<Bitmap> listener) {
        if (context == null) return;
        if (Util.isOnMainThread()) {
            if (isContextDestroyed(context)) return;
            try {
                Glide.with(context)
                        .asBitmap()
                        .load(url)
                        .dontAnimate()
                        .placeholder(placeholderResourceId)
                        .error(placeholderResourceId)
                        .transform(new FastBlurTransformation(Utils.getApp()))
                        .addListener(listener)
                        .into(new BitmapViewTarget(imageView));
            } catch (Throwable t) {
            }
        }
    }

    /**
     * noTransformation drops any default transformations, so the bitmap is set as decoded, and the
     * source data is cached on disk.
     */
    public static void loadWithDiskCache(final Context context, @NonNull ImageView imageView, String url, int placeholderResourceId) {
        if (context == null) return;
        if (Util.isOnMainThread()) {
            if (isContextDestroyed(context)) return;
            try {
                Glide.with(context)
                        .asBitmap()
                        .load(url)
                        .apply(RequestOptions.noTransformation())
                        .dontAnimate()
                        .diskCacheStrategy(DiskCacheStrategy.DATA)
                        .placeholder(placeholderResourceId)
                        .error(placeholderResourceId)
                        .into(new BitmapViewTarget(imageView));
            } catch (Throwable t) {
            }
        }
    }

    /**
     * Bitmap load of a resource id with no transformation, no animation and DATA disk caching,
     * shown through BitmapViewTarget.
     */
    public static void loadResourceWithSize(final Context context, @NonNull ImageView imageView, int drawableResId, int targetSize) {
        if (context == null) return;
        if (Util.isOnMainThread()) {
            if (isContextDestroyed(context)) return;
            try {
                Glide.with(context)
                        .asBitmap()
                        .load(drawableResId)
                        .apply(RequestOptions.noTransformation())
                        .dontAnimate()
                        .diskCacheStrategy(DiskCacheStrategy.DATA)
                        .placeholder(targetSize)
                        .error(targetSize)
                        .into(new BitmapViewTarget(imageView));
            } catch (Throwable t) {
            }
        }
    }

    public static void loadWithSizes(final Context context, @NonNull ImageView imageView, String url, int targetWidth, int targetHeight, int placeholderResourceId) {
        if (context == null) return;
        if (Util.isOnMainThread()) {
            if (isContextDestroyed(context)) return;
            try {
                Glide.with(context)
                        .asBitmap()
                        .load(url)
                        .apply(RequestOptions.noTransformation())
                        .dontAnimate()
                        .diskCacheStrategy(DiskCacheStrategy.DATA)
                        .placeholder(targetWidth)
                        .error(targetWidth)
                        .into(new BitmapViewTarget(imageView));
            } catch (Throwable t) {
            }
        }
    }

    /**
     * Loading as a bitmap sends the result through BitmapViewTarget, which sets it with
     * setImageBitmap.
     */
    public static void loadResourceInto(final Context context, int resourceId, @NonNull ImageView imageView) {
        if (context == null) return;
        if (Util.isOnMainThread()) {
            if (isContextDestroyed(context)) return;
            try {
                Glide.with(context)
                        .asBitmap()
                        .load(resourceId)
                        .dontAnimate()
                        .into(new BitmapViewTarget(imageView));
            } catch (Throwable t) {
            }
        }
    }

    /**
     * Fetches the source into the disk cache as a File with no decode and no view; the returned
     * future is dropped, so nothing waits for the result.
     */
    public static void downloadOnly(final Context context, String url) {
        if (context == null) return;
        if (isContextDestroyed(context)) return;
        try {
            Glide.with(context)
                    .downloadOnly()
                    .load(url)
                    .diskCacheStrategy(DiskCacheStrategy.DATA)
                    .submit();
        } catch (Throwable t) {
        }
    }

    /**
     * Glide's clearDiskCache must run on a background thread; a call from the main thread throws,
     * the catch hides it, and nothing is cleared.
     */
    public static void clearDiskCache(final Context context) {
        if (context == null || isContextDestroyed(context)) {
            return;
        }
        try {
            Glide.get(context).clearDiskCache();
        } catch (Throwable t) {
        }
    }

    /**
     * A finishing activity counts as destroyed even before onDestroy. isDestroyed exists only from
     * API 17, so older versions rely on isFinishing alone.
     */
    private static boolean isActivityDestroyed(Activity activity) {
        boolean isDestroy = false;
        if (activity == null || activity.isFinishing()) {
            isDestroy = true;
        } else if (android.os.Build.VERSION.SDK_INT >= 17) {
            if (activity.isDestroyed()) {
                isDestroy = true;
            }
        }
        return isDestroy;
    }

    /**
     * Double-checked locking on the class builds the cache once, from the context held by
     * AppContext, in the app's internal cache directory with the factory's default name and size.
     */
    public static DiskCache getDiskCache() {
        if (diskCache == null) {
            synchronized (GlideHelper.class) {
                if (diskCache == null) {
                    diskCache =
                            new com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory(AppContext.get()).build();
                }
            }
        }
        return diskCache;
    }

    /**
     * Looks up the file stored under the key made from the URL and the empty signature;
     * DiskCache.get returns null when nothing is stored under that key.
     */
    public static File getCacheFile(String imageUrl) {
        return getDiskCache().get(new DataCacheKey(new GlideUrl(imageUrl), EmptySignature.obtain()));
    }

    /**
     * Waits on a worker thread for Glide's asFile future, then hands the File to callback on the
     * main thread. If the future fails or the wait is interrupted, callback gets null instead,
     * also on the main thread.
     */
    public static void fetchFile(final Context context, final String imageUrl, final Utils.Consumer<File> callback) {
        ThreadUtils2.runOnWorkerThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Glide does not allow a blocking get() on the main thread, so the wait
                    // happens here on the worker thread.
                    final File file = Glide.with(context)
                            .asFile()
                            .load(imageUrl)
                            .submit()
                            .get();
                    ThreadUtils2.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.accept(file);
                        }
                    });
                    // Returning here stops the null delivery below from also running after a
                    // success.
                    return;
                } catch (ExecutionException e) {
                    e.printStackTrace();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                ThreadUtils2.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.accept(null);
                    }
                });
            }
        });
    }

    /**
     * Holds the view through a SoftReference, so a pending GIF request does not keep it strongly
     * reachable; the view may be collected under memory pressure before the frame arrives.
     */
    private static class WeakImageListener implements RequestListener<GifDrawable> {
        private SoftReference<ImageView> viewRef;

        WeakImageListener(ImageView imageView) {
            viewRef = new SoftReference<>(imageView);
        }

        @Override
        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<GifDrawable> target, boolean isFirstResource) {
            // Returning false lets Glide pass the failure on as usual; the view is left unchanged.
            return false;
        }

        @Override
        public boolean onResourceReady(final GifDrawable resource, Object model, Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {
            // Posted to the main thread because the view may only be changed there.
            ThreadUtils2.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    // Skips a missing or recycled first frame and a view that has already been
                    // collected.
                    if (resource != null && resource.getFirstFrame() != null && !resource.getFirstFrame().isRecycled() && viewRef.get() != null) {
                        viewRef.get().setImageBitmap(resource.getFirstFrame());
                    }
                }
            });
            // Returning true tells Glide the listener consumed the resource, so the target's own
            // onResourceReady is not called.
            return true;
        }
    }

    /**
     * Writes bitmaps and drawables straight into the ImageView. Every callback tests getView() for null
     * before using it.
     */
    private static class BitmapViewTarget extends CustomViewTarget<ImageView, Bitmap> {
        public BitmapViewTarget(ImageView view) {
            super(view);
        }

        @Override
        protected void onResourceCleared(@Nullable Drawable errorDrawable) {
            // Glide may reuse the bitmap once it is cleared, so the view switches to the drawable
            // passed in and stops drawing the old bitmap.
            if (getView() != null) {
                getView().setImageDrawable(errorDrawable);
            }
        }

        @Override
        protected void onResourceLoading(@Nullable Drawable placeholder) {
            super.onResourceLoading(placeholder);
            if (getView() != null) {
                getView().setImageDrawable(placeholder);
            }
        }

        @Override
        public void onLoadFailed(@Nullable Drawable drawable) {
            if (getView() != null) {
                getView().setImageDrawable(drawable);
            }
        }

        @Override
        public void onResourceReady(@NonNull final Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
            // A recycled bitmap cannot be drawn, so it is ignored and the view keeps its current
            // drawable.
            if (bitmap != null && bitmap.isRecycled()) {
                return;
            }
            if (getView() != null) {
                getView().setImageBitmap(bitmap);
            }
        }
    }

}
