/*
 * Emits a Cancel for the ring picker's drag, ending the Start held in the shared ref.
 */
package dev.zt64.compose.pipette

import androidx.compose.foundation.interaction.DragInteraction
import androidx.compose.foundation.interaction.MutableInteractionSource
import kotlin.jvm.internal.Ref

internal suspend fun ringColorPickerDragCancel(
    interaction: Ref.ObjectRef<DragInteraction.Start>,
    interactionSource: MutableInteractionSource
) {
    // Cancel wraps the same Start instance emitted earlier so collectors can pair them; a null ref
    // emits nothing.
    interaction.element?.let { interactionSource.emit(DragInteraction.Cancel(it)) }
}
