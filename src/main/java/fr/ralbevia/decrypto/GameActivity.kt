/*
 * Shows a team's game screen: its code, its words, a grid of teams, and the rounds and answers of
 * whichever team's game is selected. onCreate reads the Team from the "TEAM" extra and uses it as
 * both the own team and the shown game. goToGame replaces the shown game and rebuilds the rounds
 * view. Rounds and answers arrive as LiveData built from FirebaseService listeners for the shown
 * game's id. Rounds replace the adapter's list, while answers are merged into the answers list and
 * only forwarded for rounds that are currently held.
 */
package fr.ralbevia.decrypto

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.widget.Button
import android.widget.EditText

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.LiveData
import androidx.lifecycle.asLiveData
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import fr.ralbevia.decrypto.adapters.RoundAdapter
import fr.ralbevia.decrypto.adapters.TeamAdapter
import fr.ralbevia.decrypto.adapters.WordAdapter
import fr.ralbevia.decrypto.models.Answer
import fr.ralbevia.decrypto.models.Round
import fr.ralbevia.decrypto.models.Team

import kotlinx.coroutines.MainScope
import kotlinx.coroutines.async
import kotlinx.coroutines.cancel

class GameActivity : AppCompatActivity(), GameListener {

    /**
     * team stays the player's own team for the activity's life, while game is the team whose
     * rounds are shown; both must be set before setRoundsRecyclerView runs, since it reads them.
     */
    private lateinit var team: Team
    private lateinit var game: Team
    private lateinit var teamAdapter: TeamAdapter
    private lateinit var roundAdapter: RoundAdapter

    var firService = FirebaseService()

