/*
 * Robolectric tests of the phone side: CompanionConfigActivity reading and writing the stored
 * config, its WatchCore preview and update paths, and DataLayerListenerService answering watch
 * messages. Host.reset runs before each test, so each starts with no stored item, no sent messages
 * and a fresh local broadcast receiver. Service starts that the code requests are only queued
 * until a test calls Host.runStartedServices, which lets a test check what was requested before it
 * runs. The sent-message list and Host.stored show what reached the watch and the data item.
 */
package com.dalvevan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.Spinner;

import com.dalvevan.comics.CompanionConfigActivity;
import com.dalvevan.comics.R;
import com.dalvevan.comics.WatchConstants;
import com.dalvevan.comics.ui.ComicsWatchFace;
import com.dalvevan.template.DataLayerListenerService;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.MessageApi;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.NodeApi;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

/**
 * The phone's jobs: the companion settings screen, its setting changes, the WatchCore hand-off and
 * the watch's messages.
 */
@RunWith(RobolectricTestRunner.class)
public class PhoneJobsTest {
    /**
     * Extras of the wearable watch-face API that name the paired watch and the face's component.
     */
    private static final String PEER_ID = "android.support.wearable.watchface.extra.PEER_ID";
    private static final String COMPONENT = "android.support.wearable.watchface.extra.WATCH_FACE_COMPONENT";

    @Before
    public void setUp() {
        Host.reset();
    }

    /**
     * Opening with the CONFIG action queues a fetch; running the queued services answers it, so
     * the screen shows the stored config before the test reads it.
     */
    private CompanionConfigActivity openCompanion() throws Exception {
        CompanionConfigActivity activity = Robolectric.buildActivity(CompanionConfigActivity.class,
                new Intent("com.dalvevan.comics.CONFIG")).setup().get();
        Host.runStartedServices();
        return activity;
    }

    /**
     * A full config with the given style and fixed other values: background 1, date shown, date
     * format 1, hours format 3 and animation off.
     */
    private static DataMap config(int style) {
        DataMap config = new DataMap();
        config.putInt(WatchConstants.KEY_STYLE, style);
        config.putInt(WatchConstants.KEY_BG_STYLE, 1);
        config.putBoolean(WatchConstants.KEY_SHOW_DATE, true);
        config.putInt(WatchConstants.KEY_DATE_FORMAT, 1);
        config.putInt(WatchConstants.KEY_HOURS_FORMAT, 3);
        config.putBoolean(WatchConstants.KEY_ANIMATED, false);
        return config;
    }

    private static boolean[] rowsEnabled(CompanionConfigActivity a) {
        // The order is background, show date, date format, time format, animate, the same order
        // the expected arrays use.
        int[] rows = {R.id.background_RelativeLayout_ConfigCompanion, R.id.showDate_RelativeLayout_ConfigCompanion,
                R.id.dateFormat_RelativeLayout_ConfigCompanion, R.id.timeFormat_RelativeLayout_ConfigCompanion,
                R.id.animate_RelativeLayout_ConfigCompanion};
        boolean[] enabled = new boolean[rows.length];
        for (int i = 0; i < rows.length; i++) enabled[i] = a.findViewById(rows[i]).isEnabled();
        return enabled;
    }

