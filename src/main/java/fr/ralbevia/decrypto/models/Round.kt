/*
 * Models one round of a team as a Firestore document in the team's "rounds" subcollection, and as
 * a Parcelable. Snapshots become rounds through toRound. Rounds pass between Android components
 * through writeToParcel and Creator, which must read fields back in exactly the order they were
 * written. save creates the document and update rewrites it, but update only acts once save's
 * success callback has filled in id.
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

data class Round(
    var id: String? = null,
    var teamId: String,
    var position: Int = 1,
    var clues: List<Map<String, String>>,
    // Exposed as a field so Firestore stores it under the "isCrypted" key
    @JvmField
    var isCrypted: Boolean = false,
    var timestamp: Timestamp = Timestamp(Date()),
    var deviceId: String? = null
) : Parcelable {
    /**
     * Builds a new, unsaved round for a team with id null, so update ignores it until save
     * succeeds; isCrypted, timestamp and deviceId keep their defaults.
     */
    constructor(team: Team, position: Int, clues: List<Map<String, String>>) : this(
        null, team.id, position, clues
    )

    companion object {
        private const val TAG = "Round"
        fun DocumentSnapshot.toRound(): Round? {
            return try {
                // A missing teamId or deviceId becomes an empty string rather than an error,
                // whereas a missing or mistyped clues, isCrypted or timestamp makes its cast throw
                // and sends control to the catch.
                val teamId = getString("teamId") ?: ""
                val clues = get("clues") as List<Map<String, String>>
                val isCrypted = get("isCrypted") as Boolean
                val timestamp = get("timestamp") as Timestamp
                // getDouble accepts any stored number, so 3 comes back as 3.0 and is truncated to
                // 3; a missing position yields 0, not the constructor default of 1.
                val position = getDouble("position")?.toInt() ?: 0
                val deviceId = getString("deviceId") ?: ""
                Round(id, teamId, position, clues, isCrypted, timestamp, deviceId)
            } catch (e: Exception) {
                Log.e(TAG, "Error converting Round", e)
                FirebaseCrashlytics.getInstance().log("Error converting Round")
                // Tags the report with the document id so the bad document can be located;
                // returning null lets callers such as mapNotNull skip it.
                FirebaseCrashlytics.getInstance().setCustomKey("Round", id)
                FirebaseCrashlytics.getInstance().recordException(e)
                null
            }
        }

        @JvmField
        val CREATOR: Parcelable.Creator<Round> = Creator()
    }

    class Creator : Parcelable.Creator<Round> {
        override fun createFromParcel(parcel: Parcel) = Round(
            parcel.readString(),
            parcel.readString()!!,
            parcel.readInt(),
            ArrayList<Map<String, String>>().apply {
                // Reads the clue count, then for each clue its entry count followed by key/value
                // pairs, mirroring writeToParcel; two clues of three entries each consume 1 + 2×(1
                // + 3×2) = 15 values.
                repeat(parcel.readInt()) {
                    // Entries are restored as written, nulls included
                    add(LinkedHashMap<String?, String?>().apply {
                        repeat(parcel.readInt()) {
                            put(parcel.readString(), parcel.readString())
                        }
                    } as Map<String, String>)
                }
            },
            parcel.readInt() != 0,
            Timestamp.CREATOR.createFromParcel(parcel),
            parcel.readString(),
        )

        override fun newArray(size: Int): Array<Round?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeString(teamId)
        dest.writeInt(position)
        // Sizes precede contents so the reader knows how many maps and entries to read.
        dest.writeInt(clues.size)
        for (map in clues) {
            dest.writeInt(map.size)
            for (entry in map.entries) {
                dest.writeString(entry.key)
                dest.writeString(entry.value)
            }
        }
        dest.writeInt(if (isCrypted) 1 else 0)
        // Timestamp writes itself, and Timestamp.CREATOR on the read side consumes the same data.
        timestamp.writeToParcel(dest, 0)
        dest.writeString(deviceId)
    }

    /**
     * add lets Firestore choose the document id, which arrives only in the asynchronous success
     * callback, so id is still null right after save returns and an update called before then does
     * nothing.
     */
    fun save() {
        Firebase.firestore.collection("teams").document(teamId)
            .collection("rounds").add(this)
            .addOnSuccessListener { documentReference ->
                id = documentReference.id
                Log.d(TAG, "DocumentSnapshot successfully written!")
            }
            .addOnFailureListener { e -> Log.w(TAG, "Error writing document", e) }
    }

    fun update() {
        if (id != null) {
            // set replaces the whole document at the existing id with this object's current
            // fields.
            Firebase.firestore.collection("teams").document(teamId)
                .collection("rounds").document(id!!).set(this)
                .addOnSuccessListener { Log.d(TAG, "DocumentSnapshot successfully written!") }
                .addOnFailureListener { e -> Log.w(TAG, "Error writing document", e) }
        }
    }

}
