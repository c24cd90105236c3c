/*
 * Reads the picked image's bytes on the IO dispatcher and uploads them with the stored token and
 * the resolver's MIME type, falling back to image/jpeg. It then reports the result with a toast.
 * uploadingPhoto is reset to false after every attempt, and onReload runs only on success.
 */
package com.pelnenix.app.ui.profile

import android.content.Context
import android.net.Uri
import android.widget.Toast
import androidx.compose.runtime.MutableState
import com.pelnenix.app.data.ProfileRepository
import com.pelnenix.app.data.TokenStore
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun uploadPhoto(
    context: Context,
    uri: Uri,
    onReload: () -> Unit,
    uploadingPhoto: MutableState<Boolean>,
) {
    val ok = try {
        val token = TokenStore.getToken(context).orEmpty()
        val resolver = context.contentResolver
        val mime = resolver.getType(uri) ?: "image/jpeg"
        val bytes = withContext(Dispatchers.IO) {
            resolver.openInputStream(uri)?.use { it.readBytes() }
        }
        if (bytes == null) false
        else { ProfileRepository().uploadAvatar(token, bytes, mime); true }
    } catch (_: Exception) { false }
    uploadingPhoto.value = false
    if (ok) {
        Toast.makeText(context, "Photo updated.", Toast.LENGTH_SHORT).show()
        onReload()
    } else {
        Toast.makeText(context, "Couldn't upload photo. Try again.", Toast.LENGTH_SHORT).show()
    }
}
