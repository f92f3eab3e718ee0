package app.main.core.base.game.play.record

/** The episode that plays: its record key "<dramaId>_<episode>" and its duration in seconds. */
data class PlayingVideo(val key: String, val duration: Int)
