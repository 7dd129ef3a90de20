package pl.edu.velvaro.mobilny.payments

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import pl.edu.uj.mobilny.R

/**
 * A payments tab whose list the app does not show: it says the list is on the web site.
 */
class PaymentsOnWebFragment : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        TextView(inflater.context).apply {
            gravity = Gravity.CENTER
            setPadding(48, 48, 48, 48)
            setText(R.string.payments_list_on_web)
        }
}
