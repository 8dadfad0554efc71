// Stand-in for androidx.transition.Transition (AndroidX Transition, obfuscated names as the app
// calls them): wraps an android.transition.Transition.
package V;

import android.animation.TimeInterpolator;
import android.transition.Transition;

public class k_2 {
    final Transition transition;

    protected k_2(Transition transition) {
        this.transition = transition;
    }

    /** Duration in ms. */
    public k_2 V(long duration) {
        transition.setDuration(duration);
        return this;
    }

    /** Interpolator. */
    public k_2 X(TimeInterpolator interpolator) {
        transition.setInterpolator(interpolator);
        return this;
    }
}
