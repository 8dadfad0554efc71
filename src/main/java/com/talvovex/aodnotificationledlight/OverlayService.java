/*
 * Keeps one overlay window whose root stacks a black cover, an animated GlowView and a
 * notification preview card. LedController calls and screen on/off broadcasts change the shared
 * state in coverOn, frameOn, frameColor and entries, and each change ends in render(). render is
 * the only place that decides what is visible and whether the window is added or removed.
 * onServiceConnected must run first: it builds the views, registers the receiver and only then
 * publishes this instance to LedController. GlowView reads its style, width, speed and animation
 * from preferences each time start is called.
 */
package com.talvovex.aodnotificationledlight;

import android.accessibilityservice.AccessibilityService;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Build;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;
import android.widget.FrameLayout;

import androidx.cardview.widget.CardView;

import com.talvovex.aodnotificationledlight.customclass.NotificationPreview;

import java.util.ArrayList;

import aod.helper.AodHelper;

/**
 * The LED overlay. While connected it owns one accessibility overlay window, added while the
 * cover, the glow, the preview card or a settings screen's frame shows and removed when none does.
 * Cover, glow and card show only while the screen is off; the frame shows whatever the screen.
 */
public class OverlayService extends AccessibilityService {
    WindowManager windowManager;
    PowerManager powerManager;
    SharedPreferences prefs;
    FrameLayout root;
    View cover;
    GlowView glow;
    CardView card;
    /**
     * added mirrors whether root is attached to windowManager, so render and onDestroy never add
     * it twice or remove a view that is not attached.
     */
    boolean added = false, coverOn = false, frameOn = false;
    /**
     * Holds the resolved colour; a -1 request has already been replaced by the user's glow colour.
     */
    int frameColor;
    /** NotificationInfo entries of the glow; null when no glow is wanted. */
    ArrayList entries;

