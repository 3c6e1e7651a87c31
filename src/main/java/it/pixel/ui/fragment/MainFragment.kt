/*
 * Base for fragments that own an app bar: it enables options menus, sets the app bar's elevation
 * and installs the given toolbar as the host activity's action bar.
 */
package it.pixel.ui.fragment

import androidx.appcompat.widget.Toolbar
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import com.google.android.material.appbar.AppBarLayout
import it.pixel.ui.activity.PixelMainActivity
import it.pixel.utils.library.Utils

abstract class MainFragment : Fragment() {
    fun updateToolbarMenu(appBarLayout: AppBarLayout?, toolbar: Toolbar?) {
        setHasOptionsMenu(true)
        // A null appBarLayout throws here, before the activity check.
        ViewCompat.setElevation(appBarLayout!!, Utils.convertDpToPixel(4f))
        if (activity == null) return
        (activity as PixelMainActivity?)!!.setSupportActionBar(toolbar)
    }
}
