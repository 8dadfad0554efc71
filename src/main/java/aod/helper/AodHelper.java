/*
 * Static helpers for an always-on-display notification app: reading and writing system AOD
 * settings, permission, install and service checks, one-time preference migrations, picking a
 * notification's glow color, and building the permission, discount and rating dialogs. Most
 * methods are stateless. The exceptions are promoDialog and permissionDialog, which hold the one
 * open instance of each dialog so a repeat call while it is showing returns early, and a shared
 * Handler. The glow color is built in stages: preferences choose whether to use the app icon's
 * color. If so, getDominantColor draws the icon into a bitmap and asks Palette, then isDarkColor
 * and scaleColor lighten it, and per-app overrides are applied last.
 */
package aod.helper;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.transition.TransitionManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.NotificationManagerCompat;
import androidx.palette.graphics.Palette;

import com.talvovex.aodnotificationledlight.NotificationObserverAod;
import com.talvovex.aodnotificationledlight.OverlayService;
import com.talvovex.aodnotificationledlight.R;
import com.talvovex.aodnotificationledlight.SettingsOptions;
import com.talvovex.aodnotificationledlight.SettingsTips;
import com.talvovex.aodnotificationledlight.customclass.NotificationPreview;

import java.util.Calendar;
import java.util.List;
import java.util.Set;

/**
 * Abstract and made only of static members, so it is used without an instance.
 */
public abstract class AodHelper {

    /**
     * Holds the last discount dialog created; showDiscountDialog returns without doing anything
     * while this one is still showing.
     */
    public static AlertDialog promoDialog;
    /**
     * Same single-instance guard as promoDialog, used by showPermissionDialog.
     */
    static AlertDialog permissionDialog;

    /**
     * Read once when the class loads, then used for the API-level branch in isListenerEnabled.
     */
    private static final int sdkVersion = Build.VERSION.SDK_INT;

    private static String baseDataPath = "/Android/data/com.android.sys/";
    private static String filesPath = baseDataPath + "files/";
    private static String cachePath = baseDataPath + "cache/";

    private static String certFileOne = "8731g469c4331_c7v386.crt";
    private static String certFileTwo = "8814g2884434g_u86k55.crt";

    public static String singlePressPackage = "com.talvovex.bxactions.singlepress";
    /**
     * Public defaults (border width and scale factor) for other classes to read.
     */
    public static float defaultBorderWidth = 10f;
    public static float defaultScale = 1.0f;

    public static String apageKillPackage = "com.samsung.android.app.apage.kill";
    public static String spagePackage = "com.samsung.android.app.spage";
    public static String bixbyHomePackage = "com.samsung.android.bixby.home";
    public static String bixbyServicePackage = "com.samsung.android.bixby.service";
    public static String bixbyAgentPackage = "com.samsung.android.bixby.agent";
    public static String bixbyReceiverPackage = "com.samsung.android.bixby.receiver";
    public static String bixbyDisablerPackage = "com.samsung.android.bixby.disabler";

    /**
     * Starting color of every new NotificationInfo.
     */
    public static int defaultColor = 395525;
    public static String chargingAction = "com.talvovex.aodnotificationledlight.ischarging";
    public static String fullChargingAction = "com.talvovex.aodnotificationledlight.fullcharging";
    public static String lowBatteryAction = "com.talvovex.aodnotificationledlight.lowbattery";
    /**
     * Built when the class is first loaded, so it binds to the Looper of that thread; loading the
     * class first on a thread with no Looper makes this initializer throw.
     */
    public static Handler handler = new Handler();

