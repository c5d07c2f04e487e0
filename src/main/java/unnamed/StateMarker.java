/*
 * Groups seven empty StateBase subclasses that mark states by type alone, carrying no data, along
 * with one check method for implementers.
 */
package unnamed;

public interface StateMarker {
	public static abstract class StateBase {}

    public static final class Idle extends StateBase {}

    public static final class Pending extends StateBase {}

    public static final class Failed extends StateBase {}

    public static final class Stopped extends StateBase {}

    public static final class Running extends StateBase {}

    public static final class Paused extends StateBase {}

    public static final class Ready extends StateBase {}

	boolean check();
}
