// Stand-in for SimpleCropView: an ImageView that crops, rotates and scales the bitmap it shows.
package com.isseiaoki.simplecropview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.widget.ImageView;

public class CropImageView extends ImageView {

    /**
     * Only three of the library's many crop modes exist here.
     */
    public enum CropMode {
        SQUARE, FREE, CIRCLE
    }

    public enum RotateDegrees {
        ROTATE_90D(90), ROTATE_M90D(-90);

        public final int degrees;

        RotateDegrees(int degrees) {
            this.degrees = degrees;
        }
    }

    public Bitmap bitmap;
    public CropMode cropMode = CropMode.SQUARE;
    public int minFrameSizeInDp;
    public int outputMaxWidth;
    public int outputMaxHeight;

    public CropImageView(Context context) {
        super(context);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        super.setImageBitmap(bitmap);
    }

    public void setCropMode(CropMode mode) {
        cropMode = mode;
    }

    public void setMinFrameSizeInDp(int minDp) {
        minFrameSizeInDp = minDp;
    }

    public void setOutputMaxSize(int maxWidth, int maxHeight) {
        outputMaxWidth = maxWidth;
        outputMaxHeight = maxHeight;
    }

    public void rotateImage(RotateDegrees degrees) {
        if (bitmap == null) {
            return;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees.degrees);
        setImageBitmap(Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true));
    }

    /**
     * This crops a fixed region rather than a frame the user moves. It takes the centred square of
     * the shorter side (a 400×300 bitmap gives 300×300 from x = 50) or, in FREE mode, the whole
     * bitmap, then scales down anything above the output maximum while keeping the aspect ratio.
     */
    public Bitmap getCroppedBitmap() {
        if (bitmap == null) {
            return null;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int side = Math.min(w, h);
        Bitmap cropped;
        if (cropMode == CropMode.FREE) {
            cropped = Bitmap.createBitmap(bitmap, 0, 0, w, h);
        } else {
            cropped = Bitmap.createBitmap(bitmap, (w - side) / 2, (h - side) / 2, side, side);
        }
        if (cropMode == CropMode.CIRCLE) {
            Bitmap circle = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(circle);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            canvas.drawCircle(side / 2f, side / 2f, side / 2f, paint);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(cropped, 0, 0, paint);
            cropped = circle;
        }
        int cw = cropped.getWidth();
        int ch = cropped.getHeight();
        if (outputMaxWidth > 0 && outputMaxHeight > 0 && (cw > outputMaxWidth || ch > outputMaxHeight)) {
            float scale = Math.min((float) outputMaxWidth / cw, (float) outputMaxHeight / ch);
            cropped = Bitmap.createScaledBitmap(cropped, Math.max(1, Math.round(cw * scale)), Math.max(1, Math.round(ch * scale)), true);
        }
        return cropped;
    }
}
