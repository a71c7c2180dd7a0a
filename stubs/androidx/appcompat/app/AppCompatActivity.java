// Stand-in for AndroidX AppCompat's AppCompatActivity. The app is on the support library; AndroidX
// AppCompat is served, but it brings AndroidX fragment, lifecycle and resources that clash with the
// support library's. utilcode 1.30.7 is built on AndroidX and its UtilsTransActivity extends this
// class, which ToastUtils loads when it picks how to show a toast; nothing of AppCompat's own is called.
package androidx.appcompat.app;

import android.app.Activity;

/**
 * The base class utilcode's transparent helper activity extends; a plain Activity here.
 */
public class AppCompatActivity extends Activity {
}
