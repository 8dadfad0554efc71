/*
 * Runs the first-launch setup screen: an animated intro, then a checklist of cards for
 * notification apps, notification listener access, an always-on condition and an overlay service.
 * Tapping an unmet card opens the matching settings screen and starts a CountDownTimer that polls
 * the condition every 200 ms for up to 60 s. Once the condition holds, or time runs out, the timer
 * calls restartTutorial to bring this screen back. onResume and refreshStepStatus redraw each
 * card's check or cross, and onActivityResult cancels the timer tied to each request code. The
 * Next button first swaps the intro for the checklist, and once all four conditions hold it writes
 * the default mode preferences and opens SettingsHome.
 */
package com.talvovex.aodnotificationledlight;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.hardware.display.DisplayManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.Html;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.BounceInterpolator;
import android.view.animation.CycleInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.ColorInt;
import androidx.cardview.widget.CardView;
import androidx.core.content.FileProvider;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.talvovex.aodnotificationledlight.customclass.NotificationPreview;

import java.io.File;
import java.util.List;

import attrs.ActivityHelper;
import aod.helper.AodHelper;

/**
 * Registers itself as a SharedPreferences change listener in onCreate and again in onResume. Every
 * view field is bound in onCreate, so any method that touches a view must run after it.
 */
