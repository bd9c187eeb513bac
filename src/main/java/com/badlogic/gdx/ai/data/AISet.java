package com.badlogic.gdx.ai.data;

// 配置参数
public class AISet {
    // 自动射击间隔(秒)
    public static float AIStepDelay = 0.2f;
}
