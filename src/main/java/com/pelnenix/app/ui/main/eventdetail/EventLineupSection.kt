package com.pelnenix.app.ui.main.eventdetail

import androidx.compose.runtime.Composable
import com.pelnenix.app.data.LineupArtist

@Composable
fun EventLineupSection(performers: List<LineupArtist>) = EventTextSection("Lineup", performers.map { "${it.name} · ${it.role}" })
