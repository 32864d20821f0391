/*
 * Lists the three skill levels that choose the AI's move strategy.
 */
package com.minevia.app.engine

enum class AiDifficulty {
    LOW,
    NORMAL,
    HIGH
}
