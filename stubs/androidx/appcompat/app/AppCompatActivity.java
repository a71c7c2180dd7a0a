// Stand-in for AndroidX AppCompat's AppCompatActivity (not served here; the app is on the support
// library). utilcode 1.30.7 is built on AndroidX and its UtilsTransActivity extends this class, which
// ToastUtils loads when it picks how to show a toast; nothing of AppCompat's own is called.
package androidx.appcompat.app;

import android.app.Activity;

/**
 * The base class utilcode's transparent helper activity extends; a plain Activity here.
 */
public class AppCompatActivity extends Activity {
}
