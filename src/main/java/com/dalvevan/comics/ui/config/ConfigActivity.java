/*
 * Main settings list of the watch face. It shows one row per setting, with its on state and icons
 * taken from the fetched config, and turns taps into toggles or opens ChoicerActivity. On each
 * resume it registers a local receiver for /ACTION_UPDATE_SETTINGS and calls
 * startServiceToFetchConfig; on pause it unregisters. Each broadcast carries a DataMap that
 * fetchData turns into mProperties, hiding rows the current style does not use. The first
 * broadcast creates the adapter, later ones redraw only after a tap has set mNotifyUpdatePos, and
 * toggles go out through WatchFaceConfigListenerService as boolean values.
 */
package com.dalvevan.comics.ui.config;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.wearable.view.WearableListView;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvevan.comics.R;
import com.dalvevan.comics.WatchConstants;
import com.dalvevan.comics.ui.ComicsWatchFace;
import com.dalvevan.template.ConfigurationBaseActivity;
import com.dalvevan.template.WatchFaceConfigListenerService;
import com.dalvevan.template.adapter.ConfigMaterialAdapter;
import com.dalvevan.template.constants.TimeConstants;
import com.dalvevan.template.model.Property;
import com.google.android.gms.wearable.DataMap;

import java.util.ArrayList;
import java.util.List;

public class ConfigActivity extends ConfigurationBaseActivity {
    private static final String TAG = "ComicsConfigActivity";
    /**
     * Serves both as "no row tapped yet" for mNotifyUpdatePos and as the fallback resource id in
     * fetchData.
     */
    public static final int DEF = -1;

    private TextView mHeader;
    private WearableListView configList;
    private List<Property> mProperties;
    /**
     * Held even when its row is filtered out, so the show-date tap can put it back into the list.
     */
    private Property mDateFormatProperty;
    private ConfigMaterialAdapter mConfigMaterialAdapter;

    private boolean mShowDate;
    private boolean mIsDigital;
    /**
     * Written only when the style is not digital; with a digital style it keeps its previous
     * value.
     */
    private boolean mIsHard;

    /**
     * Keeps registering and unregistering paired, so the receiver is never added twice or removed
     * when absent.
     */
    private boolean mRegisteredSettingsReceiver;
    private boolean isFirstOnReceive = true;

    private int mNotifyUpdatePos = DEF;

