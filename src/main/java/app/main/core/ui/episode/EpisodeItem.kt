package app.main.core.ui.episode

/** One episode of the picker: its number, cover, and whether it is locked and playing. */
data class EpisodeItem(val index: Int, val cover: String, val locked: Boolean, val playing: Boolean)
