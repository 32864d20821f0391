/*
 * Declares an empty class with no fields, methods or companion.
 */
package com.minevia.app.data.model

class PlacedTileExternalSyntheticBackport0
