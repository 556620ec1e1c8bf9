package android.support.wearable.watchface;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;

/**
 * Stand-in for the Wear support library's CanvasWatchFaceService (not served here): invalidate()
 * asks for one frame, which onDraw draws on the main looper's next turn on the canvas of the
 * surface the system last gave the engine; requests before that frame share it.
 */
public abstract class CanvasWatchFaceService extends WatchFaceService {

    public class Engine extends WatchFaceService.Engine {
        private final Handler mHandler = new Handler(Looper.getMainLooper());
        private final Runnable mDrawFrame = new Runnable() {
            @Override
            public void run() {
                draw();
            }
        };
        private SurfaceHolder mSurfaceHolder;

        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            super.onSurfaceChanged(holder, format, width, height);
            mSurfaceHolder = holder;
            invalidate();
        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder) {
            mSurfaceHolder = null;
            super.onSurfaceDestroyed(holder);
        }

        public void invalidate() {
            mHandler.removeCallbacks(mDrawFrame);
            mHandler.post(mDrawFrame);
        }

        private void draw() {
            SurfaceHolder holder = mSurfaceHolder;
            if (holder == null) {
                return;
            }
            Canvas canvas = holder.lockCanvas();
            if (canvas != null) {
                try {
                    onDraw(canvas, holder.getSurfaceFrame());
                } finally {
                    holder.unlockCanvasAndPost(canvas);
                }
            }
        }

        public void onDraw(Canvas canvas, Rect bounds) {
        }
    }
}
