package com.melnotia.maimai.module.launch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.melnotia.maimai.AppBootstrap;
import com.melnotia.maimai.KitoApplication;
import com.melnotia.maimai.PermissionLists;
import com.mika.alo.R;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A1: the manifest's Application starts and its launcher activity shows the splash screen. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void coldStartShowsSplash() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof KitoApplication);
        // onCreate ran through to the bootstrap, which subscribes to the login events.
        assertTrue(EventBus.getDefault().isRegistered(AppBootstrap.getInstance()));

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertNotNull(launch);
        ResolveInfo info = app.getPackageManager().resolveActivity(launch, 0);
        assertEquals(SplashActivity.class.getName(), info.activityInfo.name);

        shadowOf(app).grantPermissions(PermissionLists.requiredPermissions);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        assertNotNull(splash.findViewById(R.id.bg_splash));
        assertNotNull(splash.findViewById(R.id.btn_splash_skip));
    }
}
