package com.pelnenix.app.ui.main

// Models
internal data class TalentRow(
    val name: String,
    val role: String,
    val stars: Int,
    val avatarUrl: String
)
