package app.drama.core.base.user

import com.ys.ttzhj.normalbus.manager.UserStore

object UserManager {

    /** The user's id for good: the server's user id. */
    fun getPermanentId(): String = UserStore.userId()
}
