package com.melnotia.maimai.ui.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.CheckResult;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RawRes;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.net.URL;

/**
 * Subclass of RequestManager whose overrides only narrow return types to GlideRequest or
 * GlideRequests, so chained calls keep the app's typed builder without casts at each call site.
 */
public class GlideRequests extends RequestManager {

    public GlideRequests(@NonNull Glide glide, @NonNull Lifecycle lifecycle,
                         @NonNull RequestManagerTreeNode treeNode, @NonNull Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    @NonNull
    @Override
    @CheckResult
    public <ResourceType> GlideRequest<ResourceType> as(@NonNull Class<ResourceType> resourceClass) {
        // Every casting override below expects a GlideRequest, and this is where one is created
        // for a given resource class.
        return new GlideRequest<>(d, this, resourceClass, s);
    }

    /**
     * Kept synchronized like the inherited method; the cast back to GlideRequests keeps further
     * chaining typed.
     */
    @NonNull
    @Override
    public synchronized GlideRequests b(
            @NonNull RequestOptions requestOptions) {
        return (GlideRequests) super.b(requestOptions);
    }

    @Override
    protected void c(@NonNull RequestOptions toSet) {
        // The stored options are always a GlideRequestOptions. Any other RequestOptions is copied
        // into a fresh GlideRequestOptions through apply before it is stored, so later requests
        // see the app's option subclass.
        if (toSet instanceof GlideRequestOptions) {
            super.c(toSet);
        } else {
            super.c(new GlideRequestOptions().apply(toSet));
        }
    }

    @CheckResult
    @NonNull
    @Override
    public GlideRequest<Bitmap> c() {
        return (GlideRequest<Bitmap>) super.c();
    }

    @CheckResult
    @NonNull
    @Override
    public GlideRequest<Drawable> d() {
        return (GlideRequest<Drawable>) super.d();
    }

    @CheckResult
    @NonNull
    @Override
    public GlideRequest<File> e() {
        return (GlideRequest<File>) super.e();
    }

    @CheckResult
    @NonNull
    @Override
    public GlideRequest<GifDrawable> f() {
        return (GlideRequest<GifDrawable>) super.f();
    }

    @CheckResult
    @NonNull
    @Override
    public GlideRequest<File> g() {
        return (GlideRequest<File>) super.g();
    }

    @NonNull
    @Override
    @CheckResult
    public GlideRequest<Drawable> load(@Nullable Bitmap bitmap) {
        return (GlideRequest<Drawable>) super.load(bitmap);
    }

    @NonNull
    @Override
    @CheckResult
    public GlideRequest<Drawable> load(@Nullable Drawable drawable) {
        return (GlideRequest<Drawable>) super.load(drawable);
    }

    @NonNull
    @Override
    @CheckResult
    public GlideRequest<Drawable> load(@Nullable String string) {
        return (GlideRequest<Drawable>) super.load(string);
    }

    @NonNull
    @Override
    @CheckResult
    public GlideRequest<Drawable> load(@Nullable Uri uri) {
        return (GlideRequest<Drawable>) super.load(uri);
    }

    @NonNull
    @Override
    @CheckResult
    public GlideRequest<Drawable> load(@Nullable File file) {
        return (GlideRequest<Drawable>) super.load(file);
    }

    /**
     * The id may be null and may name either a drawable or a raw resource.
     */
    @NonNull
    @CheckResult
    @Override
    public GlideRequest<Drawable> load(@DrawableRes @Nullable @RawRes Integer resourceId) {
        return (GlideRequest<Drawable>) super.load(resourceId);
    }

    /**
     * Stays deprecated to match the overridden method.
     */
    @Deprecated
    @Override
    @CheckResult
    public GlideRequest<Drawable> load(@Nullable URL url) {
        return (GlideRequest<Drawable>) super.load(url);
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequest<Drawable> load(@Nullable byte[] bytes) {
        return (GlideRequest<Drawable>) super.load(bytes);
    }

    @NonNull
    @Override
    @CheckResult
    public GlideRequest<Drawable> a(@Nullable Object model) {
        return (GlideRequest<Drawable>) super.a(model);
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequest<File> b(@Nullable Object object) {
        return (GlideRequest<File>) super.b(object);
    }

    /**
     * Same narrowing as the other synchronized option override, returning this manager as
     * GlideRequests.
     */
    @NonNull
    @Override
    public synchronized GlideRequests a(
            @NonNull RequestOptions requestOptions) {
        return (GlideRequests) super.a(requestOptions);
    }

    /**
     * Cast only so the listener can be added inside a chain of GlideRequests calls.
     */
    @NonNull
    @Override
    public GlideRequests addDefaultRequestListener(
            RequestListener<Object> requestListener) {
        return (GlideRequests) super.addDefaultRequestListener(requestListener);
    }

}