    @Test
    public void companionScreenShowsTheStoredConfig() throws Exception {
        Host.store(config(WatchConstants.BG_STYLE_ANALOG_H));
        CompanionConfigActivity a = openCompanion();

        // Spinner positions mirror the stored ints: BG_STYLE_ANALOG_H shows as style position 2,
        // and the other spinners show 1, 1 and 3 from config().
        assertEquals(2, ((Spinner) a.findViewById(R.id.style_Spinner_ConfigCompanion)).getSelectedItemPosition());
        assertEquals(1, ((Spinner) a.findViewById(R.id.background_Spinner_ConfigCompanion)).getSelectedItemPosition());
        assertEquals(1, ((Spinner) a.findViewById(R.id.dateFormat_Spinner_ConfigCompanion)).getSelectedItemPosition());
        assertEquals(3, ((Spinner) a.findViewById(R.id.timeFormat_Spinner_ConfigCompanion)).getSelectedItemPosition());
        assertTrue(((CheckBox) a.findViewById(R.id.showDate_CheckBox_ConfigCompanion)).isChecked());
        assertFalse(((CheckBox) a.findViewById(R.id.animate_CheckBox_ConfigCompanion)).isChecked());
        // analog hard: only the date rows
        assertArrayEquals(new boolean[]{false, true, true, false, false}, rowsEnabled(a));

        // another app's broadcast with the same action changes nothing
        Host.broadcastFromAnotherApp(new Intent("com.dalvevan.comics.CONFIG_BRIDGE")
                .putExtra("KEY_RESULT", config(WatchConstants.BG_STYLE_ANALOG_S).toByteArray()));
        // Still position 2, so the outside broadcast, although it carries an analog-simple config,
        // was not applied.
        assertEquals(2, ((Spinner) a.findViewById(R.id.style_Spinner_ConfigCompanion)).getSelectedItemPosition());
    }

    @Test
    public void withNoStoredConfigTheScreenShowsDefaultsAndAllRowsOn() throws Exception {
        CompanionConfigActivity a = openCompanion();
        // With no stored item, the style spinner falls back to the digital style.
        assertEquals(WatchConstants.BG_STYLE_DIGITAL,
                ((Spinner) a.findViewById(R.id.style_Spinner_ConfigCompanion)).getSelectedItemPosition());
        assertArrayEquals(new boolean[]{true, true, true, true, true}, rowsEnabled(a));
        // the screen is enabled: a selection is written
        ((Spinner) a.findViewById(R.id.style_Spinner_ConfigCompanion)).setSelection(2);
        shadowOf(Looper.getMainLooper()).idle();
        // The selection only queues a service start; running that service writes the key.
        Host.runStartedServices();
        assertEquals(2, Host.stored().getInt(WatchConstants.KEY_STYLE, -1));
    }

    @Test
    public void analogSimpleTurnsEveryStyleRowOff() throws Exception {
        Host.store(config(WatchConstants.BG_STYLE_ANALOG_S));
        assertArrayEquals(new boolean[]{false, false, false, false, false}, rowsEnabled(openCompanion()));
    }

    @Test
    public void aSettingChangeIsMergedBroadcastAndSentToTheWatch() throws Exception {
        Host.store(config(WatchConstants.BG_STYLE_DIGITAL));
        CompanionConfigActivity a = openCompanion();
        // Messages sent while opening are cleared, so lastMessage below belongs to this change.
        MessageApi.SENT.clear();

        Spinner timeFormat = a.findViewById(R.id.timeFormat_Spinner_ConfigCompanion);
        timeFormat.setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        List<Intent> started = Host.runStartedServices();

        // One selection queues exactly one service start, which carries the new hours format as an
        // extra.
        assertEquals(1, started.size());
        assertEquals(1, started.get(0).getIntExtra(WatchConstants.KEY_HOURS_FORMAT, -1));
        DataMap stored = Host.stored();
        assertEquals(1, stored.getInt(WatchConstants.KEY_HOURS_FORMAT));
        // The write merges into the stored map: the earlier style survives next to the new hours
        // format.
        assertEquals(WatchConstants.BG_STYLE_DIGITAL, stored.getInt(WatchConstants.KEY_STYLE));
        Intent bridge = Host.lastBroadcast();
        // The same change goes out as a local CONFIG_BRIDGE broadcast, with the merged map under
        // KEY_RESULT.
        assertEquals("com.dalvevan.comics.CONFIG_BRIDGE", bridge.getAction());
        assertEquals(1, DataMap.fromByteArray(bridge.getByteArrayExtra("KEY_RESULT")).getInt(WatchConstants.KEY_HOURS_FORMAT));
        MessageApi.Sent sent = Host.lastMessage();
        // It also goes to the watch as an ACTION_UPDATE_SETTINGS message whose DataMap carries the
        // changed key and the config path, so the watch knows which item to update.
        assertEquals("/ACTION_UPDATE_SETTINGS", sent.path);
        assertEquals(NodeApi.PEER_NODE_ID, sent.nodeId);
        DataMap message = DataMap.fromByteArray(sent.data);
        assertEquals(1, message.getInt(WatchConstants.KEY_HOURS_FORMAT));
        assertEquals(Host.path(), message.getString(DataLayerListenerService.PARAM_CONFIG_PATH));

        ((CheckBox) a.findViewById(R.id.animate_CheckBox_ConfigCompanion)).performClick();
        // A checkbox click takes the same queued-service route as a spinner selection.
        Host.runStartedServices();
        assertTrue(Host.stored().getBoolean(WatchConstants.KEY_ANIMATED));

        // an int of -1, such as opaque white, is stored as that int
        Host.app().startService(DataLayerListenerService.IntentBuilder.getSetSettingsIntent(
                Host.app().getPackageName(), Host.path(), "KEY_COLOR", 0xFFFFFFFF));
        Host.runStartedServices();
        // Reading with a default of 0 shows that the key was really written.
        assertEquals(-1, Host.stored().getInt("KEY_COLOR", 0));
    }

