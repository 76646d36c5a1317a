/*
 * Checks two distance extensions: setCalculatedText on a text view and returnValueInKm on a
 * nullable Int. The cases sit on both sides of the 1000 m switch and cover rounding, null and a
 * locale that writes decimals with a comma.
 */
package com.teltatia.ridemecustomer.util

import androidx.appcompat.widget.AppCompatTextView
import com.teltatia.ridemecustomer.TestBackend
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.Locale

/** The distance rules under the fare screen and trip details: metres below 1 km, km with 2 decimals above. */
@RunWith(RobolectricTestRunner::class)
class DistanceTextTest {
    companion object {
        @JvmStatic @BeforeClass fun backend() { TestBackend.start() }
    }

    @Test
    fun calculatedTextSwitchesFromMetresToKilometresAt1000() {
        val view = AppCompatTextView(RuntimeEnvironment.getApplication())
        val shown = listOf(0.0, 523.4, 999.4, 1000.0, 1234.5, 12345.0).map { view.setCalculatedText(it); view.text.toString() }
        // Below 1000 m the value is rounded to whole metres and shown with .0, so 523.4 gives
        // 523.0 m. From 1000 m the value is divided by 1000 and kept to two decimals, so 1000
        // gives 1.0 km and 12345 gives 12.35 km.
        assertEquals(listOf("0.0 m", "523.0 m", "999.0 m", "1.0 km", "1.23 km", "12.35 km"), shown)
    }

    @Test
    fun valueInKmKeepsThreeDecimalsWhateverTheLocale() {
        val locale = Locale.getDefault()
        // Germany writes decimals with a comma, so the results must not depend on locale
        // formatting. The finally block restores the default locale for the other tests in the
        // JVM.
        Locale.setDefault(Locale.GERMANY)
        try {
            // Metres are divided by 1000 and kept to three decimals, so 12346 gives 12.346; null
            // gives 0.0.
            assertEquals(listOf(0.0, 0.5, 1.234, 12.346, 0.0), listOf(0, 500, 1234, 12346, null).map { it.returnValueInKm() })
        } finally {
            Locale.setDefault(locale)
        }
    }
}
