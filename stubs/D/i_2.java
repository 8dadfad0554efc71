// Stand-in for androidx.core.graphics.drawable.RoundedBitmapDrawableFactory (AndroidX Core,
// obfuscated names as the app calls them): a(Resources, Bitmap) makes an h_2 drawable of the bitmap.
package D;

import android.content.res.Resources;
import android.graphics.Bitmap;

public class i_2 {
    public static h_2 a(Resources res, Bitmap bitmap) {
        return new h_2(res, bitmap);
    }
}