    var rounds: List<Round> = listOf()
    var answers: ArrayList<Answer> = arrayListOf()
    /**
     * Holds the two LiveData of the shown game so a switch can remove their observers first;
     * otherwise the previous game's rounds would keep overwriting the list.
     */
    private var gameListeners: List<LiveData<*>> = listOf()
    private val scope = MainScope()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_game)

        // The !! makes onCreate throw if the extra is absent.
        team = intent?.getParcelableExtra<Team>("TEAM")!!
        game = team

        title = team.name

        // The rounds view is built first because it creates roundAdapter and starts the listeners
        // that refreshAnswer relies on.
        setRoundsRecyclerView()
        setTeamsRecyclerView()

        // CODE BUTTON
        val code = findViewById<Button>(R.id.code_button)
        code.text = team.code
        findViewById<Button>(R.id.code_button).setOnClickListener {
            val clipboard: ClipboardManager =
                getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager

            // Copies the team's code to the clipboard under the label "Crypto code".
            val clip = ClipData.newPlainText("Crypto code", team.code)
            clipboard.setPrimaryClip(clip)
        }

        // WORDS :
        findViewById<RecyclerView>(R.id.words_recyclerView)
            .layoutManager = GridLayoutManager(this, 1)

        findViewById<RecyclerView>(R.id.words_recyclerView)
            .itemAnimator = DefaultItemAnimator()

        findViewById<RecyclerView>(R.id.words_recyclerView)
            .adapter = WordAdapter(team.words)

        // ADD ROUND BUTTON

        findViewById<Button>(R.id.addRound_button)?.setOnClickListener {
            // get 3 unique codes
            val codes = listOf("1", "2", "3", "4").shuffled().take(3)
            // Each clue starts with one of three distinct keys out of four and empty text, e.g.
            // shuffled ["3","1","4","2"] gives keys 3, 1 and 4.
            val newCodes = arrayListOf<Map<String, String>>()

            codes.forEach { code ->
                newCodes.add(mapOf("key" to code, "text" to ""))
            }
            // The number comes from this team's own rounds, even while another team's game is
            // shown, so with two rounds saved the new one is round 3.
            team.getRounds(team.id) { ownRounds ->
                val newRound =
                    Round(

                        team,
                        position = ownRounds.size + 1,
                        clues = newCodes
                    )
                // The new round is not put into rounds here; that list changes only when the
                // rounds listener emits.
                newRound.save()
            }
        }

        // ADD TEAM BUTTON

        findViewById<Button>(R.id.add_team_button).setOnClickListener {
            addTeam()
        }


    }

    /**
     * Answers from other teams are dropped, and replace-or-append depends on Answer's equality.
     * Answers are kept across game switches, so only those whose round is in the shown rounds
     * reach the adapter.
     */
    private fun refreshAnswer(answer: Answer) {
        if (answer.teamId != team.id) return
        if (answers.contains(answer)) {
            val i = answers.indexOf(answer)
            answers[i] = answer
        } else answers.add(answer)

        val roundIds = rounds.map { it.id }
        if (roundIds.contains(answer.roundId))
            roundAdapter.updateAnswer(answer)
    }

    private fun setTeamsRecyclerView() {
        teamAdapter = TeamAdapter(team, this, this)
        findViewById<RecyclerView>(R.id.teams_recyclerView)
            .layoutManager = GridLayoutManager(this, 3)

        findViewById<RecyclerView>(R.id.teams_recyclerView)
            .itemAnimator = DefaultItemAnimator()

        findViewById<RecyclerView>(R.id.teams_recyclerView)
            .adapter = teamAdapter

        findViewById<RecyclerView>(R.id.teams_recyclerView).isNestedScrollingEnabled = false
        findViewById<RecyclerView>(R.id.teams_recyclerView).isVerticalScrollBarEnabled = false
    }

    // ROUNDS ________________________________________________________________________

    private fun setRoundsRecyclerView() {
        roundAdapter = RoundAdapter(team, game, this)
        findViewById<MyRecyclerView>(R.id.rounds_recyclerView)
            .layoutManager = GridLayoutManager(this, 1)

        findViewById<MyRecyclerView>(R.id.rounds_recyclerView)
            .itemAnimator = DefaultItemAnimator()

        findViewById<MyRecyclerView>(R.id.rounds_recyclerView)
            .adapter = roundAdapter

        findViewById<MyRecyclerView>(R.id.rounds_recyclerView).isNestedScrollingEnabled = false
        findViewById<MyRecyclerView>(R.id.rounds_recyclerView).isVerticalScrollBarEnabled = false

        // get rounds; the previous game's listeners stop first
        gameListeners.forEach { it.removeObservers(this) }
        // Both listeners follow game.id, so after goToGame they deliver the selected team's rounds
        // and answers.
        val firebaseRounds: LiveData<List<Round>> = firService.getRoundsListener(game.id).asLiveData()
        val firebaseAnswers: LiveData<List<Answer>> = firService.getAnswersListener(game.id).asLiveData()
        gameListeners = listOf(firebaseRounds, firebaseAnswers)

        firebaseRounds.observe(this, Observer { roundList ->
            rounds = roundList

            roundAdapter.updateRounds(rounds)
            val layoutParams = findViewById<MyRecyclerView>(R.id.rounds_recyclerView).layoutParams
            // The height is 540 pixels per round, e.g. 3 rounds give 1620. This sizes the list to
            // its content, with its own scrolling switched off.
            layoutParams.height = roundList.size * 270 * 2
            findViewById<MyRecyclerView>(R.id.rounds_recyclerView).layoutParams = layoutParams
        })

        // Each emission replays the whole answer list through refreshAnswer.
        firebaseAnswers.observe(this, Observer { answerList ->
            answerList.forEach { answer ->
                refreshAnswer(answer)
            }
        })
    }

    override fun chooseAnswer(round: Round, clue: Map<String, String>) {
        // A clue map must hold both "key" and "text", or choosing an answer throws before any
        // dialog opens.
        val key = clue["key"] ?: throw IllegalStateException("Clue without key")
        val clueStr = clue["text"] ?: throw IllegalStateException("Clue without text")

        val items = arrayOf("1", "2", "3", "4")
        val builder = AlertDialog.Builder(this)
        builder.setTitle(getString(R.string.choose_answer, clueStr))
        // -1 opens the dialog with nothing preselected; which indexes items, so the stored answer
        // is "1" to "4".
        builder.setSingleChoiceItems(items, -1) { dialog, which ->
            var answer: Answer? = null

            // Looks for this team's answer to this round; if none is found, a new Answer is
            // created. A new one is not added to answers here, since that list only grows in
            // refreshAnswer.
            if (answers.size > 0)
                for (ans in answers) {
                    if (ans.teamId == team.id && ans.roundId == round.id) {
                        answer = ans
                        break
                    }
                }
            if (answer == null) answer = Answer(round, team)

            // Any entry with the same key is replaced and the new entry is appended. For example,
            // values [{key 2, answer 1}, {key 3, answer 4}] with 4 chosen for key 2 become [{key
            // 3, answer 4}, {key 2, answer 4}].
            answer.values = answer.values.filterNot {
                it["key"] == key
            }.plus(
                mapOf("key" to key, "answer" to items[which])
            )
            answer.update()
            dialog.dismiss()
        }
        builder.setNeutralButton(android.R.string.cancel) { dialog, _ ->
            dialog.cancel()
        }
        val dialog = builder.create()
        dialog.show()
    }

    // TEAMS ________________________________________________________________

    private fun addTeam() {
        val builder = AlertDialog.Builder(this)
        builder.setTitle(getString(R.string.add_team))
        val input = EditText(this)

        builder.setView(input)
        builder.setNeutralButton(android.R.string.cancel) { dialog, _ ->
            dialog.cancel()
        }
        builder.setPositiveButton(android.R.string.ok) { _, _ ->
            val code = input.text.toString()
            // The scope runs on the main thread, so the adapter and the error dialog are updated
            // from it; a null team shows the error. It ends with the activity.
            scope.async {
                // A code that matches no team yields null and shows the not-found dialog instead
                // of changing the grid.
                firService.getTeam(code)?.let {
                    teamAdapter.addTeam(it)
                } ?: showError(getString(R.string.team_not_found))
            }
        }
        val dialog = builder.create()
        dialog.show()
    }

    /**
     * Shows the message as the title of a dialog whose only button closes it.
     */
    fun showError(error: String) {
        val builder = AlertDialog.Builder(this)
        builder.setTitle(error)
        builder.setNeutralButton(android.R.string.ok) { dialog, _ ->
            dialog.cancel()
        }
        val dialog = builder.create()
        dialog.show()
    }

    override fun onDestroy() {
        // Cancelling the scope stops any pending team lookup, so its result never touches the
        // adapter after the activity ends.
        scope.cancel()
        super.onDestroy()
    }

    // Listener for teams
    override fun goToGame(game: Team) {
        // Rebuilding the rounds view creates a new RoundAdapter with the new game and swaps the
        // listeners. rounds keeps the old list until the new listener emits.
        this.game = game
        setRoundsRecyclerView()
    }

}
