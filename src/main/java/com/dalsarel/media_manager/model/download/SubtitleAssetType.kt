package com.dalsarel.media_manager.model.download

// Asset type codes of subtitles, as read back by DownloadedMedia.
enum class SubtitleAssetType(val code: Int) { Srt(500), Ttml(501), Vtt(502) }
