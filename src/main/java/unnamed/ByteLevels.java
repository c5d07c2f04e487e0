/*
 * Five public static byte fields, set to 1 through 5 by the static initializer when the class
 * first loads; they are not final, so any caller can change them afterwards.
 */
package unnamed;

import jxl.common.Logger;

public final class ByteLevels 
{
    static {
        Logger.getLogger(ByteLevels.class);
        ByteLevels.levelOne = 1;
        ByteLevels.levelTwo = 2;
        ByteLevels.levelThree = 3;
        ByteLevels.levelFour = 4;
        ByteLevels.levelFive = 5;
    }
    
    public static byte levelOne;
    public static byte levelTwo;
    public static byte levelThree;
    public static byte levelFour;
    public static byte levelFive;
}