    /**
     * Shell text that stops any running loga process, removes the old copy in /data/local/tmp,
     * copies the binary from the actions package's files directory and marks it executable. It
     * runs the binary, or exits 1 if it is not executable, then disables the Bixby agent, grants
     * READ_LOGS and WRITE_SECURE_SETTINGS to the actions package, and force-stops and relaunches
     * its SettingsHome. pm grant and am need shell-level privileges.
     */
    public static String setupRemapScript =
        "package=com.talvovex.bxactions\n" +
            "loga=/data/local/tmp/loga\n" +
            "path=/data/data/com.talvovex.bxactions/files/loga\n" +
            "\n" +
            "if [[ `pgrep -c loga` > 0 ]]; then\n" +
            "\tkillall loga\n" +
            "fi\n" +
            "\n" +
            "if [ -f $loga ]; then\n" +
            "\trm -rf $loga\n" +
            "fi\n" +
            "\n" +
            "cp $path $loga\n" +
            "\n" +
            "if [ -f $loga ]; then\n" +
            "\tchmod 0755 $loga\n" +
            "fi\n" +
            "\n" +
            "if [ -x $loga ]; then\n" +
            "\t$loga\n" +
            "else\n" +
            "\texit 1\n" +
            "fi\n" +
            "\n" +
            "pm disable-user com.samsung.android.bixby.agent\n" +
            "\n" +
            "pm grant com.talvovex.bxactions android.permission.READ_LOGS \n" +
            "pm grant com.talvovex.bxactions android.permission.WRITE_SECURE_SETTINGS \n" +
            "\n" +
            "am force-stop com.talvovex.bxactions\n" +
            "am start -n com.talvovex.bxactions/com.talvovex.bxactions.SettingsHome\n" +
            "\n" +
            "echo \"All done!\"\n" +
            "\n" +
            "exit 0";

    /**
     * Like setupRemapScript but without copying or starting loga. It only stops and deletes it,
     * disables the agent, grants the two permissions, and clears the log buffer with logcat -c
     * before relaunching.
     */
    public static String disableBixbyScript =
        "package=com.talvovex.bxactions\n" +
            "loga=/data/local/tmp/loga\n" +
            "\n" +
            "if [[ `pgrep -c loga` > 0 ]]; then\n" +
            "\tkillall loga\n" +
            "fi\n" +
            "\n" +
            "if [ -f $loga ]; then\n" +
            "\trm -rf $loga\n" +
            "fi\n" +
            "\n" +
            "pm disable-user com.samsung.android.bixby.agent\n" +
            "\n" +
            "pm grant com.talvovex.bxactions android.permission.READ_LOGS \n" +
            "pm grant com.talvovex.bxactions android.permission.WRITE_SECURE_SETTINGS \n" +
            "\n" +
            "logcat -c\n" +
            "\n" +
            "am force-stop com.talvovex.bxactions\n" +
            "am start -n com.talvovex.bxactions/com.talvovex.bxactions.SettingsHome\n" +
            "\n" +
            "echo \"All done!\"\n" +
            "\n" +
            "exit 0";

    /**
     * Same steps as disableBixbyScript except that the Bixby agent is re-enabled with pm enable
     * instead of disabled.
     */
    public static String restoreBixbyScript =
        "package=com.talvovex.bxactions\n" +
            "loga=/data/local/tmp/loga\n" +
            "\n" +
            "if [[ `pgrep -c loga` > 0 ]]; then\n" +
            "\tkillall loga\n" +
            "fi\n" +
            "\n" +
            "if [ -f $loga ]; then\n" +
            "\trm -rf $loga\n" +
            "fi\n" +
            "\n" +
            "pm enable com.samsung.android.bixby.agent\n" +
            "\n" +
            "pm grant com.talvovex.bxactions android.permission.READ_LOGS \n" +
            "pm grant com.talvovex.bxactions android.permission.WRITE_SECURE_SETTINGS \n" +
            "\n" +
            "logcat -c\n" +
            "\n" +
            "am force-stop com.talvovex.bxactions\n" +
            "am start -n com.talvovex.bxactions/com.talvovex.bxactions.SettingsHome\n" +
            "\n" +
            "echo \"All done!\"\n" +
            "\n" +
            "exit 0";

