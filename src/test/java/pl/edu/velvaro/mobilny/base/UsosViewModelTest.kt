/*
 * Exercises UsosViewModel's cache rule through a small subclass whose download counts its calls
 * and can be made to throw. Each test stores a model in ApiVersionStore under the view model's
 * cacheKey with a chosen age, then calls fetchModel or reset. It drains the main looper before
 * reading modelData, errorData and the download count. A token is set before each test and cleared
 * after it; one test clears it early to show that nothing loads without it.
 */
package pl.edu.velvaro.mobilny.base

import android.os.Bundle
import android.os.Looper
import models.TimestampedModel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import pl.edu.velvaro.mobilny.usosapi.UsosApi
import store.ApiVersionStore

/**
 * The cache rule every screen rests on: a cached model younger than five minutes is shown
 * without a request, an older one is downloaded again; failures go to errorData.
 */
@RunWith(RobolectricTestRunner::class)
class UsosViewModelTest {

    /**
     * lastUpdateTimestampMs is the time the expiry check reads; cache() backdates it.
     */
    data class TextModel(val text: String, override var lastUpdateTimestampMs: Long = 0L) : TimestampedModel

    class TextViewModel(arguments: Bundle) : UsosViewModel<TextModel>(arguments) {
        override val isCacheEnabled = true
        var downloads = 0
        var failure: Exception? = null

        /**
         * The counter goes up before the optional throw, so a failed download is still counted.
         */
        override suspend fun downloadModel(): TextModel {
            downloads++
            failure?.let { throw it }
            return TextModel("downloaded")
        }
    }

    private val viewModel = TextViewModel(Bundle())

    @Before
    fun signIn() {
        UsosApi.setTokenParameters("token", "secret")
    }

    @After
    fun signOut() {
        UsosApi.clearApiTokens(RuntimeEnvironment.getApplication())
    }

    private fun cache(ageMs: Long) {
        // Stamps the model ageMs in the past, so isExpired sees it as that old.
        ApiVersionStore.save(viewModel.cacheKey, TextModel("cached", System.currentTimeMillis() - ageMs))
    }

    private fun fetch() {
        viewModel.fetchModel(viewModel.modelData)
        // Drains the main looper, so work queued there by the fetch has run before the assertions
        // read the live data.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun expiresAfterFiveMinutes() {
        val now = System.currentTimeMillis()
        // At 299 000 ms the model is just under the 300 000 ms limit and at 301 000 ms just over
        // it, so the limit lies between the two.
        assertFalse(viewModel.isExpired(TextModel("", now - 299_000)))
        assertTrue(viewModel.isExpired(TextModel("", now - 301_000)))
    }

    @Test
    fun youngCachedModelIsShownWithoutRequest() {
        // One minute old, which is within the limit, so the cached text is shown and the download
        // count stays at zero.
        cache(ageMs = 60_000)
        fetch()
        assertEquals("cached", viewModel.modelData.value?.text)
        assertEquals(0, viewModel.downloads)
    }

    @Test
    fun oldCachedModelIsDownloadedAgainAndCached() {
        // Ten minutes old and therefore expired. The model is downloaded once and written back
        // under the same cacheKey.
        cache(ageMs = 10 * 60_000)
        fetch()
        assertEquals("downloaded", viewModel.modelData.value?.text)
        assertEquals(1, viewModel.downloads)
        assertEquals("downloaded", ApiVersionStore.load<TextModel>(viewModel.cacheKey)?.text)
        assertNull(viewModel.errorData.value)
    }

    @Test
    fun resetDownloadsEvenWithYoungCache() {
        cache(ageMs = 60_000)
        // reset downloads even though the one-minute-old cache would still count as fresh.
        viewModel.reset()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("downloaded", viewModel.modelData.value?.text)
        assertEquals(1, viewModel.downloads)
    }

    @Test
    fun failureGoesToErrorData() {
        val failure = IllegalStateException("no connection")
        viewModel.failure = failure
        fetch()
        assertSame(failure, viewModel.errorData.value)
        assertNull(viewModel.modelData.value)
    }

    @Test
    fun nothingIsLoadedWithoutSignIn() {
        // Clears the tokens set in signIn, so the fetch must neither download nor set a model;
        // signOut runs again after the test.
        signOut()
        fetch()
        assertNull(viewModel.modelData.value)
        assertEquals(0, viewModel.downloads)
    }
}
