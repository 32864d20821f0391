/*
 * Fixed catalogue of four soundtracks, each with an id equal to its constant name, a Spanish title
 * and a mood description.
 */
package com.minevia.app.data.model

enum class Soundtrack(
    val id: String,
    val title: String,
    val mood: String
) {
    LOFI_CHILL("LOFI_CHILL", "Lo-Fi Chill & Vinilo", "Beats lentos y envolventes para máxima concentración"),
    GENTLE_RAIN("GENTLE_RAIN", "Lluvia Serena", "Gotas suaves contra una ventana y calma absoluta"),
    CAFE_GUITAR("CAFE_GUITAR", "Café Acústico", "Acordes cálidos de guitarra española"),
    ZEN_BAMBOO("ZEN_BAMBOO", "Jardín Zen", "Brisa y cañas de bambú relajantes")
}
