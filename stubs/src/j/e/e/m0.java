/*
 * Stand-in for the ads SDK, an ad service that is not rebuilt: only the members that MainActivity
 * and AdsManager use. Nothing is fetched or shown: an interstitial is ready once loaded, and a
 * rewarded video pays its reward to the listener at once.
 */
package j.e.e;

import android.app.Activity;

import j.e.e.c2.d;

public final class m0 {
    /** Holds the one instance. */
    public static final class c {
        public static final m0 a = new m0();
    }

    public interface RewardListener {
        void onRewarded();
    }

    public final d f = new d();
    public Activity r;
    /** The session, there once the SDK is started. */
    public m_2 e_3;
    private boolean interstitialReady;

    public void init(Activity activity, boolean personalized, boolean underAge) {
        r = activity;
        if (e_3 == null) {
            e_3 = new m_2();
        }
        f.a(d.a.API, "init(personalized=" + personalized + ", underAge=" + underAge + ")", 1);
    }

    public void loadInterstitial() {
        interstitialReady = e_3 != null;
    }

    public boolean isInterstitialReady() {
        return interstitialReady;
    }

    public void showInterstitial() {
        if (interstitialReady) {
            interstitialReady = false;
            f.a(d.a.API, "interstitial shown", 1);
        }
    }

    public void showRewardedVideo(RewardListener listener) {
        f.a(d.a.API, "rewarded video shown", 1);
        listener.onRewarded();
    }
}
