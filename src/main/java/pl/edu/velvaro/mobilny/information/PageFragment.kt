/*
 * Renders one guide page's items, each with a localized title, an optional image and localized
 * content. createMainView sets renderer and inflates either a WebView layout or a plain container
 * according to Utils.ordinal(renderer). bindData checks the same value, so both choices must
 * agree, and it needs fragmentView from createMainView. One path builds a single themed HTML page.
 * The other inflates a view for each item, with a Picasso image and linkified text.
 */
package pl.edu.velvaro.mobilny.information

import android.os.Bundle
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.URLSpan
import android.text.util.Linkify
import android.util.Base64
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.squareup.picasso.LruCache
import com.squareup.picasso.OkHttp3Downloader
import com.squareup.picasso.Picasso
import models.PageModel
import pl.edu.uj.mobilny.R
import pl.edu.velvaro.mobilny.base.UsosFragment
import rendering.Utils
import strings.StringUtils
import theme.ThemeUtils
import app.util2.FragmentNavigator
import app.util2.NoUnderlineUrlSpan

class PageFragment: UsosFragment<PageViewModel, PageModel>(PageViewModel::class) {

    // renderer code, 0 until the view is created
    private var renderer = 0
    private lateinit var fragmentView: View

    override val titleResId: Int
        get() = 0

    override val navigationItemId: Int
        get() = 0

    override fun createMainView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {

        // This is set before inflation because both the layout choice below and the branch in
        // bindData read it.
        renderer = 1

        fragmentView =
                if (Utils.ordinal(renderer) != 1) {
                    inflater.inflate(R.layout.fragment_collage_content_item_container, container, false)
                } else {
                    inflater.inflate(R.layout.fragment_collage_content_item_container_webview, container, false)
                }

        return fragmentView
    }

    override fun bindData(model: PageModel) {

        if (Utils.ordinal(renderer) == 1) {
            val webView = fragmentView.findViewById<WebView>(R.id.itemGuideContainer)
            // For an opaque color such as 0xFF1A2B3C, toHexString gives "ff1a2b3c". substring(2)
            // drops the alpha pair, leaving "1a2b3c" for the CSS.
            val backgroundColor = Integer.toHexString(ThemeUtils.attributeColor(context, R.attr.backgroundColor)).substring(2)
            val textColor = Integer.toHexString(ThemeUtils.attributeColor(context, R.attr.textColor)).substring(2)
            val links = Integer.toHexString(ThemeUtils.attributeColor(context, R.attr.linkColor)).substring(2)


            val s = StringBuilder()
            s.append("<html>\n")
            s.append("<head><style>\n")
            s.append("body { background-color: #$backgroundColor; color: #$textColor; }\n")
            s.append("a { color: #$links; }\n")
            s.append("</style></head>\n")
            s.append("<body>\n")
            model.items?.forEach {
                val title = StringUtils.localized(it.title)
                val img = it.image
                val content = StringUtils.localized(it.content)


                // The title and image URL are HTML-encoded. The content below goes in as markup,
                // so its own tags render.
                s.append("<h3>${TextUtils.htmlEncode(title)}</h3>\n")
                if (!img.isNullOrBlank()) {
                    s.append("<img src=\"" + TextUtils.htmlEncode(img) + "\" " + "width=" + "100%" + ">\n")
                }
                s.append("<p>$content</p>\n")
            }
            s.append("</body></html>\n")

            // Base64 stops characters such as # and % in the markup from being read as URL syntax.
            // The charset in the MIME type tells the WebView to decode the bytes as UTF-8, which
            // is the default encoding of toByteArray.
            webView.loadData(Base64.encodeToString(s.toString().toByteArray(), Base64.NO_PADDING), "text/html; charset=utf-8", "base64")
        } else {
            val inflater = LayoutInflater.from(context)

            val mainLayout = fragmentView.findViewById<LinearLayout>(R.id.itemGuideContainer)
            // Removes views from an earlier bind so that items are not added twice.
            mainLayout.removeAllViews()

            (model.items ?: emptyList()).forEach {

                val itemImage = it.image
                val itemTitleText = StringUtils.localized(it.title)
                val itemContentText = StringUtils.localized(it.content)

                val view = inflater.inflate(R.layout.fragment_collage_content_item, mainLayout, false)
                val itemImageView = view.findViewById<ImageView>(R.id.itemGuideImage)
                val itemTitle = view.findViewById<TextView>(R.id.guideItemTitle)
                val itemContent = view.findViewById<TextView>(R.id.itemGuideContent)

                if (itemImage != null && itemImage.isNotEmpty()) {
                    // This is reached only for an item with an image, and it throws if the
                    // fragment has no context.
                    val context = context ?: throw IllegalArgumentException("Context must not be null.")
                    val applicationContext = context.applicationContext
                    val downloader = OkHttp3Downloader(applicationContext)
                    val cache = LruCache(applicationContext)

                    // Builds a Picasso instance with its own OkHttp downloader and LRU memory
                    // cache for this image. The null callback means no success or error notice.
                    Picasso.Builder(applicationContext).downloader(downloader).memoryCache(cache).build()
                            .load(itemImage)
                            .into(itemImageView, null)
                }

                itemTitle.text = itemTitleText
                itemContent.text = FragmentNavigator.fromHtml(itemContentText)

                // Adds URLSpans for the web addresses, email addresses, phone numbers and map
                // addresses found in the shown text.
                Linkify.addLinks(itemContent, Linkify.ALL)

                // replace the linkified URL spans with NoUnderlineUrlSpan
                val spannable = SpannableString(itemContent.text)
                for (urlSpan in spannable.getSpans(0, spannable.length, URLSpan::class.java)) {
                    val start = spannable.getSpanStart(urlSpan)
                    val end = spannable.getSpanEnd(urlSpan)
                    spannable.removeSpan(urlSpan)
                    // Each replacement keeps the original start, end and URL, so the link covers
                    // the same characters.
                    spannable.setSpan(NoUnderlineUrlSpan(urlSpan.url), start, end, 0)
                }

                itemContent.text = spannable

                mainLayout.addView(view)
            }
        }
    }
}
