/*
 * Drives GameActivity through Robolectric against Firebase.firestore. Each test saves a team,
 * opens its game, taps buttons and dialog items, and checks both what the lists show and what was
 * written under teams/<id>. Each action is followed by idle() so that posted snapshot results and
 * UI updates run before asserting. Helpers find cells by adapter position, and cell 0 of the
 * rounds list holds the newest round.
 */
package fr.ralbevia.decrypto

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.firestore.ktx.firestore
import com.google.firebase.ktx.Firebase
import fr.ralbevia.decrypto.adapters.ClueAdapter
import fr.ralbevia.decrypto.models.Answer
import fr.ralbevia.decrypto.models.Answer.Companion.toAnswer
import fr.ralbevia.decrypto.models.Round
import fr.ralbevia.decrypto.models.Team
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.tasks.await
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class GameActivityTest {

    private fun open(team: Team): GameActivity {
        // The activity gets its team as the "TEAM" Parcelable extra; cryptRound reads it back from
        // the same intent.
        val intent = Intent(RuntimeEnvironment.getApplication(), GameActivity::class.java).putExtra("TEAM", team)
        // setup() runs create, start and resume; idle() then runs whatever those steps posted to
        // the main looper, such as first snapshot results.
        return Robolectric.buildActivity(GameActivity::class.java, intent).setup().get().also { idle() }
    }

    /**
     * Reads the rounds from the store, not from the screen, so that tests can compare what was
     * saved with what is shown. The !! fails the test if getRounds gives null.
     */
    private fun rounds(team: Team) = runBlocking { FirebaseService().getRounds(team.id) }!!

    /**
     * Answers are the documents of teams/<id>/answers; any document that toAnswer can't turn into
     * an Answer is dropped by mapNotNull.
     */
    private fun answers(game: Team) = runBlocking {
        Firebase.firestore.collection("teams").document(game.id).collection("answers").get().await()
    }.documents.mapNotNull { it.toAnswer() }

    private fun GameActivity.list(id: Int) = findViewById<RecyclerView>(id)

    // Clue cell i of the round shown at the top of the list, the newest.
    private fun GameActivity.clue(i: Int) =
        list(R.id.rounds_recyclerView).cell(0).findViewById<RecyclerView>(R.id.clues_recyclerView).cell(i)

    private fun GameActivity.answerButton(i: Int) = clue(i).findViewById<Button>(R.id.answer_button)

    /** Adds a round, types a clue in each field and crypts it. */
    private fun GameActivity.cryptRound(): Round {
        // The three clue fields exist only once a round has been added, and crypt saves what they
        // hold, so the typing comes between the two.
        click(R.id.addRound_button)
        (0..2).forEach { clue(it).findViewById<EditText>(R.id.clue_editText).setText("indice $it") }
        // A recycled row is bound to another clue and back; the typed clues stay where they are.
        val clues = list(R.id.rounds_recyclerView).cell(0).findViewById<RecyclerView>(R.id.clues_recyclerView)
        val row = clues.findViewHolderForAdapterPosition(0) as ClueAdapter.ClueViewHolder
        listOf(1, 0).forEach { (clues.adapter as ClueAdapter).onBindViewHolder(row, it) }
        list(R.id.rounds_recyclerView).cell(0).findViewById<View>(R.id.crypt_button).performClick()
        idle()
        // The newest round has the highest position; reading it back from the store shows what
        // crypt saved, not what the screen shows.
        return rounds(intent.getParcelableExtra<Team>("TEAM")!!).maxByOrNull { it.position }!!
    }

    /**
     * item is the zero-based row of the answer dialog's list, so item 1 picks answer "2", as the
     * test of chosen answers checks.
     */
    private fun GameActivity.choose(clue: Int, item: Int) {
        answerButton(clue).performClick()
        // The answer dialog is the latest one shown, and its choices are the rows of its list
        // view.
        shadowOf((ShadowDialog.getLatestDialog() as AlertDialog).listView).performItemClick(item)
        idle()
    }

    @Test
    fun titleIsTheTeamNameAndTheCodeButtonCopiesTheCode() {
        val team = newTeam("Rouge")
        val game = open(team)
        assertEquals("Rouge", game.title)
        val code = game.findViewById<Button>(R.id.code_button)
        assertEquals(team.code, code.text)

        code.performClick()
        val clipboard = game.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // The code button copies the code to the clipboard as the first item of the primary clip.
        assertEquals(team.code, clipboard.primaryClip!!.getItemAt(0).text)
    }

    @Test
    fun theFourWordsShowNumberedOneToFour() {
        val team = newTeam("Rouge")
        val words = open(team).list(R.id.words_recyclerView)
        assertEquals(4, words.adapter!!.itemCount)
        (0..3).forEach {
            // Row i shows the number i + 1 and the word under that key: row 0 shows "1" and
            // "lune", row 3 shows "4" and "volcan".
            assertEquals("${it + 1}", words.cell(it).findViewById<TextView>(R.id.number_textView).text)
            assertEquals(team.words["${it + 1}"], words.cell(it).findViewById<TextView>(R.id.word_textView).text)
        }
    }

    @Test
    fun addRoundDrawsThreeKeysAndShowsTheNewestRoundFirst() {
        val team = newTeam("Rouge")
        val game = open(team)
        game.click(R.id.addRound_button)
        game.click(R.id.addRound_button)

        val rounds = rounds(team).sortedBy { it.position }
        // Two taps give two rounds numbered 1 and 2, in the order they were added.
        assertEquals(listOf(1, 2), rounds.map { it.position })
        rounds.forEach { round ->
            val keys = round.clues.map { it["key"]!! }
            // Each round draws three different keys, all of them keys of the team's words, so no
            // word comes twice in one round.
            assertEquals(3, keys.toSet().size)
            assertTrue(keys.all { it in team.words.keys })
        }
        val top = game.list(R.id.rounds_recyclerView).cell(0)
        // The round added last, position 2, sits in the top cell.
        assertEquals("2", top.findViewById<TextView>(R.id.position_text).text)
    }

    @Test
    fun cryptSavesTheTypedCluesAndShowsThemWithAnAnswerButton() {
        val team = newTeam("Rouge")
        val game = open(team)
        game.click(R.id.addRound_button)
        val keys = rounds(team).single().clues.map { it["key"] }
        (0..2).forEach {
            // Before crypt, each clue field's hint is the word under that clue's key; key "3"
            // gives the hint "tigre".
            assertEquals(team.words[keys[it]], game.clue(it).findViewById<EditText>(R.id.clue_editText).hint)
        }

        val round = game.cryptRound()
        assertTrue(round.isCrypted)
        assertEquals(listOf("indice 0", "indice 1", "indice 2"), round.clues.map { it["text"] })
        (0..2).forEach {
            // Once crypted, the field gives way to the saved text, and the answer button shows "?"
            // because nothing has been chosen yet.
            assertEquals(View.GONE, game.clue(it).findViewById<View>(R.id.clue_editText).visibility)
            assertEquals("indice $it", game.clue(it).findViewById<TextView>(R.id.clue_text).text)
            assertEquals(View.VISIBLE, game.answerButton(it).visibility)
            assertEquals("?", game.answerButton(it).text)
        }
    }

    @Test
    fun aChosenAnswerIsSavedForThisTeamAndShowsOnTheButton() {
        val team = newTeam("Rouge")
        val game = open(team)
        val round = game.cryptRound()
        val key = round.clues[0]["key"]

        game.answerButton(0).performClick()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // The dialog's prompt quotes the clue being answered.
        assertTrue(game.getString(R.string.choose_answer, "indice 0") in texts(dialog))
        shadowOf(dialog.listView).performItemClick(1)
        idle()
        assertEquals("2", game.answerButton(0).text)

        // A second choice for the same clue replaces the first: there is still a single answer
        // document, holding one value whose answer is now "3".
        game.choose(0, 2)
        val answer = answers(team).single()
        assertEquals(team.id, answer.teamId)
        assertEquals(round.id, answer.roundId)
        assertEquals(listOf(mapOf("key" to key, "answer" to "3")), answer.values)
        assertEquals("3", game.answerButton(0).text)
    }

    @Test
    fun checkValidatesRightAnswersChosenInAnyOrder() {
        val team = newTeam("Rouge")
        val game = open(team)
        val round = game.cryptRound()
        // Clues are answered in the order 2, 0, 1, each with the row of its right key; key "3"
        // gives row 2.
        listOf(2, 0, 1).forEach { game.choose(it, round.clues[it]["key"]!!.toInt() - 1) }

        game.list(R.id.rounds_recyclerView).cell(0).findViewById<View>(R.id.check_button).performClick()
        idle()
        val answer = answers(team).single()
        // Checking both marks the answer validated and judges it correct, since every chosen
        // number matches its clue's key.
        assertTrue(answer.isValidated)
        assertTrue(answer.isCorrect)
        (0..2).forEach {
            // After checking, answers can't be changed, each clue shows its right key on a
            // correction button, and the check button is hidden.
            assertFalse(game.answerButton(it).isEnabled)
            val correction = game.clue(it).findViewById<Button>(R.id.correction_button)
            assertEquals(View.VISIBLE, correction.visibility)
            assertEquals(round.clues[it]["key"], correction.text)
        }
        val check = game.list(R.id.rounds_recyclerView).cell(0).findViewById<View>(R.id.check_button)
        assertEquals(View.GONE, check.visibility)
    }

    @Test
    fun addTeamTakesACodeAndListsThatTeam() {
        val other = newTeam("Bleu")
        val game = open(newTeam("Rouge"))

        game.click(R.id.add_team_button)
        // A known code adds that team; the unknown code that follows shows team_not_found and adds
        // nothing.
        answerDialog(other.code)
        game.click(R.id.add_team_button)
        answerDialog("unknown")

        assertTrue(game.getString(R.string.team_not_found) in texts(ShadowDialog.getLatestDialog()))
        val teams = game.list(R.id.teams_recyclerView)
        // The playing team comes first, then the team added by its code.
        assertEquals(listOf("Rouge", "Bleu"), (0 until teams.adapter!!.itemCount).map {
            teams.cell(it).findViewById<TextView>(R.id.team_name_text).text.toString()
        })
    }

    @Test
    fun tappingATeamShowsItsRoundsWithThisTeamsAnswers() {
        val team = newTeam("Rouge")
        val other = newTeam("Vert")
        // A crypted round of the other team, with an answer from this team to key "3" only.
        val clues = listOf("3" to "nuit", "1" to "ciel", "4" to "feu").map { (key, text) -> mapOf("key" to key, "text" to text) }
        Round(other, 1, clues).apply { isCrypted = true }.save()
        val round = rounds(other).single()
        Answer(round, team).apply { values = listOf(mapOf("key" to "3", "answer" to "4")) }.update()

        val game = open(team)
        game.click(R.id.add_team_button)
        answerDialog(other.code)
        // Cell 1 is the other team, added after the playing team's own cell 0.
        game.list(R.id.teams_recyclerView).cell(1).performClick()
        idle()
        // A round added to this team's own game doesn't replace the rounds shown.
        game.click(R.id.addRound_button)

        // Only the other team's single round is listed. Clue 0, key "3", shows this team's answer
        // "4", while clue 1, key "1", shows "?" because no value was saved for it.
        assertEquals(1, game.list(R.id.rounds_recyclerView).adapter!!.itemCount)
        assertEquals("nuit", game.clue(0).findViewById<TextView>(R.id.clue_text).text)
        assertEquals("4", game.answerButton(0).text)
        assertEquals("?", game.answerButton(1).text)
    }
}
