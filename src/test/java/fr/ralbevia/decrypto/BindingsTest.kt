/*
 * Inflates each generated view binding under the app theme and checks that one view it binds
 * carries the id of the same name. A layout and its binding class that no longer match fail here,
 * either when bind throws or when the ids differ.
 */
package fr.ralbevia.decrypto

import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import fr.ralbevia.decrypto.databinding.ActivityGameBinding
import fr.ralbevia.decrypto.databinding.ActivityMainBinding
import fr.ralbevia.decrypto.databinding.ClueCellBinding
import fr.ralbevia.decrypto.databinding.RoundCellBinding
import fr.ralbevia.decrypto.databinding.TeamCellBinding
import fr.ralbevia.decrypto.databinding.WordCellBinding
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class BindingsTest {

    // Each bind throws when a view that it binds is missing from its layout.
    @Test
    fun eachBindingBindsTheLayoutThatItNames() {
        // Layouts are inflated with AppTheme applied, as an activity would give them, not under
        // the bare application theme.
        val inflater = LayoutInflater.from(ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme))
        // Each line checks one view per binding: its id must equal the R.id that the binding's
        // field is named after.
        assertEquals(R.id.join_button, ActivityMainBinding.inflate(inflater).joinButton.id)
        assertEquals(R.id.rounds_recyclerView, ActivityGameBinding.inflate(inflater).roundsRecyclerView.id)
        assertEquals(R.id.clue_editText, ClueCellBinding.inflate(inflater).clueEditText.id)
        assertEquals(R.id.check_button, RoundCellBinding.inflate(inflater).checkButton.id)
        assertEquals(R.id.team_name_text, TeamCellBinding.inflate(inflater).teamNameText.id)
        assertEquals(R.id.word_textView, WordCellBinding.inflate(inflater).wordTextView.id)
    }
}
