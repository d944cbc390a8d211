package fart.sound.button.farting;

import androidx.annotation.Keep;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

@Keep
public final class Rest {
    private Api api;

    public final Call<AppJSONResponse> getApps() {
        // api is assigned only in the constructor.
        return this.api.getApps();
    }

    public Rest() {
        // Retrofit requires the base URL to end with a slash; the scalars converter is added
        // first, so String bodies go to it and other types to Gson. The setting rest.base_url
        // points it elsewhere, such as at the stand-in server of stubs/server.
        Retrofit retrofit = (new Retrofit.Builder()).baseUrl(System.getProperty("rest.base_url", "https://apps-server.example/")).addCallAdapterFactory(RxJavaCallAdapterFactory.create()).addConverterFactory(ScalarsConverterFactory.create()).addConverterFactory(GsonConverterFactory.create()).build();
        this.api = retrofit.create(Api.class);
    }

}
