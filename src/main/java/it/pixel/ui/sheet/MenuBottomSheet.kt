/*
 * Shows a bottom-sheet menu whose four rows each call into the hosting PixelMainActivity and then
 * close the sheet. Once the dialog is shown, the sheet is forced fully expanded with collapsing
 * skipped and given 8 dp side margins. The view binding is inflated in onCreateView and wired in
 * onViewCreated, so setUpViews depends on onCreateView having run first. The queue row opens a
 * QueueSheet with the activity's playback info before dismissing this sheet.
 */
package it.pixel.ui.sheet

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import it.pixel.R
import it.pixel.databinding.SheetMainMenuBinding
import it.pixel.ui.activity.PixelMainActivity

class MenuBottomSheet : BottomSheetDialogFragment() {
    // Fields
    private var binding: SheetMainMenuBinding? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        binding = SheetMainMenuBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // Runs once the dialog is showing, when the Material sheet container exists; the !! on the
        // design_bottom_sheet lookup relies on that.
        dialog.setOnShowListener { di: DialogInterface ->
            val bottomSheetDialog = di as BottomSheetDialog
            val bottomSheet: FrameLayout =
                bottomSheetDialog.findViewById(R.id.design_bottom_sheet)!!
            val behaviour = BottomSheetBehavior.from(bottomSheet)
            // With skipCollapsed and STATE_EXPANDED, the sheet opens at full height and a downward
            // drag dismisses it instead of stopping half-way.
            behaviour.skipCollapsed = true
            behaviour.state = BottomSheetBehavior.STATE_EXPANDED
            // The cast relies on the sheet container sitting in a CoordinatorLayout; margins go
            // through dpToPx so they keep the same physical width at every density.
            val layoutParams = bottomSheet.layoutParams as CoordinatorLayout.LayoutParams
            layoutParams.leftMargin = dpToPx(8)
            layoutParams.rightMargin = dpToPx(8)
            bottomSheet.layoutParams = layoutParams
            bottomSheet.requestLayout()
        }

        return dialog
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setUpViews()
    }

    /**
     * applyDimension multiplies by the display density and toInt truncates, e.g. 8 dp at density
     * 2.75 gives 22.0, so 22 px, and at density 1.5 gives 12 px.
     */
    private fun dpToPx(dp: Int): Int {
        return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            dp.toFloat(),
            resources.displayMetrics,
        ).toInt()
    }

    private fun setUpViews() {
        binding!!.queueLayout.setOnClickListener {
            // The host context must be a PixelMainActivity, otherwise this cast throws when the
            // row is tapped.
            val playbackInfo = (context as PixelMainActivity).playbackInfo
            val queueSheet =
                QueueSheet()
            // Shown on parentFragmentManager rather than this sheet's child manager, so the queue
            // sheet is unaffected by the dismiss right after.
            queueSheet.show(
                playbackInfo,
                parentFragmentManager,
                "MenuBottomSheet"
            )
            dismiss()
        }

        binding!!.equalizerLayout.setOnClickListener {
            (context as PixelMainActivity).equalizerFromMenu()
            dismiss()
        }

        binding!!.removeAdsLayout.setOnClickListener {
            (context as PixelMainActivity).buyInApp()
            dismiss()
        }

        binding!!.settingsLayout.setOnClickListener {
            (requireActivity() as PixelMainActivity).openSettings()
            dismiss()
        }
    }

    companion object {
        @JvmStatic
        fun newInstance(bundle: Bundle): MenuBottomSheet {
            val menuBottomSheet = MenuBottomSheet()
            menuBottomSheet.arguments = bundle
            return menuBottomSheet
        }
    }
}
