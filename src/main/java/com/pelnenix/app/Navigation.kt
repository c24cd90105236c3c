/*
 * Builds the app's navigation graph as one back stack that starts at Main, shown by NavDisplay,
 * with an entry provider that maps each route key type to its screen. Screens go forward by
 * pushing a key onto this shared stack and go back by removing the last entry, which is also what
 * the system back gesture does. Checkout from an event depends on whether a token is stored.
 * Without one, a LoginGate holding the order is pushed instead. After sign-in, that gate saves the
 * token, syncs push registration and replaces itself with the order.
 */
package com.pelnenix.app

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.navigation3.runtime.entryProvider
import androidx.navigation3.runtime.rememberNavBackStack
import androidx.navigation3.ui.NavDisplay
import com.pelnenix.app.data.TokenStore
import com.pelnenix.app.push.PushRegistrar
import com.pelnenix.app.ui.LoginRoute
import com.pelnenix.app.ui.main.EventDetailScreen
import com.pelnenix.app.ui.main.MainScreen
import com.pelnenix.app.ui.main.OrderSummaryScreen
import com.pelnenix.app.ui.main.PriceChartScreen
import com.pelnenix.app.ui.main.SupportChatScreen
import com.pelnenix.app.ui.main.VenueDetailScreen
import com.pelnenix.app.ui.matches.MatchDetailsScreen
import com.pelnenix.app.ui.matches.ScoringScreen
import com.pelnenix.app.ui.profile.PlayerProfileScreen
import com.pelnenix.app.ui.social.FollowListScreen
import com.pelnenix.app.ui.social.PlayerDiscoveryScreen
import com.pelnenix.app.ui.social.PostComposerScreen

@Composable
fun MainNavigation() {
    // The stack is remembered across recompositions, and every entry below pushes onto or pops
    // from this same instance.
    val backStack = rememberNavBackStack(Main)
    NavDisplay(
        backStack = backStack,
        onBack = { backStack.removeLastOrNull() },
        entryProvider = entryProvider {
            // Only the Main entry gets the safe-drawing and 16dp padding here; the other screens
            // get no modifier from this function.
            entry<Main> {
                MainScreen(
                    navigate = { backStack.add(it) },
                    modifier = Modifier
                        .safeDrawingPadding()
                        .padding(16.dp)
                )
            }
            // The key itself carries the event data, so it is handed to the screen whole rather
            // than looked up by id.
            entry<EventDetail> { key ->
                val ctx = LocalContext.current
                EventDetailScreen(
                    event = key,
                    onBack = { backStack.removeLastOrNull() },
                    onCheckout = { order ->
                        if (TokenStore.isSignedIn(TokenStore.getToken(ctx))) {
                            backStack.add(order)
                        } else {
                            // The order rides inside the gate so it survives the detour through
                            // login.
                            backStack.add(LoginGate(pendingOrder = order))
                        }
                    },
                )
            }
            entry<LoginGate> { gate ->
                val ctx = LocalContext.current
                // The gate is popped before the order is pushed, so [Main, EventDetail, LoginGate]
                // becomes [Main, EventDetail, order], and back from the summary returns to the
                // event rather than to login.
                LoginRoute(
                    onBack = { backStack.removeLastOrNull() },
                    onSignedIn = { token ->
                        TokenStore.saveToken(ctx, token)
                        PushRegistrar.syncToken(ctx)
                        backStack.removeLastOrNull() // pop the login gate
                        backStack.add(gate.pendingOrder) // resume the pending order
                    },
                )
            }
            entry<OrderSummary> { key ->
                OrderSummaryScreen(orderSummary = key, onBack = { backStack.removeLastOrNull() })
            }
            // The scorer is opened with the same id and code this screen received.
            entry<MatchDetails> { key ->
                MatchDetailsScreen(
                    matchId = key.id,
                    joinCode = key.code,
                    onOpenScorer = { backStack.add(Scoring(id = key.id, code = key.code)) },
                    onBack = { backStack.removeLastOrNull() },
                )
            }
            entry<Scoring> { key ->
                ScoringScreen(id = key.id, code = key.code, onBack = { backStack.removeLastOrNull() })
            }
            entry<SupportChat> {
                val ctx = LocalContext.current
                // The screen takes a non-null token, so a missing one is passed as an empty
                // string.
                SupportChatScreen(
                    authToken = TokenStore.getToken(ctx).orEmpty(),
                    onBack = { backStack.removeLastOrNull() },
                )
            }
            entry<VenueDetail> { key ->
                VenueDetailScreen(
                    venue = key,
                    onBack = { backStack.removeLastOrNull() },
                    onChart = { backStack.add(PriceChart(key.id)) },
                )
            }
            entry<PriceChart> { key ->
                PriceChartScreen(venueId = key.venueId, onBack = { backStack.removeLastOrNull() })
            }
            entry<PlayerPage> { key ->
                PlayerProfileScreen(key.id, navigate = { backStack.add(it) }, onBack = { backStack.removeLastOrNull() })
            }
            entry<FollowList> { key ->
                FollowListScreen(key.playerId, key.relation, { backStack.add(PlayerPage(it)) }, onBack = { backStack.removeLastOrNull() })
            }
            entry<PlayerDiscovery> {
                PlayerDiscoveryScreen(onOpenPlayer = { backStack.add(PlayerPage(it)) }, onBack = { backStack.removeLastOrNull() })
            }
            entry<NewPost> {
                // This screen has no separate back callback; finishing the post pops it.
                PostComposerScreen(onDone = { backStack.removeLastOrNull() })
            }
        },
    )
}
