/*
 * Drives each picker with simulated taps and swipes through a Compose test rule. It checks the
 * colour the picker reports back, the finished count and the drag interactions. Each test composes
 * one picker on the shared colour state with the tagged modifier, the shared source and a finished
 * callback that counts. Interactions are gathered by an effect started with the content, and every
 * gesture helper waits for idle before its results are read. Points are fractions of the node's
 * size, so the expected values do not depend on density.
 */
package dev.zt64.compose.pipette

import androidx.compose.foundation.interaction.DragInteraction
import androidx.compose.foundation.interaction.Interaction
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.*
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.test.click
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipe
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Rule
import org.junit.Test

class PickersTest {
    @get:Rule
    val rule = createComposeRule()

    /**
     * Starts at hue 120 and 0.5 for the other two, so each test can see which components a picker
     * left alone.
     */
    private var color by mutableStateOf(HsvColor(120f, 0.5f, 0.5f))
    private val change = { changed: HsvColor -> color = changed }
    private val tagged = Modifier.testTag("picker")
    private val source = MutableInteractionSource()
    private val interactions = mutableListOf<Interaction>()
    private var finished = 0

    private fun show(picker: @Composable () -> Unit) = rule.setContent {
        LaunchedEffect(Unit) { source.interactions.collect { interactions += it } }
        picker()
    }

    // Points are fractions of the picker's width and height.
    private fun tap(x: Float, y: Float): HsvColor {
        rule.onNodeWithTag("picker").performTouchInput { click(Offset(width * x, height * y)) }
        rule.waitForIdle()
        return color
    }

    private fun drag(from: Offset, to: Offset) {
        rule.onNodeWithTag("picker").performTouchInput {
            swipe(Offset(width * from.x, height * from.y), Offset(width * to.x, height * to.y))
        }
        rule.waitForIdle()
    }

    /**
     * Tolerances of 1 degree and 0.02 absorb the pixel rounding of the touch points.
     */
    private fun assertHsv(hue: Float, saturation: Float, value: Float, actual: HsvColor) {
        assertEquals(hue, actual.hue, 1f)
        assertEquals(saturation, actual.saturation, 0.02f)
        assertEquals(value, actual.value, 0.02f)
    }

    private fun assertStartThenStopAndFinishedOnce() {
        assertEquals(2, interactions.size)
        // The Stop must carry the very Start sent before it, which is the pair that the thumb's
        // drag state relies on.
        assertSame(interactions[0] as DragInteraction.Start, (interactions[1] as DragInteraction.Stop).start)
        assertEquals(1, finished)
    }

    @Test
    fun squareTapPicksSaturationAndValueAndKeepsHue() {
        show { SquareColorPicker(color, change, tagged, source) { finished++ } }
        assertHsv(120f, 0.25f, 0.75f, tap(0.25f, 0.25f))
        assertEquals(1, finished)
    }

    @Test
    fun squareDragChangesColourAndPairsInteractions() {
        show { SquareColorPicker(color, change, tagged, source) { finished++ } }
        drag(Offset(0.25f, 0.5f), Offset(0.75f, 0.25f))
        assertHsv(120f, 0.75f, 0.75f, color)
        assertStartThenStopAndFinishedOnce()
    }

    @Test
    fun squareDragOutsideIsClamped() {
        show { SquareColorPicker(color, change, tagged, source) { finished++ } }
        drag(Offset(0.5f, 0.5f), Offset(-1f, 2f))
        assertHsv(120f, 0f, 0f, color)
    }

    @Test
    fun circularTapPicksHueFromAngleAndSaturationFromDistance() {
        show { CircularColorPicker(color, change, tagged, source) { finished++ } }
        // A quarter width right of the centre is angle 0 at half the radius; a quarter height
        // below the centre is 90, because y points down.
        assertHsv(0f, 0.5f, 0.5f, tap(0.75f, 0.5f))
        assertHsv(90f, 0.5f, 0.5f, tap(0.5f, 0.75f))
        // At the centre the distance is zero, so saturation is 0; the hue there is not checked.
        assertEquals(0f, tap(0.5f, 0.5f).saturation, 0.02f)
        assertHsv(45f, 1f, 0.5f, tap(0.95f, 0.95f))
        assertEquals(4, finished)
    }

    @Test
    fun circularDragPairsInteractions() {
        show { CircularColorPicker(color, change, tagged, source) { finished++ } }
        drag(Offset(0.75f, 0.5f), Offset(0.5f, 0.25f))
        // The swipe ends straight above the centre, where the angle −90 becomes 270.
        assertHsv(270f, 0.5f, 0.5f, color)
        assertStartThenStopAndFinishedOnce()
    }

    @Test
    fun ringTapPicksHueAndKeepsSaturationAndValue() {
        show { RingColorPicker(color, change, tagged, source) { finished++ } }
        assertHsv(0f, 0.5f, 0.5f, tap(0.95f, 0.5f))
        assertHsv(90f, 0.5f, 0.5f, tap(0.5f, 0.95f))
        // Left of the centre gives 180; distance is ignored, so saturation and value stay at 0.5.
        assertHsv(180f, 0.5f, 0.5f, tap(0.05f, 0.5f))
        assertEquals(3, finished)
    }

    @Test
    fun ringDragPairsInteractions() {
        show { RingColorPicker(color, change, tagged, source) { finished++ } }
        drag(Offset(0.95f, 0.5f), Offset(0.5f, 0.05f))
        assertHsv(270f, 0.5f, 0.5f, color)
        assertStartThenStopAndFinishedOnce()
    }
}
