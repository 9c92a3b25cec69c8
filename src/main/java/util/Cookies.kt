package util

/**
 * Joins the cookie pieces of [raw] (separated by ";", possibly blank or "null") into one cookie
 * header, the last value of each name winning; null when none is left.
 */
fun parseCookies(raw: String): String? {
    val cookies = LinkedHashMap<String, String>()
    for (piece in raw.split(';')) {
        val cookie = piece.trim()
        if (cookie.isEmpty() || cookie == "null") continue
        // Entries are keyed by the name before '=', so "a=1; a=2" gives "a=2". A reused name keeps
        // its first position.
        cookies[cookie.substringBefore('=').trim()] = cookie
    }
    return if (cookies.isEmpty()) null else cookies.values.joinToString("; ")
}
