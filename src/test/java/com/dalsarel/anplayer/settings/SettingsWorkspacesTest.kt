/*
 * Exercises WorkspaceFragment end to end: adding workspaces through the document-tree picker,
 * switching the active one, deactivating it and deleting one. The picker is answered through the
 * activity's shadow. Row options are chosen from the dialog each row opens. The screen updates
 * asynchronously, so awaitScreen polls until the active card and the list match what is expected.
 * The steps of the single test build on each other, so their order matters: each expected list
 * follows from the previous step. After a switch, AnMediaDirectoryManager is also checked to write
 * downloads under the active tree.
 */
package com.dalsarel.anplayer.settings

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.provider.DocumentsContract
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.dalsarel.anplayer.R
import com.dalsarel.anplayer.TestHost
import com.dalsarel.anplayer.fragment.preference.workspace.WorkspaceFragment
import com.dalsarel.anplayer.manager.preference.AnPreferenceManager
import com.dalsarel.media_manager.download.AnMediaDirectoryManager
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class SettingsWorkspacesTest {
    /**
     * The theme is set on the already resumed activity but before the fragment is added, so the
     * fragment's views use it.
     */
    private val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        .apply { setTheme(R.style.Theme_AnPlayer) }
    private val fragment = WorkspaceFragment()

    /**
     * Runs before each test, because JUnit builds a new instance for every test method.
     */
    init {
        // What a device does at the app's start: run the manifest's Firebase init provider.
        TestHost.firebase()
    }

    /**
     * Builds an external-storage tree URI on the primary volume; for "Music" the tree document id
     * is "primary:Music".
     */
    private fun tree(folder: String): Uri =
        DocumentsContract.buildTreeDocumentUri("com.android.externalstorage.documents", "primary:$folder")

    /** Runs the main looper until the screen shows [active] in the card and [listed] in the list. */
    private fun awaitScreen(active: String?, listed: List<String>) {
        val binding = fragment.requireBinding()
        // Up to 300 rounds with a 10 ms sleep each, so roughly 3 s plus looper work before the
        // assertion error below.
        repeat(300) {
            shadowOf(Looper.getMainLooper()).idle()
            // The views are measured and laid out at a fixed 480x800 size each round; RecyclerView
            // attaches rows only during layout, so without this childCount would stay 0.
            binding.root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
            binding.root.layout(0, 0, 480, 800)
            val card = binding.cvContainerActiveWorkspace
            // A hidden card counts as "no active workspace", matching a null expectation.
            val shownActive = if (card.visibility == View.VISIBLE) title(card) else null
            // Only the attached children are read, which after the layout above are the rows that
            // fit on screen.
            val rows = binding.lvWorkspaces.recyclerView.let { rv -> (0 until rv.childCount).map { title(rv.getChildAt(it)) } }
            // Both the active title and the list, including its order, must match before the wait
            // ends.
            if (shownActive == active && rows == listed) return
            Thread.sleep(10)
        }
        throw AssertionError("screen never showed active=$active, listed=$listed")
    }

    /** Where a download named "a" is written: a child of the active workspace's tree. */
    private fun assertDownloadsGoTo(folder: String) = assertEquals(
        DocumentsContract.buildDocumentUriUsingTree(tree(folder), "primary:$folder/a"),
        runBlocking { AnMediaDirectoryManager.getUri("a") })

    private fun title(view: View) = view.findViewById<TextView>(R.id.item_list_tv_title).text.toString()

    /** The picker is the host's: the test answers the launched document-tree request with [folder]. */
    private fun addWorkspace(folder: String) {
        // Selecting the add option is expected to launch the system folder picker for a result,
        // checked just below.
        fragment.onOptionsItemSelected(RoboMenuItem(R.id.option_page_workspace_add))
        val request = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, request.intent.action)
        // Feeds the picker's answer back through the shadow, with the tree URI as the result data,
        // as a real picker would.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(tree(folder)))
    }

    private fun chooseOption(row: View, index: Int) {
        // Clicking the row's click area opens an option dialog; the list position picks the
        // option.
        row.findViewById<View>(R.id.item_list_click).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        (ShadowDialog.getLatestDialog() as AlertDialog).listView.performItemClick(null, index, index.toLong())
    }

    @Test
    fun addEnableDisableAndDeleteWorkspaces() {
        // Starts from no stored workspaces and before the fragment is attached, so the first
        // screen is empty.
        AnPreferenceManager.setWorkspaces(emptyList())
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        awaitScreen(null, emptyList())

        addWorkspace("Music")
        // The first added workspace becomes active and is shown only in the card, not in the list.
        awaitScreen("Music", emptyList())
        // The picked tree's access must have been persisted through the content resolver.
        assertTrue(activity.contentResolver.persistedUriPermissions.any { it.uri == tree("Music") })

        addWorkspace("Films")
        // A newly added workspace becomes active, and the previous one moves into the list.
        awaitScreen("Films", listOf("Music"))
        assertDownloadsGoTo("Films")

        // Option 0 on a listed row makes it active, so Music and Films swap places.
        chooseOption(fragment.requireBinding().lvWorkspaces.recyclerView.getChildAt(0), 0)
        awaitScreen("Music", listOf("Films"))
        // single also proves that exactly one stored workspace is active.
        assertEquals(tree("Music").toString(), AnPreferenceManager.workspaces.value.single { it.active }.url)
        assertDownloadsGoTo("Music")

        // Option 0 on the active card deactivates it; both then appear in the list, Music first.
        chooseOption(fragment.requireBinding().cvContainerActiveWorkspace, 0)
        awaitScreen(null, listOf("Music", "Films"))

        // Option 1 on the first listed row removes Music, leaving only Films.
        chooseOption(fragment.requireBinding().lvWorkspaces.recyclerView.getChildAt(0), 1)
        awaitScreen(null, listOf("Films"))
    }
}
