// Stand-in for androidx.interpolator.view.animation.FastOutSlowInInterpolator (AndroidX
// Interpolator, obfuscated name as the app calls it): the fast-out-slow-in curve via PathInterpolator.
package P;

import android.view.animation.Interpolator;
import android.view.animation.PathInterpolator;

public class b_2 implements Interpolator {
    private final PathInterpolator curve = new PathInterpolator(0.4f, 0f, 0.2f, 1f);

    @Override
    public float getInterpolation(float input) {
        return curve.getInterpolation(input);
    }
}
