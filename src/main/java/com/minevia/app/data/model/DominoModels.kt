/*
 * Holds static game content: the list of taunts, a resolver that turns a stored avatar string into
 * one emoji, and three ten-opponent tournament ladders chosen by tier. getAvatarEmoji is what lets
 * the avatar value kept by the session, whether a fixed key or a raw emoji, be shown directly.
 * getTournamentLadder builds a new list on each call. Each ladder runs from its easiest rival, in
 * round 1, up to that tier's grand final.
 */
package com.minevia.app.data.model

/**
 * Each taunt pairs a lowercase id with a display name, an emoji and the line shouted at the table.
 */
val DOMINO_EMOTIONS = listOf(
    DominoEmotion("burla", "Burla", "🤣", "¡JAJAJA! ¿ESO ES TODO?"),
    DominoEmotion("reto", "Reto", "😜", "¡A VER SI PUEDES CON ESTA!"),
    DominoEmotion("llanto", "Llanto", "😭", "¡NO PUEDE SER! ¡QUÉ MALA SUERTE!")
)

// --- PERSISTENT AVATAR RESOLVER ---

fun getAvatarEmoji(avatarUrl: String?): String {
    // Six fixed keys map to set emoji. Any other value falls to the else branch, which also
    // handles null, because the when matches on the nullable string.
    return when (avatarUrl) {
        "avatar_1" -> "🎩"
        "avatar_2" -> "👑"
        "avatar_3" -> "🦁"
        "avatar_4" -> "🐉"
        "avatar_5" -> "⚡"
        "avatar_6" -> "🎲"
        else -> {
            // If it's a URL, show a default emoji; if it's a direct emoji, show it!
            if (avatarUrl.isNullOrBlank() || avatarUrl.length > 4 || avatarUrl.startsWith("http")) {
                "🎲"
            } else {
                // Reached only for non-blank strings of at most four UTF-16 chars that do not
                // start with http. For example, "🦁" (length 2) comes back unchanged, while
                // "avatar_9" (length 8), a web address or null all fall back to the die.
                avatarUrl
            }
        }
    }
}

/**
 * The when has no else branch, so it only compiles while each TournamentTier value has its own
 * ladder here. Adding a tier means adding a list.
 */
