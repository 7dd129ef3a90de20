package pl.edu.velvaro.mobilny.entities

import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.databind.BeanProperty
import com.fasterxml.jackson.databind.DeserializationContext
import com.fasterxml.jackson.databind.JavaType
import com.fasterxml.jackson.databind.JsonDeserializer
import com.fasterxml.jackson.databind.annotation.JsonDeserialize
import com.fasterxml.jackson.databind.deser.ContextualDeserializer
import java.io.Serializable
import pl.edu.velvaro.mobilny.usosapi.ApiException

/**
 * A field of an answer that is present only when the request's fields parameter asked for it.
 * A received field holds its value, null included; EMPTY stands for a field not received, and
 * reading it throws RequestedFieldNotReceivedException.
 */
@JsonDeserialize(using = ApiField.Deserializer::class)
class ApiField<out T> private constructor(
    private val value: Any?,
    val hasValue: Boolean
) : () -> T, Serializable {

    constructor(value: T) : this(value, true)

    @Suppress("UNCHECKED_CAST")
    override fun invoke(): T =
        if (hasValue) value as T else throw RequestedFieldNotReceivedException(null)

    override fun toString(): String = if (hasValue) "ApiField($value)" else "ApiField.EMPTY"

    companion object {
        val EMPTY: ApiField<Nothing> = ApiField(null, false)
    }

    /**
     * Reads the value with the type the property declares, e.g. ApiField<List<MCardOrder>> reads
     * a list of MCardOrder; a JSON null is a received null.
     */
    class Deserializer(private val valueType: JavaType? = null) : JsonDeserializer<ApiField<*>>(),
        ContextualDeserializer {

        override fun createContextual(ctxt: DeserializationContext, property: BeanProperty?): JsonDeserializer<*> =
            Deserializer((ctxt.contextualType ?: property?.type)?.containedType(0))

        override fun deserialize(p: JsonParser, ctxt: DeserializationContext): ApiField<*> =
            ApiField(ctxt.readValue<Any?>(p, valueType ?: ctxt.constructType(Any::class.java)))

        override fun getNullValue(ctxt: DeserializationContext): ApiField<*> = ApiField(null)
    }
}

/**
 * A field that was asked for in the fields parameter is missing from the answer.
 */
class RequestedFieldNotReceivedException(fieldName: String?) :
    ApiException("Requested field not received: ${fieldName ?: "?"}")
