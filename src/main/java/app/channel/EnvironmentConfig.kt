package app.channel

/**
 * 环境配置管理类
 * 用于管理不同环境的配置参数
 */
object EnvironmentConfig {

    /**
     * 当前构建类型
     */
    var buildType: String = ""

    /**
     * 获取环境名称 (production/test/none)
     */
    fun getEnvName(): String = when (buildType) {
        "release",
        "productionlog" -> "production"
        "debug"         -> "test"
        else -> "none"
    }

    /**
     * 获取API服务器地址
     */
    fun getApiBaseUrl(): String = when (buildType) {
        "release",
        "productionlog" -> "https://api.example/service/"
        "debug"         -> "http://api-test.example/service/"
        else -> "https://api.example/service/"
    }

    /**
     * 获取h5地址
     */
    fun getH5Url(): String = when (buildType) {
        "debug" -> "http://h5.example/"
        else    -> "http://h5.example/"
    }

    /**
     * 获取埋点上报地址
     */
    fun getDataUrl(): String = when (buildType) {
        "release",
        "production" -> "http://data.example/data/v1?project=mvp"
        "debug"      -> "http://data.example/data/v1?project=test"
        else -> "http://data.example/data/v1?project=mvp"
    }

    /**
     * 获取用户服务地址
     */
    fun getUserUrl(): String = when (buildType) {
        "release",
        "production" -> "https://user.example/"
        "debug"      -> "http://api-test.example/"
        else -> "https://user.example/"
    }

    /**
     * 获取业务服务器接口
     */
    fun getBpApiUrl(): String = when (buildType) {
        "release",
        "productionlog" -> "https://api.example/"
        "debug"         -> "http://api-test.example/"
        else -> "https://api.example/"
    }

    /**
     * cdp 上报接口
     */
    fun getCdpUrl(): String = "https://cdp.example/cdp/serverapi/"

}
