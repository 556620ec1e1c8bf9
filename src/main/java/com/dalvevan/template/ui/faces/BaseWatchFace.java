/*
 * On each frame, onDraw stores the centre of the bounds and refreshes mTime, then calls setBg and
 * either drawAmbient or drawFace, all supplied by subclasses. Config takes one route: onCreate
 * starts WatchFaceConfigListenerService with a fetch intent, and the local ACTION_UPDATE_SETTINGS
 * broadcast that comes back is decoded and handed to updateUiForConfigDataMap. Changes in
 * visibility and ambient mode restart or stop a main-looper timer that invalidates the face.
 */
package com.dalvevan.template.ui.faces;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.os.BatteryManager;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.support.wearable.watchface.CanvasWatchFaceService;
import android.view.SurfaceHolder;

import com.dalvevan.template.WatchFaceConfigListenerService;
import com.google.android.gms.wearable.DataMap;

import java.util.Calendar;

/**
 * Base for watch faces whose settings live in a config DataMap. The engine asks
 * WatchFaceConfigListenerService for the config when created, applies every settings broadcast
 * with updateUiForConfigDataMap, and redraws every mConfig_UpdateTime ms while visible and not in
 * ambient mode, and each minute in ambient mode.
 */
public abstract class BaseWatchFace extends CanvasWatchFaceService {

    /**
     * Data path of this face's config item.
     */
    public abstract String getPathWithFuture();

    public abstract class EngineBaseWatchFace extends CanvasWatchFaceService.Engine {

        /**
         * Default redraw interval: once a second.
         */
        private static final int DEFAULT_UPDATE_TIME = 1000;

        protected Resources mResources;
        protected Calendar mTime;
        protected final Matrix mMatrix = new Matrix();
        protected Bitmap mBackgroundBitmap;
        protected float mScaleValue = 1f;
        protected float mCenterX;
        protected float mCenterY;
        /**
         * Redraw interval in ms while the timer runs.
         */
        protected int mConfig_UpdateTime = DEFAULT_UPDATE_TIME;

        /**
         * Bound to the main looper, so the runnable and the invalidate it calls run on the UI
         * thread.
         */
        private final Handler mUpdateTimeHandler = new Handler(Looper.getMainLooper());
        private final Runnable mUpdateTimeRunnable = new Runnable() {
            @Override
            public void run() {
                invalidate();
                // The runnable re-posts itself only while the face is visible and interactive;
                // once the face is hidden or ambient it invalidates one last time and stops. A
                // changed mConfig_UpdateTime takes effect from the next post.
                if (shouldTimerBeRunning()) {
                    mUpdateTimeHandler.postDelayed(this, mConfig_UpdateTime);
                }
            }
        };

        private final BroadcastReceiver mConfigReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                byte[] rawData = intent.getByteArrayExtra(WatchFaceConfigListenerService.KEY_RESULT);
                // Broadcasts without the KEY_RESULT bytes are ignored rather than decoded.
                if (rawData != null) {
                    updateUiForConfigDataMap(DataMap.fromByteArray(rawData));
                }
            }
        };

        @Override
        public void onCreate(SurfaceHolder holder) {
            super.onCreate(holder);
            mResources = getResources();
            mTime = Calendar.getInstance();
            // initVars runs before the receiver is registered and the fetch is started, so the
            // fields it sets exist when the config arrives.
            initVars();
            LocalBroadcastManager.getInstance(BaseWatchFace.this).registerReceiver(mConfigReceiver,
                    new IntentFilter(WatchFaceConfigListenerService.ACTION_UPDATE_SETTINGS));
            // The reply comes back later through mConfigReceiver; until then the face draws with
            // its initial values.
            startService(WatchFaceConfigListenerService.IntentBuilder.getFetchSettingsIntent(getPackageName(), getPathWithFuture()));
        }

        @Override
        public void onDestroy() {
            // Pending redraws are dropped and the receiver is unregistered before the engine is
            // torn down, so neither reaches a destroyed engine.
            mUpdateTimeHandler.removeCallbacks(mUpdateTimeRunnable);
            LocalBroadcastManager.getInstance(BaseWatchFace.this).unregisterReceiver(mConfigReceiver);
            super.onDestroy();
        }

        @Override
        public void onDraw(Canvas canvas, Rect bounds) {
            // Recomputed every frame from the bounds: a 320 by 290 surface gives the centre (160,
            // 145).
            mCenterX = bounds.width() / 2f;
            mCenterY = bounds.height() / 2f;
            mTime.setTimeInMillis(System.currentTimeMillis());
            setBg();
            drawWatch(canvas);
        }

        protected void drawWatch(Canvas canvas) {
            if (isInAmbientMode()) {
                drawAmbient(canvas);
            } else {
                drawFace(canvas);
            }
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            super.onVisibilityChanged(visible);
            updateTimer();
        }

        @Override
        public void onAmbientModeChanged(boolean inAmbientMode) {
            super.onAmbientModeChanged(inAmbientMode);
            // Redraws at once so the new mode shows without waiting for the next tick or timer
            // post.
            invalidate();
            updateTimer();
        }

        /**
         * Each minute in ambient mode, while the timer is stopped.
         */
        @Override
        public void onTimeTick() {
            super.onTimeTick();
            invalidate();
        }

        /**
         * Restarts the redraw timer, or stops it when the face is hidden or ambient.
         */
        protected void updateTimer() {
            // Removing first means repeated calls never leave two runnables posted, which would
            // double the redraw rate.
            mUpdateTimeHandler.removeCallbacks(mUpdateTimeRunnable);
            if (shouldTimerBeRunning()) {
                mUpdateTimeHandler.post(mUpdateTimeRunnable);
            }
        }

        private boolean shouldTimerBeRunning() {
            return isVisible() && !isInAmbientMode();
        }

        protected void updateConfigDataItem(String key, boolean value) {
            // Hands the key and value to WatchFaceConfigListenerService, to be stored under this
            // face's config path.
            startService(WatchFaceConfigListenerService.IntentBuilder.getSetSettingsIntent(getPackageName(), getPathWithFuture(), key, value));
        }

        /**
         * Battery level in percent, from the sticky battery-changed broadcast; -1 when unknown.
         */
        protected int getBatteryInfoWatch() {
            // A null receiver registers nothing; the call only returns the last sticky battery
            // intent.
            Intent battery = registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            if (battery == null) {
                return -1;
            }
            int level = battery.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            int scale = battery.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
            // Integer percent, rounded down: level 73 of scale 100 gives 73, level 45 of scale 50
            // gives 90, and level 1 of scale 3 gives 33. A missing level, or a zero or missing
            // scale, gives -1 instead of dividing by zero.
            return level < 0 || scale <= 0 ? -1 : level * 100 / scale;
        }

        protected abstract void initVars();

        /**
         * Loads the bitmaps the next frame needs; mCenterX and mCenterY are already set.
         */
        protected abstract void setBg();

        protected abstract void drawFace(Canvas canvas);

        protected abstract void drawAmbient(Canvas canvas);

        protected abstract void updateUiForConfigDataMap(DataMap config);

        protected abstract boolean updateUiForKey(String configKey, boolean isOn);

        protected abstract boolean updateUiForKey(String configKey, int configValueInt);
    }
}
