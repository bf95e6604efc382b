/*
 * Begins a ring-picker drag by creating a new Start interaction and emitting it.
 */
package dev.zt64.compose.pipette

import androidx.compose.foundation.interaction.DragInteraction
import androidx.compose.foundation.interaction.MutableInteractionSource
import kotlin.jvm.internal.Ref

internal suspend fun ringColorPickerDragStart(
    interaction: Ref.ObjectRef<DragInteraction.Start>,
    interactionSource: MutableInteractionSource
) {
    interaction.element = DragInteraction.Start()
    // The ref keeps this exact Start so later Stop or Cancel calls can refer to it.
    interactionSource.emit(interaction.element!!)
}
