package com.melnotia.maimai.net.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.melnotia.maimai.common.storage.client.PreferenceClient;
import com.melnotia.maimai.module.setting.AboutActivity;
import com.melnotia.maimai.testing.Dialogs;
import com.melnotia.maimai.testing.Idle;
import com.melnotia.maimai.testing.Screens;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyFactory;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Base64;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import backend.BackendServer;

/**
 * J3: every request's server must show the public key of the bundled certificate (or of the one the
 * server's certificate config names); another one is refused and the app asks to be restarted.
 */
@RunWith(RobolectricTestRunner.class)
public class CertConfigVerifierTest {

    private static final String RESTART = "The App upgraded, you must restart it to continue.";

    private final BackendServer server = BackendServer.get();
    private final Screens screens = new Screens();
    private final MockWebServer pinned = new MockWebServer();
    private final MockWebServer other = new MockWebServer();
    private OkHttpClient client;

    @Before
    public void setUp() throws Exception {
        server.reset();
        X509Certificate bundled = certificate(read("src/main/res/raw/myalolive.pem"));
        X509Certificate unknown = certificate(read("src/test/resources/certs/other.pem"));
        serve(pinned, bundled, read("stubs/backend/myalolive.key"));
        serve(other, unknown, read("src/test/resources/certs/other.key"));
        // The device trusts both certificates, as it would a public CA's; the pinning is the app's.
        KeyStore trusted = KeyStore.getInstance(KeyStore.getDefaultType());
        trusted.load(null, null);
        trusted.setCertificateEntry("bundled", bundled);
        trusted.setCertificateEntry("other", unknown);
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(trusted);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(null, tmf.getTrustManagers(), null);
        client = OkHttps.getBaseOkClient().newBuilder()
                .sslSocketFactory(tls.getSocketFactory(), (X509TrustManager) tmf.getTrustManagers()[0]).build();
    }

    @After
    public void tearDown() throws Exception {
        screens.closeAll();
        pinned.shutdown();
        other.shutdown();
        // The verifier lives as long as the process; a restart (which the dialog asks for) clears it.
        Field showDialog = CertConfigVerifier.class.getDeclaredField("mShowDialog");
        showDialog.setAccessible(true);
        showDialog.setBoolean(CertConfigVerifier.get(), false);
    }

    private static String read(String path) throws IOException {
        return new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8);
    }

    private static X509Certificate certificate(String pem) throws Exception {
        String body = pem.substring(pem.indexOf("-----BEGIN"));
        return (X509Certificate) CertificateFactory.getInstance("X.509")
                .generateCertificate(new ByteArrayInputStream(body.getBytes(StandardCharsets.US_ASCII)));
    }

    private static void serve(MockWebServer https, X509Certificate cert, String keyPem) throws Exception {
        String base64 = keyPem.substring(keyPem.indexOf("-----BEGIN PRIVATE KEY-----") + 27, keyPem.indexOf("-----END"));
        PrivateKey key = KeyFactory.getInstance("RSA")
                .generatePrivate(new PKCS8EncodedKeySpec(Base64.getMimeDecoder().decode(base64)));
        KeyStore store = KeyStore.getInstance("PKCS12");
        store.load(null, null);
        store.setKeyEntry("server", key, new char[0], new Certificate[]{cert});
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(store, new char[0]);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(kmf.getKeyManagers(), null, null);
        https.useHttps(tls.getSocketFactory(), false);
        https.enqueue(new MockResponse().setBody("{\"code\":200}"));
        https.start();
    }

    private Response get(MockWebServer https) throws IOException {
        return client.newCall(new Request.Builder().url(https.url("/support/app/getAppUpInfo").newBuilder()
                .host("localhost").build()).build()).execute();
    }

    @Test
    public void theBundledCertificatePassesAndAnotherOneAsksForARestart() throws Exception {
        screens.open(AboutActivity.class, null);
        try (Response ok = get(pinned)) {
            assertEquals(200, ok.code());
        }
        assertNull(server.lastCall("/config/alo/certConfig"));

        try (Response refused = get(other)) {
            fail("a server with another certificate was trusted");
        } catch (SSLPeerUnverifiedException expected) {
            // refused by the pinning
        }
        // The app asks its server which certificate is current; it is still the bundled one.
        Idle.until(() -> Dialogs.shows(RESTART), 5000);
        assertEquals("localhost", server.lastCall("/config/alo/certConfig").s("domain"));
        String bundledKey = Base64.getEncoder().encodeToString(
                certificate(read("src/main/res/raw/myalolive.pem")).getPublicKey().getEncoded());
        assertEquals(bundledKey, PreferenceClient.getPref("AppConfig", "ServerPublicKey", ""));
        assertEquals(0, other.getRequestCount());

        // The prompt follows the user to the next screen.
        screens.closeAll();
        int shown = ShadowDialog.getShownDialogs().size();
        screens.open(AboutActivity.class, null);
        Idle.until(() -> ShadowDialog.getShownDialogs().size() > shown && Dialogs.shows(RESTART), 5000);
    }

    @Test
    public void aKeyTheServerNamedBeforePassesAtTheNextStart() throws Exception {
        String otherKey = Base64.getEncoder().encodeToString(
                certificate(read("src/test/resources/certs/other.pem")).getPublicKey().getEncoded());
        PreferenceClient.putPref("AppConfig", "ServerPublicKey", otherKey);
        // What the app does when it starts.
        CertConfigVerifier.get().init();
        try (Response ok = get(other)) {
            assertEquals(200, ok.code());
        }
        assertNull(server.lastCall("/config/alo/certConfig"));
    }
}
