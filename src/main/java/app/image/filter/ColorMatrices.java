/*
 * Public static colour-transform tables, laid out row-major: each row of five floats builds one
 * output channel from the R, G, B and A inputs plus a constant offset. The 20-float tables have
 * four output rows, and the two saturation tables add a fifth row. Some tables are literal
 * constants, while others are computed during class initialization from the scalar fields, so
 * Java's textual initialization order decides which values they capture. Every field is public,
 * mutable and shared by all users of the class.
 */
package app.image.filter;

public class ColorMatrices {

    /**
     * Each colour row computes 255*c - 32640, which is 255*(c - 128), so an input of 127 gives
     * -255 and 129 gives 255, making the output jump across the mid level.
     */
    public static float[] binaryMatrix = {
            255f,0f,0f,0f,-32640f,//255 * -128
            0f,255f,0f,0f,-32640f,
            0f,0f,255f,0f,-32640f,
            0f,0f,0f,1f,0f
    };
    public static float[] lowContrastMatrix = null;
    public static float[] midContrastMatrix = null;
    public static float[] highContrastMatrix = null;
    /**
     * Each row weights all three inputs by 85, so every colour channel gets the same value,
     * 255*((R+G+B)/3 - 128), a threshold on the input average.
     */
    public static float[] grayscaleMatrix = {
            85f,85f,85f,0f,-32640f,//255 * -128
            85f,85f,85f,0f,-32640f,
            85f,85f,85f,0f,-32640f,
            0f,0f,0f,1f,0f
    };
    public static float[] sepiaMatrix = {
            1.438f,-0.122f,-0.016f,0f,-0.03f,
            -0.062f,1.378f,-0.016f,0f,0.05f,
            -0.062f,-0.122f,1.483f,0f,-0.02f,
            0f,0f,0f,1f,0f
    };

    /**
     * These three weights sum to exactly 1.0, which makes each row of lumaSaturationMatrix sum to
     * 1.
     */
    public static float redLuma = 0.30860f;
    public static float greenLuma = 0.60940f;
    public static float blueLuma = 0.08200f;

    public static float baseline = 0f;
    public static float darkenOffset = -50f;
    public static float lowContrastScale = 1.5f;
    public static float lowContrastOffset = -150f;
    public static float midContrastScale = 2.0f;
    public static float midContrastOffset = -150f;
    public static float highContrastScale = 2.5f;
    public static float highContrastOffset = -250f;
    public static float halfLevel = 0.5f;
    public static float fadeOffset = -100f;
    public static float defaultSaturation = 40f;
    public static float secondarySaturationLevel = 70f;

    public static float redLumaWeight = 0.30860f;
    public static float greenLumaWeight = 0.60940f;
    public static float blueLumaWeight = 0.08200f;

    /**
     * Positive levels are tripled before scaling and negative ones are not, so 40 gives 40*3/100 +
     * 1 = 2.2, while -50 would give 0.5. The matrices that use this value are declared below it,
     * so they see the computed result.
     */
    public static float saturation = (defaultSaturation > 0 ? defaultSaturation * 3f : defaultSaturation) / 100f + 1f;
    /**
     * With level 70 this gives 70*3/100 + 1 = 3.1.
     */
    public static float secondarySaturation = (secondarySaturationLevel > 0 ? secondarySaturationLevel * 3f : secondarySaturationLevel) / 100f + 1f;

    /**
     * The weights total 0.99, so white 255 becomes about 252.45.
     */
    public static float[] averageGrayMatrix = {
            0.33f,0.33f,0.33f,0f,0f,
            0.33f,0.33f,0.33f,0f,0f,
            0.33f,0.33f,0.33f,0f,0f,
            0f,0f,0f,1f,0f
    };

    /**
     * A gray level g maps to 1.5g - 50, so g = 100 stays unchanged and anything below it gets
     * darker.
     */
    public static float[] darkenMatrix = {
            0.5f,0.5f,0.5f,0f,-50f,
            0.5f,0.5f,0.5f,0f,-50f,
            0.5f,0.5f,0.5f,0f,-50f,
            0f,0f,0f,1f,0f
    };

