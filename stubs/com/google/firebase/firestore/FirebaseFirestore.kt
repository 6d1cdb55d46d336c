// Stand-in for Cloud Firestore, which no reachable registry serves: a small in-memory document
// store for this process, with only the members FitBNR calls. Documents are field maps; model
// objects are written field by field and built back by toObject, nested model lists included.
// Results are real play-services Tasks, already complete when returned.
package com.google.firebase.firestore

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.lang.reflect.Modifier
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.RUNTIME)
annotation class IgnoreExtraProperties

class SetOptions private constructor(internal val merge: Boolean) {
    companion object {
        @JvmStatic fun merge() = SetOptions(true)
    }
}

class FieldValue private constructor(internal val increment: Long) {
    companion object {
        @JvmStatic fun increment(l: Long) = FieldValue(l)
    }
}

class FirebaseFirestore private constructor() {
    /** Document path ("users/u1/dailyLogs/2024-05-01") to its fields, kept in path order. */
    internal val documents = sortedMapOf<String, Map<String, Any?>>()

    fun collection(collectionPath: String) = CollectionReference(this, collectionPath)

    /** Runs the function under the store's lock; its writes are applied only if it returns. */
    fun <TResult> runTransaction(function: Transaction.Function<TResult>): Task<TResult> = task {
        synchronized(documents) {
            val transaction = Transaction()
            function.apply(transaction).also { transaction.writes.forEach { it() } }
        }
    }

    companion object {
        private val shared by lazy { FirebaseFirestore() }
        /**
         * Unlike Firestore, which throws when no default FirebaseApp has been initialized, this
         * stub hands out one shared in-memory store without any setup.
         */
        @JvmStatic fun getInstance(): FirebaseFirestore = shared
    }
}

class Transaction internal constructor() {
    fun interface Function<TResult> {
        fun apply(transaction: Transaction): TResult
    }

    internal val writes = mutableListOf<() -> Unit>()

    fun get(documentRef: DocumentReference): DocumentSnapshot = documentRef.snapshot()

    fun set(documentRef: DocumentReference, data: Any): Transaction =
        apply { writes += { documentRef.set(data) } }

    fun set(documentRef: DocumentReference, data: Any, options: SetOptions): Transaction =
        apply { writes += { documentRef.set(data, options) } }
}

open class Query internal constructor(
    internal val db: FirebaseFirestore,
    internal val path: String,
    private val orderField: String? = null,
    private val direction: Direction = Direction.ASCENDING
) {
    enum class Direction { ASCENDING, DESCENDING }

    fun orderBy(field: String, direction: Direction): Query = Query(db, path, field, direction)

    fun get(): Task<QuerySnapshot> = task {
        val inCollection = synchronized(db.documents) {
            db.documents.filterKeys { it.substringBeforeLast('/') == path }
                .map { (docPath, fields) -> DocumentSnapshot(docPath.substringAfterLast('/'), fields) }
        }
        val field = orderField ?: return@task QuerySnapshot(inCollection)
        // As in Firestore, ordering by a field leaves out the documents that lack it.
        val sorted = inCollection.filter { it.get(field) != null }.sortedWith(compareBy { it.get(field) as Comparable<*>? })
        QuerySnapshot(if (direction == Direction.ASCENDING) sorted else sorted.reversed())
    }
}

class CollectionReference internal constructor(db: FirebaseFirestore, path: String) : Query(db, path) {
    fun document(documentPath: String) = DocumentReference(db, "$path/$documentPath")
}

class QuerySnapshot internal constructor(val documents: List<DocumentSnapshot>)

class DocumentReference internal constructor(private val db: FirebaseFirestore, private val path: String) {
    val id: String get() = path.substringAfterLast('/')

    fun collection(collectionPath: String) = CollectionReference(db, "$path/$collectionPath")

    fun get(): Task<DocumentSnapshot> = task { snapshot() }

    internal fun snapshot() = DocumentSnapshot(id, synchronized(db.documents) { db.documents[path] })

    fun set(data: Any): Task<Void?> = write { merge(emptyMap(), toFields(data)) }

    fun set(data: Any, options: SetOptions): Task<Void?> =
        write { old -> merge(if (options.merge) old.orEmpty() else emptyMap(), toFields(data)) }

    /**
     * A dotted field name is stored here as one literal top-level key, whereas Firestore reads the
     * dots as a path into nested maps.
     */
    fun update(field: String, value: Any?): Task<Void?> =
        write { old -> merge(checkNotNull(old) { "No document to update: $path" }, mapOf(field to encode(value))) }

    fun delete(): Task<Void?> = write { null }

