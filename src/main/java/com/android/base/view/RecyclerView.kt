/*
 * Extends the platform RecyclerView with a horizontal layout shortcut and a small adapter and
 * holder pair. SimpleAdapter keeps an untyped item list and a factory lambda. It hands each holder
 * it creates a reference back to itself. Binding passes only the position, and the holder turns
 * that into its item through getItem.
 */
package com.android.base.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView as AndroidRecyclerView

/**
 * A RecyclerView with a plain adapter over a list: each holder inflates its layout and binds its row.
 */
class RecyclerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AndroidRecyclerView(context, attrs) {

    /** A horizontal row, as the history rows show. */
    fun setup() {
        layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
    }

    class SimpleAdapter(
        val items: List<*>,
        private val createHolder: (parent: ViewGroup, viewType: Int) -> ViewHolder<*>,
    ) : Adapter<ViewHolder<*>>() {

        override fun getItemCount(): Int = items.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder<*> =
            createHolder(parent, viewType).also { it.adapter = this }

        override fun onBindViewHolder(holder: ViewHolder<*>, position: Int) = holder.bindData(position)
    }

    abstract class ViewHolder<T>(parent: ViewGroup, @LayoutRes layoutRes: Int) :
        AndroidRecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(layoutRes, parent, false)) {

        /**
         * Set by SimpleAdapter.onCreateViewHolder after the factory returns, so it is still unset
         * inside initBinding and reading it there throws.
         */
        lateinit var adapter: SimpleAdapter

        init {
            // initBinding runs from this base constructor, while the subclass's own fields are
            // still at their defaults; overrides should only look up views on itemView.
            @Suppress("LeakingThis")
            initBinding()
        }

        abstract fun initBinding()

        abstract fun bindData(position: Int)

        /**
         * The cast is unchecked, so a wrong T fails with ClassCastException only where the
         * returned item is used.
         */
        @Suppress("UNCHECKED_CAST")
        fun getItem(position: Int): T = adapter.items[position] as T
    }
}
