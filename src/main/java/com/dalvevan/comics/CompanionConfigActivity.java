/*
 * Phone-side settings screen for the comics watch face: it inflates the layout, binds four
 * spinners and two check boxes, and fills the spinners from string arrays. setUI shows a received
 * DataMap of settings in those controls. Each user change goes to updateConfigDataItem under a
 * WatchConstants key, and style or show-date changes also update the shared flags
 * mConfig_isDigital, mConfig_isHard and mShowDate. updateUI then enables or disables each row from
 * those flags, so any path that changes a flag must call updateUI afterwards.
 */
package com.dalvevan.comics;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Spinner;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.dalvevan.template.constants.TimeConstants;
import com.dalvevan.template.ui.activity.BaseCompanionActivity;
import com.google.android.gms.wearable.DataMap;

public class CompanionConfigActivity extends BaseCompanionActivity {

    private static final String TAG = "CompanionConfigActivity";

    @Bind(R.id.toolbar_activity_material_watch_face_config)
    Toolbar mToolbar;

    @Bind(R.id.ivWatchCoreBanner)
    ImageView mBannerImageView;

    @Bind(R.id.style_Spinner_ConfigCompanion)
    Spinner spStyle;

    @Bind(R.id.background_RelativeLayout_ConfigCompanion)
    View rBackgroundContainer;

    @Bind(R.id.background_Spinner_ConfigCompanion)
    Spinner spBackground;

    @Bind(R.id.showDate_RelativeLayout_ConfigCompanion)
    View rShowDateContainer;

    @Bind(R.id.showDate_CheckBox_ConfigCompanion)
    CheckBox cbShowDate;

    @Bind(R.id.dateFormat_RelativeLayout_ConfigCompanion)
    View rDateFormatContainer;

    @Bind(R.id.dateFormat_Spinner_ConfigCompanion)
    Spinner spDateFormat;

    @Bind(R.id.timeFormat_RelativeLayout_ConfigCompanion)
    View rTimeFormatContainer;

    @Bind(R.id.timeFormat_Spinner_ConfigCompanion)
    Spinner spTimeFormat;

    @Bind(R.id.animate_RelativeLayout_ConfigCompanion)
    View rAnimateContainer;

    @Bind(R.id.animate_CheckBox_ConfigCompanion)
    CheckBox cbAnimate;

    /**
     * Refreshed on every onResume from the launching intent's peer id extra.
     */
    private String mPeerId;

