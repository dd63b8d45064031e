/*
 * Checks FirebaseService's reads against Firebase.firestore: the word list at words/fr, the rounds
 * under a team, and a flow of rounds that emits again after each write. Writes land at once, but
 * snapshot results are posted to the main looper, so idle() runs between steps before anything is
 * asserted.
 */
package fr.ralbevia.decrypto

import com.google.firebase.firestore.ktx.firestore
import com.google.firebase.ktx.Firebase
import fr.ralbevia.decrypto.models.Round
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class FirebaseServiceTest {

    private val service = FirebaseService()
    /**
     * Clues in the form rounds store them, each a map with a "key" among "1" to "4" and a "text".
     */
    private val clues = listOf(mapOf("key" to "3", "text" to "nuit"), mapOf("key" to "1", "text" to "ciel"))

    @Test
    fun getWordsReadsTheWordList() {
        val words = runBlocking { service.getWords() }!!
        assertTrue(words.free.size >= 4)
        assertTrue(words.rules.isNotEmpty())
        // The word list that the store starts with carries version 1.
        assertEquals(1, words.version)
    }

    @Test
    fun getRoundsReadsTheGamesRoundsAndDropsWhatIsNoRound() {
        val team = newTeam("Noir")
        val round = Round(team, 1, clues)
        round.save()
        // This document has only a teamId, so it is no complete round; getRounds must leave it out
        // rather than fail or return null.
        Firebase.firestore.collection("teams").document(team.id).collection("rounds")
            .document("broken").set(mapOf("teamId" to team.id))
        idle()
        // A read gives back what was written; the code reads a missing deviceId as "".
        assertEquals(listOf(round.copy(deviceId = "")), runBlocking { service.getRounds(team.id) })
    }

    @Test
    fun roundsListenerEmitsTheRoundsByPositionAgainAfterEachChange() {
        val team = newTeam("Noir")
        val emitted = mutableListOf<List<Int>>()
        val scope = MainScope()
        scope.launch { service.getRoundsListener(team.id).collect { list -> emitted += list.map { it.position } } }
        idle()
        Round(team, 2, clues).save()
        idle()
        Round(team, 1, clues).save()
        idle()
        scope.cancel()
        // The first list is the empty one, delivered as soon as the listener is added. Saving
        // position 2 and then position 1 ends with [1, 2], so the order follows position, not save
        // order.
        assertEquals(listOf(emptyList(), listOf(2), listOf(1, 2)), emitted)
    }
}
