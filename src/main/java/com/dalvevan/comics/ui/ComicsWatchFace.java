/*
 * Draws a comic-themed Android Wear watch face in two character variants, each with digital or
 * analog layouts, on top of a base engine whose inherited fields supply the center, time, matrix,
 * scale and redraw timer. Configuration arrives as a DataMap and is turned into flags and one
 * background style, and each change drops the cached bitmaps that no longer apply. setBg then
 * decodes only what the current mode needs, and drawFace or drawAmbient paints background,
 * animation, date and time in that stacking order. In digital mode a twelve-frame animation
 * advances one frame per redraw, and the redraw interval switches between fast, default and slow
 * values as the animation plays, rests or stops. A tap inside a circle on a digital face toggles
 * the animation.
 */
package com.dalvevan.comics.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.support.wearable.watchface.WatchFaceService;
import android.util.Log;

import com.dalvevan.comics.R;
import com.dalvevan.comics.WatchConstants;
import com.dalvevan.template.constants.TimeConstants;
import com.dalvevan.template.ui.faces.BaseWatchFace;
import com.google.android.gms.wearable.DataMap;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/**
 * Service entry point: it only creates the Engine, which does all drawing and configuration work.
 */
public class ComicsWatchFace extends BaseWatchFace {
    private static final String TAG = "ComicsWatchFace";

    @Override
    public Engine onCreateEngine() {
        return new Engine();
    }

    @Override
    public String getPathWithFuture() {
        return getString(R.string.PATH_WITH_FUTURE);
    }

    /**
     * Holds all drawing state. Cached bitmaps stay null until setBg needs them, and every config
     * or ambient change that alters which pictures apply nulls them so the next setBg decodes the
     * right set.
     */
    private class Engine extends EngineBaseWatchFace {

        /**
         * Separator that setTimeFormat places between hours and minutes and that drawTime uses to
         * split the formatted time back into its two parts; it is also drawn on its own as the
         * colon.
         */
        private static final String DIVIDER = ":";
        private static final String PERCENT = "%";

        /**
         * Sentinel meaning "not set" for the rotation and offsets in drawBitmap, so a real offset
         * or angle of exactly -1 cannot be expressed.
         */
        private static final int DEF = -1;

        private static final String DATE_FORMAT_MONTH_NUM = "MM";

        /**
         * Layout constants are in background-bitmap pixels relative to the face center; each draw
         * multiplies them by mScaleValue, so the layout follows the screen size.
         */
        private static final float TIME_OFFSET_Y_JOKER = 121f;
        private static final float TIME_OFFSET_Y_HARLEY = 141f;
        private static final float HRS_OFFSET_X = -9f;
        private static final float MIN_OFFSET_X = 39f;
        private static final float DIV_OFFSET_X_JOKER = 8f;
        private static final float DIV_OFFSET_X_HARLEY = 1f;
        private static final float TIME_SIZE = 103f;
        private static final float DATE_SIZE = 30f;

        private static final float HARLEY_DIGIT_DATE_OFFSET_X = -95f;
        private static final float HARLEY_DIGIT_DAY_OFFSET_Y = -65f;
        private static final float HARLEY_DIGIT_MONTH_OFFSET_Y = -13f;
        private static final float HARLEY_ANALOG_DAY_OFFSET_X = -77f;
        private static final float HARLEY_ANALOG_DAY_OFFSET_Y = 15f;
        private static final float HARLEY_ANALOG_MONTH_OFFSET_X = -73f;
        private static final float HARLEY_ANALOG_MONTH_OFFSET_Y = 73f;

        private static final float JOKER_DIGIT_DATE_OFFSET_X = -79f;
        private static final float JOKER_DIGIT_DAY_OFFSET_Y = -47f;
        private static final float JOKER_DIGIT_MONTH_OFFSET_Y = 7f;
        private static final float JOKER_ANALOG_DAY_OFFSET_X = -37f;
        private static final float JOKER_ANALOG_DAY_OFFSET_Y = 63f;
        private static final float JOKER_ANALOG_MONTH_OFFSET_X = -35f;
        private static final float JOKER_ANALOG_MONTH_OFFSET_Y = 108f;

        private static final float AM_DAY_OFFSET_X = -25f;
        private static final float AM_DAY_OFFSET_Y = 9f;
        private static final float AM_MONTH_OFFSET_X = 27f;
        private static final float AM_MONTH_OFFSET_Y = 50f;
        private static final float AM_DATE_OFFSET_X = -1f;
        private static final float AM_DATE_OFFSET_Y = 13f;
        private static final float AM_DATE_SIZE = 27f;

        private static final float AM_DATE_SLASH_Y_JOKER = -14f;
        private static final float AM_DATE_SLASH_Y_HARLEY = -11f;

        private static final float AM_BATTERY_OFFSET_X = 53f;
        private static final float AM_BATTERY_OFFSET_Y = -113f;

        /**
         * HRS and MIN index the two halves of the split time string. LAST_FRAME is the index of
         * the twelfth and final animation frame (frames 0 to 11), and ANIM_INTERVAL is how many
         * redraws the last frame counts before the animation restarts.
         */
        public static final int START_POSITION = 0;
        public static final int HRS = START_POSITION;
        public static final int MIN = HRS + 1;
        public static final int LAST_FRAME = 11;
        public static final int ANIM_INTERVAL = 2;

        /**
         * Center Y and radius of the tap circle, in background pixels; the circle's X is the face
         * center.
         */
        private static final float TAP_CENTER_Y = 230f;
        private static final float TAP_RADIUS = 80f;

        private static final float BATTERY_SIZE = 30f;

        /**
         * Redraw interval values chosen by setUpdateTime: a fast one while frames are playing, the
         * default once the animation rests, and the ambient one in ambient mode or when a digital
         * face is not animated.
         */
        private static final int UPDATE_TIME_FAST_HARLEY = 50;
        private static final int UPDATE_TIME_FAST_JOKER = 125;
        private static final int UPDATE_TIME_DEF = 1000;

        private static final int UPDATE_TIME_AMBIENT = 60000;

        private Typeface mTimeTypeface;
        private Typeface mDateTypeface;

        private Paint mTimeTextPaint;
        private Paint mDateTextPaint;

        private Bitmap mDateSlash;

        private Bitmap mHandHrs;
        private Bitmap mHandMin;
        private Bitmap mHandSec;

        /**
         * Bitmap filtering keeps scaled and rotated bitmaps smooth; every bitmap draw shares this
         * paint.
         */
        private Paint mBitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

        /**
         * Twelve frames for the current digital style, or an empty list for analog styles; null
         * until setBg loads it, and never loaded in ambient mode.
         */
        private ArrayList<Bitmap> mAnimationBitmaps;

        /**
         * mCurrentFrame is the index of the next frame getAnimFrame returns; mCounter counts the
         * redraws spent on the last frame.
         */
        private int mCurrentFrame;
        private int mCounter;
        private SimpleDateFormat mDayFormat;
        private SimpleDateFormat mMonthFormat;

        private SimpleDateFormat mTimeFormat;

