/*
 * Fetches the current weather on a background thread and reports it through a CallbackWeather.
 * onPreExecute creates the location tracker. doInBackground then finds a city in one of two ways:
 * from a location fix through reverse geocoding, or from the city saved in Pref. It fetches JSON
 * for that city with RemoteFetch and parses it into a WeatherModel. errorMessage is state shared
 * across these steps: once either city branch sets it, the fetch is skipped, and onPostExecute
 * passes it to onCallbackFail. A null model with no message yields a generic error string.
 */
package com.dalvevan.template.weather;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.dalvevan.template.R;
import com.dalvevan.template.utils.Pref;

import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

public class WeatherAsyncTask extends AsyncTask<Void, Void, WeatherModel> {

    private final String TAG = WeatherAsyncTask.class.getSimpleName();
    private CallbackWeather mCallback;
    private Context mContext;
    /**
     * Created in onPreExecute; doInBackground assumes it is already set.
     */
    private GPSTracker gps;
    private double lat;
    private double lng;
    private String cityName;
    /**
     * Set when no city could be found; a non-empty value skips the network fetch and becomes the
     * failure message.
     */
    private String errorMessage;


    public WeatherAsyncTask(Context context, CallbackWeather callback) {
        mContext = context;
        mCallback = callback;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Runs on the UI thread before doInBackground starts, so the tracker exists by the time
        // the background work reads it.
        gps = new GPSTracker(mContext);
    }

    @Override
    protected WeatherModel doInBackground(Void... voids) {
        WeatherModel weatherModel = null;
        if (gps.canGetLocation()) {
            lat = gps.getLatitude();
            lng = gps.getLongitude();
            // On success getCityName also saves the city to Pref, which is what the fallback
            // branch below reads on later runs.
            cityName = getCityName(lat, lng);
        } else {
            // Without a location fix, the last saved city is used; if none was ever saved, the
            // lookup fails with the turn-on-GPS message.
            cityName = Pref.getCity(mContext);
            if(TextUtils.isEmpty(cityName)) {
                errorMessage = mContext.getString(R.string.turn_on_gps_toast);
            }
        }
        // Skipped when either city branch failed; a null JSON reply or a parse failure leaves the
        // model null.
        if (TextUtils.isEmpty(errorMessage)) {
            JSONObject json = RemoteFetch.getJSON(mContext, cityName);
            if (json != null) {
                Log.d(TAG, json.toString());
                weatherModel = renderWeather(json);
            }
        }
        return weatherModel;
    }

    @Override
    protected void onPostExecute(WeatherModel weatherModel) {
        super.onPostExecute(weatherModel);
        if (weatherModel != null) {
            // The city name travels in the message argument of the success callback.
            mCallback.onCallbackSuccess(weatherModel, cityName);
        } else if(!TextUtils.isEmpty(errorMessage)) {
            mCallback.onCallbackFail(errorMessage);
        } else {
            // No explicit message but no model either: the fetch returned null or the reply could
            // not be parsed.
            mCallback.onCallbackFail(mContext.getString(R.string.weather_error_toast));
        }
    }

    /**
     * A parse failure, such as a reply without wind, sys or weather, returns null, so the caller
     * reports a failure.
     */
    private WeatherModel renderWeather(JSONObject json) {
        WeatherModel weatherModel = new WeatherModel();

        try {
            // Only the first entry of the weather array is read.
            JSONObject details = json.getJSONArray("weather").getJSONObject(0);
            JSONObject main = json.getJSONObject("main");
            JSONObject wind = json.getJSONObject("wind");
            JSONObject sys = json.getJSONObject("sys");

            // The cast truncates toward zero, so 21.8 becomes 21 and -0.5 becomes 0.
            weatherModel.setTemperature((int) main.getDouble("temp"));
            weatherModel.setWeatherId(details.getInt("id"));
            weatherModel.setWind(wind.getInt("speed"));
            weatherModel.setSunrise(sys.getLong("sunrise"));
            weatherModel.setSunset(sys.getLong("sunset"));
            Log.d(TAG, weatherModel.toString());

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        return weatherModel;
    }

    /**
     * Takes the locality of the first address for the point and strips every space, so "New York"
     * becomes "NewYork", then saves it to Pref. Any failure, such as no address or a null
     * locality, is caught and sets errorMessage.
     */
    public String getCityName(double latitude, double longitude) {
        String cityName = null;
        Geocoder gcd = new Geocoder(mContext, Locale.ENGLISH);
        List<Address> addresses = null;
        try {
            addresses = gcd.getFromLocation(latitude, longitude, 1);
            cityName = addresses.get(0).getLocality();
            cityName = cityName.replaceAll(" ", "");
            Pref.setCity(mContext, cityName);

        } catch (Exception e) {
            e.printStackTrace();
            errorMessage = mContext.getString(R.string.weather_error_toast);
        }
        // Reads back from Pref instead of returning the local value, so after a failed lookup this
        // returns the previously saved city.
        return Pref.getCity(mContext);
    }

}
