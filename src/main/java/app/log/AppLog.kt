/*
 * Forwards app log lines to Timber: the one-argument forms log at debug or info with Timber's own
 * tag, and the two-argument forms set the tag first.
 */
package app.log

import timber.log.Timber

/**
 * The app's logger, over Timber.
 */
object AppLog {

    operator fun invoke(msg: String) = log(msg)

    fun log(msg: String) = Timber.d(msg)

    fun log(tag: String, msg: String) = Timber.tag(tag).d(msg)

    fun d(msg: String) = log(msg)

    fun d(tag: String, msg: String) = log(tag, msg)

    fun debug(tag: String, msg: String) = log(tag, msg)

    fun i(msg: String) = Timber.i(msg)

    fun i(tag: String, msg: String) = Timber.tag(tag).i(msg)
}