        /**
         * Config flags, set from the DataMap by the updateUiForKey overloads. mConfig_bg_style is
         * derived from mConfig_isDigital plus mConfig_isBlack or mConfig_isHard by setBgStyle, and
         * it picks which drawables are decoded.
         */
        private boolean mConfig_isJoker = false;
        private boolean mConfig_isDigital = true;
        private boolean mConfig_isBlack = true;
        private boolean mConfig_isHard = true;
        private boolean mConfig_ShowDate = true;
        private boolean mConfig_DateFormat = true; // true = DD MM false = MM DD
        private boolean mConfig_is12HourFormat = true;
        private boolean mConfig_isLeadingZero = true;
        private boolean mConfig_isAnimated = true;
        private int mConfig_bg_style;

        /**
         * Sets up fonts, paints, frame state and formatters from the flag defaults. setBgStyle has
         * to run before any bitmap is chosen, because every bitmap getter switches on
         * mConfig_bg_style.
         */
        @Override
        protected void initVars() {

            mTimeTypeface = Typeface.createFromAsset(getAssets(), "slave_only_dreams_to_be_king.ttf");
            mDateTypeface = Typeface.createFromAsset(getAssets(), "bakery.ttf");
            mTimeTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            mTimeTextPaint.setTypeface(mTimeTypeface);
            mDateTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            mDateTextPaint.setTypeface(mDateTypeface);

            mCurrentFrame = START_POSITION;
            mCounter = START_POSITION;

            setBgStyle();
            setTimeFormat(mConfig_is12HourFormat, mConfig_isLeadingZero);
            setDateFormat();

        }

        @Override
        protected void drawWatch(Canvas canvas) {
            super.drawWatch(canvas);

        }

        @Override
        protected void setBg() {

            // The scale is fixed when the background is decoded: screen width (twice the center X)
            // over the background width, so background pixels map onto screen pixels. For example,
            // mCenterX 227 over a 454-pixel-wide bitmap gives 1.
            if (mBackgroundBitmap == null) {
                mBackgroundBitmap = getBackground();
                mScaleValue = mCenterX * 2 / mBackgroundBitmap.getWidth();
            }

            // The overlay can come back null for the analog simple style, in which case this
            // decode is attempted again on every call.
            if (mDateSlash == null) {
                mDateSlash = getDateSlash();
            }

            // Only the pictures for the current mode are loaded: animation frames for digital,
            // hands for analog.
            if (mConfig_isDigital) {
                setDigitalBitmaps();
            } else {
                setAnalogBitmaps();
            }

        }

        /**
         * Loaded once. In ambient mode setAnimationBitmaps leaves the list null, so loading is
         * attempted again on each call until the face is interactive.
         */
        private void setDigitalBitmaps() {
            if (mAnimationBitmaps == null) {
                setAnimationBitmaps();
            }
        }

        /**
         * Each hand is decoded once and kept until setBitmapsToNull.
         */
        private void setAnalogBitmaps() {
            if (mHandHrs == null) {
                mHandHrs = getHandHrs();
            }
            if (mHandMin == null) {
                mHandMin = getHandMin();
            }
            if (mHandSec == null) {
                mHandSec = getHandSec();
            }
        }

        /**
         * Ambient mode uses one shared background for both characters; otherwise the character and
         * mConfig_bg_style choose it.
         */
        private Bitmap getBackground() {
            return isInAmbientMode() ?
                    BitmapFactory.decodeResource(mResources, R.drawable.bg_am_square) :
                    mConfig_isJoker ?
                            getJokerBg() :
                            getHarleyBg();
        }

        /**
         * Returns null when mConfig_bg_style matches none of the four styles. For the digital
         * styles, the background is the same drawable as the twelfth animation frame.
         */
        private Bitmap getJokerBg() {
            Bitmap res = null;
            switch (mConfig_bg_style) {
                case WatchConstants.BG_STYLE_DIGITAL_DARK:
                    res = BitmapFactory.decodeResource(mResources, R.drawable.joker_digital_black_12);
                    break;
                case WatchConstants.BG_STYLE_DIGITAL_LIGHT:
                    res = BitmapFactory.decodeResource(mResources, R.drawable.joker_digital_grey_12);
                    break;
                case WatchConstants.BG_STYLE_ANALOG_SIMPLE:
                    res = BitmapFactory.decodeResource(mResources, R.drawable.joker_bg_analog_simple_square);
                    break;
                case WatchConstants.BG_STYLE_ANALOG_HARD:
                    res = BitmapFactory.decodeResource(mResources, R.drawable.joker_bg_analog_hard_square);
                    break;
            }
            return res;
        }

        private Bitmap getHarleyBg() {
            Bitmap res = null;
            switch (mConfig_bg_style) {
                case WatchConstants.BG_STYLE_DIGITAL_DARK:
                    res = BitmapFactory.decodeResource(mResources, R.drawable.harley_bg_digital_black_square);
                    break;
                case WatchConstants.BG_STYLE_DIGITAL_LIGHT:
                    res = BitmapFactory.decodeResource(mResources, R.drawable.harley_bg_digital_grey_square);
                    break;
                case WatchConstants.BG_STYLE_ANALOG_SIMPLE:
                    res = BitmapFactory.decodeResource(mResources, R.drawable.harley_bg_analog_simple_square);
                    break;
                case WatchConstants.BG_STYLE_ANALOG_HARD:
                    res = BitmapFactory.decodeResource(mResources, R.drawable.harley_bg_analog_hard_square);
                    break;
            }
            return res;
        }

        /**
         * Overlay drawn over the background for the date area; ambient mode uses one shared
         * overlay for both characters.
         */
        private Bitmap getDateSlash() {
            return isInAmbientMode() ?
                    BitmapFactory.decodeResource(mResources, R.drawable.bg_am_date_slash) :
                    mConfig_isJoker ?
                            getJokerDateSlash() :
                            getHarleyDateSlash();
        }

        /**
         * The digital styles pick between a date overlay and a no-date picture using
         * mConfig_ShowDate. Analog simple has no overlay and returns null, which drawDateJoker
         * never draws because it draws the analog overlay only when mConfig_isHard is set.
         */
        private Bitmap getJokerDateSlash() {
            Bitmap res = null;
            switch (mConfig_bg_style) {
                case WatchConstants.BG_STYLE_DIGITAL_DARK:
                    res = BitmapFactory.decodeResource(mResources, mConfig_ShowDate ? R.drawable.joker_digital_black_date_slash : R.drawable.joker_digital_no_date);
                    break;
                case WatchConstants.BG_STYLE_DIGITAL_LIGHT:
                    res = BitmapFactory.decodeResource(mResources, mConfig_ShowDate ? R.drawable.joker_digital_grey_date_slash : R.drawable.joker_digital_no_date);
                    break;
                case WatchConstants.BG_STYLE_ANALOG_SIMPLE:
                    res = null;
                    break;
                case WatchConstants.BG_STYLE_ANALOG_HARD:
                    res = BitmapFactory.decodeResource(mResources, R.drawable.joker_analog_hard_slash_date);
                    break;
            }
            return res;
        }

