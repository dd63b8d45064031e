/*
 * Reads and writes Firestore data in which each team document, keyed by its id, holds "rounds" and
 * "answers" subcollections, plus one "fr" word document. The one-shot getters suspend on the
 * Firestore task and turn any exception into a printed message and a null result, so a missing
 * document and a failed read look the same to callers. The listener methods wrap snapshot
 * listeners in flows that emit the converted list on each change.
 */
package fr.ralbevia.decrypto

import com.google.firebase.firestore.FirebaseFirestore
import fr.ralbevia.decrypto.models.Answer
import fr.ralbevia.decrypto.models.Answer.Companion.toAnswer
import fr.ralbevia.decrypto.models.Round
import fr.ralbevia.decrypto.models.Round.Companion.toRound
import fr.ralbevia.decrypto.models.Team
import fr.ralbevia.decrypto.models.Team.Companion.toTeam
import fr.ralbevia.decrypto.models.Word
import fr.ralbevia.decrypto.models.Word.Companion.toWord
import kotlinx.coroutines.cancel
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.tasks.await

class FirebaseService {

    private val db = FirebaseFirestore.getInstance()

    suspend fun getWords(): Word? {
        return try {
            val fr = db.collection("words").document("fr").get().await()
            fr?.let {
                fr.toWord()
            }
        } catch (e: Exception) {
            print(e)
            return null
        }
    }

    suspend fun getTeam(code: String): Team? {
        return try {
            // Teams are looked up by their "code" field, not by the document id. If several teams
            // share a code, only the first returned is used, and no match gives null.
            val snapshot = db.collection("teams").whereEqualTo("code", code).get().await()
            snapshot?.let {
                snapshot.firstOrNull()?.let {
                    it.toTeam()
                }
            }
        } catch (e: Exception) {
            print(e)
            return null
        }
    }

    suspend fun getRounds(gameId: String): List<Round>? {
        return try {
            val snapshot =
                db.collection("teams").document(gameId).collection("rounds").get().await()
            snapshot?.let {
                // Documents that toRound cannot convert are dropped, and the rest of the list is
                // still returned.
                snapshot.documents.mapNotNull {
                    return@mapNotNull it.toRound()
                }
            }
        } catch (e: Exception) {
            print(e)
            return null
        }
    }

    fun getRoundsListener(gameId: String): Flow<List<Round>> = callbackFlow {
        val listenerRegistration =
            db.collection("teams").document(gameId)
                .collection("rounds").orderBy("position")
                .addSnapshotListener { snapshot, e ->
                    if (e != null) {
                        // A listener error cancels the producer, which ends the flow with no
                        // retry.
                        cancel(message = "Error fetching posts", cause = e)
                        return@addSnapshotListener
                    }
                    val list = snapshot!!.documents.mapNotNull {
                        return@mapNotNull it.toRound()
                    }
                    // Each snapshot emits the whole converted list, not only the documents that
                    // changed.
                    this.offer(list)
                }
        // Suspends until collection stops, then removes the Firestore listener so it no longer
        // receives updates.
        awaitClose {
            listenerRegistration.remove()
        }
    }

    fun getAnswersListener(gameId: String): Flow<List<Answer>> = callbackFlow {
        val listenerRegistration =
            db.collection("teams").document(gameId).collection("answers")
                .addSnapshotListener { snapshot, e ->
                    if (e != null) {
                        cancel(message = "Error fetching posts", cause = e)
                        return@addSnapshotListener
                    }
                    val list = snapshot!!.documents.mapNotNull {
                        return@mapNotNull it.toAnswer()
                    }
                    this.offer(list)
                }
        awaitClose {
            listenerRegistration.remove()
        }
    }

    fun saveTeam(team: Team) {
        // set replaces any document with the same id. The outcome is only printed, so callers get
        // no success or failure signal.
        db.collection("teams").document(team.id).set(team).addOnSuccessListener {
            print(it)
        }.addOnFailureListener {
            print(it)
        }
    }

}
