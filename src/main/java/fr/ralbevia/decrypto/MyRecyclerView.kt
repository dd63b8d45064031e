/*
 * Subclass of RecyclerView that answers false to every horizontal and vertical scroll query and
 * discards scroll-change listeners; the JvmOverloads constructor lets XML layouts inflate it.
 */
package fr.ralbevia.decrypto

import android.content.Context
import android.util.AttributeSet
import android.view.View

import androidx.recyclerview.widget.RecyclerView

/**
 * RecyclerView without scrolling
 */
open class MyRecyclerView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : RecyclerView(context, attrs, defStyleAttr) {

    override fun setOnScrollChangeListener(l: View.OnScrollChangeListener?) {
        // The listener is never passed to the superclass, so it is not registered.
        print("no scroll")
    }

    override fun canScrollHorizontally(direction: Int): Boolean {
        return false
    }

    override fun canScrollVertically(direction: Int): Boolean {
        return false
    }
}