        /**
         * Both Harley digital styles share one overlay, and it does not depend on
         * mConfig_ShowDate. drawDateHarley skips it entirely when the date is hidden and checks
         * for the null returned for analog simple.
         */
        private Bitmap getHarleyDateSlash() {
            Bitmap res = null;
            switch (mConfig_bg_style) {
                case WatchConstants.BG_STYLE_DIGITAL_DARK:
                    res = BitmapFactory.decodeResource(mResources, R.drawable.harley_digital_date_slash);
                    break;
                case WatchConstants.BG_STYLE_DIGITAL_LIGHT:
                    res = BitmapFactory.decodeResource(mResources, R.drawable.harley_digital_date_slash);
                    break;
                case WatchConstants.BG_STYLE_ANALOG_SIMPLE:
                    res = null;
                    break;
                case WatchConstants.BG_STYLE_ANALOG_HARD:
                    res = BitmapFactory.decodeResource(mResources, R.drawable.harley_analog_hard_date_slash);
                    break;
            }
            return res;
        }

        /**
         * The Joker has one hand picture for every style, while the Harley hands depend on simple
         * or hard. For the digital styles the Harley getters return null, which drawTime never
         * reaches because it draws hands only when mConfig_isDigital is false.
         */
        private Bitmap getHandHrs() {
            Bitmap res = null;
            if (mConfig_isJoker) {
                res = BitmapFactory.decodeResource(mResources, R.drawable.joker_hand_hrs);
            } else {
                switch (mConfig_bg_style) {
                    case WatchConstants.BG_STYLE_ANALOG_SIMPLE:
                        res = BitmapFactory.decodeResource(mResources, R.drawable.harley_hand_hrs_simple);
                        break;
                    case WatchConstants.BG_STYLE_ANALOG_HARD:
                        res = BitmapFactory.decodeResource(mResources, R.drawable.harley_hand_hrs_hard);
                        break;
                }
            }
            return res;
        }

        private Bitmap getHandMin() {
            Bitmap res = null;
            if (mConfig_isJoker) {
                res = BitmapFactory.decodeResource(mResources, R.drawable.joker_hand_min);
            } else {
                switch (mConfig_bg_style) {
                    case WatchConstants.BG_STYLE_ANALOG_SIMPLE:
                        res = BitmapFactory.decodeResource(mResources, R.drawable.harley_hand_min_simple);
                        break;
                    case WatchConstants.BG_STYLE_ANALOG_HARD:
                        res = BitmapFactory.decodeResource(mResources, R.drawable.harley_hand_min_hard);
                        break;
                }
            }
            return res;
        }

        private Bitmap getHandSec() {
            Bitmap res = null;
            if (mConfig_isJoker) {
                res = BitmapFactory.decodeResource(mResources, R.drawable.joker_hand_sec);
            } else {
                switch (mConfig_bg_style) {
                    case WatchConstants.BG_STYLE_ANALOG_SIMPLE:
                        res = BitmapFactory.decodeResource(mResources, R.drawable.harley_hand_sec_simple);
                        break;
                    case WatchConstants.BG_STYLE_ANALOG_HARD:
                        res = BitmapFactory.decodeResource(mResources, R.drawable.harley_hand_sec_hard);
                        break;
                }
            }
            return res;
        }

        /**
         * Frames are decoded only outside ambient mode and only for the two digital styles; for
         * analog styles the list is created empty. Each setAnim method appends frames 1 to 12 in
         * order, so list index i holds frame i+1 and LAST_FRAME 11 is the last.
         */
        private void setAnimationBitmaps() {
            if (!isInAmbientMode()) {
                mAnimationBitmaps = new ArrayList<>();
                switch (mConfig_bg_style) {
                    case WatchConstants.BG_STYLE_DIGITAL_DARK:
                        if (mConfig_isJoker) {
                            setAnimJokerBlack();
                        } else {
                            setAnimHarleyBlack();
                        }
                        break;
                    case WatchConstants.BG_STYLE_DIGITAL_LIGHT:
                        if (mConfig_isJoker) {
                            setAnimJokerGrey();
                        } else {
                            setAnimHarleyGrey();
                        }
                        break;
                }
            }
        }

        private void setAnimJokerBlack() {
            mAnimationBitmaps.add(BitmapFactory.decodeResource(mResources, R.drawable.joker_digital_black_1));
            mAnimationBitmaps.add(BitmapFactory.decodeResource(mResources, R.drawable.joker_digital_black_2));
            mAnimationBitmaps.add(BitmapFactory.decodeResource(mResources, R.drawable.joker_digital_black_3));
            mAnimationBitmaps.add(BitmapFactory.decodeResource(mResources, R.drawable.joker_digital_black_4));
            mAnimationBitmaps.add(BitmapFactory.decodeResource(mResources, R.drawable.joker_digital_black_5));
            mAnimationBitmaps.add(BitmapFactory.decodeResource(mResources, R.drawable.joker_digital_black_6));
            mAnimationBitmaps.add(BitmapFactory.decodeResource(mResources, R.drawable.joker_digital_black_7));
            mAnimationBitmaps.add(BitmapFactory.decodeResource(mResources, R.drawable.joker_digital_black_8));
            mAnimationBitmaps.add(BitmapFactory.decodeResource(mResources, R.drawable.joker_digital_black_9));
            mAnimationBitmaps.add(BitmapFactory.decodeResource(mResources, R.drawable.joker_digital_black_10));
            mAnimationBitmaps.add(BitmapFactory.decodeResource(mResources, R.drawable.joker_digital_black_11));
            mAnimationBitmaps.add(BitmapFactory.decodeResource(mResources, R.drawable.joker_digital_black_12));
        }

        private void setAnimJokerGrey() {
            mAnimationBitmaps.add(BitmapFactory.decodeResource(mResources, R.drawable.joker_digital_grey_1));
            mAnimationBitmaps.add(BitmapFactory.decodeResource(mResources, R.drawable.joker_digital_grey_2));
            mAnimationBitmaps.add(BitmapFactory.decodeResource(mResources, R.drawable.joker_digital_grey_3));
            mAnimationBitmaps.add(BitmapFactory.decodeResource(mResources, R.drawable.joker_digital_grey_4));
            mAnimationBitmaps.add(BitmapFactory.decodeResource(mResources, R.drawable.joker_digital_grey_5));
            mAnimationBitmaps.add(BitmapFactory.decodeResource(mResources, R.drawable.joker_digital_grey_6));
            mAnimationBitmaps.add(BitmapFactory.decodeResource(mResources, R.drawable.joker_digital_grey_7));
            mAnimationBitmaps.add(BitmapFactory.decodeResource(mResources, R.drawable.joker_digital_grey_8));
            mAnimationBitmaps.add(BitmapFactory.decodeResource(mResources, R.drawable.joker_digital_grey_9));
            mAnimationBitmaps.add(BitmapFactory.decodeResource(mResources, R.drawable.joker_digital_grey_10));
            mAnimationBitmaps.add(BitmapFactory.decodeResource(mResources, R.drawable.joker_digital_grey_11));
            mAnimationBitmaps.add(BitmapFactory.decodeResource(mResources, R.drawable.joker_digital_grey_12));
        }