    private fun write(change: (Map<String, Any?>?) -> Map<String, Any?>?): Task<Void?> = task {
        synchronized(db.documents) {
            val updated = change(db.documents[path])
            if (updated == null) db.documents.remove(path) else db.documents[path] = updated
        }
        null
    }
}

class DocumentSnapshot internal constructor(val id: String, private val fields: Map<String, Any?>?) {
    val data: Map<String, Any?>? get() = fields

    fun exists(): Boolean = fields != null

    /**
     * Only top-level keys are looked up here, whereas Firestore follows a dotted path such as
     * "a.b" into nested maps.
     */
    fun get(field: String): Any? = fields?.get(field)

    fun <T> get(field: String, valueType: Class<T>): T? = get(field)?.let { valueType.cast(decode(it, valueType)) }

    fun getString(field: String): String? = get(field) as String?

    fun getLong(field: String): Long? = (get(field) as Number?)?.toLong()

    /**
     * This stub fills declared fields directly, private ones included, and ignores getters,
     * setters and annotations such as PropertyName, whereas Firestore maps values through public
     * getters, setters and fields.
     */
    fun <T> toObject(valueType: Class<T>): T? = fields?.let { valueType.cast(decode(it, valueType)) }
}

private fun <T> task(block: () -> T): Task<T> =
    try { Tasks.forResult(block()) } catch (e: Exception) { Tasks.forException(e) }

private fun toFields(data: Any): Map<String, Any?> {
    @Suppress("UNCHECKED_CAST")
    return encode(data) as? Map<String, Any?> ?: throw IllegalArgumentException("Not a document: $data")
}

/** Sets each field of [new] over [old]; nested maps merge, increments add to the stored number. */
private fun merge(old: Map<String, Any?>, new: Map<String, Any?>): Map<String, Any?> {
    val out = old.toMutableMap()
    for ((key, value) in new) {
        val before = out[key]
        out[key] = when {
            value is FieldValue -> (before as? Number ?: 0L).toLong() + value.increment
            value is Map<*, *> && before is Map<*, *> ->
                @Suppress("UNCHECKED_CAST") merge(before as Map<String, Any?>, value as Map<String, Any?>)
            else -> value
        }
    }
    return out
}

private fun fieldsOf(type: Class<*>): List<java.lang.reflect.Field> =
    generateSequence(type) { it.superclass }.takeWhile { it != Any::class.java }
        .flatMap { it.declaredFields.asSequence() }
        .filter { !Modifier.isStatic(it.modifiers) && !Modifier.isTransient(it.modifiers) && !it.isSynthetic }
        .onEach { it.isAccessible = true }
        .toList()

/** Turns a value into what the store keeps: whole numbers as Long, objects as field maps. */
private fun encode(value: Any?): Any? = when (value) {
    null, is String, is Boolean, is FieldValue -> value
    is Int, is Long, is Short, is Byte -> (value as Number).toLong()
    is Float, is Double -> (value as Number).toDouble()
    is Enum<*> -> value.name
    is Map<*, *> -> value.entries.associate { (k, v) -> k.toString() to encode(v) }
    is Iterable<*> -> value.map { encode(it) }
    is Array<*> -> value.map { encode(it) }
    else -> fieldsOf(value.javaClass).associate { it.name to encode(it.get(value)) }
}

/** Builds a value of [type] from what the store keeps; a model class needs a no-argument constructor. */
private fun decode(value: Any?, type: Type): Any? {
    if (value == null) return null
    val raw = (if (type is ParameterizedType) type.rawType else type) as? Class<*> ?: return value
    return when {
        raw == String::class.java -> value.toString()
        raw == Int::class.java || raw == Int::class.javaObjectType -> (value as Number).toInt()
        raw == Long::class.java || raw == Long::class.javaObjectType -> (value as Number).toLong()
        raw == Double::class.java || raw == Double::class.javaObjectType -> (value as Number).toDouble()
        raw == Float::class.java || raw == Float::class.javaObjectType -> (value as Number).toFloat()
        raw == Boolean::class.java || raw == Boolean::class.javaObjectType -> value as Boolean
        raw.isEnum -> raw.enumConstants.first { (it as Enum<*>).name == value }
        Collection::class.java.isAssignableFrom(raw) -> {
            val itemType = (type as? ParameterizedType)?.actualTypeArguments?.first() ?: Any::class.java
            (value as List<*>).map { decode(it, itemType) }
        }
        Map::class.java.isAssignableFrom(raw) || raw == Any::class.java -> value
        else -> {
            val fields = value as Map<*, *>
            raw.getDeclaredConstructor().newInstance().also { obj ->
                fieldsOf(raw).filter { fields.containsKey(it.name) }.forEach { field ->
                    decode(fields[field.name], field.genericType)?.let { field.set(obj, it) }
                }
            }
        }
    }
}
