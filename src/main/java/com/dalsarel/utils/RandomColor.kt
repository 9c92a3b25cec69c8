package com.dalsarel.utils

import android.content.Context
import android.graphics.Color
import kotlin.random.Random

/** A random mid-saturation colour, as playlist tiles are painted. */
@Suppress("UnusedReceiverParameter")
fun Context.getRandomColor(): Int = Color.HSVToColor(floatArrayOf(Random.nextFloat() * 360, .5f, .8f))
