// Stand-in for androidx.palette.graphics.Palette (AndroidX Palette, obfuscated names as the app
// calls them): b(Bitmap) gives a builder, a() builds, i(fallback) is the dominant colour, computed
// here from the bitmap's pixels (the most common colour group, near-black, near-white and
// see-through pixels left out).
package S;

import android.graphics.Bitmap;
import android.graphics.Color;

public class b_2 {
    private final int dominant;
    private final boolean found;

    private b_2(int dominant, boolean found) {
        this.dominant = dominant;
        this.found = found;
    }

    public static Builder b(Bitmap bitmap) {
        return new Builder(bitmap);
    }

    /** The dominant colour, or the fallback when the bitmap has no usable pixels. */
    public int i(int fallback) {
        return found ? dominant : fallback;
    }

    public static class Builder {
        private final Bitmap bitmap;

        Builder(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        /** Groups pixels by 4 bits per channel; the dominant colour is the average of the largest group. */
        public b_2 a() {
            Bitmap small = bitmap;
            int max = Math.max(bitmap.getWidth(), bitmap.getHeight());
            if (max > 112) {
                small = Bitmap.createScaledBitmap(bitmap, Math.max(1, bitmap.getWidth() * 112 / max),
                        Math.max(1, bitmap.getHeight() * 112 / max), false);
            }
            int[] pixels = new int[small.getWidth() * small.getHeight()];
            small.getPixels(pixels, 0, small.getWidth(), 0, 0, small.getWidth(), small.getHeight());
            int[] count = new int[4096];
            long[] r = new long[4096], g = new long[4096], b = new long[4096];
            int best = -1;
            for (int p : pixels) {
                if (Color.alpha(p) < 128) continue;
                int red = Color.red(p), green = Color.green(p), blue = Color.blue(p);
                int lightMax = Math.max(red, Math.max(green, blue)), lightMin = Math.min(red, Math.min(green, blue));
                float lightness = (lightMax + lightMin) / 510f;
                if (lightness < 0.05f || lightness > 0.95f) continue;
                int key = ((red >> 4) << 8) | ((green >> 4) << 4) | (blue >> 4);
                count[key]++;
                r[key] += red;
                g[key] += green;
                b[key] += blue;
                if (best < 0 || count[key] > count[best]) best = key;
            }
            if (best < 0) return new b_2(0, false);
            int n = count[best];
            return new b_2(Color.rgb((int) (r[best] / n), (int) (g[best] / n), (int) (b[best] / n)), true);
        }
    }
}
