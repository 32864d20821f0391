package com.minevia.app.ui.game

import androidx.compose.ui.geometry.Offset

/**
 * Coordenadas de ambos extremos del tablero en Dp.
 * Los valores son Offset(x_dp, y_dp).
 * minX/maxX: bounding box de TODOS los bloques del tablero (en Dp, mismo sistema de coordenadas)
 * minY/maxY: bounding box vertical (en Dp)
 */
data class BoardEndpoints(
    val leftEnd: Offset,
    val rightEnd: Offset,
    val leftEndValue: Int?,
    val rightEndValue: Int?,
    /** Bounding box del board en Dp — mínimo X (más a la izquierda) */
    val minX: Float = 0f,
    /** Bounding box del board en Dp — máximo X (más a la derecha) */
    val maxX: Float = 0f,
    /** Bounding box del board en Dp — mínimo Y (más arriba) */
    val minY: Float = 0f,
    /** Bounding box del board en Dp — máximo Y (más abajo) */
    val maxY: Float = 0f
)
