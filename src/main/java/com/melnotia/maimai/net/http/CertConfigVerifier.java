/*
 * Pins TLS connections by public key: a peer passes when the Base64 key of its first certificate
 * equals either the key of a bundled raw certificate or a server-issued key kept in preferences.
 * On a mismatch, verify records the peer key and starts a background fetch of the certificate
 * config, and a reply whose MD5 and update time check out replaces the stored server key. When the
 * fetch finishes, a key that now matches the peer makes it call the Application's onCreate again.
 * Otherwise a non-cancelable restart dialog is shown on the current activity and again on later
 * resumes. init must run first to load both keys and register the activity callbacks.
 */
package com.melnotia.maimai.net.http;

import android.app.Activity;
import android.app.Application;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;

import com.blankj.utilcode.util.EncryptUtils;
import com.melnotia.log.Logger;
import com.melnotia.maimai.base.BaseException;
import com.melnotia.maimai.base.ResponseObserver;
import com.melnotia.maimai.common.storage.client.PreferenceClient;
import com.melnotia.maimai.common.util.ActivityNavigator;
import com.melnotia.maimai.core.util.AppContext;
import com.melnotia.maimai.common.util.ResourceUtils;
import com.melnotia.maimai.net.NetUtils;
import com.melnotia.maimai.net.model.CertConfig;
import com.melnotia.maimai.ui.DialogStyles;
import com.melnotia.maimai.utils.ActivityLifecycleAdapter;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.security.PublicKey;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

import tv.master.common.R;

public class CertConfigVerifier implements HostnameVerifier {
    private static final String KEY_SERVER_PUBLIC_KEY = "ServerPublicKey";
    private static final String TAG = "CertConfigVerifier";
    /**
     * Base64 key of the bundled certificate, set by init; it stays null if parsing fails.
     */
    private volatile String mLocalPublicKey;
    /**
     * Key last accepted from the certificate config, persisted under ServerPublicKey and reloaded
     * by init.
     */
    private volatile String mServerPublicKey;
    /**
     * Key of the most recent peer that failed verify; onFinish compares it with mServerPublicKey.
     */
    private volatile String mInterfacePublicKey;
    /**
     * Last resumed FragmentActivity, held weakly so a finished activity can still be collected.
     */
    private WeakReference<FragmentActivity> mThisActivity;
    /**
     * Set once a fetch leaves the keys unmatched and never cleared afterwards, so from then on
     * each resumed FragmentActivity gets the restart dialog.
     */
    private boolean mShowDialog;
    /**
     * Open dialogs keyed by their activity. An entry is removed when that activity stops, which
     * lets the dialog appear again on its next resume.
     */
    private Map<WeakReference<FragmentActivity>, DialogFragment> mDialogMap = new HashMap<>();
    private static CertConfigVerifier sVerifier = null;
    private static final Object sObject = new Object();
    /**
     * Keeps a second fetch from starting while one runs; it is set under the instance lock and
     * cleared at the end of onFinish.
     */
    private volatile boolean mIsGettingCertConfig = false;

    private CertConfigVerifier() {
    }

    /**
     * Lazily creates the single instance, checking again under sObject so that two first callers
     * create only one.
     */
    public static CertConfigVerifier get() {
        if (sVerifier == null) {
            synchronized (sObject) {
                if (sVerifier == null) {
                    sVerifier = new CertConfigVerifier();
                }
            }
        }
        return sVerifier;
    }

