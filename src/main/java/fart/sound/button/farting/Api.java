/*
 * Retrofit interface; GET apps resolves against the base URL the Retrofit instance was built with.
 */
package fart.sound.button.farting;

import retrofit2.Call;
import retrofit2.http.GET;

public interface Api {
    @GET("apps")
    Call<AppJSONResponse> getApps();
}
