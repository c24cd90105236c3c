package com.pelnenix.app

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import com.pelnenix.app.push.DeepLinkState
import com.pelnenix.app.push.PushNotifications

/** The app's start: hosts the navigation graph; a tapped push hands its deep link to [DeepLinkState]. */
class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A recreated activity (rotation) has saved state: its link was already followed.
        if (savedInstanceState == null) {
            intent?.getStringExtra(PushNotifications.EXTRA_DEEP_LINK)?.let(DeepLinkState::set)
        }
        setContent { MainNavigation() }
    }
}
