package theme

import android.content.Context
import android.graphics.Color
import com.google.android.material.color.MaterialColors

/** The theme's primary colour (colorPrimary), black when the theme sets none. */
fun Context.getPrimaryColor(): Int =
    MaterialColors.getColor(this, androidx.appcompat.R.attr.colorPrimary, Color.BLACK)
