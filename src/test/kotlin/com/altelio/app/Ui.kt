package com.altelio.app

import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput

/** Waits, on the test clock, until some node shows [texto]. */
fun ComposeTestRule.esperarTexto(texto: String, substring: Boolean = false) =
    waitUntil(10_000) { onAllNodesWithText(texto, substring = substring).fetchSemanticsNodes().isNotEmpty() }

/** Logs in through the login screen, as a user types it. */
fun ComposeTestRule.entrar(usuario: String, clave: String = "clave") {
    // Fails after 10 s if the login screen never appears, e.g. when a session was still stored.
    esperarTexto("Entrar")
    onNodeWithText("Usuario").performTextInput(usuario)
    onNodeWithText("Contraseña").performTextInput(clave)
    // onNodeWithText needs exactly one "Entrar" node on screen, or it throws.
    onNodeWithText("Entrar").performClick()
}
