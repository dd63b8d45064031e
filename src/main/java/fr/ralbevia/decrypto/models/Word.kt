/*
 * Holds two string lists, a rules string and an optional version number, built from a Firestore
 * document or passed between Android components as a Parcelable. The parcel constructor must read
 * fields in exactly the order writeToParcel writes them: each list as a count followed by its
 * strings, then rules, then a presence flag ahead of the optional version.
 */
package fr.ralbevia.decrypto.models

import android.os.Parcel
import android.os.Parcelable
import android.util.Log
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.firestore.DocumentSnapshot

data class Word(var free : ArrayList<String>, var paying : ArrayList<String>, var rules : String, var version : Int?) :
    Parcelable {
    constructor(parcel: Parcel) : this(
        arrayListOf<String>().apply { repeat(parcel.readInt()) { add(parcel.readString()!!) } },
        arrayListOf<String>().apply { repeat(parcel.readInt()) { add(parcel.readString()!!) } },
        parcel.readString()!!,
        if (parcel.readInt() != 0) parcel.readInt() else null)

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(free.size)
        free.forEach() {
            parcel.writeString(it)
        }
        parcel.writeInt(paying.size)
        paying.forEach() {
            parcel.writeString(it)
        }
        parcel.writeString(rules)
        // A null version writes only the flag 0, so the reader skips its second int read.
        parcel.writeInt(if (version !== null) {1} else {0} )
        version?.let { parcel.writeInt(it) }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        private const val TAG = "Word"
        /**
         * Returns null instead of throwing when a field is missing or has the wrong type, after
         * logging the error and reporting it to Crashlytics with the document id.
         */
        fun DocumentSnapshot.toWord() : Word? {
            var word : Word? = null
            try {
                word = Word(
                    get("free") as ArrayList<String>,
                    get("paying") as ArrayList<String>,
                    get("rules") as String,
                    (getDouble("version"))?.toInt()
                )
            } catch (e: Exception) {
                Log.e(TAG, "Error converting Word", e)
                FirebaseCrashlytics.getInstance().log("Error converting Word")
                FirebaseCrashlytics.getInstance().setCustomKey("Word", id)
                FirebaseCrashlytics.getInstance().recordException(e)
            }
            return word
        }

        @JvmField
        val CREATOR: Parcelable.Creator<Word> = object : Parcelable.Creator<Word> {
            override fun createFromParcel(parcel: Parcel): Word {
                return Word(parcel)
            }

            override fun newArray(size: Int): Array<Word?> {
                return arrayOfNulls(size)
            }
        }
    }
}
