/*
 * Turns a sport name into a fixed visual theme of display label, icon and five colours for match
 * screens. Callers use only `forSport`; the private constructor and private `of` ensure every
 * theme is built the same way, from three base colours.
 */
package com.pelnenix.app.ui.matches

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.SportsBasketball
import androidx.compose.material.icons.filled.SportsKabaddi
import androidx.compose.material.icons.filled.SportsSoccer
import androidx.compose.material.icons.filled.SportsTennis
import androidx.compose.material.icons.filled.SportsVolleyball
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector

/** A sport's label, icon and accent palette. */
data class SportTheme private constructor(
    val label: String,
    val icon: ImageVector,

    val cardTop: Color,
    val cardBottom: Color,
    val deep: Color,
    val soft: Color,
    val spark: Color,
) {
    companion object {
        /**
         * The Long values are ARGB colours. `deep` is the bottom colour at 0.9 alpha, and `spark`
         * is the same fixed colour for every sport.
         */
        private fun of(label: String, icon: ImageVector, top: Long, bottom: Long, soft: Long) =
            SportTheme(label, icon, Color(top), Color(bottom), Color(bottom).copy(alpha = 0.9f), Color(soft), Color(0xFFFDE047))

        /**
         * Lowercasing makes the match case-insensitive, so "TENNIS" gives the Tennis theme. Any
         * unlisted name, including an empty one, falls through to the Table tennis theme.
         */
        fun forSport(sport: String): SportTheme = when (sport.lowercase()) {
            "badminton" -> of("Badminton", Icons.Filled.SportsTennis, 0xFF0EA5E9, 0xFF0369A1, 0xFFE0F2FE)
            "tennis" -> of("Tennis", Icons.Filled.SportsTennis, 0xFF65A30D, 0xFF3F6212, 0xFFECFCCB)
            "basketball" -> of("Basketball", Icons.Filled.SportsBasketball, 0xFFF97316, 0xFFC2410C, 0xFFFFEDD5)
            "volleyball" -> of("Volleyball", Icons.Filled.SportsVolleyball, 0xFFEAB308, 0xFFA16207, 0xFFFEF9C3)
            "kabaddi" -> of("Kabaddi", Icons.Filled.SportsKabaddi, 0xFFDC2626, 0xFF991B1B, 0xFFFEE2E2)
            "football" -> of("Football", Icons.Filled.SportsSoccer, 0xFF16A34A, 0xFF166534, 0xFFDCFCE7)
            else -> of("Table tennis", Icons.Filled.SportsTennis, 0xFF7C3AED, 0xFF5B21B6, 0xFFEDE9FE)
        }
    }
}
