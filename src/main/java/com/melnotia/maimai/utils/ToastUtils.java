package com.melnotia.maimai.utils;

import android.widget.Toast;

import com.melnotia.maimai.base.BaseApplication;
import com.melnotia.maimai.core.util.AppContext;

/**
 * Short toasts through the application context. Callable from any thread: the toast is posted
 * to the main thread.
 */
public class ToastUtils {

    private ToastUtils() {
    }

    public static void show(int resId) {
        show(BaseApplication.getStringRes(resId));
    }

    public static void show(final String text) {
        if (StringUtils.isEmpty(text)) {
            return;
        }
        ThreadUtils2.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(AppContext.get(), text, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
