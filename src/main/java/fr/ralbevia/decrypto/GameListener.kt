/*
 * Callbacks for picking a round's answer and opening a team's game.
 */
package fr.ralbevia.decrypto

import fr.ralbevia.decrypto.models.Round
import fr.ralbevia.decrypto.models.Team

interface GameListener {
    fun chooseAnswer(round: Round, clue: Map<String, String>)
    fun goToGame(game: Team)
}
