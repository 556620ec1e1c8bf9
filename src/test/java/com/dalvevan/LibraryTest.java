/*
 * Robolectric tests of two parts of the shared library. ImagesListDialog is checked for its title,
 * the images in its grid and what a tap reports. The preference helpers in Pref and
 * SharedPreferenceWatch are checked for their defaults and for reading back what was written.
 */
package com.dalvevan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;

import com.dalvevan.comics.R;
import com.dalvevan.template.SharedPreferenceWatch;
import com.dalvevan.template.dialogs.ImagesListDialog;
import com.dalvevan.template.utils.Pref;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The image list dialog and the stored preferences.
 */
@RunWith(RobolectricTestRunner.class)
public class LibraryTest {

    private static GridView grid(ImagesListDialog dialog) {
        return dialog.findViewById(R.id.colorStyle_GridView_ColorStyleDialog);
    }

    private static void tap(ImagesListDialog dialog, int position) {
        GridView grid = grid(dialog);
        // A tap is simulated by clicking a freshly built row view, with the position also passed
        // as the row id.
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
        // Idling the main looper runs anything the click posted before the asserts read the
        // result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void imagesDialogListsEveryImageAndReportsTheTappedRow() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        final List<Integer> done = new ArrayList<>();
        ImagesListDialog dialog = new ImagesListDialog(activity, activity.getResources().obtainTypedArray(R.array.config_logo_list_on))
                .setTitle("Logos").setDoneListener(done::add);
        dialog.show();
        assertEquals("Logos", shadowOf(dialog).getTitle().toString());

        ListAdapter adapter = grid(dialog).getAdapter();
        // Both logo arrays hold seven entries.
        assertEquals(7, adapter.getCount());
        for (int i = 0; i < adapter.getCount(); i++) {
            Drawable image = ((ImageView) adapter.getView(i, null, grid(dialog))).getDrawable();
            // Each cell's drawable must come from the same resource id as the array entry at that
            // position, so the grid keeps the array's order.
            assertEquals(activity.getResources().obtainTypedArray(R.array.config_logo_list_on).getResourceId(i, 0),
                    shadowOf(image).getCreatedFromResId());
        }
        tap(dialog, 4);
        // The done listener receives exactly the tapped position, once, and the dialog closes.
        assertEquals(List.of(4), done);
        assertFalse(dialog.isShowing());

        // No title and no done listener are set, yet a tap must still close the dialog without
        // failing.
        ImagesListDialog untitled = new ImagesListDialog(activity, activity.getResources().obtainTypedArray(R.array.config_logo_list_off));
        untitled.show();
        assertEquals(7, grid(untitled).getAdapter().getCount());
        tap(untitled, 0);
        assertFalse(untitled.isShowing());
    }

    @Test
    public void preferencesReadBackWhatWasStoredAndTheirDefaults() {
        Activity context = Robolectric.setupActivity(Activity.class);
        // Defaults before any write: an empty city, analytics on, and -1 for a timer that was
        // never stored.
        assertEquals("", Pref.getCity(context));
        assertTrue(Pref.isEnableAnalytics(context));
        assertEquals(-1, SharedPreferenceWatch.getTimerTime(context, "lap"));

        Pref.setCity(context, "London");
        Pref.setEnableAnalytics(context, false);
        SharedPreferenceWatch.setTimerTime(context, "lap", 42);
        // Each setter's value reads back through the matching getter in the same context.
        assertEquals("London", Pref.getCity(context));
        assertFalse(Pref.isEnableAnalytics(context));
        assertEquals(42, SharedPreferenceWatch.getTimerTime(context, "lap"));
    }
}
