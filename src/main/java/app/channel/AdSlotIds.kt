/*
 * Holds five ad slot IDs. Each ID is picked once, when the object is first initialised, between a
 * production value and a non-production value by asking BuildEnvironment.isProduction(). The
 * getters only return these stored values, so a later change in what isProduction() reports is not
 * reflected.
 */
package app.channel

import app.env.BuildEnvironment

/**
 * 广告位ID统一管理类
 * 用于区分开发环境和生产环境的广告位ID
 */
object AdSlotIds {

    /**
     * 开屏广告位ID
     */
    private val splashSlotId = if (BuildEnvironment.isProduction()) 1001742 else 1002800

    /**
     * 视频广告位ID
     */
    private val videoSlotId = if (BuildEnvironment.isProduction()){
        1001336
    }else{
        1002801
    }

    /**
     * Banner广告位ID
     */
    private val bannerSlotId = if (BuildEnvironment.isProduction()) 1001744 else 1002802

    /**
     * 信息流广告位ID
     */
    private val nativeSlotId = if (BuildEnvironment.isProduction()) 1001745 else 1002803

    /**
     * 弹窗广告位ID
     */
    private val popupSlotId = if (BuildEnvironment.isProduction()) 1001746 else 1002804

    init {
        // 结果未使用
        BuildEnvironment.isProduction()
    }

    /**
     * 获取开屏广告位ID
     * @return 广告位ID（根据环境自动选择）
     */
    fun getSplashSlotId(): Int {
        // Returns the value fixed at initialisation: 1001742 when isProduction() was true, 1002800
        // otherwise.
        return splashSlotId
    }

    /**
     * 获取视频广告位ID
     * @return 广告位ID（根据环境自动选择）
     */
    fun getVideoSlotId(): Int {
        return videoSlotId
    }

    /**
     * 获取Banner广告位ID
     * @return 广告位ID（根据环境自动选择）
     */
    fun getBannerSlotId(): Int {
        return bannerSlotId
    }

    /**
     * 获取信息流广告位ID
     * @return 广告位ID（根据环境自动选择）
     */
    fun getNativeSlotId(): Int {
        return nativeSlotId
    }

    /**
     * 获取弹窗广告位ID
     * @return 广告位ID（根据环境自动选择）
     */
    fun getPopupSlotId(): Int {
        return popupSlotId
    }

}
