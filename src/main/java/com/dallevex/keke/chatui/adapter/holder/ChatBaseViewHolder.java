/*
 * Base class for chat row holders. It inflates the given layout for the parent without attaching
 * it, keeps the view's context for subclasses, and leaves bind to each subclass.
 */
package com.dallevex.keke.chatui.adapter.holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseViewHolder;
import com.dallevex.keke.chatui.enity.MessageInfo;

/**
 * @description 聊天view基类
 */
public abstract class ChatBaseViewHolder extends BaseViewHolder {
    protected Context context;

    public ChatBaseViewHolder(ViewGroup parent, int layoutId) {
        // attachToRoot is false because the list attaches item views itself; the parent is still
        // passed so that layout params are resolved.
        this(LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false));
    }


    public ChatBaseViewHolder(View view) {
        super(view);
        context = view.getContext();
    }

    public abstract void bind(MessageInfo info);

}
