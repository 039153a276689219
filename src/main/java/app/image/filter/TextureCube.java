/*
 * Turns a photo into a framed, square, power-of-two OpenGL ES texture and draws a scalable
 * textured cube with it. uploadBitmap reads a frame selector from PreferenceStore and passes the
 * photo to frameBitmap. frameBitmap pads the photo toward a square with black bands, picks a frame
 * drawable and border width for the selector, and composites them. resizeToPowerOfTwo then
 * stretches the result before texImage2D uploads it to the bound texture. The static context set
 * by uploadBitmap and the static padding set by frameBitmap are shared across calls, so context
 * must be assigned before frameBitmap runs. The constructor fills fixed-point vertex and
 * texture-coordinate buffers, and drawCube hands them to GL one face at a time.
 */
package app.image.filter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.opengl.GLUtils;

import app.CipherUtil;
import app.util.LogUtil;
import app.util.PreferenceStore;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.IntBuffer;

import javax.microedition.khronos.opengles.GL10;

public class TextureCube {

    public static final String logTag = CipherUtil.decode("");
    /**
     * Assigned by uploadBitmap and read by frameBitmap to decode drawables; it stays null until
     * uploadBitmap has run.
     */
    public static Context context;
    public IntBuffer texCoordBuffer;
    /**
     * 1.0 in 16.16 fixed point, the GL_FIXED format used by the cube's buffers.
     */
    public static int unitSize = 1 << 16;
    public IntBuffer vertexBuffer;
    /**
     * Border width from the last frameBitmap call; frameBitmap resets it to 0 on entry, sets it
     * from the selector, then passes it to addBorder.
     */
    public static int padding = 0;

    public static Bitmap downscale(Bitmap bmp) {

        try {

            // Halves both sides only when both halves still exceed 512: 2000x1400 becomes
            // 1000x700, while 1000x1400 stays as it is because 500 is not above 512.
            double scaledW = bmp.getWidth() * 0.5;
            double scaledH = bmp.getHeight() * 0.5;

            if (scaledW > 512.0d && scaledH > 512.0d) {
                bmp = scaleBitmap((int) scaledW, (int) scaledH, bmp);
            }
        } catch (Exception ex) {

            // Any failure returns the input unchanged.
            LogUtil.debug(logTag, ex.toString());
        }

        return bmp;
    }

    /**
     * Picks a square power-of-two size from the width alone and ignores the height, so aspect
     * ratio is lost: 1500x900 maps to 1024x1024, 700x300 is enlarged to 512x512, and widths of
     * 16384 or more map to 16384.
     */
    public static Bitmap resizeToPowerOfTwo(Bitmap bmp) {
        try {
            int currentW = bmp.getWidth();
            int currentH = bmp.getHeight();
            int targetW;
            int targetH;

            if (currentW < 1024) {
                targetW = 512;
                targetH = 512;
            } else if (currentW < 2048) {
                targetW = 1024;
                targetH = 1024;
            } else if (currentW < 4096) {
                targetW = 2048;
                targetH = 2048;
            } else if (currentW < 8192) {
                targetW = 4096;
                targetH = 4096;
            } else if (currentW < 16384) {
                targetW = 8192;
                targetH = 8192;
            } else if (currentW < 16384) {
                targetW = currentW;
                targetH = currentH;
            } else {
                targetW = 16384;
                targetH = 16384;
            }

            // The filter flag is false, so the scaling samples nearest pixels without smoothing.
            return Bitmap.createScaledBitmap(bmp, targetW, targetH, false);
        } catch (Exception ex) {
            LogUtil.debug(logTag, ex.toString());
        }

        return bmp;
    }

    /**
     * Catches Throwable rather than Exception, so an OutOfMemoryError while allocating the scaled
     * copy also falls back to returning the input.
     */
    public static Bitmap scaleBitmap(int width, int height, Bitmap bmp) {
        try {
            return Bitmap.createScaledBitmap(bmp, width, height, false);
        } catch (Throwable ex) {

            LogUtil.debug(logTag, ex.toString());
        }

        return bmp;
    }

