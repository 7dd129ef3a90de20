/*
 * Shows a generated image of a user's identity card in landscape, after a legal-information
 * dialog. The user, card and side arrive as serializable intent extras, and a missing or mistyped
 * extra finishes the activity at once. The card type picks a CardGenerator. The requested side
 * decides whether the bitmap is set immediately or inside a lifecycle-bound coroutine. Tapping the
 * image closes the screen.
 */
package pl.edu.velvaro.mobilny.eID

import android.annotation.SuppressLint
import android.content.Context
import android.content.DialogInterface
import android.content.pm.ActivityInfo
import android.content.res.Resources
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.appcompat.app.AlertDialog
import base.BaseActivity
import app.drawer.BuildConfig
import app.eid.CardSide
import app.eid.cards.CardFrontSideLambda
import app.eid.cards.NoOpDialogClickListener
import lifecycle.LifecycleScopes
import pl.edu.uj.mobilny.R
import pl.edu.velvaro.mobilny.eID.generators.CardGenerator
import pl.edu.velvaro.mobilny.eID.generators.PhdCardGenerator
import pl.edu.velvaro.mobilny.eID.generators.StudentCardGenerator
import pl.edu.velvaro.mobilny.entities.cards.Card
import pl.edu.velvaro.mobilny.entities.cards.CardType
import pl.edu.velvaro.mobilny.entities.users.User

class CardViewActivity : BaseActivity() {
	private lateinit var user: User
	lateinit var card: Card
	private lateinit var side: CardSide
	lateinit var imageView: ImageView

	@SuppressLint("SourceLockedOrientationActivity")
	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setContentView(R.layout.activity_gallery)
		requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE

		// as? gives null both for an absent extra and for one of another type, so the single check
		// below covers both cases.
		val castedUser = intent.getSerializableExtra("ID_CARD_VIEW_USER") as? User
		val castedCards = intent.getSerializableExtra("ID_CARD_VIEW_CARD") as? Card
		val castedSide = intent.getSerializableExtra("ID_CARD_VIEW_SIDE") as? CardSide

		if (castedUser == null || castedCards == null || castedSide == null) {
			finish()
			return
		}

		imageView = findViewById(R.id.imageView)
		imageView.setOnClickListener { finish() }
		user = castedUser
		card = castedCards
		side = castedSide
		// show legal disclaimer
		val legalInfoDialog = AlertDialog.Builder(this).create()
		val alertTitle = getString(R.string.els_legal_info_warning)
		legalInfoDialog.setTitle(alertTitle)
		val legalInfo = getString(R.string.els_legal_info)
		legalInfoDialog.setMessage(legalInfo)
		// The dialog can be dismissed by tapping outside it or through its single neutral button.
		legalInfoDialog.setCanceledOnTouchOutside(true)
		val ok = getString(R.string.ok)
		legalInfoDialog.setButton(
			DialogInterface.BUTTON_NEUTRAL,
			ok,
			NoOpDialogClickListener
		)
		legalInfoDialog.show()

		// create generator
		val generator: CardGenerator = when (card.type!!) {
			CardType.STUDENT -> StudentCardGenerator(imageView, resources, user, this)
			CardType.PHD -> PhdCardGenerator(imageView, resources, user, this)
			// The staff generator class comes from build configuration and is created by
			// reflection. It needs a public constructor whose parameters are exactly View,
			// Resources, User and Context, matching the arguments passed here.
			CardType.STAFF -> BuildConfig.staffCardGeneratorClass
				.getConstructor(
					View::class.java, Resources::class.java, User::class.java, Context::class.java
				)
				.newInstance(imageView, resources, user, this) as CardGenerator
			CardType.UNKNOWN -> throw IllegalArgumentException("unknown card type")
		}

		// generate image
		when (side) {
			CardSide.Back -> imageView.setImageBitmap(
				generator.generateBackSide(card)
			)
			// The front side is produced in a coroutine that launchWhenStarted runs only once the
			// activity is started, while the back side is set synchronously above.
			CardSide.Front -> LifecycleScopes.lifecycleScope(this).launchWhenStarted {
				CardFrontSideLambda(this@CardViewActivity, generator)()
			}
		}
	}
}
