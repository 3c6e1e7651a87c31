/*
 * Base class for the album and genre lists. It holds the layout manager and adapter that
 * subclasses create, and init applies SkinLibrary styling to their fast-scroll list.
 */
package it.pixel.ui.fragment.library.music

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView

import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView

import it.pixel.utils.SkinLibrary

open class AbstractFragment : Fragment() {

    var mLayoutManager: RecyclerView.LayoutManager? = null

    var adapter: RecyclerView.Adapter<*>? = null

    protected fun init(fastScrollRecyclerView: FastScrollRecyclerView) {
        SkinLibrary.skin(fastScrollRecyclerView, requireContext())
    }


}
