/*
 * Lists the values a PlacedTile's end field can hold.
 */
package com.minevia.app.data.model

enum class PlayEnd { HEAD, TAIL, INITIAL }
