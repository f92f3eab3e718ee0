/*
 * Declares immutable data types that describe one message payload. GameMessage gathers scalar
 * settings, lists, maps and nested records, and its data-class equality compares all of them. Its
 * nested types give every property a default, while GameMessage itself has none.
 */
package com.ys.ttzhj.aext.net.model

import com.android.base.bus.base.BaseVm

/**
 * Every constructor argument is required, and only firstComingShow may be null.
 */
data class GameMessage(
    val redBagDecimalShow: RedBagDecimalShow,
    val boxDetail: BoxDetail,
    val userAmount: Long,
    val circleRedBag: CircleRedBag,
    val isAwardNewPeople: Boolean,
    val firstComingShow: FirstComingShow?,
    val userCreateTime: Long,
    val videoNameMax: Int,
    val boxValueRange: List<Long>,
    val unlockuVideoShowAward: List<Long>,
    val adUnlockVideoNum: Int,
    val adVideoNums: Int,
    val homeImgAdRows: List<Int>,
    val numberSets: Int,
    val channelCheck: List<String>,
    val maxHistory: Int,
    val homeHistoryVideo: Int,
    val categorySort: List<String>, //分类列表
    val categoryRecommendList: Map<String, List<String>>,   //推荐列表
    val categoryDictionary: Map<String, String>,    //分类字典
    val hotTable: Map<String, Int>,
    val defaultHot: Int,
    val homePageType: Int,
    val csjAbTest: Int,
    val threeStart: Boolean,
    val sexRecommendCsj: SexRecommend,
    val userInfo: UserInfo,
    val appConfig: AppSwitches,
    val rewardConfig: Map<String, String>,
) : BaseVm() {
    /**
     * Every property has a default, so CircleRedBag() yields isShow false and a CircleDetail of
     * two zeros.
     */
    data class CircleRedBag(
        val isShow: Boolean = false,
        val circleDetail: CircleDetail = CircleDetail(),
    )  : BaseVm() {
        data class CircleDetail(
            val timeCircle: Int = 0,
            val target: Int = 0,
        ) : BaseVm()
    }

    /**
     * By default the first two sort lists and the map are empty, while categorySort3 starts with
     * one entry.
     */
    data class SexRecommend(
        val categorySort1: List<String> = listOf(),
        val categorySort2: List<String> = listOf(),
        val categorySort3: List<String> = listOf("推荐"),
        val categoryRecommendList: Map<String, List<String>> = mapOf(),
    ) : BaseVm()

    /** Holds nothing that the app reads, so any two are equal. */
    class RedBagDecimalShow : BaseVm() {
        override fun equals(other: Any?) = other is RedBagDecimalShow

        /**
         * A constant hash matches the all-equal rule, so this field never makes GameMessage's
         * generated equals or hashCode differ.
         */
        override fun hashCode() = 0
    }
}