    /**
     * Returns early if this activity already has a dialog in mDialogMap. The dialog is built on
     * mThisActivity, which both callers have set to, or passed as, the same activity. Its only
     * button relaunches the app, since the dialog cannot be canceled or dismissed by touch.
     */
    private void showRestartDialog(FragmentActivity activity) {
        Logger.withTag(TAG).warn("显示重启弹窗");
        for (Map.Entry<WeakReference<FragmentActivity>, DialogFragment> next : mDialogMap.entrySet()) {
            FragmentActivity fragmentActivity = next.getKey().get();
            if (fragmentActivity != null && activity == next.getKey().get()) {
                return;
            }
        }
        DialogFragment dialog = DialogStyles.confirmTextDialog(mThisActivity.get())
                .setText("The App upgraded, you must restart it to continue.")
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .setPositive(ResourceUtils.getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        com.blankj.utilcode.util.AppUtils.relaunchApp(true);
                    }
                }).show();
        mDialogMap.put(new WeakReference<>(activity), dialog);

    }

    /**
     * Dismisses and forgets the dialog of the activity that is stopping. State loss is allowed
     * because the activity's state may already be saved by then.
     */
    private void closeRestartDialog(FragmentActivity activity) {
        for (Iterator<Map.Entry<WeakReference<FragmentActivity>, DialogFragment>> iterator = mDialogMap.entrySet().iterator(); iterator.hasNext(); ) {
            Map.Entry<WeakReference<FragmentActivity>, DialogFragment> next = iterator.next();
            if (next.getKey().get() != null && activity == next.getKey().get()) {
                Logger.withTag(TAG).warn("关闭重启弹窗：" + activity.getLocalClassName());
                next.getValue().dismissAllowingStateLoss();
                iterator.remove();
            }
        }
    }

    /**
     * Without a network nothing is fetched, so the failing handshake is only rejected. The flag is
     * checked and set under one lock, so concurrent failing handshakes start at most one fetch.
     */
    private void startGetCertConfig() {
        if (!NetUtils.isNetworkAvailable()) {
            return;
        }
        synchronized (this) {
            if (mIsGettingCertConfig) {
                return;
            }
            mIsGettingCertConfig = true;
        }
        Logger.withTag(TAG).warn("开始请求证书接口");
        MaiMaiAgent.getCertConfig()
                .subscribe(new ResponseObserver<HttpResponse<CertConfig>>() {
                    @Override
                    public void onFailure(BaseException e) {
                        e.printStackTrace();
                        Logger.withTag(TAG).warn("证书接口请求出错：" + e.getMessage());
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        if (TextUtils.equals(mServerPublicKey, mInterfacePublicKey)) {
                            ((Application) AppContext.get()).onCreate();
                        } else {
                            Logger.withTag(TAG).debug("证书接口的公钥有问题");
                            mShowDialog = true;
                            if (mThisActivity != null && mThisActivity.get() != null) {
                                showRestartDialog(mThisActivity.get());
                            }
                        }
                        mIsGettingCertConfig = false;
                    }

                    // A missing data field leaves every key as it was. The certificate text is
                    // parsed first, and a parse error is printed and also leaves the stored key
                    // unchanged.
                    @Override
                    public void onSuccess(HttpResponse<CertConfig> response) {
                        if (response.data == null) {
                            return;
                        }
                        try {
                            CertificateFactory factory = CertificateFactory.getInstance("X.509");
                            X509Certificate certificate = (X509Certificate)
                                    factory.generateCertificate(new ByteArrayInputStream(response.data.publicKey.getBytes()));
                            PublicKey publicKey = certificate.getPublicKey();
                            String publicKeyString = Base64.encodeToString(publicKey.getEncoded(), Base64.NO_WRAP);
                            Logger.withTag(TAG).warn("证书服务器公钥：" + publicKeyString);
                            String md5 = EncryptUtils.encryptMD5ToString(response.data.publicKey);
                            // The MD5 of the certificate text must match the MD5 sent beside it,
                            // with case ignored on both sides, because the two hex strings may
                            // differ only in letter case.
                            if (TextUtils.equals(md5.toLowerCase(), response.data.md5.toLowerCase())) {
                                // updateTime is read as seconds since the epoch and must already
                                // be past. For example, with the clock at 99 s, an updateTime of
                                // 99 or 100 is rejected and 98 is accepted.
                                if (System.currentTimeMillis() / 1000 <= response.data.updateTime) {
                                    Logger.withTag(TAG).debug("证书接口的更新时间不对！");
                                } else {
                                    Logger.withTag(TAG).warn("md5和更新时间没问题");
                                    mServerPublicKey = publicKeyString;
                                    PreferenceClient.putPref("AppConfig", KEY_SERVER_PUBLIC_KEY, mServerPublicKey);
                                }
                            } else {
                                Logger.withTag(TAG).debug("MD5：" + md5);
                                Logger.withTag(TAG).debug("证书接口的md5不对！");
                            }
                        } catch (CertificateException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Parses the bundled raw certificate into mLocalPublicKey, restores the saved server key, and
     * registers callbacks that track the resumed activity and close its dialog on stop. Each call
     * registers another set of callbacks.
     */
    public void init() {
        InputStream is = AppContext.get().getResources().openRawResource(R.raw.myalolive);
        try {
            CertificateFactory factory = CertificateFactory.getInstance("X.509");
            X509Certificate certificate = (X509Certificate) factory.generateCertificate(is);
            PublicKey publicKey = certificate.getPublicKey();
            mLocalPublicKey = Base64.encodeToString(publicKey.getEncoded(), Base64.NO_WRAP);
            Logger.withTag(TAG).warn("本地证书公钥：" + mLocalPublicKey);
        } catch (CertificateException e) {
            e.printStackTrace();
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Restores the last accepted server key, so a key fetched in an earlier run still passes
        // verify.
        mServerPublicKey = PreferenceClient.getPref("AppConfig", KEY_SERVER_PUBLIC_KEY, "");

        ((Application) AppContext.get()).registerActivityLifecycleCallbacks(new ActivityLifecycleAdapter() {
            @Override
            public void onActivityResumed(Activity activity) {
                super.onActivityResumed(activity);
                if (activity instanceof FragmentActivity) {
                    FragmentActivity thisActivity = (FragmentActivity) activity;
                    // Remembered so that a fetch finishing later can show its dialog where the
                    // user is.
                    mThisActivity = new WeakReference<>(thisActivity);
                    if (mShowDialog) {
                        showRestartDialog(thisActivity);
                    }
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {
                super.onActivityStopped(activity);
                if (activity instanceof FragmentActivity) {
                    closeRestartDialog((FragmentActivity) activity);
                }
            }
        });
    }

    /**
     * When ActivityNavigator.isDebug() is true, every host is accepted without any key check.
     */
    @Override
    public boolean verify(String hostname, SSLSession session) {
        if (ActivityNavigator.isDebug()) {
            return true;
        }
        // Only the first peer certificate's key is compared; if reading it throws, the error is
        // printed and the comparison goes on with null.
        String interfacePublicKey = null;
        try {
            Certificate certificate = session.getPeerCertificates()[0];
            PublicKey publicKey = certificate.getPublicKey();
            String publicKeyString = Base64.encodeToString(publicKey.getEncoded(), Base64.NO_WRAP);
            interfacePublicKey = publicKeyString;
        } catch (Exception e) {
            e.printStackTrace();
        }
        Logger.withTag(TAG).warn("Host：" + hostname + "，接口公钥：" + interfacePublicKey);
        // 与本地证书或服务器下发证书的公钥一致才通过
        if (TextUtils.equals(interfacePublicKey, mLocalPublicKey) ||
                TextUtils.equals(interfacePublicKey, mServerPublicKey)) {
            return true;
        } else {
            Logger.withTag(TAG).debug("公钥不对！");
            // The rejected key is kept so that onFinish can tell whether the refreshed server key
            // now covers this peer. This connection still fails, whatever the fetch returns.
            mInterfacePublicKey = interfacePublicKey;
            startGetCertConfig();
            return false;
        }
    }
}
