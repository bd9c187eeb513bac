package com.badlogic.gdx.rb.igame;

import com.badlogic.gdx.apis.CallBackObj2;

/**
 * 商城相关接口
 *
 */
public interface IGameAppStoreHelper {
    /**
     * GC
     *
     * @param achievementId
     *            成就id
     * @param count
     *            增量
     */
    void AchievementsIncrement(int achievementId, int count);
    /**
     * GC
     *
     * @param achievementId
     *            成就id
     */
    void AchievementsUnlock(int achievementId);
    /**
     * GC
     * 购买
     *
     * @param productId
     *            商品ID 在google商城定义的
     * @param payCall
     *            购买成功后的回调
     */
    void buy(String productId, CallBackObj2<String, String> payCall);
    /**
     * 打开成就界面
     */
    void openGoogleAchievement();
    /**
     * GC
     * 连接GC
     */
    void openGoogleClientConnect();
    /**
     * GC
     * 打开排行榜界面
     *
     * @param level
     *            关卡
     */
    void openGoogleLeader(int level);
    /**
     * 打开应用商城
     *
     * @param url
     *            连接
     */
    void openStore(String url);
    /**打开开发者商城页*/
    void openStoreDeveloper();
    /**给评论*/
    public void rateBtnClickCall();
    /**谷歌支付-修复凭证*/
    void repairIAP();
    /**显示评论框*/
    public void showRateNativeDialog();
    /**
     * GC
     * 提交分数
     * @param level 排行榜id
     * @param score 分数
     */
    void submitScoreToGoogle(int level, int score);
}
