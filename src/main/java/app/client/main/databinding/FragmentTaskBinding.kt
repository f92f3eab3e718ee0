/*
 * Holds the task tab's views, each found once by id under a LinearLayout root. inflate casts the
 * inflated view to that type, so the root must be a LinearLayout.
 */
package app.client.main.databinding

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ys.ttzhj.R
import com.ys.ttzhj.normalbus.base.ViewBinding

/** The view binding of layout/fragment_task.xml, written by hand. */
class FragmentTaskBinding private constructor(override val root: LinearLayout) : ViewBinding {
    val signDays: TextView = root.findViewById(R.id.signDays)
    val signButton: TextView = root.findViewById(R.id.signButton)
    val countdownText: TextView = root.findViewById(R.id.countdownText)
    val taskList: RecyclerView = root.findViewById(R.id.taskList)

    companion object {
        // When attachToParent is true, LayoutInflater returns parent rather than the new view, so
        // the cast then applies to parent.
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean) =
            FragmentTaskBinding(inflater.inflate(R.layout.fragment_task, parent, attachToParent) as LinearLayout)
    }
}
