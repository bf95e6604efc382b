/*
 * Draws a hue ring and turns taps and drags into copies of the current colour with only the hue
 * changed, reusing hueForPosition, offsetAtHue and HueSweep from the circular picker. Size, latest
 * colour and drag interactions are wired the same way there: the measured size in shared state,
 * the colour through rememberUpdatedState and one Ref per drag block. Only the angle of a point is
 * used, so a tap anywhere in the canvas, the hole included, picks a hue. The stroke width sets
 * both the drawn radius and the thumb radius, so the two stay on one line.
 */
package dev.zt64.compose.pipette

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.interaction.DragInteraction
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.*
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.toSize
import kotlinx.coroutines.launch
import kotlin.jvm.internal.Ref

@Composable
fun RingColorPicker(
    color: HsvColor,
    onColorChange: (HsvColor) -> Unit,
    modifier: Modifier = Modifier,
    interactionSource: MutableInteractionSource = remember { MutableInteractionSource() },
    thumb: @Composable () -> Unit = {
        ColorPickerDefaults.Thumb(color.toColor(), interactionSource)
    },
    onColorChangeFinished: () -> Unit = {}
) {
    val scope = rememberCoroutineScope()
    val size = remember { mutableStateOf(IntSize.Zero) }
    val updatedState by rememberUpdatedState(color)
    // Converted once per composition; at density 2 the 16 dp stroke is 32 px.
    val strokeWidth = with(LocalDensity.current) { 16.dp.toPx() }

    Box {
        // The radius is half the shorter side less half the stroke, so with a 128 px canvas and a
        // 16 px stroke it is 56, and the band spans 48 to 64 px from the centre.
        Canvas(
            modifier
                .size(128.dp)
                .onSizeChanged { size.value = it }
                .pointerInput(Unit) {
                    // Only the hue changes; saturation and value stay the colour's own.
                    detectTapGestures(
                        onTap = {
                            onColorChange(updatedState.copy(hue = hueForPosition(it, size.value)))

                            onColorChangeFinished()
                        }
                    )
                }
                .pointerInput(Unit) {
                    val interaction = Ref.ObjectRef<DragInteraction.Start>()
                    // The absolute pointer position is used, so the hue follows the finger; only
                    // the end of a drag reports finished.
                    detectDragGestures(
                        onDrag = { input, _ ->
                            onColorChange(updatedState.copy(hue = hueForPosition(input.position, size.value)))
                        },
                        onDragStart = {
                            scope.launch { ringColorPickerDragStart(interaction, interactionSource) }
                        },
                        onDragEnd = {
                            scope.launch { ringColorPickerDragStop(interaction, interactionSource) }

                            onColorChangeFinished()
                        },
                        onDragCancel = {
                            scope.launch { ringColorPickerDragCancel(interaction, interactionSource) }
                        }
                    )
                },
            onDraw = {
                drawCircle(HueSweep, radius = (this.size.minDimension - strokeWidth) / 2, style = Stroke(strokeWidth))
            }
        )

        // With those sizes and hue 180, the thumb goes to (8, 64).
        Box(
            modifier = Modifier.offset {
                // The thumb sits on the ring's middle line, at the hue's angle.
                offsetAtHue(size.value, (size.value.toSize().minDimension - strokeWidth) / 2, updatedState.hue)
            }
        ) {
            thumb()
        }
    }
}
