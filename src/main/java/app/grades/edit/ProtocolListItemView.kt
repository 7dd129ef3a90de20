package app.grades.edit

import android.content.Context
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView
import app.util2.FragmentNavigator
import pl.edu.uj.mobilny.R

class ProtocolListItemView: FrameLayout {
    /**
     * Only this constructor exists, so the view is built in code; inflating it from XML would need
     * a (Context, AttributeSet) constructor.
     */
    constructor(context: Context): super(context, null, 0)

    private val topText: TextView
    private val middleText: TextView
    private val bottomText: TextView

    /**
     * Takes xml and uses it to inflate into this view the layout present in
     * fragment_protocol_list_item.xml
     * Then gets parts of the layout to put data in them later.
     */
    init {
        // Inflating with this as root attaches the layout as children, so the lookups below must
        // come after it.
        LayoutInflater.from(getContext()).inflate(R.layout.fragment_protocol_list_item, this)
        this.topText = findViewById(R.id.textViewTop)
        this.middleText = findViewById(R.id.textViewMiddle)
        this.bottomText = findViewById(R.id.textViewBottom)

        FragmentNavigator.setupLayout(findViewById<RelativeLayout>(R.id.layoutSurveyItem), context, false)
    }

    /**
     * The row inside takes the taps (it shows the ripple), so the listener goes to it.
     */
    override fun setOnClickListener(listener: OnClickListener?) {
        findViewById<RelativeLayout>(R.id.layoutSurveyItem).setOnClickListener(listener)
    }

    val textViewTopText get() = topText

    val textViewMiddleText get() = middleText

    val textViewBottomText get() = bottomText
}
