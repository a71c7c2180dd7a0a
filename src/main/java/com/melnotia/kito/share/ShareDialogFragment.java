/*
 * Shows a transparent dialog with only a progress indicator while it runs one share through the
 * Facebook ShareDialog, then reports the outcome to a ShareListener and dismisses itself. The
 * ShareInfo travels in the fragment arguments. onCreate reads it and dismisses at once if it is
 * absent, onViewCreated sets up the window and shows progress, and onActivityCreated chooses the
 * content. A non-empty URL becomes link content; otherwise a non-empty cover image is downloaded
 * with Glide and shared as photo content. share() registers a callback with a CallbackManager, and
 * onActivityResult forwards results to it so that callback fires.
 */
package com.melnotia.kito.share;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;
import com.melnotia.maimai.base.BaseDialogFragment;
import com.melnotia.maimai.ui.glide.GlideHelper;

public class ShareDialogFragment extends BaseDialogFragment {

    /**
     * Bundle key under which newInstance stores the ShareInfo and onCreate reads it back.
     */
    private static final String ARG_INFO = "KEY_INFO";

    private ShareInfo shareInfo;
    /**
     * Set by a separate call and not stored in the arguments; it may be null, so each callback
     * checks it.
     */
    private ShareListener shareListener;
    /**
     * Created anew in each share() call and null until then, so onActivityResult checks it.
     */
    private CallbackManager callbackManager;

    private void initWindow() {
        Window window = getDialog().getWindow();
        // An all-zero ARGB colour is fully transparent, so only the dialog's own content shows.
        ColorDrawable dw = new ColorDrawable(0x00000000);
        window.setBackgroundDrawable(dw);

        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);

        WindowManager.LayoutParams wlp = window.getAttributes();
        // No dimming behind the dialog; the width fills the screen and the height wraps the
        // content.
        wlp.dimAmount = 0.0f;
        wlp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wlp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(wlp);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Already dismissed in onCreate when no share information was given
        if (shareInfo == null) {
            return;
        }

        // The URL wins over the cover: a ShareInfo with both shares only the link.
        if (!TextUtils.isEmpty(shareInfo.getUrl())) {
            ShareLinkContent.Builder builder = new ShareLinkContent.Builder();
            builder.setContentUrl(Uri.parse(shareInfo.getUrl()));
            share(builder.build());
        } else if (!TextUtils.isEmpty(shareInfo.getCover())) {
            // The download is asynchronous; progress stays visible until one of these callbacks
            // shares or dismisses.
            GlideHelper.downloadBitmap(getContext(), shareInfo.getCover(), new RequestListener<Bitmap>() {
                @Override
                public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target,
                                 DataSource dataSource, boolean isFirstResource) {
                    // A recycled bitmap cannot be drawn, so it is treated as a cancel rather than
                    // an error.
                    if (resource != null && !resource.isRecycled()) {
                        SharePhotoContent.Builder builder = new SharePhotoContent.Builder();
                        builder.addPhoto(new SharePhoto.Builder().
                                setBitmap(resource).build());
                        SharePhotoContent content = builder.build();
                        share(content);
                    } else {
                        if (shareListener != null) {
                            shareListener.onCancel();
                        }
                        dismissProgress();
                        dismissAllowingStateLoss();
                    }
                    // Returning false lets Glide go on to deliver the result to its target as
                    // usual.
                    return false;
                }

                @Override
                public boolean onLoadFailed(@android.support.annotation.Nullable
                                         GlideException e, Object model,
                                 Target<Bitmap> target, boolean isFirstResource) {
                    if (shareListener != null) {
                        shareListener.onCancel();
                    }
                    dismissProgress();
                    dismissAllowingStateLoss();
                    return false;
                }
            });
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Null until share() has registered a callback.
        if (callbackManager != null) {
            // This forwarding is what lets the callback registered in share() receive the outcome.
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            shareInfo = (ShareInfo) getArguments().getSerializable(ARG_INFO);
        }

        // The listener only hears this error if setShareListener ran before onCreate, as
        // ShareHelper arranges.
        if (shareInfo == null) {
            if (shareListener != null) {
                shareListener.onError(new RuntimeException("Share information is empty."));
            }
            dismissAllowingStateLoss();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initWindow();
        // Progress stays up until a share callback or a failure path calls dismissProgress.
        showProgress();
    }

    @Override
    public boolean canBind() {
        return false;
    }

    public static ShareDialogFragment newInstance(ShareInfo shareInfo) {
        ShareDialogFragment fragment = new ShareDialogFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_INFO, shareInfo);
        fragment.setArguments(args);
        return fragment;
    }

    public void setShareListener(ShareListener shareListener) {
        this.shareListener = shareListener;
    }

    private void share(ShareContent content) {
        if (content == null) {
            if (shareListener != null) {
                shareListener.onError(new RuntimeException("Sharing content does not meet the requirements."));
            }
            dismissAllowingStateLoss();
            return;
        }
        // Covers the Glide path finishing after the fragment is detached: the share is dropped and
        // the listener is not told.
        if (getActivity() == null || !isAdded()) {
            return;
        }
        // The dialog is built on this fragment, so its result comes back through this fragment's
        // onActivityResult.
        ShareDialog shareDialog = new ShareDialog(this);
        callbackManager = CallbackManager.Factory.create();
        shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                if (shareListener != null) {
                    shareListener.onSuccess();
                }
                dismissProgress();
                dismissAllowingStateLoss();
            }

            @Override
            public void onCancel() {
                if (shareListener != null) {
                    shareListener.onCancel();
                }
                dismissProgress();
                dismissAllowingStateLoss();
            }

            @Override
            public void onError(FacebookException error) {
                if (shareListener != null) {
                    shareListener.onError(error);
                }
                dismissProgress();
                dismissAllowingStateLoss();
            }
        });
        // AUTOMATIC lets the SDK pick the dialog form that the device supports.
        shareDialog.show(content, ShareDialog.Mode.AUTOMATIC);
    }
}
