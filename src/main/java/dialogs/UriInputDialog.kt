/*
 * Builds an alert dialog with a single URL field. The OK button copies the field's text into uri,
 * which get() returns, so the value is meant to be read after the dialog closes.
 */
package dialogs

import android.app.Dialog
import android.os.Bundle
import android.text.InputType
import android.widget.EditText
import androidx.fragment.app.DialogFragment
import com.dalsarel.anplayer.R
import com.dalsarel.suspend.dialogs.ValueProvider
import com.google.android.material.dialog.MaterialAlertDialogBuilder

/** Asks for a plug-in or bundle URL: OK keeps the typed text, any other way out leaves null. */
class UriInputDialog : DialogFragment(), ValueProvider<String?> {
    /**
     * Pressing OK with an empty field stores an empty string, which get() returns as it is rather
     * than null.
     */
    private var uri: String? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val input = EditText(requireContext()).apply {
            // Giving the field an id lets its text be saved and restored when the dialog is
            // recreated.
            id = R.id.an_plugin_uri_input
            inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_URI
        }
        return MaterialAlertDialogBuilder(requireContext())
            .setTitle(R.string.an_plugin_uri_title)
            .setView(input)
            .setPositiveButton(R.string.an_option_ok) { _, _ -> uri = input.text.toString() }
            .setNegativeButton(R.string.an_option_cancel, null)
            .create()
    }

    override fun get(): String? = uri
}
