/*
 * Classifies the current distribution channel by reading DeviceInfo.getChannel() again on every
 * call. It matches the name either exactly against a shared prefix joined to a store suffix, or by
 * substring. Compound checks such as isSpecialChannel, isPromoChannel and isRestricted combine the
 * single predicates with OR, so one match is enough. isRestricted also consults ChannelFlags
 * through isAllowedChannel and the fixed isDisabled result.
 */
package app.channel

import app.common.device.ChannelFlags
import app.common.device.DeviceInfo
import base.text.StringUtil
import java.util.Locale

/**
 * 渠道判断工具类，根据当前渠道名称进行判断
 */
object ChannelChecker {

    /**
     * 判断是否为特殊渠道（主流应用商店、应用宝、名称包含 ks 或 bd 的渠道）
     */
    fun isSpecialChannel(): Boolean {
        // The ks and bd checks make this broad: any channel whose lowercased name contains either
        // substring counts, not only the exact store names.
        return isMainstreamOem() || isYingyongbaoChannel() || isKsChannel() || isBdChannel()
    }


    /**
     * 渠道的功能是否是被限制
     */
    fun isRestricted(): Boolean {
        // 渠道的功能是否是被禁用
        val isDisabled = isDisabled()
        // 渠道是应用宝或主流应用商店，并且渠道开关未开启
        val isLimited = (isYingyongbaoChannel() || isMainstreamOem()) && isAllowedChannel()
        // Because isDisabled is fixed at false, this reduces to the limited case. It is true only
        // for yingyongbao or one of the six mainstream names while isAllowedChannel is true, which
        // happens when ChannelFlags.isEnabled() is false.
        return isDisabled || isLimited
    }

    /**
     * 判断当前渠道是否是允许的
     */
    fun isAllowedChannel(): Boolean {
        return !ChannelFlags.isEnabled()
    }

    /**
     * 渠道功能是否被禁用，当前固定为 false
     */
    fun isDisabled(): Boolean = false

    /**
     * 是否是主流应用商店渠道（oppo、vivo、华为、小米、百度、360）
     */
    fun isMainstreamOem(): Boolean {
        val channel = DeviceInfo.getChannel()
        // The channel is read once and compared exactly against six prefixed names; unlike
        // isKsChannel and isBdChannel, no lowercasing is applied.
        return StringUtil.isEqual(channel, "ttzhj" + "oppo")
            || StringUtil.isEqual(channel, "ttzhj" + "vivo")
            || StringUtil.isEqual(channel, "ttzhj" + "huawei")
            || StringUtil.isEqual(channel, "ttzhj" + "xiaomi")
            || StringUtil.isEqual(channel, "ttzhj" + "baidu")
            || StringUtil.isEqual(channel, "ttzhj" + "360")
    }

    /**
     * 是否是小米渠道
     */
    fun isXiaomiChannel(): Boolean = StringUtil.isEqual(
        DeviceInfo.getChannel(), "ttzhj" + "xiaomi"
    )

    /**
     * 是否是华为渠道
     */
    fun isHuaweiChannel(): Boolean = StringUtil.isEqual(
        DeviceInfo.getChannel(), "ttzhj" + "huawei"
    )

    /**
     * 是否是vivo渠道
     */
    fun isVivoChannel(): Boolean = StringUtil.isEqual(
        DeviceInfo.getChannel(), "ttzhj" + "vivo"
    )

    /**
     * 是否是OPPO渠道
     */
    fun isOppoChannel(): Boolean = StringUtil.isEqual(
        DeviceInfo.getChannel(), "ttzhj" + "oppo"
    )

    /**
     * 是否是应用宝渠道
     */
    fun isYingyongbaoChannel(): Boolean = StringUtil.isEqual(
        DeviceInfo.getChannel(), "ttzhj" + "yingyongbao"
    )

    /**
     * 是否是oem渠道（小米 + 华为）
     */
    fun isOemChannel(): Boolean {
        // Covers only the Huawei and Xiaomi names, a narrower set than the six in isMainstreamOem.
        return isHuaweiChannel() || isXiaomiChannel()
    }


    /**
     * 是否是vivo或OPPO渠道
     */
    fun isVivoOrOppo(): Boolean {
        val channel = DeviceInfo.getChannel()
        return StringUtil.isEqual(channel, "ttzhj" + "vivo")
            || StringUtil.isEqual(channel, "ttzhj" + "oppo")
    }



    /**
     * 渠道名称是否包含 ks，忽略大小写判断
     */
    fun isKsChannel(): Boolean {
        val channel = DeviceInfo.getChannel()
        // The emptiness check runs first, so lowercase is only reached for a non-empty name; after
        // lowercasing with the default locale, "Ks" and "KS" also match.
        return !StringUtil.isEmpty(channel) && channel.lowercase(Locale.getDefault())
            .contains("ks")
    }

    /**
     * 渠道名称是否包含 fbzy 字段
     */
    fun isFbChannel(): Boolean {
        val channel = DeviceInfo.getChannel()
        return if (!StringUtil.isEmpty(channel)) {
            // The match is case-sensitive, unlike isKsChannel; since "ttfbzy" contains "fbzy",
            // every channel passing isTtfbChannel also passes this check.
            channel.contains("fbzy")
        } else {
            false
        }
    }

    /**
     * 渠道名称是否包含 ttfbzy 字段
     */
    fun isTtfbChannel(): Boolean {
        val channel = DeviceInfo.getChannel()
        return if (!StringUtil.isEmpty(channel)) {
            channel.contains("ttfbzy")
        } else {
            false
        }
    }

    /**
     * 是否是特殊渠道（含名称包含 fbzy 的渠道）
     */
    fun isPromoChannel(): Boolean {
        // Equals isSpecialChannel plus isFbChannel, so any name containing fbzy, including the
        // ttfbzy ones, also counts here.
        return isMainstreamOem() ||
            isYingyongbaoChannel() ||
            isFbChannel() ||
            isKsChannel() ||
            isBdChannel()
    }

    /**
     * 渠道名称是否包含 bd，忽略大小写判断
     */
    fun isBdChannel(): Boolean {
        val channel = DeviceInfo.getChannel()
        // Same pattern as isKsChannel but for bd, so "BD" and "Bd" match too.
        return !StringUtil.isEmpty(channel) && channel.lowercase(Locale.getDefault())
            .contains("bd")
    }
}
