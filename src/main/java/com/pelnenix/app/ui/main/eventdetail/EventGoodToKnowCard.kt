package com.pelnenix.app.ui.main.eventdetail

import androidx.compose.runtime.Composable
import com.pelnenix.app.data.GoodToKnowItem

@Composable
fun EventGoodToKnowCard(items: List<GoodToKnowItem>) = EventTextSection("Good to know", items.map { "${it.title}: ${it.subtitle}" })
