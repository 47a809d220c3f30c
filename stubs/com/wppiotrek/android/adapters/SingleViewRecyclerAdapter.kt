// Stand-in for the private wppiotrek Android library (not served): RecyclerView adapter of one item layout filled by a filler.
package com.wppiotrek.android.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.wppiotrek.android.operators.fillers.ViewFillerCreator
import com.wppiotrek.operators.fillers.ViewFiller

class SingleViewRecyclerAdapter<P>(private val layoutId: Int, private val filler: ViewFillerCreator<P, View>) :
    RecyclerView.Adapter<SingleViewRecyclerAdapter.Holder<P>>() {
    private val items = mutableListOf<P>()

    class Holder<P>(view: View, val filler: ViewFiller<P>) : RecyclerView.ViewHolder(view)

    fun addItems(list: List<P>) {
        items.addAll(list)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder<P> {
        val view = LayoutInflater.from(parent.context).inflate(layoutId, parent, false)
        return Holder(view, filler.createViewFiller(view))
    }

    override fun onBindViewHolder(holder: Holder<P>, position: Int) = holder.filler.fillValue(items[position])

    override fun getItemCount() = items.size
}
