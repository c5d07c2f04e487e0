/*
 * Yields a value of type T and tests candidate T values.
 */
package unnamed;

public interface ValueSelector<T> {
  T get();
  boolean test(T value);
}
