package com.melnotia.maimai.net;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.melnotia.maimai.AppBootstrap;
import com.melnotia.maimai.UserSession;
import com.melnotia.maimai.module.main.HomePageActivity;
import com.melnotia.maimai.testing.Idle;
import com.melnotia.maimai.testing.SignedIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;

import backend.BackendServer;

/** A9: a network change reaches the app; the IM websocket reconnects when the network is back. */
@RunWith(RobolectricTestRunner.class)
public class NetStateReceiverTest {

    private final BackendServer server = BackendServer.get();
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        server.reset();
        UserSession.clearUserSession();
        AppBootstrap.getInstance().resetLoginState();
    }

    private void network(NetworkInfo.State state) {
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.valueOf(state.name()),
                ConnectivityManager.TYPE_WIFI, 0, true, state));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    private int socketOpens() {
        return server.count("/chat");
    }

    @Test
    public void imReconnectsWhenTheNetworkComesBackNotWhenItGoes() {
        SignedIn.as("500000080", "Roaming");
        Robolectric.buildActivity(HomePageActivity.class).setup();
        // The app registers its receiver in the background part of its start.
        Idle.until(() -> shadowOf(app).getRegisteredReceivers().stream()
                .anyMatch(r -> r.broadcastReceiver instanceof NetStateReceiver), 5000);
        Idle.until(() -> socketOpens() == 1, 5000);

        network(NetworkInfo.State.DISCONNECTED);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(1, socketOpens());

        network(NetworkInfo.State.CONNECTED);
        // The websocket reconnects a second later.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Idle.until(() -> socketOpens() == 2, 5000);
    }
}
