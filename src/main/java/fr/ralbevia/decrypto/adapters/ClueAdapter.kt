/*
 * Shows one round's clues as rows: before the round is crypted each row is an editable field, and
 * after that it is read-only text with an answer button. Typing writes the text back into
 * round.clues at the row's position, so the round object given in is what gets changed. The answer
 * given in labels each answer button and decides whether it is locked. updateAnswer swaps that
 * answer and rebinds every row. A click on an answer button hands the round and clue to the
 * context, cast as GameListener.
 */
package fr.ralbevia.decrypto.adapters

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import fr.ralbevia.decrypto.GameListener
import fr.ralbevia.decrypto.R
import fr.ralbevia.decrypto.models.Answer
import fr.ralbevia.decrypto.models.Round
import fr.ralbevia.decrypto.models.Team

/**
 * The caller's round object is edited in place by typing. getItemCount reads round.clues on every
 * call, so the row count follows that list.
 */
class ClueAdapter(
    private val game: Team,
    val round: Round,
    private var answer: Answer?,
    val context: Context
) : RecyclerView.Adapter<ClueAdapter.ClueViewHolder>() {

    inner class ClueViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val clueEditTextView = view.findViewById<EditText>(R.id.clue_editText)
        private val clueTextView = view.findViewById<TextView>(R.id.clue_text)
        private val answerButton = view.findViewById<Button>(R.id.answer_button)
        private val correctionButton = view.findViewById<Button>(R.id.correction_button)
        /**
         * The listener added by the last bindClue call. It is null until the first bind, and it is
         * kept so the next bind can remove it.
         */
        private var watcher: TextWatcher? = null

        fun bindClue(position: Int, clue: Map<String,String>) {
            val key = clue["key"]
            // The watcher of the row's previous bind goes first, so setText below and later typing
            // only write to this clue.
            watcher?.let { clueEditTextView.removeTextChangedListener(it) }
            // A key missing from game.words gives a null hint.
            clueEditTextView.hint = game.words[key]
            // The text is read from round.clues by position. At bind time this is the same map
            // that onBindViewHolder passes as clue.
            clueEditTextView.setText(round.clues[position]["text"])
            clueTextView.text = round.clues[position]["text"]
            correctionButton.text = key
            if (round.isCrypted) {
                answerButton.visibility = View.VISIBLE
                // The label is the answer recorded for this row's key. For example, values [{key
                // "2", answer "3"}] shows "3" on the row whose key is "2". With no answer, or no
                // entry for the key, the label is "?".
                answerButton.text = answer?.values?.find { it["key"] == key }?.get("answer") ?: "?"
                clueEditTextView.visibility = View.GONE
                clueTextView.visibility = View.VISIBLE
                // Once the answer is validated, the answer button is locked and the correction
                // button shows the clue's key. Until then the button stays open and the correction
                // is hidden.
                if (answer != null && answer!!.isValidated) {
                    answerButton.isEnabled = false
                    correctionButton.visibility = View.VISIBLE
                } else {
                    answerButton.isEnabled = true
                    correctionButton.visibility = View.GONE
                }
            } else {
                answerButton.visibility = View.GONE
                clueEditTextView.visibility = View.VISIBLE
                clueTextView.visibility = View.GONE
            }

            watcher = object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                override fun afterTextChanged(text: Editable?) {
                    // Empty text never reaches round.clues, so clearing the field keeps the last
                    // non-empty text stored. A row with no key stores nothing.
                    if (text != null && text.isNotEmpty() && key != null) {
                        // The list is copied and the entry at the bound position is replaced with
                        // a new key and text map. The whole list is then assigned back rather than
                        // changed in place.
                        val maps = round.clues.toMutableList()
                        val map = mapOf("key" to key, "text" to text.toString())
                        if (map.isNotEmpty()) {
                            maps[position] = map
                            round.clues = maps
                        }
                    }
                }
            }
            clueEditTextView.addTextChangedListener(watcher)

            answer?.values?.find { it["key"] == key }?.let { answerButton.text = it["answer"] }

            // A context that does not implement GameListener throws ClassCastException here on
            // click.
            answerButton.setOnClickListener {
                (context as GameListener).chooseAnswer(round, clue)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ClueViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        return ClueViewHolder(layoutInflater.inflate(R.layout.clue_cell,parent,false))
    }

    override fun getItemCount(): Int = round.clues.size

    override fun onBindViewHolder(holder: ClueViewHolder, position: Int) {
        holder.bindClue(position, round.clues[position])
    }

    override fun getItemId(position: Int): Long = position.toLong()

    /**
     * Rebinds all rows, so every button label and locked state reflects the new answer.
     */
    fun updateAnswer(newAnswer: Answer) {
        answer = newAnswer
        notifyDataSetChanged()
    }

}
