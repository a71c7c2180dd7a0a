/*
 * A full-screen viewer for one image URL passed in through its arguments. onViewCreated runs
 * initView and then initData. initView binds the views, installs tap-to-close on the root, and
 * adds an OSS resize query for width 720 to the URL. initData shows a spinner and loads the image
 * through Glide with a listener. Both listener outcomes post back to the image view, which hides
 * the spinner and either shows the bitmap or shows a no-network toast.
 */
package com.melnotia.maimai.module.user;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.mika.alo.R;
import com.melnotia.maimai.base.BaseFragment;
import com.melnotia.maimai.ui.glide.GlideHelper;
import com.melnotia.maimai.ui.widget.LoadingDrawable;
import com.melnotia.maimai.utils.ImageUploadUtils;
import com.melnotia.maimai.utils.ToastUtils;

/**
 * 大图查看 Fragment
 */
public class PhotoFragment extends BaseFragment {

    /**
     * Package-private; both are set in initView and read by initData and the Glide callbacks.
     */
    ImageView originImageView;
    String imageUrl;
    private LoadingDrawable loadingDrawable;
    private ImageView loadingView;
    private RelativeLayout rootView2;

    /**
     * loadingDrawable and loadingView are created in initView, so this must not run before it.
     */
    private void showLoading2() {
        loadingDrawable.start();
        loadingView.setVisibility(View.VISIBLE);
    }

    public static PhotoFragment newInstance(@NonNull String url) {
        PhotoFragment fragment = new PhotoFragment();

        Bundle args = new Bundle();
        // This key must match the one read in initView.
        args.putString("maimai_image_url", url);
        fragment.setArguments(args);
        return fragment;
    }


    private void initData() {
        // An empty or missing URL starts neither the spinner nor a request, so the view stays
        // blank.
        if (TextUtils.isEmpty(imageUrl)) {
            return;
        }
        showLoading2();
        GlideHelper.loadWithRequestListener(getContext(), originImageView, imageUrl, new RequestListener<Bitmap>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                // View.post queues the spinner and toast work on the UI thread after the callback
                // returns.
                originImageView.post(new Runnable() {
                    @Override
                    public void run() {
                        hideLoadingSpinner();
                        ToastUtils.show(R.string.no_network);
                    }
                });
                // Returning false lets Glide go on with its own failure handling for the target.
                return false;
            }



            @Override
            public boolean onResourceReady(final Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                originImageView.post(new Runnable() {
                    @Override
                    public void run() {
                        hideLoadingSpinner();
                        originImageView.setVisibility(View.VISIBLE);
                        originImageView.setImageBitmap(resource);
                    }
                });
                // Returning false lets Glide also hand the bitmap to its target; the posted
                // runnable then makes the view visible and sets the bitmap itself.
                return false;
            }
        });
    }


    private void initView() {
        rootView2=findViewById(R.id.root);
        loadingDrawable = new LoadingDrawable();
        loadingView = findViewById(R.id.loading);
        loadingView.setImageDrawable(loadingDrawable);
        originImageView = findViewById(R.id.image_origin);

        // Tapping anywhere on the root closes the whole hosting activity, not just this fragment.
        rootView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        if (getArguments() != null) {
            imageUrl = getArguments().getString("maimai_image_url");
        }
        // Only non-empty URLs get the suffix, so initData's emptiness check still sees an empty
        // URL as empty.
        if (!TextUtils.isEmpty(imageUrl)) {
            imageUrl = imageUrl + "?x-oss-process=image/" + ImageUploadUtils.buildResizeParam(720);
        }
    }


    private void hideLoadingSpinner() {
        loadingDrawable.stop();
        loadingView.setVisibility(View.GONE);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView must come first, because initData reads imageUrl and the loading views that it
        // sets.
        initView();
        initData();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_image_view;
    }

    @Override
    public boolean isStatusBarEnabled() {
        return false;
    }
}