        private void setAnimHarleyBlack() {
            mAnimationBitmaps.add(BitmapFactory.decodeResource(mResources, R.drawable.bubble_black_1));
            mAnimationBitmaps.add(BitmapFactory.decodeResource(mResources, R.drawable.bubble_black_2));
            mAnimationBitmaps.add(BitmapFactory.decodeResource(mResources, R.drawable.bubble_black_3));
            mAnimationBitmaps.add(BitmapFactory.decodeResource(mResources, R.drawable.bubble_black_4));
            mAnimationBitmaps.add(BitmapFactory.decodeResource(mResources, R.drawable.bubble_black_5));
            mAnimationBitmaps.add(BitmapFactory.decodeResource(mResources, R.drawable.bubble_black_6));
            mAnimationBitmaps.add(BitmapFactory.decodeResource(mResources, R.drawable.bubble_black_7));
            mAnimationBitmaps.add(BitmapFactory.decodeResource(mResources, R.drawable.bubble_black_8));
            mAnimationBitmaps.add(BitmapFactory.decodeResource(mResources, R.drawable.bubble_black_9));
            mAnimationBitmaps.add(BitmapFactory.decodeResource(mResources, R.drawable.bubble_black_10));
            mAnimationBitmaps.add(BitmapFactory.decodeResource(mResources, R.drawable.bubble_black_11));
            mAnimationBitmaps.add(BitmapFactory.decodeResource(mResources, R.drawable.bubble_black_12));
        }

        private void setAnimHarleyGrey() {
            mAnimationBitmaps.add(BitmapFactory.decodeResource(mResources, R.drawable.bubble_grey_1));
            mAnimationBitmaps.add(BitmapFactory.decodeResource(mResources, R.drawable.bubble_grey_2));
            mAnimationBitmaps.add(BitmapFactory.decodeResource(mResources, R.drawable.bubble_grey_3));
            mAnimationBitmaps.add(BitmapFactory.decodeResource(mResources, R.drawable.bubble_grey_4));
            mAnimationBitmaps.add(BitmapFactory.decodeResource(mResources, R.drawable.bubble_grey_5));
            mAnimationBitmaps.add(BitmapFactory.decodeResource(mResources, R.drawable.bubble_grey_6));
            mAnimationBitmaps.add(BitmapFactory.decodeResource(mResources, R.drawable.bubble_grey_7));
            mAnimationBitmaps.add(BitmapFactory.decodeResource(mResources, R.drawable.bubble_grey_8));
            mAnimationBitmaps.add(BitmapFactory.decodeResource(mResources, R.drawable.bubble_grey_9));
            mAnimationBitmaps.add(BitmapFactory.decodeResource(mResources, R.drawable.bubble_grey_10));
            mAnimationBitmaps.add(BitmapFactory.decodeResource(mResources, R.drawable.bubble_grey_11));
            mAnimationBitmaps.add(BitmapFactory.decodeResource(mResources, R.drawable.bubble_grey_12));
        }

        /**
         * Interactive frame: the background goes first, then the animation frame over it in
         * digital mode, then date and time on top. The log line records the current redraw
         * interval on every frame.
         */
        @Override
        protected void drawFace(Canvas canvas) {
            Log.d(TAG, String.valueOf(mConfig_UpdateTime));
            drawBackground(canvas);
            if (mConfig_isDigital) {
                drawAnimation(canvas);
            }
            drawDate(canvas);
            drawTime(canvas);
        }

        /**
         * Ambient frame: there is no animation. The face always shows the digital time and the
         * ambient date layout, even for analog styles and with the date switched off, plus the
         * battery text.
         */
        @Override
        protected void drawAmbient(Canvas canvas) {
            drawBackground(canvas);
            drawBattery(canvas);
            drawDate(canvas);
            drawTime(canvas);
        }

        /**
         * Builds the matrix as scale, then an optional rotation about the scaled bitmap's center,
         * then an optional translation that centers the bitmap on the face and shifts it by the
         * scaled offsets. With both offsets DEF there is no translation, so the bitmap stays at
         * the top-left corner and lines up with the face only when its scaled size covers the
         * face. Example at scale 0.5: a 100×60 bitmap becomes 50×30, and with offsetY -14 its
         * top-left lands at (mCenterX - 25, mCenterY - 15 - 7).
         */
        private void drawBitmap(Canvas canvas, Bitmap bitmap, float position, float offsetX, float offsetY) {
            mMatrix.reset();

            float width = bitmap.getWidth() * mScaleValue;
            float height = bitmap.getHeight() * mScaleValue;

            // Offsets are scaled only when given; DEF stays -1, so the checks below still
            // recognise it.
            if (offsetX != DEF) offsetX = offsetX * mScaleValue;
            if (offsetY != DEF) offsetY = offsetY * mScaleValue;

            mMatrix.postScale(mScaleValue, mScaleValue);

            // position is an angle in degrees, passed straight to Matrix.postRotate.
            if (position != DEF) {
                mMatrix.postRotate(position, width / 2, height / 2);
            }

            if (offsetX != DEF) {
                if (offsetY == DEF) {
                    mMatrix.postTranslate(mCenterX - width / 2 + offsetX, mCenterY - height / 2);
                } else {
                    mMatrix.postTranslate(mCenterX - width / 2 + offsetX, mCenterY - height / 2 + offsetY);
                }
            } else {
                if (offsetY != DEF) {
                    mMatrix.postTranslate(mCenterX - width / 2, mCenterY - height / 2 + offsetY);
                }
            }

            canvas.drawBitmap(bitmap, mMatrix, mBitmapPaint);

        }

        /**
         * Centers the text horizontally on offsetX. offsetY minus half the measured height becomes
         * the baseline, so the glyphs sit above that point. The shared paint is reconfigured on
         * every call, so no caller depends on the color or size left by a previous one. Example:
         * text measuring 40×20 at (200, 150) starts at x 180 with its baseline at 140.
         */
        private void drawText(Canvas canvas, String string, Paint textPaint, int color, float textSize, float offsetX, float offsetY) {
            Rect textBounds = new Rect();

            textPaint.setColor(color);
            textPaint.setStyle(Paint.Style.FILL);
            textPaint.setTextSize(textSize * mScaleValue);
            textPaint.getTextBounds(string, 0, string.length(), textBounds);
            float textWidth = textBounds.width();
            float textHeight = textBounds.height();

            canvas.drawText(string, offsetX - (textWidth / 2), offsetY - (textHeight / 2), textPaint);
        }

        /**
         * The background is drawn unrotated from the top-left and scaled to fill the face width.
         */
        private void drawBackground(Canvas canvas) {
            drawBitmap(canvas, mBackgroundBitmap, DEF, DEF, DEF);
        }

