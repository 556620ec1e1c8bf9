/*
 * Shows a single-choice list for one watch face setting and stores the tapped row's index as that
 * setting's value. onCreate reads which setting to show from the KEY_CONFIG_TYPE extra.
 * initContent picks the header text and title array for it, and setAdapter turns each title into a
 * row with an icon. A tap sends the row index through WatchFaceConfigListenerService and closes
 * the screen. Because the class extends ConfigActivity, the parent's onCreate runs first, and its
 * onResume and onPause are inherited unchanged.
 */
package com.dalvevan.comics.ui.config;

import android.content.Intent;
import android.os.Bundle;
import android.support.wearable.view.WearableListView;
import android.util.Log;
import android.widget.TextView;

import com.dalvevan.comics.R;
import com.dalvevan.comics.WatchConstants;
import com.dalvevan.template.WatchFaceConfigListenerService;
import com.dalvevan.template.adapter.ConfigMaterialAdapter;
import com.dalvevan.template.constants.TimeConstants;
import com.dalvevan.template.model.Property;

import java.util.ArrayList;
import java.util.List;

public class ChoicerActivity extends ConfigActivity {
    private static final String TAG = "ChoicerActivity";
    private TextView mHeader;
    private WearableListView configList;
    private List<Property> mProperties;
    /**
     * Setting key from the launching intent, also sent as the key on a tap, so it has to be one of
     * the four keys that initContent handles.
     */
    private String mConfigType;
    /**
     * Filled by initContent; its length sets the row count, and its indices are the values a tap
     * stores.
     */
    private String[] titles;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_material_config);
        mConfigType = getIntent().getStringExtra("KEY_CONFIG_TYPE");
        Log.d(TAG, "mConfigType: " + mConfigType);
        // initUI must come first, since initContent inside setAdapter writes into mHeader.
        initUI();
        setAdapter();

    }

    private void initUI() {
        mHeader = (TextView) findViewById(R.id.headerMaterial_TextView_ActivityConfigWearable);
        configList = (WearableListView) findViewById(R.id.materialConfig_WearableListView_MaterialConfig);
        configList.setHasFixedSize(true);
        configList.setClickListener(mListSettingsClickListener);
        configList.addOnScrollListener(mListSettingsOnScrollListener);
    }

    private void setAdapter() {
        // Runs before the loop because the loop reads titles.
        initContent();
        mProperties = new ArrayList<>();
        for (int i = 0; i < titles.length; i++) {
            try {
                Property p = new Property();
                p.setTitle(titles[i]);

                // The icon is chosen by comparing the row index with the style constants, so row i
                // shows the icon for style value i; an index matching no case gets no on-icon
                // here.
                if ("KEY_STYLE".equals(mConfigType)) {
                    switch (i) {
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
                } else if ("KEY_BG_STYLE".equals(mConfigType)) {
                    // Only the index equal to BG_STYLE_DIGITAL_DARK gets the black icon; every
                    // other row shares the analog icon.
                    if (i == WatchConstants.BG_STYLE_DIGITAL_DARK) {
                        p.setLogoOnId(R.drawable.ic_bg_black);
                    } else {
                        p.setLogoOnId(R.drawable.ic_time_mode_analog);
                    }
                } else if ("KEY_DATE_FORMAT".equals(mConfigType)) {
                    p.setLogoOnId(R.drawable.ic_date_format);
                } else if ("12/24".equals(mConfigType)) {
                    // Indices equal to HOURS_FORMAT_012 or HOURS_FORMAT_12 get the 12-hour icon,
                    // and all others the 24-hour one.
                    if (i == TimeConstants.HOURS_FORMAT_012 || i == TimeConstants.HOURS_FORMAT_12) {
                        p.setLogoOnId(R.drawable.ic_show_hours_12);
                    } else {
                        p.setLogoOnId(R.drawable.ic_show_hours_24);
                    }
                }

                // Every row is shown as on, unlike the parent list, where the on state mirrors the
                // stored setting.
                p.setShow(true);

                mProperties.add(p);
            } catch (Exception e) {
                // An exception skips only this row; it is logged and the loop goes on.
                Log.d("cs_c", "Error fetchData Property: " + e.getMessage());
            }
        }

        configList.setAdapter(new ConfigMaterialAdapter(this, mProperties));
    }

    private void initContent() {
        if ("KEY_STYLE".equals(mConfigType)) {
            mHeader.setText(getString(R.string.config_style_format));
            titles = getResources().getStringArray(R.array.config_style_list_titles);
        } else if ("KEY_BG_STYLE".equals(mConfigType)) {
            mHeader.setText(getString(R.string.config_bg_format));
            titles = getResources().getStringArray(R.array.config_bg_list_titles);
        } else if ("KEY_DATE_FORMAT".equals(mConfigType)) {
            mHeader.setText(getString(R.string.config_date_format));
            titles = getResources().getStringArray(R.array.config_date_format_titles);
        } else if ("12/24".equals(mConfigType)) {
            mHeader.setText(getString(R.string.config_time_format));
            titles = getResources().getStringArray(R.array.config_time_format_titles);
        }
    }
    private WearableListView.ClickListener mListSettingsClickListener = new WearableListView.ClickListener() {
        @Override
        public void onClick(WearableListView.ViewHolder viewHolder) {
            int selectedPosition = viewHolder.getPosition();

            // The position is checked against the list bounds before use; the value stored is the
            // position itself, so tapping the third row stores 2.
            if (mProperties.size() != 0 && selectedPosition < mProperties.size() && selectedPosition >= 0) {
                Log.d("cs_c", " selected Key : " + mProperties.get(selectedPosition).getPropertyKey());
                updateConfigDataItem(mConfigType, selectedPosition);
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
            // Math.min keeps the offset at zero or below: an absolute scroll of 30 gives -30 and
            // lifts the header by 30, while a negative scroll gives 0, so the header never moves
            // down.
            mHeader.setTranslationY(newTranslation);
        }

        @Override
        public void onScrollStateChanged(int i) {

        }

        @Override
        public void onCentralPositionChanged(int i) {

        }
    };
    private void updateConfigDataItem(String key, int value) {
        Log.d(TAG, "updateConfigDataItem: key: " + key + " value: " + value);
        // Uses the int overload with the path from getPathWithFuture. finish runs right after the
        // service starts, returning to the screen below.
        Intent intent = WatchFaceConfigListenerService.IntentBuilder.getSetSettingsIntent(getPackageName(), getPathWithFuture(), key, value);
        startService(intent);
        finish();
    }
}
