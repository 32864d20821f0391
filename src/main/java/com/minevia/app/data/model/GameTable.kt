/*
 * Defines three selectable game tables, each pairing a stable id, Spanish display texts, a base
 * colour and a sound profile key. The id repeats the constant's name, and each colour is a Long
 * whose top byte is 0xFF, so it is fully opaque when read as ARGB.
 */
package com.minevia.app.data.model

enum class GameTable(
    val id: String,
    val displayName: String,
    val description: String,
    val primaryColorHex: Long,
    val soundProfile: String
) {
    PLASTIC(
        id = "PLASTIC",
        displayName = "Mesa Verde de Casino",
        description = "Mesa tradicional con paño verde esmeralda y golpe nítido",
        primaryColorHex = 0xFF1B5E20, // Green baize
        soundProfile = "plastic_slap"
    ),
    WOOD(
        id = "WOOD",
        displayName = "Mesa de Madera Noble",
        description = "Sonido hueco, cálido y resonante ('Toc' contundente)",
        primaryColorHex = 0xFF3E2723, // Dark wood
        soundProfile = "wood_knock"
    ),
    METAL(
        id = "METAL",
        displayName = "Mesa de Metal Cepillado",
        description = "Sonido seco, brillante con un leve tintineo metálico",
        primaryColorHex = 0xFF263238, // Brushed steel
        soundProfile = "metal_clink"
    )
}
