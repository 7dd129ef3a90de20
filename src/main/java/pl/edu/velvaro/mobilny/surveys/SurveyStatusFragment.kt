/*
 * Shows how many entitled participants have filled out a survey, with course, class type, group,
 * period and a progress bar. createMainView builds the binding and hides the scroll view, and
 * bindData then fills it, so bindData relies on createMainView having run first. While resumed, a
 * timer calls the view model's deleteCacheFile every 5000 ms; onPause cancels it, and each
 * onResume starts a new one.
 */
package pl.edu.velvaro.mobilny.surveys

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import pl.edu.uj.mobilny.databinding.FragmentSurveyStatusBinding
import localization.localized
import formatting.formatPeriod
import models.TimestampedModel
import surveydata.SurveyStatusModel
import pl.edu.uj.mobilny.R
import pl.edu.velvaro.mobilny.base.UsosFragment
import java.util.Timer
import kotlin.concurrent.fixedRateTimer

class SurveyStatusFragment : UsosFragment<SurveyStatusViewModel, SurveyStatusModel>(SurveyStatusViewModel::class) {
    private lateinit var binding: FragmentSurveyStatusBinding
    override val titleResId = R.string.fragment_survey_status_title
    override val navigationItemId = R.id.nav_none
    private lateinit var timer: Timer

    override fun onResume() {
        super.onResume()
        // Reloads the survey status every 5 seconds while the fragment is shown
        timer = fixedRateTimer("refresh", false, period = 5000) {
            this@SurveyStatusFragment.viewModel.deleteCacheFile()
        }
    }

    override fun onPause() {
        super.onPause()
        // timer is lateinit, so this relies on onResume having assigned it earlier.
        timer.cancel()
    }

    override fun createMainView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentSurveyStatusBinding.inflate(inflater, container, false)
        binding.scrollView.isSmoothScrollingEnabled = true
        binding.scrollView.visibility = View.GONE
        return binding.root
    }

    override fun bindData(model: SurveyStatusModel) {
        binding.textViewCourseName.text = model.courseName.localized()
        // Null entries are dropped before joining, so a missing group number gives "Lecture"
        // rather than "Lecture, ".
        val listOfClassInfo = listOfNotNull(model.classType.localized(), model.groupNumber)
        binding.textViewClassType.text = TextUtils.join(", ", listOfClassInfo)
        binding.textViewClassPeriod.text = model.classPeriod.formatPeriod()
        binding.textViewStatus.text = "${model.filledOutCount} / ${model.entitledCount}"
        binding.progressBarSurvey.max = model.entitledCount
        // More than half filled out: shown as secondary progress instead of primary
        if (model.filledOutCount.toFloat() / model.entitledCount.toFloat() > 0.5f) {
            binding.progressBarSurvey.secondaryProgress = model.filledOutCount
            binding.progressBarSurvey.progress = 0
        } else {
            binding.progressBarSurvey.secondaryProgress = 0
            binding.progressBarSurvey.progress = model.filledOutCount
        }
    }
}

