/*
 * Holds an HSV colour as plain floats; Color.hsv in toColor requires those ranges.
 */
package dev.zt64.compose.pipette

import androidx.compose.ui.graphics.Color

// The colour the pickers take and give: hue in degrees (0..360), saturation and value in 0..1.
data class HsvColor(val hue: Float, val saturation: Float, val value: Float) {
    fun toColor(): Color = Color.hsv(hue, saturation, value)
}
