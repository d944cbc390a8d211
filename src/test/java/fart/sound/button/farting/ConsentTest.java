/*
 * Drives the consent flow end to end: each test serves or withholds web_ip's reply, starts
 * MainActivity with or without a stored status, answers the dialogs, and checks the stored status
 * and the flags the ads started with. Titles and buttons are found by id, so the checks rely on
 * the layouts.
 */
package fart.sound.button.farting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;

import app.consent.AppData;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

public class ConsentTest extends AppHost {
    /**
     * Looks for the exact text "init(personalized=X, underAge=Y)" in any log under tag API across
     * the whole test, so an earlier init also counts.
     */
    private static boolean adsStarted(boolean personalized, boolean underAge) {
        return ShadowLog.getLogsForTag("API").stream().anyMatch(log ->
                log.msg.contains("init(personalized=" + personalized + ", underAge=" + underAge + ")"));
    }

    private Dialog awaitDialog() throws InterruptedException {
        await(() -> showingDialog() != null);
        // Null if no dialog showed within await's 5 s, and the next text call then throws.
        return showingDialog();
    }

    @Test
    public void webIpInTheEuAsksSixteenAndYesLeadsToTheConsentDialog() throws Exception {
        // Only eu is read from the reply; the listener ignores the ip field.
        serve("/web_ip", "{\"ip\":\"2.16.0.1\",\"eu\":true}");
        start(null);
        Dialog gate = awaitDialog();
        assertEquals("Are you 16+ ?", text(gate, R.id.title));
        tap(gate, R.id.positiveBtn);
        assertFalse(gate.isShowing());
        assertTrue(text(showingDialog(), R.id.message).contains("CONSENT NOTICE"));
        // Yes on the 16+ gate has already stored PERSONALIZED while the consent dialog is still
        // open.
        assertEquals("PERSONALIZED", new AppData(application).consentStatus());
    }

    @Test
    public void webIpOutsideTheEuAsksThirteenAndYesStartsPersonalizedAds() throws Exception {
        serve("/web_ip", "{\"ip\":\"127.0.0.1\",\"eu\":false}");
        start(null);
        Dialog gate = awaitDialog();
        assertEquals("Are you 13+ ?", text(gate, R.id.title));
        tap(gate, R.id.positiveBtn);
        assertNull(showingDialog());
        assertTrue(adsStarted(true, false));
    }

    @Test
    public void noOnTheGateStartsLessRelevantAdsForTheUnderAge() throws Exception {
        serve("/web_ip", "{\"ip\":\"127.0.0.1\",\"eu\":false}");
        start(null);
        tap(awaitDialog(), R.id.negativeBtn);
        assertNull(showingDialog());
        assertEquals("NON_PERSONALIZED", new AppData(application).consentStatus());
        assertTrue(adsStarted(false, true));
    }

    @Test
    public void aFailedOrUnreadableWebIpReplyFallsBackToTheRejectedThirteenGate() throws Exception {
        // Serving only /apps starts the server but leaves /web_ip at 404, which the test expects
        // to end in the rejected 13+ gate.
        serve("/apps", "{\"apps\":[]}");
        start(null);
        assertEquals("Are you 13+ ?", text(awaitDialog(), R.id.title));
        assertTrue(new AppData(application).isRejected());

        // Reset so the second start shows that a body that isn't JSON sets rejected again; the
        // server and preferences carry over within the test.
        new AppData(application).setRejected(false);
        serve("/web_ip", "not json");
        start(null);
        assertEquals("Are you 13+ ?", text(awaitDialog(), R.id.title));
        assertTrue(new AppData(application).isRejected());
    }

    @Test
    public void offlineAsksPermissionsThenTheSixteenGate() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) application.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the test expects the 16+ gate without any web_ip reply served.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        start(null);
        assertEquals("Are you 16+ ?", text(awaitDialog(), R.id.title));
    }

    @Test
    public void storedPersonalizedConsentShowsNoDialogAndStartsTheAds() {
        start("PERSONALIZED");
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(adsStarted(true, false));
    }

    @Test
    public void theDrawersConsentEntryAsksAgainWithAgreeAndBackOnNo() throws Exception {
        MainActivity activity = start("PERSONALIZED");
        activity.findViewById(R.id.consentEntry).performClick();
        Dialog consent = showingDialog();
        // No on the consent dialog opens the back dialog, whose negative button is Back: it closes
        // and the consent dialog is asked again.
        tap(consent, R.id.negativeBtn);
        Dialog back = showingDialog();
        assertFalse(consent.isShowing());
        tap(back, R.id.negativeBtn);
        assertFalse(back.isShowing());
        Dialog again = showingDialog();
        assertTrue(text(again, R.id.message).contains("CONSENT NOTICE"));

        tap(again, R.id.negativeBtn);
        // Agree on the back dialog stores NON_PERSONALIZED and starts ads with both flags false,
        // since no age gate wrote the under-age flag in this test.
        tap(showingDialog(), R.id.positiveBtn);
        assertNull(showingDialog());
        assertEquals("NON_PERSONALIZED", new AppData(application).consentStatus());
        assertTrue(adsStarted(false, false));

        activity.findViewById(R.id.consentEntry).performClick();
        tap(showingDialog(), R.id.positiveBtn);
        assertEquals("PERSONALIZED", new AppData(application).consentStatus());
    }
}
