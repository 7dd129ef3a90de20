/*
 * Binds each Room of a fixed list to an inflated building_room_item row, shows its number through
 * a format string and sends the row's click to the callback given by the caller.
 */
package buildingviews

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import pl.edu.uj.mobilny.R
import pl.edu.uj.mobilny.databinding.BuildingRoomItemBinding
import pl.edu.velvaro.mobilny.entities.geo.Room

/**
 * The rooms of a building found by the room search; a tap on one goes to onRoomClick.
 */
class RoomAdapter(
    private val context: Context?,
    private val rooms: List<Room>,
    private val onRoomClick: (Room) -> Unit
) : RecyclerView.Adapter<RoomAdapter.RoomViewHolder>() {

    class RoomViewHolder(val binding: BuildingRoomItemBinding) : RecyclerView.ViewHolder(binding.root)

    override fun getItemCount(): Int = rooms.size

    /**
     * Without a context from the caller, the parent view's context inflates the row.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RoomViewHolder =
        RoomViewHolder(BuildingRoomItemBinding.inflate(LayoutInflater.from(context ?: parent.context), parent, false))

    override fun onBindViewHolder(holder: RoomViewHolder, position: Int) {
        val room = rooms[position]
        holder.binding.textViewRoom.text = holder.itemView.context.getString(R.string.fragment_buildings_room_number, room.number.orEmpty())
        // The listener captures this position's room, so a recycled holder gets a new listener for
        // its new room each time it is bound.
        holder.binding.root.setOnClickListener { onRoomClick(room) }
    }
}
