/*
 * A float point reused through a shared ObjectPool: obtain takes a pooled instance and sets its
 * coordinates, recycle hands it back, and newInstance lets the pool build more.
 */
package unnamed;

public final class PooledPoint extends ObjectPool.Poolable {

   /**
    * The pool is created with 256 and a prototype point, and the static block then sets its
    * growthFactor to 0.5.
    */
   public static ObjectPool<PooledPoint>	pool = ObjectPool.create(256,new PooledPoint(0,0));
   static{
      pool.growthFactor = 0.5f;
   }

   public float  posX;
   public float  posY;

   public PooledPoint() {
   }

   // The arguments are ignored; a new point always starts at the origin.
   public PooledPoint(float x, float y) {
      posX = 0.0f;
      posY = 0.0f;
   }

   /**
    * Coordinates are set here because pooled and newly built points both start at the origin.
    */
   public static PooledPoint obtain(float x, float y) {
      PooledPoint pooledPoint = pool.get();
      pooledPoint.posX = x;
      pooledPoint.posY = y;
      return pooledPoint;
   }

   public static void recycle(PooledPoint pooledPoint) {
      pool.release(pooledPoint);
   }

   @Override
   public ObjectPool.Poolable newInstance() {
      return new PooledPoint(0, 0);
   }

   @Override
   public boolean equals(Object object) {
      if (object == null) return false;
      if (this == object) return true;
      if (object instanceof PooledPoint) {
         PooledPoint point = (PooledPoint)object;
         // Exact float equality. Since hashCode uses the same two fields, points with the same
         // bits give the same hash.
         return posX == point.posX && posY == point.posY;
      }
      return false;
   }

   @Override
   public int hashCode() {
      return Float.floatToIntBits(posX) ^ Float.floatToIntBits(posY);
   }

   @Override
   public String toString() {
      // For example, a point at 1.5, 2.0 prints as "1.5x2.0".
      return posX + "x" + posY;
   }
}
