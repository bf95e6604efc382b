/*
 * Renders a square saturation/value picker for the current hue and turns taps and drags into
 * updated colors. The canvas paints three layers: white, then a transparent-to-hue gradient left
 * to right, then a transparent-to-black gradient top to bottom. Each pointer position goes through
 * hsvColorForPosition and is copied into the latest color as saturation and value, then passed to
 * onColorChange; hue is left as it is. The measured size is shared state, read by the gesture
 * handlers and by the thumb offset. Drags also emit Start and then Stop or Cancel to the
 * interaction source.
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
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.CompositingStrategy
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.launch
import kotlin.math.roundToInt

@Composable
fun SquareColorPicker(
    color: HsvColor,
    onColorChange: (HsvColor) -> Unit,
    modifier: Modifier = Modifier,
    interactionSource: MutableInteractionSource = remember { MutableInteractionSource() },
    thumb: @Composable () -> Unit = {
        ColorPickerDefaults.Thumb(color.toColor(), interactionSource)
    },
    shape: Shape = RectangleShape,
    onColorChangeFinished: () -> Unit = {}
) {
    val scope = rememberCoroutineScope()
    val size = remember { mutableStateOf(IntSize.Zero) }

    // The pointerInput(Unit) blocks are never restarted, so they read the color through this
    // updated state rather than the one captured at first composition.
    val updatedState by rememberUpdatedState(color)
    val hue = updatedState.hue

    val valueBrush = remember {
        Brush.verticalGradient(
            listOf(
                Color.Transparent,
                Color.Black
            )
        )
    }

    // Keyed on hue, so the saturation gradient is rebuilt only when hue changes; the value
    // gradient above does not depend on the color and is built once.
    val saturationBrush = remember(hue) {
        Brush.horizontalGradient(
            listOf(
                Color.Transparent,
                Color.hsv(hue, 1f, 1f)
            )
        )
    }

    Box {
        Canvas(
            modifier
                .size(128.dp)
                .onSizeChanged { size.value = it }
                .pointerInput(Unit) {
                    // A tap sets the color and ends the change at once, so onColorChangeFinished
                    // fires once per tap.
                    detectTapGestures(
                        onTap = {
                            val (sat, value) = hsvColorForPosition(it, size.value)

                            onColorChange(updatedState.copy(saturation = sat, value = value))

                            onColorChangeFinished()
                        }
                    )
                }
                .pointerInput(Unit) {
                    // Holds the Start interaction so the later Stop or Cancel can refer to it; it
                    // is assigned inside a launched coroutine, not in the drag callback itself.
                    var dragInteraction: DragInteraction.Start? = null
                    detectDragGestures(
                        onDrag = { input, _ ->
                            val (sat, value) = hsvColorForPosition(input.position, size.value)

                            onColorChange(updatedState.copy(saturation = sat, value = value))
                        },
                        onDragStart = {
                            scope.launch {
                                val interaction = DragInteraction.Start()
                                dragInteraction = interaction
                                interactionSource.emit(interaction)
                            }
                        },
                        onDragEnd = {
                            scope.launch {
                                // onColorChangeFinished below runs right after this coroutine is
                                // launched, not after the Stop emission completes.
                                dragInteraction?.let { interaction ->
                                    interactionSource.emit(DragInteraction.Stop(interaction))
                                }
                            }

                            onColorChangeFinished()
                        },
                        onDragCancel = {
                            scope.launch {
                                dragInteraction?.let { interaction ->
                                    interactionSource.emit(DragInteraction.Cancel(interaction))
                                }
                            }
                        }
                    )
                }
                .clip(shape)
                .graphicsLayer(compositingStrategy = CompositingStrategy.Offscreen),
            onDraw = {
                drawRect(Color.White)
                drawRect(brush = saturationBrush)
                drawRect(brush = valueBrush)
            }
        )

        Box(
            modifier = Modifier.offset {
                // Places the thumb's top-left corner, for example saturation 0.5 and value 0.75 in
                // a 200 by 200 area give x 100 and y 200 - 150 = 50.
                IntOffset(
                    (updatedState.saturation * size.value.width).roundToInt(),
                    (size.value.height - (updatedState.value * size.value.height)).roundToInt()
                )
            }
        ) {
            thumb()
        }
    }
}

// Maps a position inside the picker to saturation (horizontal) and value (inverted vertical).
private fun hsvColorForPosition(position: Offset, size: IntSize): Pair<Float, Float> {
    val clampedX = position.x.coerceIn(0f, size.width.toFloat())
    val clampedY = position.y.coerceIn(0f, size.height.toFloat())
    // Positions outside are clamped first, so with width 200 an x of 250 becomes 200, giving
    // saturation 1, and a y of -10 becomes 0, giving value 1.
    val sat = clampedX / size.width
    val value = 1f - clampedY / size.height

    return sat to value
}
