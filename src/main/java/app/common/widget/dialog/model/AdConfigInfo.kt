package app.common.widget.dialog.model

/** The ad a popup shows with it: its slot and its name. */
data class AdConfigInfo(val slotId: Int = 0, val adName: String = "")
