package com.dalvevan;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.dalvevan.comics.R;
import com.dalvevan.template.WatchFaceUtil;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.MessageApi;
import com.google.android.gms.wearable.PutDataRequest;
import com.google.android.gms.wearable.Wearable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * Plays Android and the paired device for the tests: starts the services the app asked for, and
 * reads and resets the Data Layer stand-in.
 */
final class Host {
    private Host() {
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static String path() {
        return app().getString(R.string.PATH_WITH_FUTURE);
    }

    /**
     * Drops the stored config, the sent messages and any service start still pending.
     */
    static void reset() {
        Wearable.DataApi.deleteDataItems(null, new Uri.Builder().scheme("wear").path(path()).build());
        while (shadowOf(app()).getNextStartedService() != null) {
            // drop it
        }
        MessageApi.SENT.clear();
        shadowOf(app()).clearBroadcastIntents();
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
        List<Intent> sent = shadowOf(app()).getBroadcastIntents();
        return sent.get(sent.size() - 1);
    }
}
