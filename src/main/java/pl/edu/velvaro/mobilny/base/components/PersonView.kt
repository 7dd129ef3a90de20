/*
 * Row view that shows one person: an avatar photo or coloured initials, a mail button, the name
 * and a title. bindUser stores the user that both click listeners later pass back. It must run
 * before either click is handled, because the lateinit user is unset until then.
 */
package pl.edu.velvaro.mobilny.base.components

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.squareup.picasso.Picasso
import localization.UserModel
import pl.edu.uj.mobilny.databinding.PersonItemViewBinding
import pl.edu.uj.mobilny.R
import app.utils.avatarColor

class PersonView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr) {
    val binding: PersonItemViewBinding
    private lateinit var user: UserModel

    init {
        val view = (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(R.layout.person_item_view, this, false)
        addView(view)
        binding = PersonItemViewBinding.bind(view)
    }

    fun setOnMailClickListener(listener: (UserModel) -> Unit) {
        binding.imageButtonUserMail.setOnClickListener { listener(user) }
    }

    fun setOnPersonClickListener(listener: (UserModel) -> Unit) {
        binding.root.setOnClickListener { listener(user) }
    }

    fun bindUser(user: UserModel, title: String? = null) {
        this.user = user

        when {
            // A photo is loaded only when photo50x50 exists and does not contain "blank-". A null
            // photos, a null URL or a URL containing "blank-" makes this comparison false and
            // falls through to initials.
            user.photos?.photo50x50?.contains("blank-") == false -> {
                Picasso.get()
                        .load(user.photos!!.photo50x50 ?: "")
                        .fit()
                        .into(binding.circleImageViewUser)
                binding.circleImageViewUser.visibility = View.VISIBLE
                binding.textViewAvatar.visibility = View.GONE
            }
            else -> {
                (binding.textViewAvatar.background as GradientDrawable).setColor(avatarColor(user.id, context))
                binding.textViewAvatar.text = user.initials
                // INVISIBLE rather than GONE keeps the image's space in the layout while the
                // initials are shown.
                binding.circleImageViewUser.visibility = View.INVISIBLE
                binding.textViewAvatar.visibility = View.VISIBLE
            }
        }

        binding.imageButtonUserMail.visibility = when {
            user.hasEmail -> View.VISIBLE
            else -> View.GONE
        }

        // The last name comes first and null parts are dropped. So lastName X with firstName Y
        // gives "X Y", and a missing first name gives just "X".
        binding.textViewUserName.text = listOfNotNull(user.lastName, user.firstName).joinToString(" ")
        // An explicit title wins. Otherwise fullTitles is used, which leaves the text empty when
        // titles is null.
        binding.textViewUserTitle.text = title ?: user.titles?.fullTitles
    }
}
