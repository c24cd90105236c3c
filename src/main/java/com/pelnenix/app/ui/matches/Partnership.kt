package com.pelnenix.app.ui.matches

data class Partnership(val runs: Int, val balls: Int)
