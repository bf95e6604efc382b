/*
 * Draws a hue and saturation disc and turns taps and drags on it into new HsvColor values for
 * onColorChange, keeping the value component. Positions become colours through
 * hsvColorForPosition, which takes the angle from hueForPosition and the saturation from the
 * distance to the centre. offsetAtHue works the other way and places the thumb from the current
 * colour. Both directions read the measured size that onSizeChanged keeps in shared state. The
 * picker holds no colour of its own, so the caller must pass back what onColorChange gives it.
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
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.toSize
import kotlinx.coroutines.launch
import kotlin.jvm.internal.Ref
import kotlin.math.*

@Composable
fun CircularColorPicker(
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
    // Kept in state so that the pointer blocks, started only once, read the size at the time of
    // each event; it is zero until the first measure.
    val size = remember { mutableStateOf(IntSize.Zero) }
    // The pointer blocks keyed on Unit are never restarted, so without this they would keep the
    // first colour and every tap would bring back its value.
    val updatedState by rememberUpdatedState(color)
    val saturationBrush = remember { Brush.radialGradient(listOf(Color.White, Color.Transparent)) }

    Box {
        // The layers are the hues around the centre, a fade from white at the centre to the rim,
        // then black with the opacity that the value leaves.
        Canvas(
            modifier
                .size(128.dp)
                .onSizeChanged { size.value = it }
                .pointerInput(Unit) {
                    // With a 128 px canvas, a tap at (96, 64) is 32 px right of the centre, which
                    // gives hue 0 and saturation 32 / 64 = 0.5.
                    detectTapGestures(
                        onTap = {
                            onColorChange(hsvColorForPosition(it, size.value, updatedState))

                            onColorChangeFinished()
                        }
                    )
                }
                .pointerInput(Unit) {
                    // One holder per pointer block, passed to all three helpers so that they share
                    // it across a drag.
                    val interaction = Ref.ObjectRef<DragInteraction.Start>()
                    // Only the end of a drag reports finished; a cancel does not, and the start
                    // itself changes no colour.
                    detectDragGestures(
                        onDrag = { input, _ ->
                            onColorChange(hsvColorForPosition(input.position, size.value, updatedState))
                        },
                        onDragStart = {
                            scope.launch { circularColorPickerDragStart(interaction, interactionSource) }
                        },
                        onDragEnd = {
                            scope.launch { circularColorPickerDragStop(interaction, interactionSource) }

                            onColorChangeFinished()
                        },
                        onDragCancel = {
                            scope.launch { circularColorPickerDragCancel(interaction, interactionSource) }
                        }
                    )
                },
            onDraw = {
                drawCircle(HueSweep)
                drawCircle(saturationBrush)
                drawCircle(Color.Black.copy(alpha = 1f - updatedState.value))
            }
        )

        Box(
            modifier = Modifier.offset {
                // Saturation 0.5 and hue 90 on a 128 px canvas give a radius of 32 and the point
                // (64, 96).
                offsetAtHue(size.value, updatedState.saturation * size.value.toSize().minDimension / 2, updatedState.hue)
            }
        ) {
            thumb()
        }
    }
}

// Starts at the positive x axis and turns clockwise on screen, as hueForPosition's angle does.
internal val HueSweep = Brush.sweepGradient(List(7) { Color.hsv(it * 60f, 1f, 1f) })

// The point at this distance from the centre, at the hue's angle.
internal fun offsetAtHue(size: IntSize, radius: Float, hue: Float): IntOffset {
    val angle = Math.toRadians(hue.toDouble())

    return IntOffset(
        (size.width / 2f + radius * cos(angle)).roundToInt(),
        (size.height / 2f + radius * sin(angle)).roundToInt()
    )
}

// The angle of the position around the centre, in degrees from 0 up to 360, with y pointing down.
internal fun hueForPosition(position: Offset, size: IntSize): Float {
    val degrees = Math.toDegrees(
        atan2(position.y - size.height / 2f, position.x - size.width / 2f).toDouble()
    ).toFloat()

    // Adding 360 lifts negative angles: a point straight above the centre gives −90, which becomes
    // 270.
    return (degrees + 360f) % 360f
}

// The distance from the centre over the radius gives the saturation, 1 beyond the rim.
private fun hsvColorForPosition(position: Offset, size: IntSize, color: HsvColor): HsvColor {
    val distance = hypot(position.x - size.width / 2f, position.y - size.height / 2f)
    // A corner tap at (121.6, 121.6) on a 128 px canvas lies 81.5 px out, which is 1.27 of the
    // radius, so it is capped to 1.
    val saturation = (distance / (size.toSize().minDimension / 2f)).coerceAtMost(1f)

    return color.copy(hue = hueForPosition(position, size), saturation = saturation)
}
