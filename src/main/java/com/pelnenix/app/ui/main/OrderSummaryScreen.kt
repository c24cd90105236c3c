/*
 * Checkout screen for an OrderSummary. It totals the lines and applies at most one coupon checked
 * by applyCouponCode. It adds the booking fee, collects name, email and phone, and hands
 * everything to submitOrder. The coupon and booking steps run in coroutines and report back
 * through the MutableState objects passed to them; validating and booking block repeat taps while
 * a request is running. Once confirmed holds a result, the screen shows only the ticket and keeps
 * the window at full brightness until it leaves.
 */
package com.pelnenix.app.ui.main

import android.app.Activity
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalHapticFeedback
import com.pelnenix.app.OrderSummary
import com.pelnenix.app.data.BookingResult
import com.pelnenix.app.data.TokenStore
import com.pelnenix.app.ui.components.PelnenixButton
import com.pelnenix.app.ui.main.eventdetail.EventImportantInfoCard
import com.pelnenix.app.ui.main.eventdetail.rupees
import com.pelnenix.app.ui.theme.PelnenixColors
import com.pelnenix.app.ui.theme.PelnenixSpacing
import com.pelnenix.app.ui.theme.PelnenixTypography
import kotlin.math.roundToLong
import kotlinx.coroutines.launch

@Composable
fun OrderSummaryScreen(orderSummary: OrderSummary, onBack: () -> Unit) {
    val context = LocalContext.current
    val haptics = LocalHapticFeedback.current
    val scope = rememberCoroutineScope()
    // Read once for the life of the screen. A missing token becomes an empty string, which is what
    // the coupon and order calls receive.
    val token = remember { TokenStore.getSignedInToken(context).orEmpty() }
    val validating = remember { mutableStateOf(false) }
    val appliedCode = remember { mutableStateOf<String?>(null) }
    val rawDiscount = remember { mutableStateOf(0.0) }
    val couponInput = remember { mutableStateOf("") }
    val couponError = remember { mutableStateOf("") }
    // Three independent states in the order name, email, phone; the fields below and the
    // submitOrder call both index them as 0, 1, 2.
    val contact = remember { List(3) { mutableStateOf("") } }
    val booking = remember { mutableStateOf(false) }
    val confirmed = remember { mutableStateOf<BookingResult.Success?>(null) }
    val text = PelnenixTypography.bodyMedium.copy(color = PelnenixColors.textPrimary)

    Column(Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(PelnenixSpacing.medium)) {
        TextButton(onClick = onBack) { Text("Back") }
        // A successful booking replaces the whole form: return@Column skips everything below, so
        // the order can't be edited or submitted again from this screen.
        confirmed.value?.let { result ->
            // Full brightness so the ticket code scans at the door.
            val window = (context as? Activity)?.window
            // Keyed on the window. The current brightness is read before being set to 1f.
            // BrightnessRestorer gets both the window and the earlier value, and is the disposal
            // result run when the confirmation leaves composition.
            DisposableEffect(window) {
                val previous = window?.attributes?.screenBrightness
                window?.attributes = window?.attributes?.apply { screenBrightness = 1f }
                BrightnessRestorer(window, previous)
            }
            Text("Booking confirmed", style = PelnenixTypography.titleLarge.copy(color = PelnenixColors.textPrimary))
            Text(result.message, style = text)
            Text(result.ticketCode.orEmpty(), style = PelnenixTypography.titleLarge.copy(color = PelnenixColors.eventsBlue))
            return@Column
        }
        // Recomputed on every recomposition from the lines, so the totals always follow the
        // current coupon state.
        val subtotal = orderSummary.lines.sumOf { it.unitPrice * it.quantity }
        // Capped at the subtotal, so a discount of 500 on a subtotal of 300 counts as 300 and the
        // total is never negative. Without an applied code, any stored discount is ignored.
        val discount = if (appliedCode.value != null) rawDiscount.value.coerceAtMost(subtotal) else 0.0
        // Fee on what is left after the discount, as the server charges it.
        val fee = when (orderSummary.feeType) {
            "percent" -> ((subtotal - discount) * orderSummary.feeValue).roundToLong() / 100.0
            "flat" -> if (subtotal > discount) orderSummary.feeValue else 0.0
            else -> 0.0
        }
        // Worked example: subtotal 1000, discount 200, percent fee 2.5 gives 800 × 2.5 = 2000,
        // rounded and divided by 100, so the fee is 20.0 and the total is 820.0. With a flat fee,
        // a discount that covers the whole subtotal removes the fee as well.
        val total = subtotal - discount + fee
        Text("Order summary", style = PelnenixTypography.titleLarge.copy(color = PelnenixColors.textPrimary))
        Text("${orderSummary.title}\n${orderSummary.date} · ${orderSummary.venue}", style = text)
        orderSummary.lines.forEach { Text("${it.name} × ${it.quantity}: ${rupees(it.unitPrice * it.quantity)}", style = text) }
        appliedCode.value?.let { Text("Coupon $it: −${rupees(discount)}", style = text) }
        if (fee > 0) Text("Booking fee: ${rupees(fee)}", style = text)
        Text("Total: ${rupees(total)}", style = PelnenixTypography.titleMedium.copy(color = PelnenixColors.textPrimary))
        // Once a code is applied, the input and the Apply button disappear, so only one coupon can
        // be used per order.
        if (appliedCode.value == null) {
            OutlinedTextField(
                value = couponInput.value,
                onValueChange = { couponInput.value = it; couponError.value = "" },
                label = { Text("Coupon code") },
                isError = couponError.value.isNotBlank(),
                supportingText = { Text(couponError.value) },
                singleLine = true,
            )
            // Ignores blank input and taps while a check is running; validating is set here and is
            // expected to be cleared by applyCouponCode.
            TextButton(onClick = {
                if (couponInput.value.isNotBlank() && !validating.value) {
                    validating.value = true
                    scope.launch {
                        applyCouponCode(
                            token, couponInput.value.trim(), orderSummary, subtotal, orderSummary.lines.sumOf { it.quantity },
                            haptics, validating, appliedCode, rawDiscount, couponInput, couponError,
                        )
                    }
                }
            }) { Text("Apply") }
        }
        Text("Contact details", style = PelnenixTypography.sectionTitle.copy(color = PelnenixColors.textPrimary))
        listOf("Name", "Email", "Phone").forEachIndexed { i, label ->
            OutlinedTextField(value = contact[i].value, onValueChange = { contact[i].value = it }, label = { Text(label) }, singleLine = true)
        }
        EventImportantInfoCard(infoNotes = orderSummary.infoNotes)
        // The booking flag blocks a second submit until submitOrder clears it. A total of zero,
        // for example with a full discount and no fee, changes the label from "Pay" to "Confirm
        // booking".
        PelnenixButton(
            text = if (booking.value) "Please wait…" else if (total > 0) "Pay ${rupees(total)}" else "Confirm booking",
            onClick = {
                if (!booking.value) {
                    booking.value = true
                    scope.launch {
                        submitOrder(orderSummary, token, { confirmed.value = it }, context, appliedCode, contact[0], contact[1], contact[2], booking, scope)
                    }
                }
            },
        )
    }
}

