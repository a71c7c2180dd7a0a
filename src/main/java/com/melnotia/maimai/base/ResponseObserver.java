/*
 * Adapts an Rx observer into onSuccess and onFailure callbacks, with onFinish called after the
 * outcome whether it succeeds or fails; onComplete is final and does nothing.
 */
package com.melnotia.maimai.base;

import com.melnotia.maimai.net.http.HttpResponse;

import io.reactivex.annotations.NonNull;
import io.reactivex.observers.DisposableObserver;

/**
 *
 *有需要客户端自定义策略，只处理成功与任何失败2类
 *
 */
public abstract class ResponseObserver<T> extends DisposableObserver<T> {

    @Override
    public final void onComplete() {
        //not used
    }

    @Override
    public final void onError(@NonNull Throwable e) {
        // The throwable is converted by BaseException.buildException, then onFinish runs just as
        // it does after onNext.
        BaseException exception = BaseException.buildException(e);
        onFailure(exception);
        onFinish();
    }

    @Override
    public final void onNext(@NonNull T data) {
        // Null data fails with code -1005. An HttpResponse succeeds only if isOk accepts its code
        // (200 by default); otherwise its code and message become the failure. Any other type
        // fails with -1 and "System Error".
        if (data == null) {
            onFailure(new BaseException(-1005));
        }else if (data instanceof HttpResponse){//继承自httpresponse时做流程处理，其他直接
            HttpResponse resp = (HttpResponse) data;
            if (isOk(resp.code)) {
                onSuccess(data);
            } else {
                onFailure(new BaseException(resp.code, resp.message));
            }
        }else {
            //非标，则直接提供系统错误
            onFailure(new BaseException(-1,"System Error"));
        }
        onFinish();

    }

    @Override
    public void onStart() {
    }

    public boolean isOk(int code) {
        return code == 200;
    }

    protected abstract void onFailure(BaseException exception);

    protected abstract void onSuccess(T data);

    public void onFinish() {
        //提供扩展，可以为所有结果附加相同的行为
    }


}
