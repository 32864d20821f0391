package com.minevia.app.data.model

// --- TAUNTS AND EMOTICONS ---

data class DominoEmotion(
    val id: String,
    val name: String,
    val emoji: String,
    val shout: String
)