    private DataMap getDataMapFromIntent(Intent intent) {
        // The config arrives as DataMap bytes under KEY_RESULT.
        byte[] byteArray = intent.getByteArrayExtra("KEY_RESULT");
        return DataMap.fromByteArray(byteArray);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_material_config);
        initUI();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The application context is used here and in onPause, so both calls reach the same
        // LocalBroadcastManager.
        registerReceiver(getApplicationContext());
        startServiceToFetchConfig();
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(getApplicationContext());
    }

    private void registerReceiver(Context context) {
        if (!mRegisteredSettingsReceiver) {
            IntentFilter ifs = new IntentFilter();
            ifs.addAction("/ACTION_UPDATE_SETTINGS");
            LocalBroadcastManager.getInstance(context).registerReceiver(mSettingsReceiver, ifs);
            mRegisteredSettingsReceiver = true;
            Log.d(TAG, "registerReceiver: ");
        }
    }

    private void unregisterReceiver(Context context) {
        if (mRegisteredSettingsReceiver) {
            mRegisteredSettingsReceiver = false;
            LocalBroadcastManager.getInstance(context).unregisterReceiver(mSettingsReceiver);
        }
    }

    private void initUI() {
        mHeader = (TextView) findViewById(R.id.headerMaterial_TextView_ActivityConfigWearable);
        mHeader.setText(getString(R.string.app_name));

        configList = (WearableListView) findViewById(R.id.materialConfig_WearableListView_MaterialConfig);
        configList.setHasFixedSize(true);
        configList.setClickListener(mListSettingsClickListener);
        configList.addOnScrollListener(mListSettingsOnScrollListener);
    }

    private BroadcastReceiver mSettingsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only this action is acted on, matching the filter built in registerReceiver.
            if (intent.getAction().equals("/ACTION_UPDATE_SETTINGS")) {
                DataMap config = getDataMapFromIntent(intent);
                Log.d(TAG, "onReceive: isFirstOnReceive: " + isFirstOnReceive + " mNotifyUpdatePos: " + mNotifyUpdatePos);
                fetchData(config);
                // Only the first broadcast creates the adapter. Later ones, once a row was tapped,
                // show the freshly rebuilt list anew.
                if (isFirstOnReceive) {
                    showSettingsList();
                    isFirstOnReceive = false;
                } else {
                    updateSettingsList();
                }

            }
        }
    };

    private void fetchData(DataMap config) {
        mProperties = new ArrayList<>();
        // Titles, on and off icons, and HARLEY_PROPERTIES_KEYS are all read at the same index i,
        // so they must line up row for row.
        String[] titles = getResources().getStringArray(R.array.config_list_titles);
        TypedArray imagesOn = getResources().obtainTypedArray(R.array.config_logo_list_on);
        TypedArray imagesOff = getResources().obtainTypedArray(R.array.config_logo_list_off);
        for (int i = 0; i < titles.length; i++) {
            try {
                // An index past the end of HARLEY_PROPERTIES_KEYS throws; the catch below then
                // skips the row.
                String s = WatchConstants.HARLEY_PROPERTIES_KEYS.get(i);
                Property p = new Property();
                p.setTitle(titles[i]);
                p.setPropertyKey(s);
                // Falls back to DEF when the typed array has no resource at this index.
                p.setLogoOnId(imagesOn.getResourceId(i, DEF));
                p.setLogoOffId(imagesOff.getResourceId(i, DEF));

                if ("KEY_STYLE".equals(s)) {
                    // A missing style counts as digital. The switch then replaces the generic
                    // on-icon with the one for the chosen style.
                    int value = config.getInt(s, WatchConstants.BG_STYLE_DIGITAL);

                    switch (value) {
                        case WatchConstants.BG_STYLE_ANALOG_S:
                            p.setLogoOnId(R.drawable.ic_bg_light);
                            break;
                        case WatchConstants.BG_STYLE_DIGITAL:
                            p.setLogoOnId(R.drawable.ic_time_mode_digital);
                            break;
                        case WatchConstants.BG_STYLE_ANALOG_H:
                            p.setLogoOnId(R.drawable.ic_bg_hard);
                            break;
                    }

                    // Example: ANALOG_H gives mIsDigital false and mIsHard true, while DIGITAL
                    // gives mIsDigital true and leaves mIsHard as it was.
                    mIsDigital = value == WatchConstants.BG_STYLE_DIGITAL;

                    if (!mIsDigital) {
                        mIsHard = value == WatchConstants.BG_STYLE_ANALOG_H;
                    }


                    p.setShow(true);
                } else if ("KEY_SHOW_DATE".equals(s)) {
                    // Stored even when the style hides the show-date row, since the date format
                    // filter below reads it.
                    mShowDate = config.getBoolean(s, true);
                    p.setShow(mShowDate);
                } else if ("KEY_DATE_FORMAT".equals(s)) {
                    p.setShow(true);
                    mDateFormatProperty = p;
                } else if ("12/24".equals(s)){
                    // A missing value counts as HOURS_FORMAT_012, so the row is on by default; on
                    // means one of the two 12-hour formats.
                    int value = config.getInt(s, TimeConstants.HOURS_FORMAT_012);
                    p.setShow(value == TimeConstants.HOURS_FORMAT_012 || value == TimeConstants.HOURS_FORMAT_12);
                } else {
                    // Every other key is a plain boolean that is on when absent.
                    p.setShow(config.getBoolean(s, true));
                }

                // Settings that only apply to some styles are left out of the list otherwise.
                if ((!"KEY_BG_STYLE".equals(s) || mIsDigital)
                        && (!"KEY_SHOW_DATE".equals(s) || mIsDigital || mIsHard)
                        && (!"KEY_DATE_FORMAT".equals(s) || mIsDigital || mIsHard)
                        && (!"KEY_DATE_FORMAT".equals(s) || mShowDate)
                        && ( !"12/24".equals(s) || mIsDigital)
                        && ( !"KEY_ANIMATED".equals(s) || mIsDigital)){
                    // Example: with ANALOG_S both style flags are false, so the BG_STYLE,
                    // SHOW_DATE, DATE_FORMAT, 12/24 and ANIMATED rows are dropped. With ANALOG_H,
                    // only SHOW_DATE stays of these, plus DATE_FORMAT while mShowDate holds. The
                    // flags are read as they stand when each key is reached, so keys listed before
                    // KEY_STYLE or KEY_SHOW_DATE in HARLEY_PROPERTIES_KEYS see the values from the
                    // previous call.
                    mProperties.add(p);
                }
            } catch (Exception e) {
                // A failing row is logged and skipped, and the loop goes on with the next index.
                Log.d("cs_c", "Error fetchData Property: " + e.getMessage());
            }
        }
        // Both typed arrays are recycled only after the loop, since every row reads from them.
        imagesOn.recycle();
        imagesOff.recycle();
    }

    private void showSettingsList() {
        // Builds a new adapter over the current mProperties each time, instead of updating the old
        // one.
        mConfigMaterialAdapter = new ConfigMaterialAdapter(this, mProperties);
        configList.setAdapter(mConfigMaterialAdapter);
    }

    private WearableListView.ClickListener mListSettingsClickListener = new WearableListView.ClickListener() {
        @Override
        public void onClick(WearableListView.ViewHolder viewHolder) {
            int selectedPosition = viewHolder.getPosition();

            // Guards against positions outside the current list before any row is read.
            if (mProperties.size() != 0 && selectedPosition < mProperties.size() && selectedPosition >= 0) {
                Log.d("cs_c", " selected Key : " + mProperties.get(selectedPosition).getPropertyKey());
                String key = mProperties.get(selectedPosition).getPropertyKey();
                // Settings with several values open ChoicerActivity, passing the key as
                // KEY_CONFIG_TYPE.
                if ("KEY_STYLE".equals(key)) {
                    Intent intent = new Intent(ConfigActivity.this, ChoicerActivity.class);
                    intent.putExtra("KEY_CONFIG_TYPE", "KEY_STYLE");
                    startActivity(intent);
                } else if ("KEY_BG_STYLE".equals(key)) {
                    Intent intent = new Intent(ConfigActivity.this, ChoicerActivity.class);
                    intent.putExtra("KEY_CONFIG_TYPE", "KEY_BG_STYLE");
                    startActivity(intent);
                } else if ("KEY_SHOW_DATE".equals(key)) {
                    // Sends the inverse of the row's current state. mShowDate still holds the old
                    // state here. If the date was shown, the date format row is removed; otherwise
                    // it is reinserted right after the show-date row. The list length changes, and
                    // a later broadcast rebuilds mProperties, so the list is shown anew from it.
                    updateConfigDataItem(key, !mProperties.get(selectedPosition).isShow(), selectedPosition);

                    if (mShowDate) {
                        mProperties.remove(mDateFormatProperty);
                    } else {
                        for (int i = 0; i < mProperties.size(); i++) {
                            if ("KEY_SHOW_DATE".equals(mProperties.get(i).getPropertyKey())) {
                                // The scan goes on after the insert, but the next index is the
                                // inserted row, so each show-date row gets only one date format
                                // row after it.
                                mProperties.add(i + 1, mDateFormatProperty);
                            }
                        }
                    }
                    mShowDate = !mShowDate;
                    showSettingsList();
                } else if ("KEY_IS_JOKER".equals(key) | "KEY_ANIMATED".equals(key)) {
                    // Sends the inverse of the row state without changing the local list; the
                    // redraw waits for the settings broadcast.
                    updateConfigDataItem(key, !mProperties.get(selectedPosition).isShow(), selectedPosition);
                } else if ("KEY_DATE_FORMAT".equals(key)) {
                    Intent intent = new Intent(ConfigActivity.this, ChoicerActivity.class);
                    intent.putExtra("KEY_CONFIG_TYPE", "KEY_DATE_FORMAT");
                    startActivity(intent);
                } else if ("12/24".equals(key)) {
                    Intent intent = new Intent(ConfigActivity.this, ChoicerActivity.class);
                    intent.putExtra("KEY_CONFIG_TYPE", "12/24");
                    startActivity(intent);
                } else if ("KEY_MORE_WATCHFACES".equals(key)) {
                    // startMoreWF belongs to the base activity; the toast points the user to the
                    // phone.
                    startMoreWF();
                    Toast.makeText(getBaseContext(), getString(R.string.please_check_phone), Toast.LENGTH_SHORT).show();
                }

                // Set for every tap, including those that open ChoicerActivity, so the next
                // broadcast refreshes the list.
                mNotifyUpdatePos = selectedPosition;
            }
        }

        @Override
        public void onTopEmptyRegionClick() {

        }
    };
    private WearableListView.OnScrollListener mListSettingsOnScrollListener = new WearableListView.OnScrollListener() {
        @Override
        public void onScroll(int i) {

        }


        @Override
        public void onAbsoluteScrollChange(int i) {
            // Set the title view to shift up.
            float newTranslation = Math.min(-i, 0);
            mHeader.setTranslationY(newTranslation);
        }

        @Override
        public void onScrollStateChanged(int i) {

        }

        @Override
        public void onCentralPositionChanged(int i) {

        }
    };

    private void updateConfigDataItem(String key, boolean value, int pos) {
        // Unlike ChoicerActivity, this does not finish. The list stays open and the settings
        // broadcast refreshes it.
        mNotifyUpdatePos = pos;
        // Sends the boolean overload, with the same path as ChoicerActivity uses.
        Intent intent = WatchFaceConfigListenerService.IntentBuilder.getSetSettingsIntent(getPackageName(), getPathWithFuture(), key, value);
        startService(intent);

        Log.d(TAG, "updateConfigDataItem: mNotifyUpdatePos: " + mNotifyUpdatePos);
    }

    private void updateSettingsList() {
        // Until a row has been tapped, later broadcasts rebuild mProperties but leave the shown
        // list untouched.
        if (mNotifyUpdatePos != DEF) {
            // The rebuilt mProperties can hold other rows than the adapter's list, as after a new
            // style, so it is shown whole.
            showSettingsList();
        }
    }

    @Override
    public String getPathWithFuture() {
        // The data path comes from a string resource and is shared by both activities when sending
        // settings.
        return getString(R.string.PATH_WITH_FUTURE);
    }

    @Override
    public String getCanonicalName() {
        // Gives the base activity the canonical name of ComicsWatchFace.
        return ComicsWatchFace.class.getCanonicalName();
    }
}
