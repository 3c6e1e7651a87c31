/*
 * Shows a profile bottom sheet with three cards, contact links and remote images. The view is
 * inflated through view binding in onCreateView and kept in binding. onViewCreated then colors the
 * cards, wires the link listeners and loads the images with Glide. onCreateDialog adds a show
 * listener that opens the sheet fully expanded.
 */
package it.pixel.ui.sheet

import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.bumptech.glide.Glide
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import it.pixel.R
import it.pixel.databinding.DialogProfileBinding
import it.pixel.utils.library.Utils

class AboutUsBottomSheet : BottomSheetDialogFragment() {

    companion object {
        /**
         * Attaches the bundle as the fragment arguments; nothing in this class reads them.
         */
        fun newInstance(bundle: Bundle): AboutUsBottomSheet {
            val fragment = AboutUsBottomSheet()
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Stays null until onCreateView runs, and this class never resets it.
     */
    private var binding: DialogProfileBinding? = null
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // The sheet container only exists once the dialog is shown, so the behavior is configured
        // inside the show listener and not immediately.
        dialog.setOnShowListener {
            val bottomSheetDialog: BottomSheetDialog = it as BottomSheetDialog
            val bottomSheet =
                bottomSheetDialog.findViewById<FrameLayout>(R.id.design_bottom_sheet)
            val behavior = BottomSheetBehavior.from(
                bottomSheet!!
            )
            // With skipCollapsed on and the state set to expanded, the sheet opens at full height,
            // and dragging it down dismisses it instead of stopping at a collapsed height.
            behavior.skipCollapsed = true
            behavior.state = BottomSheetBehavior.STATE_EXPANDED
        }
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        // attachToParent is false because the fragment adds the returned root to the container
        // itself.
        binding = DialogProfileBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setUpViews()
    }

    private fun setUpViews() {
        binding?.let {
            // Each of the three cards gets the same background color from
            // Utils.getBackgroundThemeColor.
            it.firstCard.setCardBackgroundColor(Utils.getBackgroundThemeColor())
        }
        binding?.let {
            it.secondCard.setCardBackgroundColor(Utils.getBackgroundThemeColor())
        }
        binding?.let {
            it.thirdCard.setCardBackgroundColor(Utils.getBackgroundThemeColor())
        }
        binding?.let {
            // The email label hands the address to Utils.sendEmail with a null subject, while the
            // other labels start ACTION_VIEW intents without catching ActivityNotFoundException.
            it.labelMail.setOnClickListener {
                Utils.sendEmail(
                    requireContext(),
                    "developer@mail.example",
                    null
                )
            }
        }
        binding?.let {
            it.labelLinkedin.setOnClickListener {
                startActivity(
                    Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("https://profile.example/in/developer")
                    )
                )
            }
        }
        binding?.let {
            it.labelInstagramMay.setOnClickListener {
                startActivity(
                    Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("https://social.example/pets/")
                    )
                )
            }
        }
        binding?.let {
            it.labelInstagramMido.setOnClickListener {
                startActivity(
                    Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("https://social.example/cat/")
                    )
                )
            }
        }
        // Glide ties each load to the fragment's context and fills the bound image views from
        // remote URLs; the !! relies on binding being set in onCreateView.
        Glide.with(requireContext()).load("https://images.example/developer.jpg")
            .into(binding!!.imgNick)
        Glide.with(requireContext()).load("https://images.example/cat1.jpg")
            .into(binding!!.imgMidori)
        Glide.with(requireContext()).load("https://images.example/cat2.jpg")
            .into(binding!!.imgMay)
    }
}
