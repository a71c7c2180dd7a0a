package com.melnotia.maimai.base;

import android.os.Bundle;
import android.support.annotation.Nullable;

/**
 * <pre>
 *     desc   :  子类必须提供一个presenter，页面销毁时会被清理
 * </pre>
 */
public abstract class CBaseActivity<T extends DisposableValueHolder> extends BaseActivity {
    /**
     * Created on first use by getPresenter or at the end of onCreate; onDestroy clears it.
     */
    private T presenter;



    /**
     * Called only while no presenter is held; if it returns null, the next getPresenter call runs
     * it again.
     */
    protected abstract T createPresenter();

    protected abstract void leaveRoom();

    /**
     * 数据初始化
     */
    protected abstract void initData();

    /**
     * 相关环境状态的设置
     */
    protected abstract void setup(Bundle bundle);

    @io.reactivex.annotations.NonNull
    public T getPresenter() {
        if (null == presenter) {
            presenter = createPresenter();
        }

        return presenter;
    }


    @Override
    @io.reactivex.annotations.NonNull
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getLayoutId() > 0) {
            setContentView(getLayoutId());
        }

        leaveRoom();

        setup(getIntentExtras());

        initData();

        // Skipped when setup or initData already got the presenter through getPresenter.
        if (null == presenter) {
            presenter = createPresenter();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != getPresenter()) {
            getPresenter().clear();
        }
    }
}
