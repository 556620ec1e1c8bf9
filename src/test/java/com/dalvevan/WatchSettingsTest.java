/*
 * Tests the watch-side settings screens and the listener services behind them. ConfigActivity
 * lists rows filtered by the stored style and show-date flag; tapping a row opens ChoicerActivity,
 * toggles a flag, or messages the phone. Each tap only starts a service, so tests call
 * Host.runStartedServices to store the value, broadcast it and send it to the phone before
 * checking the stored DataMap, the last broadcast and the last message. The last tests call
 * WatchFaceConfigListenerService and DataLayerListenerService directly with intents and
 * MessageEvents, checking storage, merging and the phone-side activity launch.
 */
package com.dalvevan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvevan.comics.R;
import com.dalvevan.comics.WatchConstants;
import com.dalvevan.comics.ui.ComicsWatchFace;
import com.dalvevan.comics.ui.config.ChoicerActivity;
import com.dalvevan.comics.ui.config.ConfigActivity;
import com.dalvevan.template.DataLayerListenerService;
import com.dalvevan.template.WatchFaceConfigListenerService;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.MessageApi;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.NodeApi;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * The watch's settings list, its choice screen and the watch's listener service.
 */
@RunWith(RobolectricTestRunner.class)
public class WatchSettingsTest {

    @Before
    public void setUp() {
        // Host is static, so it is reset to keep stored settings, broadcasts and messages from
        // leaking between tests.
        Host.reset();
    }

    /**
     * setup() takes the activity through create, start and resume; the services it starts, such as
     * a config fetch, then run so the list reflects stored settings.
     */
    private static <T extends Activity> T open(Class<T> screen, Intent intent) throws Exception {
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        Host.runStartedServices();
        return activity;
    }

    private static RecyclerView list(Activity activity) {
        // A fixed 320 by 2000 layout is tall enough for every row to be bound, so
        // findViewHolderForAdapterPosition returns a holder for each position.
        RecyclerView list = activity.findViewById(R.id.materialConfig_WearableListView_MaterialConfig);
        list.measure(0, 0);
        list.layout(0, 0, 320, 2000);
        return list;
    }

