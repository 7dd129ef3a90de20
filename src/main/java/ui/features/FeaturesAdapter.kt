/*
 * Shows one row per feature with its name, the reason it is disabled, the minimum API version and
 * three status icons, colored by whether FeaturesChecker enables it for the given user. View type
 * 2 builds FeatureItemView rows. Every other view type and holder goes to GenericListAdapter, and
 * clicks go to NoOpItemClick.
 */
package ui.features

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.featureitem.FeatureItemView
import app.util.attributeColor
import genericlist.GenericListAdapter
import genericlist.GenericListItemContent
import genericlist.ListItem
import localization.UserModel
import pl.edu.uj.mobilny.R
import pl.edu.velvaro.mobilny.usosapi.Feature
import pl.edu.velvaro.mobilny.usosapi.FeaturesChecker
import pl.edu.velvaro.mobilny.usosapi.FeaturesChecker.DisabledReason

class FeaturesAdapter(items: List<ListItem>, private val user: UserModel) :
  GenericListAdapter(items, GenericListAdapter.NoOpItemClick) {

  class FeatureViewHolder(val binding: FeatureItemView) : RecyclerView.ViewHolder(binding)

  override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
    if (holder is FeatureViewHolder) {
      // Assumes a feature row's item is a GenericListItemContent whose arguments hold a Feature
      // under "feature"; a different item type or a missing key throws at the cast.
      val item = items[position] as GenericListItemContent
      with(holder.binding) {
        val feature = item.arguments.getSerializable("feature") as Feature
        binding.title.text = feature.name
        // The when covers every DisabledReason, so an enabled feature gets empty text rather than
        // a message.
        binding.disableReason.text = when (FeaturesChecker.whyIsDisabled(feature, user)) {
          DisabledReason.USER -> context.getString(R.string.fragment_features_not_available_to_user)
          DisabledReason.API_VERSION -> context.getString(R.string.fragment_features_usos_api)
          DisabledReason.CONFIG -> context.getString(R.string.fragment_features_disabled_by_config)
          DisabledReason.ENABLED -> ""
        }
        // The background reflects the combined isEnabled check, while the three icons below show
        // the API version, config and user checks one by one.
        binding.background.setBackgroundColor(
          context.attributeColor(
            if (FeaturesChecker.isEnabled(feature, user))
              R.attr.featuresColorOk
            else
              R.attr.featuresColorNotOk
          )
        )
        binding.minUsosApiVersion.text = feature.minApiVersion
        setStatusIcon(binding.usosApiOk, FeaturesChecker.isAvailableByApiVersion(feature))
        setStatusIcon(binding.configOk, !feature.isDisabledInConfig)
        setStatusIcon(binding.userOk, FeaturesChecker.isAvailableToUser(feature, user))
      }
    } else {
      super.onBindViewHolder(holder, position)
    }
  }

  /**
   * Only view type 2 gets a feature row, which is passed through matchWidthWrapHeight; other types
   * are built by the base adapter.
   */
  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
    return when (viewType) {
      2 ->
        FeatureViewHolder(FeatureItemView(parent.context).also { matchWidthWrapHeight(it) })
      else ->
        super.onCreateViewHolder(parent, viewType)
    }
  }
}
