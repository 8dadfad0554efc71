// Stand-in for androidx.transition.TransitionManager (AndroidX Transition, obfuscated names as the
// app calls them): a(ViewGroup, k_2) begins a delayed transition via android.transition.TransitionManager.
package V;

import android.transition.TransitionManager;
import android.view.ViewGroup;

public class m_2 {
    public static void a(ViewGroup sceneRoot, k_2 transition) {
        TransitionManager.beginDelayedTransition(sceneRoot, transition.transition);
    }
}
