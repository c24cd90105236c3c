/*
 * Shows the sign-in screen: a phone number and one-time-code form plus a Google button over a
 * dimmed strip of remote poster images, then a success animation. LoginViewModel holds the form
 * state read here as uiState; this composable tracks only the stage and the token, which
 * onLoginSuccess records before switching to Success. onSignedIn receives that token only after
 * the success animation's progress meter completes. While uiState is loading, the fields are
 * disabled and both buttons ignore taps.
 */
package com.pelnenix.app.ui

import android.app.Activity
import androidx.compose.animation.core.Animatable
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.PathMeasure
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.core.view.WindowCompat
import coil.compose.AsyncImage
import com.pelnenix.app.ui.components.PelnenixButton
import com.pelnenix.app.ui.theme.PelnenixColors
import com.pelnenix.app.ui.theme.PelnenixRadius
import com.pelnenix.app.ui.theme.PelnenixSpacing
import com.pelnenix.app.ui.theme.PelnenixTypography
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@Composable
fun LoginRoute(onBack: () -> Unit, onSignedIn: (String) -> Unit) {
    val context = LocalContext.current
    val view = LocalView.current
    val scope = rememberCoroutineScope()
    // remember keeps one LoginViewModel while this composable stays composed; a new composition,
    // such as after recreation, builds a fresh one.
    val viewModel = remember { LoginViewModel() }
    val uiState by viewModel.uiState.collectAsState()
    var stage by remember { mutableStateOf<LoginStage>(LoginStage.EnterCredentials) }
    var token by remember { mutableStateOf("") }
    // Records the token before flipping the stage, so the Success branch already has it when it
    // calls onSignedIn.
    val onLoginSuccess: (String) -> Unit = { token = it; stage = LoginStage.Success }
    val remotePosters = remember { mutableStateOf(emptyList<String>()) }
    // Remembered so autoOtpVerifyAction gets the same state holder on every rerun of the effect
    // below.
    val lastAutoOtp = remember { mutableStateOf("") }

    // Forces light status-bar icons while the screen is shown; the previous setting goes to
    // StatusBarRestoreEffect, whose result is this effect's disposal. Outside an Activity nothing
    // changes.
    DisposableEffect(view) {
        val window = (view.context as? Activity)?.window ?: return@DisposableEffect onDispose {}
        val controller = WindowCompat.getInsetsController(window, view)
        val previous = controller.isAppearanceLightStatusBars
        controller.isAppearanceLightStatusBars = false
        StatusBarRestoreEffect(previous, controller)
    }
    // Runs loadRemotePostersAction once, on the IO dispatcher, handing it remotePosters.
    LaunchedEffect(Unit) { withContext(Dispatchers.IO) { loadRemotePostersAction(remotePosters) } }
    // Restarts on every uiState change, cancelling any unfinished run; the verify lambda calls
    // verifyPhoneCode with onLoginSuccess.
    LaunchedEffect(uiState) {
        autoOtpVerifyAction(uiState, { viewModel.verifyPhoneCode(onLoginSuccess) }, lastAutoOtp)
    }

    Box(Modifier.fillMaxSize().background(PelnenixColors.textPrimary)) {
        // Up to three posters in equal-width columns at 40% opacity; with none loaded the plain
        // background shows alone.
        Row(Modifier.fillMaxSize().alpha(0.4f)) {
            remotePosters.value.take(3).forEach { poster ->
                AsyncImage(
                    model = poster,
                    contentDescription = null,
                    contentScale = ContentScale.Crop,
                    modifier = Modifier.weight(1f).fillMaxHeight(),
                )
            }
        }
        when (stage) {
            LoginStage.EnterCredentials -> Column(
                Modifier
                    .align(Alignment.Center)
                    .padding(PelnenixSpacing.medium)
                    .background(PelnenixColors.surface, RoundedCornerShape(PelnenixRadius.large))
                    .padding(PelnenixSpacing.large),
                verticalArrangement = Arrangement.spacedBy(PelnenixSpacing.small),
            ) {
                TextButton(onClick = onBack) { Text("Back") }
                Text("Sign in", style = PelnenixTypography.titleLarge.copy(color = PelnenixColors.textPrimary))
                OutlinedTextField(
                    value = uiState.phone,
                    onValueChange = viewModel::onPhoneChange,
                    label = { Text("Phone number") },
                    singleLine = true,
                    enabled = !uiState.isLoading,
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Phone),
                    modifier = Modifier.fillMaxWidth(),
                )
                // The code field appears only once uiState.codeSent is true; until then the Send
                // code button takes its place.
                if (uiState.codeSent) {
                    OutlinedTextField(
                        value = uiState.otp,
                        onValueChange = viewModel::onOtpChange,
                        label = { Text("6-digit code") },
                        singleLine = true,
                        enabled = !uiState.isLoading,
                        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.NumberPassword),
                        modifier = Modifier.fillMaxWidth(),
                    )
                } else {
                    // The isLoading check drops taps made while a request runs.
                    PelnenixButton("Send code", { if (!uiState.isLoading) viewModel.requestCode() }, Modifier.fillMaxWidth())
                }
                uiState.error?.let { Text(it, color = Color.Red, style = PelnenixTypography.bodyMedium) }
                if (uiState.isLoading) CircularProgressIndicator(Modifier.align(Alignment.CenterHorizontally))
                PelnenixButton(
                    text = "Continue with Google",
                    onClick = {
                        if (!uiState.isLoading) {
                            // The launched Google flow gets viewModel and onLoginSuccess; it runs
                            // in this composable's scope, so leaving the screen cancels it.
                            viewModel.setLoading(true)
                            scope.launch { loginGoogleSignInAction(context, viewModel, onLoginSuccess) }
                        }
                    },
                    modifier = Modifier.fillMaxWidth(),
                    containerColor = PelnenixColors.surfaceMuted,
                    contentColor = PelnenixColors.textPrimary,
                )
            }
            // The Success stage replaces the form; its animation calls onSignedIn with the stored
            // token once done.
            LoginStage.Success -> LoginSuccess(Modifier.align(Alignment.Center)) { onSignedIn(token) }
        }
    }
}

