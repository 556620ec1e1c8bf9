package android.support.wearable.watchface;

import android.service.wallpaper.WallpaperService;
import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Stand-in for the Wear support library's WatchFaceService (not served here; the Wear OS system
 * that hosts a watch face is not here either). The system, or a test playing it, reports ambient
 * mode, visibility, taps and, in ambient mode, each minute's tick to the engine. The engine tracks visibility itself: an unattached
 * WallpaperService engine never reports visible.
 */
public abstract class WatchFaceService extends WallpaperService {
    public static final int TAP_TYPE_TOUCH = 0;
    public static final int TAP_TYPE_TOUCH_CANCEL = 1;
    public static final int TAP_TYPE_TAP = 2;

    @Retention(RetentionPolicy.SOURCE)
    @IntDef({TAP_TYPE_TOUCH, TAP_TYPE_TOUCH_CANCEL, TAP_TYPE_TAP})
    public @interface TapType {
    }

    public abstract class Engine extends WallpaperService.Engine {
        private boolean mInAmbientMode;
        private boolean mVisible;

        public void onTapCommand(@TapType int tapType, int x, int y, long eventTime) {
        }

        public void onTimeTick() {
        }

        public void onAmbientModeChanged(boolean inAmbientMode) {
            mInAmbientMode = inAmbientMode;
        }

        @Override
        public boolean isInAmbientMode() {
            return mInAmbientMode;
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            mVisible = visible;
        }

        @Override
        public boolean isVisible() {
            return mVisible;
        }
    }
}
