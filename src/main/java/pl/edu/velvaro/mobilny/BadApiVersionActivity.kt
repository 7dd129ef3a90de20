/*
 * Shows an error screen under a toolbar used as a transparent action bar, with title and
 * description text taken from the launching intent's "ERROR_TITLE" and "ERROR_DESCRIPTION" extras.
 */
package pl.edu.velvaro.mobilny

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import base.BaseActivity
import pl.edu.uj.mobilny.R

class BadApiVersionActivity : BaseActivity() {

    lateinit var errorDescription: TextView

    lateinit var errorTitle: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.bad_api_version)

        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        // The transparent background lets the layout behind the action bar show through.
        supportActionBar?.setBackgroundDrawable(ColorDrawable(ContextCompat.getColor(this, android.R.color.transparent)))
        supportActionBar?.show()

        errorTitle = findViewById<TextView>(R.id.error_title)
        errorDescription = findViewById<TextView>(R.id.error_description)

        // A missing extra or missing extras bundle yields null, which leaves the TextView empty.
        errorTitle.text = intent.extras?.getString("ERROR_TITLE")
        errorDescription.text = intent.extras?.getString("ERROR_DESCRIPTION")

    }

}
