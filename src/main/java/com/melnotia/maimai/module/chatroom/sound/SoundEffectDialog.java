/*
 * Popup that offers sound effects in a four-column grid, with the manager's current effect
 * preselected, and a switch that turns playback on or off. The constructor sets the content view
 * before initDefaults, because initDefaults finds its views in that content. Turning the switch on
 * opens playback only while AppState.firstLaunch is true. Otherwise it shows a toast and sets the
 * switch back to off.
 */
package com.melnotia.maimai.module.chatroom.sound;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.CompoundButton;

import com.mika.alo.R;
import com.melnotia.maimai.AppState;
import com.melnotia.maimai.ui.dialog.PopupDialog;
import com.melnotia.maimai.ui.widget.SwitchButton;
import com.melnotia.maimai.utils.ToastUtils;

import io.agora.openacall.SoundEffectManager;

public class SoundEffectDialog extends PopupDialog {

    private Context context;

    private RecyclerView recyclerView;
    private SoundEffectAdapter soundAdapter;

    private SwitchButton soundSwitch;

    public SoundEffectDialog(Context context) {
        super(context, R.style.PopMenuNoDim);
        this.context = context;
        setContentView(R.layout.dialog_sound_effect);
        initDefaults();
    }

    private void initDefaults() {

        recyclerView = (RecyclerView) findViewById(R.id.sound_rv);
        recyclerView.setLayoutManager(new GridLayoutManager(context, 4));

        // The list and the current effect both come from the SoundEffectManager singleton, so the
        // dialog opens with the manager's active effect marked.
        soundAdapter = new SoundEffectAdapter(context, SoundEffectManager.get().getSoundList());
        recyclerView.setAdapter(soundAdapter);
        soundAdapter.setSelectedEffect(SoundEffectManager.get().getEffectInfo());

        soundSwitch = (SwitchButton) findViewById(R.id.sound_btn);
        soundSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean openSound) {
                if (openSound) {
                    if (AppState.firstLaunch) {
                        SoundEffectManager.get().openPlayBack();
                    }
                    else {
                        ToastUtils.show(R.string.try_open_micro);
                        soundSwitch.setCheckedImmediately(false);
                    }

                } else {
                    // Turning the switch off always closes playback.
                    SoundEffectManager.get().closePlayBack();
                }

            }
        });

    }
}
