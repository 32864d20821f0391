package com.minevia.app.ui.game

/**
 * Direction of travel along the snake-shaped tile track.
 */
internal enum class SnakeTrackDir {
    /**
     * Declared order alternates a horizontal run with a downward turn.
     */
    RIGHT, TURN_DOWN_FROM_RIGHT, LEFT, TURN_DOWN_FROM_LEFT
}
