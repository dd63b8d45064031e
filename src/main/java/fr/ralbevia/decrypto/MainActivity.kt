/*
 * Signs in anonymously each time the activity starts, then fetches the word dictionary through
 * FirebaseService in a main-thread coroutine. Only after that does it show the rules text and the
 * new-game panel and wire the two buttons. Creating a game draws four distinct free words as keys,
 * builds a Team with a random six-character code, saves it and opens GameActivity. Joining looks a
 * team up by its typed code and either opens the game or shows an error. myDictionary is the
 * shared state the handlers read, and the coroutine scope is cancelled in onDestroy.
 */
package fr.ralbevia.decrypto

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity

import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.ktx.auth
import com.google.firebase.ktx.Firebase

import fr.ralbevia.decrypto.models.Team
import fr.ralbevia.decrypto.models.Word

import kotlinx.coroutines.MainScope
import kotlinx.coroutines.async
import kotlinx.coroutines.cancel

class MainActivity : AppCompatActivity() {

    private lateinit var auth : FirebaseAuth
    /**
     * Null until a fetch returns a dictionary; startNewGame draws from it and goToGame passes it
     * as the "WORDS" extra.
     */
    private var myDictionary: Word? = null
    private var firService = FirebaseService()
    private val scope = MainScope()

    override fun onCreate( savedInstanceState: Bundle? ) {
        super.onCreate( savedInstanceState )
        setContentView( R.layout.activity_main )
        val newGame = findViewById<LinearLayout>( R.id.startGame_view )
        // Hidden until prepareButton runs, so no game can be started before a dictionary fetch has
        // completed.
        newGame?.visibility = View.GONE
        // Initialize Firebase Auth
        auth = Firebase.auth
    }

    override fun onStart() {
        super.onStart()

        // Connexion
        auth.signInAnonymously()
            .addOnCompleteListener( this ) { task ->
                if ( task.isSuccessful ) {
                    // onStart runs on every return to the activity, so sign-in and fetch repeat,
                    // and each fetch rewires the buttons.
                    getWords()
                }
            }
    }

    /**
     * then lets a caller chain work after the dictionary and buttons are refreshed, as the retry
     * dialog does to rerun startNewGame.
     */
    private fun getWords( then: () -> Unit = {} ) {

        // The scope runs on the main thread, so prepareButton can touch views once the fetch
        // returns; then runs after it. The scope ends with the activity.
        scope.async {
            myDictionary = firService.getWords()
            prepareButton()
            then()
        }

    }

    private fun prepareButton() {

        val rulesLabel = findViewById<TextView>( R.id.rules_text )
        rulesLabel.text = myDictionary?.rules
        rulesLabel.visibility = View.VISIBLE

        val progressbar = findViewById<ProgressBar>( R.id.sync_progressBar )
        progressbar?.visibility = View.GONE

        val newGame = findViewById<LinearLayout>( R.id.startGame_view )
        newGame?.visibility = View.VISIBLE

        findViewById<Button>( R.id.newGame_button ).setOnClickListener {
            val teamNameInput = findViewById<EditText>( R.id.teamName_text )
            // An empty team name makes the click do nothing, with no message shown.
            if ( teamNameInput.text.toString().isNotEmpty() ) {
                startNewGame()
            }
        }

        findViewById<Button>( R.id.join_button ).setOnClickListener {
            val builder = android.app.AlertDialog.Builder( this )
            val input = EditText( this )
            builder.setMessage( getString( R.string.join_team ) )
            builder.setTitle( getString( R.string.enter_team_code ) )
            builder.setView( input )
            builder.setPositiveButton( getString( android.R.string.ok ) ) { _, _ ->
                val code = input.text.toString()
                // getTeam runs in the main scope, so goToGame or showError touch the UI on the
                // main thread.
                scope.async {
                    val team = firService.getTeam( code )
                    if ( team != null ) {
                        goToGame( team )
                    } else {
                        showError( getString( R.string.team_not_found ) )
                    }
                }
            }
            builder.setNegativeButton( getString( android.R.string.cancel ) ) { _, _ -> }
            builder.show()
        }
    }

    private fun startNewGame() {

        // pick four random words
        val keys = mutableMapOf<String, String>()
        // Null when no dictionary is held, which selects the retry dialog in the run branch below.
        val countFreeWords = myDictionary?.free?.count()
        countFreeWords?.let { count ->
            var key = 1
            // Assumes the free list holds at least four distinct words, since a repeated draw is
            // simply retried.
            while ( keys.count() < 4) {
                // Uniform index from 0 to count minus 1; with 50 free words, 0 to 49.
                val index = (0 until count).random()
                myDictionary?.let { words ->
                    val value = words.free[index]
                    // Keys are "1" to "4", one per pick; a word already picked is drawn again.
                    if ( value !in keys.values ) {
                        keys[key.toString()] = value
                        key += 1
                    }
                }
            }
        } ?: run {
            val builder = AlertDialog.Builder( this )
            builder.setTitle( getString( R.string.network_needed ) )
            builder.setNeutralButton( android.R.string.cancel ) { dialog, _ ->
                dialog.cancel()
            }
            builder.setPositiveButton( R.string.retry ) { _, _ ->
                getWords { startNewGame() }
            }
            val alertDialog = builder.create()
            alertDialog.show()
            // Returning here skips team creation while no words are available.
            return
        }

        val teamNameText = findViewById<EditText>( R.id.teamName_text )
        val teamName = teamNameText.text.toString()
        val teamCode = getRandomCode()
        // For example, name "Owls" with code "K3P9QZ" gives the reference "Owls_K3P9QZ".
        val teamRef = teamName + "_" + teamCode
        val newTeam = Team( teamRef, teamName, teamCode, keys )
        newTeam.save()

        // Start Game
        goToGame( newTeam )

    }

    internal fun goToGame( team : Team ) {
        val intent = Intent( this, GameActivity::class.java )
        intent.putExtra( "TEAM", team )
        // Both extras compile only because Team and Word are types putExtra accepts, Parcelable or
        // Serializable.
        intent.putExtra( "WORDS", myDictionary )
        startActivity( intent )
    }

    private fun getRandomCode() : String {
        // 26 letters plus 10 digits give 36 characters; six picks allow 36^6 = 2,176,782,336
        // codes.
        val allowedChars = ( 'A'..'Z' ) + ( '0'..'9' )
        return ( 1..6 )
            .map { allowedChars.random() }
            .joinToString( "" )
    }

    override fun onDestroy() {
        // Cancelling stops pending fetches and team lookups before they reach views of a destroyed
        // activity.
        scope.cancel()
        super.onDestroy()
    }

    internal fun showError( error : String ) {
        // Single-button dialog titled with the message, used when a team code matches no team.
        val builder = AlertDialog.Builder( this )
        builder.setTitle( error )
        builder.setNeutralButton( android.R.string.cancel ) { dialog, _ ->
            dialog.cancel()
        }
        val alertDialog = builder.create()
        alertDialog.show()
    }

}
