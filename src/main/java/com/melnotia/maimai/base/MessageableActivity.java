/*
 * Activity that stays registered on the app's event bus for its whole life: bind runs right after
 * super.onCreate, unbind runs in onDestroy, and sendMessage posts through EventBusHelper.
 */
package com.melnotia.maimai.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import com.melnotia.maimai.bus.EventBusHelper;
import com.melnotia.maimai.bus.EventMessenger;

public class MessageableActivity extends AppCompatActivity implements EventMessenger {

    @Override
    public void bind() {
        EventBusHelper.register(this);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bind();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unbind();
    }

    @Override
    public void sendMessage(Object message) {
        EventBusHelper.sendMessage(message);
    }

    @Override
    public void unbind() {
        EventBusHelper.unregister(this);
    }

}
