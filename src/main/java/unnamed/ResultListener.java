/*
 * Callback interface whose single method receives a Config result.
 */
package unnamed;

public abstract interface ResultListener {
    public abstract void onResult(Config config);
}
