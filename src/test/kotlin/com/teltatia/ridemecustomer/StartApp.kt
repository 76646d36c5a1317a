/*
 * A single Robolectric test that boots the app from its splash screen. It builds SplashActivity,
 * reads the intent the splash started, and builds whichever activity that intent names. It then
 * waits for backend answers, prints the visible texts and renders the screen plus any latest
 * dialog into a PNG. The backend starts once per class before any activity runs, so the base URL
 * property is set by then.
 */
package com.teltatia.ridemecustomer

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import com.teltatia.ridemecustomer.ui.splash.SplashActivity
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.io.File

/**
 * The README's start: Robolectric hosts the app as the phone would. It launches SplashActivity,
 * follows the screen it starts, prints that screen and saves a screenshot under target/.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    companion object {
        @JvmStatic @BeforeClass fun backend() { TestBackend.start() }
    }

    @Test
    fun start() {
        println("Backend stand-in: " + TestBackend.server.baseUrl())
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        val intent = shadowOf(splash).nextStartedActivity
        // Class.forName on the component name lets the screen the splash chose be built with that
        // same intent and its extras.
        val screen = Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<android.app.Activity>, intent).setup().get()
        TestBackend.settle(500)
        println("Screen: " + screen.javaClass.name)
        println("Texts: " + TestBackend.texts(screen.window.decorView))
        ShadowDialog.getLatestDialog()?.let { println("Dialog: " + TestBackend.texts(it.window!!.decorView)) }
        val root = screen.window.decorView
        // A zero width or height is raised to 1, because createBitmap rejects zero dimensions.
        val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        ShadowDialog.getLatestDialog()?.window?.decorView?.let { dialog ->
            val canvas = Canvas(bitmap)
            // Centres the dialog: a 1080-wide root and a 900-wide dialog shift it 90 px to the
            // right.
            canvas.translate((root.width - dialog.width) / 2f, (root.height - dialog.height) / 2f)
            dialog.draw(canvas)
        }
        val file = File("target/start-screen.png")
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screenshot: " + file.absolutePath)
    }
}
