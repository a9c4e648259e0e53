package com.altelio.app

import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import kotlinx.serialization.json.int
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The inbox, a new chat and a new group, as "uno" uses them. */
@RunWith(RobolectricTestRunner::class)
class ChatTest {
    private val stub = StubServerRule()
    private val compose = createAndroidComposeRule<MainActivity>()

    @get:Rule
    val reglas: RuleChain = RuleChain.outerRule(stub).around(compose)

    private fun crearChat(token: String, otroId: Int) =
        stub.llamar("POST", "api/conversaciones", token, """{"otro_usuario_id":$otroId}""").jsonObject["id"]!!.jsonPrimitive.int

    private fun top(texto: String) = compose.onNodeWithText(texto).fetchSemanticsNode().boundsInRoot.top

    @Test
    fun unMensajeQueLlegaSubeSuChatConSuNoLeidoYAbreElHilo() {
        val (_, idUno) = stub.registrar("uno")
        val (tokenDos, _) = stub.registrar("dos")
        val (tokenTres, _) = stub.registrar("tres")
        val conDos = crearChat(tokenDos, idUno)
        crearChat(tokenTres, idUno)
        compose.entrar("uno")
        compose.esperarTexto("Tres")
        assertTrue(top("Tres") < top("Dos"))

        stub.llamar("POST", "api/conversaciones/$conDos/mensajes", tokenDos, """{"contenido":"hola uno"}""")
        compose.esperarTexto("hola uno")
        assertTrue(top("Dos") < top("Tres"))
        compose.onNodeWithText("1").assertIsDisplayed()

        compose.onNodeWithText("hola uno").performClick()
        compose.esperarTexto("Escribe un mensaje...")
        compose.onNodeWithText("Dos").assertIsDisplayed()
        compose.onNodeWithText("hola uno").assertIsDisplayed()
    }

    @Test
    fun unNuevoChatAbreElHiloYRepetirloDaLaMismaConversacion() {
        stub.registrar("dos")
        val (tokenUno, _) = stub.registrar("uno")
        compose.entrar("uno")
        repeat(2) {
            compose.esperarTexto("ALTELIO")
            compose.onNodeWithContentDescription("Nuevo chat").performClick()
            compose.onNodeWithText("Buscar usuario").performTextInput("do")
            compose.esperarTexto("Dos")
            compose.onNodeWithText("Dos").performClick()
            compose.esperarTexto("Escribe un mensaje...")
            compose.onNodeWithText("Dos").assertIsDisplayed()
            compose.onNodeWithContentDescription("Volver").performClick()
        }
        assertEquals(1, stub.llamar("GET", "api/conversaciones", tokenUno).jsonArray.size)
    }

    @Test
    fun unNuevoGrupoPideNombreEIntegrantesYAbreSuHilo() {
        stub.registrar("dos")
        stub.registrar("tres")
        val (tokenUno, _) = stub.registrar("uno")
        compose.entrar("uno")
        compose.esperarTexto("ALTELIO")
        compose.onNodeWithContentDescription("Nuevo grupo").performClick()
        compose.onNodeWithText("Crear").performClick()
        compose.esperarTexto("Ponle un nombre al grupo")
        compose.onNodeWithText("Nombre del grupo").performTextInput("Equipo")
        compose.onNodeWithText("Crear").performClick()
        compose.esperarTexto("Agrega al menos un integrante")

        for (nombre in listOf("dos", "tres")) {
            compose.onNodeWithText("Buscar integrantes").performTextReplacement(nombre)
            compose.esperarTexto("@$nombre")
            compose.onNodeWithText("@$nombre").performClick()
        }
        compose.onNodeWithText("Crear").performClick()
        compose.esperarTexto("Escribe un mensaje...")
        compose.onNodeWithText("Equipo").assertIsDisplayed()
        compose.onNodeWithContentDescription("Info del grupo").assertIsDisplayed()

        val grupo = stub.llamar("GET", "api/conversaciones", tokenUno).jsonArray.single().jsonObject
        assertEquals("Equipo", grupo["nombre"]!!.jsonPrimitive.content)
        val miembros = stub.llamar("GET", "api/conversaciones/${grupo["id"]!!.jsonPrimitive.int}/miembros", tokenUno)
        assertEquals(setOf("uno", "dos", "tres"), miembros.jsonArray.map { it.jsonObject["username"]!!.jsonPrimitive.content }.toSet())
    }
}
