/*
 * Drives DataLayerListenerService with a weather message or a start intent, lets a loopback
 * HttpServer answer the weather request, and checks what is stored under "KEY_WEATHER_TYPE", the
 * broadcast, the message sent back through MessageApi, and the latest toast. setUp points the
 * WEATHER_SERVER_URL preference at that server and makes AsyncTask work run on the calling thread,
 * so each outcome is visible once the main looper is idled. The city Atlantis, a stopped server, a
 * partial or error reply, and a missing location must each store the error model, whose
 * temperature is -100, and the tests check the matching toast.
 */
package com.dalvevan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.dalvevan.comics.R;
import com.dalvevan.template.DataLayerListenerService;
import com.dalvevan.template.utils.Pref;
import com.dalvevan.template.weather.RemoteFetch;
import com.dalvevan.template.weather.WeatherModel;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.MessageApi;
import com.google.android.gms.wearable.MessageEvent;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import weather.WeatherServer;

/**
 * The weather job, against the weather server stand-in on loopback.
 */
@RunWith(RobolectricTestRunner.class)
public class WeatherTest {
    /**
     * Started fresh for each test and stopped in tearDown; a test may stop it earlier to make the
     * fetch fail.
     */
    private HttpServer mServer;

    @Before
    public void setUp() throws Exception {
        Host.reset();
        mServer = WeatherServer.start(0);
        pointAt(mServer);
        // doInBackground runs on the calling thread, so a test sees its result after one idle
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Granted for every test; withoutThePermissionNothingIsFetchedOrSent shows that without it
        // the service fetches and sends nothing.
        shadowOf(Host.app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    @After
    public void tearDown() {
        mServer.stop(0);
    }

    private static void pointAt(HttpServer server) {
        InetSocketAddress address = server.getAddress();
        // The URL holds the host and port the server actually bound, read back from its address.
        // commit() writes synchronously, so the preference is in place before the service reads
        // it.
        Pref.getPref(Host.app()).edit().putString(Pref.WEATHER_SERVER_URL,
                "http://" + address.getHostString() + ":" + address.getPort() + "/").commit();
    }

    private static void sendWeatherMessage(String city) {
        DataMap payload = new DataMap();
        payload.putString(DataLayerListenerService.KEY_CITY, city);
        // The reply to the message goes to the config path given here.
        payload.putString(DataLayerListenerService.PARAM_CONFIG_PATH, Host.path());
        Robolectric.buildService(DataLayerListenerService.class).create().get()
                .onMessageReceived(new MessageEvent("watch", DataLayerListenerService.ACTION_UPDATE_WEATHER, payload.toByteArray()));
        // Idling the main looper runs what the work posted back, such as the result step and the
        // toast, before the test asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static JSONObject storedWeather() throws Exception {
        // The stored weather is a JSON string inside the stored map.
        return new JSONObject(Host.stored().getString("KEY_WEATHER_TYPE"));
    }

    @Test
    public void weatherMessageStoresBroadcastsAndSendsTheWeather() throws Exception {
        sendWeatherMessage("London");

        JSONObject weather = storedWeather();
        assertEquals("London", weather.getString(WeatherModel.KEY_CITY));
        assertEquals(11, weather.getInt(WeatherModel.KEY_TEMPERATURE));
        assertEquals(WeatherModel.RAIN, weather.getString(WeatherModel.KEY_TYPE));
        assertEquals("com.dalvevan.comics.CONFIG_BRIDGE", Host.lastBroadcast().getAction());
        MessageApi.Sent sent = Host.lastMessage();
        assertEquals("/ACTION_UPDATE_SETTINGS", sent.path);
        assertEquals("watch", sent.nodeId);
        // The reply's data is a DataMap whose "KEY_WEATHER_TYPE" string holds the weather JSON;
        // only the city is checked here.
        assertTrue(DataMap.fromByteArray(sent.data).getString("KEY_WEATHER_TYPE").contains("London"));
        assertEquals(Host.app().getString(R.string.weather_updated_toast), ShadowToast.getTextOfLatestToast());
    }

    /**
     * A Geocoder that places every location in Madrid.
     */
    @Implements(Geocoder.class)
    public static class MadridGeocoder {
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            // Ignores the coordinates and maxResults: every lookup yields one address whose
            // locality is Madrid.
            Address address = new Address(Locale.ENGLISH);
            address.setLocality("Madrid");
            return Collections.singletonList(address);
        }
    }

    @Test
    @Config(shadows = MadridGeocoder.class)
    public void theIntentTakesTheCityFromTheLocation() throws Exception {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(40.4);
        location.setLongitude(-3.7);
        LocationManager locationManager = (LocationManager) Host.app().getSystemService(Context.LOCATION_SERVICE);
        // With GPS enabled and a last known location, the service can turn the location into a
        // city through the Madrid geocoder.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);

        // The intent asks for London, but the stored weather and Pref.getCity end up as Madrid, so
        // the located city wins over the given one.
        Host.app().startService(DataLayerListenerService.IntentBuilder.getUpdateWeatherIntent(
                Host.app().getPackageName(), Host.path(), "London"));
        Host.runStartedServices();

        assertEquals("Madrid", storedWeather().getString(WeatherModel.KEY_CITY));
        assertEquals(33, storedWeather().getInt(WeatherModel.KEY_TEMPERATURE));
        assertEquals("Madrid", Pref.getCity(Host.app()));
    }

    @Test
    public void anUnknownCityOrNoServerSendsTheErrorModel() throws Exception {
        sendWeatherMessage("Atlantis");
        // The error model: temperature -100 and an empty city. It is still sent to the watch.
        assertEquals(-100, storedWeather().getInt(WeatherModel.KEY_TEMPERATURE));
        assertEquals("", storedWeather().getString(WeatherModel.KEY_CITY));
        assertEquals("/ACTION_UPDATE_SETTINGS", Host.lastMessage().path);
        assertEquals(Host.app().getString(R.string.weather_error_toast), ShadowToast.getTextOfLatestToast());

        Host.reset();
        // Second phase: with the server stopped, the connection itself fails.
        mServer.stop(0);
        sendWeatherMessage("London");
        assertEquals(-100, storedWeather().getInt(WeatherModel.KEY_TEMPERATURE));

        // a reply without wind, sys or weather is a failure too
        Host.reset();
        // Third phase: cod 200 with only a main block, which must still count as a failure.
        HttpServer partServer = answering("{\"cod\":200,\"main\":{\"temp\":20}}");
        sendWeatherMessage("London");
        // Stopping only after sendWeatherMessage is safe, since the fetch ran inline and the
        // looper was idled before it returned.
        partServer.stop(0);
        assertEquals(-100, storedWeather().getInt(WeatherModel.KEY_TEMPERATURE));
        assertEquals(Host.app().getString(R.string.weather_error_toast), ShadowToast.getTextOfLatestToast());
    }

    /**
     * A weather server on loopback that gives every request this body.
     */
    private HttpServer answering(String reply) throws Exception {
        // Binds the same loopback address as mServer on port 0, so the system picks a free port. A
        // backlog of 0 takes the system default.
        HttpServer server = HttpServer.create(new InetSocketAddress(mServer.getAddress().getAddress(), 0), 0);
        server.createContext("/weather", exchange -> {
            byte[] body = reply.getBytes();
            // Answers HTTP 200 whatever the JSON says, so any failure must come from the body
            // itself.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        // Later fetches in the same test go here until the preference is pointed elsewhere.
        pointAt(server);
        return server;
    }

    @Test
    public void noLocationAndNoCityAsksToTurnOnLocation() throws Exception {
        // An empty city with no last known location set leads to the turn-on-GPS toast and the
        // stored error model.
        sendWeatherMessage("");
        assertEquals(Host.app().getString(R.string.turn_on_gps_toast), ShadowToast.getTextOfLatestToast());
        assertEquals(-100, storedWeather().getInt(WeatherModel.KEY_TEMPERATURE));
    }

    @Test
    public void withoutThePermissionNothingIsFetchedOrSent() {
        // Overrides the grant made in setUp.
        shadowOf(Host.app()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        sendWeatherMessage("London");
        assertNull(Host.stored().getString("KEY_WEATHER_TYPE"));
        // SENT is one static list for the whole process, so this check needs it empty when the
        // test starts.
        assertTrue(MessageApi.SENT.isEmpty());
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void remoteFetchAnswersNullOnEveryFailure() throws Exception {
        // Calls the fetch directly and synchronously, without the service.
        assertNotNull(RemoteFetch.getJSON(Host.app(), "London"));
        assertNull(RemoteFetch.getJSON(Host.app(), "Atlantis"));

        // The cod here is the string "401" under an HTTP 200, and getJSON still answers null.
        HttpServer errorServer = answering("{\"cod\":\"401\",\"message\":\"invalid key\"}");
        assertNull(RemoteFetch.getJSON(Host.app(), "London"));
        errorServer.stop(0);
        // The preference still points at the stopped errorServer, so this fetch fails at the
        // connection.
        assertNull(RemoteFetch.getJSON(Host.app(), "London"));
    }
}
