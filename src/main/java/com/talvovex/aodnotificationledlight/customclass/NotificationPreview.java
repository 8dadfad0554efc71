/*
 * Builds the notification preview inside a CardView. bindIconRows walks a list of
 * AodHelper.NotificationInfo objects. The first one goes to bindNotificationView, which fills a
 * detail row, and the next ones go to up to six icon slots, each drawn by bindNotificationIcon.
 * Sizes come from 0-100 slider prefs through getScaledPrefSize, and visibility, alignment and tint
 * come from boolean prefs. The cutout helpers scale a rectangle defined at a reference resolution
 * onto the real portrait screen size through scaleRect, and the time helpers format relative or
 * clock times. Every member is static and no state is kept between calls.
 */
package com.talvovex.aodnotificationledlight.customclass;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.BatteryManager;
import android.os.Build;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.talvovex.aodnotificationledlight.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;

import aod.helper.AodHelper;
import attrs.BatteryTimeEstimator;

public abstract class NotificationPreview {
    /**
     * When the drawable is a BitmapDrawable with a bitmap, that bitmap is returned itself; any
     * other drawable is drawn into a new ARGB_8888 bitmap.
     */
    public static Bitmap toBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null)
            return ((BitmapDrawable) drawable).getBitmap();

        Bitmap bitmap;
        // A drawable with no intrinsic size reports a value of zero or less, so it is rendered
        // into a 1x1 bitmap instead.
        if (drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0)
            bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        else
            bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bitmap);
        // Drawables paint within their bounds, so the bounds must cover the canvas or nothing
        // lands in the bitmap.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    public static Rect getDefaultCutoutRect(Context context) {
        // The fallback is a 125 px square at the origin in 1080x2340 space. On a 1440x3120 screen
        // both scales are 1.333, giving Rect(0,0,166,166) after truncation.
        return scaleRect(context, new Rect(0, 0, 125,  125), new Point(1080, 2340));
    }

    public static String formatClockTime(Context context, long date) {
        // Uses the system's 12 or 24 hour setting for the context.
        return DateFormat.getTimeFormat(context).format(new Date(date));
    }

    public static ShapeDrawable createCircleDrawable(Context ctx, int color, int padding) {
        ShapeDrawable shapeDrawable = new ShapeDrawable(new OvalShape());
        shapeDrawable.getPaint().setColor(color);
        // Used as a view background, this padding insets the view's content, so the icon sits
        // inside the circle with a ring of that width around it.
        shapeDrawable.setPadding(padding, padding, padding, padding);
        return shapeDrawable;
    }

    public static Rect getCutoutRect(Context context, SharedPreferences prefs, boolean includeCutout) {
        Rect cutout;
        String device = Build.DEVICE;
        String model = Build.MODEL;
        // Known device codenames are matched by substring and checked first, each returning its
        // own fixed rect. The stored pref values are used only when pref_cutout_left is above
        // zero, and the default square is used otherwise.
        if (device.contains("sunfish"))
            cutout = getSunfishCutoutRect(context);
        else if (device.contains("bramble"))
            cutout = getBrambleCutoutRect(context);
        else if (device.contains("redfin"))
            cutout = getRedfinCutoutRect(context);
        else if (device.contains("oriole"))
            cutout = getOrioleCutoutRect(context);
        else if (device.contains("raven"))
            cutout = getRavenCutoutRect(context);
        else if (prefs.contains("pref_cutout_left") && prefs.getInt("pref_cutout_left", 0) > 0) {
            // These are the stored edges and the resolution they were recorded at; that resolution
            // is passed to scaleRect as the from-size.
            int cutoutLeft = prefs.getInt("pref_cutout_left", -1);
            int cutoutTop = prefs.getInt("pref_cutout_top", -1);
            int cutoutBottom = prefs.getInt("pref_cutout_bottom", -1);
            int cutoutRight = prefs.getInt("pref_cutout_right", -1);
            int width = prefs.getInt("pref_cutout_res_width", -1);
            int height = prefs.getInt("pref_cutout_res_height", -1);

            int statusBarHeight = (int) getStatusBarHeight(context.getResources(), "status_bar_height");

            // The bottom edge is clamped to the status bar height in pixels. The resulting rect
            // always starts at x=0, so the stored left offset only contributes to the width.
            if (cutoutBottom > statusBarHeight)
                cutoutBottom = statusBarHeight;

            // Prefer a square cutout that ends at the bottom edge, else use the stored top
            if (cutoutBottom - (cutoutRight - cutoutLeft) > 0)
                cutout = scaleRect(context, new Rect(0, cutoutBottom - (cutoutRight - cutoutLeft), cutoutRight - cutoutLeft, cutoutBottom), new Point(width, height));
            else if (cutoutTop > 0)
                cutout = scaleRect(context, new Rect(0, cutoutTop, cutoutRight - cutoutLeft, cutoutBottom), new Point(width, height));
            else
                cutout = getDefaultCutoutRect(context);
        } else
            cutout = getDefaultCutoutRect(context);

        return cutout;
    }

    public static String formatTimestamp(Context context, SharedPreferences prefs, long when) {
        // Relative time is the default when the pref is absent.
        return prefs.getBoolean("prefNotifStyleTimeRelative", true) ? getRelativeTimeSpan(context, when) : formatClockTime(context, when);
    }

    public static String getRelativeTimeSpan(Context context, long when) {
        // The absolute difference is used, so future times fall into the same buckets as past
        // ones. Under a minute gives the app's "now" string; otherwise minute, hour or day
        // resolution is chosen by the size of the gap, e.g. 90 minutes falls in the hour bucket.
        long delta = Math.abs(System.currentTimeMillis() - when);
        if (delta < DateUtils.MINUTE_IN_MILLIS) {
            return context.getString(R.string.now_string_shortest);
        } else if (delta < DateUtils.HOUR_IN_MILLIS) {
            return DateUtils.getRelativeTimeSpanString(when, System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS, DateUtils.FORMAT_ABBREV_RELATIVE).toString();
        } else if (delta < DateUtils.DAY_IN_MILLIS) {
            return DateUtils.getRelativeTimeSpanString(when, System.currentTimeMillis(), DateUtils.HOUR_IN_MILLIS, DateUtils.FORMAT_ABBREV_RELATIVE).toString();
        } else {
            return DateUtils.getRelativeTimeSpanString(when, System.currentTimeMillis(), DateUtils.DAY_IN_MILLIS, DateUtils.FORMAT_ABBREV_RELATIVE).toString();
        }
    }

    public static String formatRelativeMinutes(Context context, long when) {
        // Integer division truncates to whole minutes, e.g. 150000 ms gives 2. The ICU formatter
        // always uses the NEXT direction, so the text reads as a future span, and the first
        // character is then upper-cased.
        long delta = Math.abs(System.currentTimeMillis() - when);
        String res = android.icu.text.RelativeDateTimeFormatter.getInstance().format(delta / 1000 / 60, android.icu.text.RelativeDateTimeFormatter.Direction.NEXT, android.icu.text.RelativeDateTimeFormatter.RelativeUnit.MINUTES);
        return String.valueOf(res.charAt(0)).toUpperCase() + res.subSequence(1, res.length());
    }

    private static float getStatusBarHeight(Resources res, String dimenName) {
        // Looks up a platform dimension by name; 0 is returned when the id is missing or cannot be
        // resolved, which callers get as a plain pixel value.
        int resourceId = res.getIdentifier(dimenName, "dimen", "android");
        if (resourceId > 0) {
            try {
                return res.getDimensionPixelSize(resourceId);
            } catch (Resources.NotFoundException ignored) {
            }
        }
        return 0;
    }

    public static Point getRealScreenSize(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        Point size = new Point();
        // getRealSize includes the system bar areas, so the result matches the full-panel
        // reference sizes used by the cutout rects.
        display.getRealSize(size);

        // Always report portrait orientation
        int realWidth = size.x, realHeight = size.y;
        // Example: a landscape 2340x1080 reading becomes 1080x2340, so scaleRect never mixes
        // orientations.
        if (realWidth > realHeight) {
            realWidth = size.y;
            realHeight = size.x;
        }

        return new Point(realWidth, realHeight);
    }

    public static Rect scaleRect(Context context, Rect value, Point fromSize) {
        Point toSize = getRealScreenSize(context);
        // Each axis scales independently and the edges are truncated toward zero. Example:
        // Rect(0,33,62,95) from 1080x2400 onto 1440x3200 scales by 1.333 and gives
        // Rect(0,44,82,126).
        float scaleX = (float) toSize.x / fromSize.x;
        float scaleY = (float) toSize.y / fromSize.y;
        return new Rect((int) (value.left * scaleX), (int) (value.top * scaleY), (int) (value.right * scaleX), (int) (value.bottom * scaleY));
    }

    /**
     * Maps a 0-100 slider linearly onto lowerValue..upperValue dp, then to whole pixels;
     * defaultValue is the slider's default. Example: range 8..40 with slider 50 gives 24 dp,
     * which is 72 px at density 3. Values outside 0-100 extrapolate past the range.
     */
    public static int getScaledPrefSize(Context ctx, SharedPreferences prefs, int upperValue, int lowerValue, int defaultValue, String prefName) {
        float sliderValue = prefs.getInt(prefName, defaultValue);
        float sizeDp = lowerValue + (upperValue - lowerValue) * sliderValue / 100f;
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, sizeDp, ctx.getResources().getDisplayMetrics());
    }

    public static String formatClockNow(Context ctx) {
        // The pattern uses the default locale. When the system is not set to 24-hour time, it is
        // rebuilt with a 12-hour pattern and an AM/PM marker, e.g. 14:05 becomes 02:05 followed by
        // the marker.
        String currentTime = new SimpleDateFormat("HH:mm").format(Calendar.getInstance().getTime());
        if (!DateFormat.is24HourFormat(ctx))
            currentTime = new SimpleDateFormat("hh:mm a").format(Calendar.getInstance().getTime());
        return currentTime;
    }

    private static void measureView(View view, int width, int height) {
        // The width is forced exactly, while the height may be anything up to the given cap;
        // bindIconRows passes its width as that cap.
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.AT_MOST));

    }

    public static Rect getSunfishCutoutRect(Context context) {
        // Each device helper scales a fixed rect from its reference resolution; the first three
        // share 1080x2340 space.
        return scaleRect(context, new Rect(40, 39, 128,  127), new Point(1080, 2340));
    }

    public static Rect getBrambleCutoutRect(Context context) {
        return scaleRect(context, new Rect(35, 35, 120,  120), new Point(1080, 2340));
    }

    public static Rect getRedfinCutoutRect(Context context) {
        return scaleRect(context, new Rect(35, 32, 114,  112), new Point(1080, 2340));
    }

    public static Rect getOrioleCutoutRect(Context context) {
        // This helper and the next use different reference resolutions, and both rects start at
        // x=0.
        return scaleRect(context, new Rect(0,33,62,95), new Point(1080,2400));
    }

    public static Rect getRavenCutoutRect(Context context) {
        return scaleRect(context, new Rect(0,31,82,113), new Point(1440,3120));
    }

    /**
     * Icon priority: battery pseudo-notifications by package, then smallIcon, then resource
     * info.iconResId from the package named in info.packageName, then missing_icon. icn is never null after that. icon
     * must already have layout params.
     */
    public static void bindNotificationIcon(Context context, AodHelper.NotificationInfo info, ImageView icon, SharedPreferences prefs) {
        Drawable icn = null;
        if (info.packageName.equals(AodHelper.chargingAction)) {
            icn = context.getDrawable(R.drawable.charging_icon);
        } else if (info.packageName.equals(AodHelper.fullChargingAction)) {
            icn = context.getDrawable(R.drawable.fully_icon);
        } else if (info.packageName.equals(AodHelper.lowBatteryAction)) {
            icn = context.getDrawable(R.drawable.low_battery_icon);
        } else if (info.smallIcon != null) {
            icn = info.smallIcon;
        } else {
            if (info.iconResId != -1 && !info.packageName.equals(AodHelper.chargingAction) && !info.packageName.equals(AodHelper.fullChargingAction) && !info.packageName.equals(AodHelper.lowBatteryAction)) {
                Resources packageResources = null;
                try {
                    // CONTEXT_IGNORE_SECURITY loads the other app's resources, so that iconResId
                    // is resolved in that package's own resource table. A failure is printed and
                    // leaves icn null, which falls back to missing_icon.
                    packageResources = context.createPackageContext(info.packageName, Context.CONTEXT_IGNORE_SECURITY).getResources();
                } catch (PackageManager.NameNotFoundException ne) {
                    ne.printStackTrace();
                }
                if (packageResources != null) {
                    try {
                        icn = packageResources.getDrawable(info.iconResId, context.getTheme());
                    } catch (Resources.NotFoundException nfe) {
                        nfe.printStackTrace();
                    }
                }
            }
        }
        if (icn == null)
            icn = context.getDrawable(R.drawable.missing_icon);

        // With prefGlowPrevContact and a largeIcon, the large icon is shown. The wrapped version
        // is used only when the background or invert option is on.
        if (info.largeIcon != null && prefs.getBoolean("prefGlowPrevContact", false)) {
            Drawable appIcon = info.largeIcon;
            // The ring is thin here: with a 72 px icon height the padding is 72/40=1 px. The
            // padding relies on layout params already being set.
            icon.setBackground(createCircleDrawable(context, Color.DKGRAY, icon.getLayoutParams().height / 40));
            // The large icon is flattened to a bitmap and cropped to a circle for the rounded
            // variant.
            RoundedBitmapDrawable contactImage = RoundedBitmapDrawableFactory.create(context.getResources(), toBitmap(appIcon));
            contactImage.setCircular(true);

            if (prefs.getBoolean("prefGlowPrevBg", false) || prefs.getBoolean("prefGlowPrevInvert", false))
                icon.setImageDrawable(contactImage);
            else
                icon.setImageDrawable(appIcon);
        } else {
            // In inverted mode the glyph is dark gray or black over a circle in the notification's
            // colour. The padding is height/6, e.g. 12 px for a 72 px icon.
            if (prefs.getBoolean("prefGlowPrevInvert", false)) {
                if (prefs.getBoolean("prefGlowPrevBg", false))
                    icn.setTint(Color.DKGRAY);
                else
                    icn.setTint(Color.BLACK);
                icon.setBackground(createCircleDrawable(context, info.color, icon.getLayoutParams().height / 6));
            } else {
                // In normal mode the glyph takes the notification colour over a dark gray circle,
                // or over a black circle with 1 px padding when no background is wanted.
                icn.setTint(info.color);
                if (prefs.getBoolean("prefGlowPrevBg", false))
                    icon.setBackground(createCircleDrawable(context, Color.DKGRAY, icon.getLayoutParams().height / 6));
                else
                    icon.setBackground(createCircleDrawable(context, Color.BLACK, 1));
            }
            icon.setImageDrawable(icn);
        }
    }

    /**
     * Fills one detail row: sizes from sliders, visibility from prefs, then content. Fields map by
     * position: appLabel is the app title, title the notification title, text the body text.
     */
    public static void bindNotificationView(Context context, SharedPreferences prefs, int width, int pivot, AodHelper.NotificationInfo info, LinearLayout view) {
        TextView title = view.findViewById(R.id.glow_prev_title);
        // With the default slider of 50, the title maps to 8+32*0.5=24 dp, and each header-sized
        // element maps to 8+12*0.5=14 dp, which is 42 px at density 3.
        title.setTextSize(TypedValue.COMPLEX_UNIT_PX, getScaledPrefSize(context, prefs, 40, 8, 50, "seekGlowPrevTitleSize"));
        TextView text = view.findViewById(R.id.glow_prev_text);
        text.setTextSize(TypedValue.COMPLEX_UNIT_PX, getScaledPrefSize(context, prefs, 20, 8, 50, "seekGlowPrevTextSize"));
        TextView apptitle = view.findViewById(R.id.glow_prev_app_title);
        apptitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, getScaledPrefSize(context, prefs, 20, 8, 50, "seekGlowPrevHeaderSize"));
        TextView time = view.findViewById(R.id.glow_prev_time);
        time.setTextSize(TypedValue.COMPLEX_UNIT_PX, getScaledPrefSize(context, prefs, 20, 8, 50, "seekGlowPrevHeaderSize"));
        ImageView icon = view.findViewById(R.id.glow_prev_icon);
        // The icon height equals the header text size, so the icon matches the header line. It
        // must be set before bindNotificationIcon runs further down, because the circle padding
        // there is derived from this height.
        icon.getLayoutParams().height = getScaledPrefSize(context, prefs, 20, 8, 50, "seekGlowPrevHeaderSize");
        TextView nclock = view.findViewById(R.id.glow_prev_clock);
        nclock.setTextSize(TypedValue.COMPLEX_UNIT_PX, getScaledPrefSize(context, prefs, 20, 8, 50, "seekGlowPrevHeaderSize"));

        // By default the title and app header are shown, while the body text, icon and clock are
        // hidden.
        if (!prefs.getBoolean("prefGlowPrevTitle", true))
            title.setVisibility(View.GONE);
        else
            title.setVisibility(View.VISIBLE);

        if (!prefs.getBoolean("prefGlowPrevText", false))
            text.setVisibility(View.GONE);
        else
            text.setVisibility(View.VISIBLE);

        if (!prefs.getBoolean("prefGlowPrevIco", false))
            icon.setVisibility(View.GONE);
        else
            icon.setVisibility(View.VISIBLE);

        if (!prefs.getBoolean("prefGlowPrevApp", true))
            view.findViewById(R.id.glow_prev_app_layout).setVisibility(View.GONE);
        else
            view.findViewById(R.id.glow_prev_app_layout).setVisibility(View.VISIBLE);

        if (!prefs.getBoolean("prefGlowPrevTime", false))
            view.findViewById(R.id.glow_prev_clock).setVisibility(View.GONE);
        else
            view.findViewById(R.id.glow_prev_clock).setVisibility(View.VISIBLE);

        // Only the icon, clock and app header decide the header container; the title and text are
        // outside it.
        if (!prefs.getBoolean("prefGlowPrevIco", false) && !prefs.getBoolean("prefGlowPrevTime", false) && !prefs.getBoolean("prefGlowPrevApp", true))
            view.findViewById(R.id.glow_prev_container).setVisibility(View.GONE);
        else
            view.findViewById(R.id.glow_prev_container).setVisibility(View.VISIBLE);

        apptitle.setText(info.appLabel);
        apptitle.setTextColor(info.color);
        title.setText(info.title);
        // An empty body hides the text view even when its pref is on, overriding the visibility
        // set above.
        if (!TextUtils.isEmpty(info.text))
            text.setText(info.text);
        else
            text.setVisibility(View.GONE);

        if (prefs.getBoolean("prefGlowPrevIco", false))
            bindNotificationIcon(context, info, icon, prefs);

        // A timestamp of zero or less leaves the time empty.
        if (info.timestamp > 0) {
            time.setText("• " + formatTimestamp(context, prefs, info.timestamp));
        } else
            time.setText("");

        // For the charging pseudo-notification the time is replaced by the battery percentage,
        // computed as 100*level/scale and truncated, e.g. level 45 and scale 50 give 90.
        if (info.packageName.equals(AodHelper.chargingAction)) {
            Intent battery = AodHelper.registerReceiverCompat(context, null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            final float value = ((float) 100 * battery.getIntExtra(BatteryManager.EXTRA_LEVEL, -1)) / battery.getIntExtra(BatteryManager.EXTRA_SCALE, -1);

            int percentage = (int) value;
            time.setText("• " + percentage + "%");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                BatteryManager bm = (BatteryManager) context.getSystemService(Context.BATTERY_SERVICE);
                bm.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
                // The estimate is treated as milliseconds from now. formatRelativeMinutes turns
                // currentTimeMillis()+timeRemaining back into that span, and the title gets the
                // percentage appended only when the estimate is positive.
                long timeRemaining = BatteryTimeEstimator.estimate(bm);
                if (timeRemaining > 0) {
                    time.setText("• " + formatRelativeMinutes(context, System.currentTimeMillis() + timeRemaining));
                    title.setText(info.title + " " + percentage + "%");
                }
            }
        }

        if (prefs.getBoolean("prefGlowPrevTime", false)) {
            String value = formatClockNow(context);
            // The bullet is added only when the app header is shown, so the clock reads as a
            // continuation of it.
            if (prefs.getBoolean("prefGlowPrevApp", true))
                value = "• " + value;
            nclock.setText(value);
        }
    }

    /**
     * Lays out the whole preview card: it sets alignment, hides and sizes every slot, and
     * distributes rows, which must hold AodHelper.NotificationInfo objects. It then shows the "+N"
     * overflow badge and measures and lays out root at the given width.
     */
    public static void bindIconRows(CardView root, Context context, SharedPreferences prefs, ArrayList rows, int width, int pivot, int moveX, int limitHeight) {
        CardView backgroundCard = root.findViewById(R.id.glow_prev_background_card);

        LinearLayout notificationLayout = root.findViewById(R.id.container_detail_item);

        LinearLayout appDetailLayout = root.findViewById(R.id.glow_prev_app_detail_layout);

        TextView previewText = root.findViewById(R.id.glow_prev_text);
        // The left-alignment pref applies to the app header, the detail row and the body text
        // together.
        if (prefs.getBoolean("prefGlowPrevLeft", false)) {
            appDetailLayout.setGravity(Gravity.LEFT);
            notificationLayout.setGravity(Gravity.LEFT);
            previewText.setGravity(Gravity.LEFT);
        } else {
            appDetailLayout.setGravity(Gravity.CENTER_HORIZONTAL);
            notificationLayout.setGravity(Gravity.CENTER_HORIZONTAL);
            previewText.setGravity(Gravity.CENTER_HORIZONTAL);
        }

        LinearLayout iconLayout = root.findViewById(R.id.container_bottom_list);
        ImageView sep = root.findViewById(R.id.glow_prev_sep);

        ImageView icon1 = root.findViewById(R.id.glow_prev_bottom_icon_1);
        ImageView icon2 = root.findViewById(R.id.glow_prev_bottom_icon_2);
        ImageView icon3 = root.findViewById(R.id.glow_prev_bottom_icon_3);
        ImageView icon4 = root.findViewById(R.id.glow_prev_bottom_icon_4);
        ImageView icon5 = root.findViewById(R.id.glow_prev_bottom_icon_5);
        ImageView icon6 = root.findViewById(R.id.glow_prev_bottom_icon_6);

        TextView missing = root.findViewById(R.id.glow_prev_bottom_icon_plus);

        // Everything is hidden first, so a rebind with fewer rows does not leave icons from a
        // previous call visible.
        iconLayout.setVisibility(View.GONE);
        icon1.setVisibility(View.GONE);
        icon2.setVisibility(View.GONE);
        icon3.setVisibility(View.GONE);
        icon4.setVisibility(View.GONE);
        icon5.setVisibility(View.GONE);
        icon6.setVisibility(View.GONE);
        missing.setVisibility(View.GONE);

        // Icon slots use a 12..45 dp range with a default of 60: 12+33*0.6=31.8 dp, which
        // truncates to 95 px at density 3.
        icon1.getLayoutParams().height = getScaledPrefSize(context, prefs, 45, 12, 60, "seekGlowPrevIconRowSize");
        icon2.getLayoutParams().height = getScaledPrefSize(context, prefs, 45, 12, 60, "seekGlowPrevIconRowSize");
        icon3.getLayoutParams().height = getScaledPrefSize(context, prefs, 45, 12, 60, "seekGlowPrevIconRowSize");
        icon4.getLayoutParams().height = getScaledPrefSize(context, prefs, 45, 12, 60, "seekGlowPrevIconRowSize");
        icon5.getLayoutParams().height = getScaledPrefSize(context, prefs, 45, 12, 60, "seekGlowPrevIconRowSize");
        icon6.getLayoutParams().height = getScaledPrefSize(context, prefs, 45, 12, 60, "seekGlowPrevIconRowSize");

        icon1.getLayoutParams().width = getScaledPrefSize(context, prefs, 45, 12, 60, "seekGlowPrevIconRowSize");
        icon2.getLayoutParams().width = getScaledPrefSize(context, prefs, 45, 12, 60, "seekGlowPrevIconRowSize");
        icon3.getLayoutParams().width = getScaledPrefSize(context, prefs, 45, 12, 60, "seekGlowPrevIconRowSize");
        icon4.getLayoutParams().width = getScaledPrefSize(context, prefs, 45, 12, 60, "seekGlowPrevIconRowSize");
        icon5.getLayoutParams().width = getScaledPrefSize(context, prefs, 45, 12, 60, "seekGlowPrevIconRowSize");
        icon6.getLayoutParams().width = getScaledPrefSize(context, prefs, 45, 12, 60, "seekGlowPrevIconRowSize");

        // The divider width is a percentage of the card width, e.g. 50 on a 1000 px card gives 500
        // px.
        sep.getLayoutParams().width = (int) ((float) width * prefs.getInt("seekGlowPrevDividerSize", 50) / 100f);

        notificationLayout.setVisibility(View.GONE);
        sep.setVisibility(View.GONE);

        // first starts true when every detail element is switched off. The detail row is then
        // skipped and the first notification goes straight to icon slot 1.
        boolean first = !prefs.getBoolean("prefGlowPrevIco", false) &&  !prefs.getBoolean("prefGlowPrevTitle", true) && !prefs.getBoolean("prefGlowPrevText", false) && !prefs.getBoolean("prefGlowPrevTime", false) && !prefs.getBoolean("prefGlowPrevApp", true);
        boolean second = false;
        boolean third = false;
        boolean fourth = false;
        boolean fifth = false;
        boolean sixth = false;
        int count = 0;
        boolean limited = false;

        // The first notification fills the detail view, the following ones the icon row
        for(Iterator iterator = rows.iterator(); iterator.hasNext(); ) {
            AodHelper.NotificationInfo info = (AodHelper.NotificationInfo) iterator.next();
            ++count;
            if (!first) {
                bindNotificationView(context, prefs, width, 0, info, notificationLayout);
                notificationLayout.setVisibility(View.VISIBLE);
                first = true;
                // Without an icon in the detail row, the first notification also fills slot 1, so
                // its app still appears in the icon row. The next notification then lands in slot
                // 2.
                if (!prefs.getBoolean("prefGlowPrevIco", false) && !second) {
                    second = true;
                    bindNotificationIcon(context, info, icon1, prefs);
                    iconLayout.setVisibility(View.VISIBLE);
                    sep.setVisibility(View.VISIBLE);
                    icon1.setVisibility(View.VISIBLE);
                }
            } else if (!second) {
                second = true;
                bindNotificationIcon(context, info, icon1, prefs);
                iconLayout.setVisibility(View.VISIBLE);
                sep.setVisibility(View.VISIBLE);
                icon1.setVisibility(View.VISIBLE);
            } else if (!third) {
                third = true;
                bindNotificationIcon(context, info, icon2, prefs);
                icon2.setVisibility(View.VISIBLE);
            } else if (!fourth) {
                fourth = true;
                bindNotificationIcon(context, info, icon3, prefs);
                icon3.setVisibility(View.VISIBLE);
            } else if (!fifth) {
                fifth = true;
                bindNotificationIcon(context, info, icon4, prefs);
                icon4.setVisibility(View.VISIBLE);
            } else if (!sixth) {
                sixth = true;
                bindNotificationIcon(context, info, icon5, prefs);
                icon5.setVisibility(View.VISIBLE);
            } else {
                // The sixth slot ends the loop, and count includes this row. Example: with the
                // detail row shown and icons in it on, ten rows put row 1 in the detail view and
                // rows 2 to 7 in slots 1 to 6. count is then 7, and the badge reads +3.
                bindNotificationIcon(context, info, icon6, prefs);
                icon6.setVisibility(View.VISIBLE);
                limited = true;
                break;
            }
        }

        // The badge appears only when the sixth slot was filled and rows are left over; with
        // exactly seven rows in the case above, remaining is 0 and nothing is added.
        if (limited) {
            int remaining = rows.size() - count;
            if (remaining > 0) {
                missing.setText("+" + remaining);
                missing.setVisibility(View.VISIBLE);
            }
        }

        // The icon-row pref is applied after binding, so it hides the row and divider whatever the
        // loop showed.
        if (!prefs.getBoolean("prefGlowPrevIconRow", true)) {
            iconLayout.setVisibility(View.GONE);
            sep.setVisibility(View.GONE);
        }

        // This is the same all-off condition used for first: with no detail row, no divider is
        // drawn above the icons.
        if (!prefs.getBoolean("prefGlowPrevIco", false) && !prefs.getBoolean("prefGlowPrevTitle", true) && !prefs.getBoolean("prefGlowPrevText", false) && !prefs.getBoolean("prefGlowPrevTime", false) && !prefs.getBoolean("prefGlowPrevApp", true))
            sep.setVisibility(View.GONE);

        // The measured height is capped at the width. Measuring must come before layout, because
        // getMeasuredHeight is only valid after measure.
        measureView(root, width, width);
        root.layout(0, 0, width, root.getMeasuredHeight());
    }
}
