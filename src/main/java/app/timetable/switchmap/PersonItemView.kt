/*
 * Shows one person as a row. The constructor inflates person_item_view into this RelativeLayout
 * and keeps typed references to the avatar image, avatar text, name, title and mail button, which
 * callers then fill. If the layout lacks one of the ids, or a view has a different type, a cast
 * fails during construction.
 */
package app.timetable.switchmap

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageButton
import android.widget.RelativeLayout
import android.widget.TextView
import de.hdodenhof.circleimageview.CircleImageView
import pl.edu.uj.mobilny.R

class PersonItemView(
  context: Context,
  attributes: AttributeSet?
) : RelativeLayout(context, attributes, 0) {
  val userImage: CircleImageView
  val avatarText: TextView
  val userNameText: TextView
  val userTitleText: TextView
  val mailButton: ImageButton

  init {
    LayoutInflater.from(context).inflate(R.layout.person_item_view, this)
    userImage = findViewById(R.id.circleImageViewUser) as CircleImageView
    avatarText = findViewById(R.id.textViewAvatar) as TextView
    userNameText = findViewById(R.id.textViewUserName) as TextView
    userTitleText = findViewById(R.id.textViewUserTitle) as TextView
    mailButton = findViewById(R.id.imageButtonUserMail) as ImageButton
  }
}
