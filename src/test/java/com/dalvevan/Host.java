package com.dalvevan;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.dalvevan.comics.R;
import com.dalvevan.template.WatchFaceConfigListenerService;
import com.dalvevan.template.WatchFaceUtil;
import com.dalvevan.template.utils.Constant;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.MessageApi;
import com.google.android.gms.wearable.PutDataRequest;
import com.google.android.gms.wearable.Wearable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/**
 * Plays Android and the paired device for the tests: starts the services the app asked for, and
 * reads and resets the Data Layer stand-in.
 */
final class Host {
    private static final List<Intent> BROADCASTS = new ArrayList<>();

    private Host() {
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static String path() {
        return app().getString(R.string.PATH_WITH_FUTURE);
    }

    /**
     * Drops the stored config, the sent messages, any service start still pending and the app's
     * local broadcasts and receivers, then records the settings broadcasts anew.
     */
    static void reset() {
        Wearable.DataApi.deleteDataItems(null, new Uri.Builder().scheme("wear").path(path()).build());
        while (shadowOf(app()).getNextStartedService() != null) {
            // drop it
        }
        MessageApi.SENT.clear();
        ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
        BROADCASTS.clear();
        IntentFilter filter = new IntentFilter(WatchFaceConfigListenerService.ACTION_UPDATE_SETTINGS);
        filter.addAction(app().getPackageName() + Constant.INTENT_ACTION);
        LocalBroadcastManager.getInstance(app()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                BROADCASTS.add(intent);
            }
        }, filter);
    }

    /**
     * Starts each recorded startService intent's service, in order, as Android would, and delivers
     * what it broadcasts. Returns the intents.
     */
    static List<Intent> runStartedServices() throws Exception {
        List<Intent> started = new ArrayList<>();
        Intent intent;
        while ((intent = shadowOf(app()).getNextStartedService()) != null) {
            Class<? extends Service> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
            Robolectric.buildService(cls, intent).create().startCommand(0, 1);
            shadowOf(Looper.getMainLooper()).idle();
            started.add(intent);
        }
        return started;
    }

    static void store(DataMap config) {
        Wearable.DataApi.putDataItem(null, PutDataRequest.create(path()).setData(config.toByteArray()));
    }

    static DataMap stored() {
        final DataMap[] result = new DataMap[1];
        WatchFaceUtil.fetchConfigDataMap(null, path(), config -> result[0] = config);
        return result[0];
    }

    static MessageApi.Sent lastMessage() {
        return MessageApi.SENT.get(MessageApi.SENT.size() - 1);
    }

    static Intent lastBroadcast() {
        return BROADCASTS.get(BROADCASTS.size() - 1);
    }

    /**
     * Sends intent as a broadcast any installed app could send.
     */
    static void broadcastFromAnotherApp(Intent intent) {
        app().sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