fun getTournamentLadder(tier: TournamentTier = TournamentTier.SOCIAL): List<TournamentContestant> {
    return when (tier) {
        // Novice rivals are described by beginner mistakes, ending with an accessible local
        // champion.
        TournamentTier.NOVICE -> {
            // In each entry the first argument runs 1 to 10 in step with the round labels, where
            // Ronda 1 to 8 are followed by Semifinal and the tier's Gran Final. It is followed by
            // a name, an emoji, the round label and a playing-style blurb.
            listOf(
                TournamentContestant(1, "Mateo 'El Aprendiz'", "🧢", "Ronda 1", "Empieza a jugar, suele olvidar fichas en el pozo"),
                TournamentContestant(2, "Lucas 'El Distraído'", "👓", "Ronda 2", "Juega rápido y no analiza qué números faltan"),
                TournamentContestant(3, "Juan 'Doble Cero'", "🎲", "Ronda 3", "Guarda los dobles demasiado tiempo en su mano"),
                TournamentContestant(4, "Carlos 'El Apurado'", "⚡", "Ronda 4", "Cambia de palos sin planificar la tranca"),
                TournamentContestant(5, "Andrés 'El Despreocupado'", "🎈", "Ronda 5", "Le gusta castigar números altos sin mirar su mano"),
                TournamentContestant(6, "Roberto 'El Aficionado'", "🧢", "Ronda 6", "Comete errores comunes pero tiene entusiasmo"),
                TournamentContestant(7, "Gabriel 'El Impaciente'", "🏎️", "Ronda 7", "Se apresura a jugar y no cuenta fichas del rival"),
                TournamentContestant(8, "Fernando 'Tiro Loco'", "🎯", "Ronda 8", "Lanza fichas al azar cuando se siente acorralado"),
                TournamentContestant(9, "Daniel 'El Sorprendido'", "😲", "Semifinal", "Llega lejos por suerte, pero se equivoca en el cierre"),
                TournamentContestant(10, "Don Pepe 'El Barbero'", "💈", "Gran Final Novato", "El campeón de la barbería local, rival accesible")
            )
        }
        // Social rivals are neighbourhood and club players, and this is the tier used when no tier
        // is given.
        TournamentTier.SOCIAL -> {
            listOf(
                TournamentContestant(1, "Pedro 'El Vecino'", "🎩", "Ronda 1", "Juega en familia los fines de semana"),
                TournamentContestant(2, "Doña Carmen 'La Abuela'", "🌸", "Ronda 2", "Tradicionalista, paciente y cuida sus dobles"),
                TournamentContestant(3, "Javier 'El Taxista'", "🚖", "Ronda 3", "Agresivo, presiona cambiando los números clave"),
                TournamentContestant(4, "Marcos 'El Panadero'", "🥖", "Ronda 4", "Especialista en cerrar y trancar cuando le conviene"),
                TournamentContestant(5, "Sofía 'Calculadora'", "📚", "Ronda 5", "Cuenta mentalmente cada ficha que sale del pozo"),
                TournamentContestant(6, "Don Ramón 'El Jubilado'", "🎲", "Ronda 6", "Veterano de partidas callejeras y cantina"),
                TournamentContestant(7, "Lucas 'El Mecánico'", "🔧", "Ronda 7", "Nunca se desespera cuando le toca robar del pozo"),
                TournamentContestant(8, "Doña Marta 'La Reina'", "💎", "Ronda 8", "Campeona invicta del circuito vecinal"),
                TournamentContestant(9, "Capitán Mendoza 'El Marino'", "⚓", "Semifinal", "Leyenda de las mesas del puerto"),
                TournamentContestant(10, "El Compadre Cheo", "🏆", "Gran Final Social", "El campeón indiscutible de todos los clubes de barrio")
            )
        }
        // Expert rivals are described by counting, blocking and reading the opponent's hand, up to
        // a world-level final.
        TournamentTier.EXPERT -> {
            listOf(
                TournamentContestant(1, "Dr. Silva 'El Estadista'", "🔬", "Ronda 1", "Calcula probabilidades exactas de cada número restante"),
                TournamentContestant(2, "Vicente 'La Sombra'", "👤", "Ronda 2", "Oculta su juego y fuerza al rival a robar el pozo"),
                TournamentContestant(3, "Elena 'Mente Fría'", "❄️", "Ronda 3", "Nunca titubea; castiga inmediatamente cualquier error"),
                TournamentContestant(4, "Mateo 'El Muro'", "🐉", "Ronda 4", "Maestro de la tranca implacable con conteo de puntos"),
                TournamentContestant(5, "Diana 'La Gran Maestra'", "👑", "Ronda 5", "Lee la mano del rival con sólo dos jugadas"),
                TournamentContestant(6, "Maestro Chen 'El Dragón'", "🥋", "Ronda 6", "Control absoluto del ritmo y descarte fulminante de dobles"),
                TournamentContestant(7, "General Navarro 'Estratega'", "🎖️", "Ronda 7", "Bloquea ambos extremos con precisión milimétrica"),
                TournamentContestant(8, "Octavio 'El Calculador'", "🧮", "Ronda 8", "Memoriza las 28 fichas de memoria en cada partida"),
                TournamentContestant(9, "Don Aurelio 'El Mito'", "🦅", "Semifinal", "50 años compitiendo en torneos internacionales"),
                TournamentContestant(10, "Gran Maestro Supremo", "🏆", "Gran Final Experto", "La máxima eminencia del dominó mundial")
            )
        }
    }
}
