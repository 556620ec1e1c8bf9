/*
 * Base for a watch-face companion settings screen that hands off to the WatchCore app when it can
 * and otherwise exchanges settings with DataLayerListenerService. On create it logs the launch
 * extras and then takes one of three paths: it hands off to WatchCore's preview activity and
 * finishes, it asks the user to update WatchCore, or it stays open when WatchCore is absent. While
 * resumed it listens for a local broadcast carrying settings and requests them from the service. A
 * subclass supplies setUI to render the settings and getPathWithFuture to name the data path used
 * for both reads and writes.
 */
package com.dalvevan.template.ui.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;

import com.dalvevan.template.DataLayerListenerService;
import com.dalvevan.template.R;
import com.dalvevan.template.utils.Constant;
import com.google.android.gms.wearable.DataMap;

public abstract class BaseCompanionActivity extends AppCompatActivity {

    private static final String TAG = BaseCompanionActivity.class.getSimpleName();
    /**
     * When true, the next getSettingsFromService call skips the fetch and clears the flag, so
     * exactly one resume goes without a request.
     */
    protected boolean isRequestingPermission = false;
    /**
     * Set to true after the latest settings broadcast carried data and to false after one came
     * without it; it starts as false.
     */
    protected boolean mIsEnable;
    /**
     * Guards unregisterSettingsReceiver so that a pause without a matching registration does not
     * unregister.
     */
    private boolean mSettingsReceiverRegistered;
    /**
     * Handles the settings result: a non-null KEY_RESULT byte array is parsed as a DataMap and
     * passed to setUI, while a missing one only clears mIsEnable and leaves the UI untouched.
     */
    private BroadcastReceiver mSettingsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG, "onReceive intent: " + intent);
            byte[] rawData = intent.getByteArrayExtra("KEY_RESULT");
            if (rawData != null) {
                mIsEnable = true;
                setUI(DataMap.fromByteArray(rawData));
            } else {
                mIsEnable = false;
            }
        }
    };
    /**
     * Public so that subclass layouts can attach it to a banner view; any click offers to get
     * WatchCore.
     */
    public View.OnClickListener mBannerClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            showGetWatchCoreDialog();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate: intent");
        Intent intent = getIntent();
        if (intent != null) {
            getDataFromIntent(intent);
        }

        // With WatchCore absent nothing happens here and the subclass UI stays. If it is installed
        // and current, control passes to the preview, which finishes this activity; an older
        // version shows a non-cancelable update prompt.
        if (isWatchCoreInstalled()) {
            // check if version of WatchCore is latest
            if (isWatchCoreLatestVersion()) {
                startWatchCorePreview();
            } else {
                showUpdateWatchCoreDialog();
            }
        }
    }

    /**
     * Only logs the action and each extra's key and value; nothing is stored.
     */
    private void getDataFromIntent(Intent intent) {
        Log.d(TAG, "getDataFromIntent: action: " + intent.getAction());
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            for (String k : bundle.keySet()) {
                Log.d(TAG, "getDataFromIntent: extra k: " + k + " v: " + bundle.get(k));
            }
        }
    }

    /**
     * Starts the service with a fetch intent for this package and the subclass path. The reply
     * arrives later through mSettingsReceiver, which must already be registered, as onResume
     * arranges.
     */
    private void getSettingsFromService() {
        Log.d(TAG, "getSettingsFromService: isRequestingPermission: " + isRequestingPermission);
        if (isRequestingPermission) {
            isRequestingPermission = false;
        } else {
            Intent intent = DataLayerListenerService.IntentBuilder.getFetchSettingsIntent(getPackageName(), getPathWithFuture());
            startService(intent);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        Log.d(TAG, "onResume: getPackageName: " + getPackageName());
        // Registering before requesting settings keeps the broadcast reply from being missed.
        registerSettingsReceiver();
        getSettingsFromService();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // While the activity is paused, settings broadcasts are not received, and the next
        // onResume fetches the settings again.
        unregisterSettingsReceiver();
    }

    private void registerSettingsReceiver() {
        IntentFilter filter = new IntentFilter();
        // The action is the package name plus ".CONFIG_BRIDGE", so for package a.b it is
        // "a.b.CONFIG_BRIDGE". Registered locally, so other apps cannot send it.
        filter.addAction(getPackageName() + Constant.INTENT_ACTION);
        LocalBroadcastManager.getInstance(this).registerReceiver(mSettingsReceiver, filter);
        mSettingsReceiverRegistered = true;
    }

    private void unregisterSettingsReceiver() {
        if (mSettingsReceiverRegistered) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mSettingsReceiver);
            mSettingsReceiverRegistered = false;
        }
    }

    /**
     * Offers to open WatchCore's store page; Cancel just closes the dialog.
     */
    public void showGetWatchCoreDialog() {
        AlertDialog.Builder builder;
        builder = new AlertDialog.Builder(this)
                .setMessage(R.string.dialog_get_watchcore_title)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        openWatchCoreOnMarket();
                    }
                })
                .setNegativeButton(android.R.string.cancel, null);

        builder.create().show();
    }

    /**
     * The back key and outside touches cannot dismiss this dialog. Later cancels it and leaves
     * this activity open, and Update opens the store page.
     */
    public void showUpdateWatchCoreDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.dialog_update_Watchcore)
                .setCancelable(false)
                .setNegativeButton(R.string.btn_later, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.cancel();
                    }
                })
                .setPositiveButton(R.string.btn_update, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        openWatchCoreOnMarket();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * The store URL's referrer carries this app's package name as the campaign value.
     */
    private void openWatchCoreOnMarket() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.dalvevan.watchcore&referrer=utm_source%3Dwearsettings%26utm_campaign%3D" + getPackageName()));
        startActivity(intent);
    }

    private void startWatchCorePreview() {
        // Both extras are copied unchanged from the launching intent; if one is absent, null is
        // forwarded.
        String peerId = getIntent().getStringExtra("android.support.wearable.watchface.extra.PEER_ID");
        ComponentName componentName = getIntent().getParcelableExtra("android.support.wearable.watchface.extra.WATCH_FACE_COMPONENT");
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(Constant.WATCH_CORE_PACKAGE, Constant.PREVIEW_ACTIVITY_CLASS_PATH));
        // NEW_TASK together with CLEAR_TASK launches the preview in a fresh task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("android.support.wearable.watchface.extra.PEER_ID", peerId);
        intent.putExtra("android.support.wearable.watchface.extra.WATCH_FACE_COMPONENT", componentName);
        Log.d(TAG, "startWatchCorePreview: " + peerId + " componentName: " + componentName);
        try {
            // finish runs only if startActivity did not throw; on failure the stack trace is
            // printed and this screen stays open.
            startActivity(intent);
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public abstract void setUI(DataMap data);

    /**
     * Informational only: the dialog cannot be cancelled, and OK just closes it.
     */
    protected void displayNoConnectedDeviceDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        String messageText = getResources().getString(R.string.title_no_device_connected);
        String okText = getResources().getString(R.string.ok_no_device_connected);
        builder.setMessage(messageText)
                .setCancelable(false)
                .setPositiveButton(okText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Any exception from the lookup, including a missing package, counts as not installed.
     */
    private boolean isWatchCoreInstalled() {
        try {
            this.getPackageManager().getPackageInfo(Constant.WATCH_CORE_PACKAGE, PackageManager.GET_ACTIVITIES);
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    /**
     * The installed versionCode must be at least WATCHCORE_VERSION_CODE. With 22 required, version
     * 21 gives 22 > 21, which is negated to false and shows the update prompt, while 22 or 23 give
     * true.
     */
    private boolean isWatchCoreLatestVersion() {
        try {
            PackageInfo pInfo = this.getPackageManager().getPackageInfo(Constant.WATCH_CORE_PACKAGE, PackageManager.GET_ACTIVITIES);
            int version = pInfo.versionCode;
            return !(Constant.WATCHCORE_VERSION_CODE > version);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }


    /**
     * Each overload builds a set-settings intent for this package and path with one key and value
     * and starts the service; the value's static type picks the overload.
     */
    protected void updateConfigDataItem(String key, boolean value) {
        Intent intent = DataLayerListenerService.IntentBuilder.getSetSettingsIntent(getPackageName(), getPathWithFuture(), key, value);
        startService(intent);
    }

    protected void updateConfigDataItem(String key, int value) {
        Intent intent = DataLayerListenerService.IntentBuilder.getSetSettingsIntent(getPackageName(), getPathWithFuture(), key, value);
        startService(intent);
    }

    protected void updateConfigDataItem(String key, String value) {
        Intent intent = DataLayerListenerService.IntentBuilder.getSetSettingsIntent(getPackageName(), getPathWithFuture(), key, value);
        startService(intent);
    }

    /**
     * True whenever ConnectivityManager reports an active network; a null result gives false.
     */
    protected boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo() != null;
    }

    /**
     * Path under which the service reads and writes this watch face's settings, used by the fetch
     * and by every update.
     */
    public abstract String getPathWithFuture();


}
