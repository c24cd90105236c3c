/*
 * Launches MainActivity under Robolectric on a 360×640 dp xhdpi screen and reports its first
 * screen in two ways. One test prints every text in the semantics tree. The other saves a PNG
 * screenshot of the root node.
 */
package com.pelnenix.app

import android.graphics.Bitmap
import androidx.compose.ui.graphics.asAndroidBitmap
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.captureToImage
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onRoot
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.Assume.assumeTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class StartApp {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    @Test
    fun printsFirstScreen() {
        rule.waitForIdle()
        println("== First screen ==")
        // The unmerged tree keeps texts that merging would fold into a clickable parent, so each
        // one prints on its own line.
        texts(rule.onRoot(useUnmergedTree = true).fetchSemanticsNode()).forEach { println(it) }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun savesScreenshot() {
        // On other host architectures the assumption fails, so JUnit skips this test instead of
        // failing it.
        assumeTrue(System.getProperty("os.arch") in setOf("amd64", "x86_64"))
        rule.waitForIdle()
        val bitmap = rule.onRoot().captureToImage().asAndroidBitmap()
        // The relative path resolves against the working directory; mkdirs creates
        // target/screenshots when it is missing.
        val file = File("target/screenshots/first-screen.png").apply { parentFile?.mkdirs() }
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("== Screenshot saved: ${file.absolutePath} ==")
    }

    /**
     * Walks depth-first in pre-order: a node's own texts come first, then each child's in order. A
     * node without a Text property adds nothing, through orEmpty.
     */
    private fun texts(node: SemanticsNode): List<String> =
        node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } +
            node.children.flatMap { texts(it) }
}
