/*
 * Lists teams, starting with the one given and growing through addTeam. Tapping a row passes that
 * row's team to listener.goToGame.
 */
package fr.ralbevia.decrypto.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import fr.ralbevia.decrypto.GameListener
import fr.ralbevia.decrypto.R
import fr.ralbevia.decrypto.models.Team

class TeamAdapter(
    myteam: Team,
    val listener: GameListener,
    private val context: Context
) : RecyclerView.Adapter<TeamAdapter.TeamViewHolder>() {

    /**
     * addTeam appends without checking for duplicates.
     */
    private var teams = arrayListOf(myteam)

    inner class TeamViewHolder(view: View) : RecyclerView.ViewHolder(view), View.OnClickListener {
        // Null before the first bind, so a click then does nothing.
        private var team: Team? = null
        private val teamName = view.findViewById<TextView>(R.id.team_name_text)

        // The click listener is set once per holder. bindTeam swaps team, so a recycled row
        // reports the team it currently shows.
        init { view.setOnClickListener(this)}

        fun bindTeam(team: Team) {
            this.team = team
            teamName.text = team.name
        }

        override fun onClick(view: View?) {
            team?.let { listener.goToGame(it) }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TeamViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        return TeamViewHolder(layoutInflater.inflate(R.layout.team_cell,parent,false))
    }

    override fun getItemCount(): Int = teams.size

    override fun onBindViewHolder(holder: TeamViewHolder, position: Int) {
        holder.bindTeam(teams[position])
    }

    override fun getItemId(position: Int): Long = position.toLong()

    fun addTeam(team: Team) {
        teams.add(team)
        // Rebinds every row for a single append.
        notifyDataSetChanged()
    }


}