    /**
     * Reads each row's title text from its bound view, in adapter order.
     */
    private static List<String> titles(Activity activity) {
        RecyclerView list = list(activity);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            TextView title = list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.title_TextView_ItemConfigMaterial);
            titles.add(title.getText().toString());
        }
        return titles;
    }

    private static int icon(Activity activity, int position) {
        ImageView icon = list(activity).findViewHolderForAdapterPosition(position).itemView
                .findViewById(R.id.icon_ImageView_ItemConfigMaterial);
        // Gives the resource id the row's drawable was loaded from, so icons are compared by
        // resource rather than by pixels.
        return shadowOf(icon.getDrawable()).getCreatedFromResId();
    }

    private static void tap(Activity activity, int position) {
        list(activity).findViewHolderForAdapterPosition(position).itemView.performClick();
        // Idles so click handlers that post work finish before the next assert.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A config that sets only the two keys that decide which rows the settings list shows.
     */
    private static DataMap style(int style, boolean showDate) {
        DataMap config = new DataMap();
        config.putInt(WatchConstants.KEY_STYLE, style);
        config.putBoolean(WatchConstants.KEY_SHOW_DATE, showDate);
        return config;
    }

    @Test
    public void settingsListShowsTheConfigAndTogglesTheDate() throws Exception {
        ConfigActivity config = open(ConfigActivity.class, new Intent());
        // With nothing stored the list shows all seven rows; the date row's icon shows the date as
        // on.
        assertEquals(List.of("Style", "Background", "Show date", "Date format", "Time format", "Animation",
                "More watch faces"), titles(config));
        assertEquals(R.drawable.ic_date_on, icon(config, 2));

        // Turning show date off drops the Date format row at once, before the service runs, so the
        // list shrinks to six.
        tap(config, 2); // show date off: the date format row goes
        assertEquals(6, titles(config).size());
        Host.runStartedServices();
        assertFalse(Host.stored().getBoolean(WatchConstants.KEY_SHOW_DATE, true));
        assertEquals(R.drawable.ic_date_off, icon(config, 2));

        tap(config, 2); // and comes back
        Host.runStartedServices();
        // Back at index 3, right after Show date.
        assertEquals("Date format", titles(config).get(3));
        assertTrue(Host.stored().getBoolean(WatchConstants.KEY_SHOW_DATE, false));
        assertEquals(R.drawable.ic_date_on, icon(config, 2));
    }

    @Test
    public void aStylePickedInTheChoicerRefiltersTheOpenList() throws Exception {
        ConfigActivity config = open(ConfigActivity.class, new Intent());
        tap(config, 0);
        ChoicerActivity choicer = open(ChoicerActivity.class, shadowOf(config).getNextStartedActivity());
        // The style constant doubles as the choicer row to tap.
        tap(choicer, WatchConstants.BG_STYLE_ANALOG_S);
        Host.runStartedServices();
        // The config screen still open behind the choicer picks up the stored style and cuts its
        // list to two rows.
        assertEquals(List.of("Style", "More watch faces"), titles(config));
    }

    @Test
    public void theStyleKeepsOnlyItsRows() throws Exception {
        // Each open reads the freshly stored style, so the rows for both analog styles and for
        // digital with the date off can be checked one after another.
        Host.store(style(WatchConstants.BG_STYLE_ANALOG_H, true));
        assertEquals(List.of("Style", "Show date", "Date format", "More watch faces"),
                titles(open(ConfigActivity.class, new Intent())));
        Host.store(style(WatchConstants.BG_STYLE_ANALOG_S, true));
        assertEquals(List.of("Style", "More watch faces"), titles(open(ConfigActivity.class, new Intent())));
        Host.store(style(WatchConstants.BG_STYLE_DIGITAL, false));
        assertFalse(titles(open(ConfigActivity.class, new Intent())).contains("Date format"));
    }

    @Test
    public void rowTapsOpenTheChoicerToggleAnimationOrAskThePhone() throws Exception {
        ConfigActivity config = open(ConfigActivity.class, new Intent());
        // Indexed by row position; row 2 is the show-date toggle, which does not open the choicer,
        // so it is null and skipped.
        String[] types = {WatchConstants.KEY_STYLE, WatchConstants.KEY_BG_STYLE, null, WatchConstants.KEY_DATE_FORMAT,
                WatchConstants.KEY_HOURS_FORMAT};
        for (int row = 0; row < types.length; row++) {
            if (types[row] == null) continue;
            tap(config, row);
            Intent choicer = shadowOf(config).getNextStartedActivity();
            assertEquals(ChoicerActivity.class.getName(), choicer.getComponent().getClassName());
            assertEquals(types[row], choicer.getStringExtra(WatchConstants.KEY_CONFIG_TYPE));
        }

        tap(config, 5);
        Host.runStartedServices();
        // Defaults to true in the read, so the assert fails unless the toggle actually stored
        // false.
        assertFalse(Host.stored().getBoolean(WatchConstants.KEY_ANIMATED, true));
        assertEquals(R.drawable.ic_animation_off, icon(config, 5));

        // The last row opens no screen: it sends ACTION_MORE_WF to the phone and shows a toast.
        tap(config, 6);
        Host.runStartedServices();
        assertEquals(WatchFaceConfigListenerService.ACTION_MORE_WF, Host.lastMessage().path);
        assertEquals(config.getString(R.string.please_check_phone), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void choicerShowsTheChoicesAndStoresTheTappedOne() throws Exception {
        String[] types = {WatchConstants.KEY_STYLE, WatchConstants.KEY_BG_STYLE, WatchConstants.KEY_DATE_FORMAT,
                WatchConstants.KEY_HOURS_FORMAT};
        String[] headers = {"Style", "Background", "Date format", "Time format"};
        // Row counts for each choice type, in the same order as types; the last row, at count - 1,
        // is tapped, and its index is the value expected in storage.
        int[] choices = {3, 2, 2, 4};
        for (int i = 0; i < types.length; i++) {
            ChoicerActivity choicer = open(ChoicerActivity.class,
                    new Intent().putExtra(WatchConstants.KEY_CONFIG_TYPE, types[i]));
            TextView header = choicer.findViewById(R.id.headerMaterial_TextView_ActivityConfigWearable);
            assertEquals(headers[i], header.getText().toString());
            assertEquals(choices[i], titles(choicer).size());

            tap(choicer, choices[i] - 1);
            assertTrue(choicer.isFinishing());
            Host.runStartedServices();
            assertEquals(choices[i] - 1, Host.stored().getInt(types[i], -1));
        }
        // Opened with a literal type string instead of a constant; row 3 must still show the
        // 24-hour icon.
        assertEquals(R.drawable.ic_show_hours_24, icon(Robolectric.buildActivity(ChoicerActivity.class,
                new Intent().putExtra(WatchConstants.KEY_CONFIG_TYPE, "12/24")).setup().get(), 3));
    }

    /**
     * Chooses the builder overload by runtime type: Integer, then String; any other value must be
     * a Boolean for the final cast.
     */
    private static Intent setSettings(String key, Object value) {
        String pkg = Host.app().getPackageName();
        if (value instanceof Integer) {
            return WatchFaceConfigListenerService.IntentBuilder.getSetSettingsIntent(pkg, Host.path(), key, (int) value);
        } else if (value instanceof String) {
            return WatchFaceConfigListenerService.IntentBuilder.getSetSettingsIntent(pkg, Host.path(), key, (String) value);
        }
        return WatchFaceConfigListenerService.IntentBuilder.getSetSettingsIntent(pkg, Host.path(), key, (Boolean) value);
    }

    @Test
    public void setSettingsStoresByTypeBroadcastsAndTellsThePhone() throws Exception {
        // Five intents queued before any runs, so the asserts check that Host.runStartedServices
        // handles them all and that each value keeps its type.
        Host.app().startService(setSettings("int", 2));
        Host.app().startService(setSettings("minusOne", -1));
        Host.app().startService(setSettings("string", "dark"));
        Host.app().startService(setSettings("emptyString", ""));
        Host.app().startService(setSettings("boolean", true));
        Host.runStartedServices();

        DataMap stored = Host.stored();
        assertEquals(2, stored.getInt("int"));
        assertEquals("dark", stored.getString("string"));
        assertTrue(stored.getBoolean("boolean"));
        // A default of 0 in the read shows that -1 was really stored.
        assertEquals(-1, stored.getInt("minusOne", 0));
        assertFalse(stored.getBoolean("emptyString", true));

        DataMap broadcast = DataMap.fromByteArray(Host.lastBroadcast().getByteArrayExtra(WatchFaceConfigListenerService.KEY_RESULT));
        assertEquals(WatchFaceConfigListenerService.ACTION_UPDATE_SETTINGS, Host.lastBroadcast().getAction());
        assertTrue(broadcast.getBoolean("boolean"));
        MessageApi.Sent sent = Host.lastMessage();
        assertEquals(WatchFaceConfigListenerService.ACTION_UPDATE_SETTINGS, sent.path);
        // The update goes to the peer node and carries the config path, so the phone can tell
        // which store changed.
        assertEquals(NodeApi.PEER_NODE_ID, sent.nodeId);
        assertEquals(Host.path(), DataMap.fromByteArray(sent.data).getString(WatchFaceConfigListenerService.PARAM_CONFIG_PATH));
    }

    @Test
    public void weatherAndStartSettingsRequestsReachThePhone() throws Exception {
        String pkg = Host.app().getPackageName();
        Host.app().startService(WatchFaceConfigListenerService.IntentBuilder.getUpdateWeatherMessageIntent(pkg, Host.path(), "London"));
        Host.runStartedServices();
        MessageApi.Sent weather = Host.lastMessage();
        assertEquals(DataLayerListenerService.ACTION_UPDATE_WEATHER, weather.path);
        assertEquals("London", DataMap.fromByteArray(weather.data).getString(DataLayerListenerService.KEY_CITY));
        assertEquals(Host.path(), DataMap.fromByteArray(weather.data).getString(DataLayerListenerService.PARAM_CONFIG_PATH));

        Host.app().startService(WatchFaceConfigListenerService.IntentBuilder.getStartSettingsMessageIntent(
                pkg, Host.path(), ComicsWatchFace.class.getCanonicalName()));
        Host.runStartedServices();
        MessageApi.Sent start = Host.lastMessage();
        assertEquals(DataLayerListenerService.ACTION_START_SETTINGS, start.path);
        // the phone opens its settings screen for this face
        Robolectric.buildService(DataLayerListenerService.class).create().get()
                .onMessageReceived(new MessageEvent(start.nodeId, start.path, start.data));
        Intent screen = shadowOf(Host.app()).getNextStartedActivity();
        // The launch carries a fixed action and names the watch face component in the standard
        // extra.
        assertEquals("com.dalvevan.comics.CONFIG", screen.getAction());
        assertEquals(ComicsWatchFace.class.getName(), ((ComponentName) screen.getParcelableExtra(
                "android.support.wearable.watchface.extra.WATCH_FACE_COMPONENT")).getClassName());
    }

    @Test
    public void settingsFromThePhoneAreStoredAndBroadcast() {
        // Stored first so the test can show that the phone's partial update is merged into it
        // rather than replacing it.
        Host.store(style(WatchConstants.BG_STYLE_DIGITAL, true));
        DataMap fromPhone = new DataMap();
        fromPhone.putInt(WatchConstants.KEY_HOURS_FORMAT, 2);
        fromPhone.putString(WatchFaceConfigListenerService.PARAM_CONFIG_PATH, Host.path());
        Robolectric.buildService(WatchFaceConfigListenerService.class).create().get().onMessageReceived(
                new MessageEvent("phone", WatchFaceConfigListenerService.ACTION_UPDATE_SETTINGS, fromPhone.toByteArray()));
        // Runs the posted broadcast before reading Host.lastBroadcast.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(2, Host.stored().getInt(WatchConstants.KEY_HOURS_FORMAT));
        assertTrue(Host.stored().getBoolean(WatchConstants.KEY_SHOW_DATE));
        assertEquals(2, DataMap.fromByteArray(Host.lastBroadcast().getByteArrayExtra(WatchFaceConfigListenerService.KEY_RESULT))
                .getInt(WatchConstants.KEY_HOURS_FORMAT));
        // Settings that come from the phone are not sent back to it.
        assertTrue(MessageApi.SENT.isEmpty());
    }
}
