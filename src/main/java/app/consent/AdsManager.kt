/*
 * Feeds MainActivity's stored consent to m0.c.a, then drives its interstitial and rewarded calls;
 * startAds must come first, since only it calls init.
 */
package app.consent

import android.app.Activity

import fart.sound.button.farting.MainActivity

import j.e.e.m0

/**
 * Runs the ads SDK for the activity: started once consent is settled, then interstitials and
 * rewarded videos.
 */
class AdsManager(context: Activity) {
    @JvmField
    val activity = context as MainActivity

    /**
     * Starts the SDK with the stored consent and under-age flag, and loads an interstitial.
     */
    fun startAds() {
        val data = this.activity.data
        // Personalized is true only for the exact stored string "PERSONALIZED", so "UNKNOWN"
        // counts as false; the under-age flag stays false until the age gate writes it.
        m0.c.a.init(this.activity, data.consentStatus() == "PERSONALIZED", data.prefs!!.getBoolean(data.prefsKey, false))
        m0.c.a.loadInterstitial()
    }

    fun isAdReady() = m0.c.a.isInterstitialReady()

    /**
     * Shows the loaded interstitial and loads the next one.
     */
    fun showInterstitial() {
        m0.c.a.showInterstitial()
        m0.c.a.loadInterstitial()
    }

    fun showRewardedVideo(onReward: () -> Unit) = m0.c.a.showRewardedVideo(onReward)
}
