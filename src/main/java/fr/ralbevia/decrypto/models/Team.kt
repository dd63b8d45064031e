/*
 * Represents a team as a Firestore document keyed by its name and code, with Parcelable support
 * and a lookup of rounds. toTeam builds a team from a snapshot and returns null on bad data. save
 * derives the id before writing. getRounds fetches a rounds subcollection and converts each
 * document through Round's toRound. Parcel writing and reading must stay in the same order: id,
 * name, code, then the word count and its pairs.
 */
package fr.ralbevia.decrypto.models

import android.os.Parcel
import android.os.Parcelable
import android.util.Log
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.ktx.firestore
import com.google.firebase.ktx.Firebase
import fr.ralbevia.decrypto.models.Round.Companion.toRound

data class Team(
    var id: String,
    var name: String,
    var code: String,
    var words: MutableMap<String, String>
) : Parcelable {

    /**
     * Queries teams/{gameId}/rounds once and passes the listener only the documents that convert;
     * no listener is attached for failure, so a failed query never calls it.
     */
    fun getRounds(
        gameId: String,
        listener: (rounds: ArrayList<Round>) -> Unit
    ) {
        Firebase.firestore.collection("teams").document(gameId).collection("rounds").get()
            .addOnSuccessListener { snapshot ->
                listener(ArrayList(snapshot.documents.mapNotNull { it.toRound() }))
            }
    }

    companion object {
        private const val TAG = "Team"
        /**
         * A missing or mistyped name, code or words field makes its cast throw, which is logged
         * and reported, giving null.
         */
        fun DocumentSnapshot.toTeam(): Team? {
            return try {
                val name = get("name") as String
                val code = get("code") as String
                val words = get("words") as MutableMap<String, String>
                Team(id, name, code, words)
            } catch (e: Exception) {
                Log.e(TAG, "Error converting Team", e)
                FirebaseCrashlytics.getInstance().log("Error converting Team")
                FirebaseCrashlytics.getInstance().setCustomKey("Team", id)
                FirebaseCrashlytics.getInstance().recordException(e)
                null
            }
        }

        @JvmField
        val CREATOR: Parcelable.Creator<Team> = Creator()
    }

    class Creator : Parcelable.Creator<Team> {
        override fun createFromParcel(parcel: Parcel) = Team(
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!,
            // Entries are restored as written, nulls included
            mutableMapOf<String?, String?>().apply {
                // Reads the count written by writeToParcel, then that many key/value pairs; four
                // words consume 1 + 8 values.
                repeat(parcel.readInt()) {
                    put(parcel.readString(), parcel.readString())
                }
            } as MutableMap<String, String>
        )

        override fun newArray(size: Int): Array<Team?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeString(name)
        dest.writeString(code)
        dest.writeInt(words.size)
        for (entry in words.entries) {
            dest.writeString(entry.key)
            dest.writeString(entry.value)
        }
    }

    fun save() {
        // The id is built from name and code, so name "Blue" with code "1234" becomes "Blue_1234";
        // two teams with the same name and code target the same document, and set overwrites it.
        id = "${name}_${code}"
        Firebase.firestore.collection("teams").document(id).set(this)
            .addOnSuccessListener { Log.d(TAG, "DocumentSnapshot successfully written!") }
            .addOnFailureListener { e -> Log.w(TAG, "Error writing document", e) }
    }
}
