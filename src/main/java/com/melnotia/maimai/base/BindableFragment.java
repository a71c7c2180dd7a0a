/*
 * Registers the fragment on the event bus through EventBusHelper when it is created, unregisters
 * it when it is destroyed, and forwards sendMessage to the same helper.
 */
package com.melnotia.maimai.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import com.melnotia.maimai.bus.EventBusHelper;
import com.melnotia.maimai.bus.EventMessenger;

/**
 * fragment统一的一些特性
 */
public abstract class BindableFragment extends Fragment implements EventMessenger {

    @Override
    public void bind() {
        //bind events

        EventBusHelper.register(this);

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registration follows super.onCreate, so subscriber methods such as BaseFragment's
        // network handlers receive events only once the fragment is created.
        bind();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unbind();
    }

    @Override
    public void sendMessage(Object event) {
        EventBusHelper.sendMessage(event);

    }


    @Override
    public void unbind() {
        EventBusHelper.unregister(this);
    }

}