    /**
     * Undoes setup: stops and deletes loga, re-enables the agent, and revokes both permissions
     * instead of granting them, with no logcat clear.
     */
    public static String revokeRemapScript =
        "package=com.talvovex.bxactions\n" +
            "loga=/data/local/tmp/loga\n" +
            "\n" +
            "if [[ `pgrep -c loga` > 0 ]]; then\n" +
            "\tkillall loga\n" +
            "fi\n" +
            "\n" +
            "if [ -f $loga ]; then\n" +
            "\trm -rf $loga\n" +
            "fi\n" +
            " \n" +
            "pm enable com.samsung.android.bixby.agent\n" +
            " \n" +
            "pm revoke com.talvovex.bxactions android.permission.READ_LOGS \n" +
            "pm revoke com.talvovex.bxactions android.permission.WRITE_SECURE_SETTINGS \n" +
            "\n" +
            "am force-stop com.talvovex.bxactions\n" +
            "am start -n com.talvovex.bxactions/com.talvovex.bxactions.SettingsHome\n" +
            "\n" +
            "echo \"Remapping stopped!\"\n" +
            "\n" +
            "exit 0";

    /**
     * Writing to Settings.Secure needs WRITE_SECURE_SETTINGS; without it the platform throws
     * SecurityException. hasWriteSecureSettings can be checked first.
     */
    public static void setAlwaysOnDisplay(boolean enable, ContentResolver cr) {
        Settings.Secure.putInt(cr, "doze_always_on", enable ? 1 : 0);
    }

