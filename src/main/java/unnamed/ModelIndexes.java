package unnamed;

// 常用的索引
interface ModelIndexes {

    public static final int index0 = Config.getInstance().getActiveLayout()[0];

    public static final int index1 = Config.getInstance().getActiveLayout()[1];

    public static final int index2 = Config.getInstance().getActiveLayout()[2];

    public static final int index3 = Config.getInstance().getActiveLayout()[3];

    public static final int index4 = Config.getInstance().getActiveLayout()[4];

    public static final int index5 = Config.getInstance().getActiveLayout()[5];

    public static final int index6 = Config.getInstance().getActiveLayout()[6];

    public static final int index7 = Config.getInstance().getActiveLayout()[7];

    public static final int index8 = Config.getInstance().getActiveLayout()[8];
}
