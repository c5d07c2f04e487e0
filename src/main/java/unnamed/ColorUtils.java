/*
 * Color helpers for clamping channel values into an RgbColor and for computing one RGB channel
 * from HSL intermediates.
 */
package unnamed;

public abstract class ColorUtils {
    private static final double ref_X = 95.047d;
    private static final double ref_Y = 100.0d;
    private static final double ref_Z = 108.883d;

    public static final RgbColor toRgbColor(double d, double d2, double d3) {
        // Each channel is rounded and then clamped to 0..255. For example, 255.6 rounds to 256 and
        // becomes 255, and -3 becomes 0.
        int min = Math.min(255, Math.max(0, (int) Math.round(d)));
        return new RgbColor(min, Math.min(255, Math.max(0, (int) Math.round(d2))), Math.min(255, Math.max(0, (int) Math.round(d3))));
    }

    /**
     * d3 is wrapped into 0..1 by a single step. The result then rises from d toward d2 below 1/6,
     * stays at d2 below 1/2, falls back below 2/3, and is d otherwise. For example, d=0, d2=1,
     * d3=0.1 gives 0.6.
     */
    public static double hueToChannel(double d, double d2, double d3) {
        if (d3 < 0.0d) {
            d3 += 1.0d;
        }
        if (d3 > 1.0d) {
            d3 -= 1.0d;
        }
        if (6.0d * d3 < 1.0d) {
            return ((d2 - d) * 6.0d * d3) + d;
        }
        if (2.0d * d3 < 1.0d) {
            return d2;
        }
        if (3.0d * d3 < 2.0d) {
            return ((2.0d / 3.0d) - d3) * (d2 - d) * 6.0d + d;
        }
        return d;
    }
}
