/*
 * Hosts a PTWebViewFragment built from a PTWebViewConfig carried in the launching intent, and
 * links photo picking and uploading from TakePhotoActivity to that fragment. createIntent stores
 * the config under EXTRA_CONFIG, which onCreate reads back; without it the screen closes at once.
 * The picker listener shows a loading state after a successful pick, clears it on failure or
 * upload success, and hands the uploaded URL to the fragment. The fragment is removed again in
 * onDestroy.
 */
package com.melnotia.maimai.ui.widget.webview;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.mika.alo.R;
import com.melnotia.maimai.base.TakePhotoActivity;
import com.melnotia.maimai.common.util.ResourceUtils;
import com.melnotia.maimai.ui.StatusBarUtils;
import com.melnotia.maimai.utils.ToastUtils;

public class PTWebViewActivity extends TakePhotoActivity {

    private static final String EXTRA_CONFIG = "KEY_CONFIG";
    private PTWebViewFragment webViewFragment;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_webview;
    }

    @Override
    public void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );

        // Must use the same key as createIntent; an intent without this extra yields null and the
        // screen is closed below.
        PTWebViewConfig config = getIntent().getParcelableExtra( EXTRA_CONFIG );
        if ( config == null ) {
            // 不允许设置空
            finish();
            return;
        }

        webViewFragment = PTWebViewFragment.newInstance( config );
        // Every isBlocking query from the fragment calls finishActivity(true) and answers true.
        webViewFragment.setDismissGuard( new PTWebViewFragment.DismissGuard() {
            @Override
            public boolean isBlocking() {
                finishActivity( true );
                return true;
            }
        } );
        // commitAllowingStateLoss lets the replace go through even after the state has been saved,
        // at the cost of the change possibly being lost on restore.
        getSupportFragmentManager().beginTransaction().replace( R.id.fl_webview_main, webViewFragment ).commitAllowingStateLoss();

        setListener( new TakePhotoActivity.TakePhotoListener() {
            @Override
            public void onSuccess4( int type, String error ) {//选取图片成功
                showLoading();
            }

            @Override
            public void onFailure( int type, String error ) {//选取图片失败
                dismissLoading();
                ToastUtils.show( R.string.failed );
            }

            @Override
            public void onCancel( int type ) {//取消选取图片

            }

            @Override
            public void onUploadSuccess( int statusCode, String error, String url ) {
                dismissLoading();
                if ( webViewFragment != null )
                    webViewFragment.sendUploadResult( url );
            }
        } );
    }

    @Override
    public void onDestroy() {
        // webViewFragment stays null when onCreate returned early for a missing config, so there
        // is nothing to remove then.
        if ( webViewFragment != null )
            getSupportFragmentManager().beginTransaction().remove( webViewFragment ).commitAllowingStateLoss();

        super.onDestroy();
    }

    @Override
    public void setStatusBar() {
        StatusBarUtils.setTranslucentForImageView( this, ResourceUtils.getColor( R.color.app_fg_status ), findViewById( R.id.fl_webview_main ) );
        StatusBarUtils.setStatusBarDarkMode( this, true );
    }

    public static Intent createIntent( Context context, PTWebViewConfig config ) {
        Intent intent = new Intent( context, PTWebViewActivity.class );
        intent.putExtra( EXTRA_CONFIG, config );
        return intent;
    }
}
