package com.renvanex.miad.ui;

/**
 * 广告代理调用变异方广告的回调
 */

public interface MIAdCallBack {

    /**
     * Ad type tags passed as adType to every callback. In each callback, methodName is the string
     * the game gave to the start or show call, passed back so the game can route the event.
     */
    String SPLASHAD = "SPLASHAD";
    String BANNERAD = "BANNERAD";
    String FLOATAD = "FLOATAD";
    String STIMULATEAD = "STIMULATEAD";
    String INTERSTIALAD = "INTERSTIALAD";
    String NATIVAD = "NATIVAD";
    String VIDEO = "VIDEO";
    String PLASTERVIDEO = "PLASTERVIDEO";
    String SINGLENEWSFEEDAD = "SINGLENEWSFEEDAD";





        /**
         * 广告开始加载
         *
         * @param adType     广告类型
         * @param methodName 游戏回调方法名称
         */
        void onAdLoading(String adType, String methodName);

        /**
         * 广告加载完成
         *
         * @param adType     广告类型
         * @param methodName 游戏回调方法名称
         */

        void onAdLoaded(String adType, String methodName);

        /**
         * 广告弹出
         *
         * @param adType     广告类型
         * @param methodName 游戏回调方法名称
         */
        void onADPresent(String adType, String methodName);

        /**
         * 广告点击
         *
         * @param adType     广告类型
         * @param methodName 游戏回调方法名称
         */
        void onADClicked(String adType, String methodName);

        /**
         * 广告关闭
         *
         * @param adType     广告类型
         * @param methodName 游戏回调方法名称
         */
        void onADDismissed(String adType, String methodName);

        /**
         * 异常
         *
         * @param adType     广告类型
         * @param reason     失败原因
         * @param methodName 游戏回调方法名称
         */
        void onNoAD(String adType, String reason, String methodName);

        /**
         * api接口被调用了 (仅加载成功开屏后)
         *
         * @param adType     广告类型
         * @param methodName 游戏回调方法名称
         */
        void onAdLoadApi(String adType, String methodName);

        /**
         * 广告准备好
         *
         * @param adType     广告类型
         */
        void onAdReady(String adType, String methodName);

        /**
         * 广告未启动即调用显示效果
         */
        void onAdShowCheckFail(String adType, String methodName);

        void onAdShowApi(String adType, String methodName);

    /**
     * 广告视频播放完毕
     *
     * @param adType 广告类型
     */
    void onAdCompleted(String adType, String methodName);

    /**
     * 获取奖励
     *
     * @param adType 广告类型
     */
    void onAdReward(String adType, String methodName);

    /**
     * 广告视频被跳过
     */
    void onAdVideoSkipped(String adType, String methodName);
}
