/*
 * Models one team's answer for a round, stored in Firestore under teams/{gameId}/answers and
 * passed between Android components as a Parcelable. update writes over the document with a known
 * id or falls back to save, which adds a new document and records its generated id once the write
 * succeeds. toAnswer rebuilds an Answer from a snapshot and returns null, reporting to
 * Crashlytics, when a field is missing or mistyped. writeToParcel and Creator must write and read
 * fields in exactly the same order.
 */
package fr.ralbevia.decrypto.models

import android.os.Parcel
import android.os.Parcelable
import android.util.Log
import com.google.firebase.Timestamp
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.ktx.firestore
import com.google.firebase.ktx.Firebase
import java.util.Date

data class Answer(
    var id: String? = null,
    var gameId: String,
    var roundId: String? = null,
    var teamId: String,
    var teamName: String,
    var deviceId: String,
    var values: List<Map<String, String>> = emptyList(),
    @JvmField var isValidated: Boolean = false,
    @JvmField var isCorrect: Boolean = false,
    var timestamp: Timestamp = Timestamp(Date())
) : Parcelable {
    /**
     * Starts a fresh answer for a round: gameId is taken from the round's teamId, deviceId is the
     * fixed string "ANDROID", and values, flags and timestamp keep their defaults.
     */
    constructor(round: Round, team: Team) : this(
        gameId = round.teamId,
        roundId = round.id,
        teamId = team.id,
        teamName = team.name,
        deviceId = "ANDROID"
    )

    fun update() {
        val db = Firebase.firestore
        timestamp = Timestamp(Date())
        // set replaces the whole stored document with this object's current fields; id is null
        // until save's success callback runs, so calls made before then add another document.
        if (id != null) {
            val collectionRef = db.collection("teams").document(gameId).collection("answers")
            collectionRef.document(id!!).set(this)
                .addOnSuccessListener { Log.d(TAG, "DocumentSnapshot successfully written!") }
                .addOnFailureListener { error ->
                    Log.w(
                        TAG,
                        "Error writing document",
                        error
                    )
                }
        } else {
            save()
        }
    }

    private fun save() {
        val db = Firebase.firestore
        timestamp = Timestamp(Date())
        // add lets Firestore generate the document id, which is copied into id only on success.
        db.collection("teams").document(gameId).collection("answers").add(this)
            .addOnSuccessListener { documentReference ->
                id = documentReference.id
                Log.d(TAG, "DocumentSnapshot successfully written!")
            }
            .addOnFailureListener { error -> Log.w(TAG, "Error writing document", error) }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(gameId)
        parcel.writeString(roundId)
        parcel.writeString(teamId)
        parcel.writeString(teamName)
        parcel.writeString(deviceId)
        // Each map is written as its size followed by its key/value pairs, e.g. values [{a=1},{}]
        // writes 2, 1, "a", "1", 0.
        parcel.writeInt(values.size)
        values.forEach { map ->
            parcel.writeInt(map.size)
            map.forEach { (key, value) ->
                parcel.writeString(key)
                parcel.writeString(value)
            }
        }
        parcel.writeInt(if (isValidated) 1 else 0)
        parcel.writeInt(if (isCorrect) 1 else 0)
        // Timestamp parcels itself, and Creator reads it back with Timestamp.CREATOR.
        timestamp.writeToParcel(parcel, 0)
    }

    companion object {
        private const val TAG = "Answer"

        @JvmField
        val CREATOR: Parcelable.Creator<Answer> = Creator()

        fun DocumentSnapshot.toAnswer(): Answer? {
            return try {
                // Missing string fields become empty strings except roundId, which stays null; the
                // casts below throw when values, isValidated, isCorrect or timestamp is absent or
                // of another type, landing in the catch.
                val gameId = getString("gameId") ?: ""
                val teamId = getString("teamId") ?: ""
                val teamName = getString("teamName") ?: ""
                val roundId = getString("roundId")
                val deviceId = getString("deviceId") ?: ""
                val values = get("values") as List<Map<String, String>>
                val isValidated = get("isValidated") as Boolean
                val isCorrect = get("isCorrect") as Boolean
                val timestamp = get("timestamp") as Timestamp
                Answer(
                    // The snapshot's document id, not a stored field.
                    id,
                    gameId,
                    roundId,
                    teamId,
                    teamName,
                    deviceId,
                    values,
                    isValidated,
                    isCorrect,
                    timestamp
                )
            } catch (e: Exception) {
                Log.e(TAG, "Error converting Answer", e)
                FirebaseCrashlytics.getInstance().log("Error converting Answer")
                FirebaseCrashlytics.getInstance()
                    .setCustomKey(TAG, id)
                FirebaseCrashlytics.getInstance().recordException(e)

                null
            }
        }
    }

    class Creator : Parcelable.Creator<Answer> {
        override fun createFromParcel(parcel: Parcel): Answer {
            val id = parcel.readString()
            val gameId = parcel.readString()
            val roundId = parcel.readString()
            val teamId = parcel.readString()
            val teamName = parcel.readString()
            val deviceId = parcel.readString()
            // Reads in writeToParcel's order; the non-null assertions hold because those fields
            // are always written as non-null strings.
            val listSize = parcel.readInt()
            val values = mutableListOf<MutableMap<String, String>>()
            for (i in 0 until listSize) {
                val mapSize = parcel.readInt()
                val map = mutableMapOf<String, String>()
                for (j in 0 until mapSize) {
                    val key = parcel.readString()!!
                    val value = parcel.readString()!!
                    map[key] = value
                }
                values.add(map)
            }
            // Any nonzero int means true, matching the 1/0 written.
            val isValidated = parcel.readInt() != 0
            val isCorrect = parcel.readInt() != 0
            val timestamp = Timestamp.CREATOR.createFromParcel(parcel)

            return Answer(id, gameId!!, roundId, teamId!!, teamName!!, deviceId!!, values, isValidated, isCorrect, timestamp)
        }

        override fun newArray(size: Int): Array<Answer?> {
            return arrayOfNulls(size)
        }
    }
}
