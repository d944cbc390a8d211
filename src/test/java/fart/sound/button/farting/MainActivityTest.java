/*
 * Checks MainActivity outside the consent flow: the dial entries, the sound button with an
 * interstitial ready, the drawer's app list from the apps server, back handling and player
 * release. Most tests store PERSONALIZED first, so no consent dialog gets in the way.
 */
package fart.sound.button.farting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.Gravity;
import android.widget.ListView;

import androidx.drawerlayout.widget.DrawerLayout;

import com.leinardi.android.speeddial.SpeedDialActionItem;
import com.leinardi.android.speeddial.SpeedDialView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

public class MainActivityTest extends AppHost {
    @Test
    public void startsWithTheFourDialEntriesInOrder() {
        MainActivity activity = start(null);
        List<String> labels = new ArrayList<>();
        for (SpeedDialActionItem item : ((SpeedDialView) activity.findViewById(R.id.speedDial)).getActionItems()) {
            labels.add(item.getLabel(activity));
        }
        assertEquals(List.of("SHARE THE APP", "SHARE THE SOUND", "DOWNLOAD SOUND", "OPEN LIBRARIES"), labels);
    }

    @Test
    public void theSecondClickWithAnAdReadyShowsTheInterstitialInsteadOfTheSound() {
        MainActivity activity = start("PERSONALIZED");
        activity.findViewById(R.id.soundButton).performClick();
        MediaPlayer first = activity.mediaPlayer;
        assertTrue(first.isPlaying());

        // The second click stops the first player and shows a loading dialog instead of playing
        // again.
        activity.findViewById(R.id.soundButton).performClick();
        assertFalse(first.isPlaying());
        Dialog loading = showingDialog();
        // 1100 ms in, the interstitial has been logged while the loading dialog still shows; 700
        // ms later, 1800 ms in all, it is gone and a new player has replaced the first.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertTrue(ShadowLog.getLogsForTag("API").stream().anyMatch(log -> log.msg.contains("interstitial shown")));
        assertTrue(loading.isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        assertFalse(loading.isShowing());
        assertNotSame(first, activity.mediaPlayer);
    }

    @Test
    public void theMenuButtonOpensTheDrawerWithTheServersApps() throws Exception {
        serve("/apps", "{\"apps\":[{\"name\":\"Cat Sounds\",\"link\":\"https://apps-server.example/cat\"},"
                + "{\"name\":\"Drum Pad\",\"link\":\"https://apps-server.example/drum\"}]}");
        MainActivity activity = start("PERSONALIZED");
        ListView list = activity.findViewById(R.id.appsList);
        // The reply arrives from another thread, so the test waits for the adapter; its items are
        // the app names only, so item 1 is the second name.
        await(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Drum Pad", list.getAdapter().getItem(1));

        activity.findViewById(R.id.menuButton).performClick();
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        // The drawer opens by animation: each round advances the drag helper with computeScroll
        // and idles one 16 ms frame, up to 50 frames, 800 ms.
        for (int i = 0; i < 50 && !drawer.isDrawerOpen(Gravity.START); i++) {
            drawer.computeScroll();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
        assertTrue(drawer.isDrawerOpen(Gravity.START));
    }

    @Test
    public void aFailedAppsCallLeavesTheListEmpty() throws Exception {
        // Serving web_ip only starts the local server, so the apps call reaches it and gets 404.
        serve("/web_ip", "{\"eu\":false}"); // and 404 on /apps
        MainActivity activity = start("PERSONALIZED");
        // A fixed wait, since await can't wait for something that never happens.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(((ListView) activity.findViewById(R.id.appsList)).getAdapter());
    }

    @Test
    public void backClosesAnOpenDialBeforeLeaving() {
        MainActivity activity = start("PERSONALIZED");
        SpeedDialView speedDial = activity.findViewById(R.id.speedDial);
        speedDial.open();
        // The first back only closes the open dial and leaves the activity running; the second
        // finishes it.
        activity.onBackPressed();
        assertFalse(speedDial.isOpen());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void closingTheScreenReleasesThePlayer() {
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        MediaPlayer player = screen.get().mediaPlayer;
        screen.pause().stop().destroy();
        // ShadowMediaPlayer reaches END only after release, so destroying the screen released the
        // player.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
    }
}
