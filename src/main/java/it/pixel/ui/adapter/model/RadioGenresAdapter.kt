/*
 * Lists radio genres as expandable groups of MainRadioGenre, each with RadioGenre children, using
 * the ExpandableRecyclerViewAdapter library. Tapping a group's main layout or a child row calls
 * startFragment with that title. startFragment checks for a connection and then adds a
 * DetailRadioListFragment through the context's FragmentActivity. Group holders tint and rotate an
 * arrow image to reflect whether the group is expanded. checkExpandLayout lets a caller open a
 * group that has no children directly, instead of expanding it.
 */
package it.pixel.ui.adapter.model

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.RotateAnimation
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager

import com.thoughtbot.expandablerecyclerview.ExpandableRecyclerViewAdapter
import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup
import com.thoughtbot.expandablerecyclerview.viewholders.ChildViewHolder
import com.thoughtbot.expandablerecyclerview.viewholders.GroupViewHolder

import it.pixel.R
import it.pixel.music.model.radio.MainRadioGenre
import it.pixel.music.model.radio.RadioGenre
import it.pixel.ui.fragment.detail.DetailRadioListFragment
import it.pixel.utils.SkinLibrary
import it.pixel.utils.library.Utils

class RadioGenresAdapter(
    groups: List<ExpandableGroup<*>>?,
    private val context: Context
) : ExpandableRecyclerViewAdapter<RadioGenresAdapter.MainGenreHolder, RadioGenresAdapter.GenreHolder>(
    groups
) {
    /**
     * This is the arrow rotation time in milliseconds when the user expands a group. Rebinding an
     * already expanded group uses 5 ms instead, so the arrow snaps into place.
     */
    private val animationDuration = 300
    private val primaryColor: Int


    override fun onCreateGroupViewHolder(parent: ViewGroup, viewType: Int): MainGenreHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view: View = inflater.inflate(R.layout.adapter_genre_main, parent, false)
        return MainGenreHolder(view)
    }

    override fun onCreateChildViewHolder(parent: ViewGroup, viewType: Int): GenreHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view: View = inflater.inflate(R.layout.adapter_genre_sub, parent, false)
        return GenreHolder(view)
    }

    override fun onBindChildViewHolder(
        holder: GenreHolder,
        flatPosition: Int,
        group: ExpandableGroup<*>,
        childIndex: Int
    ) {
        // Every group is assumed to be a MainRadioGenre, and any other type throws a
        // ClassCastException.
        val genre: RadioGenre = (group as MainRadioGenre).getItems().get(childIndex)
        holder.onBind(genre)
    }

    /**
     * The flat adapter position is mapped to its group. When that group has 0 children, its title
     * is opened and the method returns true. It returns false for groups with children, leaving
     * them to expand as usual.
     */
    fun checkExpandLayout(position: Int): Boolean {
        val unflattenedPosition = expandableList.getUnflattenedPosition(position)
        val groupPos = unflattenedPosition.groupPos
        if (groups[groupPos].itemCount == 0) {
            startFragment(groups[groupPos].title)
            return true
        }
        return false
    }


    override fun onBindGroupViewHolder(
        holder: MainGenreHolder,
        flatPosition: Int,
        group: ExpandableGroup<*>
    ) {
        holder.onBind(group)
    }

    private fun setClickListenerStartFragment(v: View, genre: String) {
        v.setOnClickListener { startFragment(genre) }
    }

    /**
     * Without a connection, only a short toast is shown. An empty genre title opens nothing.
     */
    private fun startFragment(genre: String) {
        if (!Utils.isConnectionAvailable(context)) {
            Toast.makeText(
                context,
                R.string.no_internet_connection,
                Toast.LENGTH_SHORT
            ).show()
            return
        }
        if (!TextUtils.isEmpty(genre)) {
            val detailRadioList: Fragment = DetailRadioListFragment.newInstance(genre)
            // The cast throws if the adapter was built with a context that is not a
            // FragmentActivity.
            val fragmentManager: FragmentManager = (context as FragmentActivity).supportFragmentManager
            // The detail fragment is added over the container's current content rather than
            // replacing it. The back-stack entry lets Back remove it again.
            fragmentManager.beginTransaction()
                .add(R.id.fragment_container, detailRadioList)
                .addToBackStack("DetailRadioListFragment")
                    .commit()
        }
    }

    inner class MainGenreHolder(itemView: View) : GroupViewHolder(itemView) {
        private val genreTitle: TextView
        private val genreSubtitle: TextView
        private val mainLayout: View
        private val expandImage: ImageView

        init {
            genreTitle = itemView.findViewById(R.id.title)
            genreSubtitle = itemView.findViewById(R.id.subtitle)
            mainLayout = itemView.findViewById(R.id.main_layout)
            expandImage = itemView.findViewById(R.id.expand_imageview)
        }

        fun onBind(group: ExpandableGroup<*>) {
            genreTitle.text = group.title
            genreSubtitle.text =
                context.getString(R.string.subgenres_numbers, group.itemCount)
            // The main layout always opens the group's own title, whatever its expansion state.
            setClickListenerStartFragment(mainLayout, group.title)
            if (isGroupExpanded(group)) {
                expandImage.setColorFilter(primaryColor)
                animateExpand(5)
            } else {
                expandImage.clearColorFilter()
                animateCollapse()
            }
        }

        /**
         * These overrides only drive the arrow animation on toggle. Rebinding restores the same
         * state through onBind.
         */
        public override fun expand() {
            animateExpand(animationDuration)
        }

        public override fun collapse() {
            animateCollapse()
        }

        /**
         * The arrow turns from 0 to 90 degrees about its centre, and fillAfter keeps it at 90
         * degrees when the animation ends.
         */
        private fun animateExpand(time: Int) {
            expandImage.setColorFilter(primaryColor)
            val rotate: RotateAnimation = RotateAnimation(
                0f,
                90f,
                Animation.RELATIVE_TO_SELF,
                0.5f,
                Animation.RELATIVE_TO_SELF,
                0.5f
            )
            rotate.duration = time.toLong()
            rotate.fillAfter = true
            expandImage.setAnimation(rotate)
        }

        /**
         * Clearing the animation returns the arrow to its unrotated position at once, with no
         * reverse animation.
         */
        private fun animateCollapse() {
            expandImage.clearColorFilter()
            expandImage.clearAnimation()
        }
    }

    inner class GenreHolder(itemView: View) : ChildViewHolder(itemView) {
        private val genreTitle: TextView

        init {
            genreTitle = itemView.findViewById(R.id.title)
        }

        fun onBind(genre: RadioGenre) {
            genreTitle.text = genre.title
            // Tapping a child row opens that subgenre's title, not the parent group's title.
            setClickListenerStartFragment(itemView, genre.title)
        }
    }

    init {
        // The primary colour is read once here and is shared by every group holder's arrow tint.
        primaryColor = SkinLibrary.getPrimaryColor(context)
    }
}
