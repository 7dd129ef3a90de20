/*
 * Lists every module and module element that FeaturesChecker knows of, in two sections. Each row
 * shows the feature's name and its minimum API version. FeaturesViewModel builds the model
 * straight from FeaturesChecker's lists and makes no request. FeaturesAdapter then draws the rows
 * against the current user's model to explain why each feature is off.
 */
package pl.edu.velvaro.mobilny.features

import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.RecyclerView
import genericlist.GenericListItemContent
import genericlist.GenericListItemSection
import genericlist.ListItem
import localization.UserModel
import model.features.FeaturesModel
import pl.edu.uj.mobilny.R
import pl.edu.velvaro.mobilny.base.UsosListFragment
import pl.edu.velvaro.mobilny.base.UsosViewModel
import pl.edu.velvaro.mobilny.entities.users.User
import pl.edu.velvaro.mobilny.usosapi.Feature
import pl.edu.velvaro.mobilny.usosapi.FeaturesChecker
import ui.features.FeaturesAdapter

class FeaturesViewModel(arguments: Bundle) : UsosViewModel<FeaturesModel>(arguments) {
    override val isCacheEnabled = false

    /**
     * The modules and module elements are copied from FeaturesChecker as they are at load time.
     */
    override suspend fun downloadModel() = FeaturesModel(FeaturesChecker.modules, FeaturesChecker.moduleElements, 0)
}

/**
 * The hidden screen of every module and module element with why it is off for this user.
 */
class FeaturesFragment : UsosListFragment<FeaturesViewModel, FeaturesModel>(FeaturesViewModel::class) {
    override val titleResId = R.string.fragment_features_title
    override val navigationItemId = R.id.nav_none
    override val emptyMessageResId = R.string.fragment_features_empty
    /**
     * 0 is never a valid Android resource id, and it is passed here in place of a search hint
     * string.
     */
    override val searchHintResId = 0

    /**
     * The flat list runs as follows: a modules header, one row per module, a module-elements
     * header, then one row per element. Both groups keep FeaturesChecker's order.
     */
    override fun createItems(model: FeaturesModel): List<ListItem> =
        listOf(GenericListItemSection(getString(R.string.fragment_features_modules))) + model.modules.map(::featureItem) +
            GenericListItemSection(getString(R.string.fragment_features_module_elements)) + model.moduleElements.map(::featureItem)

    /**
     * The feature's name is its only search keyword. The Feature itself goes into the row's
     * bundle, so bundleOf needs it to be Serializable or Parcelable, and throws otherwise.
     */
    private fun featureItem(feature: Feature) =
        GenericListItemContent(feature.name, feature.minApiVersion, keywords = listOf(feature.name), arguments = bundleOf("feature" to feature))

    /**
     * When UserModel.current is null, a UserModel wrapping an empty User is passed, so the adapter
     * always gets a non-null model.
     */
    override fun createAdapter(elements: List<ListItem>): RecyclerView.Adapter<*> =
        FeaturesAdapter(elements, UserModel.current ?: UserModel(User()))
}