public class Tutorial extends Activity implements SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Intro images posed in onCreate and animated by runIntroAnimation, which returns early while
     * imageAodStep is null.
     */
    ImageView imageAodStep = null;
    ImageView imageAodPreview = null;

    /**
     * Drives both steps. Its enabled flag also blocks taps while an animation chain runs, because
     * a disabled view does not pass touches to its OnTouchListener; onResume reads the same flag
     * before shaking it.
     */
    Button buttonNext;
    TextView textIntro;
    TextView textBigTitle = null;
    TextView textBigSubtitle = null;
    TextView textFinalHint;

    RelativeLayout layoutContent;
    LinearLayout layoutMain;
    final Handler handler = new Handler();

    /**
     * Width and height of the default display, sorted so the short side comes first: 1080 and 2400
     * whichever way the phone is held. Cards are parked screenShortSide + 50 px to the right so
     * they start fully off screen.
     */
    int screenShortSide;
    int screenLongSide;
    /**
     * The 100 is replaced in onCreate with 250 dp in pixels, e.g. 687 px at density 2.75. It sets
     * how far the intro content slides out, and slideDistance/6 sets the depth of the intro
     * bounce.
     */
    int slideDistance = 100;

    Boolean loadingFlag = true;
    /**
     * True while the intro is showing. The Next handler and updateNextButtonText branch on it. It
     * only goes false, either on the first Next tap or in onCreate when notification apps are
     * already chosen.
     */
    boolean firstStep = true;

    CardView cardNotifApps,cardListener,cardAccessibility,cardOverlay,cardExtra;
    ImageView iconNotifAppsStatus,iconListenerStatus,iconAccessibilityStatus,iconOverlayStatus,iconExtra;
    TextView textNotifAppsStatus,textListenerStatus,textAccessibilityStatus,textOverlayStatus;
    TextView textCardHintA,textCardHintB,textCardHintC,textCardHintD,textCardHintE;
    ScrollView scrollTutorial;

    /**
     * Assigned only by getScaledDimen. getRealScreenSize and getLargestSupportedMode both
     * dereference it, so they need getScaledDimen to have run first; the local Display in onCreate
     * does not set this field.
     */
    Display display;
    /**
     * Holds this activity for the AodHelper checks. The timers and refreshStepStatus read it, so
     * it must be set before either runs.
     */
    Context context;
    SharedPreferences prefs;
    /**
     * One editor shared by onCreate, the insets listener and the Next button; each batch of puts
     * ends with apply().
     */
    SharedPreferences.Editor prefsEditor;
    /**
     * Set by the feature and manufacturer check in onCreate. When it is false, releasing the Next
     * button shows a dialog and neither step runs.
     */
    boolean isGoogleDevice = false;

    /**
     * Polls every 200 ms for 60 s, up to 300 ticks, until notification listener access is granted.
     * On success or timeout it calls restartTutorial. onActivityResult with code 101 cancels it if
     * the user comes back first.
     */
    CountDownTimer listenerTimer = new CountDownTimer(60 * 1000,200) {
        public void onTick(long millisUntilFinished) {
            if(AodHelper.isListenerEnabled(context)){
                restartTutorial();
                // The condition stays true after it is first met, so without this cancel each
                // remaining tick would start the activity again.
                this.cancel();
            }
        }

        // Timeout path: restarts even if access was never granted, so the user comes back to the
        // checklist within 60 s.
        public void onFinish() {
            restartTutorial();
        }
    };

    /**
     * Same 60 s, 200 ms polling, watching for the helper package to appear. Started in
     * onActivityResult for code 102 just before launchApkInstall, and cancelled for code 103.
     */
    CountDownTimer helperTimer = new CountDownTimer(60 * 1000,200) {
        public void onTick(long millisUntilFinished) {
            if(isHelperInstalled()){
                restartTutorial();
                this.cancel();
            }
        }

        public void onFinish() {
            restartTutorial();
        }
    };

    /**
     * Polls AodHelper.isOverlayServiceRunning. Started from the accessibility dialog's positive
     * button and cancelled on result code 108.
     */
    CountDownTimer accessibilityTimer = new CountDownTimer(60 * 1000,200) {
        public void onTick(long millisUntilFinished) {
            if(AodHelper.isOverlayServiceRunning(context)){
                restartTutorial();
                this.cancel();
            }
        }

        public void onFinish() {
            restartTutorial();
        }
    };

    /**
     * Polls PackageManager.canRequestPackageInstalls, this app's permission to request package
     * installs; onActivityResult cancels it for code 102.
     */
    CountDownTimer installTimer = new CountDownTimer(60 * 1000,200) {
        public void onTick(long millisUntilFinished) {
            if(getPackageManager().canRequestPackageInstalls()){
                restartTutorial();
                this.cancel();
            }
        }

        public void onFinish() {
            restartTutorial();
        }
    };


    /**
     * Polls AodHelper.isAlwaysOnEnabled, the same check the overlay card makes before opening
     * display settings; cancelled on result code 105.
     */
    CountDownTimer overlayTimer = new CountDownTimer(60 * 1000,200) {
        public void onTick(long millisUntilFinished) {
            if(AodHelper.isAlwaysOnEnabled(context)){
                restartTutorial();
                this.cancel();
            }
        }

        public void onFinish() {
            restartTutorial();
        }
    };


    /**
     * Looks up a framework dimension by name and rescales it from the panel's largest mode to the
     * current real resolution. Example: 100 px, with a largest mode 3200 px tall and a real height
     * of 2400 px, gives perc 0.75 and returns 75. Returns -1 when the framework has no dimension
     * of that name.
     */
    private int getScaledDimen(Resources res, String name) {
        // Must come before getLargestSupportedMode and getRealScreenSize, which both read
        // this.display.
        this.display = ((DisplayManager) getSystemService(Context.DISPLAY_SERVICE)).getDisplay(Display.DEFAULT_DISPLAY);
        int ret = -1;
        int resId = res.getIdentifier(name, "dimen", "android");
        if (resId > 0) {
            int dimens = res.getDimensionPixelSize(resId);
            Point mode = getLargestSupportedMode();
            Point screen = getRealScreenSize();
            // Float division is needed here; integer division of 2400 by 3200 would give 0 and
            // scale every dimension to 0.
            float perc = (float) screen.y / mode.y;
            ret = ((int) (dimens * perc));
        }
        return ret;
    }

    /**
     * Reads this app's own PackageInfo. On NameNotFoundException it prints the trace and returns
     * null, so callers get either the info or null.
     */
    private PackageInfo getOwnPackageInfo() {
        PackageInfo pi = null;

        try {
            pi = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (pi == null) { // no info found
            return null;
        }

        return pi;
    }


    @Override
    public void onAttachedToWindow() { }

    /**
     * Starts Tutorial again with SINGLE_TOP and CLEAR_TOP, so an existing instance in the task is
     * reused and receives the intent instead of a second copy being stacked. All five polling
     * timers finish through here.
     */
    public void restartTutorial(){
        Intent refresh = new Intent(context, Tutorial.class);
        refresh.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        refresh.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        refresh.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(refresh);
    }

    /**
     * Opens ActivityHelper for this activity. It is reached by tapping the final hint text.
     */
    public void showHelp(){
        ActivityHelper helper = new ActivityHelper(this);
        helper.show();
    }

    /**
     * Builds a new rectangle drawable with every corner rounded to 14 dp, e.g. 38 px at density
     * 2.75. The eight radii are x/y pairs for top-left, top-right, bottom-right and bottom-left.
     * Each press or release builds a fresh drawable.
     */
    public GradientDrawable createRoundedBackground(@ColorInt int color) {
        int cornerRadiusPx = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 14f, getResources().getDisplayMetrics());
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        float r = cornerRadiusPx;
        drawable.setCornerRadii(new float[]{r, r, r, r, r, r, r, r});
        drawable.setColor(color);
        return drawable;
    }

    /**
     * Builds the whole screen: binds views, wires the card and button handlers, then either
     * schedules the intro or jumps straight to the checklist when notification apps are already
     * chosen. The order matters: context is set before refreshStepStatus, and each view gets its
     * hidden pose through 5 ms animations before anything fades it in.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        /* REMOVE TITLE IF ANY */
        super.requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Window features and flags go in before setContentView; asking for a window feature after
        // content is set throws.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

                /* LOAD LAYOUT FROM XML */
        setContentView(R.layout.tutorial_main);

        imageAodStep = findViewById(R.id.imageAodStep);
        imageAodPreview = findViewById(R.id.imageAodPreview);


        // Registered here and again in onResume; onSharedPreferenceChanged receives the callbacks.
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        prefsEditor = prefs.edit();
        prefs.registerOnSharedPreferenceChangeListener(this);

        context = this;

        // Either the system feature flag or a manufacturer name that contains the word, compared
        // in lower case, marks the device and enables the normal Next path.
        PackageManager pm = getPackageManager();
        // Pixel experience feature or a Google-made device
        isGoogleDevice = pm.hasSystemFeature("com.google.android.feature.PIXEL_EXPERIENCE") || Build.MANUFACTURER.toLowerCase().contains("google");

        // LAYOUT_STABLE and LAYOUT_FULLSCREEN let the layout extend under the hidden status bar
        // area, so the root view is laid out against the whole screen.
        this.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

        /* SAVE SCREEN SIZE */
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);;
        // This local Display shadows the field; getSize gives the app's usable area, not the real
        // panel size.
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        screenShortSide = size.x;
        screenLongSide = size.y;
        // Swap so the short side is always first: a landscape reading of 2400 x 1080 becomes 1080
        // and 2400.
        if(screenShortSide > screenLongSide) {
            screenShortSide = size.y;
            screenLongSide = size.x;
        }

        // 250 dp converted to pixels for the current density.
        slideDistance = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 250f, getResources().getDisplayMetrics());

        layoutMain = findViewById(R.id.layoutMain);

        textIntro = findViewById(R.id.textIntro);
        // A 5 ms fade works as an instant hide; the intro text fades back in later with a 150 ms
        // start delay.
        textIntro.animate().alpha(0f).setDuration(5).setInterpolator(new OvershootInterpolator(0.8f));

        scrollTutorial = findViewById(R.id.scrollTutorial);

        iconListenerStatus = findViewById(R.id.iconListenerStatus);
        iconExtra = findViewById(R.id.iconExtra);
        iconOverlayStatus = findViewById(R.id.iconOverlayStatus);
        iconNotifAppsStatus = findViewById(R.id.iconNotifAppsStatus);
        iconAccessibilityStatus = findViewById(R.id.iconAccessibilityStatus);
        cardNotifApps = findViewById(R.id.cardNotifApps);
        cardListener = findViewById(R.id.cardListener);
        cardAccessibility = findViewById(R.id.cardAccessibility);
        cardOverlay = findViewById(R.id.cardOverlay);
        cardExtra = findViewById(R.id.cardExtra);
        textNotifAppsStatus = findViewById(R.id.textNotifAppsStatus);
        textListenerStatus = findViewById(R.id.textListenerStatus);
        textAccessibilityStatus = findViewById(R.id.textAccessibilityStatus);
        textCardHintA = findViewById(R.id.textCardHintA);
        textOverlayStatus = findViewById(R.id.textOverlayStatus);
        textCardHintB = findViewById(R.id.textCardHintB);
        textCardHintC = findViewById(R.id.textCardHintC);
        textCardHintD = findViewById(R.id.textCardHintD);
        textCardHintE = findViewById(R.id.textCardHintE);

        /* SAVE DISPLAY CUTOUT BOUNDS */
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.layoutRoot), new OnApplyWindowInsetsListener() {
            @Override
            public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
                // Stores the cutout geometry. Only when the cutout has exactly one bounding
                // rectangle are its left, top, right and bottom saved, together with the real
                // resolution the pixels are measured in. Null insets, no cutout and several
                // rectangles all return the insets unchanged.
                if (insets == null) return insets;
                if (insets.getDisplayCutout() == null) return insets;
                    List<Rect> bounds = insets.getDisplayCutout().getBoundingRects();
                    if(bounds.size() == 1){
                        // The call also assigns the display field through getScaledDimen.
                        int statusBarHeight = getScaledDimen(getResources(), "status_bar_camera_top_margin");
                        prefsEditor.putInt("pref_cutout_left", bounds.get(0).left);
                        prefsEditor.putInt("pref_cutout_top", bounds.get(0).top);
                        prefsEditor.putInt("pref_cutout_right", bounds.get(0).right);
                        prefsEditor.putInt("pref_cutout_bottom", bounds.get(0).bottom);
                        // The real screen size is saved beside the bounds as the resolution in
                        // which they are expressed.
                        Point res = NotificationPreview.getRealScreenSize(context);
                        prefsEditor.putInt("pref_cutout_res_width",res.x);
                        prefsEditor.putInt("pref_cutout_res_height",res.y);
                        prefsEditor.apply();
                        // Only the single-rectangle case consumes the cutout, so child views don't
                        // get it dispatched again.
                        return insets.consumeDisplayCutout();
                    }
                return insets;
            }
        });

        // Opens SettingsNotificationApps in tutorial mode for the prefNotifApps key.
        // onActivityResult has no branch for request code 45; the card's state updates when
        // onResume calls refreshStepStatus.
        cardNotifApps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Tutorial.this, SettingsNotificationApps.class);
                intent.putExtra(Intent.EXTRA_TITLE,"prefNotifApps");
                intent.putExtra("TutMode",true);
                startActivityForResult(intent, 45);
            }
        });
        cardListener.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only acts while listener access is missing; tapping a card that is already
                // granted does nothing.
                if(!AodHelper.isListenerEnabled(context)) {
                    // launch Notification Listener Access setting screen
                    listenerTimer.start();
                    // The settings launch is posted 1000 ms after the timer starts and the toast
                    // is shown.
                    Toast.makeText(context, getString(R.string.timer_restart_alert)+" "+getString(R.string.timer_restart_text), Toast.LENGTH_LONG).show();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Intent intent = new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
                                Bundle bundle =  new Bundle();
                                // The flattened component of NotificationObserverAod is passed
                                // under the settings fragment-argument keys, both directly and
                                // inside a bundle, to point the listener screen at this app's
                                // entry.
                                String showArgs = new ComponentName(Tutorial.this.getPackageName(), NotificationObserverAod.class.getName()).flattenToString();
                                bundle.putString(":settings:fragment_args_key", showArgs);
                                intent.putExtra(":settings:fragment_args_key", showArgs);
                                intent.putExtra(":settings:show_fragment_args", bundle);

                                startActivityForResult(intent,101);

                            } catch (Exception e) {
                                // Fallback without extras, used if the first launch throws.
                                Intent intent = new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
                                startActivityForResult(intent, 101);
                            }
                        }
                    },1000);

                }
            }
        });

        cardAccessibility.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Shows a dialog first. Polling and the settings launch start only from its
                // positive button, and cancel just closes it.
                if(!AodHelper.isOverlayServiceRunning(context)) {
                    androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(context);
                    builder.setCancelable(true);
                    builder.setTitle(getString(R.string.accessibility_required_title));
                    builder.setMessage(getString(R.string.overlay_required_description));
                    builder.setInverseBackgroundForced(true);
                    builder.setPositiveButton(getString(R.string.button_next), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            accessibilityTimer.start();
                            Toast.makeText(context, getString(R.string.timer_restart_alert)+" "+getString(R.string.timer_restart_text), Toast.LENGTH_LONG).show();
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // Tries a vendor accessibility action first. resolveActivity
                                    // returns null when no activity handles it, and then the
                                    // standard ACTION_ACCESSIBILITY_SETTINGS intent is used
                                    // instead.
                                    Intent intent = new Intent("com.samsung.accessibility.installed_service");
                                    ComponentName cn = intent.resolveActivity(getPackageManager());
                                    if(cn == null)  intent =   new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
                                    try {
                                        // NO_HISTORY drops the settings screen from the back stack
                                        // once the user leaves it, and EXCLUDE_FROM_RECENTS keeps
                                        // it out of the recents list.
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                                        Bundle bundle =  new Bundle();
                                        String showArgs = new ComponentName(Tutorial.this.getPackageName(), OverlayService.class.getName()).flattenToString();
                                        bundle.putString(":settings:fragment_args_key", showArgs);
                                        intent.putExtra(":settings:fragment_args_key", showArgs);
                                        intent.putExtra(":settings:show_fragment_args", bundle);
                                        startActivityForResult(intent, 108);
                                    } catch (Exception e) {
                                        try {
                                            // The retry repeats the resolve without the
                                            // fragment-argument extras. A failure here is
                                            // swallowed, and the running 60 s timer is what brings
                                            // the user back.
                                            Intent retryIntent = new Intent("com.samsung.accessibility.installed_service");
                                            ComponentName retryComponent = retryIntent.resolveActivity(getPackageManager());
                                            if(retryComponent == null)  retryIntent =   new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
                                            retryIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                                            startActivityForResult(retryIntent, 108);
                                        } catch (Exception ex) {
                                        }
                                    }
                                }
                            },1000);
                        }
                    });
                    builder.setNegativeButton(getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });
                    // The builder has no window of its own, so the background is set on the
                    // created dialog before it is shown.
                    Dialog dialog = builder.create();
                    dialog.getWindow().getDecorView().setBackgroundResource(R.drawable.layout_bg);
                    dialog.show();
                }
            }
        });


        cardOverlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only acts while isAlwaysOnEnabled is false. It then starts polling and opens
                // display settings with code 105.
                if(!AodHelper.isAlwaysOnEnabled(context)) {
                    overlayTimer.start();
                    Intent intent = new Intent(Settings.ACTION_DISPLAY_SETTINGS);
                    startActivityForResult(intent,105);
                }
            }
        });


        // First paint of the check and cross icons. It needs context, set above.
        refreshStepStatus();

        firstStep = true;
        // With no notification apps chosen the intro will run, so each card starts screenShortSide
        // + 50 px to the right, e.g. 1130 px on a 1080 px wide screen, ready to slide in.
        if(prefs.getString("prefNotifApps","").equals("")) {
            cardNotifApps.animate().translationX(screenShortSide + 50).setDuration(5).setInterpolator(new OvershootInterpolator(0.8f));
            cardListener.animate().translationX(screenShortSide + 50).setDuration(5).setInterpolator(new OvershootInterpolator(0.8f));
            cardAccessibility.animate().translationX(screenShortSide + 50).setDuration(5).setInterpolator(new OvershootInterpolator(0.8f));
            cardOverlay.animate().translationX(screenShortSide + 50).setDuration(5).setInterpolator(new OvershootInterpolator(0.8f));
            cardExtra.animate().translationX(screenShortSide + 50).setDuration(5).setInterpolator(new OvershootInterpolator(0.8f));
        }

        layoutContent = findViewById(R.id.layoutContent);

        textBigTitle = findViewById(R.id.textBigTitle);
        // Sizes are in dp rather than sp, so these titles do not follow the system font scale.
        textBigTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP,45f);

        TextView textBigTitle2 = findViewById(R.id.textBigTitle2);
        textBigTitle2.setTextSize(TypedValue.COMPLEX_UNIT_DIP,45f);

        textBigSubtitle = findViewById(R.id.textBigSubtitle);
        textBigSubtitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP,16f);

        textFinalHint = findViewById(R.id.textFinHint);
        // Hidden both by alpha and by visibility; runIntroAnimation sets it visible before fading
        // it in.
        textFinalHint.animate().alpha(0f).setDuration(5);
        textFinalHint.setTextSize(TypedValue.COMPLEX_UNIT_DIP,12f);
        textFinalHint.setVisibility(View.INVISIBLE);
        textFinalHint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showHelp();
            }
        });

        // The +u and -u markers in the string resource become HTML underline tags before parsing.
        // For example, 'tap +u here -u' becomes 'tap <u>here</u>', and the spaces next to each
        // marker are dropped.
        String txtFinalHint = getString(R.string.setup_coin_url);
        txtFinalHint = txtFinalHint.replace("+u ", "<u>");
        txtFinalHint = txtFinalHint.replace(" -u", "</u>");

        textFinalHint.setText(Html.fromHtml(txtFinalHint, Html.FROM_HTML_MODE_LEGACY));

        // The key includes the version code, so version 12, for example, writes log_12.
        PackageInfo pi = getOwnPackageInfo();
        // mark the tutorial as shown for this version
        prefsEditor.putBoolean("log_"+pi.versionCode,true);
        prefsEditor.apply();


        // Starting pose for the intro. The subtitle is faded, shrunk to 75% and shifted half a
        // slideDistance left; the step image is shrunk to 70% and raised by slideDistance; the
        // preview is at 95%. runIntroAnimation animates them back.
        textBigSubtitle.animate().alpha(0f).scaleY(0.75f).scaleX(0.75f).translationX(-slideDistance/2).setDuration(5);
        imageAodStep.animate().alpha(0).scaleY(0.7f).scaleX(0.7f).translationY(-slideDistance).setDuration(5);
        imageAodPreview.animate().alpha(0).scaleX(0.95f).scaleY(0.95f).setDuration(5);


        // Hidden and disabled until the intro chain or the direct-checklist branch below enables
        // it.
        buttonNext = findViewById(R.id.buttonNext);
        buttonNext.animate().alpha(0f).setDuration(5);
        buttonNext.setEnabled(false);
        // Raw touch handling: DOWN paints the pressed color and UP runs the step logic. touchStart
        // belongs to this one listener instance.
        buttonNext.setOnTouchListener(new View.OnTouchListener() {
            long touchStart = 0;
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // On devices that fail the check in onCreate, a release shows the disabled
                    // dialog and stops; neither step runs.
                    if(!isGoogleDevice) {
                        AodHelper.showSimpleDialog(context, getString(R.string.disabled_title), getString(R.string.setup_disabled));
                        updateNextButtonBackground(1);
                        return false;
                    }

                    // Finish path. It needs the checklist to be showing and all four conditions to
                    // hold. It writes tut_4 and the default mode set (always-on and glow on, mode
                    // always on, the other two modes off), closes this screen and opens
                    // SettingsHome.
                    if(!firstStep && AodHelper.isListenerEnabled(context) && AodHelper.isOverlayServiceRunning(context) && AodHelper.isAlwaysOnEnabled(context) && !prefs.getString("prefNotifApps","").equals("")){
                        buttonNext.setEnabled(false);

                        prefsEditor.putBoolean("tut_4",true);
                        prefsEditor.putBoolean("prefAlwaysOn",true);
                        prefsEditor.putBoolean("prefGlowScreen",true);
                        prefsEditor.putBoolean("prefModeAlways",true);
                        prefsEditor.putBoolean("prefModeOnNotification",false);
                        prefsEditor.putBoolean("prefModeHelper",false);
                        prefsEditor.apply();
                        finish();
                        Intent intent = new Intent(context, SettingsHome.class);
                        startActivity(intent);

                    }else if(firstStep && prefs.getString("prefNotifApps","").equals("")){
                        // Intro-to-checklist path, taken on the first tap while no notification
                        // apps are chosen. Clearing firstStep here means the next tap is judged as
                        // a finish attempt.
                        buttonNext.setEnabled(false);
                        firstStep = false;

                        scrollTutorial.setAlpha(1);

                        int fadeVertPos = (int) TypedValue.applyDimension(
                                TypedValue.COMPLEX_UNIT_DIP, 75f, getResources().getDisplayMetrics());

                        // setStartDelay(0) is needed because a view's ViewPropertyAnimator keeps
                        // its last start delay, and the hint's last one was 900 ms from the intro.
                        textFinalHint.animate().setStartDelay(0).alpha(0f).setDuration(250).setInterpolator(new DecelerateInterpolator());
                        buttonNext.animate().setStartDelay(0).translationY(0).setDuration(150).setInterpolator(new OvershootInterpolator(0.85f))
                                .withEndAction(new Runnable() {
                                    @Override
                                    public void run() {

                                        textFinalHint.setVisibility(View.GONE);
                                        // Stops the 40 s preview pulse started at the end of the
                                        // intro.
                                        imageAodPreview.animate().cancel();
                                        // The intro content slides left by slideDistance while
                                        // fading out over 350 ms with an accelerating curve.
                                        layoutContent.animate()
                                                .translationX(-slideDistance).alpha(0f)
                                                .setDuration(350).setInterpolator(new AccelerateInterpolator())
                                                .withEndAction(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        int fadeVertPos2 = (int) TypedValue.applyDimension(
                                                                TypedValue.COMPLEX_UNIT_DIP, 5f, getResources().getDisplayMetrics());
                                                        textIntro.animate()
                                                                .setStartDelay(150)
                                                                .alpha(1f)
                                                                .setDuration(550).setInterpolator(new OvershootInterpolator(0.8f))
                                                                .withEndAction(new Runnable() {
                                                                    @Override
                                                                    public void run() {
                                                                        // Cards come in at 300 ms steps (0, 300, 600, 900,
                                                                        // 1200 ms), each taking 650 ms, so the last lands
                                                                        // 1850 ms after the intro text. Only then is the
                                                                        // button enabled again.
                                                                        cardNotifApps.animate()
                                                                                .setStartDelay(0)
                                                                                .translationX(0).alpha(1f)
                                                                                .setDuration(650).setInterpolator(new OvershootInterpolator(0.8f));
                                                                        cardListener.animate()
                                                                                .setStartDelay(300)
                                                                                .translationX(0).alpha(1f)
                                                                                .setDuration(650).setInterpolator(new OvershootInterpolator(0.8f));
                                                                        cardOverlay.animate()
                                                                                .setStartDelay(600)
                                                                                .translationX(0).alpha(1f)
                                                                                .setDuration(650).setInterpolator(new OvershootInterpolator(0.8f));
                                                                        cardAccessibility.animate()
                                                                                .setStartDelay(900)
                                                                                .translationX(0).alpha(1f)
                                                                                .setDuration(650).setInterpolator(new OvershootInterpolator(0.8f));
                                                                        cardExtra.animate()
                                                                                .setStartDelay(1200)
                                                                                .translationX(0).alpha(1f)
                                                                                .setDuration(650).setInterpolator(new OvershootInterpolator(0.8f))
                                                                                .withEndAction(new Runnable() {
                                                                                    @Override
                                                                                    public void run() {
                                                                                        buttonNext.setEnabled(true);
                                                                                    }
                                                                                });
                                                                    }
                                                                });
                                                    }
                                                });

                                    }
                                });

                    }else{
                        // Shake path: only the first unmet card shakes, checked in the order
                        // notification apps, listener, always-on, overlay service. The button
                        // stays disabled until that shake ends.
                        buttonNext.setEnabled(false);
                        int shakeSize = (int) TypedValue.applyDimension(
                                TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics());
                        if(prefs.getString("prefNotifApps","").equals("")){
                            // A -2 dp translation with CycleInterpolator(2) swings twice in 300
                            // ms. The sine is back at 0 at the end, so the card finishes where it
                            // started.
                            cardNotifApps.animate().setStartDelay(0).translationX(-shakeSize).setInterpolator(new CycleInterpolator(2)).setDuration(300)
                                    .withEndAction(new Runnable() {
                                        @Override
                                        public void run() {
                                            buttonNext.setEnabled(true);
                                        }
                                    });
                        }else if(!AodHelper.isListenerEnabled(context)) {
                            cardListener.animate().setStartDelay(0).translationX(-shakeSize).setInterpolator(new CycleInterpolator(2)).setDuration(300)
                                    .withEndAction(new Runnable() {
                                        @Override
                                        public void run() {
                                            buttonNext.setEnabled(true);
                                        }
                                    });
                        }else if(!AodHelper.isAlwaysOnEnabled(context)) {
                            cardOverlay.animate().setStartDelay(0).translationX(-shakeSize).setInterpolator(new CycleInterpolator(2)).setDuration(300)
                                    .withEndAction(new Runnable() {
                                        @Override
                                        public void run() {
                                            buttonNext.setEnabled(true);
                                        }
                                    });
                        }else if(!AodHelper.isOverlayServiceRunning(context)) {
                            cardAccessibility.animate().setStartDelay(0).translationX(-shakeSize).setInterpolator(new CycleInterpolator(2)).setDuration(300)
                                    .withEndAction(new Runnable() {
                                        @Override
                                        public void run() {
                                            buttonNext.setEnabled(true);
                                        }
                                    });
                        }

                    }
                    // After every release, whichever path ran, the label follows firstStep and the
                    // background goes back to the released color.
                    updateNextButtonText();
                    updateNextButtonBackground(1);
                }else if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // Pressed color while the finger is down.
                    updateNextButtonBackground(0);
                }
                // Consumes the whole gesture; only the release on an unmarked device returns
                // false.
                return true;
            }
        });


        // Fresh setup: runIntroAnimation is posted 500 ms after onCreate. Otherwise the screen
        // jumps straight to the checklist.
        if(firstStep && prefs.getString("prefNotifApps","").equals("")) {
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    runIntroAnimation();
                }
            };
            handler.postDelayed(runnable, 500);
        }else {
            // Zero-duration animations put every view into the final checklist pose at once, and
            // the button is enabled immediately.
            scrollTutorial.setAlpha(1);
            buttonNext.setEnabled(true);
            firstStep = false;
            int fadeVertPos = (int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 75f, getResources().getDisplayMetrics());
            textFinalHint.animate().setStartDelay(0).alpha(0f).setDuration(0).setInterpolator(new DecelerateInterpolator());
            layoutContent.animate()
                    .translationX(-slideDistance).alpha(0f)
                    .setDuration(0).setInterpolator(new AccelerateInterpolator());
            buttonNext.animate().setStartDelay(0).translationY(0).translationX(0).alpha(1f).setDuration(0).setInterpolator(new DecelerateInterpolator());
            textFinalHint.setVisibility(View.GONE);
            imageAodPreview.animate().cancel();
            int fadeVertPos2 = (int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 5f, getResources().getDisplayMetrics());
            textIntro.animate()
                    .setStartDelay(150)
                    .alpha(1f)
                    .setDuration(550).setInterpolator(new DecelerateInterpolator());
            cardNotifApps.animate()
                    .setStartDelay(0)
                    .translationX(0).alpha(1f)
                    .setDuration(650).setInterpolator(new DecelerateInterpolator());
            cardListener.animate()
                    .setStartDelay(0)
                    .translationX(0).alpha(1f)
                    .setDuration(650).setInterpolator(new DecelerateInterpolator());
            cardAccessibility.animate()
                    .setStartDelay(0)
                    .translationX(0).alpha(1f)
                    .setDuration(650).setInterpolator(new DecelerateInterpolator());
            cardOverlay.animate()
                    .setStartDelay(0)
                    .translationX(0).alpha(1f)
                    .setDuration(650).setInterpolator(new DecelerateInterpolator());
            cardExtra.animate()
                    .setStartDelay(0)
                    .translationX(0).alpha(1f)
                    .setDuration(650).setInterpolator(new DecelerateInterpolator());
        }


    }



    @Override
    public void onDestroy() {
        super.onDestroy();
        // The polling timers and delayed settings launches run while paused, and end with the screen.
        listenerTimer.cancel();
        helperTimer.cancel();
        accessibilityTimer.cancel();
        installTimer.cancel();
        overlayTimer.cancel();
        // A null token removes every pending message and Runnable on this handler, including a
        // settings launch still waiting out its 1 s delay.
        handler.removeCallbacksAndMessages(null);
        System.gc(); // gc unused resources
    }

    @Override
    public void onPause() {
        super.onPause();
        // Runs on every pause, including when a card opens a settings screen over this one.
        releaseResources();
    }

    public void releaseResources(){
        LedController.hideFrame();
    }

    /**
     * Builds aod.apk inside the app's data directory and hands it to the installer as a content
     * URI from the FileProvider authority. The result comes back as code 103, which cancels
     * helperTimer.
     */
    public void launchApkInstall(){
        String dataPath = getDataDir().getPath();
        File dataDir = new File(dataPath);
        File apkFile = new File(dataDir, "aod.apk");
        Intent intent = new Intent("android.intent.action.INSTALL_PACKAGE");
        intent.setDataAndType(FileProvider.getUriForFile(this, "com.talvovex.aodnotificationledlight.fileprovider", apkFile),
                "application/vnd.android.package-archive");
        // setFlags replaces any earlier flags; the read grant is what lets the installer open the
        // content URI.
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivityForResult(intent, 103);
    }

    public boolean isHelperInstalled(){
        // A package-name lookup through AodHelper; helperTimer polls this.
        return AodHelper.isPackageInstalled(context, "com.talvovex.aodnotificationledlight.helper");
    }

    /**
     * Chained intro: fade the step image in (250 ms), bounce it down by slideDistance/6 (2050 ms),
     * then raise it back while growing to 110% (300 ms delay plus 350 ms). The subtitle then
     * slides in (300 + 650 ms) and grows to full size (150 + 450 ms). The button and hint fade in,
     * and the button is enabled only when the hint fade ends, about 6.25 s after onCreate posts
     * this.
     */
    public void runIntroAnimation(){
        // Guard for unbound views; both are bound in onCreate before the 500 ms post.
        if(imageAodStep == null || textBigSubtitle == null ) return;

        layoutContent.animate().alpha(1).setDuration(50);

        imageAodStep.animate().alpha(1).setDuration(250).setInterpolator(new DecelerateInterpolator()).withEndAction(new Runnable() {
            @Override
            public void run() {

                // The bounce depth is a sixth of slideDistance, e.g. 114 px when slideDistance is
                // 687.
                imageAodStep.animate().translationY(slideDistance/6)
                        .setDuration(2050).setInterpolator(new BounceInterpolator())
                        .withEndAction(new Runnable() {
                            @Override
                            public void run() {


                                imageAodStep.animate().setStartDelay(300).translationY(0)
                                        .translationY(0)
                                        .scaleX(1.1f)
                                        .scaleY(1.1f)
                                        .setDuration(350).setInterpolator(new OvershootInterpolator())
                                        .withEndAction(new Runnable() {
                                            @Override
                                            public void run() {

                                                textBigSubtitle.animate()
                                                        .setStartDelay(300)
                                                        .alpha(1f)
                                                        .translationX(0f)
                                                        .setDuration(650).setInterpolator(new OvershootInterpolator())
                                                        .withEndAction(new Runnable() {
                                                            @Override
                                                            public void run() {

                                                                textBigSubtitle.animate().setStartDelay(150).scaleX(1f).scaleY(1f).setDuration(450).setInterpolator(new OvershootInterpolator())
                                                                        .withEndAction(new Runnable() {
                                                                            @Override
                                                                            public void run() {


                                                                                // The hint is made visible first so its alpha fade
                                                                                // can be seen.
                                                                                textFinalHint.setVisibility(View.VISIBLE);
                                                                                // The button fades in after a 600 ms delay and the
                                                                                // hint after 900 ms, running side by side.
                                                                                buttonNext.animate().setStartDelay(600).alpha(1).setDuration(450).setInterpolator(new DecelerateInterpolator());
                                                                                textFinalHint.animate().setStartDelay(900).alpha(1f).setDuration(350).setInterpolator(new DecelerateInterpolator())
                                                                                        .withEndAction(new Runnable() {
                                                                                            @Override
                                                                                            public void run() {
                                                                                                // Slow pulse: CycleInterpolator(15) over 40 000 ms
                                                                                                // gives 15 swings of about 2.7 s each around the
                                                                                                // preview's scale and alpha targets. The first Next
                                                                                                // tap cancels it.
                                                                                                imageAodPreview.animate().setStartDelay(600).alpha(1)
                                                                                                        .scaleX(1.05f).scaleY(1.05f)
                                                                                                        .setInterpolator(new CycleInterpolator(15f)).setDuration(40000);

                                                                                                // The button is enabled only at the end of the
                                                                                                // chain, so it can't interrupt the intro.
                                                                                                buttonNext.setEnabled(true);
                                                                                            }
                                                                                        });
                                                                            }
                                                                        });
                                                            }
                                                        });
                                            }
                                        });
                            }
                        });

            }
        });

    }

    /**
     * Each row follows the same rule: when its condition is unmet, the status text shows with a
     * cross icon; when met, the text hides and a check icon shows. Rows are independent, so any
     * mix can be shown at once.
     */
    public void refreshStepStatus(){

// LISTENER STATUS
        if(!AodHelper.isListenerEnabled(context)) {
            textListenerStatus.setVisibility(View.VISIBLE);
            iconListenerStatus.setImageResource(R.drawable.ic_clear_black_24dp);
        }
        else {
            textListenerStatus.setVisibility(View.GONE);
            iconListenerStatus.setImageResource(R.drawable.ic_check_circle_black_24dp);
        }

// NOTIFICATION APPS STATUS
        if(prefs.getString("prefNotifApps","").equals("")) {
            textNotifAppsStatus.setVisibility(View.VISIBLE);
            iconNotifAppsStatus.setImageResource(R.drawable.ic_clear_black_24dp);
        } else {
            textNotifAppsStatus.setVisibility(View.GONE);
            iconNotifAppsStatus.setImageResource(R.drawable.ic_check_circle_black_24dp);
        }

// OVERLAY STATUS
        if(!AodHelper.isAlwaysOnEnabled(context)) {
            textOverlayStatus.setVisibility(View.VISIBLE);
            iconOverlayStatus.setImageResource(R.drawable.ic_clear_black_24dp);
        }
        else {
            textOverlayStatus.setVisibility(View.GONE);
            iconOverlayStatus.setImageResource(R.drawable.ic_check_circle_black_24dp);
        }

// ACCESSIBILITY STATUS
        if(!AodHelper.isOverlayServiceRunning(context)) {
            textAccessibilityStatus.setVisibility(View.VISIBLE);
            iconAccessibilityStatus.setImageResource(R.drawable.ic_clear_black_24dp);
        }
        else {
            textAccessibilityStatus.setVisibility(View.GONE);
            iconAccessibilityStatus.setImageResource(R.drawable.ic_check_circle_black_24dp);
        }

    }


    @Override
    public void onResume() {
        super.onResume();
        // Registered again on every resume, alongside the registration in onCreate.
        prefs.registerOnSharedPreferenceChangeListener(this);

        updateNextButtonText();
        updateNextButtonBackground(1);
        refreshStepStatus();
        // context is reassigned to this before the AodHelper checks below.
        context = this;

        // When everything is set and the button is usable, it gets one 2 dp shake a second after
        // resuming, using the same two-swing CycleInterpolator as the cards.
        if(buttonNext.isEnabled() && AodHelper.isListenerEnabled(context) && AodHelper.isAlwaysOnEnabled(context) && AodHelper.isOverlayServiceRunning(context) && !prefs.getString("prefNotifApps","").equals("")) {

            int shakeSize = (int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics());
            buttonNext.animate().setStartDelay(1000).translationX(-shakeSize).setInterpolator(new CycleInterpolator(2)).setDuration(300);
        }
    }

    /**
     * A value of 0 paints the pressed color; any other value paints the released color.
     */
    public void updateNextButtonBackground(int isActionUp){
        if(isActionUp == 0) {
            buttonNext.setBackground(createRoundedBackground(getColor(R.color.button_main_action_down)));
        }
        else {
            buttonNext.setBackground(createRoundedBackground(getColor(R.color.button_main_action_up)));
        }
    }

    /**
     * Next while the intro shows, Finish once firstStep is false.
     */
    public void updateNextButtonText(){

        if(firstStep){
            buttonNext.setText(R.string.button_next);
        }else{
            buttonNext.setText(R.string.button_finish);
        }

    }

    /**
     * getRealSize reports the full panel size including system bars; it needs this.display to be
     * assigned first.
     */
    public Point getRealScreenSize() {
        Point realSize = new Point();
        this.display.getRealSize(realSize);
        return realSize;
    }

    /**
     * Keeps the last mode that is wider or taller than the one kept so far. Example: modes
     * 1080x2400 then 1440x3200 return 1440x3200. getScaledDimen divides by its height.
     */
    public Point getLargestSupportedMode() {
        Display.Mode[] modes = this.display.getSupportedModes();
        Point largest = null;
        for (Display.Mode m : modes) {
            if (largest == null || m.getPhysicalWidth() > largest.x || m.getPhysicalHeight() > largest.y) {
                largest = new Point(m.getPhysicalWidth(), m.getPhysicalHeight());
            }
        }
        return largest;
    }


    /**
     * Each request code cancels its own polling timer when the launched screen returns: 101
     * listener, 102 install permission, 103 helper install, 105 display settings, 108
     * accessibility.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i("state","T onActivityResult");

        if(requestCode == 101){
            listenerTimer.cancel();
        }else if(requestCode == 102){ // canInstall
            installTimer.cancel();
            // Only when the install permission is now granted does helper polling start and the
            // package installer open.
            if (getPackageManager().canRequestPackageInstalls()) {
                helperTimer.start();
                launchApkInstall();
            }
        }
        else if(requestCode == 103){ // helper apk install
            helperTimer.cancel();
        }
        else if(requestCode == 105){ // display settings
            overlayTimer.cancel();
        }
        else if (requestCode == 108) { // accessibility request
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                }
            }, 1500);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                }
            }, 3000);
            // The accessibility timer stops as soon as the settings screen returns, whatever the
            // result.
            accessibilityTimer.cancel();
        }
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {

    }
}
