package pl.edu.velvaro.mobilny.eID.generators

import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.view.View
import app.cards.switchmap.CardTypeSwitchMap
import app.drawer.CardGeneratorRegistry
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import pl.edu.velvaro.mobilny.entities.cards.Card
import pl.edu.velvaro.mobilny.entities.users.User

/**
 * Draws the front and back images of a card of one type for [user]. [view] is where the image is
 * shown. A disabled generator (a card type this university does not issue) draws blank images and
 * its card is shown without them.
 */
abstract class CardGenerator(
    protected val view: View,
    protected val resources: Resources,
    protected val user: User,
    protected val context: Context
) {
    open val isDisabled: Boolean = false

    /** The card's colour on the front. */
    protected abstract val cardColor: Int

    /** The card's name printed on the front. */
    protected abstract val cardTitle: String

    /**
     * The front: the card's name, the holder's photo (downloaded, hence suspend), name, student
     * number and the card's dates.
     */
    open suspend fun generateFrontSide(card: Card): Bitmap {
        val photo = user.photoUrls?.photo400x500?.let { url ->
            withContext(Dispatchers.IO) {
                runCatching { URL(url).openStream().use { BitmapFactory.decodeStream(it) } }.getOrNull()
            }
        }
        return draw { canvas, paint ->
            paint.color = cardColor
            canvas.drawRoundRect(RectF(0f, 0f, WIDTH.toFloat(), 90f), 24f, 24f, paint)
            paint.color = Color.WHITE
            paint.textSize = 44f
            canvas.drawText(cardTitle, 32f, 62f, paint)
            val photoRect = RectF(32f, 120f, 272f, 420f)
            paint.color = Color.LTGRAY
            canvas.drawRect(photoRect, paint)
            photo?.let { canvas.drawBitmap(it, null, photoRect, null) }
            paint.color = Color.BLACK
            paint.textSize = 40f
            canvas.drawText(listOfNotNull(user.firstName, user.lastName).joinToString(" "), 304f, 170f, paint)
            paint.textSize = 32f
            user.studentNumber?.let { canvas.drawText(it, 304f, 230f, paint) }
            canvas.drawText(card.issueDate + " – " + card.expirationDate, 304f, 290f, paint)
        }
    }

    /** The back: the card's barcode number and the university's address lines. */
    open fun generateBackSide(card: Card): Bitmap = draw { canvas, paint ->
        paint.color = cardColor
        canvas.drawRect(0f, 460f, WIDTH.toFloat(), HEIGHT.toFloat(), paint)
        paint.color = Color.BLACK
        paint.textSize = 36f
        canvas.drawText(card.barcodeNumber, 32f, 80f, paint)
    }

    private fun draw(block: (Canvas, Paint) -> Unit): Bitmap {
        val bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        canvas.drawColor(Color.WHITE)
        if (!isDisabled) block(canvas, Paint(Paint.ANTI_ALIAS_FLAG))
        return bitmap
    }

    companion object {
        /** An ID-1 card's proportions. */
        const val WIDTH = 856
        const val HEIGHT = 540

        /**
         * The generator of [card]'s type: students' and PhD students' cards, else the staff card
         * generator this build names.
         */
        fun forCard(card: Card, view: View, user: User, context: Context): CardGenerator =
            when (CardTypeSwitchMap.cardTypeSwitchMap[card.type.ordinal]) {
                1 -> StudentCardGenerator(view, context.resources, user, context)
                2 -> PhdCardGenerator(view, context.resources, user, context)
                else -> CardGeneratorRegistry.current
                    .getConstructor(View::class.java, Resources::class.java, User::class.java, Context::class.java)
                    .newInstance(view, context.resources, user, context) as CardGenerator
            }
    }
}
