// Stand-in for the ad SDK, which can't be had here: the dislike listener of an ad.
package f.j.a.e

@Suppress("ClassName")
interface e_2 {
    fun a(position: Int, reason: String)

    fun onCancel()
}
