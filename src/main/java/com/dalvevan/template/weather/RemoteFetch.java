package com.dalvevan.template.weather;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.dalvevan.template.utils.Constant;
import com.dalvevan.template.utils.Pref;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches the current weather of a city from the weather server: Constant.SERVER_URL, or the base
 * URL stored under Pref.WEATHER_SERVER_URL.
 */
public class RemoteFetch {
    private static final String TAG = RemoteFetch.class.getSimpleName();

    /**
     * The weather JSON of the city, or null on a non-200 answer, an error "cod" or any failure.
     */
    public static JSONObject getJSON(Context context, String city) {
        String base = Pref.getPref(context).getString(Pref.WEATHER_SERVER_URL, Constant.SERVER_URL);
        try {
            URL url = new URL(base + "weather?q=" + Uri.encode(city) + "&units=metric");
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            try {
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    return null;
                }
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                try (InputStream in = connection.getInputStream()) {
                    byte[] buffer = new byte[4096];
                    for (int n; (n = in.read(buffer)) != -1; ) {
                        body.write(buffer, 0, n);
                    }
                }
                JSONObject json = new JSONObject(body.toString("UTF-8"));
                // The server may answer 200 and still report an error in "cod".
                if (json.optInt("cod", HttpURLConnection.HTTP_OK) != HttpURLConnection.HTTP_OK) {
                    return null;
                }
                return json;
            } finally {
                connection.disconnect();
            }
        } catch (Exception e) {
            Log.d(TAG, "getJSON: " + e);
            return null;
        }
    }
}