    @Test
    public void selectionsBeforeTheConfigArrivesWriteNothing() throws Exception {
        // The activity has already queued its fetch when the reset on the next line drops it.
        CompanionConfigActivity a = Robolectric.buildActivity(CompanionConfigActivity.class).setup().get();
        Host.reset(); // the fetch is never answered
        ((Spinner) a.findViewById(R.id.style_Spinner_ConfigCompanion)).setSelection(2);
        shadowOf(Looper.getMainLooper()).idle();
        // No service start is queued, because the screen ignores selections until a config has
        // arrived.
        assertNull(shadowOf(Host.app()).getNextStartedService());
    }

    @Test
    public void bannerDialogOpensTheStorePage() throws Exception {
        CompanionConfigActivity a = openCompanion();
        a.findViewById(R.id.ivWatchCoreBanner).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // Accepting the banner dialog opens the store page through ACTION_VIEW, and the
        // URL-encoded referrer ends with the app's package as utm_campaign.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent store = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertTrue(store.getDataString(), store.getDataString().endsWith("utm_campaign%3Dcom.dalvevan.comics"));
    }

    /**
     * Registers a WatchCore package with the given version code in the shadow package manager.
     */
    private static void installWatchCore(int versionCode) {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.dalvevan.watchcore";
        info.versionCode = versionCode;
        shadowOf(Host.app().getPackageManager()).installPackage(info);
    }

    @Test
    public void aCurrentWatchCoreGetsThePreviewAndAnOldOneTheUpdateDialog() {
        // Version 22 counts as current: opening with a peer id and a face component forwards both
        // to WatchCore's preview activity and finishes the companion screen.
        installWatchCore(22);
        ComponentName face = new ComponentName(Host.app(), ComicsWatchFace.class);
        ActivityController<CompanionConfigActivity> c = Robolectric.buildActivity(CompanionConfigActivity.class,
                new Intent().putExtra(PEER_ID, "peer").putExtra(COMPONENT, face)).create();
        Intent preview = shadowOf(c.get()).getNextStartedActivity();
        assertEquals("com.dalvevan.watchcore.ui.activity.PreviewActivity", preview.getComponent().getClassName());
        assertEquals("peer", preview.getStringExtra(PEER_ID));
        assertEquals(face, preview.getParcelableExtra(COMPONENT));
        assertTrue(c.get().isFinishing());

        // Version 21 is too old: nothing is started, the screen stays open and it shows the update
        // dialog.
        installWatchCore(21);
        CompanionConfigActivity old = Robolectric.buildActivity(CompanionConfigActivity.class).create().get();
        assertNull(shadowOf(old).getNextStartedActivity());
        assertFalse(old.isFinishing());
        assertEquals(Host.app().getString(R.string.dialog_update_Watchcore),
                shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getMessage().toString());
    }

