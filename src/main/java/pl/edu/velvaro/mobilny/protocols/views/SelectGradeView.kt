/*
 * A labelled spinner over a list of grade options that keeps selection in step with the user's
 * choice, because the view listens to its own spinner. The adapter list is always the "no grade"
 * entry followed by options. Spinner positions are therefore one higher than indices into options.
 */
package pl.edu.velvaro.mobilny.protocols.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import pl.edu.uj.mobilny.R

class SelectGradeView(context: Context, attrs: AttributeSet) :
        LinearLayout(context, attrs, 0), AdapterView.OnItemSelectedListener {

    private val titleView: TextView
    private val spinner: Spinner
    var options = emptyList<String>()
        private set
    var selection: String? = null
        private set

    init {
        LayoutInflater.from(context)
                .inflate(R.layout.fragment_grade_select_grade, this)
        titleView = findViewById(R.id.infoTitle)
        spinner = findViewById(R.id.selectValue)
        spinner.onItemSelectedListener = this
        titleView.text = resources.getString(R.string.fragment_grades_new_grade)
    }

    /**
     * A value that is null or not in options gives index -1 and leaves the spinner where it is.
     * With options ["3","4"], the value "4" gives index 1 and spinner position 2.
     */
    fun selectOption(value: String?) {
        val valueIndex = options.indexOf(value)
        if (valueIndex != -1) {
            spinner.setSelection(valueIndex + 1)
        }
    }

    fun setOptions(options: List<String>, selection: String?): SelectGradeView {
        this.options = options
        // selection is stored before the adapter is replaced. The listener may later overwrite it
        // with whatever the spinner reports.
        this.selection = selection
        val noGrade = resources.getString(R.string.fragment_grades_no_grade)
        val optionsWithEmpty = ArrayList<String>()
        optionsWithEmpty.add(noGrade)
        optionsWithEmpty.addAll(options)
        val adapter = ArrayAdapter(context, R.layout.grade_spinner_item, optionsWithEmpty)
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        spinner.adapter = adapter
        selectOption(selection)
        return this
    }

    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // Position 0 is the "no grade" entry
        val id = position - 1
        // Position 0 maps to -1 and gives null. The upper bound check also gives null for any
        // position beyond options.
        selection = if (id != -1 && id < options.count()) options[id] else null
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {
        selection = null
    }
}
