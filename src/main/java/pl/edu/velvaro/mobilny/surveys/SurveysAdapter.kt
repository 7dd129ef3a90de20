/*
 * Extends GenericListAdapter so that rows of view type 2 are drawn by a SurveyListItemView with
 * two text lines; every other row type is built and bound by the parent adapter.
 */
package pl.edu.velvaro.mobilny.surveys

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.ui.SurveyListItemView
import genericlist.GenericListAdapter
import genericlist.GenericListItemContent
import genericlist.ListItem
import pl.edu.uj.mobilny.R


/**
 * A survey list: each survey by its two lines (title and description of its item); a tap gives
 * the item's arguments.
 */
class SurveysAdapter(items: List<ListItem>, onItemClick: (Bundle) -> Unit) : GenericListAdapter(items, onItemClick) {
    class SurveyViewHolder(val view: SurveyListItemView) : RecyclerView.ViewHolder(view)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        if (viewType == 2) SurveyViewHolder(SurveyListItemView(parent.context).matchWidthWrapHeight())
        else super.onCreateViewHolder(parent, viewType)

    /**
     * The item of a SurveyViewHolder row must be a GenericListItemContent, or the cast throws. A
     * tap on layoutSurveyItem passes the item's arguments to onItemClick.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is SurveyViewHolder) {
            val item = items[position] as GenericListItemContent
            holder.view.topTextView.text = item.title
            holder.view.bottomTextView.text = item.description
            // The listener is set again on every bind, so a recycled view reports the item it now
            // shows.
            holder.view.findViewById<View>(R.id.layoutSurveyItem).setOnClickListener { onItemClick(item.arguments) }
        } else {
            super.onBindViewHolder(holder, position)
        }
    }
}
