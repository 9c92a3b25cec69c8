package theme

import android.content.Context
import android.graphics.Color
import com.google.android.material.color.MaterialColors

/** The theme's accent colour (colorAccent), black when the theme sets none. */
val Context.accent: Int
    get() = MaterialColors.getColor(this, androidx.appcompat.R.attr.colorAccent, Color.BLACK)
