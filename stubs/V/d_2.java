// Stand-in for androidx.transition.ChangeBounds (AndroidX Transition, obfuscated name as the app
// calls it): animates the size and position changes of a layout, via android.transition.ChangeBounds.
package V;

import android.transition.ChangeBounds;

public class d_2 extends k_2 {
    public d_2() {
        super(new ChangeBounds());
    }
}
