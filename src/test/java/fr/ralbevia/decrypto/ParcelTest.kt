/*
 * Writes each model to a Parcel and reads it back through its CREATOR, expecting an object equal
 * to the one written. Every model is filled with non-default values so that a field left out of
 * writing or reading changes the result.
 */
package fr.ralbevia.decrypto

import android.os.Parcel
import android.os.Parcelable
import com.google.firebase.Timestamp
import fr.ralbevia.decrypto.models.Answer
import fr.ralbevia.decrypto.models.Round
import fr.ralbevia.decrypto.models.Team
import fr.ralbevia.decrypto.models.Word
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ParcelTest {

    private fun <T : Parcelable> unparcel(value: T, creator: Parcelable.Creator<T>): T {
        val parcel = Parcel.obtain()
        value.writeToParcel(parcel, 0)
        // Reading starts where writing ended unless the position goes back to 0, so this rewind
        // comes before createFromParcel.
        parcel.setDataPosition(0)
        return creator.createFromParcel(parcel).also { parcel.recycle() }
    }

    @Test
    fun modelsComeBackEqualFromAParcel() {
        val team = Team("Rouge_ABC123", "Rouge", "ABC123", mutableMapOf("1" to "lune", "2" to "piano"))
        val clues = listOf(mapOf("key" to "3", "text" to "nuit"), mapOf("key" to "1", "text" to "ciel"))
        // Every field of the round is set, including a Timestamp and the device string, so each
        // must survive the round trip.
        val round = Round("r1", team.id, 2, clues, true, Timestamp.now(), "ANDROID")
        val answer = Answer(round, team).apply {
            id = "a1"
            values = listOf(mapOf("key" to "3", "answer" to "4"))
            isValidated = true
        }
        val words = Word(arrayListOf("lune", "piano"), arrayListOf("galaxie"), "Règles", 3)

        assertEquals(team, unparcel(team, Team.CREATOR))
        assertEquals(round, unparcel(round, Round.CREATOR))
        assertEquals(answer, unparcel(answer, Answer.CREATOR))
        assertEquals(words, unparcel(words, Word.CREATOR))
        // A null version must come back as null, not as some default number.
        assertEquals(words.copy(version = null), unparcel(words.copy(version = null), Word.CREATOR))
    }
}
