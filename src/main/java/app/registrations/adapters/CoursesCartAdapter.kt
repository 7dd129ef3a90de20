/*
 * Extends the generic list adapter with a cart row. View type 2 builds a CartItemView wired to the
 * sign-off and pin handlers. Binding passes the item's registration to that view and attaches the
 * row click. Every other view type and holder goes to the base adapter.
 */
package app.registrations.adapters

import android.os.Bundle
import android.view.ViewGroup
import androidx.interpolator.view.animation.FastOutLinearInInterpolator
import androidx.recyclerview.widget.RecyclerView
import androidx.transition.TransitionManager
import androidx.transition.TransitionSet
import app.registration.switchmap.CartItemView
import app.transition.ItemTransition
import genericlist.GenericListAdapter
import genericlist.GenericListItemContent
import genericlist.ListItem
import pl.edu.velvaro.mobilny.entities.registrations.CourseRegistrationDetails

open class CoursesCartAdapter(
    values: List<ListItem>,
    onItemClick: (Bundle?) -> Unit,
    val onSignOffClick: (Bundle?) -> Unit,
    val onPinClick: (Bundle?) -> Unit
) : GenericListAdapter(values, onItemClick) {

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) = if (holder is CartViewHolder) {
        val item = items[position] as GenericListItemContent
        // This is a nullable cast, so a missing entry passes null to setItemViewData instead of
        // throwing. A value of another type still throws.
        val cartRegistration = item.arguments.getSerializable("COURSES_CART_FRAGMENT_REGISTRATION") as CourseRegistrationDetails?
        holder.item.setItemViewData(cartRegistration)

        // The listener is reset on each bind so that a recycled row reports its current item's
        // bundle.
        holder.item.setOnClickListener {
            onItemClick(item.arguments)
        }
    } else {
        super.onBindViewHolder(holder, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = when (viewType) {
        2 -> {
            val itemView = CartItemView(parent.context).apply {
                onSignOffButtonHandler = onSignOffClick
                // Both handlers are attached once, at creation, and shared by every cart row.
                onPinClickHandler = onPinClick
            }
            val transition = TransitionSet()
                .addTransition(ItemTransition())
                .setDuration(500)
                .setInterpolator(FastOutLinearInInterpolator())
            // Registers a 500 ms fast-out-linear-in transition rooted at the new row, before the
            // holder is returned.
            TransitionManager.beginDelayedTransition(itemView, transition)
            CartViewHolder(itemView)
        }
        else -> super.onCreateViewHolder(parent, viewType)
    }

    class CartViewHolder(val item: CartItemView) : RecyclerView.ViewHolder(item)
}