    /**
     * Flags derived from the style and background values. mConfig_isHard is only meaningful while
     * mConfig_isDigital is false, because setUI and the style listener assign it only on the
     * non-digital branch.
     */
    private boolean mConfig_isDark;
    private boolean mConfig_isDigital;
    private boolean mConfig_isHard;
    private boolean mShowDate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initUI binds views from this layout, so the layout must be set first. Listeners are
        // attached only after the spinners have their adapters.
        setContentView(R.layout.activity_comics_wf_config);
        initUI();
        setListeners(mSpItemSelected, mCheckBoxListener);
    }

    @Override
    protected void onResume() {
        super.onResume();
        fetchData();
    }

    @Override
    public String getPathWithFuture() {
        return getString(R.string.PATH_WITH_FUTURE);
    }

    private void initUI() {
        ButterKnife.bind(this);
        initToolbar();
        // All four spinners share one item layout and text view id. Item positions follow the
        // order of each string array, and those positions are the values written to the config.
        spStyle.setAdapter(new ArrayAdapter(this,
                R.layout.spiner_item, R.id.watch_name_Spinner_spinnerItem,
                getResources().getStringArray(R.array.config_style_titles)));
        spBackground.setAdapter(new ArrayAdapter(this,
                R.layout.spiner_item, R.id.watch_name_Spinner_spinnerItem,
                getResources().getStringArray(R.array.config_bg_style_titles)));
        spDateFormat.setAdapter(new ArrayAdapter(this,
                R.layout.spiner_item, R.id.watch_name_Spinner_spinnerItem,
                getResources().getStringArray(R.array.config_date_format_titles)));
        spTimeFormat.setAdapter(new ArrayAdapter(this,
                R.layout.spiner_item, R.id.watch_name_Spinner_spinnerItem,
                getResources().getStringArray(R.array.config_time_format_titles)));
    }

    private void initToolbar() {
        setSupportActionBar(mToolbar);
        getSupportActionBar().setTitle(getString(R.string.app_name));
    }

    private void fetchData() {
        mPeerId = getIntent().getStringExtra(
                "android.support.wearable.watchface.extra.PEER_ID");
    }

    /**
     * A null map leaves every control as it was. Missing keys fall back to digital style, dark
     * background, date shown, day-first date, TimeConstants.HOURS_FORMAT_012 and animation on.
     */
    @Override
    public void setUI(DataMap config) {
        if (config != null) {
            int style = config.getInt(WatchConstants.KEY_STYLE,
                    WatchConstants.BG_STYLE_DIGITAL);
            mConfig_isDigital = style == WatchConstants.BG_STYLE_DIGITAL;
            // Example: style 2 gives isDigital false and isHard true, because BG_STYLE_ANALOG_H is
            // 2. Style 0 makes both false. Style 1 sets isDigital and leaves isHard at its earlier
            // value.
            if (!mConfig_isDigital)
                mConfig_isHard = style == WatchConstants.BG_STYLE_ANALOG_H;
            spStyle.setSelection(style);
            int bgStyle = config.getInt(WatchConstants.KEY_BG_STYLE,
                    WatchConstants.BG_STYLE_DIGITAL_DARK);
            mConfig_isDark = bgStyle == WatchConstants.BG_STYLE_DIGITAL_DARK;
            // Only the value 0 counts as dark. Any other stored value, such as 3, selects position
            // 1, the light entry.
            if (mConfig_isDark) {
                spBackground.setSelection(WatchConstants.BG_STYLE_DIGITAL_DARK);
            } else {
                spBackground.setSelection(WatchConstants.BG_STYLE_DIGITAL_LIGHT);
            }
            mShowDate = config.getBoolean(WatchConstants.KEY_SHOW_DATE, true);
            // setChecked fires mCheckBoxListener when the state actually changes, which writes the
            // value back through updateConfigDataItem.
            cbShowDate.setChecked(mShowDate);
            int dateFormat = config.getInt(WatchConstants.KEY_DATE_FORMAT,
                    WatchConstants.DATE_FORMAT_DAY_FIRST);
            spDateFormat.setSelection(dateFormat);
            int timeFormat = config.getInt(WatchConstants.KEY_HOURS_FORMAT,
                    TimeConstants.HOURS_FORMAT_012);
            spTimeFormat.setSelection(timeFormat);
            boolean animateEnabled = config.getBoolean(
                    WatchConstants.KEY_ANIMATED, true);
            cbAnimate.setChecked(animateEnabled);
            // Runs after all flags are set, so the enabled states match the loaded values.
            updateUI();
        }
    }

    /**
     * Example: with style 2 and the date shown, the show-date and date format rows are enabled,
     * while the background, time format and animation rows are disabled.
     */
    private void updateUI() {
        setBackgroundEnabled();
        setShowDateEnabled();
        setDateFormatEnabled();
        setTimeFormatEnabled();
        setCbAnimateEnabled();
    }

    private void setListeners(
            AdapterView.OnItemSelectedListener spListener,
            CompoundButton.OnCheckedChangeListener cbListener) {
        Log.d(TAG, "setListeners spListener: " + spListener + " cbListener: " + cbListener);
        // mBannerClickListener is not declared in this class.
        mBannerImageView.setOnClickListener(mBannerClickListener);
        spStyle.setOnItemSelectedListener(spListener);
        spBackground.setOnItemSelectedListener(spListener);
        cbShowDate.setOnCheckedChangeListener(cbListener);
        spDateFormat.setOnItemSelectedListener(spListener);
        spTimeFormat.setOnItemSelectedListener(spListener);
        cbAnimate.setOnCheckedChangeListener(cbListener);
    }

    /**
     * Each setter enables the control and its container row with the same condition, so the two
     * never disagree.
     */
    private void setBackgroundEnabled() {
        spBackground.setEnabled(mConfig_isDigital);
        rBackgroundContainer.setEnabled(mConfig_isDigital);
    }

    private void setShowDateEnabled() {
        cbShowDate.setEnabled(mConfig_isDigital || mConfig_isHard);
        rShowDateContainer.setEnabled(mConfig_isDigital || mConfig_isHard);
    }

    /**
     * Needs mShowDate and also a digital or BG_STYLE_ANALOG_H style, the same condition that
     * enables the show-date row.
     */
    private void setDateFormatEnabled() {
        spDateFormat.setEnabled(mShowDate
                && (mConfig_isDigital || mConfig_isHard));
        rDateFormatContainer.setEnabled(mShowDate
                && (mConfig_isDigital || mConfig_isHard));
    }

    private void setTimeFormatEnabled() {
        spTimeFormat.setEnabled(mConfig_isDigital);
        rTimeFormatContainer.setEnabled(mConfig_isDigital);
    }

    private void setCbAnimateEnabled() {
        cbAnimate.setEnabled(mConfig_isDigital);
        rAnimateContainer.setEnabled(mConfig_isDigital);
    }

    private CompoundButton.OnCheckedChangeListener mCheckBoxListener =
            new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton view,
                                             boolean isChecked) {
                    // Unlike spinner events, check box events are not gated on mIsEnable.
                    switch (view.getId()) {

                        case R.id.showDate_CheckBox_ConfigCompanion:
                            updateConfigDataItem(
                                    WatchConstants.KEY_SHOW_DATE, isChecked);
                            // mShowDate must change before updateUI so the date format row follows
                            // the new state.
                            mShowDate = isChecked;
                            updateUI();
                            break;
                        case R.id.animate_CheckBox_ConfigCompanion:
                            updateConfigDataItem(
                                    WatchConstants.KEY_ANIMATED, isChecked);
                            // No other row depends on animation, so the UI is not refreshed.
                            break;
                    }
                }
            };

    private AdapterView.OnItemSelectedListener mSpItemSelected =
            new AdapterView.OnItemSelectedListener() {

                @Override
                public void onItemSelected(
                        AdapterView<?> parent, View view, int pos, long id) {
                    // A null view or a false mIsEnable drops the event, so selections made in that
                    // state are not sent.
                    if (view != null && mIsEnable) {
                        switch (parent.getId()) {

                            case R.id.style_Spinner_ConfigCompanion:
                                // The position is stored as the style value, the same integer
                                // setUI later uses as the spinner position.
                                updateConfigDataItem(WatchConstants.KEY_STYLE, pos);
                                mConfig_isDigital = pos == WatchConstants.BG_STYLE_DIGITAL;
                                if (!mConfig_isDigital) {
                                    mConfig_isHard = (pos
                                            == WatchConstants.BG_STYLE_ANALOG_H);
                                }
                                updateUI();
                                break;
                            case R.id.background_Spinner_ConfigCompanion:
                                mConfig_isDark = pos == WatchConstants.BG_STYLE_DIGITAL_DARK;
                                // The raw position is stored, so the light entry at position 1
                                // saves BG_STYLE_DIGITAL_LIGHT.
                                updateConfigDataItem(WatchConstants.KEY_BG_STYLE, pos);
                                updateUI();
                                break;
                            case R.id.dateFormat_Spinner_ConfigCompanion:
                                updateConfigDataItem(
                                        WatchConstants.KEY_DATE_FORMAT, pos);
                                break;
                            case R.id.timeFormat_Spinner_ConfigCompanion:
                                updateConfigDataItem(
                                        WatchConstants.KEY_HOURS_FORMAT, pos);
                                break;
                        }
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                    // do nothing
                }
            };
}
