/*
 * Opens the plug-in screens inside a bare themed AppCompatActivity with the sample plug-in already
 * installed. The screens are the list in the app's nav graph, the detail fragment, the accounts
 * screen with its login dialog, and the QR scanner. Each test adds a fragment, idles the main
 * looper, then works the views directly: clicks, menu items, and dialogs found through
 * ShadowDialog. It then checks PluginManager, LocalAccountManager, AnCoreManager or the started
 * intent. The login and QR tests run their own loopback HttpServer. withLogin and scan build their
 * inputs: a config with a loginConfig block, and a camera frame holding a QR code.
 */
package com.dalsarel.anplayer.pluginui

import android.net.Uri
import android.os.Looper
import android.widget.EditText
import com.dalsarel.anplayer.TestHost
import com.dalsarel.anplayer.activity.plugin.InstallPluginsActivity
import com.budiyev.android.codescanner.CodeScanner
import com.dalsarel.anplayer.fragment.qr.QrFragment
import com.dalsarel.anplayer.helper.MediaStreamHelper
import com.dalsarel.anplayer.manager.preference.AnPreferenceManager
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.first
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.WebView
import app.login.UserInfoJavascriptInterface
import com.dalsarel.anplayer.fragment.preference.plugin.account.PluginAccountsFragment
import com.dalsarel.anplayer.fragment.preference.plugin.account.dialog.login.PluginLoginDialog
import com.dalsarel.local_account_manager.LocalAccountManager
import com.sun.net.httpserver.HttpServer
import java.io.ByteArrayOutputStream
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URL
import java.util.zip.ZipEntry
import java.util.zip.ZipFile
import java.util.zip.ZipOutputStream
import org.robolectric.fakes.RoboMenuItem
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import com.dalsarel.anplayer.R
import com.dalsarel.anplayer.fragment.preference.plugin.PluginsFragment
import com.dalsarel.anplayer.fragment.preference.plugin.detail.PluginDetailFragment
import com.dalsarel.anplayer.manager.AnCoreManager
import com.dalsarel.anplayer.plugin.PluginHost
import com.dalsarel.anplayer.plugin.ShadowBaseDexClassLoader
import com.dalsarel.anplayer.plugin.manager.PluginManager
import com.dalsarel.components.view.listview.BaseListView
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/** The plug-in screens as the app joins them, over the sample plug-in zip. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowBaseDexClassLoader::class])
class PluginUiScreensTest {
    private lateinit var activity: AppCompatActivity

    @Before
    fun setUp() = runBlocking {
        // Screens log their lifecycle to Crashlytics.
        TestHost.firebase()
        PluginManager.savePlugins(emptyList())
        // join waits for the install, so the plug-in is listed before any screen reads it.
        PluginManager.install(PluginHost.pluginZip.inputStream()).join()
        // The theme is set before any fragment is added, so fragment views inflate with it.
        activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get().apply { setTheme(R.style.Theme_AnPlayer) }
    }

    /**
     * Twenty rounds of idle with a 5 ms sleep each, so work posted from other threads has time to
     * reach the main looper and run.
     */
    private fun idle() = repeat(20) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(5) }

    private fun show(fragment: Fragment) {
        // commitNow attaches the fragment synchronously, so its view exists when this returns.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        idle()
    }

    /** The list screen inside the app's navigation graph, as the home screen opens it. */
    private fun showList(): NavHostFragment = NavHostFragment().also { host ->
        show(host)
        // The start destination is moved to the plugin list so the graph opens there.
        host.navController.graph = host.navController.navInflater.inflate(R.xml.nav_graph).apply { setStartDestination(R.id.pluginFragment) }
        idle()
    }

    private fun row(list: View, position: Int = 0): View {
        val recycler = (list as BaseListView<*>).recyclerView
        // A forced 480x800 measure and layout makes the RecyclerView bind its rows.
        // findViewHolderForAdapterPosition returns null for an unbound position, and the !! then
        // throws.
        recycler.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
        recycler.layout(0, 0, 480, 800)
        return recycler.findViewHolderForAdapterPosition(position)!!.itemView
    }

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun listShowsThePluginAndATapOpensItsDetail() {
        val host = showList()
        // The primary navigation fragment is the fragment of the current destination.
        val list = (host.childFragmentManager.primaryNavigationFragment as PluginsFragment).requireBinding().root
        val row = row(list)
        assertEquals(listOf("sample.localmedia", "Sample"), listOf(row.text(R.id.item_list_tv_title), row.text(R.id.item_list_tv_subtitle)))
        row.findViewById<View>(R.id.item_list_click).performClick()
        idle()
        assertEquals(R.id.pluginDetailFragment, host.navController.currentDestination?.id)
    }

    @Test
    fun detailShowsTheConfigAndKeepsItOnRefresh() {
        val detail = PluginDetailFragment().apply { arguments = bundleOf("extra_id" to "sample.localmedia") }
        show(detail)
        // The values must survive a refresh, so the assertions come after it.
        AnCoreManager.refresh()
        idle()
        val binding = detail.requireBinding()
        assertEquals(listOf("Sample - sample@localhost", "1.0"), listOf(binding.authorView.text.toString(), binding.versionView.text.toString()))
        val row = row(binding.listView)
        assertEquals(listOf("Local media", "Supports sign-in: false"), listOf(row.text(R.id.item_list_tv_title), row.text(R.id.item_list_tv_subtitle)))
    }

    @Test
    fun rowMenuDeletesThePlugin() {
        val host = showList()
        val list = (host.childFragmentManager.primaryNavigationFragment as PluginsFragment).requireBinding().root
        row(list).findViewById<View>(R.id.item_list_ib_menu).performClick()
        idle()
        (ShadowDialog.getLatestDialog() as AlertDialog).listView.performItemClick(null, 0, 0)
        idle()
        assertEquals(emptyList<String>(), PluginManager.plugins.value.map { it.id })
    }

    /** The sample plug-in whose extractor signs in on [loginUrl]. */
    private fun withLogin(loginUrl: String) = ByteArrayOutputStream().also { out ->
        ZipFile(PluginHost.pluginZip).use { zip ->
            ZipOutputStream(out).use { z ->
                zip.entries().toList().forEach { e ->
                    var bytes = zip.getInputStream(e).readBytes()
                    // Every occurrence of "layout" (with quotes) gets a loginConfig object
                    // inserted before it, so the block sits in the same JSON object.
                    if (e.name == "config") bytes = bytes.decodeToString().replace("\"layout\"",
                        "\"loginConfig\": {\"loginUrl\": \"$loginUrl\", \"getNameCode\": \"n()\", \"getEmailCode\": \"e()\", \"userAgent\": \"AnTest\"}, \"layout\"").encodeToByteArray()
                    z.putNextEntry(ZipEntry(e.name)); z.write(bytes)
                }
            }
        }
    }.toByteArray()

    @Test
    fun signingInOnTheLoginPageAddsTheAccount() = runBlocking {
        // The plug-in's sign-in page: a local page that sets the session cookie.
        val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0).apply {
            // Each handler sets one cookie and sends no body; a length of -1 means an empty
            // response.
            createContext("/login") { it.responseHeaders.add("Set-Cookie", "sid=abc"); it.sendResponseHeaders(200, -1); it.close() }
            createContext("/home") { it.responseHeaders.add("Set-Cookie", "lang=en"); it.sendResponseHeaders(200, -1); it.close() }
            start()
        }
        val loginUrl = "http://127.0.0.1:${server.address.port}/login"
        PluginManager.install(withLogin(loginUrl).inputStream()).join()
        LocalAccountManager.init(activity)
        val screen = PluginAccountsFragment()
        show(screen)
        screen.onOptionsItemSelected(RoboMenuItem(R.id.option_page_plugins_accounts_add))
        idle()
        (ShadowDialog.getLatestDialog() as AlertDialog).listView.performItemClick(null, 0, 0)
        idle()
        val dialog = screen.childFragmentManager.findFragmentByTag("LOGIN_DIALOG") as PluginLoginDialog
        // The login WebView is the first child of the dialog's root view.
        val webView = (dialog.requireView() as ViewGroup).getChildAt(0) as WebView
        assertEquals(listOf(loginUrl, "AnTest"), listOf(shadowOf(webView).lastLoadedUrl, webView.settings.userAgentString))
        // What the WebView does with the page: keeps its cookie, then the page's scripts report the user.
        val cookie = (URL(loginUrl).openConnection().getHeaderField("Set-Cookie"))
        CookieManager.getInstance().setCookie(loginUrl, cookie)
        val client = shadowOf(webView).webViewClient as PluginLoginDialog.LoginWebViewClient
        client.onPageFinished(webView, loginUrl)
        idle()
        // Signing in leads on to the home page, which sets one more cookie.
        val homeUrl = "http://127.0.0.1:${server.address.port}/home"
        CookieManager.getInstance().setCookie(homeUrl, URL(homeUrl).openConnection().getHeaderField("Set-Cookie"))
        // The second page adds lang=en; the client's collected cookies must then read "sid=abc;
        // lang=en".
        client.onPageFinished(webView, homeUrl)
        idle()
        (shadowOf(webView).getJavascriptInterface("UserInfo") as UserInfoJavascriptInterface).onUserInfo("Ann", "ann@localhost", client.cookies)
        // Idles up to 100 times, stopping once an account has been saved.
        repeat(100) { if (LocalAccountManager.accounts.value.isEmpty()) idle() }
        server.stop(0)
        val account = LocalAccountManager.accounts.value.single()
        assertEquals(listOf("Ann", "ann@localhost", "sid=abc; lang=en", "local_media"), listOf(account.fullName, account.email, account.cookies, account.service))
        assertEquals(account, LocalAccountManager.currentAccount.value)
    }

    /** Shows the QR screen and hands its scanner a camera frame holding a code for [text]. */
    private fun scan(text: String) {
        val host = NavHostFragment().also { show(it) }
        host.navController.graph = host.navController.navInflater.inflate(R.xml.nav_graph).apply { setStartDestination(R.id.qrFragment) }
        idle()
        val qr = host.childFragmentManager.primaryNavigationFragment as QrFragment
        // The scanner is a private field, read by reflection so a frame can be fed in without a
        // camera.
        val scanner = QrFragment::class.java.getDeclaredField("scanner").apply { isAccessible = true }.get(qr) as CodeScanner
        val code = QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240)
        // 240*240*3/2 = 86400 bytes in YUV 4:2:0 form. The first 57600 bytes are luma, one per
        // pixel: index i is x = i % 240, y = i / 240, so i = 241 is (1, 1). Dark modules are 0 and
        // everything else, chroma included, is 255.
        val frame = ByteArray(240 * 240 * 3 / 2) { i -> if (i < 240 * 240 && code[i % 240, i / 240]) 0 else 255.toByte() }
        scanner.onPreviewFrame(frame, 240, 240)
        idle()
    }

    @Test
    fun aScannedCodeIsDownloadedOrAskedAboutAsTheQrActionSays() = runBlocking {
        // The code points at a short link that redirects to the media.
        val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0).apply {
            // The short link answers 302 with a Location pointing at /media.mp3 on the same
            // server.
            createContext("/s") { it.responseHeaders.add("Location", "http://127.0.0.1:${address.port}/media.mp3"); it.sendResponseHeaders(302, -1); it.close() }
            createContext("/media.mp3") { it.sendResponseHeaders(200, -1); it.close() }
            start()
        }
        val base = "http://127.0.0.1:${server.address.port}"
        AnPreferenceManager.qrAction.value = AnPreferenceManager.QrAction.Generate
        // Subscribed before the scan so the download request it emits is not missed.
        val download = GlobalScope.async(start = CoroutineStart.UNDISPATCHED) { AnCoreManager.downloads.first() }
        scan("$base/s")
        repeat(100) { if (!download.isCompleted) idle() }
        // The request carries the redirect target, not the scanned short link.
        assertEquals(MediaStreamHelper.RequestMediaDownload(null, Uri.parse("$base/media.mp3")), withTimeout(10_000) { download.await() })
        // With no action chosen the screen asks.
        AnPreferenceManager.qrAction.value = null
        scan("$base/s")
        // Idles until a dialog is shown, at most 100 times; the server is stopped only after that.
        repeat(100) { if (ShadowDialog.getLatestDialog() == null) idle() }
        server.stop(0)
        val items = (ShadowDialog.getLatestDialog() as AlertDialog).listView.adapter
        // The chooser must list play, download and cancel, in this order, as the adapter's item
        // strings.
        assertEquals(listOf(R.string.an_option_qr_scan_action_play, R.string.an_qr_option_download, R.string.an_option_cancel).map(activity::getString), List(items.count) { items.getItem(it).toString() })
    }

    @Test
    fun listMenuSendsATypedUrlToTheInstaller() {
        val host = showList()
        (host.childFragmentManager.primaryNavigationFragment as PluginsFragment).onOptionsItemSelected(RoboMenuItem(R.id.option_page_plugins_bundle))
        idle()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // Port 1 is never contacted: the installer activity is only recorded as started, not run.
        dialog.findViewById<EditText>(R.id.an_plugin_uri_input)!!.setText("http://127.0.0.1:1/list.txt")
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        val started = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        // The started intent must target InstallPluginsActivity and carry the typed URL unchanged
        // as its data.
        assertEquals(listOf(InstallPluginsActivity::class.java.name, "http://127.0.0.1:1/list.txt"), listOf(started.component?.className, started.dataString))
    }
}
