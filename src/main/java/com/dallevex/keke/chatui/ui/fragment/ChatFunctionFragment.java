/*
 * Offers two actions, taking a photo and picking one from the album, both through
 * AvatarClipLauncher in CLIP_SINGLE mode. onViewInflated wires both buttons to onClick.
 * onActivityResult passes OK results to AvatarClipLauncher. For request code 400 it then starts
 * the camera flow, and for 401 the album flow.
 */
package com.dallevex.keke.chatui.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.melnotia.maimai.base.BaseFragment;
import com.melnotia.maimai.user.clip.AvatarClipLauncher;

import java.io.File;

import tv.master.module.im.R;

public class ChatFunctionFragment extends BaseFragment implements View.OnClickListener {

    private static final int CLIP_SINGLE = 2;

    private static final int CLIP_CROP = 3;
    private static final int CLIP_MULTI = 6;
    private static final int CLIP_ROUND = 7;
    private Uri photoUri;
    private File photoFile;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_chat_function;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any non-OK result, such as a cancel, returns here and never reaches AvatarClipLauncher.
        if (resultCode != Activity.RESULT_OK) return;

        AvatarClipLauncher.onActivityResult(getActivity(),requestCode, resultCode, data);

        if (requestCode == 400) {
            AvatarClipLauncher.takePhoto(this, CLIP_SINGLE);

        } else if (requestCode == 401) {

            AvatarClipLauncher.pickFromAlbum(this, CLIP_SINGLE);
        }
    }

    @Override
    public void onClick(View v) {
        // The photograph button starts the camera and the photo button opens the album; other ids
        // are ignored.
        if (v.getId() == R.id.chat_function_photograph) {

            AvatarClipLauncher.takePhoto(this, CLIP_SINGLE);
        } else if (v.getId() == R.id.chat_function_photo) {

            AvatarClipLauncher.pickFromAlbum(this, CLIP_SINGLE);
        }
    }

    @Override
    protected void onViewInflated() {
        super.onViewInflated();
        findViewById(R.id.chat_function_photo).setOnClickListener(this);
        findViewById(R.id.chat_function_photograph).setOnClickListener(this);
    }

    @Override
    public boolean isStatusBarEnabled() {
        return false;
    }
}
