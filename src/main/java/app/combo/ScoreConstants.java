package app.combo;

// 评分常量 - 分离配置决策
public class ScoreConstants {
    /**
     * Mutable statics read through a static import, so changing one changes every later score.
     */
    public static int baseScore = 10;
    public static int pathBonus = 50;         // 路径奖励
    public static int doubleBonus = 80;       // 双倍奖励
    public static int tripleBonus = 15;       // 三倍奖励
    public static int comboStep = 10;        // 连击步进
    public static int endBonus = 5;        // 结束奖励
    public static int comboBonus = 5;         // 连击奖励
    public static int nearBonus = 50;         // 接近奖励
    public static int rareBonus = 80;         // 稀有奖励
}
