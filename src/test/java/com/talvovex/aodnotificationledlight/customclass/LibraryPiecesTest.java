/*
 * Checks, under Robolectric, three library pieces the app never calls. The first is a sign-in
 * cache that reads a stored account id and then the account JSON kept under a key built from that
 * id. The second is a callable that passes an intent to a car host. The third is a float keyframe
 * set's interpolation, extrapolation and copying.
 */
package com.talvovex.aodnotificationledlight.customclass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.animation.TimeInterpolator;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import androidx.car.app.IStartCarApp;

import auth.signin.GoogleSignInCache;
import car.notification.StartCarAppCallable;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The library pieces with no caller in the app. */
@RunWith(RobolectricTestRunner.class)
public class LibraryPiecesTest {

    @Test
    public void signInCacheLooksUpIdThenAccountJson() {
        Context context = RuntimeEnvironment.getApplication();
        // Uses the same preferences file the cache reads, so entries written here are what it
        // sees.
        SharedPreferences prefs = context.getSharedPreferences("com.google.android.gms.signin", 0);
        GoogleSignInCache cache = GoogleSignInCache.getInstance(context);
        // With nothing stored, the lookup yields null.
        assertNull(cache.loadDefaultAccount());

        prefs.edit().putString("defaultGoogleSignInAccount", "abc").commit();
        // An id alone is not enough: no account JSON is stored yet under the key for "abc", so the
        // result is still null.
        assertNull(cache.loadDefaultAccount());

        // The JSON key is the "googleSignInAccount:" prefix followed by the id read above.
        prefs.edit().putString("googleSignInAccount:abc", "{\"id\":\"abc\",\"expirationTime\":\"0\",\"obfuscatedIdentifier\":\"x\",\"grantedScopes\":[]}").commit();
        assertEquals("abc", cache.loadDefaultAccount().getId());

        prefs.edit().putString("googleSignInAccount:abc", "{not json").commit();
        // Malformed JSON gives null rather than an exception.
        assertNull(cache.loadDefaultAccount());
    }

    @Test
    public void startCarAppCallableHandsIntentToHost() {
        final List<Intent> received = new ArrayList<>();
        // The fake host only records what it receives, so the test can check the exact object
        // passed.
        IStartCarApp host = new IStartCarApp() {
            @Override
            public void startCarApp(Intent intent) {
                received.add(intent);
            }
        };
        Intent intent = new Intent("androidx.car.app.action.NAVIGATE");

        // The callable returns null and hands over the very same intent object, once.
        assertNull(new StartCarAppCallable(host, intent).call());
        assertEquals(1, received.size());
        assertSame(intent, received.get(0));
    }

    @Test
    public void floatKeyframeSetInterpolatesExtrapolatesAndClones() {
        // Squaring makes the interpolator's effect visible: fraction 0.5 becomes 0.25.
        TimeInterpolator square = new TimeInterpolator() {
            @Override
            public float getInterpolation(float input) {
                return input * input;
            }
        };
        // The interpolator sits on the middle keyframe, so it shapes only the segment that ends
        // there.
        FloatKeyframeSet set = new FloatKeyframeSet(
                new Keyframe.FloatKeyframe(0f, 0f, null),
                new Keyframe.FloatKeyframe(0.5f, 10f, square),
                new Keyframe.FloatKeyframe(1f, 20f, null));

        // In range: the segment's own fraction, shaped by the interpolator of its end keyframe.
        assertEquals(2.5f, set.getValue(0.25f), 1e-5f);
        // 0.75 lies in the 0.5..1 segment at fraction 0.5. Its end keyframe has no interpolator,
        // so the value is 10 + 0.5*10 = 15. By contrast, 0.25 above gives fraction 0.5, squared to
        // 0.25, which yields 2.5.
        assertEquals(15f, set.getValue(0.75f), 1e-5f);
        // Outside 0..1: the first or last segment extended (raw fraction into the interpolator).
        assertEquals(5f, set.getValue(-0.5f), 1e-5f);
        // 1.5 extends the last segment: (1.5-0.5)/0.5 = 2, linear, so 10 + 2*10 = 30.
        assertEquals(30f, set.getValue(1.5f), 1e-5f);

        FloatKeyframeSet copy = (FloatKeyframeSet) set.copy();
        assertNotSame(set, copy);
        // The copy holds its own keyframe objects, not shared ones.
        assertNotSame(set.keyframes.get(1), copy.keyframes.get(1));
        assertEquals(2.5f, copy.getValue(0.25f), 1e-5f);
        // The copy keeps both the interpolated and the extrapolated results.
        assertEquals(30f, copy.getValue(1.5f), 1e-5f);

        // A last keyframe before 1 leaves its value for fractions past it.
        FloatKeyframeSet shortSet = new FloatKeyframeSet(
                new Keyframe.FloatKeyframe(0f, 0f, null), new Keyframe.FloatKeyframe(0.5f, 10f, null));
        // Unlike the 1.5 case, a fraction past a last keyframe at 0.5 is not extrapolated.
        assertEquals(10f, shortSet.getValue(0.75f), 1e-5f);
    }
}
