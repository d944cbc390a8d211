/*
 * Plays one bundled sound effect when its button is tapped, offers share, save and library actions
 * from a speed-dial menu, and forwards pause and resume events to the ads manager's SDK. onCreate
 * builds AppData, AdsManager and ConsentManager, then calls reloadMedia to create the MediaPlayer
 * and the Rest client, starts an asynchronous apps request and fills the speed dial from
 * menuItems. Each menu entry carries a Function0 wrapper that calls one of the private share, save
 * or readme methods on this activity. playUapo counts taps and, while an ad is ready, sometimes
 * stops the sound and shows the consent manager's loading dialog instead of playing it. The fields
 * set in onCreate are shared by the later callbacks, and several methods throw
 * NullPointerException if a field is still null.
 */
package fart.sound.button.farting;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import app.consent.AdsManager;
import app.consent.AppData;
import app.consent.AppsCallback;
import app.consent.ConsentManager;
import app.consent.MenuItems;
import app.consent.NoOpErrorListener;
import app.consent.PermissionListener;
import app.consent.SpeedDialClickListener;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.karumi.dexter.Dexter;
import com.leinardi.android.speeddial.SpeedDialActionItem;
import com.leinardi.android.speeddial.SpeedDialView;

import j.e.e.c2.d;
import j.e.e.m0;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.NoSuchElementException;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.FunctionReferenceImpl;
import kotlin.ranges.IntRange;

public final class MainActivity extends AppCompatActivity {
    /**
     * Created on first use by findCachedView and maps boxed resource ids to the views found for
     * them.
     */
    public HashMap viewCache;

    /**
     * Function0 wrapper whose invoke calls shareSound on the receiver, the activity given to the
     * constructor.
     */
    private final class ShareSoundAction extends FunctionReferenceImpl implements Function0 {
        @Override
        public Object invoke() {
            try {
                ((MainActivity) this.receiver).shareSound();
            } catch (IOException ex) {
                // The unchecked cast in rethrow lets the IOException leave invoke(), which declares no
                // checked exceptions.
                throw rethrow(ex);
            }
            return Unit.INSTANCE;
        }

        ShareSoundAction(MainActivity activity) {
            // Arity 0 matches Function0; the receiver, owner class, method name and JVM signature
            // make the reference describe shareSound on this activity.
            super(0, activity, MainActivity.class, "shareSound", "shareSound()V", 0);
        }

