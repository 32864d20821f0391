/*
 * Chat message record whose timestamp defaults to its creation time in epoch milliseconds.
 */
package com.minevia.app.data.model

data class ChatMessage(
    val id: String,
    val senderId: String,
    val senderName: String,
    val text: String,
    val timestamp: Long = System.currentTimeMillis()
)