        /**
         * Ambient mode has its own date layout for each character; otherwise the character
         * decides.
         */
        private void drawDate(Canvas canvas) {
            if (isInAmbientMode()) {
                drawDateAmbient(canvas);
            } else {
                if (mConfig_isJoker) {
                    drawDateJoker(canvas);
                } else {
                    drawDateHarley(canvas);
                }
            }
        }

        private void drawDateAmbient(Canvas canvas) {
            if (mConfig_isJoker) {
                drawDateAmJoker(canvas);
            } else {
                drawDateAmHarley(canvas);
            }
        }

        private void drawDateAmJoker(Canvas canvas) {
            // Joker ambient: the overlay is shifted up, and day and month sit side by side on one
            // line, 25 pixels left and 27 pixels right of center.
            drawBitmap(canvas, mDateSlash, DEF, DEF, AM_DATE_SLASH_Y_JOKER);
            float dayOffsetX = mCenterX + AM_DAY_OFFSET_X * mScaleValue;
            float monthOffsetX = mCenterX + AM_MONTH_OFFSET_X * mScaleValue;
            float dayOffsetY = mCenterY + AM_DATE_OFFSET_Y * mScaleValue;
            float monthOffsetY = mCenterY + AM_DATE_OFFSET_Y * mScaleValue;
            int colorD = Color.WHITE;
            int colorM = Color.WHITE;
            drawDateFinal(canvas, colorD, colorM, AM_DATE_SIZE, dayOffsetX, dayOffsetY, monthOffsetX, monthOffsetY);
        }

        /**
         * The first position (dayOffset, colorD) gets the day when mConfig_DateFormat is true and
         * the month when it is false. Colors stay with the positions, not with the fields. Both
         * values come from mTime through the Locale.US formatters.
         */
        private void drawDateFinal(Canvas canvas, int colorD, int colorM, float textSize, float dayOffsetX, float dayOffsetY, float monthOffsetX, float monthOffsetY) {
            if (mConfig_DateFormat) {
                drawText(canvas, mDayFormat.format(mTime.getTime()), mDateTextPaint, colorD, textSize, dayOffsetX, dayOffsetY);
                drawText(canvas, mMonthFormat.format(mTime.getTime()), mDateTextPaint, colorM, textSize, monthOffsetX, monthOffsetY);
            } else {
                drawText(canvas, mMonthFormat.format(mTime.getTime()), mDateTextPaint, colorD, textSize, dayOffsetX, dayOffsetY);
                drawText(canvas, mDayFormat.format(mTime.getTime()), mDateTextPaint, colorM, textSize, monthOffsetX, monthOffsetY);
            }
        }

        /**
         * Harley ambient: day and month are stacked at the same X, at 13 - 15 = -2 and 13 + 26 =
         * 39 background pixels below center.
         */
        private void drawDateAmHarley(Canvas canvas) {
            drawBitmap(canvas, mDateSlash, DEF, DEF, AM_DATE_SLASH_Y_HARLEY);
            float dayOffsetX = mCenterX + AM_DATE_OFFSET_X * mScaleValue;
            float monthOffsetX = mCenterX + AM_DATE_OFFSET_X * mScaleValue;
            float dayOffsetY = mCenterY + (AM_DATE_OFFSET_Y - 15) * mScaleValue;
            float monthOffsetY = mCenterY + (AM_DATE_OFFSET_Y + 26) * mScaleValue;
            int colorD = Color.WHITE;
            int colorM = Color.WHITE;
            drawDateFinal(canvas, colorD, colorM, AM_DATE_SIZE, dayOffsetX, dayOffsetY, monthOffsetX, monthOffsetY);
        }

        /**
         * Date on: digital draws the overlay and text, and analog draws them only in the hard
         * style. Date off: digital still draws the overlay, which getJokerDateSlash decoded as the
         * no-date picture, and analog draws nothing.
         */
        private void drawDateJoker(Canvas canvas) {

            if (mConfig_ShowDate) {
                if (mConfig_isDigital) {
                    drawDateJokerDigital(canvas);
                } else {
                    if (mConfig_isHard) {
                        drawDateJokerAnalogHard(canvas);
                    }
                }
            } else {
                if (mConfig_isDigital) {
                    drawBitmap(canvas, mDateSlash, DEF, DEF, DEF);
                }
            }

        }

        /**
         * Day and month share one X and are stacked in black, at -47 and 7 pixels from center.
         */
        private void drawDateJokerDigital(Canvas canvas) {
            drawBitmap(canvas, mDateSlash, DEF, DEF, DEF);
            float dayOffsetX = mCenterX + JOKER_DIGIT_DATE_OFFSET_X * mScaleValue;
            float monthOffsetX = mCenterX + JOKER_DIGIT_DATE_OFFSET_X * mScaleValue;
            float dayOffsetY = mCenterY + JOKER_DIGIT_DAY_OFFSET_Y * mScaleValue;
            float monthOffsetY = mCenterY + JOKER_DIGIT_MONTH_OFFSET_Y * mScaleValue;
            int colorD = Color.BLACK;
            int colorM = Color.BLACK;
            drawDateFinal(canvas, colorD, colorM, DATE_SIZE, dayOffsetX, dayOffsetY, monthOffsetX, monthOffsetY);
        }

        /**
         * Hard analog: the day is blue and the month red, each with its own X and Y.
         */
        private void drawDateJokerAnalogHard(Canvas canvas) {
            drawBitmap(canvas, mDateSlash, DEF, DEF, DEF);
            float dayOffsetX = mCenterX + JOKER_ANALOG_DAY_OFFSET_X * mScaleValue;
            float monthOffsetX = mCenterX + JOKER_ANALOG_MONTH_OFFSET_X * mScaleValue;
            float dayOffsetY = mCenterY + JOKER_ANALOG_DAY_OFFSET_Y * mScaleValue;
            float monthOffsetY = mCenterY + JOKER_ANALOG_MONTH_OFFSET_Y * mScaleValue;
            int colorD = Color.rgb(20, 113, 167);
            int colorM = Color.rgb(172, 28, 28);
            drawDateFinal(canvas, colorD, colorM, DATE_SIZE, dayOffsetX, dayOffsetY, monthOffsetX, monthOffsetY);
        }

        /**
         * Nothing is drawn when the date is off. The null check covers the analog simple style,
         * which has no overlay.
         */
        private void drawDateHarley(Canvas canvas) {

            if (mConfig_ShowDate) {
                if (mDateSlash != null) {
                    drawBitmap(canvas, mDateSlash, DEF, DEF, DEF);
                }
                if (mConfig_isDigital) {
                    drawDateHarleyDigital(canvas);
                } else {
                    drawDateHarleyAnalogHard(canvas);
                }
            }

        }

        private void drawDateHarleyDigital(Canvas canvas) {
            float dayOffsetX = mCenterX + HARLEY_DIGIT_DATE_OFFSET_X * mScaleValue;
            float monthOffsetX = mCenterX + HARLEY_DIGIT_DATE_OFFSET_X * mScaleValue;
            float dayOffsetY = mCenterY + HARLEY_DIGIT_DAY_OFFSET_Y * mScaleValue;
            float monthOffsetY = mCenterY + HARLEY_DIGIT_MONTH_OFFSET_Y * mScaleValue;
            int colorD = Color.BLACK;
            int colorM = Color.BLACK;
            drawDateFinal(canvas, colorD, colorM, DATE_SIZE, dayOffsetX, dayOffsetY, monthOffsetX, monthOffsetY);
        }

