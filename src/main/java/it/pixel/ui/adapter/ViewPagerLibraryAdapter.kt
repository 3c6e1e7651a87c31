/*
 * Builds the library pager from the screen ids chosen in Preferences, or from all five when none
 * are stored. Page positions map to screen ids through a sorted list filled once in init. Every
 * lookup (fragment, menu, title) goes through that mapping, so hidden screens leave no gaps in the
 * page positions.
 */
package it.pixel.ui.adapter

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import it.pixel.R
import it.pixel.music.configuration.Preferences
import it.pixel.ui.fragment.library.music.AlbumsFragment
import it.pixel.ui.fragment.library.music.ArtistsFragment
import it.pixel.ui.fragment.library.music.GenresFragment
import it.pixel.ui.fragment.library.music.PlaylistsFragment
import it.pixel.ui.fragment.library.music.SongsFragment

class ViewPagerLibraryAdapter(fm: FragmentManager?, private val context: Context) : FragmentPagerAdapter(fm!!, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
    /**
     * This is the page position of the songs screen, or -1 when that screen is hidden.
     */
    var fragmentSongIndex: Int = -1
    private val fragmentCount: Int
    private val indexes = mutableListOf<Int>()

    override fun getItem(position: Int): Fragment {
        return when (recalculatePosition(position)) {
            0 -> ArtistsFragment()
            1 -> AlbumsFragment()
            2 -> SongsFragment()
            3 -> PlaylistsFragment()
            4 -> GenresFragment()
            else -> throw RuntimeException("can't reach this line")
        }
    }

    /**
     * Maps a page position to a screen id: 0 artists, 1 albums, 2 songs, 3 playlists, 4 genres. A
     * position at or past the page count throws IndexOutOfBoundsException.
     */
    fun recalculatePosition(position: Int): Int {
        return indexes[position]
    }

    /**
     * The position of a screen id, or 0 when that screen is not shown.
     */
    fun positionOf(screenId: Int): Int = indexes.indexOf(screenId).coerceAtLeast(0)

    fun getMenuForCurrentFragment(position: Int): Int? {
        return when (recalculatePosition(position)) {
            0 -> R.menu.menu_artist_sort
            1 -> R.menu.menu_album_sort
            2 -> R.menu.menu_insong_sort
            else -> null
        }
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return when (recalculatePosition(position)) {
            0 -> context.getString(R.string.artists)
            1 -> context.getString(R.string.albums)
            2 -> context.getString(R.string.songs)
            3 -> context.getString(R.string.playlists)
            4 -> context.getString(R.string.genres)
            else -> null
        }
    }

    override fun getCount(): Int {
        return fragmentCount
    }

    init {
        val selectedDefaultIndexes = Preferences.SELECTED_FRAGMENT
        if (null == selectedDefaultIndexes || selectedDefaultIndexes.isEmpty()) {
            for (i in 0 until SCREEN_SIZE) {
                indexes.add(i)
            }
        } else {
            for (s in selectedDefaultIndexes) {
                // Each stored value must parse as an integer, or toInt throws
                // NumberFormatException. A repeated value is added again as another page.
                val position = s.toInt()
                indexes.add(position)
            }
        }
        // Sorting puts the pages in screen-id order whatever the stored order. For example, stored
        // 4, 0, 2 gives the pages [0, 2, 4], so the songs screen is at position 1.
        indexes.sort()
        fragmentCount = indexes.size
        // 2 is the songs page
        if (indexes.contains(2)) {
            fragmentSongIndex = indexes.indexOf(2)
        }
    }

    companion object {
        const val SCREEN_SIZE = 5
    }
}
