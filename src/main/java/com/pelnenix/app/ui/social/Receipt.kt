package com.pelnenix.app.ui.social

/** Delivery / read state of a message. */
enum class Receipt { SENT, DELIVERED, READ }
