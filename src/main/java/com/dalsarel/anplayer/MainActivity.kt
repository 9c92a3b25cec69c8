/*
 * Hosts the app's main screen: a toolbar with navigation and search, a header strip of info
 * banners, and a sliding-up panel that holds either the audio player or a video player. onCreate
 * wires up the views and listeners, shows the audio player, handles the launch intent and starts
 * one coroutine per flow. Those coroutines turn emitted values into UI changes: banners, dialogs,
 * full screen, downloads, ads and video playback. panelOffset and currentFragment record the
 * panel's state, so slide offsets can be passed on to whichever player fragment currently fills
 * the panel.
 */
package com.dalsarel.anplayer

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.LinearLayout
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import androidx.navigation.NavController
import androidx.navigation.NavDestination
import androidx.navigation.findNavController
import banner.InfoBannerView
import listeners.ViewBindingActivity
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.RequestConfiguration
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.sothree.slidinguppanel.SlidingUpPanelLayout
import com.dalsarel.anplayer.activity.CaptchaResolveActivity
import com.dalsarel.anplayer.fragment.player.audio.AudioPlayerFragment
import com.dalsarel.anplayer.fragment.player.video.VideoPlayerFragment
import com.dalsarel.anplayer.manager.AnCoreManager
import com.dalsarel.anplayer.manager.google.AdManager
import com.dalsarel.anplayer.plugin.media.extractor.exception.NotAuthenticatedServiceException
import com.dalsarel.anplayer.plugin.media.extractor.exception.UserInputNeededException
import com.dalsarel.media_manager.AnMediaPlayerManager
import com.dalsarel.media_manager.model.AnMedia
import com.dalsarel.media_manager.model.AnPlayVideoData
import com.dalsarel.suspend.dialogs.DialogAction
import app.ui.bindings.SlidingPanelBinding
import androidx.fragment.app.DialogFragment
import kotlin.coroutines.resume
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import fragment.BaseBindingFragment
import com.dalsarel.anplayer.helper.MediaStreamHelper
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.collectLatest
import com.google.ads.consent.ConsentForm
import com.dalsarel.anplayer.manager.AnLogger
import java.net.URL
import android.net.Uri


/**
 * Acts as its own panel-slide and navigation listener. Both are registered in onCreate and removed
 * in onDestroy, so each registration is matched by a removal.
 */