    /**
     * Each call builds and creates a fresh service, so no state carries over between messages.
     */
    private static DataLayerListenerService phoneService() {
        return Robolectric.buildService(DataLayerListenerService.class).create().get();
    }

    @Test
    public void startSettingsMessageOpensTheCompanionScreen() {
        DataMap payload = new DataMap();
        payload.putString(DataLayerListenerService.KEY_WATCH_FACE_CANONICAL_NAME, ComicsWatchFace.class.getCanonicalName());
        // The canonical name in the payload becomes the CONFIG intent's component, and the sending
        // node becomes the peer id.
        phoneService().onMessageReceived(new MessageEvent("watch", "/ACTION_START_SETTINGS", payload.toByteArray()));
        Intent start = shadowOf(Host.app()).getNextStartedActivity();
        assertEquals("com.dalvevan.comics.CONFIG", start.getAction());
        assertEquals("watch", start.getStringExtra(PEER_ID));
        assertEquals(ComicsWatchFace.class.getName(),
                ((ComponentName) start.getParcelableExtra(COMPONENT)).getClassName());

        // An empty payload starts nothing and only shows a toast.
        phoneService().onMessageReceived(new MessageEvent("watch", "/ACTION_START_SETTINGS", new DataMap().toByteArray()));
        assertNull(shadowOf(Host.app()).getNextStartedActivity());
        assertEquals("CLASS NAME IS EMPTY!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void moreWatchFacesOpensWatchCoreOrTheStore() {
        // Without WatchCore installed, the message opens WatchCore's store listing.
        phoneService().onMessageReceived(new MessageEvent("watch", "/ACTION_MORE_WF", new byte[0]));
        Intent store = shadowOf(Host.app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertTrue(store.getDataString().contains("id=com.dalvevan.watchcore"));

        installWatchCore(22);
        // The launcher activity and its MAIN/LAUNCHER filter are registered so that a launch
        // intent for the package resolves; the same message then opens WatchCore itself.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("com.dalvevan.watchcore", "com.dalvevan.watchcore.Main");
        shadowOf(Host.app().getPackageManager()).addActivityIfNotPresent(launcher.getComponent());
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(Host.app().getPackageManager()).addIntentFilterForActivity(launcher.getComponent(), filter);
        phoneService().onMessageReceived(new MessageEvent("watch", "/ACTION_MORE_WF", new byte[0]));
        Intent open = shadowOf(Host.app()).getNextStartedActivity();
        assertEquals("com.dalvevan.watchcore", open.getComponent().getPackageName());
    }

    @Test
    public void settingsFromTheWatchAreStoredAndBroadcast() {
        Host.store(config(WatchConstants.BG_STYLE_DIGITAL));
        DataMap fromWatch = new DataMap();
        fromWatch.putBoolean(WatchConstants.KEY_IS_JOKER, true);
        fromWatch.putString(DataLayerListenerService.PARAM_CONFIG_PATH, Host.path());
        // A settings message from the watch, carrying the config path in its DataMap.
        phoneService().onMessageReceived(new MessageEvent("watch", "/ACTION_UPDATE_SETTINGS", fromWatch.toByteArray()));
        shadowOf(Looper.getMainLooper()).idle();

        DataMap stored = Host.stored();
        assertTrue(stored.getBoolean(WatchConstants.KEY_IS_JOKER));
        // Merged, not replaced: the stored hours format 3 from config() is kept.
        assertEquals(3, stored.getInt(WatchConstants.KEY_HOURS_FORMAT));
        assertTrue(DataMap.fromByteArray(Host.lastBroadcast().getByteArrayExtra("KEY_RESULT"))
                .getBoolean(WatchConstants.KEY_IS_JOKER));
        // Nothing is sent back to the watch; the change reaches the phone's screen only through
        // the local broadcast.
        assertTrue(MessageApi.SENT.isEmpty());
    }

    /**
     * Compares the string forms so that a failure prints both arrays.
     */
    private static void assertArrayEquals(boolean[] expected, boolean[] actual) {
        assertEquals(Arrays.toString(expected), Arrays.toString(actual));
    }
}
