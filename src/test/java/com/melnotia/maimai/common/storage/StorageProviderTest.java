package com.melnotia.maimai.common.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Process;

import com.melnotia.maimai.UserInfoPrefBean;
import com.melnotia.maimai.UserInfoPrefBeanPreference;
import com.melnotia.maimai.UserSession;
import com.melnotia.maimai.common.storage.client.PreferenceClient;
import com.melnotia.maimai.common.util.ActivityNavigator;
import com.melnotia.maimai.net.model.room.WeekRankSwitch;
import com.melnotia.maimai.net.model.jce.UserInfo;
import com.melnotia.maimai.property.ObjectProperty;
import com.melnotia.maimai.property.StringProperty;
import com.melnotia.maimai.saver.SaverRegistry;
import com.melnotia.maimai.testing.Idle;
import com.melnotia.maimai.testing.SignedIn;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBinder;

import backend.BackendServer;

/** K11: preferences kept by file, shared with the app's other processes through the storage provider. */
@RunWith(RobolectricTestRunner.class)
public class StorageProviderTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        BackendServer.get().reset();
    }

    @After
    public void tearDown() {
        inProcess(app.getPackageName());
        ShadowBinder.setCallingUid(Process.myUid());
    }

    /** Makes this test run as the app's process of that name. */
    private void inProcess(String name) {
        ActivityManager.RunningAppProcessInfo info =
                new ActivityManager.RunningAppProcessInfo(name, Process.myPid(), new String[]{app.getPackageName()});
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(new ArrayList<>(Collections.singletonList(info)));
    }

    @Test
    public void sessionIsKeptInItsFileAndAnotherProcessUsesItThroughTheProvider() {
        long uid = SignedIn.as("5550401", "Alice");
        SharedPreferences userinfo = app.getSharedPreferences("userinfo", Context.MODE_PRIVATE);
        String token = UserSession.getToken2();
        assertEquals(uid, userinfo.getLong("uid", 0));
        assertEquals(token, userinfo.getString("token", null));
        // The profile is kept as JSON by its property.
        assertTrue(new StringProperty("_userInfo").get().contains("\"lUid\":" + uid));
        List<String> changed = new CopyOnWriteArrayList<>();
        PreferenceManager2.getInstance().addListener("userinfo", (sp, key) -> changed.add(key));

        inProcess(app.getPackageName() + ":remote");
        assertFalse(ActivityNavigator.isMainProcess());
        assertEquals(token, UserSession.getToken2());
        // A write from the other process lands in the main process's file and tells its listeners.
        UserSession.setLastPhoneNum2("5550999");
        assertEquals("5550999", userinfo.getString("lastPhoneNum", null));
        Idle.until(() -> changed.contains("lastPhoneNum"), 5000);

        // The provider answers only the app's own uid; a read then falls back to the file.
        ShadowBinder.setCallingUid(Process.myUid() + 1);
        UserSession.setLastPhoneNum2("1111");
        assertEquals("5550999", UserSession.getLastPhoneNum2());
        ShadowBinder.setCallingUid(Process.myUid());

        // Clearing the file reaches the listeners as the clear-all key.
        PreferenceClient.clearFile("userinfo");
        Idle.until(() -> changed.contains(PreferenceManager2.CLEAR_ALL_KEY), 5000);
        assertEquals(0, UserSession.getUid2());
    }

    @Test
    public void savedBeansGoThroughTheirGeneratedPreference() {
        // The room's weekly-rank switch as the server sends it, saved and read back as the gift dialog does.
        WeekRankSwitch fromServer = new WeekRankSwitch();
        fromServer.setShow(true);
        fromServer.setUrl("https://h5.example/week");
        SaverRegistry.save(fromServer);
        assertTrue(SaverRegistry.resolve(WeekRankSwitch.class).isShow());
        assertEquals("https://h5.example/week", SaverRegistry.resolve(WeekRankSwitch.class).getUrl());
        assertTrue(app.getSharedPreferences("WeekRankSwitch", Context.MODE_PRIVATE).getBoolean("show", false));

        // The first saver registered for a class stays.
        SaverRegistry.register(UserInfoPrefBean.class, new UserInfoPrefBeanPreferenceLike());
        assertSame(UserInfoPrefBeanPreference.get(), SaverRegistry.resolve(UserInfoPrefBean.class));
        // A class without a generated preference resolves to a plain new object.
        assertEquals(UserInfo.class, SaverRegistry.resolve(UserInfo.class).getClass());

        // Doubles are kept as text; types the store does not know are not written.
        PreferenceClient.putPref("K11", "ratio", 2.5);
        assertEquals("2.5", app.getSharedPreferences("K11", Context.MODE_PRIVATE).getString("ratio", null));
        assertEquals(2.5, PreferenceClient.getPref("K11", "ratio", 0.0), 0);
        PreferenceClient.putPref("K11", "list", new ArrayList<String>());
        assertFalse(app.getSharedPreferences("K11", Context.MODE_PRIVATE).contains("list"));

        // A JSON property reads its default when unset and nothing when its text is broken.
        UserInfo none = new UserInfo();
        assertSame(none, new ObjectProperty<>("_k11_unset", UserInfo.class, none).get());
        new StringProperty("_k11_user", "").set("{broken");
        assertNull(new ObjectProperty<>("_k11_user", UserInfo.class, none).get());
    }

    /** A second saver offered for the session bean. */
    private static class UserInfoPrefBeanPreferenceLike implements com.melnotia.maimai.saver.ClassSaver {
        @Override
        public <T> void saveClass(T obj) {
            throw new AssertionError("not the registered saver");
        }
    }
}
