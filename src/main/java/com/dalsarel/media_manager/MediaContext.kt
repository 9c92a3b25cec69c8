package com.dalsarel.media_manager

import android.content.Context
import appcontext.AppContextHolder

// Application context, resolved on first access.
val mediaContext: Context by lazy {
    // Throws on first access if no application is available yet.
    requireNotNull(AppContextHolder.currentApplication())
}
