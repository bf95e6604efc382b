/*
 * Runs a desktop window in which the three pickers share one colour state, so a change in any
 * picker moves the thumbs of the others.
 */
package dev.zt64.compose.pipette

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.*
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Window
import androidx.compose.ui.window.application

// The example window: the three pickers on one colour, printed when a change finishes.
fun main() = application {
    Window(onCloseRequest = ::exitApplication, title = "Colour pickers") {
        // Starts at red: hue 0 with full saturation and value.
        var color by remember { mutableStateOf(HsvColor(0f, 1f, 1f)) }
        val onChange = { changed: HsvColor -> color = changed }
        // Reads the state when it is called, so it prints the colour from the last onChange of the
        // gesture.
        val onFinished = { println(color) }

        Row(Modifier.padding(24.dp), horizontalArrangement = Arrangement.spacedBy(32.dp)) {
            SquareColorPicker(color, onChange, onColorChangeFinished = onFinished)
            CircularColorPicker(color, onChange, onColorChangeFinished = onFinished)
            RingColorPicker(color, onChange, onColorChangeFinished = onFinished)
        }
    }
}
