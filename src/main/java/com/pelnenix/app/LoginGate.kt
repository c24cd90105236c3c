/*
 * Serializable navigation key that carries a pending order summary as its argument.
 */
package com.pelnenix.app

import androidx.navigation3.runtime.NavKey
import kotlinx.serialization.Serializable

@Serializable
data class LoginGate(val pendingOrder: OrderSummary) : NavKey
