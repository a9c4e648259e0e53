package com.altelio.app

import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ActivityScenario
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AuthTest {
    private val stub = StubServerRule()
    private val compose = createAndroidComposeRule<MainActivity>()

    @get:Rule
    val reglas: RuleChain = RuleChain.outerRule(stub).around(compose)

    @Test
    fun registrarseAbreElInboxYUnNuevoArranqueLoConserva() {
        compose.esperarTexto("Crear cuenta")
        compose.onNodeWithText("Crear cuenta").performClick()
        compose.onNodeWithText("Usuario").performTextInput("uno")
        compose.onNodeWithText("Nombre visible").performTextInput("Uno")
        compose.onNodeWithText("Registrarme").performClick()
        compose.esperarTexto("Completa todos los campos")
        compose.onNodeWithText("Contraseña").performTextInput("clave")
        compose.onNodeWithText("Registrarme").performClick()
        compose.esperarTexto("ALTELIO")

        compose.activityRule.scenario.close()
        ActivityScenario.launch(MainActivity::class.java).use {
            compose.esperarTexto("ALTELIO")
            compose.onNodeWithText("Entrar").assertDoesNotExist()
        }
    }

    @Test
    fun elLoginMuestraElRechazoDelServidorYElCampoVacio() {
        stub.registrar("uno")
        compose.entrar("uno", clave = "mala")
        compose.esperarTexto("Usuario o contraseña incorrectos")

        compose.onNodeWithText("Contraseña").performTextReplacement("")
        compose.onNodeWithText("Entrar").performClick()
        compose.esperarTexto("Escribe tu usuario y contraseña")

        compose.onNodeWithText("Contraseña").performTextInput("clave")
        compose.onNodeWithText("Entrar").performClick()
        compose.esperarTexto("ALTELIO")
    }
}