    /**
     * A gray level g maps to 1.5g - 100, so only g = 200 stays unchanged.
     */
    public static float[] fadeMatrix = {
            0.5f,0.5f,0.5f,0f,-100f,
            0.5f,0.5f,0.5f,0f,-100f,
            0.5f,0.5f,0.5f,0f,-100f,
            0f,0f,0f,1f,0f
    };

    /**
     * A gray level g maps to 2g - 100.
     */
    public static float[] redTintMatrix = {
            1f,0.5f,0.5f,0f,-100f,
            0.5f,1f,0.5f,0f,-100f,
            0.5f,0.5f,1f,0f,-100f,
            0f,0f,0f,1f,0f
    };

    /**
     * Each colour channel becomes 255 - c, and alpha passes through unchanged.
     */
    public static float[] invertMatrix = {
            -1f,0f,0f,0f,255f,
            0f,-1f,0f,0f,255f,
            0f,0f,-1f,0f,255f,
            0f,0f,0f,1f,0f
    };

    // 5x5 saturation matrices (last row keeps the homogeneous coordinate)
    public static float[] lumaSaturationMatrix = {
            redLuma * (1f - saturation) + saturation,greenLuma * (1f - saturation),(1f - saturation) * blueLuma,0f,0f,
            redLuma * (1f - saturation),greenLuma * (1f - saturation) + saturation,(1f - saturation) * blueLuma,0f,0f,
            redLuma * (1f - saturation),greenLuma * (1f - saturation),(1f - saturation) * blueLuma + saturation,0f,0f,
            0f,0f,0f,1f,0f,
            0f,0f,0f,0f,1f
    };

    /**
     * This table uses the Weight fields, which also sum to 1, so gray inputs stay gray. With s =
     * 3.1, the red-on-red entry is 0.3086*(1 - 3.1) + 3.1 ≈ 2.452, so colours move further from
     * gray.
     */
    public static float[] lumaDesaturationMatrix = {
            redLumaWeight * (1f - secondarySaturation) + secondarySaturation,greenLumaWeight * (1f - secondarySaturation),(1f - secondarySaturation) * blueLumaWeight,0f,0f,
            redLumaWeight * (1f - secondarySaturation),greenLumaWeight * (1f - secondarySaturation) + secondarySaturation,(1f - secondarySaturation) * blueLumaWeight,0f,0f,
            redLumaWeight * (1f - secondarySaturation),greenLumaWeight * (1f - secondarySaturation),(1f - secondarySaturation) * blueLumaWeight + secondarySaturation,0f,0f,
            0f,0f,0f,1f,0f,
            0f,0f,0f,0f,1f
    };

    // Contrast matrices built from the scale/offset pairs above
    static {
        // Each channel c becomes 1.5c - 150. The null initializer above runs first because it
        // comes earlier in the source.
        lowContrastMatrix = new float[]{
                lowContrastScale,0f,0f,0f,lowContrastOffset,
                0f,lowContrastScale,0f,0f,lowContrastOffset,
                0f,0f,lowContrastScale,0f,lowContrastOffset,
                0f,0f,0f,1f,0f
        };
        // Each channel becomes 2c - 150, which leaves c = 150 unchanged.
        midContrastMatrix = new float[]{
                midContrastScale,0f,0f,0f,midContrastOffset,
                0f,midContrastScale,0f,0f,midContrastOffset,
                0f,0f,midContrastScale,0f,midContrastOffset,
                0f,0f,0f,1f,0f
        };
        // Each channel becomes 2.5c - 250, which leaves c near 166.7 unchanged.
        highContrastMatrix = new float[]{
                highContrastScale,0f,0f,0f,highContrastOffset,
                0f,highContrastScale,0f,0f,highContrastOffset,
                0f,0f,highContrastScale,0f,highContrastOffset,
                0f,0f,0f,1f,0f
        };
    }
}
