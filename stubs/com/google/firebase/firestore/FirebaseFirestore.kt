/*
 * Stand-in for Cloud Firestore, which no registry here serves: a small in-memory document store
 * with only the members that the app calls. It starts with the document words/fr, read from the
 * data file words/fr.json that ships with the app. Writes apply at once; a snapshot listener gets
 * the current result when it is added and again after each write to its collection, on the main
 * thread.
 */
package com.google.firebase.firestore

import android.os.Handler
import android.os.Looper
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.Timestamp
import org.json.JSONArray
import org.json.JSONObject
import java.lang.reflect.Modifier
import java.util.UUID

class FirebaseFirestore private constructor() {

    // Documents by path, such as "teams/Blue_K7Q2ZA/rounds/x1", each a map of its fields.
    internal val documents = mutableMapOf<String, Map<String, Any?>>()
    internal val listeners = mutableListOf<Pair<Query, EventListener<QuerySnapshot>>>()

    fun collection(path: String) = CollectionReference(this, path)

    internal fun write(path: String, data: Any) {
        documents[path] = stored(data) as Map<String, Any?>
        listeners.filter { it.first.path == path.substringBeforeLast('/') }
            .forEach { (query, listener) -> query.deliver(listener) }
    }

    companion object {
        private val store by lazy {
            FirebaseFirestore().apply {
                val text = javaClass.getResource("/words/fr.json")!!.readText()
                write("words/fr", json(JSONObject(text))!!)
            }
        }

        @JvmStatic
        fun getInstance() = store

        private fun json(value: Any?): Any? = when (value) {
            is JSONObject -> value.keys().asSequence().associateWith { json(value.get(it)) }
            is JSONArray -> (0 until value.length()).map { json(value.get(it)) }
            else -> value
        }

        /**
         * A value as Firestore keeps it: whole numbers as Long, lists as ArrayList, maps as
         * HashMap, and any other object as the map of its getters and public fields. Reads go
         * through it too, so each reader gets its own lists and maps.
         */
        internal fun stored(value: Any?): Any? = when (value) {
            null, is String, is Boolean, is Double, is Long, is Timestamp -> value
            is Number -> value.toLong()
            is Map<*, *> -> value.entries.associateTo(HashMap()) { (k, v) -> k.toString() to stored(v) }
            is Iterable<*> -> value.mapTo(ArrayList()) { stored(it) }
            else -> HashMap<String, Any?>().apply {
                value.javaClass.methods.filter {
                    !Modifier.isStatic(it.modifiers) && it.parameterCount == 0 &&
                        it.declaringClass != Any::class.java
                }.forEach { getter ->
                    Regex("(get|is)([A-Z].*)").matchEntire(getter.name)?.let {
                        put(it.groupValues[2].replaceFirstChar(Char::lowercaseChar), stored(getter.invoke(value)))
                    }
                }
                value.javaClass.fields.filter { !Modifier.isStatic(it.modifiers) }
                    .forEach { put(it.name, stored(it.get(value))) }
            }
        }
    }
}

open class Query internal constructor(
    internal val db: FirebaseFirestore,
    internal val path: String,
    private val filters: List<Pair<String, Any?>> = emptyList(),
    private val order: String? = null
) {
    fun whereEqualTo(field: String, value: Any?) = Query(db, path, filters + (field to value), order)

    fun orderBy(field: String) = Query(db, path, filters, field)

    fun get(): Task<QuerySnapshot> = Tasks.forResult(snapshot())

    fun addSnapshotListener(listener: EventListener<QuerySnapshot>): ListenerRegistration {
        val registration = this to listener
        db.listeners += registration
        deliver(listener)
        return ListenerRegistration { db.listeners -= registration }
    }

    internal fun deliver(listener: EventListener<QuerySnapshot>) {
        val snapshot = snapshot()
        Handler(Looper.getMainLooper()).post { listener.onEvent(snapshot, null) }
    }

    private fun snapshot(): QuerySnapshot {
        val documents = db.documents.filterKeys { it.substringBeforeLast('/') == path }
            .map { (key, data) -> DocumentSnapshot(key.substringAfterLast('/'), data) }
            .filter { document -> filters.all { (field, value) -> document.get(field) == value } }
        return QuerySnapshot(order?.let { field ->
            documents.sortedWith(compareBy { it.get(field) as Comparable<*>? })
        } ?: documents)
    }
}

class CollectionReference internal constructor(db: FirebaseFirestore, path: String) : Query(db, path) {
    fun document(id: String) = DocumentReference(db, "$path/$id")

    fun add(data: Any): Task<DocumentReference> {
        val document = document(UUID.randomUUID().toString().replace("-", "").take(20))
        document.set(data)
        return Tasks.forResult(document)
    }
}

class DocumentReference internal constructor(private val db: FirebaseFirestore, private val path: String) {
    val id: String get() = path.substringAfterLast('/')

    fun collection(name: String) = CollectionReference(db, "$path/$name")

    fun get(): Task<DocumentSnapshot> = Tasks.forResult(DocumentSnapshot(id, db.documents[path]))

    fun set(data: Any): Task<Void> {
        db.write(path, data)
        return Tasks.forResult(null)
    }
}

class DocumentSnapshot internal constructor(val id: String, private val data: Map<String, Any?>?) {
    fun get(field: String): Any? = FirebaseFirestore.stored(data?.get(field))

    fun getString(field: String) = get(field) as String?

    fun getDouble(field: String) = (get(field) as Number?)?.toDouble()
}

class QuerySnapshot internal constructor(val documents: List<DocumentSnapshot>) :
    Iterable<DocumentSnapshot> by documents

fun interface EventListener<T> {
    fun onEvent(value: T?, error: FirebaseFirestoreException?)
}

fun interface ListenerRegistration {
    fun remove()
}

class FirebaseFirestoreException : Exception()
