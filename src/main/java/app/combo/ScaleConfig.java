package app.combo;

// 配置参数
public class ScaleConfig {
    // 默认比例
    public static float defaultRatio = 0.2f;
}
