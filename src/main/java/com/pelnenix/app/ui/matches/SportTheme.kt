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
        /** The theme of a server sport key; any other sport gets table tennis's. */
        fun forSport(sport: String): SportTheme = when (sport.lowercase()) {
            "badminton" -> SportTheme("Badminton", Icons.Filled.SportsTennis, Color(0xFF0EA5E9), Color(0xFF0369A1), Color(0xFF075985), Color(0xFFE0F2FE), Color(0xFFFDE047))
            "tennis" -> SportTheme("Tennis", Icons.Filled.SportsTennis, Color(0xFF65A30D), Color(0xFF3F6212), Color(0xFF365314), Color(0xFFECFCCB), Color(0xFFFDE047))
            "basketball" -> SportTheme("Basketball", Icons.Filled.SportsBasketball, Color(0xFFF97316), Color(0xFFC2410C), Color(0xFF9A3412), Color(0xFFFFEDD5), Color(0xFFFEF08A))
            "volleyball" -> SportTheme("Volleyball", Icons.Filled.SportsVolleyball, Color(0xFFEAB308), Color(0xFFA16207), Color(0xFF854D0E), Color(0xFFFEF9C3), Color(0xFFBAE6FD))
            "kabaddi" -> SportTheme("Kabaddi", Icons.Filled.SportsKabaddi, Color(0xFFDC2626), Color(0xFF991B1B), Color(0xFF7F1D1D), Color(0xFFFEE2E2), Color(0xFFFDE68A))
            "football" -> SportTheme("Football", Icons.Filled.SportsSoccer, Color(0xFF16A34A), Color(0xFF166534), Color(0xFF14532D), Color(0xFFDCFCE7), Color(0xFFFDE047))
            else -> SportTheme("Table tennis", Icons.Filled.SportsTennis, Color(0xFF7C3AED), Color(0xFF5B21B6), Color(0xFF4C1D95), Color(0xFFEDE9FE), Color(0xFFFDE047))
        }
    }
}
