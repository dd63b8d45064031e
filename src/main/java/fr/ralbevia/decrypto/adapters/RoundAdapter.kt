/*
 * Lists rounds newest first, and each row nests its own ClueAdapter for that round's clues. For
 * each row, the answer is found in answers by the round's id and the viewing team's id. The crypt
 * button marks one of the team's own uncrypted rounds as crypted. The check button scores and
 * validates the answer on a crypted round. updateRounds replaces the list and redraws everything.
 * updateAnswer replaces one answer by id and redraws only its round's row.
 */
package fr.ralbevia.decrypto.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import fr.ralbevia.decrypto.R
import fr.ralbevia.decrypto.models.Answer
import fr.ralbevia.decrypto.models.Round
import fr.ralbevia.decrypto.models.Team

/**
 * team is the viewing team: it is matched against round.teamId and used to pick answers. game is
 * handed to each ClueAdapter for clue hints.
 */
class RoundAdapter(
    private val team: Team,
    private val game: Team,
    private val context: Context
) : RecyclerView.Adapter<RoundAdapter.RoundViewHolder>() {

    /**
     * Filled only by updateAnswer. updateRounds does not clear it.
     */
    private var answers = arrayListOf<Answer>()
    private var rounds = arrayListOf<Round>()

    inner class RoundViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        private val cryptButton = view.findViewById<ImageButton>(R.id.crypt_button)
        private val checkButton = view.findViewById<ImageButton>(R.id.check_button)
        private val recyclerView = view.findViewById<RecyclerView>(R.id.clues_recyclerView)
        private val positionText = view.findViewById<TextView>(R.id.position_text)

        fun bindRound(round: Round, answer: Answer?) {

            // Each bind builds a fresh layout manager and ClueAdapter. A recycled row therefore
            // shows only this round and answer.
            recyclerView.layoutManager = GridLayoutManager(context, 1)
            recyclerView.itemAnimator = DefaultItemAnimator()
            recyclerView.adapter = ClueAdapter(game, round, answer, context)
            recyclerView.isNestedScrollingEnabled = false
            recyclerView.isVerticalScrollBarEnabled = false
            positionText.text = round.position.toString()

            // Both buttons are hidden first, so a recycled row keeps no button from an earlier
            // round. A crypted round with a validated answer shows neither button, and one without
            // a validated answer shows check. An uncrypted round of the viewing team shows crypt,
            // and any other round shows neither.
            cryptButton.visibility = View.GONE
            checkButton.visibility = View.GONE
            if (round.isCrypted) {
                checkButton.visibility = View.VISIBLE
                if (answer != null && answer.isValidated) {
                    checkButton.visibility = View.GONE
                } else {
                    checkButton.visibility = View.VISIBLE
                }
            } else if (team.id == round.teamId) {
                cryptButton.visibility = View.VISIBLE
            }

            cryptButton.setOnClickListener {
                // The buttons change only when the row is bound again, for example through
                // updateRounds.
                round.isCrypted = true
                round.update()
            }

            checkButton.setOnClickListener {
                // The answer is correct only when each clue's chosen answer is that clue's key,
                // whatever order the answers were chosen in. It is validated either way. With no
                // answer, nothing changes.
                val keys = round.clues.map { it["key"] }
                // For example, keys ["1","4","2"] with answers 1→"1", 4→"4", 2→"3" give
                // ["1","4","3"], which is not correct. A key with no answer maps to null and never
                // matches. This local list shadows the adapter's answers field.
                val answers = keys.map { key -> answer?.values?.find { it["key"] == key }?.get("answer") }
                if (keys == answers) answer?.isCorrect = true
                answer?.isValidated = true
                answer?.update()
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RoundViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        return RoundViewHolder(layoutInflater.inflate(R.layout.round_cell,parent,false))
    }

    override fun getItemCount(): Int = rounds.size

    override fun onBindViewHolder(holder: RoundViewHolder, position: Int) {
        val round = rounds[position]
        // Takes the first match. A round with no answer for this team binds with null, which
        // counts as not validated.
        val answer = answers.find { it.roundId == round.id && it.teamId == team.id }
        holder.bindRound(round, answer)
    }

    override fun getItemId(position: Int): Long = position.toLong()

    fun updateRounds(newRounds: List<Round>) {
        this.rounds.clear()
        // Reversed so the last round in newRounds sits at position 0.
        this.rounds.addAll(newRounds.reversed())
        notifyDataSetChanged()
    }

    fun updateAnswer(newAnswer: Answer) {
        // Dropping any answer with the same id first keeps repeated updates from stacking
        // duplicates.
        this.answers.removeAll { it.id == newAnswer.id }
        answers.add(newAnswer)
        // Position of the round whose id is newAnswer.roundId. If no round matches, indexOf gives
        // -1.
        notifyItemChanged(rounds.map{it.id}.indexOf(newAnswer.roundId))
    }


}
