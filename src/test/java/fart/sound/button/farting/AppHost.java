/*
 * Base for the Robolectric tests: setUpHost fixes media timing and grants permissions before any
 * activity starts, serve lazily starts one local HttpServer per test and adds replies, and
 * tearDownHost clears the base URL property and stops the server. The helpers idle the main looper
 * after each tap, since posted work only runs then.
 */
package fart.sound.button.farting;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import app.consent.AppData;

import com.leinardi.android.speeddial.FabWithLabelView;
import com.leinardi.android.speeddial.SpeedDialView;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;

/** What the tests share: a started MainActivity, and a local server in place of the outside ones. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHost {
    protected Application application;
    private HttpServer server;
    /**
     * Concurrent, because the handler reads it on the server's threads while the test thread adds
     * replies.
     */
    private final Map<String, String> replies = new ConcurrentHashMap<>();

    @Before
    public void setUpHost() {
        application = RuntimeEnvironment.getApplication();
        // Every media source reports a 700 ms duration and no preparation delay, so player timing
        // in the tests is fixed.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(700, 0));
        // Granted up front, so code that checks these permissions finds them held without any
        // prompt.
        shadowOf(application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.VIBRATE, Manifest.permission.ACCESS_WIFI_STATE,
                Manifest.permission.CHANGE_WIFI_STATE, Manifest.permission.BLUETOOTH,
                Manifest.permission.READ_PHONE_STATE);
    }

    @After
    public void tearDownHost() {
        // Cleared so a later test that serves nothing is not pointed at a stopped server.
        System.clearProperty("rest.base_url");
        if (server != null) {
            server.stop(0);
        }
    }

    /** Answers each path of replies, and 404 elsewhere, on web_ip's port; Rest's base URL points here too. */
    protected void serve(String path, String body) throws IOException {
        if (server == null) {
            URL webIp = new URL(application.getString(R.string.web_ip));
            // Binds the port written in web_ip's URL, which therefore needs an explicit port;
            // without one getPort gives -1 and InetSocketAddress throws.
            server = HttpServer.create(new InetSocketAddress("localhost", webIp.getPort()), 0);
            server.createContext("/", exchange -> {
                byte[] bytes = replies.getOrDefault(exchange.getRequestURI().getPath(), "").getBytes(StandardCharsets.UTF_8);
                // A path never served gets an empty body with status 404, so a test makes any call
                // fail just by not serving its path.
                exchange.sendResponseHeaders(replies.containsKey(exchange.getRequestURI().getPath()) ? 200 : 404, bytes.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(bytes);
                }
            });
            server.start();
            System.setProperty("rest.base_url", "http://localhost:" + webIp.getPort() + "/");
        }
        replies.put(path, body);
    }

    protected MainActivity start(String storedConsent) {
        // Written before the build, so the stored value is in place when setup() runs create and
        // resume.
        if (storedConsent != null) {
            new AppData(application).setConsentStatus(storedConsent);
        }
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Runs the main looper until condition holds, for replies that come from another thread. */
    protected static void await(BooleanSupplier condition) throws InterruptedException {
        // At most 250 rounds of 20 ms, about 5 s; on timeout it returns quietly and the caller's
        // assertions then fail.
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    protected static Dialog showingDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Only the most recent dialog is looked at, so if it was dismissed this gives null even
        // while an older one still shows.
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    protected static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    protected static void tapDial(MainActivity activity, int id) {
        SpeedDialView speedDial = activity.findViewById(R.id.speedDial);
        speedDial.open();
        ((FabWithLabelView) speedDial.findViewById(id)).getFab().performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void tap(Dialog dialog, int id) {
        View button = dialog.findViewById(id);
        button.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
