// Stand-in for the ad SDK, which can't be had here: the event listener of a template ad.
package f.j.a.e

@Suppress("ClassName")
interface k_2 {
    fun onAdShow()

    fun onAdClick()

    fun onADClosed()

    fun a()

    fun onAdFail(message: String?)

    fun onRenderFail()
}
