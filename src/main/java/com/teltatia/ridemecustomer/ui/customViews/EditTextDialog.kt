/*
 * DialogFragment that asks for a line of text. newInstance stores the title, the hint and the
 * button choice in the arguments bundle, and onViewCreated reads them back. The caller reads
 * editText inside its setOnOk block.
 */
package com.teltatia.ridemecustomer.ui.customViews

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatEditText
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import com.teltatia.ridemecustomer.R
import kotlinx.android.synthetic.main.dialog_edit_text.*

/**
 * A title, an EditText with a hint, OK (runs the setOnOk block, then closes) and a button that
 * just closes. noText labels that button "No" instead of "Cancel".
 */
class EditTextDialog : DialogFragment() {

    // Assigned in onViewCreated, so reading it before the view exists throws
    // UninitializedPropertyAccessException.
    lateinit var editText: AppCompatEditText
    // The block is held only in memory, not in the arguments. A recreated dialog, for example
    // after rotation, runs this empty block until setOnOk is called again.
    private var onOk: () -> Unit = {}

    fun setOnOk(block: () -> Unit) {
        onOk = block
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_edit_text, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Unlike the onOk block, the arguments survive recreation. requireArguments throws if the
        // dialog was created without arguments.
        val args = requireArguments()
        tv_dialog_title.text = args.getString(TITLE)
        editText = et_dialog_text
        editText.hint = args.getString(HINT)
        btn_dialog_dismiss.setText(if (args.getBoolean(NO_TEXT)) R.string.no else android.R.string.cancel)
        btn_dialog_dismiss.setOnClickListener { dismiss() }
        btn_dialog_ok.setOnClickListener {
            onOk()
            dismiss()
        }
    }

    companion object {
        private const val TITLE = "title"
        private const val HINT = "hint"
        private const val NO_TEXT = "noText"

        fun newInstance(title: String, hint: String, noText: Boolean) = EditTextDialog().apply {
            arguments = bundleOf(TITLE to title, HINT to hint, NO_TEXT to noText)
        }
    }
}
