/*
 * Defines five tile looks, each with an id equal to its constant name, Spanish display texts and
 * three colours for background, dots and accent. Every colour is a Long whose top byte is 0xFF, so
 * it is opaque when read as ARGB; the enum holds plain data with no behaviour.
 */
package com.minevia.app.data.model

/**
 * The three colours of a design are set independently and nothing here checks that dots contrast
 * with the background, so a new entry must choose them together.
 */
enum class TileDesign(
    val id: String,
    val displayName: String,
    val description: String,
    val backgroundColorHex: Long,
    val dotsColorHex: Long,
    val accentColorHex: Long
) {
    CLASSIC_IVORY(
        id = "CLASSIC_IVORY",
        displayName = "Clásica Marfil",
        description = "Fondo marfil pulido con puntos negros y perno dorado",
        backgroundColorHex = 0xFFFAF8F5, // Ivory
        dotsColorHex = 0xFF1A1A1A, // Jet black
        accentColorHex = 0xFFD4AF37 // Gold
    ),
    OBSIDIAN_GOLD(
        id = "OBSIDIAN_GOLD",
        displayName = "Obsidiana & Oro",
        description = "Piedra negra mate con puntos de oro cepillado",
        backgroundColorHex = 0xFF1A1A1D, // Jet black
        dotsColorHex = 0xFFFFD700, // Brushed gold
        accentColorHex = 0xFFB8860B // Antique gold
    ),
    CYBER_NEON(
        id = "CYBER_NEON",
        displayName = "Cyber Neon",
        description = "Fichas oscuras con puntos cian y magenta fluorescentes",
        backgroundColorHex = 0xFF0B0F19, // Dark cyber navy
        dotsColorHex = 0xFF00E5FF, // Neon cyan
        accentColorHex = 0xFFFF007F // Electric magenta
    ),
    VINTAGE_WOOD(
        id = "VINTAGE_WOOD",
        displayName = "Caoba Vintage",
        description = "Madera grabada con incrustaciones blanco perla",
        backgroundColorHex = 0xFF4E342E, // Vintage mahogany
        dotsColorHex = 0xFFFFF8E1, // Cream
        accentColorHex = 0xFF8D6E63 // Burnished copper
    ),
    /**
     * Last constant; ordinals run from CLASSIC_IVORY at 0 to CARRARA_JADE at 4.
     */
    CARRARA_JADE(
        id = "CARRARA_JADE",
        displayName = "Mármol & Jade",
        description = "Mármol blanco veteado con puntos en jade esmeralda",
        backgroundColorHex = 0xFFECEFF1, // Marble white
        dotsColorHex = 0xFF00796B, // Deep emerald
        accentColorHex = 0xFF4DB6AC // Light jade
    )
}
