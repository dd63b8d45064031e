/*
 * Displays a map of words in a RecyclerView, one word_cell row per entry, where each row's word is
 * looked up by its 1-based position used as a string key.
 */
package fr.ralbevia.decrypto.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import fr.ralbevia.decrypto.R

class WordAdapter(private val words: MutableMap<String, String>) : RecyclerView.Adapter<WordAdapter.WordViewHolder>() {
    inner class WordViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val wordTextView: TextView = view.findViewById(R.id.word_textView)
        private val numberTextView: TextView = view.findViewById(R.id.number_textView)

        /**
         * Position 0 reads key "1", so the map is expected to be keyed "1" to "n" for n entries; a
         * missing key leaves the word text empty while the number still shows.
         */
        fun bindWord(position: Int) {
            val key = (position + 1).toString()
            wordTextView.text= words[key]
            numberTextView.text= key
        }
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): WordViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.word_cell, parent, false)
        return WordViewHolder(view)
    }

    override fun onBindViewHolder(holder: WordViewHolder, position: Int) {
        holder.bindWord(position)
    }
    override fun getItemCount(): Int {
        return words.size
    }
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }
}
