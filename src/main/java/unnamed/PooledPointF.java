package unnamed;

/**
 * Point with float values that can be reused through an object pool.
 */
public final class PooledPointF extends ObjectPool.Poolable {
    public static ObjectPool<PooledPointF> pool;
    public float coordX;
    public float coordY;

    public PooledPointF() {}

    public PooledPointF(float x, float y) {
        coordX = 0.0F;
        coordY = 0.0F;
    }

    /**
     * Returns an instance of PooledPointF with the specified x and y values.
     * @param x The x coordinate of the point
     * @param y The y coordinate of the point
     * @return PooledPointF instance with the specified x and y values
     */
    public static PooledPointF obtain(float x, float y) {
        PooledPointF pt = pool.get();
        // Both coordinates are overwritten, so a reused point never keeps old values.
        pt.coordX = x;
        pt.coordY = y;
        return pt;
    }

    /**
     * Do not use the point after this, since obtain may hand it out again.
     */
    public static void recycle(PooledPointF pt) {
        pool.recycle(pt);
    }

    @Override
    public ObjectPool.Poolable createInstance() {
        return new PooledPointF(0.f, 0.f);
    }

    static {
        // Pool created with size 32. This instance is the prototype whose createInstance makes new
        // points.
        pool = ObjectPool.create(32, new PooledPointF(0.f, 0.f));
        pool.refillRatio = 0.5f;
    }
}
