/*
 * A RelativeLayout that inflates the test-node item layout into itself. It exposes the folder
 * container, folder name and two icon views as fields.
 */
package app.welranor.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import pl.edu.uj.mobilny.R

class TestNodeItemView(context: Context, attrs: AttributeSet?, defStyle: Int = 0) : RelativeLayout(context, attrs, defStyle) {
    /**
     * The init block sits above the findViewById properties because initialisers run in
     * declaration order. The children must already exist when those lookups run, or they fail.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.fragment_employee_tests_item_node, this)
    }
    val folderContainer: LinearLayout = findViewById(R.id.folderContainer)
    val folderName: TextView = findViewById(R.id.folderName)
    val resultsVisibility: ImageView = findViewById(R.id.resultsVisibility)
    val openDetails: ImageView = findViewById(R.id.openDetails)
}
