/*
 * Builds a "fields" request parameter from a tree of property selectors and, once a response is
 * decoded, checks that each requested field arrived. Each selector is bound to a Kotlin property.
 * Its field name comes from the @JsonProperty value on the owning class's matching constructor
 * parameter, falling back to the property name. Object selectors render their child selectors
 * inside brackets, joined by "|". During validation they take the items out of the decoded value
 * (single, nullable, list or map) and check every child against each item.
 */
package pl.edu.velvaro.mobilny.entities

import com.fasterxml.jackson.annotation.JsonProperty
import kotlin.jvm.internal.CallableReference
import kotlin.reflect.KClass
import kotlin.reflect.KProperty1

sealed class Selector<T, V>(
    val binding: KProperty1<T, V>
) {
    val fieldName: String = run {
        var name = binding.name

        // try read the name from @JsonProperty on constructor parameter
        val classObj = (binding as? CallableReference)?.owner as? KClass<*>
        // Only the first constructor in the list is inspected, and its parameter is matched by
        // name.
        val constructorParamObj =
            classObj?.constructors?.firstOrNull()?.parameters?.firstOrNull { it.name == name }
        val parameterAnnotationObj =
            constructorParamObj?.annotations?.firstOrNull { it.annotationClass == JsonProperty::class }
                as? JsonProperty
        val rootFieldName = parameterAnnotationObj?.value

        if (rootFieldName != null) {
            name = rootFieldName
        }

        name
    }

    abstract fun toFieldsParam(): String

    abstract fun validateFields(obj: T)

    internal class SimpleSelector<T, V>(
        binding: KProperty1<T, V>
    ) : Selector<T, V>(binding) where V : ApiField<*> {
        override fun toFieldsParam(): String {
            return fieldName
        }

        override fun validateFields(obj: T) {
            // If the ApiField reports no value, the field was requested but not received, and
            // validation aborts with an exception.
            if (!binding.get(obj).hasValue) {
                throw RequestedFieldNotReceivedException(fieldName)
            }
        }
    }

    internal class LegacySelector<T, V>(
        binding: KProperty1<T, V>,
        private val subfields: List<String>
    ) : Selector<T, V>(binding) {
        override fun toFieldsParam(): String {
            return StringBuilder().run {
                // For example, fieldName "name" with subfields ["pl", "en"] renders "name[pl|en]".
                append("$fieldName[")
                append(subfields.joinToString(separator = "|"))
                append("]")
                toString()
            }
        }

        override fun validateFields(obj: T) {
            // Legacy subfields are not validated.
        }
    }

    internal abstract class ObjectSelector<T, V, VC>(
        binding: KProperty1<T, V>,
        private val subfields: List<Selector<VC, *>>
    ) : Selector<T, V>(binding) where V : ApiField<*> {
        override fun toFieldsParam(): String {
            // Children render recursively, so nesting gives strings such as "term[id|name[pl]]".
            val subPart = subfields.joinToString(separator = "|") { it.toFieldsParam() }
            return StringBuilder().run {
                append("$fieldName[")
                append(subPart)
                append("]")
                toString()
            }
        }

        override fun validateFields(obj: T) {
            // The parent's own presence is checked first, so getItemsToValidate can then unwrap
            // the value by invoking the ApiField.
            if (!binding.get(obj).hasValue) {
                throw RequestedFieldNotReceivedException(fieldName)
            }
            val subObjects: List<VC> = getItemsToValidate(obj)
            // Every child selector runs on every item. An empty list or map yields no items, so no
            // child checks run.
            subObjects.forEach { subObj ->
                subfields.forEach { selector ->
                    selector.validateFields(subObj)
                }
            }
        }

        abstract fun getItemsToValidate(obj: T): List<VC>
    }

    internal class PlainObjectSelector<T, V, VC>(
        binding: KProperty1<T, V>,
        subfields: List<Selector<VC, *>>
    ) : ObjectSelector<T, V, VC>(binding, subfields) where V : ApiField<out VC> {
        override fun getItemsToValidate(obj: T): List<VC> {
            return listOf(binding.get(obj)())
        }
    }

    internal class NullableObjectSelector<T, V, VC>(
        binding: KProperty1<T, V>,
        subfields: List<Selector<VC, *>>
    ) : ObjectSelector<T, V, VC>(binding, subfields) where V : ApiField<out VC> {
        override fun getItemsToValidate(obj: T): List<VC> {
            // A null wrapped value gives an empty list, so no child checks run for it.
            return listOfNotNull(binding.get(obj)())
        }
    }

    internal class ListObjectSelector<T, V, VC>(
        binding: KProperty1<T, V>,
        subfields: List<Selector<VC, *>>
    ) : ObjectSelector<T, V, VC>(binding, subfields) where V : ApiField<out List<VC>> {
        override fun getItemsToValidate(obj: T): List<VC> {
            return binding.get(obj)()
        }
    }

    internal class MapObjectSelector<T, V, VC>(
        binding: KProperty1<T, V>,
        subfields: List<Selector<VC, *>>
    ) : ObjectSelector<T, V, VC>(binding, subfields) where V : ApiField<out Map<*, VC>> {
        override fun getItemsToValidate(obj: T): List<VC> {
            return binding.get(obj)().values.toList()
        }
    }

    class RootSelector<T> @PublishedApi internal constructor(
        private val subfields: List<Selector<T, *>>
    ) {

        fun toFieldsParam(): String {
            // Top-level selectors get no enclosing brackets, e.g. "id|name[pl]".
            return subfields.joinToString(separator = "|") { it.toFieldsParam() }
        }

        fun validateFields(obj: T) {
            subfields.forEach { selector ->
                selector.validateFields(obj)
            }
        }
    }
}