    /**
     * Both screen events rerun render, because render checks isInteractive to decide on the cover,
     * the glow and the card.
     */
    BroadcastReceiver screenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The cover belongs to one screen-off; the glow entries stay until clear().
            if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) coverOn = false;
            // On screen-off coverOn is left unchanged, so a cover requested earlier appears now.
            render();
        }
    };

    @Override
    protected void onServiceConnected() {
        super.onServiceConnected();
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        powerManager = (PowerManager) getSystemService(POWER_SERVICE);
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        root = new FrameLayout(this);
        cover = new View(this);
        cover.setBackgroundColor(Color.BLACK);
        // Children draw in the order they are added, so the glow draws over the black cover and
        // the card draws over both.
        root.addView(cover, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        glow = new GlowView(this);
        root.addView(glow, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The card is inflated against root for its attributes but attached below with explicit
        // params: the card width, wrapped height, centred.
        card = (CardView) LayoutInflater.from(this).inflate(R.layout.glow_preview_card, root, false);
        root.addView(card, new FrameLayout.LayoutParams(cardWidth(), ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        // The receiver is unregistered in onDestroy only when root is set, and root is created in
        // this same method, so the two calls pair up.
        AodHelper.registerReceiverCompat(this, screenReceiver, filter);
        // The instance is published only after all views exist, so a LedController call never
        // reaches a half-built service.
        LedController.service = this;
        render();
    }

    @Override
    public void onDestroy() {
        // The static slot is cleared only while it still holds this instance, so a newer connected
        // service stays reachable.
        if (LedController.service == this) LedController.service = null;
        // root is null when the service is destroyed without having connected, so the receiver and
        // views are skipped then.
        if (root != null) {
            unregisterReceiver(screenReceiver);
            // Cancelling the animator stops its update listener from invalidating a view that is
            // about to be detached.
            glow.stop();
            if (added) windowManager.removeView(root);
            added = false;
        }
        super.onDestroy();
    }

    /**
     * No events are handled here; all state changes arrive through LedController and the screen
     * broadcasts.
     */
    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
    }

    @Override
    public void onInterrupt() {
    }

    void setCover(boolean on) {
        coverOn = on;
        render();
    }

    void showGlow(ArrayList list) {
        // The list is copied, so later changes to the caller's list do not alter what render
        // reads; null clears both the glow and the card.
        entries = list == null ? null : new ArrayList(list);
        render();
    }

    /** -1, which every settings screen passes, is the user's glow colour for this app. */
    void setFrame(boolean on, int color) {
        frameOn = on;
        frameColor = color == -1 ? AodHelper.getGlowColor(this, getPackageName(), prefs, "") : color;
        render();
    }

    /** The shorter screen side, as the preview screen sizes its card. */
    int cardWidth() {
        // Recomputed on each call, so the card follows the current real screen size.
        return NotificationPreview.getRealScreenSize(this).x;
    }

    /** The latest entry's colour whose glow is allowed, or with prefGlowColorCycle all of them. */
    int[] glowColors() {
        ArrayList<Integer> colors = new ArrayList<>();
        // Walks entries in list order, skipping those whose allowGlow is false. Example: allowed
        // colours red then blue give [red, blue] with cycling and [red] without it. When no entry
        // is allowed the array is empty, which render treats as no glow.
        for (Object o : entries) {
            AodHelper.NotificationInfo info = (AodHelper.NotificationInfo) o;
            if (!info.allowGlow) continue;
            colors.add(info.color);
            if (!prefs.getBoolean("prefGlowColorCycle", false)) break;
        }
        // The colours are unboxed into an int[] because GlowView.start takes a primitive array.
        int[] result = new int[colors.size()];
        for (int i = 0; i < result.length; i++) result[i] = colors.get(i);
        return result;
    }

    void render() {
        // Power state is read on every call instead of being tracked from broadcasts, so calls
        // from LedController also see the current screen state.
        boolean screenOff = !powerManager.isInteractive();
        // A glow or card needs both a requested entry list and the screen off; an empty list still
        // counts as requested here.
        boolean showing = entries != null && screenOff;
        // Without prefGlowScreen the colour list is empty, so only the frame or the card can still
        // show.
        int[] colors = showing && prefs.getBoolean("prefGlowScreen", false) ? glowColors() : new int[0];
        boolean showCard = showing && !entries.isEmpty() && prefs.getBoolean("prefMessagePreview", false);
        cover.setVisibility(coverOn && screenOff ? View.VISIBLE : View.GONE);
        // The frame takes priority over the notification colours and ignores the screen state, so
        // a settings preview shows frameColor even on a lit screen.
        if (frameOn) {
            // start cancels and replaces the animator, so every render restarts the cycle and the
            // colour index from zero.
            glow.start(new int[]{frameColor}, prefs);
        } else if (colors.length > 0) {
            glow.start(colors, prefs);
        } else {
            // stop also hides the view, and the window decision below relies on that.
            glow.stop();
        }
        if (showCard) {
            // The card is rebound on every render while it shows. The height argument is two
            // thirds of the width, for example 720 for 1080, and seekPreviewItems defaults to 1.
            NotificationPreview.bindIconRows(card, this, prefs, entries, cardWidth(), cardWidth() * 2 / 3, prefs.getInt("seekPreviewItems", 1), 3);
        }
        card.setVisibility(showCard ? View.VISIBLE : View.GONE);
        // The children's actual visibility, not the request flags, decides whether the window is
        // needed, so a frame over a lit screen also keeps the window attached.
        boolean any = cover.getVisibility() == View.VISIBLE || glow.getVisibility() == View.VISIBLE || showCard;
        if (any && !added) {
            // A full-screen window that is neither focusable nor touchable, so input passes to the
            // apps beneath; the layout flags let it extend past the screen decorations.
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.TYPE_ACCESSIBILITY_OVERLAY,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                            | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                    PixelFormat.TRANSLUCENT);
            // From API 28 the window may also draw into the display cutout along the short edges,
            // where the cutout ring sits.
            if (Build.VERSION.SDK_INT >= 28)
                lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            windowManager.addView(root, lp);
            added = true;
        } else if (!any && added) {
            windowManager.removeView(root);
            added = false;
        }
    }

    /**
     * Draws the glow: a ring around the cutout with prefStyleCutout, lines along the left and right
     * edges with prefStyleEdge, else a frame around the whole screen, seekGlowEdge dp wide, animated
     * per the checked prefAnim* (pulse when none). With several colours each animation cycle takes
     * the next one.
     */
    static class GlowView extends View {
        /**
         * Animation modes, chosen in start from the prefAnim* booleans.
         */
        static final int PULSE = 0, STATIC = 1, MID_HORIZONTAL = 2, MID_VERTICAL = 3, NEON_EXPAND = 4;
        final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        ValueAnimator animator;
        int[] colors;
        /**
         * color is the colour being drawn now; colorIndex points into colors and advances on each
         * animation repeat.
         */
        int color, colorIndex, animation;
        /**
         * width is the full stroke in pixels; progress is the animator's value, from 0 to 1.
         */
        float width, progress;
        /**
         * Non-null only with prefStyleCutout; onDraw then draws the ring and ignores edge.
         */
        Rect cutout;
        boolean edge;

        GlowView(Context context) {
            super(context);
            paint.setStyle(Paint.Style.STROKE);
            // Starts hidden, so render sees nothing to show until start is called.
            setVisibility(GONE);
        }

        void start(int[] newColors, SharedPreferences prefs) {
            // Stopping first cancels any earlier animator, so only one animator drives this view
            // at a time.
            stop();
            colors = newColors;
            colorIndex = 0;
            // colors must not be empty: render passes either a single frame colour or a glowColors
            // result it has checked for length.
            color = colors[0];
            cutout = prefs.getBoolean("prefStyleCutout", false) ? NotificationPreview.getCutoutRect(getContext(), prefs, true) : null;
            int resWidth = prefs.getInt("pref_cutout_res_width", 0);
            // The ring is recentred only when stored cutout bounds and a stored resolution width
            // exist; otherwise it stays where getCutoutRect placed it.
            if (cutout != null && prefs.getInt("pref_cutout_left", 0) > 0 && resWidth > 0) {
                // getCutoutRect gives the ring's size with its left at 0: centre it on the stored bounds.
                float centerX = (prefs.getInt("pref_cutout_left", 0) + prefs.getInt("pref_cutout_right", 0)) / 2f
                        * NotificationPreview.getRealScreenSize(getContext()).x / resWidth;
                // Example: stored left 500, right 580, stored width 1080 and screen width 1440
                // give a centre of 540 × 1440 / 1080 = 720, so a 100 px ring gets left 670.
                cutout.offsetTo(Math.round(centerX - cutout.width() / 2f), cutout.top);
            }
            edge = prefs.getBoolean("prefStyleEdge", false);
            // seekGlowEdge is applied as dp, so 4 becomes 12 px at density 3.
            width = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, prefs.getInt("seekGlowEdge", (int) AodHelper.defaultBorderWidth), getResources().getDisplayMetrics());
            // The checks run in this order, so prefAnimStatic wins when several are set. With
            // prefAnimMid on, prefAnimMidVert (default true) gives MID_HORIZONTAL and false gives
            // MID_VERTICAL.
            if (prefs.getBoolean("prefAnimStatic", false)) animation = STATIC;
            else if (prefs.getBoolean("prefAnimMid", false)) animation = prefs.getBoolean("prefAnimMidVert", true) ? MID_HORIZONTAL : MID_VERTICAL;
            else if (prefs.getBoolean("prefAnimNeonExpand", false)) animation = NEON_EXPAND;
            else animation = PULSE;
            // Slider 0 (slowest) to 100 (fastest): one cycle of 3000 down to 1000 ms.
            animator = ValueAnimator.ofFloat(0f, 1f);
            // Example: speed 50 gives 3000 − 1000 = 2000 ms per cycle.
            animator.setDuration(3000 - 20 * prefs.getInt("seekGlowSpeedNew", 50));
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // Every animation frame stores the value and redraws; onDraw reads progress.
                    progress = (float) animation.getAnimatedValue();
                    invalidate();
                }
            });
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationRepeat(Animator animation) {
                    // The index wraps around the list: with one colour it stays 0, and with three
                    // it goes 0, 1, 2, 0.
                    colorIndex = (colorIndex + 1) % colors.length;
                    color = colors[colorIndex];
                }
            });
            // The view is made visible before the animator runs; render reads this visibility to
            // decide whether to keep the window.
            setVisibility(VISIBLE);
            animator.start();
        }

        void stop() {
            // Cancelling ends further updates and repeats, so colour and progress stay as they
            // were until the next start.
            if (animator != null) animator.cancel();
            animator = null;
            setVisibility(GONE);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            float w = getWidth(), h = getHeight();
            // NEON_EXPAND grows the stroke from 0 to width in each cycle; other modes keep the
            // full width.
            float stroke = animation == NEON_EXPAND ? width * progress : width;
            // setColor runs on every draw and resets the alpha from the colour, so each frame's
            // alpha starts from the colour's own alpha.
            paint.setColor(color);
            paint.setStrokeWidth(stroke);
            // The alpha follows sin(π·progress): 0 at the start and end of a cycle and 255
            // halfway, so progress 0.25 gives about 180.
            if (animation == PULSE) paint.setAlpha((int) (255 * Math.sin(Math.PI * progress)));
            // The MID modes reveal a band that grows from the centre: at progress 0.5 on a 1080 px
            // width the clip spans 270 to 810.
            if (animation == MID_HORIZONTAL) canvas.clipRect(w / 2 * (1 - progress), 0, w / 2 * (1 + progress), h);
            if (animation == MID_VERTICAL) canvas.clipRect(0, h / 2 * (1 - progress), w, h / 2 * (1 + progress));
            if (cutout != null) {
                // The radius is half the cutout's larger side plus half the stroke, so the
                // stroke's inner edge meets the cutout bounds.
                canvas.drawCircle(cutout.exactCenterX(), cutout.exactCenterY(), Math.max(cutout.width(), cutout.height()) / 2f + stroke / 2, paint);
            } else if (edge) {
                // A stroke is centred on its path, so the lines are inset by half the stroke to
                // keep the full width on screen.
                canvas.drawLine(stroke / 2, 0, stroke / 2, h, paint);
                canvas.drawLine(w - stroke / 2, 0, w - stroke / 2, h, paint);
            } else {
                // The same half-stroke inset keeps all four sides of the frame fully on screen.
                canvas.drawRect(stroke / 2, stroke / 2, w - stroke / 2, h - stroke / 2, paint);
            }
        }
    }
}
