/*
 * Checks that the names in @JsonProperty drive both the fields parameter a Selector tree builds
 * and the decoding of a reply into ApiField wrappers. In the first two tests a JSON record is cut
 * down by Fields.parse(...).apply to just the requested fields, decoded with apiMapper, and then
 * selector.validateFields checks that every selected field came back. The last test covers name
 * aliases, an unknown enum value and the key order of a LangDict.
 */
package pl.edu.velvaro.mobilny.entities

import com.fasterxml.jackson.annotation.JsonProperty
import com.fasterxml.jackson.module.kotlin.readValue
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import pl.edu.velvaro.mobilny.entities.cards.CardType
import pl.edu.velvaro.mobilny.usosapi.apiMapper
import standin.Fields

class JsonNamesTest {

    /**
     * Both fields default to ApiField.EMPTY, which marks a field as not received; termId is
     * ApiField<String?>, so a JSON null still counts as received with a null value.
     */
    class Edition(
        @JsonProperty("course_id") val courseId: ApiField<String> = ApiField.EMPTY,
        @JsonProperty("term_id") val termId: ApiField<String?> = ApiField.EMPTY
    )

    class Sample(
        @JsonProperty("id") val id: ApiField<String> = ApiField.EMPTY,
        @JsonProperty("course_edition") val edition: ApiField<Edition> = ApiField.EMPTY,
        @JsonProperty("photo_urls") val photos: ApiField<PhotoUrls> = ApiField.EMPTY
    )

    /**
     * Each SimpleSelector gives its property's JSON name, a PlainObjectSelector adds its child
     * names in brackets, and the LegacySelector lists raw subfield names such as "50x50".
     */
    private val selector = Selector.RootSelector<Sample>(
        listOf(
            Selector.SimpleSelector(Sample::id),
            Selector.PlainObjectSelector(
                Sample::edition,
                listOf(Selector.SimpleSelector(Edition::courseId), Selector.SimpleSelector(Edition::termId))
            ),
            Selector.LegacySelector(Sample::photos, listOf("50x50"))
        )
    )

    /**
     * The record holds keys that no selector asks for ("name", "extra", "400x500"), so the field
     * filter must drop them before decoding.
     */
    private val record = apiMapper.readTree(
        """{"id": "7", "name": "x", "course_edition": {"course_id": "C1", "term_id": null, "extra": 1},
           "photo_urls": {"50x50": "a.png", "400x500": "b.png"}}"""
    )

    @Test
    fun theSelectorsFieldsAreTheJsonNames() {
        val fields = selector.toFieldsParam()
        /**
         * Traced: Sample::id gives "id", the edition selector gives
         * "course_edition[course_id|term_id]", the photos selector gives "photo_urls[50x50]", and
         * the three are joined with "|".
         */
        assertEquals("id|course_edition[course_id|term_id]|photo_urls[50x50]", fields)

        // The stand-in answers just these fields; every selected field is received.
        val sample = apiMapper.treeToValue(Fields.parse(fields).apply(record), Sample::class.java)
        selector.validateFields(sample)
        assertEquals("7", sample.id())
        assertEquals("C1", sample.edition().courseId())
        /**
         * term_id is null in the JSON but was asked for, so hasValue is true while the value
         * itself is null.
         */
        assertTrue(sample.edition().termId.hasValue)
        assertNull(sample.edition().termId())
        assertEquals("a.png", sample.photos().photo50x50)
        /**
         * The "400x500" key was not in the fields string, so the filter removed it and the
         * property stays null.
         */
        assertNull(sample.photos().photo400x500)
    }

    @Test
    fun aFieldNotAskedForIsNotReceived() {
        val sample = apiMapper.treeToValue(Fields.parse("id").apply(record), Sample::class.java)
        // Only "id" was requested, so course_edition is absent and edition keeps its EMPTY
        // default.
        assertFalse(sample.edition.hasValue)
        try {
            // validateFields must throw RequestedFieldNotReceivedException; the AssertionError
            // below is of another type, so the catch does not swallow it when nothing is thrown.
            selector.validateFields(sample)
            throw AssertionError("validated")
        } catch (e: RequestedFieldNotReceivedException) {
            assertTrue(e.message!!, e.message!!.contains("course_edition"))
        }
    }

    @Test
    fun namesAliasesAndFallbacks() {
        // "date_to" is read into endDate and "order_key" into orderKey, so Term accepts these key
        // names.
        val term: Term = apiMapper.readValue("""{"id": "2024Z", "order_key": 3, "start_date": "2024-10-01", "date_to": "2025-02-28"}""")
        assertEquals(3, term.orderKey)
        assertEquals("2024-10-01", term.startDate)
        assertEquals("2025-02-28", term.endDate)
        assertEquals(CardType.PHD, apiMapper.readValue<CardType>("\"phd\""))
        // A card type string that matches no constant decodes to CardType.UNKNOWN instead of
        // failing.
        assertEquals(CardType.UNKNOWN, apiMapper.readValue<CardType>("\"alumni\""))
        // The JSON lists "pl" before "en", yet the result equals LangDict("Closed", "Zamknięty"),
        // so decoding goes by key and not by position.
        assertEquals(LangDict("Closed", "Zamknięty"), apiMapper.readValue<LangDict>("""{"pl": "Zamknięty", "en": "Closed"}"""))
    }
}
