/*
 * Checks the personalization screen end to end. Choosing the "Neón" icon and a new app name, then
 * applying, must save both on the server, enable only the matching launcher alias and relabel the
 * app shortcut. The screen is then reopened to show the saved choice. Finally a name of only
 * spaces is applied, and the stored name and shortcut label fall back to "ALTELIO".
 */
package com.altelio.app

import android.content.ComponentName
import android.content.pm.PackageManager
import androidx.compose.ui.test.assertIsSelected
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextReplacement
import androidx.core.content.pm.ShortcutManagerCompat
import com.altelio.app.core.data.DataStoreModule
import com.altelio.app.personalizacion.ICON_PRESETS
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PersonalizacionTest {
    private val stub = StubServerRule()
    private val compose = createAndroidComposeRule<MainActivity>()

    @get:Rule
    val reglas: RuleChain = RuleChain.outerRule(stub).around(compose)

    /**
     * Replaces the whole name field rather than appending, then scrolls to the apply button, which
     * may be off screen. It returns only after the confirmation appears.
     */
    private fun aplicar(nombre: String) {
        compose.onNodeWithText("Nombre de la app").performTextReplacement(nombre)
        compose.onNodeWithText("Aplicar").performScrollTo().performClick()
        // A substring match, so any text containing "Listo." ends the wait.
        compose.esperarTexto("Listo.", substring = true)
    }

    @Test
    fun aplicarGuardaIconoYNombreYCambiaElAliasYElAccesoDirecto() {
        val (token, _) = stub.registrar("uno")
        compose.entrar("uno")
        compose.esperarTexto("ALTELIO")
        compose.onNodeWithContentDescription("Personalización").performClick()
        // The screen first takes the server's value into its cache, and that replaces the choice
        // on screen: the user chooses after it.
        val cache = DataStoreModule.provideDataStore(compose.activity)
        // Polls the DataStore until the icon key exists. waitForIdle inside the loop lets the
        // app's main thread run so that the write can happen.
        compose.waitUntil(10_000) { compose.waitForIdle(); runBlocking { cache.data.first() }.asMap().keys.any { it.name == "personalizacion_icon_id" } }
        compose.onNodeWithText("Neón").performClick()
        aplicar("Mi Chat")

        // Read back from the server with the user's token, independently of the app's own cache.
        val guardado = stub.llamar("GET", "api/personalizacion", token).jsonObject
        assertEquals("neon", guardado["icon_id"]!!.jsonPrimitive.content)
        assertEquals("Mi Chat", guardado["nombre_app"]!!.jsonPrimitive.content)
        val activity = compose.activity
        // Only the alias of the chosen preset may be enabled; every other preset's alias must be
        // disabled. The preset id is the assertion message, so a failure names the alias.
        for (preset in ICON_PRESETS) {
            val esperado = if (preset.id == "neon") PackageManager.COMPONENT_ENABLED_STATE_ENABLED
            else PackageManager.COMPONENT_ENABLED_STATE_DISABLED
            assertEquals(preset.id, esperado, activity.packageManager.getComponentEnabledSetting(ComponentName(activity, preset.aliasClassName)))
        }
        // Robolectric files an updated pinned shortcut under the dynamic ones.
        fun acceso() = ShortcutManagerCompat.getShortcuts(
            activity, ShortcutManagerCompat.FLAG_MATCH_PINNED or ShortcutManagerCompat.FLAG_MATCH_DYNAMIC
        ).single()
        // single() also fails if there are no shortcuts or more than one among pinned and dynamic
        // ones.
        assertEquals("Mi Chat", acceso().longLabel)

        // Back in the inbox, its title is the new name; a new start of the screen shows what was saved.
        compose.onNodeWithContentDescription("Volver").performClick()
        compose.esperarTexto("Mi Chat")
        compose.onNodeWithContentDescription("Personalización").performClick()
        compose.esperarTexto("Mi Chat")
        // The reopened screen preselects the saved icon.
        compose.onNodeWithText("Neón").assertIsSelected()

        // A name of only spaces. The server's stored name comes back as "ALTELIO" and the shortcut
        // label follows it.
        aplicar("   ")
        assertEquals("ALTELIO", stub.llamar("GET", "api/personalizacion", token).jsonObject["nombre_app"]!!.jsonPrimitive.content)
        assertEquals("ALTELIO", acceso().longLabel)
    }
}