/**
 * Plays the success animation: halo, disc, ring, check mark and two text fades run in parallel,
 * while the progress meter runs in the effect itself; onDone fires as soon as the meter finishes,
 * whatever state the others are in.
 */
@Composable
private fun LoginSuccess(modifier: Modifier, onDone: () -> Unit) {
    val disc = remember { Animatable(0f) }
    val halo = remember { Animatable(0f) }
    val ring = remember { Animatable(0f) }
    val tick = remember { Animatable(0f) }
    val head = remember { Animatable(0f) }
    val sub = remember { Animatable(0f) }
    val meter = remember { Animatable(0f) }
    LaunchedEffect(Unit) {
        launch { discAnimationAction(disc) }
        launch { haloAnimationAction(halo) }
        launch { animateRing(ring) }
        launch { animateTick(tick) }
        launch { animateHead(head) }
        launch { animateSub(sub) }
        meterAnimationAction(meter)
        onDone()
    }
    Column(modifier.padding(PelnenixSpacing.large), horizontalAlignment = Alignment.CenterHorizontally) {
        Canvas(Modifier.size(140.dp)) {
            val radius = size.minDimension / 2
            // The halo starts at 0.6 of the radius with 0.4 alpha and, as halo goes to 1, grows to
            // the full radius while fading out; e.g. at halo 0.5 it is 0.8 radius at 0.2 alpha.
            drawCircle(PelnenixColors.eventsBlue.copy(alpha = 0.4f * (1f - halo.value)), radius * (0.6f + 0.4f * halo.value))
            // The disc grows from nothing to 0.6 of the radius.
            drawCircle(PelnenixColors.eventsBlue, radius * 0.6f * disc.value)
            val stroke = Stroke(4.dp.toPx())
            // Sweeps clockwise from the top; the r by r box centred on the canvas gives a ring of
            // radius r/2, 35dp on this 140dp canvas.
            drawArc(Color.White, -90f, 360f * ring.value, false, topLeft = center.copy(center.x - radius * 0.5f, center.y - radius * 0.5f),
                size = size.copy(radius, radius), style = stroke)
            // The check mark is set in fractions of the canvas size, so it scales with it.
            val check = Path().apply {
                moveTo(size.width * 0.40f, size.height * 0.51f)
                lineTo(size.width * 0.47f, size.height * 0.58f)
                lineTo(size.width * 0.61f, size.height * 0.43f)
            }
            val measure = PathMeasure().apply { setPath(check, false) }
            // Copies only the first tick fraction of the path length, so the check draws itself as
            // tick goes from 0 to 1; at 0 nothing is drawn.
            val drawn = Path().also { measure.getSegment(0f, measure.length * tick.value, it, true) }
            drawPath(drawn, Color.White, style = stroke)
        }
        Text("You're in", Modifier.alpha(head.value), style = PelnenixTypography.titleLarge.copy(color = Color.White))
        Text("Setting up your account", Modifier.alpha(sub.value), style = PelnenixTypography.bodyMedium.copy(color = Color.White))
        LinearProgressIndicator(progress = { meter.value }, modifier = Modifier.padding(top = PelnenixSpacing.medium))
    }
}
