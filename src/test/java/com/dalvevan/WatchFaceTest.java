/*
 * Drives ComicsWatchFace's engine the way a watch would, then reads pixels back from an offscreen
 * bitmap to check what was drawn. startFace builds the service and engine, runs the started
 * services through Host so the engine's config fetch is answered, and attaches a proxy
 * SurfaceHolder. Each lockCanvas on that proxy records the uptime and hands out a Canvas over
 * mFrame, so tests check both pixel colours and redraw timing. Config changes reach the engine as
 * local broadcasts, and the main looper is idled after each step so posted draws run before the
 * asserts.
 */
package com.dalvevan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;
import android.support.wearable.watchface.WatchFaceService;
import android.view.SurfaceHolder;

import com.dalvevan.comics.WatchConstants;
import com.dalvevan.comics.ui.ComicsWatchFace;
import com.dalvevan.template.WatchFaceConfigListenerService;
import com.dalvevan.template.constants.TimeConstants;
import com.dalvevan.template.ui.faces.BaseWatchFace;
import com.google.android.gms.wearable.DataMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

/**
 * The watch face: what it draws, how it follows its config and answers taps. The test plays the
 * watch: it creates the service and its engine, gives it a surface, changes ambient mode and taps.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WatchFaceTest {
    private static final int SIZE = 320;

    /**
     * Not final because theDigitalTimeScalesWithTheScreen swaps in a bitmap twice the size before
     * starting a second face; the surface proxy reads mFrame on each call, so it picks up the new
     * size.
     */
    private Bitmap mFrame = Bitmap.createBitmap(SIZE, SIZE, Bitmap.Config.ARGB_8888);
    /**
     * One entry per lockCanvas, in uptime milliseconds from the looper's clock, so timer intervals
     * can be measured as differences between entries.
     */
    private final List<Long> mDrawTimes = new ArrayList<>();
    private BaseWatchFace.EngineBaseWatchFace mEngine;

    @Before
    public void setUp() {
        // Host is reached only through static calls, so it is reset before each test so that
        // stored config, messages and started services from one test do not carry into the next.
        Host.reset();
    }

    /**
     * Creates the face and its engine, answers the engine's config fetch and gives it a surface,
     * which draws the first frame.
     */
    private void startFace() throws Exception {
        ComicsWatchFace face = Robolectric.setupService(ComicsWatchFace.class);
        mEngine = face.onCreateEngine();
        SurfaceHolder holder = surface();
        mEngine.onCreate(holder);
        // Must come between onCreate and onSurfaceChanged so the fetched config is already applied
        // when the first frame is drawn.
        Host.runStartedServices();
        mEngine.onSurfaceChanged(holder, 0, mFrame.getWidth(), mFrame.getHeight());
        // Runs the draw posted by the surface change; without it mFrame would still be empty.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A surface whose canvas draws into mFrame.
     */
    private SurfaceHolder surface() {
        return (SurfaceHolder) Proxy.newProxyInstance(SurfaceHolder.class.getClassLoader(),
                new Class<?>[]{SurfaceHolder.class}, (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "lockCanvas":
                            // Recorded before drawing so redrawIntervals can measure the gap
                            // between consecutive frames.
                            mDrawTimes.add(SystemClock.uptimeMillis());
                            // Cleared on each lock so pixels from the previous frame cannot
                            // satisfy a later assert.
                            mFrame.eraseColor(Color.TRANSPARENT);
                            return new Canvas(mFrame);
                        case "getSurfaceFrame":
                            return new Rect(0, 0, mFrame.getWidth(), mFrame.getHeight());
                        default:
                            // Every other SurfaceHolder call, such as unlockCanvasAndPost, does
                            // nothing here, since the frame is read straight from mFrame.
                            return null;
                    }
                });
    }

    /**
     * Builds the same intent shape as the listener service's settings broadcast, with the DataMap
     * serialized as bytes under KEY_RESULT.
     */
    private static Intent settings(DataMap config) {
        return new Intent(WatchFaceConfigListenerService.ACTION_UPDATE_SETTINGS)
                .putExtra(WatchFaceConfigListenerService.KEY_RESULT, config.toByteArray());
    }

    /**
     * Sends config as WatchFaceConfigListenerService does.
     */
    private static void broadcast(DataMap config) {
        LocalBroadcastManager.getInstance(Host.app()).sendBroadcast(settings(config));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static DataMap config(boolean joker, int style, int background) {
        DataMap config = new DataMap();
        config.putBoolean(WatchConstants.KEY_IS_JOKER, joker);
        config.putInt(WatchConstants.KEY_STYLE, style);
        config.putInt(WatchConstants.KEY_BG_STYLE, background);
        return config;
    }

    /**
     * Samples a pixel near the top-left corner, which the tests treat as background colour.
     */
    private int corner() {
        return mFrame.getPixel(4, 4);
    }

    /**
     * Counts pixels that are exactly opaque white in the half-open box [left, right) by [top,
     * bottom).
     */
    private int whitePixels(int left, int top, int right, int bottom) {
        int count = 0;
        for (int x = left; x < right; x++) {
            for (int y = top; y < bottom; y++) {
                if (mFrame.getPixel(x, y) == Color.WHITE) count++;
            }
        }
        return count;
    }

    @Test
    public void drawsEveryStyleOfBothCharacters() throws Exception {
        startFace();
        // background of each character (harley, joker) by style and background
        int[][][] backgrounds = {
                {{0x3A1450, 0x3A1450}, {0x1E0A28, 0x6E5A78}, {0x5A1E1E, 0x5A1E1E}},
                {{0x14502A, 0x14502A}, {0x0A1E0A, 0x5A6E5A}, {0x1E3C5A, 0x1E3C5A}}};
        for (int joker = 0; joker <= 1; joker++) {
            for (int style = 0; style <= 2; style++) {
                for (int background = 0; background <= 1; background++) {
                    // Frame count before the broadcast, so the assert below proves that each
                    // config change triggered at least one redraw.
                    int frames = mDrawTimes.size();
                    broadcast(config(joker == 1, style, background));
                    assertTrue(mDrawTimes.size() > frames);
                    // The table holds RGB only; OR-ing 0xFF000000 adds full alpha, e.g. 0x3A1450
                    // becomes 0xFF3A1450, to match getPixel.
                    assertEquals(0xFF000000 | backgrounds[joker][style][background], corner());
                }
            }
        }
    }

    @Test
    public void ambientModeDrawsTheBatteryAndRedrawsOnTheMinuteTick() throws Exception {
        // Sent sticky before the face starts so the engine can read a level of 57 out of 100 as
        // soon as it registers for battery changes.
        Host.app().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 57).putExtra(BatteryManager.EXTRA_SCALE, 100));
        startFace();
        mEngine.onVisibilityChanged(true);
        mEngine.onAmbientModeChanged(true);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Color.BLACK, corner());
        assertTrue(whitePixels(180, 0, 250, 45) > 0);

        int frames = mDrawTimes.size();
        // Three minutes of looper time with no redraw shows that ambient mode has no timer of its
        // own; only onTimeTick redraws, once per call.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(3));
        assertEquals(frames, mDrawTimes.size());
        mEngine.onTimeTick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(frames + 1, mDrawTimes.size());
    }

    /**
     * Only frames drawn during the idle window count: the loop starts at first + 1, so the frame
     * drawn before the window is never used as a start point.
     */
    private List<Long> redrawIntervals(Duration duration) {
        int first = mDrawTimes.size();
        shadowOf(Looper.getMainLooper()).idleFor(duration);
        List<Long> intervals = new ArrayList<>();
        for (int i = first + 1; i < mDrawTimes.size(); i++) {
            intervals.add(mDrawTimes.get(i) - mDrawTimes.get(i - 1));
        }
        return intervals;
    }

    @Test
    public void theTimerRunsFastWhileFramesPlayAndSlowOtherwise() throws Exception {
        startFace();
        mEngine.onVisibilityChanged(true);
        DataMap animate = new DataMap();
        animate.putBoolean(WatchConstants.KEY_ANIMATED, true);
        broadcast(animate);
        List<Long> harley = redrawIntervals(Duration.ofSeconds(3));
        assertEquals(50L, (long) harley.get(0));
        // The 1000 ms gap is the hold on the last frame; the final 50 ms interval shows the loop
        // restarted.
        assertTrue(harley.contains(1000L)); // on the last frame
        assertEquals(50L, (long) harley.get(harley.size() - 1)); // and the frames play again

        broadcast(config(true, 1, 0));
        List<Long> joker = redrawIntervals(Duration.ofSeconds(3));
        assertEquals(125L, (long) joker.get(0));
        assertTrue(joker.contains(1000L));

        animate.putBoolean(WatchConstants.KEY_ANIMATED, false);
        broadcast(animate);
        // With animation off every gap is one minute, and over three minutes there are at most a
        // few of them.
        for (long interval : redrawIntervals(Duration.ofMinutes(3))) {
            assertEquals(60000L, interval);
        }
    }

    @Test
    public void theConfigFetchedAtStartIsApplied() throws Exception {
        // Stored before startFace so that the fetch in startFace returns it, not a broadcast.
        Host.store(config(true, WatchConstants.BG_STYLE_ANALOG_H, 0));
        startFace();
        assertEquals(0xFF1E3C5A, corner());

        // another app's broadcast with the same action changes nothing
        Host.broadcastFromAnotherApp(settings(config(false, WatchConstants.BG_STYLE_ANALOG_S, 0)));
        // Forces a fresh frame so the corner reflects whatever config the engine holds after the
        // foreign broadcast.
        mEngine.invalidate();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0xFF1E3C5A, corner());
    }

    @Test
    public void theDateOverlayFollowsShowDate() throws Exception {
        startFace();
        broadcast(config(true, WatchConstants.BG_STYLE_DIGITAL, 0));
        assertEquals(0xFFF5F0DC, mFrame.getPixel(80, 150)); // the date slash
        DataMap showDate = new DataMap();
        showDate.putBoolean(WatchConstants.KEY_SHOW_DATE, false);
        broadcast(showDate);
        assertEquals(0xFF2E7D32, mFrame.getPixel(80, 70)); // the no-date picture
        assertFalse(mFrame.getPixel(80, 150) == 0xFFF5F0DC);
        showDate.putBoolean(WatchConstants.KEY_SHOW_DATE, true);
        broadcast(showDate);
        assertEquals(0xFFF5F0DC, mFrame.getPixel(80, 150));
    }

    private int leftmostWhite() {
        for (int x = 0; x < mFrame.getWidth(); x++) {
            if (whitePixels(x, 0, x + 1, mFrame.getHeight()) > 0) return x;
        }
        return -1;
    }

    @Test
    public void theDigitalTimeScalesWithTheScreen() throws Exception {
        startFace();
        // Under the default 320 px frame the first white column is the left edge of the hours.
        int hoursLeft = leftmostWhite(); // the hours, right-aligned to the divider
        mFrame = Bitmap.createBitmap(2 * SIZE, 2 * SIZE, Bitmap.Config.ARGB_8888);
        startFace();
        // Doubling the screen should double that edge, within 3 px for text rounding.
        assertEquals(2 * hoursLeft, leftmostWhite(), 3);
    }

    /**
     * The white time text of a digital frame drawn at a local time of 15:xx.
     */
    private Bitmap timeAtThreePm(int hoursFormat) throws Exception {
        DataMap config = new DataMap();
        config.putInt(WatchConstants.KEY_HOURS_FORMAT, hoursFormat);
        broadcast(config);
        // Copied because the next lockCanvas erases mFrame; the crop keeps x 0 to 140 and y 180 to
        // 320, where the time text sits.
        Bitmap frame = mFrame.copy(Bitmap.Config.ARGB_8888, false);
        return Bitmap.createBitmap(frame, 0, 180, 140, SIZE - 180);
    }

    @Test
    public void theTimeFormatChangesTheHoursDrawn() throws Exception {
        TimeZone saved = TimeZone.getDefault();
        int utcHour = ZonedDateTime.now(ZoneOffset.UTC).getHour();
        // Picks an offset from -12 to +11 that puts local time at 15:xx. With utcHour 20, (15 - 20
        // + 36) % 24 - 12 = -5 gives "GMT-05:00", and 20 - 5 = 15. The +36 keeps the operand of %
        // non-negative.
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", (15 - utcHour + 36) % 24 - 12)));
        try {
            startFace();
            Bitmap twelveHours = timeAtThreePm(TimeConstants.HOURS_FORMAT_012); // "03"
            Bitmap twentyFourHours = timeAtThreePm(TimeConstants.HOURS_FORMAT_24); // "15"
            assertFalse(twelveHours.sameAs(twentyFourHours));
            // Drawing the 12-hour form again gives the same pixels, so the difference above comes
            // from the format, not from frame-to-frame noise.
            assertTrue(twelveHours.sameAs(timeAtThreePm(TimeConstants.HOURS_FORMAT_012)));
        } finally {
            TimeZone.setDefault(saved);
        }
    }

    @Test
    public void aTapInsideTheCircleOfADigitalFaceTogglesAnimation() throws Exception {
        startFace();
        mEngine.onTapCommand(WatchFaceService.TAP_TYPE_TAP, 160, 230, 0);
        // peek leaves the intent queued so Host.runStartedServices below can still deliver it.
        Intent toggle = shadowOf(Host.app()).peekNextStartedService();
        assertEquals(WatchConstants.KEY_ANIMATED, toggle.getStringExtra(WatchFaceConfigListenerService.PARAM_CONFIG_KEY));
        // Animation starts on, so the first tap asks for false; the second tap, after the stored
        // value comes back, asks for true.
        assertFalse(toggle.getBooleanExtra(WatchConstants.KEY_ANIMATED, true));
        Host.runStartedServices(); // stored and broadcast back to the face

        mEngine.onTapCommand(WatchFaceService.TAP_TYPE_TAP, 200, 290, 0);
        assertTrue(shadowOf(Host.app()).getNextStartedService().getBooleanExtra(WatchConstants.KEY_ANIMATED, false));

        // Neither a tap outside the circle nor a TOUCH event starts a service, and after switching
        // to an analog style the same tap inside the circle does nothing either.
        mEngine.onTapCommand(WatchFaceService.TAP_TYPE_TAP, 20, 20, 0);
        mEngine.onTapCommand(WatchFaceService.TAP_TYPE_TOUCH, 160, 230, 0);
        assertNull(shadowOf(Host.app()).getNextStartedService());
        broadcast(config(false, WatchConstants.BG_STYLE_ANALOG_H, 0));
        mEngine.onTapCommand(WatchFaceService.TAP_TYPE_TAP, 160, 230, 0);
        assertNull(shadowOf(Host.app()).getNextStartedService());
    }
}
