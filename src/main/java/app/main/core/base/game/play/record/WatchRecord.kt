package app.main.core.base.game.play.record

/** How long an episode (key "<dramaId>_<episode>") was watched, in seconds. */
data class WatchRecord(val key: String, val seconds: Int)
