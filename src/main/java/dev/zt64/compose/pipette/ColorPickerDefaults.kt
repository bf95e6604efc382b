/*
 * Supplies the thumb that both pickers use by default; it is tied to them only by the interaction
 * source they report drags on.
 */
package dev.zt64.compose.pipette

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsDraggedAsState
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

object ColorPickerDefaults {
    // A circle centred on the point where the picker places it, drawn larger while a drag lasts.
    @Composable
    fun Thumb(color: Color, interactionSource: MutableInteractionSource) {
        // True from a DragInteraction.Start until its matching Stop or Cancel arrives on the
        // source.
        val dragged by interactionSource.collectIsDraggedAsState()
        val size = if (dragged) 24.dp else 16.dp

        // The negative half-size offset puts the centre of the circle on the point the picker
        // places, so a 24 dp thumb moves back 12 dp on each axis.
        Box(
            Modifier
                .offset(-size / 2, -size / 2)
                .size(size)
                .background(color, CircleShape)
                .border(2.dp, Color.White, CircleShape)
        )
    }
}
