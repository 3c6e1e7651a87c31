/*
 * Supplies three fixed radio pages (genres, home and favorites) at positions 0 to 2, and gives
 * each a title with its first letter capitalized. Each getItem call creates a new fragment.
 * FragmentPagerAdapter calls it only when it holds no fragment for that position.
 */
package it.pixel.ui.adapter

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import it.pixel.R
import it.pixel.ui.fragment.radio.pages.RadioFavoriteFragment
import it.pixel.ui.fragment.radio.pages.RadioGenresFragment
import it.pixel.ui.fragment.radio.pages.RadioHomeFragment
import it.pixel.utils.library.Utils

class ViewPagerRadioAdapter(fm: FragmentManager?, private val context: Context) : FragmentPagerAdapter(fm!!, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
    override fun getItem(position: Int): Fragment {
        return when (position) {
            0 -> RadioGenresFragment()
            1 -> RadioHomeFragment()
            2 -> RadioFavoriteFragment()
            else -> throw RuntimeException("can't reach this code")
        }
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return when (position) {
            0 -> Utils.capitalizeFirstLetter(context.getString(R.string.genres))
            1 -> Utils.capitalizeFirstLetter(context.getString(R.string.home))
            2 -> Utils.capitalizeFirstLetter(context.getString(R.string.favorites))
            else -> null
        }
    }

    override fun getCount(): Int {
        // This count must match the cases in getItem and getPageTitle. Otherwise the pager reaches
        // the throwing branch or gets a null title.
        return 3
    }
}
