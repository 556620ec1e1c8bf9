/*
 * Smoke test that boots the main activity, the companion config screen, the wearable config and
 * choicer screens, both listener services and the watch face under Robolectric. It checks one text
 * or count on each, so a broken layout, resource or manifest entry fails here first.
 */
package com.dalvevan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.widget.Spinner;
import android.widget.TextView;

import com.dalvevan.comics.CompanionConfigActivity;
import com.dalvevan.comics.R;
import com.dalvevan.comics.WatchConstants;
import com.dalvevan.comics.ui.ComicsWatchFace;
import com.dalvevan.comics.ui.config.ChoicerActivity;
import com.dalvevan.comics.ui.config.ConfigActivity;
import com.dalvevan.template.DataLayerListenerService;
import com.dalvevan.template.WatchFaceConfigListenerService;
import com.dalvevan.template.ui.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Each screen of the manifest opens and each service is created, through the app's manifest and
 * resources.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void everyScreenOpensAndEveryServiceStarts() {
        AppCompatActivity main = Robolectric.setupActivity(MainActivity.class);
        assertNotNull(main.getWindow());

        // Built with the CONFIG action, the intent that opens this face's settings on the phone.
        CompanionConfigActivity companion = Robolectric.buildActivity(CompanionConfigActivity.class,
                new Intent("com.dalvevan.comics.CONFIG")).setup().get();
        Toolbar toolbar = companion.findViewById(R.id.toolbar_activity_material_watch_face_config);
        assertEquals("Comics", toolbar.getTitle().toString());
        Spinner style = companion.findViewById(R.id.style_Spinner_ConfigCompanion);
        // BG_STYLE_ANALOG_H is used as a spinner position, so the style constants must follow the
        // order of the spinner's entries.
        assertEquals("Analog hard", style.getAdapter().getItem(WatchConstants.BG_STYLE_ANALOG_H));
        Spinner time = companion.findViewById(R.id.timeFormat_Spinner_ConfigCompanion);
        // The time-format spinner offers four choices.
        assertEquals(4, time.getAdapter().getCount());

        ConfigActivity config = Robolectric.setupActivity(ConfigActivity.class);
        TextView header = config.findViewById(R.id.headerMaterial_TextView_ActivityConfigWearable);
        assertEquals("Comics", header.getText().toString());

        // KEY_CONFIG_TYPE picks which setting the choicer edits, and the header names that
        // setting.
        ChoicerActivity choicer = Robolectric.buildActivity(ChoicerActivity.class,
                new Intent().putExtra(WatchConstants.KEY_CONFIG_TYPE, WatchConstants.KEY_STYLE)).setup().get();
        header = choicer.findViewById(R.id.headerMaterial_TextView_ActivityConfigWearable);
        assertEquals("Style", header.getText().toString());

        assertNotNull(Robolectric.setupService(DataLayerListenerService.class));
        assertNotNull(Robolectric.setupService(WatchFaceConfigListenerService.class));
        ComicsWatchFace face = Robolectric.setupService(ComicsWatchFace.class);
        // Only checks that the service hands out an engine.
        assertNotNull(face.onCreateEngine());
        // The companion screen is the one activity that answers the CONFIG action.
        assertEquals(1, main.getPackageManager().queryIntentActivities(
                new Intent("com.dalvevan.comics.CONFIG").addCategory(Intent.CATEGORY_DEFAULT), 0).size());
    }
}
