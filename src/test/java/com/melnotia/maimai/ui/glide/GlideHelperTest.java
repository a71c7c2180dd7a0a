/*
 * Checks that GlideHelper fetches pictures over HTTP from the BackendServer object store and shows
 * them in ImageViews. Each test resets the server, so a path that a test never stores answers as
 * missing. storedPicture uploads a red 40×30 PNG and returns its URL, and imageIn gives each test
 * a 20×20 ImageView attached to an activity. The first test checks the crop and the rounded
 * corners. The second checks the fallback drawable and that a destroyed screen sends no request.
 * NATIVE graphics mode lets the pixel asserts read real decoded and drawn pixels.
 */
package com.melnotia.maimai.ui.glide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.melnotia.maimai.testing.Idle;
import com.mika.alo.R;

import java.io.ByteArrayOutputStream;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import backend.BackendServer;

/** K12: pictures from the server shown through GlideHelper, the OkHttp loader and the app's transforms. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GlideHelperTest {

    private final BackendServer server = BackendServer.get();

    @Before
    public void setUp() {
        // Empties the object store, so none.png is missing for the second test.
        server.reset();
    }

    /** Puts a plain red picture into the object store, as an upload does. */
    private String storedPicture(String path) throws Exception {
        // 40×30 is wider than the 20×20 target, so a centre crop must cut its sides and cannot
        // keep the picture's whole width.
        Bitmap picture = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.RED);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.PNG, 100, png);
        // The response is only closed, not checked; a failed upload would show up later as a
        // missing picture.
        new OkHttpClient().newCall(new Request.Builder().url(server.apiUrl() + path)
                .put(RequestBody.create(MediaType.parse("image/png"), png.toByteArray())).build()).execute().close();
        return server.apiUrl() + path;
    }

    private static ImageView imageIn(FragmentActivity activity) {
        FrameLayout root = new FrameLayout(activity);
        ImageView view = new ImageView(activity);
        // The fixed 20×20 layout size gives Glide its target size, which the 20×20 asserts below
        // depend on.
        root.addView(view, new ViewGroup.LayoutParams(20, 20));
        activity.setContentView(root);
        return view;
    }

    @Test
    public void pictureShowsCroppedWithRoundedCorners() throws Exception {
        String url = storedPicture("/img/android/k12/photo.png");
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ImageView view = imageIn(activity);

        GlideHelper.loadWithMultiTransform(activity, view, url, 4);
        Idle.until(() -> view.getDrawable() instanceof BitmapDrawable, 5000);

        Bitmap shown = ((BitmapDrawable) view.getDrawable()).getBitmap();
        // Both sides equal the view's 20 px, so the picture was cropped to the view rather than
        // scaled whole.
        assertEquals(20, shown.getWidth());
        assertEquals(20, shown.getHeight());
        assertEquals(Color.RED, shown.getPixel(10, 10));
        // The top-left corner pixel is fully transparent, which the rounded-corner transform
        // leaves outside its curve.
        assertEquals(0, Color.alpha(shown.getPixel(0, 0)));
        // The picture really came from the server by GET, not from a cache left by an earlier
        // test.
        assertEquals("GET", server.lastCall("/img/android/k12/photo.png").method);
    }

    @Test
    public void missingPictureShowsTheFallbackAndAClosedScreenLoadsNothing() throws Exception {
        ActivityController<FragmentActivity> screen = Robolectric.buildActivity(FragmentActivity.class).setup();
        ImageView view = imageIn(screen.get());
        GlideHelper.loadWithTransform(screen.get(), view, server.apiUrl() + "/img/android/k12/none.png", R.drawable.ic_gift_default);
        Idle.until(() -> view.getDrawable() != null, 5000);
        // The URL was never stored, so the load fails and the fallback resource is what the view
        // shows.
        assertEquals(R.drawable.ic_gift_default, shadowOf(view.getDrawable()).getCreatedFromResId());

        String url = storedPicture("/img/android/k12/late.png");
        // The screen is destroyed before the load starts.
        screen.pause().stop().destroy();
        ImageView late = new ImageView(screen.get());
        GlideHelper.loadString(screen.get(), late, url, R.drawable.ic_gift_default);
        // Nothing is set on the view right after the call.
        assertNull(late.getDrawable());
        // No GET for late.png reached the server.
        assertTrue(server.calls().stream().noneMatch(c -> "GET".equals(c.method) && c.path.endsWith("late.png")));
    }
}
