package unnamed;

/**
 * Style resource ids of the card view themes.
 */
public final class CardViewStyles {

    /**
     * Fixed style ids that must equal the app's generated resource ids.
     */
    public static final int Base_CardView = 2131755027;
    public static final int CardView = 2131755215;
    public static final int CardView_Dark = 2131755216;
    public static final int CardView_Light = 2131755217;
}
