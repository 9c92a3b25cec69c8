package utils

import android.content.Context
import theme.getPrimaryColor

/** The colour the plug-in screens tint their row circles with: the theme's primary colour. */
fun Context.resolveColor(): Int = getPrimaryColor()
