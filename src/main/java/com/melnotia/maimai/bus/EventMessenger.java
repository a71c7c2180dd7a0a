/*
 * Contract for an object that subscribes to events, posts messages and unsubscribes again.
 */
package com.melnotia.maimai.bus;

public interface EventMessenger {

    void bind();
    void sendMessage(Object message);
    void unbind();
}
