/*
 * Base for objects that subscribe themselves to the default EventBus: bind registers this
 * instance, unbind and release unregister it, and sendMessage posts a message to it.
 */
package com.melnotia.maimai.bus;

import android.content.Context;

public abstract class BaseEventMessenger implements EventMessenger {

    public abstract void init2(Context context);

    public void release(){
        unbind();
    }

    @Override
    public void bind() {
        try{
            // EventBusHelper.register skips an already registered object, so calling bind twice
            // registers only once.
            EventBusHelper.register(this);
        }catch (Throwable e){
        }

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
