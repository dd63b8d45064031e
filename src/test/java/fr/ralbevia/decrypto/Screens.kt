package fr.ralbevia.decrypto

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.firestore.ktx.firestore
import com.google.firebase.ktx.Firebase
import fr.ralbevia.decrypto.models.Team
import kotlinx.coroutines.runBlocking
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.util.UUID

// What the tests share: running the main looper, and finding what a screen or a dialog shows.

fun idle() = shadowOf(Looper.getMainLooper()).idle()

fun Activity.click(id: Int) {
    findViewById<View>(id).performClick()
    idle()
}

fun RecyclerView.cell(position: Int): View = findViewHolderForAdapterPosition(position)!!.itemView

fun views(view: View): List<View> =
    listOf(view) + if (view is ViewGroup) (0 until view.childCount).flatMap { views(view.getChildAt(it)) } else emptyList()

fun texts(dialog: Dialog) = views(dialog.window!!.decorView).filterIsInstance<TextView>().map { it.text.toString() }

/** Types into the latest dialog's field, then taps OK. */
fun answerDialog(text: String) {
    val dialog = ShadowDialog.getLatestDialog()
    views(dialog.window!!.decorView).filterIsInstance<EditText>().single().setText(text)
    (dialog as? android.app.AlertDialog)?.getButton(DialogInterface.BUTTON_POSITIVE)?.performClick()
        ?: (dialog as androidx.appcompat.app.AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
    idle()
}

/** A team saved as the app saves it, under a code of its own. */
fun newTeam(name: String) = Team(
    "", name, UUID.randomUUID().toString().take(6).uppercase(),
    mutableMapOf("1" to "lune", "2" to "piano", "3" to "tigre", "4" to "volcan")
).apply { save() }

/** Runs block with the document words/fr set to words, and puts the word list back after. */
fun withWords(words: Any, block: () -> Unit) {
    val fr = Firebase.firestore.collection("words").document("fr")
    val original = runBlocking { FirebaseService().getWords() }!!
    fr.set(words)
    try {
        block()
    } finally {
        fr.set(original)
    }
}
