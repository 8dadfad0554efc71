/*
 * Reads the default Google sign-in account from the private preferences file named for the sign-in
 * library. One process-wide instance is created lazily under a static lock and bound to the
 * application context. Each preference read holds a per-instance lock. loadDefaultAccount does two
 * reads: first the default account's id, then the stored entry under "googleSignInAccount:"
 * followed by that id.
 */
package auth.signin;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.internal.Preconditions;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONException;

public class GoogleSignInCache {
    private static GoogleSignInCache instance;
    private static final Lock instanceLock;
    private final SharedPreferences preferences;
    private final Lock lock;

    static {
        instanceLock = new ReentrantLock();
    }

    /**
     * Package-private; other code obtains the shared instance through getInstance.
     */
    GoogleSignInCache(Context context) {
        this.lock = new ReentrantLock();
        this.preferences = context.getSharedPreferences("com.google.android.gms.signin", Context.MODE_PRIVATE);
    }

    private static final String combineKey(String prefix, String suffix) {
        return prefix + ":" + suffix;
    }

    /**
     * Keeps the application context so the cached singleton never holds on to an activity.
     */
    public static GoogleSignInCache getInstance(Context context) {
        Preconditions.checkNotNull(context);
        instanceLock.lock();
        try {
            if (instance == null) {
                instance = new GoogleSignInCache(context.getApplicationContext());
            }
            return instance;
        } finally {
            instanceLock.unlock();
        }
    }

    public GoogleSignInAccount loadDefaultAccount() {
        String value = readPref("defaultGoogleSignInAccount");

        // An empty or missing id stops the lookup, so the method returns null.
        if (!TextUtils.isEmpty(value)) {
            value = readPref(combineKey("googleSignInAccount", value));
            if (value != null) {
                try {
                    // A JSONException from zab is swallowed, so a corrupt entry yields null just
                    // like a missing one.
                    return GoogleSignInAccount.zab(value);
                } catch (JSONException jsonException) {
                }
            }
        }

        return null;
    }

    protected final String readPref(String key) {
        this.lock.lock();
        try {
            return this.preferences.getString(key, null);
        } finally {
            this.lock.unlock();
        }
    }
}
