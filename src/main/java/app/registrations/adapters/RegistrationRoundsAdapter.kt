/*
 * Extends the generic list adapter with a registration row that lists its rounds. View type 2
 * builds a RegistrationItemView. Binding reads the registration, the rounds model and the
 * ONLY_ACTIVE flag from the item's bundle. It fills the texts, rebuilds one RoundItemView per
 * round and picks the empty-state label. It then colours the active bar. Round clicks reach
 * onRoundClicked through a RoundClickListener on each round view. The base adapter receives no
 * item click handler, and other view types go to it.
 */
package app.registrations.adapters

import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.interpolator.view.animation.FastOutLinearInInterpolator
import androidx.recyclerview.widget.RecyclerView
import androidx.transition.TransitionManager
import androidx.transition.TransitionSet
import app.registration.switchmap.RegistrationItemView
import app.registration.switchmap.RoundClickListener
import app.registration.switchmap.RoundItemView
import app.registration.switchmap.RoundsModel
import localization.localized
import app.transition.ItemTransition
import app.util.attributeColor
import pl.edu.uj.mobilny.R
import genericlist.GenericListAdapter
import genericlist.GenericListItemContent
import genericlist.ListItem
import pl.edu.velvaro.mobilny.entities.registrations.RegistrationForCourses
import pl.edu.velvaro.mobilny.entities.registrations.RegistrationRound
import pl.edu.velvaro.mobilny.entities.registrations.RegistrationRoundStatus

open class RegistrationRoundsAdapter(
    values: List<ListItem>,
    val onRoundClicked: (clickedItem: RegistrationRound) -> Unit
) : GenericListAdapter(values) {

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) = if (holder is RoundsViewHolder) {
        val item = items[position] as GenericListItemContent
        // This is a hard cast, so a missing or mistyped registration throws.
        val registration = item.arguments.getSerializable("REGISTRATION_REGISTRATIONS_FRAGMENT") as RegistrationForCourses
        // A missing rounds model becomes an empty list, which then selects one of the empty-state
        // labels below.
        val rounds =
            (item.arguments.getSerializable("ROUNDS_REGISTRATIONS_FRAGMENT") as RoundsModel?)?.rounds
                ?: emptyList()
        // getBoolean returns false when the key is absent, so such items show the plain no-rounds
        // label.
        val onlyActive = item.arguments.getBoolean("ONLY_ACTIVE")

        holder.item.binding.run {
            textViewRegistrationCode.text = registration.registrationCode
            root.contentDescription = registration.registrationCode
            // The separator and the status text are hidden on every bind, even though the status
            // text is still filled in.
            listOf(viewSeparator, textViewRegistrationStatus).forEach { it.isVisible = false }
            textViewRegistrationStatus.text = registration.status?.getValue().localized()
            textViewRegistrationComment.text = registration.description.localized()
            roundsContainer.run {
                // Clearing first is needed because a recycled row would otherwise keep the
                // previous item's round views and add the new ones after them.
                removeAllViews()
                // Each round gets its own view, and its click listener holds that round, the row
                // view and the callback.
                rounds.map {
                    val roundView = RoundItemView(holder.item.context).apply {
                        setItemViewData(it)

                        setOnClickListener(RoundClickListener(it, holder.item, onRoundClicked))
                    }
                    addView(roundView)
                }
            }
            // Example: with no rounds and onlyActive false, noRounds shows. With onlyActive true,
            // noActiveRounds shows instead. With any rounds, both labels stay hidden.
            noRounds.isVisible = rounds.isEmpty() && !onlyActive
            noActiveRounds.isVisible = rounds.isEmpty() && onlyActive
            // The bar takes the accent colour if at least one round is ACTIVE, and is transparent
            // otherwise. It is set on every bind, so a recycled row never keeps an old colour.
            val activeColor = when (rounds.any { it.status == RegistrationRoundStatus.ACTIVE }) {
                true -> holder.item.context.attributeColor(R.attr.blueAccent)
                false -> ContextCompat.getColor(holder.item.context, android.R.color.transparent)
            }
            barActive.setBackgroundColor(activeColor)
        }
    } else {
        super.onBindViewHolder(holder, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = when (viewType) {
        2 -> {
            // No handlers are wired at creation, because round clicks are attached per round
            // during bind.
            val itemView = RegistrationItemView(parent.context)
            val transition = TransitionSet()
                .addTransition(ItemTransition())
                .setDuration(500)
                .setInterpolator(FastOutLinearInInterpolator())
            // Registers a 500 ms fast-out-linear-in transition rooted at the new row, before the
            // holder is returned.
            TransitionManager.beginDelayedTransition(itemView, transition)
            RoundsViewHolder(itemView)
        }
        else -> super.onCreateViewHolder(parent, viewType)
    }

    class RoundsViewHolder(val item: RegistrationItemView) : RecyclerView.ViewHolder(item)
}
