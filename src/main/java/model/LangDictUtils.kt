package model

/**
 * A keyed cache of models, stored as one file (GenericCollectionCachedViewModel keeps one entry
 * per key in it).
 */
open class LangDictUtils<K, M> : HashMap<K, M>()

/**
 * The same cache keyed by a string id.
 */
typealias ModelBase<M> = LangDictUtils<String, M>
