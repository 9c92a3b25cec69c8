package com.dalsarel.media_manager

import android.content.Context
import c6.getApplication

// Application context, resolved on first access.
val mediaContext: Context by lazy {
    // Throws on first access if no application is available yet.
    requireNotNull(getApplication())
}
