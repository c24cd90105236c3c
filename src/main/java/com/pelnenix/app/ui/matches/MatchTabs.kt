/*
 * Renders the five-tab header of a match screen: a row of equal-width clickable cells with labels
 * taken from string resources by position, above a 2dp strip that holds a 1dp border and a sliding
 * red indicator. The caller owns the selected index. Taps only report an index through
 * onTabSelected, and passing the new index back re-renders the row, which animates the label
 * colours and the indicator offset. An infinite alpha transition drives the pulsing dot that
 * appears on index 2 when liveActive is true.
 */
package com.pelnenix.app.ui.matches

import android.view.View
import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.pelnenix.app.R

/**
 * Only the size and the positions of these entries are used here; the visible text comes from
 * tabLabel. Their order must therefore match tabLabel's mapping and the index 2 live check below.
 */
val tabsList = listOf("Info", "Commentary", "Live", "Scorecard", "MVP")

/**
 * Maps a tab position to its localized label. Positions 0 to 3 map to fixed resources, and every
 * other value, including negatives, falls through to the MVP string.
 */
@Composable
private fun tabLabel(index: Int): String = stringResource(
    when (index) {
        0 -> R.string.tab_info
        1 -> R.string.tab_commentary
        2 -> R.string.tab_live
        3 -> R.string.tab_scorecard
        else -> R.string.tab_mvp
    },
)

// Custom tab row: equal-width tabs, a 2dp accent-red selected indicator and a
// subtle bottom border. Tab changes give a haptic tick and the label colour is
// animated with animateColorAsState.
@Composable
fun MatchTabs(
    selectedTabIndex: Int,
    onTabSelected: (Int) -> Unit,
    modifier: Modifier = Modifier,
    // While the match is live the LIVE tab gets a pulsing red dot.
    liveActive: Boolean = false,
) {
    val view = LocalView.current
    // The transition is always created and keeps running whether or not liveActive is set; its
    // value only shows when the dot is drawn.
    val livePulse = rememberInfiniteTransition(label = "livePulse")
    // Alpha fades from 1 to 0.25 over 900ms and then reverses, so one full pulse takes 1800ms.
    val dotAlpha by livePulse.animateFloat(
        initialValue = 1f,
        targetValue = 0.25f,
        animationSpec = infiniteRepeatable(
            animation = tween(900),
            repeatMode = RepeatMode.Reverse,
        ),
        label = "liveDotAlpha",
    )
    // Indicator geometry spans the whole row (weight(1f) split): the
    // indicator is centred under the selected tab's full-width cell.
    val tabCount = tabsList.size
    // The indicator keeps a fixed width however long the selected label is.
    val indicatorWidth = 22.dp

    BoxWithConstraints(
        modifier
            .fillMaxWidth()
            .background(CrexColors.background),
    ) {
        // For example, on a 360dp-wide row tabWidth is 72dp, and selecting index 3 gives a target
        // of 72 × 3 + (72 − 22) / 2 = 241dp.
        val tabWidth = maxWidth / tabCount
        val targetIndicatorOffset =
            tabWidth * selectedTabIndex.toFloat() + (tabWidth - indicatorWidth) / 2
        // Each new target, from a tab change or a change in the row's width, is reached by a 260ms
        // tween from the current offset, so the indicator slides rather than jumps.
        val indicatorOffset by animateDpAsState(
            targetValue = targetIndicatorOffset,
            animationSpec = tween(260),
            label = "tabIndicator",
        )

        Column(Modifier.fillMaxWidth()) {
            Row(Modifier.fillMaxWidth()) {
                tabsList.forEachIndexed { index, title ->
                    val selected = index == selectedTabIndex
                    // Each tab has its own colour animation, so the old tab fades out while the
                    // new one fades in.
                    val textColor by animateColorAsState(
                        targetValue = if (selected) CrexColors.textPrimary else CrexColors.textSecondary,
                        label = "tabText",
                    )
                    Box(
                        modifier = Modifier
                            .weight(1f)
                            .clickable {
                                // Tick only on an actual tab change — re-tapping
                                // LIVE while already on LIVE shouldn't fire.
                                if (index != selectedTabIndex) hapticTick(view)
                                // The callback still fires when the already selected tab is tapped
                                // again, so the caller gets repeated indices.
                                onTabSelected(index)
                            }
                            .padding(vertical = 12.dp),
                        contentAlignment = Alignment.Center,
                    ) {
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            // Position 2 is hard-coded as the live tab, so any change to the tab
                            // order must also update this check.
                            if (index == 2 && liveActive) {
                                Box(
                                    modifier = Modifier
                                        .size(6.dp)
                                        .alpha(dotAlpha)
                                        .clip(CircleShape)
                                        .background(CrexColors.accentRed),
                                )
                                // The gap is added only together with the dot, which keeps labels
                                // without a dot centred in their cells.
                                Spacer(Modifier.width(5.dp))
                            }
                            Text(
                                text = tabLabel(index),
                                color = textColor,
                                fontSize = 12.sp,
                                fontWeight = FontWeight.SemiBold,
                            )
                        }
                    }
                }
            }

            // Later children of a Box draw on top, so the indicator below is painted over the
            // bottom border.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(2.dp),
                contentAlignment = Alignment.TopStart,
            ) {
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(1.dp)
                        .align(Alignment.BottomCenter)
                        .background(CrexColors.border),
                )
                // Offsets are measured from the strip's start edge. An index outside 0..4 would
                // place the indicator beyond the visible tabs.
                Box(
                    modifier = Modifier
                        .offset(x = indicatorOffset)
                        .width(indicatorWidth)
                        .height(2.dp)
                        .clip(RoundedCornerShape(2.dp))
                        .background(CrexColors.accentRed),
                )
            }
        }
    }
}