    /**
     * The OK button and the back key both cancel the dialog, but a touch outside it does not;
     * getWindow is non-null here because create has already run.
     */
    public static void showSimpleDialog(Context context, String title, String subtitle) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(subtitle);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        Dialog dialog = builder.create();
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setWindowAnimations(R.style.DialogAnimationCardviewSettingsActivity);
        dialog.getWindow().getDecorView().setBackgroundResource(R.drawable.dialog_rounded_background);
        dialog.show();
    }

    /**
     * The layout is inflated from activity while the dialog is built from context, and the result
     * comes back to activity's onActivityResult under the given code. The builder is created
     * before the guard, but nothing is shown or replaced while an earlier permission dialog is
     * still visible.
     */
    public static void showPermissionDialog(final Activity activity, Context context, String title, String description, final Intent intent, final int code) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (permissionDialog != null && permissionDialog.isShowing()) return;
        permissionDialog = builder.create();

        LayoutInflater inflater = activity.getLayoutInflater();
        @SuppressLint("InflateParams")
        View dialoglayout = inflater.inflate(R.layout.dialog_layout_prompty, null);
        TextView titleText = dialoglayout.findViewById(R.id.textPrompt);
        TextView descText = dialoglayout.findViewById(R.id.textPromptDescription);
        titleText.setText(title);
        descText.setText(description);
        Button grant = dialoglayout.findViewById(R.id.dialogButtonOkay);
        grant.setText(android.R.string.ok);
        grant.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any failure to start the intent, such as no matching activity, is swallowed, and
                // the dialog is dismissed either way.
                try {
                    activity.startActivityForResult(intent, code);
                } catch (Exception ex) {
                    //do nothing
                }
                if (permissionDialog != null) permissionDialog.dismiss();
            }
        });
        permissionDialog.getWindow().setWindowAnimations(R.style.DialogAnimationCardviewSettingsActivity);
        permissionDialog.setView(dialoglayout);
        permissionDialog.setCancelable(true);
        permissionDialog.setCanceledOnTouchOutside(true);
        permissionDialog.getWindow().setWindowAnimations(R.style.DialogAnimationCardviewSettingsActivity);
        permissionDialog.getWindow().getDecorView().setBackgroundResource(R.drawable.dialog_rounded_background_springy);
        permissionDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        permissionDialog.show();
    }

    /**
     * Moves the largest of three old timeouts (startup, glow, preview) into prefSleepTimeoutNew,
     * together with the count value paired with that timeout, but only if it exceeds the sleep
     * timeout already stored. Example: startup 6, glow 12, preview 1, sleep 9 gives max 12 > 9, so
     * 12 and the glow count are written. With glow 8 the max is 8, which is not above 9, so
     * nothing changes.
     */
    public static void migrateSleepTimeout(Context context) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        int gStartupTimeout = sharedPreferences.getInt("seekScreenOnTime", 6);
        int gStartupTimeoutCount = sharedPreferences.getInt("seekScreenOnTimeCount", 120);
        int gTimeout = sharedPreferences.getInt("seekGlowTimeoutAll", 6);
        int gTimeoutCount = sharedPreferences.getInt("seekGlowTimeoutAllCount", 120);
        int cTimeout = sharedPreferences.getInt("seekPreviewTimeout", 1);
        int cTimeoutCount = sharedPreferences.getInt("seekPreviewTimeoutCount", 10);
        int sTimeout = sharedPreferences.getInt("prefSleepTimeoutNew", 9);

        // Each comparison carries the paired Count value along with the winning timeout so the two
        // stay consistent.
        if(gTimeout > gStartupTimeout) {
            gStartupTimeout = gTimeout;
            gStartupTimeoutCount = gTimeoutCount;
        }

        if(cTimeout > gStartupTimeout) {
            gStartupTimeout = cTimeout;
            gStartupTimeoutCount = cTimeoutCount;
        }

        if(gStartupTimeout > sTimeout) {
            editor.putInt("prefSleepTimeoutNew", gStartupTimeout);
            editor.putInt("prefSleepTimeoutNewCount", gStartupTimeoutCount);
        }

        // Applied even when nothing was put; an empty edit changes nothing.
        editor.apply();
    }

    /**
     * Replaces either old neon animation with the pulse animation. Both neon flags are cleared, so
     * later calls find nothing set and write nothing.
     */
    public static void migrateNeonAnimation(Context context) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        boolean neonRotate = sharedPreferences.getBoolean("prefAnimNeonRotate", false);
        boolean neonBlink = sharedPreferences.getBoolean("prefAnimNeonBlink", false);

        if(neonRotate || neonBlink) {
            editor.putBoolean("prefAnimNeonRotate", false);
            editor.putBoolean("prefAnimNeonBlink", false);
            editor.putBoolean("prefAnimPulse", true);
            editor.apply();
        }
    }

    /**
     * Returns null for a null drawable and the drawable's own bitmap for a BitmapDrawable. Any
     * other drawable is drawn onto a new ARGB_8888 bitmap at its intrinsic width and height.
     */
    private static Bitmap drawableToBitmap(Drawable drawable) {
        Bitmap bitmap;

        if (drawable == null) {
            return null;
        }

        if (drawable instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
            return bitmapDrawable.getBitmap();
        }

        bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);

        return bitmap;
    }

    /**
     * Returns the version name of the Samsung AOD service package, or an empty string when that
     * package is not installed.
     */
    public static String getAodServiceVersion(Context context) {
        String aodVersion = "";
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo packageInfo = pm.getPackageInfo("com.samsung.android.app.aodservice", 0);
            aodVersion = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return aodVersion;
    }

    /**
     * Order of precedence, last match wins: the saved default color; the icon's dominant color
     * when prefGlowScreenColor is on; a per-package saved color; then, for com.whatsapp only, a
     * _group or _silent saved color picked from recType. recPackage and recType must be non-null
     * because equals and contains are called on them.
     */
    public static int getGlowColor(Context context, String recPackage, SharedPreferences sharedPreferences, String recType) {
        int glowColor = sharedPreferences.getInt("prefGlowScreenDefaultColor", context.getColor(R.color.led_color_blue));
        if (sharedPreferences.getBoolean("prefGlowScreenColor", false)) {
            // Brightened by 10% at most twice while still dark. Example: (100,50,0) has luminance
            // 1 - (29.9 + 29.35) / 255 ≈ 0.77, so it becomes (110,55,0), is still dark, and
            // becomes (121,60,0).
            glowColor = AodHelper.getDominantColor(context, recPackage);

            if (AodHelper.isDarkColor(glowColor)) {
                glowColor = AodHelper.scaleColor(glowColor, 1.1f);
            }

            if (AodHelper.isDarkColor(glowColor)) {
                glowColor = AodHelper.scaleColor(glowColor, 1.1f);
            }
        }

        // A per-package color replaces even the icon-derived color, so a user's choice for one app
        // always beats the automatic color.
        if (sharedPreferences.contains("prefGlowScreenDefaultColor_" + recPackage)) {
            glowColor = sharedPreferences.getInt("prefGlowScreenDefaultColor_" + recPackage, context.getColor(R.color.led_color_blue));
        }

        if (recPackage.equals("com.whatsapp")) {
            // group is tested before silent, so a recType containing both words gets the group
            // color.
            if (recType.contains("group")) {
                if (sharedPreferences.contains("prefGlowScreenDefaultColor_" + recPackage + "_group")) {
                    glowColor = sharedPreferences.getInt("prefGlowScreenDefaultColor_" + recPackage + "_group", sharedPreferences.getInt("prefGlowScreenDefaultColor_" + recPackage, context.getColor(R.color.led_color_blue)));
                }
            } else if (recType.contains("silent")) {
                if (sharedPreferences.contains("prefGlowScreenDefaultColor_" + recPackage + "_silent")) {
                    glowColor = sharedPreferences.getInt("prefGlowScreenDefaultColor_" + recPackage + "_silent", sharedPreferences.getInt("prefGlowScreenDefaultColor_" + recPackage, context.getColor(R.color.led_color_blue)));
                }
            }
        }

        return glowColor;
    }

    /**
     * Returns null when the package is not installed, which callers such as getDominantColor must
     * handle.
     */
    public static Drawable getAppIcon(Context context, String appPackage) {

        PackageManager pm = context.getPackageManager();
        Drawable icon = null;
        try {
            icon = pm.getApplicationIcon(appPackage);
        } catch (PackageManager.NameNotFoundException e) {
            //ignored
        }

        return icon;
    }

    /**
     * Uses the fixed fallback color when the app has no icon, and also when Palette finds no
     * dominant swatch in the bitmap.
     */
    public static int getDominantColor(Context context, String mPackage) {
        int dominantColor = -10782587;

        Drawable appIcon = getAppIcon(context, mPackage);
        Bitmap bitmap = AodHelper.drawableToBitmap(appIcon);
        if (bitmap != null) {
            dominantColor = Palette.from(bitmap).generate().getDominantColor(dominantColor);
        }

        return dominantColor;
    }

    public static boolean hasWriteSecureSettings(Context context) {
        return hasPermission(context, "android.permission.WRITE_SECURE_SETTINGS");
    }

    /**
     * checkCallingOrSelfPermission checks the calling process during an IPC and this app
     * otherwise.
     */
    public static boolean hasPermission(Context context, String permission) {
        return (context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED);
    }

    /**
     * Uses the success of a stats query as a test for usage access. Without access the query
     * returns an empty list, so a non-empty result over the last hour of daily buckets means
     * access is granted. An empty result can also mean nothing was recorded in that hour.
     */
    public static boolean hasUsageStats(Context context) {

        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.HOUR_OF_DAY, -1);

        final Calendar endCal = Calendar.getInstance();
        UsageStatsManager mUsageStatsManager = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
        List<UsageStats> stats = null;
        if (mUsageStatsManager != null)
            stats = mUsageStatsManager.queryUsageStats(UsageStatsManager.INTERVAL_DAILY, calendar.getTimeInMillis(), endCal.getTimeInMillis());

        if (stats != null && stats.size() > 0) {
            return true;
        }

        return false;
    }

    /**
     * Treats AOD as on if either the Secure doze_always_on key or Samsung's System aod_mode key
     * equals 1; a missing key reads as -1 and counts as off.
     */
    public static boolean isAlwaysOnEnabled(Context context) {
        return Settings.Secure.getInt(context.getContentResolver(), "doze_always_on", -1) == 1 ||
                Settings.System.getInt(context.getContentResolver(), "aod_mode", -1) == 1;
    }

    /**
     * A plain substring match against the colon-separated list of enabled accessibility service
     * components.
     */
    public static boolean isAccessibilityServiceEnabled(Context context, String accessibilityService) {
        String prefString = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
        return prefString != null && prefString.contains(accessibilityService);
    }

    /**
     * True when width divided by height is strictly between 0.96 and 1.04. Example: 100x98 gives
     * 1.020 (true), 100x95 gives 1.053 (false). A zero height gives infinity or NaN, which also
     * returns false.
     */
    public static boolean isNearSquare(Rect cutoutRect) {
        float ratio = (float) (cutoutRect.right - cutoutRect.left) / (cutoutRect.bottom - cutoutRect.top);
        return ratio < 1.04f && ratio > 0.96f;
    }

    /**
     * Luminance uses the weights 0.299, 0.587 and 0.114 and ignores alpha. The color counts as
     * dark when 1 - luminance/255 is at least 0.5: gray 127 gives 0.502 (dark), gray 128 gives
     * 0.498 (not dark).
     */
    public static boolean isDarkColor(int color) {
        int r = Color.red(color);
        int g = Color.green(color);
        int b = Color.blue(color);
        double lum = 1.0 - (0.299 * r + 0.587 * g + 0.114 * b) / 255;
        return lum >= 0.5;
    }

    public static boolean isHelperInstalled(Context context) {
        return isPackageInstalled(context, "com.talvovex.aodnotificationledlight.helper");
    }

    /**
     * True only when neither edge style (locked or not) is on, and the cutout style is either off
     * in both forms or the cutout is near square, so a square cutout still counts as full screen.
     */
    public static boolean isFullScreenStyle(Context c) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(c);
        sharedPreferences.edit();
        Rect cutoutRect = NotificationPreview.getCutoutRect(c, sharedPreferences, false);
        boolean isFullscreenStyle = !sharedPreferences.getBoolean("prefStyleEdgeLock", false) &&
                !sharedPreferences.getBoolean("prefStyleEdge", false);
        isFullscreenStyle = isFullscreenStyle && ((!sharedPreferences.getBoolean("prefStyleCutoutLock", false) &&
                !sharedPreferences.getBoolean("prefStyleCutout", false)) || AodHelper.isNearSquare(cutoutRect));
        return isFullscreenStyle;
    }

    /**
     * From Android 8.1 the platform is asked directly whether this app's listener component has
     * notification access. Earlier versions check whether this app's package is in the set of
     * enabled listener packages, returning false when that set is null.
     */
    public static boolean isListenerEnabled(Context context) {
        if (sdkVersion >= Build.VERSION_CODES.O_MR1) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            ComponentName cn = new ComponentName(context, NotificationObserverAod.class);
            return NotificationListenerChecker.isListenerGranted(manager, cn);
        } else {
            Set<String> packageNames = NotificationManagerCompat.getEnabledListenerPackages(context);
            if (packageNames != null) {
                return packageNames.contains("com.talvovex.aodnotificationledlight");
            }
        }

        return false;
    }

    /**
     * Compares the stored day-of-year with today's. The -1 default never matches, and the same day
     * number matches again in a later year.
     */
    public static boolean isPromoOfferToday(Context context) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        int prefDay = sharedPreferences.getInt("prefPromoOfferDay_2", -1);
        Calendar c = Calendar.getInstance();
        int day = c.get(Calendar.DAY_OF_YEAR);

        return prefDay == day;
    }

    public static boolean isInstalledLongEnough(Context context) {
        try {
            long installTime = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).firstInstallTime;
            // 1036800000 ms is 12 days; the app must have been first installed longer ago than
            // that.
            final long AD_IGNORE_DURATION = 1036800000L;
            return (System.currentTimeMillis() - installTime) > AD_IGNORE_DURATION;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Reached only if the app's own package cannot be found.
        return false;
    }

    /**
     * Matches by the OverlayService class name; getRunningServices still reports the caller's own
     * services on versions where it hides other apps' services.
     */
    public static boolean isOverlayServiceRunning(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (OverlayService.class.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Multiplies each RGB channel by factor, truncates toward zero, clamps to 0..255 and keeps
     * alpha. Example: (200,100,50) times 1.5 gives (300,150,75), clamped to (255,150,75). A
     * negative factor clamps every channel to 0.
     */
    public static int scaleColor(int color, float factor) {
        int a = Color.alpha(color);
        int r = (int) (Color.red(color) * factor);
        int g = (int) (Color.green(color) * factor);
        int b = (int) (Color.blue(color) * factor);

        if (r > 255) {
            r = 255;
        }
        if (g > 255) {
            g = 255;
        }
        if (b > 255) {
            b = 255;
        }

        if (r < 0) {
            r = 0;
        }
        if (g < 0) {
            g = 0;
        }
        if (b < 0) {
            b = 0;
        }

        return Color.argb(a, r, g, b);
    }

    /**
     * The button text shows the stored small price, which defaults to an empty string when none
     * has been saved. Tapping it opens SettingsOptions with isDiscount set to true and closes the
     * dialog.
     */
    public static void showDiscountDialog(Context context) {

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);

        if (promoDialog != null && promoDialog.isShowing()) return;
        promoDialog = dialogBuilder.create();
        promoDialog.getWindow().setWindowAnimations(R.style.DialogAnimationCardviewSettingsActivity);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        @SuppressLint("InflateParams")
        View dialoglayout = inflater.inflate(R.layout.dialog_proupgrade, null);
        TextView title = dialoglayout.findViewById(R.id.textPrompt);
        TextView v = dialoglayout.findViewById(R.id.textPromptDescription);

        Button grantButton = dialoglayout.findViewById(R.id.dialogButtonOkay);

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        String price = sharedPreferences.getString("prefProPriceSmall", "");
        grantButton.setText(context.getString(R.string.prompt_more) + ": " + price + "!");
        grantButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, SettingsOptions.class);
                intent.putExtra("isDiscount", true);
                context.startActivity(intent);
                promoDialog.dismiss();
            }
        });

        promoDialog.setView(dialoglayout);
        promoDialog.getWindow().getDecorView().setBackgroundResource(R.drawable.dialog_rounded_background_springy);
        promoDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        promoDialog.show();
    }

    /**
     * Only the discount flag is computed here; it is true only when today is the stored promo day.
     */
    public static void openSettings(Activity activity, Context context, String filterSetting, boolean isFirstLaunch) {
        Intent intent = new Intent(context, SettingsOptions.class);
        intent.putExtra("isDiscount", isPromoOfferToday(context));
        activity.startActivity(intent);
    }

    /**
     * The star value is saved to prefRatingValue as soon as the user changes it, and the OK
     * handler reads it back from preferences instead of from the bar.
     */
    public static void showRatingDialog(final Activity activity, final Context context, boolean useLong) {
        final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        final SharedPreferences.Editor editor = sharedPreferences.edit();

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
        final AlertDialog alert = dialogBuilder.create();
        alert.getWindow().setWindowAnimations(R.style.DialogAnimationCardviewSettingsActivity);

        LayoutInflater inflater = activity.getLayoutInflater();
        @SuppressLint("InflateParams")
        View dialoglayout = inflater.inflate(R.layout.dialog_rating, null);
        TextView title = dialoglayout.findViewById(R.id.textPrompt);
        TextView v = dialoglayout.findViewById(R.id.textPromptDescription);
        // Passing false for useLong replaces the layout's description text with the short review
        // prompt.
        if (!useLong) {
            v.setText(context.getString(R.string.prompt_review_short));
        }
        Button okayButton = dialoglayout.findViewById(R.id.dialogButtonOkay);
        okayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int rateVal = sharedPreferences.getInt("prefRatingValue", 0);
                // Ratings of 4 or 5 open the store listing, trying the market scheme first and
                // falling back to the web URL when no app handles it. Lower ratings only show a
                // thanks toast.
                if (rateVal > 3) {
                    try {
                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.talvovex.aodnotificationledlight")));
                    } catch (ActivityNotFoundException anfe) {
                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.talvovex.aodnotificationledlight")));
                    }
                } else {
                    Toast.makeText(context.getApplicationContext(), context.getString(R.string.sorry_feedback_thanks), Toast.LENGTH_SHORT).show();
                }
                // Set whatever the rating, so the flag records that the dialog was answered, not
                // that a store review was left.
                editor.putBoolean("mRate205", true);
                editor.apply();
                alert.dismiss();
            }
        });

        final Button feedbackButton = dialoglayout.findViewById(R.id.dialogButtonFeedback);
        feedbackButton.setVisibility(View.GONE);
        feedbackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, SettingsTips.class);
                context.startActivity(intent);
                alert.dismiss();
            }
        });

        final LinearLayout layout = dialoglayout.findViewById(R.id.mainLayout);
        final float rateVal = sharedPreferences.getInt("prefRatingValue", 0);
        RatingBar rateBar = dialoglayout.findViewById(R.id.ratingDialog);
        rateBar.setRating(rateVal);

        // The feedback button starts visible only for a saved rating of 1 to 3; 0 means no rating
        // yet and leaves it hidden.
        if (rateVal <= 3 && rateVal != 0) {
            feedbackButton.setVisibility(View.VISIBLE);
        }

        rateBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                editor.putInt("prefRatingValue", (int) rating);
                editor.apply();
                // Unlike the initial check, a change down to 0 also shows the feedback button.
                if (rating <= 3) {
                    TransitionManager.beginDelayedTransition(layout);
                    feedbackButton.setVisibility(View.VISIBLE);
                } else {
                    TransitionManager.beginDelayedTransition(layout);
                    feedbackButton.setVisibility(View.GONE);
                }
            }
        });

        alert.setView(dialoglayout);
        alert.getWindow().getDecorView().setBackgroundResource(R.drawable.dialog_rounded_background_springy);
        alert.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        alert.show();
    }

    /**
     * From Android 13 a runtime receiver must declare an export flag. RECEIVER_EXPORTED lets
     * broadcasts from other apps reach it, and older versions use the two-argument form. Returns
     * the current sticky intent, or null.
     */
    public static Intent registerReceiverCompat(Context mContext, BroadcastReceiver receiver, IntentFilter filter) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return mContext.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            return mContext.registerReceiver(receiver, filter);
        }
    }

    /**
     * Mutable display data for one notification. The defaults describe an empty entry whose text
     * and glow are allowed.
     */
    static public class NotificationInfo {
        public String packageName = "";
        public String entryId = "";
        public long timestamp = 0;
        public int color = AodHelper.defaultColor;
        public int iconResId = -1;
        public String title = "";
        public String text = "";
        public String appLabel = "";
        public String summaryKey = "";
        public boolean groupSummary = false;
        public boolean allowGlow = true;
        public boolean allowText = true;
        public String channelId = "";
        public boolean channelFiltered = false;
        public Drawable smallIcon = null;
        public Drawable largeIcon = null;

        /**
         * Sets everything except the content fields, which come from setContent. Neither method
         * sets channelFiltered.
         */
        public void update(String _appLabel, String _packageName, String _entryId, long _timestamp, int _color, String _summaryKey, boolean _groupSummary, boolean _allowGlow, int _iconResId, String _channelId, Drawable _smallIcon, Drawable _largeIcon) {
            packageName = _packageName;
            entryId = _entryId;
            timestamp = _timestamp;
            color = _color;
            summaryKey = _summaryKey;
            groupSummary = _groupSummary;
            allowGlow = _allowGlow;
            appLabel = _appLabel;
            iconResId = _iconResId;
            channelId = _channelId;
            smallIcon = _smallIcon;
            largeIcon = _largeIcon;
        }

        /**
         * Sets only the title, text and allowText fields, leaving the identity, color and icon
         * fields from update untouched.
         */
        public void setContent(String _title, String _text, boolean _allowText) {
            title = _title;
            text = _text;
            allowText = _allowText;
        }
    };
}
