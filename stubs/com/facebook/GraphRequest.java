/*
 * Stand-in for the Facebook SDK's Graph request: a real HTTP GET of
 * <graph host>/<path>?<parameters>&access_token=<token>, off the UI thread, answered on the main
 * thread. The graph host is the system property facebook.graph.
 */
package com.facebook;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

public class GraphRequest {
    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    private final AccessToken accessToken;
    private final String graphPath;
    private final Bundle parameters;
    private final Callback callback;

    /**
     * This stub ignores httpMethod and sends every request as a GET, while the SDK sends the
     * method given.
     */
    public GraphRequest(AccessToken accessToken, String graphPath, Bundle parameters,
                        HttpMethod httpMethod, Callback callback) {
        this.accessToken = accessToken;
        this.graphPath = graphPath.startsWith("/") ? graphPath.substring(1) : graphPath;
        this.parameters = parameters;
        this.callback = callback;
    }

    public void executeAsync() {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            public void run() {
                final GraphResponse response = execute();
                main.post(new Runnable() {
                    public void run() {
                        callback.onCompleted(response);
                    }
                });
            }
        }).start();
    }

    private GraphResponse execute() {
        Uri.Builder uri = Uri.parse(System.getProperty("facebook.graph", "https://graph.facebook.com"))
                .buildUpon().appendEncodedPath(graphPath);
        for (String key : parameters.keySet()) {
            uri.appendQueryParameter(key, parameters.getString(key));
        }
        uri.appendQueryParameter("access_token", accessToken.getToken());
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(uri.build().toString()).openConnection();
            int code = conn.getResponseCode();
            if (code >= 400) {
                // This stub reports an HTTP error status as a FacebookException holding only the
                // code, while the SDK gives a FacebookRequestError read from the error body.
                return new GraphResponse(null, new FacebookException("HTTP " + code));
            }
            try (InputStream in = conn.getInputStream()) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    body.write(buffer, 0, n);
                }
                return new GraphResponse(new JSONObject(body.toString(StandardCharsets.UTF_8.name())), null);
            }
        } catch (Exception e) {
            Log.w("GraphRequest", graphPath + ": " + e);
            return new GraphResponse(null, new FacebookException(e.toString()));
        }
    }
}
