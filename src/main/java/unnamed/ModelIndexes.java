/*
 * Names key codes taken from Config's active layout row when this interface is first initialised;
 * later changes to that row do not reach these values. With the default row 0, UP is -1, FIRE is
 * -5, RIGHT_SOFT is -7 and index8 is 11.
 */
package unnamed;

// 常用的索引
interface ModelIndexes {

    /**
     * Calling getInstance here creates the Config instance if it does not exist yet.
     */
    public static final int UP = Config.getInstance().getActiveLayout()[0];

    public static final int DOWN = Config.getInstance().getActiveLayout()[1];

    public static final int LEFT = Config.getInstance().getActiveLayout()[2];

    public static final int RIGHT = Config.getInstance().getActiveLayout()[3];

    public static final int FIRE = Config.getInstance().getActiveLayout()[4];

    public static final int LEFT_SOFT = Config.getInstance().getActiveLayout()[5];

    public static final int RIGHT_SOFT = Config.getInstance().getActiveLayout()[6];

    public static final int index7 = Config.getInstance().getActiveLayout()[7];

    public static final int index8 = Config.getInstance().getActiveLayout()[8];
}
