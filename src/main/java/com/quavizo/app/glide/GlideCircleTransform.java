/*
 * Glide bitmap transformation that cuts the image into a circle the size of its shorter side and
 * rings it with a white stroke. The cache key, equals and hashCode all depend on the border width
 * alone, so Glide treats transforms with equal widths as the same.
 */
package com.quavizo.app.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/** Crops the image to a centred circle with a white border of the given width. */
public class GlideCircleTransform extends BitmapTransformation {
    private final int borderWidth;

    /**
     * The context is not kept; only the width matters.
     */
    public GlideCircleTransform(Context context, int borderWidth) {
        this.borderWidth = borderWidth;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        // The output is a square of the shorter side, not outWidth by outHeight; for example, a
        // 200x100 image gives a 100x100 bitmap.
        int size = Math.min(toTransform.getWidth(), toTransform.getHeight());
        Bitmap result = pool.get(size, size, Bitmap.Config.ARGB_8888);
        BitmapShader shader = new BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        Matrix matrix = new Matrix();
        // Offsets the shader by half the overflow to centre the source; for a 200x100 image at
        // size 100 that is -50 in x and 0 in y.
        matrix.setTranslate((size - toTransform.getWidth()) / 2f, (size - toTransform.getHeight()) / 2f);
        shader.setLocalMatrix(matrix);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(shader);
        float radius = size / 2f;
        Canvas canvas = new Canvas(result);
        // The image circle is shrunk by the full border width, so the image stops where the stroke
        // begins.
        canvas.drawCircle(radius, radius, radius - borderWidth, paint);
        Paint border = new Paint(Paint.ANTI_ALIAS_FLAG);
        border.setStyle(Paint.Style.STROKE);
        border.setColor(Color.WHITE);
        border.setStrokeWidth(borderWidth);
        // A stroke is centred on its path, so a radius minus half the width keeps it between
        // radius-b and radius, inside the bitmap; with radius 50 and width 4 it spans 46 to 50.
        canvas.drawCircle(radius, radius, radius - borderWidth / 2f, border);
        return result;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        // Must change with borderWidth, matching equals, or Glide's disk cache would mix results
        // of different widths.
        messageDigest.update(("GlideCircleTransform" + borderWidth).getBytes(StandardCharsets.UTF_8));
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof GlideCircleTransform && ((GlideCircleTransform) o).borderWidth == borderWidth;
    }

    @Override
    public int hashCode() {
        return ("GlideCircleTransform" + borderWidth).hashCode();
    }
}
