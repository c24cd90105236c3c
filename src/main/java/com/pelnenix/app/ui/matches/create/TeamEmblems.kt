/*
 * Lists the selectable team emblems, each pairing a colour key with its drawable resource.
 */
package com.pelnenix.app.ui.matches.create

import com.pelnenix.app.R

val teamEmblems: List<TeamEmblem> = listOf(
    TeamEmblem("red", R.drawable.emblem_red),
    TeamEmblem("blue", R.drawable.emblem_blue),
    TeamEmblem("green", R.drawable.emblem_green),
    TeamEmblem("gold", R.drawable.emblem_gold),
    TeamEmblem("purple", R.drawable.emblem_purple),
    TeamEmblem("teal", R.drawable.emblem_teal),
)
