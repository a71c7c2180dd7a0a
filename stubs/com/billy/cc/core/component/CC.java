// Stand-in for the CC component bus library (com.billy.cc.core.component), which no registry here
// serves; written from the app's calls only. The real library finds the app's components when the
// app is built; this stand-in names them in COMPONENT_CLASSES and loads those that are compiled.
package com.billy.cc.core.component;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * One call of an action on a component, found by the component's name among the registered ones.
 * {@link #call()} runs the component on the calling thread and returns the result it sent.
 */
public class CC {

    private static final String TAG = "CC";
    /** The app's IComponent classes. */
    private static final String[] COMPONENT_CLASSES = {
            "com.melnotia.maimai.component.AppComponentHandler",
            "com.melnotia.maimai.login.component.LoginComponent",
            "com.melnotia.maimai.lottery.component.LotteryComponent",
            "com.melnotia.maimai.luckybox.component.LuckyBoxComponent",
            "com.melnotia.maimai.roulette.component.RouletteComponent",
            "com.melnotia.maimai.tarot.component.TarotComponent",
    };
    private static final Map<String, IComponent> COMPONENTS = new ConcurrentHashMap<>();

    static {
        for (String name : COMPONENT_CLASSES) {
            try {
                IComponent component = (IComponent) Class.forName(name).newInstance();
                COMPONENTS.put(component.getName(), component);
            } catch (ClassNotFoundException e) {
                // not in this build
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("cannot create component " + name, e);
            }
        }
    }
    private static final Map<String, CC> RUNNING = new ConcurrentHashMap<>();
    private static final AtomicInteger CALL_COUNT = new AtomicInteger();
    private static volatile boolean debug;

    private final String componentName;
    private final String actionName;
    private final Context context;
    private final Map<String, Object> params;
    private final String callId;
    private volatile CCResult result;

    private CC(Builder builder) {
        componentName = builder.componentName;
        actionName = builder.actionName;
        context = builder.context;
        params = builder.params;
        callId = componentName + ":" + CALL_COUNT.incrementAndGet();
    }

    public static Builder obtainBuilder(String componentName) {
        return new Builder(componentName);
    }

    /** Logs every call and its result when on. */
    public static void enableDebug(boolean enable) {
        debug = enable;
    }

    /** Hands a component's answer to the call with this id. */
    public static void sendCCResult(String callId, CCResult result) {
        CC cc = RUNNING.get(callId);
        if (cc != null) {
            cc.result = result;
        } else if (debug) {
            Log.d(TAG, "result for finished or unknown call " + callId + ": " + result);
        }
    }

    public CCResult call() {
        IComponent component = COMPONENTS.get(componentName);
        CCResult answer;
        if (component == null) {
            answer = CCResult.error(CCResult.CODE_ERROR_NO_COMPONENT, "no component named " + componentName);
        } else {
            RUNNING.put(callId, this);
            try {
                component.onCall(this);
            } finally {
                RUNNING.remove(callId);
            }
            answer = result != null ? result
                    : CCResult.error(CCResult.CODE_ERROR_NO_RESULT, "no result from " + componentName);
        }
        if (debug) {
            Log.d(TAG, callId + " " + actionName + " -> " + answer);
        }
        return answer;
    }

    public String getActionName() {
        return actionName;
    }

    public String getCallId() {
        return callId;
    }

    public Context getContext() {
        return context;
    }

    @SuppressWarnings("unchecked")
    public <T> T getParamItem(String key) {
        return (T) params.get(key);
    }

    @SuppressWarnings("unchecked")
    public <T> T getParamItem(String key, T defaultValue) {
        Object value = params.get(key);
        return value != null ? (T) value : defaultValue;
    }

    /** Collects the parts of a call. */
    public static class Builder {

        private final String componentName;
        private final Map<String, Object> params = new HashMap<>();
        private String actionName;
        private Context context;

        private Builder(String componentName) {
            this.componentName = componentName;
        }

        public Builder setActionName(String actionName) {
            this.actionName = actionName;
            return this;
        }

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder addParam(String key, Object value) {
            params.put(key, value);
            return this;
        }

        public CC build() {
            return new CC(this);
        }
    }
}
