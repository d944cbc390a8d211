/*
 * Retrofit Callback for Api.getApps that replaces the drawer list's adapter with one row per app
 * name; it only ever sets the adapter, so an earlier list stays until a good reply replaces it.
 */
package app.consent

import android.app.Activity
import android.content.Context
import android.widget.ArrayAdapter
import android.widget.ListView

import fart.sound.button.farting.AppJSONResponse
import fart.sound.button.farting.R

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Shows the names of the other apps in the drawer's list; a failed call leaves the list as it is.
 */
class AppsCallback(private val context: Context) : Callback<AppJSONResponse> {
    override fun onResponse(call: Call<AppJSONResponse>, response: Response<AppJSONResponse>) {
        // Retrofit gives a null body for a non-2xx status, so a 404 returns here and leaves the
        // list without an adapter, as MainActivityTest checks.
        val apps = response.body()?.apps ?: return
        // Retrofit calls back on its own thread where it finds no Android main thread, as on a JVM host.
        val activity = this.context as Activity
        activity.runOnUiThread {
            activity.findViewById<ListView>(R.id.appsList).adapter = ArrayAdapter(activity, android.R.layout.simple_list_item_1, apps.map { it.name })
        }
    }

    override fun onFailure(call: Call<AppJSONResponse>, t: Throwable) {}
}
