package app.main.core.dj.ui.history

import androidx.lifecycle.ViewModel

/** The history page's own state: none beyond the activity's history, which MainViewModel keeps. */
class DjHistoryViewModel : ViewModel()