        /**
         * A simple analog Harley face draws no date text; only the hard style does.
         */
        private void drawDateHarleyAnalogHard(Canvas canvas) {
            if (mConfig_isHard) {
                float dayOffsetX = mCenterX + HARLEY_ANALOG_DAY_OFFSET_X * mScaleValue;
                float monthOffsetX = mCenterX + HARLEY_ANALOG_MONTH_OFFSET_X * mScaleValue;
                float dayOffsetY = mCenterY + HARLEY_ANALOG_DAY_OFFSET_Y * mScaleValue;
                float monthOffsetY = mCenterY + HARLEY_ANALOG_MONTH_OFFSET_Y * mScaleValue;
                int colorD = Color.rgb(20, 113, 167);
                int colorM = Color.rgb(172, 28, 28);
                drawDateFinal(canvas, colorD, colorM, DATE_SIZE, dayOffsetX, dayOffsetY, monthOffsetX, monthOffsetY);
            }
        }

        /**
         * Ambient mode always uses the digital time, so analog hands are never drawn there.
         */
        private void drawTime(Canvas canvas) {
            if (isInAmbientMode()) {
                drawTimeDigital(canvas);
            } else {
                if (mConfig_isDigital) {
                    drawTimeDigital(canvas);
                } else {
                    drawTimeAnalog(canvas);
                }
            }
        }

        private void drawTimeDigital(Canvas canvas) {
            if (mConfig_isJoker) {
                drawTimeDigitalJoker(canvas);
            } else {
                drawTimeDigitalHarley(canvas);
            }
        }

        /**
         * The time is formatted as hours, colon, minutes and then split on the colon. The colon is
         * centered at center + 8, the hours are right-aligned to end 9 pixels left of it, and the
         * minutes are centered 39 pixels right of it. At scale 1 with mCenterX 227, the colon sits
         * at 235, the hours end at 226 and the minutes are centered at 274. The Y ternary always
         * takes its Joker branch here, since drawTimeDigital calls this method only for the Joker.
         */
        private void drawTimeDigitalJoker(Canvas canvas) {
            String time = mTimeFormat.format(mTime.getTime());
            String[] hm = time.split(DIVIDER);
            drawText(canvas, DIVIDER, mTimeTextPaint, Color.WHITE, TIME_SIZE, mCenterX + DIV_OFFSET_X_JOKER * mScaleValue, mConfig_isJoker ? mCenterY + TIME_OFFSET_Y_JOKER * mScaleValue : mCenterY + TIME_OFFSET_Y_HARLEY * mScaleValue);
            drawDigitalHrs(canvas, hm[HRS], mTimeTextPaint, Color.WHITE, TIME_SIZE, mCenterX + DIV_OFFSET_X_JOKER * mScaleValue + HRS_OFFSET_X * mScaleValue, mConfig_isJoker ? mCenterY + TIME_OFFSET_Y_JOKER * mScaleValue : mCenterY + TIME_OFFSET_Y_HARLEY * mScaleValue);
            drawText(canvas, hm[MIN], mTimeTextPaint, Color.WHITE, TIME_SIZE, mCenterX + DIV_OFFSET_X_JOKER * mScaleValue + MIN_OFFSET_X * mScaleValue, mConfig_isJoker ? mCenterY + TIME_OFFSET_Y_JOKER * mScaleValue : mCenterY + TIME_OFFSET_Y_HARLEY * mScaleValue);
        }

        /**
         * Same layout as the Joker version, but the colon sits at center + 1 and the ternary here
         * always selects the Harley Y.
         */
        private void drawTimeDigitalHarley(Canvas canvas) {
            String time = mTimeFormat.format(mTime.getTime());
            String[] hm = time.split(DIVIDER);
            drawText(canvas, DIVIDER, mTimeTextPaint, Color.WHITE, TIME_SIZE, mCenterX + DIV_OFFSET_X_HARLEY * mScaleValue, mConfig_isJoker ? mCenterY + TIME_OFFSET_Y_JOKER * mScaleValue : mCenterY + TIME_OFFSET_Y_HARLEY * mScaleValue);
            drawDigitalHrs(canvas, hm[HRS], mTimeTextPaint, Color.WHITE, TIME_SIZE, mCenterX + DIV_OFFSET_X_HARLEY * mScaleValue + HRS_OFFSET_X * mScaleValue, mConfig_isJoker ? mCenterY + TIME_OFFSET_Y_JOKER * mScaleValue : mCenterY + TIME_OFFSET_Y_HARLEY * mScaleValue);
            drawText(canvas, hm[MIN], mTimeTextPaint, Color.WHITE, TIME_SIZE, mCenterX + DIV_OFFSET_X_HARLEY * mScaleValue + MIN_OFFSET_X * mScaleValue, mConfig_isJoker ? mCenterY + TIME_OFFSET_Y_JOKER * mScaleValue : mCenterY + TIME_OFFSET_Y_HARLEY * mScaleValue);
        }

        /**
         * Like drawText but right-aligned: the text ends at offsetX, so one- and two-digit hours
         * both stay against the colon.
         */
        private void drawDigitalHrs(Canvas canvas, String string, Paint textPaint, int color, float textSize, float offsetX, float offsetY) {
            Rect textBounds = new Rect();

            textPaint.setColor(color);
            textPaint.setStyle(Paint.Style.FILL);
            textPaint.setTextSize(textSize * mScaleValue);
            textPaint.getTextBounds(string, 0, string.length(), textBounds);
            float textWidth = textBounds.width();
            float textHeight = textBounds.height();

            canvas.drawText(string, offsetX - textWidth, offsetY - (textHeight / 2), textPaint);
        }

        /**
         * Calendar.HOUR runs from 0 to 11, so each hour is 30 degrees plus 0.5 per minute: 3:30
         * gives 90 + 15 = 105. The minute hand moves 6 degrees per whole minute and jumps. The
         * second hand adds 0.006 degrees per millisecond and sweeps, so 15.5 s gives 90 + 3 = 93.
         * Angles are never negative, so none collides with DEF.
         */
        private void drawTimeAnalog(Canvas canvas) {

            float hrsPosition = 30 * mTime.get(Calendar.HOUR) + 0.5f * mTime.get(Calendar.MINUTE);
            drawBitmap(canvas, mHandHrs, hrsPosition, DEF, DEF);
            float minPosition = 6 * mTime.get(Calendar.MINUTE);
            drawBitmap(canvas, mHandMin, minPosition, DEF, DEF);
            float secPosition = 6 * mTime.get(Calendar.SECOND) + 0.006f * mTime.get(Calendar.MILLISECOND);
            drawBitmap(canvas, mHandSec, secPosition, DEF, DEF);

        }