        // passes a checked exception on unchanged
        private <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
            // The cast to T is erased, so the original Throwable is thrown as it is; the
            // RuntimeException return type only lets callers write throw in front of the call.
            throw (T) thrown;
        }
    }

    /**
     * Function0 wrapper whose invoke calls shareApp on the activity passed in.
     */
    private final class ShareAppAction extends FunctionReferenceImpl implements Function0 {
        @Override
        public Object invoke() {
            ((MainActivity) this.receiver).shareApp();
            return Unit.INSTANCE;
        }

        ShareAppAction( MainActivity activity) {
            super(0, activity, MainActivity.class, "shareApp", "shareApp()V", 0);
        }
    }

    /**
     * Function0 wrapper whose invoke calls saveSound on the activity passed in.
     */
    private final class SaveSoundAction extends FunctionReferenceImpl implements Function0 {
        @Override
        public  Object invoke() {
            ((MainActivity) this.receiver).saveSound();
            return Unit.INSTANCE;
        }

        SaveSoundAction( MainActivity activity) {
            super(0, activity, MainActivity.class, "saveSound", "saveSound()V", 0);
        }
    }

    /**
     * Function0 wrapper whose invoke calls readmeLibrary on the activity passed in.
     */
    private final class ReadmeLibraryAction extends FunctionReferenceImpl implements Function0 {
        @Override
        public  Object invoke() {
            ((MainActivity) this.receiver).readmeLibrary();
            return Unit.INSTANCE;
        }

        ReadmeLibraryAction( MainActivity activity) {
            super(0, activity, MainActivity.class, "readmeLibrary", "readmeLibrary()V", 0);
        }
    }

    public static final int NO_REQUEST_CODE = 0;
    public AdsManager adsManager;
    public ConsentManager alertManager;
    public AppData data;
    public Function0<Unit> featureFunction;
    /**
     * Taps counted by playUapo; a tap while no ad is ready is taken off again, so the count rises
     * only while an ad is ready.
     */
    public  int clickCount;

    /**
     * Four entries in dial order, each with a label, drawable, action id, a flag and the action to
     * run; onCreate adds them to the dial in this order under these ids.
     */
    public List<MenuItems.MenuItem> menuItems= CollectionsKt.listOf(new MenuItems.MenuItem[]{new MenuItems.MenuItem("SHARE THE APP", R.drawable.shared, R.id.fab_shared, false, new ShareAppAction(MainActivity.this)),
            new MenuItems.MenuItem("SHARE THE SOUND", R.drawable.share_sound, R.id.fab_share_sound, true, new ShareSoundAction(MainActivity.this)),
            new MenuItems.MenuItem("DOWNLOAD SOUND", R.drawable.download, R.id.fab_save, true, new SaveSoundAction(MainActivity.this)),
            new MenuItems.MenuItem("OPEN LIBRARIES", R.drawable.book, R.id.fab_readme, false, new ReadmeLibraryAction(MainActivity.this))});
    public  MediaPlayer mediaPlayer;
    public  Rest rest;

    /**
     * Throws NullPointerException while alertManager is null, that is, before onCreate or
     * onRestart has set it.
     */
    public final ConsentManager getAlertManager()  {
        ConsentManager consentManager=this.alertManager;
        if(consentManager!=null)
         return consentManager;
        else
            throw null;
    }

    /**
     * Throws NullPointerException while featureFunction is null.
     */
    public final Function0<Unit> getFeatureFunction()  {
        Function0<Unit> function0=this.featureFunction;
        if (function0!=null)
        return function0;
        else
            throw null;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_main);
        // Locks the screen to portrait, and the flags below hide the status bar for full screen.
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        Window window = getWindow();
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Order matters: ConsentManager needs data, and reloadMedia must run before rest is read
        // because it creates the Rest client.
        this.data = new AppData(this);
        this.adsManager = new AdsManager(this);
        AppData data = this.data;
        if (data!=null) {
            this.alertManager = new ConsentManager(this, data);
            // If building Rest throws, reloadMedia swallows the exception, rest stays null and the
            // else branch throws NullPointerException.
            this.reloadMedia();
            Rest rest = this.rest;
            if (rest!=null) {
                // enqueue sends the request in the background and hands the outcome to
                // AppsCallback, which holds this activity.
                rest.getApps().enqueue(new AppsCallback(this));
                SpeedDialView speedDial = (SpeedDialView) findCachedView(R.id.speedDial);
                Resources resources = this.getResources();
                // The same color is used for the main button whether the dial is open or closed.
                speedDial.setMainFabClosedBackgroundColor(resources.getColor(R.color.butMenu));
                speedDial.setMainFabOpenedBackgroundColor(resources.getColor(R.color.butMenu));
                for (MenuItems.MenuItem menu : this.menuItems) {
                    String title = menu.title;
                    int image = menu.drawable;
                    int id = menu.id;
                    SpeedDialView speedDialView = (SpeedDialView) findCachedView(R.id.speedDial);
                    // The dial item uses the menu entry's id, so a selected item reports the same
                    // id as its entry in menuItems.
                    SpeedDialActionItem.Builder itemBuilder = new SpeedDialActionItem.Builder(id, image);
                    itemBuilder.setFabSize(FloatingActionButton.SIZE_NORMAL);
                    itemBuilder.setLabel(title);
                    itemBuilder.setLabelColor(Color.BLACK);
                    itemBuilder.setFabBackgroundColor(resources.getColor(R.color.butMenuInside));
                    itemBuilder.setLabelBackgroundColor(Color.WHITE);
                    // appended at the end of the dial, animated
                    speedDialView.addActionItem(itemBuilder.create(), speedDialView.getActionItems().size(), true);
                }
                ((SpeedDialView) findCachedView(R.id.speedDial)).setOnActionSelectedListener(new SpeedDialClickListener(MainActivity.this));
            } else {
                throw null;
            }
        } else {
            throw null;
        }
    }

    public final void abrirMenuDesplegable( View v) {
        DrawerLayout dl = (DrawerLayout) findCachedView(R.id.drawer_layout);

        // Opens the start-side drawer, animated; without one this throws IllegalArgumentException.
        dl.openDrawer(GravityCompat.START);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The player is stopped and released here, but the field keeps pointing at the released
        // instance.
        if (this.mediaPlayer != null) {
            this.mediaPlayer.stop();
            this.mediaPlayer.release();
        }
        AdsManager adsManager = this.adsManager;
        if (adsManager!=null) {
            // Prints a message when adsManager is set; with no adsManager this throws
            // NullPointerException after the player is released.
            System.out.println("Me destruyo");
        } else {
            throw null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        AdsManager adsManager = this.adsManager;
        if (adsManager==null)
            throw null;
        // passes the pause on to the ads SDK
        MainActivity activity = adsManager.activity;
        m0 sdk = m0.c.a;
        d.a tag = d.a.API;
        // Catching Throwable keeps any SDK failure inside onPause; the failure goes to sdk.f.b
        // with the same tag and method name.
        try {
            sdk.f.a(tag, "onPause()", 1);
            j.e.e.i2.c provider = j.e.e.i2.c.b();
            if (activity != null) {
                for (j.e.e.i2.c.a listener : provider.b.values()) {
                    listener.onPause(activity);
                }
            }
            j.e.e.m_2 session = sdk.e_3;
            if (session != null) {
                // Set to FALSE here and back to TRUE in onResume.
                session.k = Boolean.FALSE;
            }
        } catch (Throwable t) {
            sdk.f.b(tag, "onPause()", t);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        AdsManager adsManager = this.adsManager;
        if (adsManager==null)
            throw null;
        // passes the resume on to the ads SDK
        MainActivity activity = adsManager.activity;
        m0 sdk = m0.c.a;
        d.a tag = d.a.API;
        try {
            // sdk.r is assigned first, even when activity is null.
            sdk.r = activity;
            sdk.f.a(tag, "onResume()", 1);
            j.e.e.i2.c provider = j.e.e.i2.c.b();
            if (activity != null) {
                // provider.a changes only for a non-null activity, and each listener is handed
                // that stored value.
                provider.a = activity;
                for (j.e.e.i2.c.a listener : provider.b.values()) {
                    listener.onResume(provider.a);
                }
            }
            j.e.e.m_2 session = sdk.e_3;
            if (session != null) {
                session.k = Boolean.TRUE;
            }
        } catch (Throwable t) {
            sdk.f.b(tag, "onResume()", t);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        AdsManager adsManager = this.adsManager;
        // onStart only checks that adsManager exists and throws NullPointerException otherwise.
        if (adsManager==null)
            throw  null;
    }

    @Override
    public void onStop() {
        super.onStop();
        if (this.mediaPlayer != null) {
            // A stopped MediaPlayer cannot start again without being prepared, so onRestart calls
            // reloadMedia to build a fresh one.
            this.mediaPlayer.stop();
        }
        AdsManager adsManager = this.adsManager;
        if (adsManager==null)
            throw  null;
    }

    @Override
    public void onBackPressed() {
        SpeedDialView speedDial = (SpeedDialView) findCachedView(R.id.speedDial);
        // Back first closes an open dial; only a closed dial lets the activity handle back as
        // usual.
        if (speedDial.isOpen()) {
            ((SpeedDialView) this.findCachedView(R.id.speedDial)).close();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * With an ad ready, tap 1 plays, tap 2 stops the sound and shows the loading dialog, tap 3
     * plays, and from tap 4 on each tap shows the dialog with one chance in eight and plays
     * otherwise; with no ad ready the sound just plays.
     */
    public final void playUapo( View v) {
        this.clickCount++;
        MediaPlayer mediaPlayer;
        AdsManager adsManager = this.adsManager;
        if (adsManager!=null) {
            if (adsManager.isAdReady()) {
                // The count only rises, so this branch is taken at most once for each count of 2.
                if (this.clickCount == 2) {
                    this.stopSound();
                    ConsentManager consentManager = this.alertManager;
                    if(consentManager!=null){
                    consentManager.showLoadingDialog();
                        return;
                    }
                    else
                        throw null;
                } else if (this.clickCount > 3) {
                    // one chance in eight: the last of the shuffled numbers 1..8 is 4
                    List list = CollectionsKt.toMutableList(new IntRange(1, 8));
                    Collections.shuffle(list);
                    if (list.isEmpty()) {
                        throw new NoSuchElementException("List is empty.");
                    }
                    boolean isLast = ((Number) list.get(list.size() - 1)).intValue()==4;
                    if (isLast) {
                        this.stopSound();
                        ConsentManager consentManager = this.alertManager;
                        if(consentManager!=null){
                            consentManager.showLoadingDialog();
                            return;
                        }
                        else
                            throw null;
                    }
                }
            } else {
                // Takes back the increment above, so a tap while no ad is ready does not move the
                // count.
                --this.clickCount;
            }
            if(this.mediaPlayer!=null){
                mediaPlayer = this.mediaPlayer;
                // A tap during playback rewinds to the start, so every tap plays the sound from
                // the beginning.
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.seekTo(0);
                }
                mediaPlayer.start();
            }
            return;

        }
        // Reached only when adsManager is null, throwing NullPointerException.
        throw null;
    }

    public final void consentTocoOus( View v) {
        ConsentManager consentManager=this.alertManager;
        if(consentManager!=null){
        // Shows the consent dialog; with alertManager null the else branch throws
        // NullPointerException.
        consentManager.showConsentDialog();
            return ;
        }
        else
            throw null;
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // After onStop has stopped the player, the data and consent manager are rebuilt and
        // reloadMedia replaces the player.
        this.data = new AppData(this);
        AppData appData=this.data;
        if(appData!=null) {
            this.alertManager = new ConsentManager(this, appData);
            this.reloadMedia();
            return;
        }
        else throw null;
    }

    public View findCachedView(int resId) {
        if (this.viewCache== null) {
            this.viewCache = new HashMap();
        }

        // A view that findViewById does not find is stored as null, and because get then returns
        // null it is looked up again on every call.
        View view = (View) this.viewCache.get(resId);
        if (view == null) {
            view = this.findViewById(resId);
            this.viewCache.put(resId, view);
        }

        return view;
    }

    public final void reloadMedia() {
        try {
            MediaPlayer player;

            // Each reload replaces the Rest client with a new one.
            this.rest = new Rest();

            try {
                // Releases the old player; when there is none, the thrown NullPointerException is
                // caught and only clears the field, and the finally block always creates a new
                // player from R.raw.effect.
                player = this.mediaPlayer;
                if (player!=null)
                player.release();
                else throw null;
            } catch (NullPointerException ex) {
                this.mediaPlayer = null;
            } finally {
                this.mediaPlayer = null;
                this.mediaPlayer = MediaPlayer.create(this, R.raw.effect);
            }

            player = this.mediaPlayer;
            // MediaPlayer.create returns null on failure; the NullPointerException thrown then is
            // swallowed by the outer catch, leaving mediaPlayer null, which the callers check for.
            if (player!=null) {
                 // The duration is read and its value is not used.
                 player.getDuration();
            }
            else
                throw null;

        } catch (Exception ignored) {
        }

    }

    public final void stopSound() {
        if(this.mediaPlayer!=null){
            this.mediaPlayer.stop();
        }
    }

    private void shareApp() {
        // Shares plain text made of the app name and this package name through the system chooser.
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT,
                "Download the " + getString(R.string.app_name)
                        + " in Google run Apps. https://run.google.com/store/apps/details?id="
                        + getPackageName());
        startActivity(Intent.createChooser(intent, "Share app"));
    }

    private void shareSound() throws IOException {
        String appName = getString(R.string.app_name);
        // Builds the cache file name from the app name, for example "My App" becomes "my_app",
        // with no extension added.
        String fileName = appName.replace(" ", "_").toLowerCase();
        File file = new File(getCacheDir(), fileName);
        // Opening the stream is outside the try, so a failure here leaves shareSound as an
        // IOException, which ShareSoundAction rethrows.
        FileOutputStream stream = new FileOutputStream(file);
        InputStream input = getResources().openRawResource(R.raw.effect);
        // copies the raw sound into the cache so it can be shared
        try {
            byte[] buffer = new byte[1024];
            while (true) {
                // Reads up to 1024 bytes at a time; -1 marks the end of the resource.
                int read = input.read(buffer, 0, 1024);
                if (read == -1) {
                    break;
                }
                stream.write(buffer, 0, read);
            }
            input.close();
            stream.flush();
            stream.close();
        } catch (IOException ignored) {
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("audio/mp3");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(Intent.EXTRA_STREAM,
                FileProvider.getUriForFile(this, getPackageName() + ".provide", file));
        // Lets the receiving app read the content URI for this share.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(intent, "Share sound"));
    }

    private void saveSound() {
        // Dexter asks for WRITE_EXTERNAL_STORAGE; PermissionListener, holding this activity,
        // receives the result, and errors go to NoOpErrorListener.
        Dexter.withActivity(this).withPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .withListener(new PermissionListener(this)).withErrorListener(NoOpErrorListener.INSTANCE).check();
    }

    private void readmeLibrary() {
        ConsentManager consentManager = this.alertManager;
        if (consentManager == null)
            throw null;
        // The view and the dialog are built on the consent manager's context, not on this activity
        // directly.
        TextView view = new TextView(consentManager.context);
        // Padding is 10 dp at the sides and 8 dp at top and bottom, turned into pixels by
        // MenuItems.dpToPx.
        view.setPadding(MenuItems.dpToPx(10, consentManager.context), MenuItems.dpToPx(8, consentManager.context),
                MenuItems.dpToPx(10, consentManager.context), MenuItems.dpToPx(8, consentManager.context));
        view.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
        view.setMovementMethod(LinkMovementMethod.getInstance());
        // The libraries string is read as HTML, and LinkMovementMethod lets its links be tapped
        // inside the dialog.
        view.setText(Html.fromHtml(consentManager.context.getString(R.string.libraries)));
        // The dialog window is made transparent below so only this view's
        // white shows.
        view.setBackgroundColor(Color.WHITE);
        view.setMovementMethod(LinkMovementMethod.getInstance());
        view.setClickable(true);
        view.setLinksClickable(true);
        AlertDialog.Builder builder = new AlertDialog.Builder(consentManager.context);
        builder.setView(view);
        AlertDialog dialog = builder.show();
        Window window = dialog.getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
    }
}
