package com.ys.ttzhj.normalbus.manager

import app.local.data.LocalDataStore

object UserStore {

    /** The signed-in user's id, as the last game message gave it. */
    fun userId(): String = LocalDataStore.userInfo().userId
}
