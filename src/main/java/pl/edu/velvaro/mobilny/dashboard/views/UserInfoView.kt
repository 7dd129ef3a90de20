/*
 * Shows a user's avatar, name and title on the dashboard and opens that user's detail screen when
 * tapped. bind fills the views from a UserModel and returns the view for chaining, and it changes
 * nothing if the model or fragment manager is null. The initials circle is coloured per user id,
 * and the photo is loaded over it asynchronously with Picasso. imageLoaded records a finished load
 * so that later binds do not start another one.
 */
package pl.edu.velvaro.mobilny.dashboard.views

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import app.util2.FragmentNavigator
import app.utils.avatarColor
import androidx.core.os.bundleOf
import com.squareup.picasso.Callback
import com.squareup.picasso.Picasso
import de.hdodenhof.circleimageview.CircleImageView
import localization.UserModel
import pl.edu.uj.mobilny.R
import pl.edu.velvaro.mobilny.userdisplay.UserDisplayFragment

internal class UserInfoView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet?, defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    private val avatarText: TextView
    private val photoView: CircleImageView
    private val nameView: TextView
    private val titleView: TextView
    private val avatarBackground: GradientDrawable
    /**
     * This is set only in Picasso's success callback and cleared when the model has no photo URL.
     * While it is true, bind skips loading.
     */
    private var imageLoaded = false

    init {
        LayoutInflater.from(context).inflate(R.layout.fragment_dashboard_userinfoview, this)
        avatarText = findViewById(R.id.textViewAvatar)
        photoView = findViewById(R.id.circleImageViewUserPhoto)
        nameView = findViewById(R.id.textViewUserName)
        titleView = findViewById(R.id.textViewUserTitle)
        // The text view's background must be a GradientDrawable so that its fill colour can be
        // changed for each user.
        avatarBackground = avatarText.background as GradientDrawable

        FragmentNavigator.applyTouchFeedback(this, context, true)
    }

    fun bind(
        userModel: UserModel?,
        host: FragmentManager?
    ): UserInfoView {
        context ?: return this
        userModel ?: return this
        host ?: return this
        avatarBackground.setColor(avatarColor(userModel.id, context))
        avatarText.text = userModel.initials
        val titles = userModel.titles?.fullTitles ?: ""
        nameView.text = userModel.fullName
        // When titles are null or an empty string, a student label from resources is shown
        // instead, chosen by isMale.
        titleView.text = titles.ifEmpty {
            if (userModel.isMale) {
                resources.getString(R.string.fragment_student_male)
            } else {
                resources.getString(R.string.fragment_student_female)
            }
        }
        // Inside run the receiver is the photo URL. An empty URL starts no load, while a null URL
        // or null photos leads to the elvis branch below, because a non-null receiver makes run
        // return Unit.
        userModel.photos?.photo100x100?.run {
            if (isNotEmpty() && !imageLoaded) {
                val request = Picasso.get().load(this)
                // Picasso scales the image to 75 by 75 pixels without a fade-in. An error is
                // ignored, which leaves imageLoaded false.
                request.resize(75, 75)
                request.noFade()
                request.into(photoView, object : Callback {
                    override fun onSuccess() {
                        imageLoaded = true
                    }

                    override fun onError(e: Exception) {}
                })
            }
        } ?: run {
            // No photo (e.g. "Hide my photo"): a request from an earlier bind must not land after this one.
            Picasso.get().cancelRequest(photoView)
            imageLoaded = false
            photoView.setImageDrawable(null)
        }
        // The listener is replaced on each bind and captures this model and host. A tap does
        // nothing when the id is null or empty. Otherwise it opens a new UserDisplayFragment with
        // the id under the USER_ID key.
        setOnClickListener {
            userModel.id?.run {
                if (isNotEmpty()) {
                    val fragment: Fragment = UserDisplayFragment().apply {
                        setArguments(bundleOf("USER_ID" to userModel.id))
                    }

                    FragmentNavigator.navigateTo(fragment, host)
                }
            }
        }
        return this
    }
}
