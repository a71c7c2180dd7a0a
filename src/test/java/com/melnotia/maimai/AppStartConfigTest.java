package com.melnotia.maimai;

import com.melnotia.maimai.testing.Idle;
import com.melnotia.maimai.utils.AppConfigUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import backend.BackendServer;

/**
 * A6: the application's start refreshes the server configuration in the background. The start
 * runs its background part once per process, so this class holds this one test.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartConfigTest {

    private final BackendServer server = BackendServer.get();

    @Test
    public void startRefreshesTheServerConfigInTheBackground() {
        // The application's start (before this test) fetched the configuration in the background.
        List<String> config = Arrays.asList("/config/config/v1.0.0", "/home/list/tap/list",
                "/config/gift/getGiftConfig/v1.0.0", "/wallet/mall/horse/listAll", "/home/getRoomType",
                "/config/support/advert/getConfig");
        Idle.until(() -> config.stream().allMatch(p -> server.lastCall(p) != null), 5000);
        // The common config (room and rank settings) is kept for the screens.
        Idle.until(() -> AppConfigUtils.getCommonConfig() != null, 5000);
    }
}