        /**
         * Frames are scaled and drawn from the top-left like the background, with no rotation or
         * offset.
         */
        private void drawAnimation(Canvas canvas) {
            mMatrix.reset();
            mMatrix.postScale(mScaleValue, mScaleValue);
            canvas.drawBitmap(getAnimFrame(), mMatrix, mBitmapPaint);
        }

        /**
         * Returns the frame at mCurrentFrame, then advances the index until it reaches LAST_FRAME.
         * Trace from frame 0 and counter 0: calls 1 to 11 return frames 0 to 10. On call 11 the
         * index reaches 11 with the counter at 0, so setUpdateTime switches to the default
         * interval and the counter becomes 1. Call 12 returns frame 11 and the counter becomes 2.
         * Call 13 returns frame 11 again; the counter now equals ANIM_INTERVAL, so setCurrentFrame
         * restarts at 0, setUpdateTime goes fast and the counter resets.
         */
        private Bitmap getAnimFrame() {
            Bitmap bitmap;
            bitmap = mAnimationBitmaps.get(mCurrentFrame);

            if (mCurrentFrame < LAST_FRAME) {
                mCurrentFrame += 1;
            }

            // When the face is not animated, setCurrentFrame keeps the index at LAST_FRAME, so
            // every call shows the last frame and the counter just cycles through 1, 2, 1.
            if (mCurrentFrame == LAST_FRAME && mCounter == START_POSITION) {
                setUpdateTime();
            } else if (mCurrentFrame == LAST_FRAME && mCounter == ANIM_INTERVAL) {
                setCurrentFrame();
                setUpdateTime();
                mCounter = START_POSITION;
            }

            // Only redraws at the last frame are counted; after a restart the index is 0, so the
            // counter stays at 0.
            if (mCurrentFrame == LAST_FRAME) {
                mCounter += 1;
            }

            return bitmap;
        }

        /**
         * Battery level from the base engine plus a percent sign, centered 53 pixels right of and
         * 113 above center; only drawAmbient calls this.
         */
        private void drawBattery(Canvas canvas) {
            drawText(canvas, getBatteryInfoWatch() + PERCENT, mDateTextPaint, Color.WHITE, BATTERY_SIZE, mCenterX + AM_BATTERY_OFFSET_X * mScaleValue, mCenterY + AM_BATTERY_OFFSET_Y * mScaleValue);
        }

        /**
         * Each known key is read with its matching type and applied. For every key that changed
         * something, the interval, timer and view are refreshed, so a map with several keys
         * refreshes several times. Keys outside both lists are ignored. The single "|" evaluates
         * every equals call but gives the same result as "||".
         */
        @Override
        protected void updateUiForConfigDataMap(DataMap config) {
            Log.d(TAG, "updateUiForConfigDataMap config: " + config);
            for (String configKey : config.keySet()) {
                boolean uiUpdated = false;
                if ("KEY_IS_JOKER".equals(configKey) | "KEY_SHOW_DATE".equals(configKey) | "KEY_ANIMATED".equals(configKey)) {
                    boolean value = config.getBoolean(configKey);
                    uiUpdated = updateUiForKey(configKey, value);
                }
                if ("KEY_STYLE".equals(configKey) | "KEY_BG_STYLE".equals(configKey) | "KEY_DATE_FORMAT".equals(configKey) | "12/24".equals(configKey)) {
                    int value = config.getInt(configKey);
                    uiUpdated = updateUiForKey(configKey, value);
                }
                if (uiUpdated) {
                    setUpdateTime();
                    updateTimer();
                    invalidate();
                }
            }
            Log.d(TAG, "mConfig_isJoker: " + mConfig_isJoker);
            Log.d(TAG, "mConfig_isDigital: " + mConfig_isDigital);
            Log.d(TAG, "mConfig_isBlack: " + mConfig_isBlack);
            Log.d(TAG, "mConfig_isHard: " + mConfig_isHard);
            Log.d(TAG, "mConfig_ShowDate: " + mConfig_ShowDate);
            Log.d(TAG, "mConfig_isAnimated: " + mConfig_isAnimated);
        }

        /**
         * A character change flushes every bitmap, because all pictures are per character, and
         * restarts the animation and interval. mCounter resets whichever key arrives, and the
         * method returns true even for an unknown key; the caller passes only the three boolean
         * keys.
         */
        @Override
        protected boolean updateUiForKey(String configKey, boolean isOn) {
            if ("KEY_IS_JOKER".equals(configKey)) {
                mConfig_isJoker = isOn;
                setBitmapsToNull();
                setCurrentFrame();
                setUpdateTime();
            } else if ("KEY_SHOW_DATE".equals(configKey)) {
                mConfig_ShowDate = isOn;
                // The digital overlay picture depends on the date, so setBg decodes it again.
                mDateSlash = null;
            } else if ("KEY_ANIMATED".equals(configKey)) {
                // No setUpdateTime call here; updateUiForConfigDataMap calls it after this method
                // returns true.
                mConfig_isAnimated = isOn;
                setCurrentFrame();
            }
            mCounter = START_POSITION;
            return true;
        }

        @Override
        protected boolean updateUiForKey(String configKey, int configValueInt) {
            boolean uiUpdated = true;
            // Any value other than BG_STYLE_DIGITAL means analog. Among analog values only
            // BG_STYLE_ANALOG_H selects hard, and any other value gives simple. In digital mode
            // mConfig_isHard keeps its previous value for a later switch back. setCurrentFrame,
            // setUpdateTime and setBgStyle read the flags just set, so they must follow the flag
            // updates.
            if ("KEY_STYLE".equals(configKey)) {
                mConfig_isDigital = configValueInt == WatchConstants.BG_STYLE_DIGITAL;
                if (configValueInt == WatchConstants.BG_STYLE_DIGITAL) {
                    //NOP
                } else {
                    mConfig_isHard = configValueInt == WatchConstants.BG_STYLE_ANALOG_H;
                }
                setBitmapsToNull();
                setCurrentFrame();
                setUpdateTime();
                setBgStyle();
            } else if ("KEY_BG_STYLE".equals(configKey)) {
                // Only BG_STYLE_DIGITAL_DARK means black, and any other value gives light. The
                // flag affects the style only while the face is digital, but the bitmaps are
                // flushed either way.
                mConfig_isBlack = configValueInt == WatchConstants.BG_STYLE_DIGITAL_DARK;
                setBitmapsToNull();
                setBgStyle();
            } else if ("KEY_DATE_FORMAT".equals(configKey)) {
                // true puts the day in the first date position; drawDateFinal does the swap.
                mConfig_DateFormat = configValueInt == WatchConstants.DATE_FORMAT_DAY_FIRST;
            } else if ("12/24".equals(configKey)) {
                // Unknown values fall back to 12-hour with a leading zero, the same as
                // HOURS_FORMAT_012.
                switch (configValueInt) {
                    case TimeConstants.HOURS_FORMAT_012:
                        mConfig_isLeadingZero = true;
                        mConfig_is12HourFormat = true;
                        break;
                    case TimeConstants.HOURS_FORMAT_12:
                        mConfig_isLeadingZero = false;
                        mConfig_is12HourFormat = true;
                        break;
                    case TimeConstants.HOURS_FORMAT_024:
                        mConfig_isLeadingZero = true;
                        mConfig_is12HourFormat = false;
                        break;
                    case TimeConstants.HOURS_FORMAT_24:
                        mConfig_isLeadingZero = false;
                        mConfig_is12HourFormat = false;
                        break;
                    default:
                        mConfig_isLeadingZero = true;
                        mConfig_is12HourFormat = true;
                }
                Log.d(TAG, "updateUiForKey configKey: " + configKey);
                setTimeFormat(mConfig_is12HourFormat, mConfig_isLeadingZero);
            } else {
                // Unknown keys report no change, so the caller skips the refresh.
                uiUpdated = false;
            }
            return uiUpdated;
        }

