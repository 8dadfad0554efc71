// Stand-in for androidx.core.graphics.drawable.RoundedBitmapDrawable (AndroidX Core, obfuscated
// names as the app calls them): draws a bitmap scaled to its bounds; e(true) draws it as a circle
// (the centred square of the bitmap, clipped round).
package D;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

public class h_2 extends Drawable {
    private final Bitmap bitmap;
    private final int density;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final RectF drawRect = new RectF();
    private boolean circular;

    h_2(Resources res, Bitmap bitmap) {
        this.bitmap = bitmap;
        this.density = res.getDisplayMetrics().densityDpi;
        paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
    }

    /** Circular on or off. */
    public void e(boolean circular) {
        this.circular = circular;
        updateShader(getBounds());
        invalidateSelf();
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        updateShader(bounds);
    }

    private void updateShader(Rect bounds) {
        RectF src = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        drawRect.set(bounds);
        if (circular) {
            float side = Math.min(bounds.width(), bounds.height());
            drawRect.set(bounds.exactCenterX() - side / 2, bounds.exactCenterY() - side / 2,
                    bounds.exactCenterX() + side / 2, bounds.exactCenterY() + side / 2);
            float srcSide = Math.min(bitmap.getWidth(), bitmap.getHeight());
            src.set((bitmap.getWidth() - srcSide) / 2, (bitmap.getHeight() - srcSide) / 2,
                    (bitmap.getWidth() + srcSide) / 2, (bitmap.getHeight() + srcSide) / 2);
        }
        Matrix matrix = new Matrix();
        matrix.setRectToRect(src, drawRect, Matrix.ScaleToFit.FILL);
        paint.getShader().setLocalMatrix(matrix);
    }

    @Override
    public void draw(Canvas canvas) {
        if (circular) {
            canvas.drawOval(drawRect, paint);
        } else {
            canvas.drawRect(drawRect, paint);
        }
    }

    @Override
    public int getIntrinsicWidth() {
        return bitmap.getScaledWidth(density);
    }

    @Override
    public int getIntrinsicHeight() {
        return bitmap.getScaledHeight(density);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
