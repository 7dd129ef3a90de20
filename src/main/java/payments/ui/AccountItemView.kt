/*
 * Compound row showing one account: it inflates its layout into itself, then binds the faculty
 * name from the faculty container and the number, currency, name and copy button from the detail
 * container.
 */
package payments.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import pl.edu.uj.mobilny.R

class AccountItemView(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    LinearLayout(context, attrs, defStyleAttr) {

    val accountNumberView: TextView
    val currencyView: TextView
    val nameView: TextView
    val facultyName: TextView
    val copyButton: Button

    init {
        // Must run first: the lookups below find views only after inflation attaches them to this
        // layout.
        LayoutInflater.from(context).inflate(R.layout.fragment_payments_account_item, this)
        val facultyContainer = this.findViewById<LinearLayout>(R.id.accountFacultyContainer)
        // Looked up inside the container, so the id is searched only within it.
        this.facultyName = facultyContainer.findViewById(R.id.tvFacultyName)

        val detailContainer =  this.findViewById<ConstraintLayout>(R.id.accountDetailContainer)
        this.accountNumberView = detailContainer.findViewById(R.id.tvAccountNumber)
        this.currencyView = detailContainer.findViewById(R.id.tvAccountCurrency)
        this.nameView = detailContainer.findViewById(R.id.tvAccountName)
        this.copyButton = detailContainer.findViewById(R.id.copyAccountNumberButton)
    }
}
