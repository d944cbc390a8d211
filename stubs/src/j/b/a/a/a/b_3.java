/*
 * Stand-in for an outside HTTP client that no registry serves under this name, with only the
 * members the app calls: a GET of a URL on a background thread, its reply or its failure handed to
 * the listener on the main thread.
 */
package j.b.a.a.a;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

public final class b_3 {
    public interface Listener {
        void onResponse(String body);

        void onFailure(Exception error);
    }

    private final String url;
    private final Map<String, String> headers;

    private b_3(String url, Map<String, String> headers) {
        this.url = url;
        this.headers = headers;
    }

    /** A GET request of url, with the given headers where they are not null. */
    public static b_3 a(String url, Map<String, String> headers) {
        return new b_3(url, headers);
    }

    /** Sends the request. */
    public void o(Listener listener) {
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                if (headers != null) {
                    headers.forEach(connection::setRequestProperty);
                }
                int status = connection.getResponseCode();
                if (status / 100 != 2) {
                    throw new IOException("HTTP " + status + " from " + url);
                }
                try (InputStream input = connection.getInputStream()) {
                    String body = new String(input.readAllBytes(), StandardCharsets.UTF_8);
                    main.post(() -> listener.onResponse(body));
                }
            } catch (IOException e) {
                main.post(() -> listener.onFailure(e));
            }
        }).start();
    }
}
