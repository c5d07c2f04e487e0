package unnamed;

public interface NestedScrollController extends NestedScrollingChildBase {

    /**
     * Stops only the nested scroll of the given type.
     */
    void stopNestedScroll(int type);

}