    /**
     * Uploads at mip level 0 into whichever texture is bound to GL_TEXTURE_2D, leaving the binding
     * to the caller; linear min and mag filters let the texture be used without mipmaps.
     */
    static public void loadTexture(GL10 gl, Context context, int res) {
        try {
            Bitmap img = BitmapFactory.decodeResource(context.getResources(), res);
            GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, img, 0);
            gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
            gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
        } catch (Exception ex) {
            LogUtil.debug(logTag, ex.toString());
        }
    }

    public static Bitmap addBorder(Bitmap original, int outlineThickness) {
        // A thickness of zero or less returns the same object without copying.
        if (outlineThickness <= 0) {
            return original;
        }
        try {

            // The result grows by twice the thickness on each axis: 500x500 with thickness 30
            // becomes 560x560, with the photo drawn at (30, 30) over black.
            Bitmap withBorder = Bitmap.createBitmap(
                    original.getWidth() + outlineThickness * 2,
                    original.getHeight() + outlineThickness * 2,
                    original.getConfig());
            Canvas canvas = new Canvas(withBorder);
            canvas.drawColor(Color.BLACK);
            canvas.drawBitmap(original, outlineThickness, outlineThickness, null);
            original = withBorder;
        } catch (Exception ex) {
            LogUtil.debug(logTag, ex.toString());
        }

        return original;
    }

    public static Bitmap overlay(Bitmap base, Bitmap overlay) {
        try {
            // The result takes base's size and config, and the overlay is drawn unscaled at the
            // origin, so callers scale it to base's size first; a failure returns base without the
            // overlay.
            Bitmap combined = Bitmap.createBitmap(base.getWidth(), base.getHeight(), base.getConfig());
            Canvas canvas = new Canvas(combined);
            canvas.drawBitmap(base, new Matrix(), null);
            canvas.drawBitmap(overlay, 0.0f, 0.0f, null);
            return combined;
        } catch (Exception ex) {

            LogUtil.debug(logTag, ex.toString());
            return base;
        }
    }

    public static Bitmap extendTop(Bitmap source, int extraHeight) {

        try {
            // Adds a black band of extraHeight above the image by drawing the image that far down;
            // the new bitmap is ARGB_8888 whatever the source config.
            Bitmap expanded = Bitmap.createBitmap(source.getWidth(),
                    source.getHeight() + extraHeight, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(expanded);
            canvas.drawColor(Color.BLACK);
            canvas.drawBitmap(source, 0.0f, extraHeight, null);
            return expanded;
        } catch (Exception ex) {
            LogUtil.debug(logTag, ex.toString());
        }

        return source;
    }

    public static Bitmap extendRight(Bitmap source, int extraWidth) {

        try {
            // The black band goes on the right, since the image stays at the origin.
            Bitmap expanded = Bitmap.createBitmap(source.getWidth()
                    + extraWidth, source.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(expanded);
            canvas.drawColor(Color.BLACK);
            canvas.drawBitmap(source, 0.0f, 0.0f, null);
            return expanded;
        } catch (Exception ex) {

            LogUtil.debug(logTag, ex.toString());

        }

        return source;
    }

    public static Bitmap extendLeft(Bitmap source, int extraWidth) {

        try {
            // The black band goes on the left, made by drawing the image extraWidth to the right.
            Bitmap expanded = Bitmap.createBitmap(source.getWidth()
                    + extraWidth, source.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(expanded);
            canvas.drawColor(Color.BLACK);
            canvas.drawBitmap(source, extraWidth, 0.0f, null);
            return expanded;
        } catch (Exception ex) {

            LogUtil.debug(logTag, ex.toString());
        }

        return source;
    }

    public static Bitmap extendBottom(Bitmap source, int extraHeight) {

        try {
            // The black band goes below, since the image stays at the origin.
            Bitmap expanded = Bitmap.createBitmap(source.getWidth(),
                    source.getHeight() + extraHeight, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(expanded);
            canvas.drawColor(Color.BLACK);
            canvas.drawBitmap(source, 0.0f, 0.0f, null);
            return expanded;
        } catch (Exception ex) {

            LogUtil.debug(logTag, ex.toString());
        }

        return source;
    }

    public static Bitmap frameBitmap(Bitmap seed, String frameSelector) {
        Bitmap source = seed;
        boolean applyInnerFrame = true;
        Bitmap frame = null;
        int frameRes = 0;

        try {
            // The default selector case never sets padding, so this reset is what gives unmatched
            // selectors no border.
            padding = 0;

            int currentH = source.getHeight();
            int currentW = source.getWidth();
            double scaledDiff;

            // A portrait image gains half the height-width difference on each side and a fifth of
            // that above and below: 600x1000 gives delta 200 and delta2 40, ending at 1000x1080.
            if (currentH > currentW) {
                scaledDiff = currentH - currentW;
                // Differences of one pixel or less are left alone.
                if (scaledDiff > 1.0d) {
                    int diff = (int) scaledDiff;
                    int delta = diff / 2;
                    int delta2 = delta / 5;
                    source = extendBottom(
                            extendTop(extendLeft(extendRight(source, delta), delta), delta2),
                            delta2);
                }
            } else {

                // Landscape mirrors the portrait case: 1000x600 gains 40 on the left and right and
                // 200 above and below, ending at 1080x1000.
                if (currentW > currentH) {
                    scaledDiff = currentW - currentH;
                    if (scaledDiff > 1.0d) {
                        int diff = (int) scaledDiff;
                        int delta = diff / 2;
                        int delta2 = delta / 5;
                        source = extendBottom(extendTop(extendLeft(extendRight(source, delta2), delta2), delta), delta);
                    }
                }
            }

            // Position of the selector in the frame list, -1 when it matches none.
            int selectorIndex = -1;
            // Candidates are grouped by hashCode and confirmed with equals, so a selector whose
            // hash matches a case but whose content differs stays at -1.
            switch (frameSelector.hashCode()) {
                case 49:
                    if (frameSelector.equals(CipherUtil.decode(""))) {
                        selectorIndex = 0;
                    }
                    break;
                case 50:
                    if (frameSelector.equals(CipherUtil.decode(""))) {
                        selectorIndex = 1;
                    }
                    break;
                case 51:
                    if (frameSelector.equals(CipherUtil.decode(""))) {
                        selectorIndex = 2;
                    }
                    break;
                case 52:
                    if (frameSelector.equals(CipherUtil.decode(""))) {
                        selectorIndex = 3;
                    }
                    break;
                case 53:
                    if (frameSelector.equals(CipherUtil.decode(""))) {
                        selectorIndex = 4;
                    }
                    break;
                case 54:
                    if (frameSelector.equals(CipherUtil.decode(""))) {
                        selectorIndex = 5;
                    }
                    break;
                case 55:
                    if (frameSelector.equals(CipherUtil.decode(""))) {
                        selectorIndex = 6;
                    }
                    break;
                case 56:
                    if (frameSelector.equals(CipherUtil.decode(""))) {
                        selectorIndex = 7;
                    }
                    break;
                case 57:
                    if (frameSelector.equals(CipherUtil.decode(""))) {
                        selectorIndex = 8;
                    }
                    break;
                case 1567:
                    if (frameSelector.equals(CipherUtil.decode(""))) {
                        selectorIndex = 9;
                    }
                    break;
                case 1568:
                    if (frameSelector.equals(CipherUtil.decode(""))) {
                        selectorIndex = 10;
                    }
                    break;
                case 1569:
                    if (frameSelector.equals(CipherUtil.decode(""))) {
                        selectorIndex = 11;
                    }
                    break;
                case 1570:
                    if (frameSelector.equals(CipherUtil.decode(""))) {
                        selectorIndex = 12;
                    }
                    break;
                case 1571:
                    if (frameSelector.equals(CipherUtil.decode(""))) {
                        selectorIndex = 13;
                    }
                    break;
                case 1572:
                    if (frameSelector.equals(CipherUtil.decode(""))) {
                        selectorIndex = 14;
                    }
                    break;
                case 1573:
                    if (frameSelector.equals(CipherUtil.decode(""))) {
                        selectorIndex = 15;
                    }
                    break;
                case 1574:
                    if (frameSelector.equals(CipherUtil.decode(""))) {
                        selectorIndex = 16;
                    }
                    break;
                case 1575:
                    if (frameSelector.equals(CipherUtil.decode(""))) {
                        selectorIndex = 17;
                    }
                    break;
                case 1576:
                    if (frameSelector.equals(CipherUtil.decode(""))) {
                        selectorIndex = 18;
                    }
                    break;
                case 1598:
                    if (frameSelector.equals(CipherUtil.decode(""))) {
                        selectorIndex = 19;
                    }
                    break;
                case 1599:
                    if (frameSelector.equals(CipherUtil.decode(""))) {
                        selectorIndex = 20;
                    }
                    break;
                case 1600:
                    if (frameSelector.equals(CipherUtil.decode(""))) {
                        selectorIndex = 21;
                    }
                    break;
                case 1601:
                    if (frameSelector.equals(CipherUtil.decode(""))) {
                        selectorIndex = 22;
                    }
                    break;
                case 1602:
                    if (frameSelector.equals(CipherUtil.decode(""))) {
                        selectorIndex = 23;
                    }
                    break;
                case 1603:
                    if (frameSelector.equals(CipherUtil.decode(""))) {
                        selectorIndex = 24;
                    }
                    break;
                case 1604:
                    if (frameSelector.equals(CipherUtil.decode(""))) {
                        selectorIndex = 25;
                    }
                    break;
                default:
                    break;
            }

            // Default frame drawable; cases 0 and 1 keep it and vary only the border.
            frameRes = 2131231082;
            // Each case sets a frame drawable and a border width in pixels; case 21 alone leaves
            // applyInnerFrame true, so only that selector gets the extra inner layer.
            switch (selectorIndex) {
                case 0:
                    padding = 0;
                    applyInnerFrame = false;
                    break;
                case 1:
                    padding = 30;
                    applyInnerFrame = false;
                    break;
                case 2:
                    frameRes = 2131231045;
                    padding = 0;
                    applyInnerFrame = false;
                    break;
                case 3:
                    frameRes = 2131231043;
                    padding = 20;
                    applyInnerFrame = false;
                    break;
                case 4:
                    frameRes = 2131231033;
                    padding = 25;
                    applyInnerFrame = false;
                    break;
                case 5:
                    frameRes = 2131230977;
                    padding = 45;
                    applyInnerFrame = false;
                    break;
                case 6:
                    frameRes = 2131230859;
                    padding = 80;
                    applyInnerFrame = false;
                    break;
                case 7:
                    frameRes = 2131230979;
                    padding = 0;
                    applyInnerFrame = false;
                    break;
                case 8:
                    frameRes = 2131230843;
                    padding = 20;
                    applyInnerFrame = false;
                    break;
                case 9:
                    frameRes = 2131230861;
                    padding = 55;
                    applyInnerFrame = false;
                    break;
                case 10:
                    frameRes = 2131231064;
                    padding = 75;
                    applyInnerFrame = false;
                    break;
                case 11:
                    frameRes = 2131230845;
                    padding = 0;
                    applyInnerFrame = false;
                    break;
                case 12:
                    frameRes = 2131230847;
                    padding = 0;
                    applyInnerFrame = false;
                    break;
                case 13:
                    frameRes = 2131230839;
                    padding = 70;
                    applyInnerFrame = false;
                    break;
                case 14:
                    frameRes = 2131230841;
                    padding = 80;
                    applyInnerFrame = false;
                    break;
                case 15:
                    frameRes = 2131230973;
                    padding = 0;
                    applyInnerFrame = false;
                    break;
                case 16:
                    frameRes = 2131230975;
                    padding = 0;
                    applyInnerFrame = false;
                    break;
                case 17:
                    frameRes = 2131230849;
                    padding = 40;
                    applyInnerFrame = false;
                    break;
                case 18:
                    frameRes = 2131230851;
                    padding = 20;
                    applyInnerFrame = false;
                    break;
                case 19:
                    frameRes = 2131230853;
                    padding = 80;
                    applyInnerFrame = false;
                    break;
                case 20:
                    frameRes = 2131230855;
                    padding = 35;
                    applyInnerFrame = false;
                    break;
                case 21:
                    frameRes = 2131230857;
                    padding = 25;
                    break;
                case 22:
                    frameRes = 2131231035;
                    padding = 65;
                    applyInnerFrame = false;
                    break;
                case 23:
                    frameRes = 2131231037;
                    padding = 70;
                    applyInnerFrame = false;
                    break;
                case 24:
                    frameRes = 2131231039;
                    padding = 40;
                    applyInnerFrame = false;
                    break;
                case 25:
                    frameRes = 2131231041;
                    padding = 75;
                    applyInnerFrame = false;
                    break;
                default:
                    // An unmatched selector gets frameRes 0, which sends it to the fallback branch
                    // below.
                    frameRes = 0;
                    applyInnerFrame = false;
                    break;
            }
        } catch (Exception ex) {
            LogUtil.debug(logTag, ex.toString());
            // A failure here returns the image with whatever squaring was already done, and no
            // frame.
            return source;
        }

        if (frameRes != 0) {
            frame = BitmapFactory.decodeResource(context.getResources(), frameRes);
        } else {
            try {
                // With frameRes 0, a selector equal to this decoded value returns the squared
                // image unframed; any other unmatched selector tries resource 0, and a failure
                // leaves frame null.
                if (CipherUtil.decode("").equals(frameSelector)) {
                    return source;
                }
                frame = BitmapFactory.decodeResource(context.getResources(), frameRes);
            } catch (Exception ex) {
                LogUtil.debug(logTag, ex.toString());
                frame = null;
            }
        }
        try {
            // Only an exactly square image under 512 is enlarged, such as 300x300 to 512x512; the
            // 1000x1080 result from the portrait example is left as it is.
            if (source.getHeight() == source.getWidth() && source.getHeight() < 512) {
                source = scaleBitmap(512, 512, source);
            }
        } catch (Exception ex) {
            LogUtil.debug(logTag, ex.toString());
        }

        try {
            // The border goes on before the frame is scaled, so the frame is stretched over photo
            // and border together.
            if (padding > 0) {
                source = addBorder(source, padding);
                if (source == null) {
                    source = addBorder(downscale(source), padding);
                }
            }
            // Frames are stretched to the final size without regard to their own aspect ratio.
            frame = scaleBitmap(source.getWidth(), source.getHeight(), frame);

            // Draw order sets the layering: the inner frame goes over the photo and the main frame
            // on top of both.
            if (applyInnerFrame) {
                Bitmap innerFrame = BitmapFactory.decodeResource(context.getResources(), 2131231045);
                innerFrame = scaleBitmap(source.getWidth(), source.getHeight(), innerFrame);
                source = overlay(source, innerFrame);
                source = overlay(source, frame);
            } else {
                source = overlay(source, frame);
            }
        } catch (Exception ex) {
            // A failure here returns the image as far as it got, possibly bordered but without a
            // frame.
            LogUtil.debug(logTag, ex.toString());
        }
        return source;
    }

    public static void uploadBitmap(GL10 gl, Context ctx, Bitmap source) {

        try {
            // Must be set before frameBitmap runs, because frameBitmap decodes the frame drawables
            // through this context.
            context = ctx;
            String selector = PreferenceStore.getInstance().getSecondaryText(ctx);
            Bitmap framed = frameBitmap(source, selector);
            int downscaleIndex = 0;
            Bitmap working = source;

            // Retries with a halved copy while framing gives null, at most six more times;
            // downscale stops halving once a half would be 512 or less, so later tries may repeat
            // the same size.
            while (framed == null && downscaleIndex <= 5) {
                working = downscale(working);
                framed = frameBitmap(working, selector);
                downscaleIndex++;
            }
            // Makes the upload square and power-of-two sized, whatever size framing produced.
            framed = resizeToPowerOfTwo(framed);

            GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, framed, 0);
            gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
            gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);

            // GL keeps its own copy after texImage2D, so the bitmap's pixel memory can be released
            // at once.
            framed.recycle();
        } catch (Exception ex) {

            LogUtil.debug(logTag, ex.toString());
        }
    }

    public TextureCube(int scaleFactor) {

        try {
            // The edge is scaleFactor in 16.16 fixed point, centred on the origin: scaleFactor 1
            // gives dimension 65536 and corners at plus or minus 0.5, while scaleFactor 2 gives
            // plus or minus 1.0.
            int dimension = unitSize * scaleFactor;
            int halfDim = dimension / 2;
            int negHalfDim = -halfDim;

            // Six faces of four vertices each, ordered for GL_TRIANGLE_STRIP, following drawCube's
            // order of front (z positive), back, left, right, top and bottom.
            int[] vertexData = {negHalfDim, negHalfDim, halfDim, halfDim, negHalfDim, halfDim,
                    negHalfDim, halfDim, halfDim, halfDim, halfDim, halfDim,

                    negHalfDim, negHalfDim, negHalfDim, negHalfDim, halfDim, negHalfDim,
                    halfDim, negHalfDim, negHalfDim, halfDim, halfDim, negHalfDim,

                    negHalfDim, negHalfDim, halfDim, negHalfDim, halfDim, halfDim,
                    negHalfDim, negHalfDim, negHalfDim, negHalfDim, halfDim, negHalfDim,

                    halfDim, negHalfDim, negHalfDim, halfDim, halfDim, negHalfDim,
                    halfDim, negHalfDim, halfDim, halfDim, halfDim, halfDim,

                    halfDim, halfDim, negHalfDim, negHalfDim, halfDim, negHalfDim,
                    halfDim, halfDim, halfDim, negHalfDim, halfDim, halfDim,

                    negHalfDim, negHalfDim, halfDim, negHalfDim, negHalfDim, negHalfDim,
                    halfDim, negHalfDim, halfDim, halfDim, negHalfDim, negHalfDim,};

            // Two coordinates per vertex in the same fixed-point scale as the vertices, so a
            // scaleFactor above 1 pushes coordinates past 1.0 and the texture's wrap mode decides
            // what shows there; on the front face the lower vertices take t = dimension, which
            // keeps the photo upright because texImage2D puts the bitmap's top row at t = 0.
            int[] texCoordData = {0, dimension, dimension, dimension, 0, 0,
                    dimension, 0,

                    dimension, dimension, dimension, 0, 0, dimension, 0, 0,

                    dimension, dimension, dimension, 0, 0, dimension, 0, 0,

                    dimension, dimension, dimension, 0, 0, dimension, 0, 0,

                    dimension, 0, 0, 0, dimension, dimension, 0, dimension,

                    0, 0, 0, dimension, dimension, 0, dimension, dimension,};

            // Room for 24 vertices of 3 fixed-point coordinates each.
            ByteBuffer vbb = ByteBuffer.allocateDirect(288);
            vbb.order(ByteOrder.nativeOrder());
            vertexBuffer = vbb.asIntBuffer();
            vertexBuffer.put(vertexData);
            vertexBuffer.position(0);

            // Buffers to be passed to gl*Pointer() functions
            // must be direct, i.e., they must be placed on the
            // native heap where the garbage collector cannot
            // move them.
            //
            // Buffers with multi-byte datatypes (e.g., short, int, float)
            // must have their byte order set to native order
            ByteBuffer tbb = ByteBuffer.allocateDirect(texCoordData.length * 4);
            tbb.order(ByteOrder.nativeOrder());
            texCoordBuffer = tbb.asIntBuffer();
            texCoordBuffer.put(texCoordData);
            texCoordBuffer.position(0);
        } catch (Exception ex) {
            LogUtil.debug(CipherUtil.decode(""), ex.toString());
        }
    }

    public void drawCube(GL10 gl) {

        try {
            // Three GL_FIXED coordinates per vertex with stride 0, matching the tightly packed int
            // array; nothing here enables the vertex or texture-coordinate client arrays or binds
            // a texture, so the caller does that.
            gl.glVertexPointer(3, GL10.GL_FIXED, 0, vertexBuffer);

            gl.glEnable(GL10.GL_TEXTURE_2D);

            gl.glTexCoordPointer(2, GL10.GL_FIXED, 0, texCoordBuffer);

            // FRONT
            gl.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);
            // White colour leaves texels unchanged under the default GL_MODULATE texture
            // environment, and the normals matter only if the caller enables lighting.
            gl.glNormal3f(0, 0, 1);
            // Each face is one four-vertex strip, so face n starts at vertex 4n.
            gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);

            // BACK
            gl.glNormal3f(0, 0, -1);
            gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 4, 4);

            // LEFT
            gl.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);
            gl.glNormal3f(-1, 0, 0);
            gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 8, 4);

            // RIGHT
            gl.glNormal3f(1, 0, 0);
            gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 12, 4);

            // TOP
            gl.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);
            gl.glNormal3f(0, 1, 0);
            gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 16, 4);

            // BOTTOM
            gl.glNormal3f(0, -1, 0);
            gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 20, 4);
        } catch (Exception ex) {
            LogUtil.debug(logTag, ex.toString());
        }
    }
}
