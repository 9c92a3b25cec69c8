package app.ui.bindings

/** The audio player screen's binding under the name its collectors use. */
typealias AudioPlayerBinding = AnFragmentPlayerAudioBinding

// The views under the names the fragment's collectors use.
val AudioPlayerBinding.floatingButton get() = btFloat
val AudioPlayerBinding.shuffleButton get() = btShuffle
val AudioPlayerBinding.miniPlayPauseButton get() = btPlay2
/**
 * playPauseButton is fabPlay and miniPlayPauseButton is btPlay2: two distinct views, each read on
 * every access.
 */
val AudioPlayerBinding.playPauseButton get() = fabPlay
val AudioPlayerBinding.lyricsText get() = tvLyrics
val AudioPlayerBinding.lyricsButton get() = btLyrics
val AudioPlayerBinding.repeatButton get() = btRepeat
