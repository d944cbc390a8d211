/*
 * Taps each speed dial entry and checks what it starts: a share chooser, a rewarded share of the
 * cached sound, a Dexter permission flow that saves the sound, and the libraries dialog. Entries
 * behind the reward dialog go through rewardedTap, which presses CONTINUE and expects the feature
 * to have run by the time the tap returns.
 */
package fart.sound.button.farting;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.widget.TextView;

import com.karumi.dexter.DexterActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

public class SpeedDialTest extends AppHost {
    private byte[] rawSound() throws Exception {
        // The raw effect bytes, which the shared and saved copies must equal byte for byte.
        try (InputStream input = application.getResources().openRawResource(R.raw.effect)) {
            return input.readAllBytes();
        }
    }

    /** Taps the entry and CONTINUE on the reward dialog that it shows. */
    private MainActivity rewardedTap(int id) {
        MainActivity activity = start("PERSONALIZED");
        tapDial(activity, id);
        Dialog reward = showingDialog();
        assertEquals("Free Feature", text(reward, R.id.title));
        tap(reward, R.id.positiveBtn);
        assertFalse(reward.isShowing());
        return activity;
    }

    private File savedSound() {
        // The name PermissionListener builds from app_name: lowercased, spaces to underscores,
        // plus .ogg.
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "fart_sound_button.ogg");
    }

    @Test
    public void shareTheAppSharesItsStoreLink() {
        MainActivity activity = start("PERSONALIZED");
        tapDial(activity, R.id.fab_shared);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // The started intent is a chooser, and the ACTION_SEND intent sits inside it under
        // EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=fart.sound.button.farting"));
    }

    @Test
    public void shareTheSoundAfterTheRewardSharesTheCachedCopy() throws Exception {
        MainActivity activity = rewardedTap(R.id.fab_share_sound);
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The stream is a content URI for the copy in the cache folder, not the raw resource, and
        // that copy must match the raw bytes exactly.
        Uri uri = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content://fart.sound.button.farting.provide/cache/fart_sound_button", uri.toString());
        assertArrayEquals(rawSound(), Files.readAllBytes(new File(activity.getCacheDir(), "fart_sound_button").toPath()));
    }

    @Test
    public void cancelOnTheRewardDialogRunsNothing() {
        MainActivity activity = start("PERSONALIZED");
        tapDial(activity, R.id.fab_share_sound);
        Dialog reward = showingDialog();
        tap(reward, R.id.negativeBtn);
        assertFalse(reward.isShowing());
        // No started activity at all shows that neither the feature nor the reward ran.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void downloadWritesTheSoundOnceTheStoragePermissionIsGranted() throws Exception {
        // Granted before the tap, so no DexterActivity step is needed and the file and the success
        // toast are expected straight away.
        shadowOf(application).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        rewardedTap(R.id.fab_save);
        assertArrayEquals(rawSound(), Files.readAllBytes(savedSound().toPath()));
        assertEquals("Sound saved in " + savedSound().getPath(), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void downloadWithTheStoragePermissionDeniedShowsTheError() {
        MainActivity activity = rewardedTap(R.id.fab_save);
        // Without the grant the tap starts Dexter's activity; the test builds it from that intent
        // and feeds it a denied result by hand.
        Intent request = shadowOf(activity).getNextStartedActivity();
        DexterActivity dexter = Robolectric.buildActivity(DexterActivity.class, request).setup().get();
        dexter.onRequestPermissionsResult(0, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[] {PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(savedSound().exists());
        // alertManager's messages show as toasts, so the latest toast carries the error.
        assertEquals("Without the storage permission the sound can't be saved", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void openLibrariesShowsTheLinkedLibraries() {
        MainActivity activity = start("PERSONALIZED");
        tapDial(activity, R.id.fab_readme);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // The dialog's custom view is a single TextView, and it must hold four links.
        TextView view = (TextView) shadowOf(dialog).getView();
        assertEquals(4, ((Spanned) view.getText()).getSpans(0, view.length(), URLSpan.class).length);
    }
}
