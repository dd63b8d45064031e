/*
 * Starts MainActivity with Robolectric and checks the start screen, the new-game flow and the join
 * flow against Firebase.firestore. withWords swaps the words/fr document for the length of a test
 * and then puts the list that was there back. An activity that was started is read from the
 * shadow's nextStartedActivity, which is null when nothing has started.
 */
package fr.ralbevia.decrypto

import android.content.DialogInterface
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import fr.ralbevia.decrypto.models.Team
import fr.ralbevia.decrypto.models.Word
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    private fun startMain() = Robolectric.buildActivity(MainActivity::class.java).setup().get().also { idle() }

    @Test
    fun startShowsTheRulesAndTheNewGamePanelOnceTheWordsAreRead() {
        // Only create() runs here, so the new-game panel is still hidden before start and resume
        // and before the word list is read.
        val controller = Robolectric.buildActivity(MainActivity::class.java).create()
        val main = controller.get()
        assertEquals(View.GONE, main.findViewById<View>(R.id.startGame_view).visibility)

        controller.start().resume()
        idle()
        // The expected rules are read from the same store that the activity reads.
        val words = runBlocking { FirebaseService().getWords() }!!
        assertEquals(words.rules, main.findViewById<TextView>(R.id.rules_text).text.toString())
        assertEquals(View.GONE, main.findViewById<View>(R.id.sync_progressBar).visibility)
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.startGame_view).visibility)
    }

    @Test
    fun newGameSavesATeamWithFourDifferentWordsAndOpensItsGame() {
        val words = Word(arrayListOf("lune", "piano", "tigre", "volcan"), arrayListOf(), "Règles", 1)
        withWords(words) {
            val main = startMain()
            main.click(R.id.newGame_button)
            // With the team name still empty, tapping new game starts nothing.
            assertNull(shadowOf(main).nextStartedActivity)

            main.findViewById<EditText>(R.id.teamName_text).setText("Jaune")
            // With four words in the list, each game must have all four, one under each key.
            repeat(3) {
                main.click(R.id.newGame_button)
                val intent = shadowOf(main).nextStartedActivity
                assertEquals(GameActivity::class.java.name, intent.component!!.className)
                val team = intent.getParcelableExtra<Team>("TEAM")!!
                assertEquals(setOf("1", "2", "3", "4"), team.words.keys)
                assertEquals(words.free.toSet(), team.words.values.toSet())
                // The code is six upper-case letters or digits, and the id joins name and code, as
                // in "Jaune_AB12CD".
                assertTrue(team.code.matches(Regex("[A-Z0-9]{6}")))
                assertEquals("Jaune_${team.code}", team.id)
                // The team was saved and can be found again by its code, equal to the one passed
                // to the game.
                assertEquals(team, runBlocking { FirebaseService().getTeam(team.code) })
                // The word list travels on to the game as the "WORDS" extra.
                assertEquals(words, intent.getParcelableExtra<Word>("WORDS"))
            }
        }
    }

    @Test
    fun newGameWithoutAWordListAsksForTheNetwork() {
        // This document has rules but no word list, so the test expects no game and a dialog that
        // asks for the network with a retry button.
        withWords(mapOf("rules" to "no word list")) {
            val main = startMain()
            main.findViewById<EditText>(R.id.teamName_text).setText("Jaune")
            main.click(R.id.newGame_button)

            assertNull(shadowOf(main).nextStartedActivity)
            val dialog = ShadowDialog.getLatestDialog() as AlertDialog
            assertTrue(main.getString(R.string.network_needed) in texts(dialog))
            assertEquals(main.getString(R.string.retry), dialog.getButton(DialogInterface.BUTTON_POSITIVE).text)
        }
    }

    @Test
    fun joinOpensTheTeamWithThatCode() {
        val team = newTeam("Orange")
        val main = startMain()

        main.click(R.id.join_button)
        answerDialog(team.code)
        // A known code starts the game of that team; an unknown one starts nothing and shows
        // team_not_found.
        assertEquals(team, shadowOf(main).nextStartedActivity.getParcelableExtra<Team>("TEAM"))

        main.click(R.id.join_button)
        answerDialog("unknown")
        assertNull(shadowOf(main).nextStartedActivity)
        assertTrue(main.getString(R.string.team_not_found) in texts(ShadowDialog.getLatestDialog()))
    }
}
