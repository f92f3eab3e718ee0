package com.ys.ttzhj.normalbus.weights.dialogfragment.model

/** What a popup says: its title, its text and its button. */
data class PopConfig(val title: String = "", val content: String = "", val button: String = "")
