/*
 * Springs a dragged tile's offset back to zero with the default spring. Once the animation
 * finishes, it clears the dragging and returning flags and passes null to the drag callback.
 */
package com.minevia.app.ui.game

import androidx.compose.animation.core.animate
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.VectorConverter
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.geometry.Offset

suspend fun springReturnDefault(
    dragDelta: MutableState<Offset>,
    currentOnDragUpdate: State<(Offset?) -> Unit>,
    tileRootPosition: MutableState<Offset>,
    isDragging: MutableState<Boolean>,
    isReturning: MutableState<Boolean>
) {
    animate(
        typeConverter = Offset.VectorConverter,
        initialValue = dragDelta.value,
        targetValue = Offset.Zero,
        animationSpec = spring()
    ) { value, _ ->
        dragDelta.value = value
        // Each frame stores the new offset and reports root position plus offset, so the callback
        // gets the tile's absolute position rather than its offset.
        currentOnDragUpdate.value(tileRootPosition.value + value)
    }
    isDragging.value = false
    isReturning.value = false
    currentOnDragUpdate.value(null)
}