        @Override
        public void onTapCommand(@WatchFaceService.TapType int tapType, int x, int y, long eventTime) {

            // Only full taps act. Touch and cancel are ignored, and other tap types go to the base
            // engine.
            switch (tapType) {
                case TAP_TYPE_TOUCH:
                    break;
                case TAP_TYPE_TOUCH_CANCEL:
                    break;
                case TAP_TYPE_TAP:
                    Log.d(TAG, "tap x: " + x + " y: " + y + " isFingerTap: " + isFingerTap(x, y));
                    // Toggling is limited to the two digital styles, which are the only ones with
                    // an animation. The new value is stored as the opposite of mConfig_isAnimated
                    // under KEY_ANIMATED through the base engine's config item, instead of the
                    // flag being flipped here.
                    if ((mConfig_bg_style == WatchConstants.BG_STYLE_DIGITAL_DARK) || (mConfig_bg_style == WatchConstants.BG_STYLE_DIGITAL_LIGHT)) {
                        if (isFingerTap(x, y)) {
                            updateConfigDataItem("KEY_ANIMATED", !mConfig_isAnimated);
                        }
                    }
                    break;
                default:
                    super.onTapCommand(tapType, x, y, eventTime);
                    break;
            }
        }

        /**
         * The hit area is a circle of TAP_RADIUS (80) background pixels around (mCenterX,
         * TAP_CENTER_Y × mScaleValue). A point exactly on the edge counts as inside.
         */
        private boolean isFingerTap(int tapX, int tapY) {
            boolean result = false;

            // Example at scale 1 with mCenterX 227: a tap at (227, 300) is 70 away and counts,
            // while one at (227, 320) is 90 away and does not.
            if (isPointInsideCircle(tapX, tapY, mCenterX, TAP_CENTER_Y * mScaleValue, TAP_RADIUS * mScaleValue)) {
                result = true;
            }

            return result;
        }

        private boolean isPointInsideCircle(double x, double y, double circleX, double circleY, double circleRadius) {

            double distance = distanceAB(x, y, circleX, circleY);
            return (distance <= circleRadius);

        }

        /**
         * Plain Euclidean distance between the two points.
         */
        private double distanceAB(double x, double y, double circleX, double circleY) {
            return Math.sqrt(Math.pow((circleX - x), 2) + Math.pow((circleY - y), 2));
        }

        /**
         * Drops every cached picture so the next setBg decodes a set that matches the new
         * character, style or mode. Nulling the background also makes setBg recompute mScaleValue.
         */
        private void setBitmapsToNull() {
            mAnimationBitmaps = null;
            mBackgroundBitmap = null;
            mDateSlash = null;
            mHandHrs = null;
            mHandMin = null;
            mHandSec = null;
        }

        /**
         * Maps the two-level config onto one of the four styles the bitmap getters switch on:
         * digital uses mConfig_isBlack, and analog uses mConfig_isHard.
         */
        private void setBgStyle() {
            if (mConfig_isDigital) {
                mConfig_bg_style = mConfig_isBlack ? WatchConstants.BG_STYLE_DIGITAL_DARK : WatchConstants.BG_STYLE_DIGITAL_LIGHT;
            } else {
                mConfig_bg_style = mConfig_isHard ? WatchConstants.BG_STYLE_ANALOG_HARD : WatchConstants.BG_STYLE_ANALOG_SIMPLE;
            }
        }

        /**
         * Animated digital faces restart from frame 0. All other cases park on LAST_FRAME, so a
         * static digital face shows only the last frame.
         */
        private void setCurrentFrame() {
            if (mConfig_isDigital && mConfig_isAnimated) {
                mCurrentFrame = START_POSITION;
            } else {
                mCurrentFrame = LAST_FRAME;
            }
        }

        /**
         * Ambient mode or a static digital face gets the slowest interval. While frames remain to
         * play, each character gets its own fast interval (Joker 125, Harley 50); otherwise the
         * interval is 1000. The method reads mCurrentFrame, so callers set the frame first, as
         * updateUiForKey, getAnimFrame and onAmbientModeChanged do.
         */
        private void setUpdateTime() {
            if (isInAmbientMode() || (mConfig_isDigital && !mConfig_isAnimated)) {
                mConfig_UpdateTime = UPDATE_TIME_AMBIENT;
            } else if (mCurrentFrame < LAST_FRAME) {
                if (mConfig_isJoker) {
                    mConfig_UpdateTime = UPDATE_TIME_FAST_JOKER;
                } else {
                    mConfig_UpdateTime = UPDATE_TIME_FAST_HARLEY;
                }
            } else {
                mConfig_UpdateTime = UPDATE_TIME_DEF;
            }
        }

        /**
         * Fixed Locale.US formatters; the month pattern always yields two digits, so March prints
         * as 03.
         */
        private void setDateFormat() {
            mDayFormat = new SimpleDateFormat(TimeConstants.DATE_FORMAT_DAY_WITH_ZERO, Locale.US);
            mMonthFormat = new SimpleDateFormat(DATE_FORMAT_MONTH_NUM, Locale.US);
        }

        /**
         * Picks the hour pattern from the two flags, then appends the colon and the minute
         * pattern; the colon is what the digital time drawers split on. Rebuilt whenever the 12/24
         * key arrives.
         */
        private void setTimeFormat(boolean is12HourFormat, boolean isLeadingZero) {
            String pattern;
            if (is12HourFormat) {
                pattern = isLeadingZero ? TimeConstants.TIME_FORMAT_012 : TimeConstants.TIME_FORMAT_12;
            } else {
                pattern = isLeadingZero ? TimeConstants.TIME_FORMAT_024 : TimeConstants.TIME_FORMAT_24;
            }
            mTimeFormat = new SimpleDateFormat(pattern + DIVIDER + TimeConstants.TIME_FORMAT_MIN, Locale.US);
        }

        /**
         * Ambient and interactive modes use different pictures: a shared background and overlay in
         * ambient mode, and no animation frames there. So the cache is flushed, the frame reset
         * and the interval reselected for the new mode.
         */
        @Override
        public void onAmbientModeChanged(boolean inAmbientMode) {
            super.onAmbientModeChanged(inAmbientMode);
            setBitmapsToNull();
            setCurrentFrame();
            setUpdateTime();
        }

    }

}
