/*
 * Shows a transparent, dimmed, full-screen dialog that plays one animation from a URL and closes
 * itself when the animation stops. show() puts the URL into the fragment's arguments and adds the
 * fragment with a transaction, and onCreate reads it back. onCreateView builds a RelativeLayout
 * holding a GiftViewLayout. onActivityCreated sets up the window, wraps the URL as the horse
 * EquipInfo of a new RoomUserInfo, and shows a progress indicator until playback starts.
 */
package com.melnotia.maimai.module.main.gift;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.melnotia.maimai.animation.queue.AnimationStateListener;
import com.melnotia.maimai.base.BaseDialogFragment;
import com.melnotia.maimai.module.gifs.widget.GiftViewLayout;
import com.melnotia.maimai.net.model.jce.EquipInfo;
import com.melnotia.maimai.net.model.jce.RoomUserInfo;

/*
plays a horse gift animation in a full-screen dialog.
 */
public class HorseGiftFragment extends BaseDialogFragment {
    /**
     * Arguments key written by show() and read back in onCreate().
     */
    private static final String GIFT_URL_KEY = "GIFT_URL";
    /**
     * Created in onCreateView, which the fragment lifecycle runs before onActivityCreated, so the
     * field is set by the time it is used there.
     */
    private GiftViewLayout giftView;

    private String giftUrl;

    /**
     * Needs the dialog to exist, which is why it is called from onActivityCreated; the window is
     * made transparent, matches the parent in both directions and dims what is behind it by 0.4.
     */
    private void initWindow() {
        Window window = getDialog().getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));//页面背景取消
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.dimAmount = 0.4f;
        lp.gravity = Gravity.CENTER;
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initWindow();

        // GiftViewLayout.showGiftTo takes a RoomUserInfo rather than a URL, so a throwaway user is
        // built whose only filled field is horse.hUrl.
        EquipInfo equipInfo = new EquipInfo();
        equipInfo.hUrl = giftUrl;
        final RoomUserInfo roomUserInfo = new RoomUserInfo();
        roomUserInfo.horse = equipInfo;

        showProgress();
        // post() queues the call on the view's message queue, so playback starts only after the
        // view hierarchy has been attached.
        giftView.post(new Runnable() {
            @Override
            public void run() {
                giftView.showGiftTo(roomUserInfo, new AnimationStateListener() {
                    @Override
                    public void onStart() {
                        dismissProgress();
                    }

                    @Override
                    public void onStop() {
                        // The state-loss variant keeps the dismiss from throwing if the stop
                        // callback arrives after the host has saved its state.
                        dismissAllowingStateLoss();
                    }
                });
            }
        });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are set by show(); a fragment created without arguments would fail here on
        // getString.
        giftUrl = getArguments().getString(GIFT_URL_KEY);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        RelativeLayout view = new RelativeLayout(getContext());

        giftView = new GiftViewLayout(getContext());
        // -1 is MATCH_PARENT for both width and height, so the gift view fills the whole dialog.
        giftView.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
        view.addView(giftView);

        return view;
    }

    public static void show(FragmentActivity activity, String giftUrl) {
        // A null activity or an empty URL does nothing, and no dialog is shown.
        if (activity == null || TextUtils.isEmpty(giftUrl)) return;
        Fragment fragment = new HorseGiftFragment();

        Bundle bundle = new Bundle();
        bundle.putString(GIFT_URL_KEY, giftUrl);
        fragment.setArguments(bundle);

        FragmentManager manager = activity.getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        // The fragment is added with no container view and the tag "HorseFragment";
        // commitAllowingStateLoss does not throw after onSaveInstanceState, but the transaction
        // can then be lost if the state is restored.
        transaction.add(fragment, "HorseFragment");
        transaction.commitAllowingStateLoss();
    }

}
