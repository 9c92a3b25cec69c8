package format

/** Human-readable byte counts for the stream pickers: 512 B, 1.5 KB, 2.0 MB, 1.2 GB. */
object SizeFormatter {
    fun format(bytes: Long): String {
        if (bytes < 1024) return "$bytes B"
        val units = listOf("KB", "MB", "GB", "TB")
        var value = bytes / 1024.0
        var unit = 0
        // The loop stops at TB, so larger sizes show as many TB. For example, 1536 bytes gives 1.5
        // KB.
        while (value >= 1024 && unit < units.size - 1) {
            value /= 1024
            unit++
        }
        return String.format(java.util.Locale.US, "%.1f %s", value, units[unit])
    }
}
