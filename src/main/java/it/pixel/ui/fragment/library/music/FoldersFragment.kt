/*
 * Browses music folders on external storage as a scrolling list. It starts at the folder saved in
 * preferences, or at the external storage root when that path is unset or is not a directory.
 * Folder contents are loaded by MusicLoader on an IO coroutine and handed to FoldersAdapter on the
 * main thread. From then on the adapter's rootFile decides which folder is on screen. Going back
 * loads the parent folder and scrolls to the folder just left, and the FAB shuffles the current
 * folder's songs. EventBus messages arrive only between onStart and onStop, and onDestroy saves
 * the current path.
 */
package it.pixel.ui.fragment.library.music

import android.graphics.Point
import android.os.Bundle
import android.os.Environment
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.core.graphics.drawable.DrawableCompat
import androidx.fragment.app.Fragment
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import it.pixel.R
import it.pixel.databinding.FragmentMainFoldersBinding
import it.pixel.events.MessageEvent
import it.pixel.music.configuration.Preferences
import it.pixel.music.core.manager.MusicLoader
import it.pixel.ui.activity.PixelMainActivity
import it.pixel.ui.activity.utils.ActivityHelper
import it.pixel.ui.activity.utils.ViewUtil
import it.pixel.ui.adapter.commons.BottomOffsetDecoration
import it.pixel.ui.adapter.model.FoldersAdapter
import it.pixel.utils.SkinLibrary
import it.pixel.utils.library.Utils
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class FoldersFragment : Fragment() {

    /**
     * Set in onCreateView; later code unwraps it with !!, so it relies on the view having been
     * created.
     */
    private var binding: FragmentMainFoldersBinding? = null
    /**
     * Null until the first folder load finishes on the main thread; folderGoBack, shuffling and
     * sorting do nothing while it is null.
     */
    private var adapter: FoldersAdapter? = null

    /**
     * Used for the first load only; going back reads and changes the adapter's rootFile, not this
     * field.
     */
    private var currentFile: File? = null
    /**
     * Assigned in setUpRecycler and later cast to LinearLayoutManager by folderGoBack to scroll to
     * a position.
     */
    var mLayoutManager: RecyclerView.LayoutManager? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The saved path is kept only if it is an existing directory; File.isDirectory is false
        // for a missing path, so a deleted folder also falls back to the storage root.
        if (Preferences.CURRENT_PATH != null)
            currentFile = File(Preferences.CURRENT_PATH)
        if (currentFile == null) {
            currentFile = Environment.getExternalStorageDirectory()
        } else if (!currentFile!!.isDirectory)
            currentFile = Environment.getExternalStorageDirectory()


        binding = FragmentMainFoldersBinding.inflate(inflater, container, false)
        ViewUtil.setStatusBarHeight(binding!!.statusBarView)

        // The spinner stays up until the coroutine started by loadMusicFolder calls stopLoader.
        startLoader()
        setHasOptionsMenu(true)
        setupToolbar()

        binding!!.folderBackLabel.setOnClickListener { folderGoBack() }
        binding!!.backBtn.setOnClickListener { folderGoBack() }
        binding!!.backLayout.setOnClickListener { folderGoBack() }
        binding!!.fab.setOnClickListener { shuffleSongInFolder() }
        // When the activity reports its panel hidden, 280 px of bottom padding lifts the FAB.
        if (Utils.getActivity(requireContext()).isPanelHidden) {
            binding!!.fab.setPadding(0, 0, 0, 280)
        }
        SkinLibrary.fab(binding!!.fab, requireContext())
        // Loads asynchronously, so the view is returned before any folder data exists.
        loadMusicFolder()

        return binding!!.root
    }

    /**
     * Hides the list while loading; stopLoader is the exact reverse.
     */
    private fun startLoader() {
        binding!!.recyclerView.visibility = View.GONE
        binding!!.progressView.visibility = View.VISIBLE
        binding!!.progressView.setIndicatorColor(SkinLibrary.getPrimaryColor(requireContext()))
    }

    private fun stopLoader() {
        binding!!.progressView.visibility = View.GONE
        binding!!.recyclerView.visibility = View.VISIBLE
    }

    override fun onStart() {
        super.onStart()
        // Paired with the unregister in onStop, so events reach onEvent only while the fragment is
        // started.
        EventBus.getDefault().register(this)
    }

    private fun setupToolbar() {
        // The icon is mutated before tinting so the tint does not spread to other users of the
        // same drawable.
        var drawable = binding!!.toolbar.overflowIcon
        if (drawable != null) {
            drawable = DrawableCompat.wrap(drawable)
            DrawableCompat.setTint(drawable.mutate(), Utils.getPrimaryTextColor(requireContext()))
            binding!!.toolbar.overflowIcon = drawable
        }
        (activity as PixelMainActivity?)!!.setSupportActionBar(binding!!.toolbar)
    }

    private fun loadMusicFolder() {
        val resolver = requireContext().contentResolver
        // The resolver is fetched before launching because requireContext throws once the fragment
        // is detached. The scope is not tied to the fragment's lifecycle, so the result must check
        // isVisible itself.
        CoroutineScope(Dispatchers.IO).launch {
            val musicFolder = MusicLoader.getMusicFolderList(resolver, currentFile)
            withContext(Dispatchers.Main) {
                // The spinner is hidden even when the view is no longer visible; in that case the
                // adapter is never built.
                stopLoader()
                if (!isVisible) return@withContext
                binding!!.noSongsInFolder.visibility = if (musicFolder.isNotEmpty()) View.GONE else View.VISIBLE
                // currentFile cannot be null here because onCreateView always assigns it.
                adapter = FoldersAdapter(musicFolder, requireContext(), currentFile!!)
                // The adapter toggles the spinner through this listener while it reloads on its
                // own.
                adapter!!.setOnAnimationListener(object : FoldersAdapter.AnimationListener {
                    override fun changeState(isLoading: Boolean) {
                        if (isLoading) {
                            startLoader()
                        } else {
                            stopLoader()
                        }
                    }
                })
                setPathOnGoBackLabel(currentFile)
                binding!!.mainLayout.visibility = View.VISIBLE
                setUpRecycler()
            }
        }
    }

    private fun setPathOnGoBackLabel(file: File?) {
        val defaultPath = Environment.getExternalStorageDirectory()
        // The root prefix is replaced by the root's name, and then separators are replaced and the
        // text is uppercased. With a root of /sdcard, the path /sdcard/Music becomes sdcard/Music
        // and then SDCARD  ›  MUSIC. A null file sets a null label.
        val folderLabel = file?.path?.replace(defaultPath.path, defaultPath.name)?.replace("\\", "  ›  ")?.replace("/",
                "  ›  ")?.uppercase()
        binding!!.folderBackLabel.text = folderLabel
    }

    private fun setUpRecycler() {
        binding!!.recyclerView.setHasFixedSize(true)
        // Each call adds one more decoration; it runs once per successful loadMusicFolder.
        binding!!.recyclerView.addItemDecoration(BottomOffsetDecoration(requireContext()))

        mLayoutManager = LinearLayoutManager(activity)
        binding!!.recyclerView.layoutManager = mLayoutManager
        binding!!.recyclerView.adapter = adapter
    }

    private fun folderGoBack() {
        if (adapter != null) {
            startLoader()
            val resolver = requireContext().contentResolver
            CoroutineScope(Dispatchers.IO).launch {
                // Reads the adapter's root rather than currentFile, so back navigation follows
                // folders the adapter itself has entered.
                val currentDir = adapter!!.rootFile
                val defaultPath = Environment.getExternalStorageDirectory()
                // Going up stops at the external storage root or at a folder with no parent; the
                // else branch then only hides the spinner.
                if (defaultPath.absolutePath != currentDir.absolutePath && currentDir.parentFile != null) {
                    val parentFile = currentDir.parentFile
                    val newMusicFolderList = MusicLoader.getMusicFolderList(resolver, parentFile)
                    withContext(Dispatchers.Main) {
                        if (!isVisible) return@withContext
                        stopLoader()
                        setPathOnGoBackLabel(parentFile)
                        // setData replaces both the root and the list, so fileMusicList below
                        // already holds the parent's entries.
                        adapter!!.setData(parentFile, newMusicFolderList)
                        val fileMusicList = adapter!!.fileMusicList!!
                        if (fileMusicList.isEmpty()) {
                            binding!!.noSongsInFolder.visibility = View.VISIBLE
                        } else {
                            binding!!.noSongsInFolder.visibility = View.GONE
                            // The folder just left is matched by comparing each entry's path with
                            // the absolute path of the old root.
                            val leftFolderIndex = fileMusicList.indexOfFirst { it.path == currentDir.absolutePath }
                            val display = requireActivity().windowManager.defaultDisplay
                            val screenSize = Point()
                            display.getSize(screenSize)
                            // The folder just left is shown 30% of the display height from the
                            // top, so a 2000 px tall display gives 600.
                            val offset = (screenSize.y * 0.3).toInt()
                            (mLayoutManager as LinearLayoutManager).scrollToPositionWithOffset(leftFolderIndex, offset)
                        }
                    }
                } else {
                    withContext(Dispatchers.Main) {
                        if (!isVisible) return@withContext
                        stopLoader()
                    }
                }
            }
        }
    }

    private fun shuffleSongInFolder() {
        val currentFolder = adapter?.rootFile
        if (currentFolder != null) {
            // LIKE pattern matching the files inside the current folder
            val filterPath: MutableSet<String> = HashSet()
            // For the folder /sdcard/Music the pattern is %/sdcard/Music/%.
            filterPath.add("%" + currentFolder.path + "/%")
            // Unlike the folder loads, this query runs synchronously on the calling main thread.
            val songs = MusicLoader.getSongsByFolderPathNotDeeper(context, filterPath)
            ActivityHelper.shuffleAllSongs(songs)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_folder_sort, menu)
        // Tints every top-level menu icon with the primary text color.
        for (i in 0 until menu.size()) {
            var drawable = menu.getItem(i).icon
            if (drawable != null) {
                drawable = DrawableCompat.wrap(drawable)
                DrawableCompat.setTint(drawable.mutate(), Utils.getPrimaryTextColor(requireContext()))
            }
        }
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Items with a submenu return false so the system opens the submenu; every other item is
        // treated as a sort choice.
        if (!item.hasSubMenu()) {
            setOrderToMusic(item)
            return true
        }
        return false
    }

    private fun setOrderToMusic(item: MenuItem) {
        if (adapter != null) {
            // foldersort1 maps to 0 and any other leaf item maps to 1. The value is saved under
            // FOLDERS_SORT so the order survives restarts, and then the adapter reloads.
            Preferences.FOLDER_SORT = if (item.itemId == R.id.foldersort1) 0 else 1
            val editor = PreferenceManager.getDefaultSharedPreferences(requireContext()).edit()
            editor.putInt("FOLDERS_SORT", Preferences.FOLDER_SORT)
            editor.apply()
            adapter!!.reloadMusic()
        }
    }

    /**
     * Events can arrive after detaching, when the dp conversion and binding are no longer usable.
     */
    private fun setMarginToFab(isPlayerHidden: Boolean) {
        if (!isAdded) return
        // The bottom margin is 76 dp when the player is hidden and 136 dp when it is shown,
        // converted to pixels.
        val bottomMargin = Utils.convertDpToPixel(if (isPlayerHidden) 76F else 136F).toInt()
        var p = binding?.fab?.layoutParams as ViewGroup.MarginLayoutParams
        p.setMargins(p.marginStart, p.topMargin, p.marginEnd, bottomMargin)
        binding?.fab?.layoutParams = p
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: MessageEvent) {
        // Messages are matched by exact string; any other message is ignored.
        if ("REFRESH_FOLDER_UI" == event.message) {
            // The empty-folder text and the path label are recomputed from the adapter after it
            // changes folder on its own.
            binding!!.noSongsInFolder.visibility = if (adapter!!.fileMusicList!!.isEmpty()) View.VISIBLE else View.GONE
            setPathOnGoBackLabel(adapter?.rootFile)
        } else if ("BOTTOM_PLAYER_HIDDEN" == event.message) {
            setMarginToFab(true)
        } else if ("BOTTOM_PLAYER_SHOWN" == event.message) {
            setMarginToFab(false)
        } else if ("SONG_PLAYED_STATE_CHANGED" == event.message && isAdded) {
            // The adapter exists only once the first folder has loaded.
            adapter?.refresh()
        }
    }

    override fun onDestroy() {
        // Persists the folder on screen, which the next start of this screen opens.
        adapter?.let { Preferences.CURRENT_PATH = it.rootFile.absolutePath }
        // Runs even when the adapter is null, in which case the previously saved CURRENT_PATH is
        // written again unchanged.
        val editor = PreferenceManager.getDefaultSharedPreferences(requireContext()).edit()
        editor.putString("CURRENT_FOLDER_PATH", Preferences.CURRENT_PATH)
        editor.apply()
        super.onDestroy()
    }

    override fun onStop() {
        super.onStop()
        // Unregistering here, rather than in onDestroy, stops events while the fragment is not
        // started.
        EventBus.getDefault().unregister(this)
    }

}