class MainActivity : ViewBindingActivity<SlidingPanelBinding>(),
    SlidingUpPanelLayout.PanelSlideListener,
    NavController.OnDestinationChangedListener {

    /**
     * Latest slide offset reported by onPanelSlide. It is internal, so other code in the module
     * can read it.
     */
    internal var panelOffset: Float = 0f

    /**
     * The player fragment that last replaced the panel content. onPanelSlide forwards offsets to
     * it. It is set by showAudioPlayerFragment and playVideo.
     */
    internal var currentFragment: BaseBindingFragment<*>? = null

    internal val viewModel: MainActivityViewModel by viewModels()

    /**
     * Resolved lazily on first use, which happens in onCreate after super.onCreate.
     */
    private val navController by lazy { findNavController(R.id.nav_host_fragment) }

    private var isHomeFragment = true

    /**
     * Registered as a field initializer, because launchers must be registered before the activity
     * is started. The result callback ignores the grant results.
     */
    internal val permissionLauncher = registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { }

    private var searchMenuItem: MenuItem? = null

    override fun inflateBinding(inflater: LayoutInflater): SlidingPanelBinding {
        return SlidingPanelBinding.inflate(inflater)
    }

    /**
     * Asks the user whether to play the request as audio or video, then starts the matching
     * playback.
     */
    private suspend fun handleAnPlayVideoData(anPlayVideoData: AnPlayVideoData) {
        val audio = getString(R.string.an_option_audio)
        val video = getString(R.string.an_option_video)
        val options = listOf(audio, video)
        // The dialog runs on the main thread. The first component of its result is an index into
        // options, so 0 means audio and 1 means video; -1 means nothing was chosen, and playback
        // is skipped.
        val (selected) = withContext(Dispatchers.Main) {
            showAnPlayOptions(anPlayVideoData, options)
        }
        if (selected != -1) {
            // The choice is matched by label text, not by index. Picking "video" opens the in-app
            // video player, and anything else hands the whole request to AnMediaPlayerManager.
            if (options[selected] == video) {
                playVideo(anPlayVideoData.video)
            } else {
                AnMediaPlayerManager.play(anPlayVideoData)
            }
        }
    }

    private fun playVideo(media: AnMedia) {
        val videoFragment = VideoPlayerFragment()
        videoFragment.media = media
        // Gives the fragment a close action that refers back to this activity.
        videoFragment.onClosed = PlayVideoPanelAction(this@MainActivity)

        // Set before the transaction, so later panel slides reach the video fragment rather than
        // the audio player it replaces.
        currentFragment = videoFragment
        supportFragmentManager
            .beginTransaction()
            .replace(R.id.sup_fragment_container, videoFragment)
            .commit()
        // Expands the panel to show the video and reports video playback to the view model. Both
        // steps run only while binding is non-null.
        binding?.let {
            it.slidingPanel.panelState = SlidingUpPanelLayout.PanelState.EXPANDED
            viewModel.isPlayingVideo(true)
        }
    }

    /**
     * Switches between edge-to-edge full screen and normal layout. It does this by toggling
     * fitsSystemWindows on mainFrame and whether the decor fits the system windows.
     */
    internal fun setFullScreen(isFullScreen: Boolean) {
        binding?.let {
            it.mainFrame.fitsSystemWindows = !isFullScreen
            if (isFullScreen) {
                // Clears leftover inset padding so content reaches the screen edges.
                it.mainFrame.setPadding(0, 0, 0, 0)

                val decorView: View = findViewById<View>(android.R.id.content).rootView
                WindowCompat.setDecorFitsSystemWindows(window, false)
                val controller = WindowInsetsControllerCompat(window, decorView)
                controller.hide(WindowInsetsCompat.Type.systemBars())
                // With bars hidden, a swipe brings them back only transiently.
                controller.systemBarsBehavior =
                    WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
            } else {
                val decorView: View = findViewById<View>(android.R.id.content).rootView
                WindowCompat.setDecorFitsSystemWindows(window, true)
                val controller = WindowInsetsControllerCompat(window, decorView)
                controller.show(WindowInsetsCompat.Type.systemBars())
            }
        }
    }

    /**
     * Offers to open the captcha screen when an extractor needs user input. The call suspends
     * until the dialog is gone.
     */
    private suspend fun handleUserInputNeededException(e: UserInputNeededException) {
        (supportFragmentManager.findFragmentByTag("download_track") as? DialogFragment)?.dismiss()

        val builder = MaterialAlertDialogBuilder(this)
        builder.setTitle(R.string.an_title_captcha_error)
        builder.setMessage(R.string.an_message_captcha_error)

        val confirmAction = getString(R.string.an_option_captcha_resolve)
        val cancelAction = getString(R.string.an_option_cancel)

        // Suspends until the dialog is dismissed. Each button click only records its action, and
        // the dismiss listener then resumes with the recorded value. So the result is delivered
        // exactly once, whether the dialog closes through a button or by being cancelled.
        val result = suspendCancellableCoroutine { continuation ->
            // Dismissing without pressing a button counts as cancel
            var mDialogResult: DialogAction = DialogAction.Negative

            builder.setPositiveButton(confirmAction) { _, _ ->
                mDialogResult = DialogAction.Positive
            }
            builder.setNegativeButton(cancelAction) { _, _ ->
                mDialogResult = DialogAction.Negative
            }
            builder.setNeutralButton(null) { _, _ ->
                mDialogResult = DialogAction.Neutral
            }
            builder.setOnDismissListener {
                continuation.resume(mDialogResult)
            }
            val dialog = builder.show()
            // If the waiting coroutine is cancelled, for example when the activity's scope ends,
            // the dialog is closed as well.
            continuation.invokeOnCancellation {
                dialog.dismiss()
            }
        }

        if (result == DialogAction.Positive) {
            // The exception is stored before the activity starts, so CaptchaResolveActivity can
            // find it when it opens.
            CaptchaResolveActivity.pendingInput = e
            startActivity(Intent(this, CaptchaResolveActivity::class.java))
        }
    }

    /**
     * Builds a full-width banner with the given text and background color and appends it below any
     * existing banners in the header. It returns the banner so callers can attach an action. If
     * binding is null, the banner is created but never attached.
     */
    internal fun addInfoBanner(message: String, color: Int): InfoBannerView {
        val banner = InfoBannerView(this)
        banner.text = message
        val params = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        banner.layoutParams = params
        banner.setBackgroundColor(color)
        binding?.let { it.mainContent.containerHeader.addView(banner) }
        return banner
    }

    /**
     * Puts a new audio player into the panel container. onCreate calls this, so the audio player
     * is the panel's first content.
     */
    internal fun showAudioPlayerFragment() {
        val audioPlayer = AudioPlayerFragment()
        audioPlayer.viewCreatedCallback = AudioPlayerPanelAction(audioPlayer, this@MainActivity)
        // When the player starts, the panel drops back to collapsed and stops tracking a
        // scrollable child.
        audioPlayer.startCallback = {
            binding?.let {
                it.slidingPanel.panelState = SlidingUpPanelLayout.PanelState.COLLAPSED
                it.slidingPanel.setScrollableView(null)
            }
        }

        currentFragment = audioPlayer
        supportFragmentManager
            .beginTransaction()
            .replace(R.id.sup_fragment_container, audioPlayer)
            .commit()
    }

    /**
     * Keeps visibility and the open/closed state of the search view in step. The menu item, the
     * options handler and back handling all use this one path.
     */
    internal fun setSearchViewVisible(isVisible: Boolean) {
        binding?.let {
            val searchView = it.mainContent.searchView
            searchView.isVisible = isVisible
            if (isVisible) {
                searchView.open()
            } else {
                searchView.close()
            }
        }
    }

    override fun onPanelSlide(panel: View, slideOffset: Float) {
        panelOffset = slideOffset
        // Offsets are forwarded only while binding exists. If no player fragment is set, only
        // panelOffset changes.
        binding?.let {
            currentFragment?.onSlide(slideOffset)
        }
    }

    override fun onPanelStateChanged(
        panel: View,
        previousState: SlidingUpPanelLayout.PanelState,
        newState: SlidingUpPanelLayout.PanelState,
    ) {
    }

    /**
     * Each touch from a non-premium user triggers ad setup and an interstitial load request before
     * normal dispatch.
     */
    override fun dispatchTouchEvent(event: MotionEvent?): Boolean {
        val isPremiumUser = viewModel.isPremium.value
        if (!isPremiumUser) {
            // Locks on AdManager so only one thread checks and sets the loading flag at a time.
            // Once loading is true, later touches skip the SDK setup and consent request.
            synchronized(AdManager) {
                if (!AdManager.loading) {
                    AdManager.loading = true
                    MobileAds.initialize(this@MainActivity)
                    val requestConfiguration = RequestConfiguration.Builder().setTagForChildDirectedTreatment(
                        RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_TRUE
                    ).build()
                    MobileAds.setRequestConfiguration(requestConfiguration)
                    AdManager.requestConsentInfo(this@MainActivity)
                }
                // The threshold is 180 seconds while lastAdRequestTime is still 0, and 600 seconds
                // after it has been set.
                AdManager.loadInterstitialAd(
                    this,
                    thresholdSeconds = if (AdManager.lastAdRequestTime == 0L) 180 else 600,
                )
            }
        }
        // The touch is always passed on unchanged, whatever the ad logic did.
        return super.dispatchTouchEvent(event)
    }

    override fun onDestinationChanged(
        controller: NavController,
        destination: NavDestination,
        arguments: Bundle?,
    ) {
        // The home destination shows a menu icon, and every other destination shows a back
        // chevron. onOptionsItemSelected reads isHomeFragment to decide what the same button does.
        isHomeFragment = destination.id == R.id.homeFragment
        val resource = if (isHomeFragment) R.drawable.ic_menu_black_24dp else R.drawable.ic_chevron_left_black_24dp
        supportActionBar?.setHomeAsUpIndicator(resource)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }

    /**
     * Back handling works in priority order. An expanded panel collapses first, then an open
     * search view closes, and only then does normal back navigation run. When binding is null,
     * none of the branches run.
     */
    override fun onBackPressed() {
        binding?.let {
            if (it.slidingPanel.panelState == SlidingUpPanelLayout.PanelState.EXPANDED) {
                it.slidingPanel.panelState = SlidingUpPanelLayout.PanelState.COLLAPSED
            } else if (it.mainContent.searchView.isVisible) {
                setSearchViewVisible(false)
            } else {
                super.onBackPressed()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The lock-screen behaviour is set before super.onCreate. API 27 and above use
        // setShowWhenLocked, and older versions use window flags that also dismiss the keyguard.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            setShowWhenLocked(true)
        } else {
            window.addFlags(
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED or
                    WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
            )
        }

        super.onCreate(savedInstanceState)

        binding?.let { setSupportActionBar(it.mainContent.toolbar) }

        // From here on, every navigation change updates the up icon and isHomeFragment.
        navController.addOnDestinationChangedListener(this)

        binding?.let { it.slidingPanel.addPanelSlideListener(this) }
        binding?.let {
            val searchView = it.mainContent.searchView
            // Close and submit actions both receive the search view and this activity. Text
            // changes go to a separate watcher.
            searchView.setCloseListener(ClearSearchAction(searchView, this@MainActivity))
            searchView.setSearchListener(SubmitSearchAction(searchView, this@MainActivity))

            val watcher1 = SearchQueryChangedListener(searchView)
            searchView.setOnTextChangedListener(watcher1)
        }

        // The audio player is shown before the intent is handled, so the panel has content before
        // any playback request arrives.
        showAudioPlayerFragment()

        handleIntent(intent)

        // Each collect function below launches its own coroutine in lifecycleScope and returns at
        // once. These inner launches therefore finish quickly, and the collectors keep running
        // until the lifecycle scope is cancelled.
        lifecycleScope.launch {
            launch {
                collectOutdatedPlugins()
            }
            launch {
                collectAppUpdateAvailable()
            }

            launch {
                collectNotificationPermissionAlert()
            }

            launch {
                collectServerAlerts()
            }

            launch {
                collectPlayVideo()
            }

            launch {
                collectAutoCompletions()
            }

            launch {
                collectFullScreen()
            }

            launch {
                collectSearchSubscriptionCount()
            }

            launch {
                collectOpenInternalBrowser()
            }

            launch {
                collectPermission()
            }

            launch {
                collectDownload()
            }

            launch {
                collectShowInterstitialAd()
            }

            launch {
                collectShowConsentForm()
            }

            launch {
                collectRefreshSubscriptionCount()
            }

            launch {
                collectIsRefreshing()
            }

            launch {
                collectShowSlidingPanel()
            }

            launch {
                collectErrors()
            }
        }

        binding?.let {
            // Pull-to-refresh asks the view model to refresh the current subscription search.
            // collectRefreshSubscriptionCount decides whether the gesture is enabled at all.
            it.mainContent.swipeRefreshLayout.setOnRefreshListener {
                viewModel.refreshSearchCurrentSubscription()
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        // The search item gets a runtime-generated id, so clicks are handled by its own listener
        val searchId = System.currentTimeMillis().toInt()
        // The item is kept in a field so onPrepareOptionsMenu and collectSearchSubscriptionCount
        // can change its visibility later.
        searchMenuItem = menu?.add(Menu.NONE, searchId, Menu.NONE, "")
        searchMenuItem?.let {
            it.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM)
            it.setIcon(ContextCompat.getDrawable(this, R.drawable.ic_search_black_24dp))
            it.setOnMenuItemClickListener {
                setSearchViewVisible(true)
                true
            }
        }
        return super.onCreateOptionsMenu(menu)
    }

    /**
     * Removes the listeners that onCreate added.
     */
    override fun onDestroy() {
        super.onDestroy()
        binding?.let { it.slidingPanel.removePanelSlideListener(this) }
        navController.removeOnDestinationChangedListener(this)
    }

    /**
     * An intent delivered to an already running instance goes through the same handling as the
     * launch intent.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        handleIntent(intent)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // The up button opens preferences when on the home destination and goes back one step
            // everywhere else.
            android.R.id.home -> {
                if (isHomeFragment) {
                    navController.navigate(R.id.action_homeFragment_to_preferenceFragment)
                } else {
                    navController.navigateUp()
                }
                true
            }
            R.id.option_search -> {
                setSearchViewVisible(true)
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onPrepareOptionsMenu(menu: Menu?): Boolean {
        // The same visibility rule as collectSearchSubscriptionCount, reapplied whenever the menu
        // is prepared. A count emitted before the menu existed found searchMenuItem still null.
        searchMenuItem?.let { it.isVisible = AnCoreManager.autoCompletionRequests.subscriptionCount.value != 0 }
        return super.onPrepareOptionsMenu(menu)
    }

    override fun setTitle(title: CharSequence) {
        super.setTitle(title)
        binding?.let {
            val toolbarTitle = it.mainContent.toolbarTitle
            // Posted to the view's queue, so the text animates after the current UI work finishes
            // rather than during setTitle.
            toolbarTitle.post {
                toolbarTitle.animateText(title)
            }
        }
    }

    /**
     * Only intents that carry a data Uri are handled. The Uri's own suspend handleIntent runs in
     * lifecycleScope.
     */
    private fun handleIntent(intent: Intent?) {
        intent?.data?.let {
            lifecycleScope.launch {
                it.handleIntent()
            }
        }
    }

    /**
     * Same suspend-until-dismissed dialog as handleUserInputNeededException, with the exception's
     * message as its text. Confirming opens the local account screen through a global navigation
     * action.
     */
    private suspend fun handleNotAuthenticatedServiceException(e: NotAuthenticatedServiceException) {
        val builder = MaterialAlertDialogBuilder(this)
        builder.setTitle(getString(R.string.an_error_authentication_required))
        builder.setMessage(e.message)

        val confirmAction = getString(R.string.an_fragment_title_local_account)
        val cancelAction = getString(R.string.an_option_cancel)

        val result = suspendCancellableCoroutine { continuation ->
            // Dismissing without pressing a button counts as cancel
            var mDialogResult: DialogAction = DialogAction.Negative

            builder.setPositiveButton(confirmAction) { _, _ ->
                mDialogResult = DialogAction.Positive
            }
            builder.setNegativeButton(cancelAction) { _, _ ->
                mDialogResult = DialogAction.Negative
            }
            builder.setNeutralButton(null) { _, _ ->
                mDialogResult = DialogAction.Neutral
            }
            builder.setOnDismissListener {
                continuation.resume(mDialogResult)
            }
            val dialog = builder.show()
            continuation.invokeOnCancellation {
                dialog.dismiss()
            }
        }

        if (result == DialogAction.Positive) {
            navController.navigate(R.id.an_action_global_localaccountfragment)
        }
    }

    companion object {
        public const val DEFAULT_INDEX = 0
    }

    /**
     * Errors are handled one at a time. ErrorCollector suspends while its dialog is open, so the
     * next error waits until that dialog is dismissed.
     */
    private fun collectErrors() {
        lifecycleScope.launch {
            viewModel.errors.collect(ErrorCollector())
        }
    }

    private fun collectFullScreen() {
        lifecycleScope.launch {
            // Each emitted value from permissionGranted is passed straight to setFullScreen. With
            // collectLatest, a newer value cancels any previous block that is still running.
            AnCoreManager.permissionGranted.collectLatest { fullscreen ->
                setFullScreen(fullscreen)
            }
        }
    }

    private fun collectDownload() {
        lifecycleScope.launch {
            // Each download request is handed to MediaStreamHelper along with this activity's
            // fragment manager and nav controller. A newer request cancels a previous block only
            // if that block is still suspended.
            AnCoreManager.downloads.collectLatest { mediaDownload ->
                MediaStreamHelper.download(
                    context = this@MainActivity,
                    fragmentManager = supportFragmentManager,
                    navController = navController,
                    requestMediaDownload = mediaDownload,
                )
            }
        }
    }

    // Shows a banner with an update action whenever a new app version is available.
    private fun collectAppUpdateAvailable() {
        lifecycleScope.launch {
            viewModel.updateUri.collectLatest { uri ->
                if (uri != null) {
                    addInfoBanner(
                        message = getString(R.string.an_new_update),
                        color = ContextCompat.getColor(this@MainActivity, R.color.an_update_alert)
                    ).apply {
                        actionText = getString(R.string.an_alert_update)
                        onActionListener = { openAppUpdate(uri) }
                    }
                }
            }
        }
    }

    private fun collectAutoCompletions() {
        lifecycleScope.launch {
            AnCoreManager.autoCompletions.collectLatest { autoCompletions ->
                binding?.mainContent?.searchView?.apply {
                    autoCompleteWords = autoCompletions
                    // A null or empty list updates the words but leaves the dropdown closed.
                    if ((autoCompleteWords?.size ?: 0) > 0) showDropDown()
                }
            }
        }
    }

    private fun openAppUpdate(uri: Uri) {
        startActivity(Intent(Intent.ACTION_VIEW, uri))
    }

    // Routes errors that need user interaction to their handlers; all others are ignored.
    inner class ErrorCollector : FlowCollector<Throwable> {
        /**
         * Each error type that is not matched below falls through the when with no effect.
         */
        override suspend fun emit(error: Throwable) {
            when (error) {
                is NotAuthenticatedServiceException -> handleNotAuthenticatedServiceException(error)
                is UserInputNeededException -> handleUserInputNeededException(error)
            }
        }
    }

    /***************************************
     * Handle System Events
     ***************************************/

    private fun collectPermission() {
        lifecycleScope.launch {
            // Every action is passed to a PermissionCollector bound to this activity.
            AnCoreManager.actions.collect(PermissionCollector(activity = this@MainActivity))
        }
    }

    private fun collectPlayVideo() {
        lifecycleScope.launch {
            // Uses collect rather than collectLatest. A request whose option dialog is still open
            // therefore delays the next request instead of being cancelled by it.
            AnMediaPlayerManager.playVideoRequests.collect { videoData ->
                handleAnPlayVideoData(anPlayVideoData = videoData)
            }
        }
    }

    // Pull-to-refresh is only usable while something listens for refresh requests
    private fun collectRefreshSubscriptionCount() {
        lifecycleScope.launch {
            AnCoreManager.consumeRequests.subscriptionCount.collect { count ->
                binding?.mainContent?.swipeRefreshLayout?.isEnabled = count > 0
            }
        }
    }

    // The search item is only shown while something listens for auto-completion requests
    private fun collectSearchSubscriptionCount() {
        lifecycleScope.launch {
            AnCoreManager.autoCompletionRequests.subscriptionCount.collect { count ->
                searchMenuItem?.isVisible = count != 0
            }
        }
    }

    private fun collectServerAlerts() {
        lifecycleScope.launch {
            // Each emission is a list, and every message in it becomes its own server-alert
            // banner. Later emissions add more banners below the existing ones.
            viewModel.alerts.collect { messages ->
                for (message in messages) {
                    addInfoBanner(message, color = ContextCompat.getColor(this@MainActivity, R.color.an_server_alert))
                }
            }
        }
    }

    /**
     * Builds and loads a consent form that reports both personalized and non-personalized options
     * to the loader.
     */
    internal suspend fun showConsentForm(
        consentFormLoader: AdManager.ConsentFormLoader,
    ) {
        // runCatching covers parsing of the privacy URL as well as building and loading the form.
        // Any failure is only logged, and the loader keeps whatever form value was set before the
        // throw.
        runCatching {
            // The loader acts as the form's listener and also holds the form, so its callbacks can
            // reach the form they belong to.
            consentFormLoader.form = ConsentForm
                .Builder(this, URL(getString(R.string.an_homepage_privacy_uri)))
                .withListener(consentFormLoader)
                .withPersonalizedAdsOption()
                .withNonPersonalizedAdsOption()
                .build()
            consentFormLoader.form?.load()
        }.onFailure { AnLogger.logError(it) }
    }
}
