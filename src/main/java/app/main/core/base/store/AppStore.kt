package app.main.core.base.store

object AppStore {

    /** The time now, in ms. */
    fun currentTime(): Long = System.currentTimeMillis()
}
