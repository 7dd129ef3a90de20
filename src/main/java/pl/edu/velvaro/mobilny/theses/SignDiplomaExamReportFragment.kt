/*
 * Shows a diploma exam report from ExamReportViewModel and offers a button to sign it.
 * createMainView must run before the other methods, since it reads the report id and inflates the
 * binding that bindData and updateSignButton write to. bindData fills the name, thesis titles and
 * exam result, then attaches the sign listener; if the model holds no report, the views stay as
 * inflated and no listener is set. updateSignButton switches the button between its enabled and
 * greyed-out looks.
 */
package pl.edu.velvaro.mobilny.theses

import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.util.attributeColor
import examreports.DiplomaExamReportModel
import localization.localized
import pl.edu.uj.mobilny.databinding.SignDiplomaExamReportBinding
import pl.edu.uj.mobilny.R
import pl.edu.velvaro.mobilny.base.UsosFragment
import pl.edu.velvaro.mobilny.entities.theses.DiplomaExamReportStatus
import theses.SignReportClickListener

class SignDiplomaExamReportFragment : UsosFragment<ExamReportViewModel, DiplomaExamReportModel>(ExamReportViewModel::class) {
    private val navItemId = R.id.nav_none
    private val titleRes = R.string.fragment_theses_sign_report_title
    lateinit var binding: SignDiplomaExamReportBinding
    lateinit var reportId: String

    override fun createMainView(inflater: LayoutInflater, parent: ViewGroup?, savedInstanceState: Bundle?): View {
        // Throws IllegalArgumentException when the "report_id" argument is missing.
        reportId = requireNotNull(arguments?.getString("report_id"))

        binding = SignDiplomaExamReportBinding.inflate(inflater, parent, true)
        return binding.root
    }

    override fun bindData(model: DiplomaExamReportModel) {
        if (model.report != null) {
            binding.reportName.text = model.report.name.localized()
            // Puts each thesis title on its own line; null theses give empty text.
            binding.thesisTitle.text = TextUtils.join("\n", model.report.theses?.map { it.titles.localized() }.orEmpty())

            // Any status other than PASSED shows the failed text and, below, the primary colour.
            binding.examResult.text = requireContext().getString(
                if (model.report.status == DiplomaExamReportStatus.PASSED)
                    R.string.fragment_theses_exam_result_passed
                else
                    R.string.fragment_theses_exam_result_failed
            )

            binding.examResult.setTextColor(
                requireContext().attributeColor(
                    if (model.report.status == DiplomaExamReportStatus.PASSED)
                        R.attr.featuresColorOk
                    else
                        R.attr.colorPrimary
                )
            )

            binding.signButton.setOnClickListener(SignReportClickListener(this))
        }
    }

    fun updateSignButton(shouldUpdate: Boolean) {
        // True disables the button and greys it; false enables it with the OK colour and white
        // text.
        binding.signButton.isEnabled = !shouldUpdate
        if (shouldUpdate) {
            binding.signButton.setBackgroundColor(Color.GRAY)
            binding.signButton.setTextColor(Color.BLACK)
        } else {
            binding.signButton.setBackgroundColor(requireContext().attributeColor(R.attr.featuresColorOk))
            binding.signButton.setTextColor(Color.WHITE)
        }
    }

    override val titleResId: Int get() {
        return titleRes
    }

    override val navigationItemId: Int get() {
        return navItemId
    }

}
