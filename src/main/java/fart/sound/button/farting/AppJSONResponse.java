/*
 * @Keep holds these field names through code shrinking, so the JSON converter can still fill them
 * by name.
 */
package fart.sound.button.farting;

import androidx.annotation.Keep;

import java.util.List;

/**
 * The apps server's reply: {"apps": [{"name": "...", "link": "..."}]}.
 */
@Keep
public final class AppJSONResponse {
    public List<App> apps;

    @Keep
    public static final class App {
        public String name;
        public String link;
    }
}
