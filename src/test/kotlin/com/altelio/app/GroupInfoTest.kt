/*
 * Drives the group-info screen through Compose on Robolectric against the stub server. "dos"
 * creates a group with "uno" and "tres", and "uno" logs in and opens it. From there "uno" adds
 * "cuatro", removes "tres" and finally leaves the group. Each step is checked twice: in the UI
 * through the member-count heading, and on the server through direct calls made with dos's token.
 */
package com.altelio.app

import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextInput
import kotlinx.serialization.json.int
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** A phone-sized screen, so the search results show under the members without scrolling. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class GroupInfoTest {
    private val stub = StubServerRule()
    private val compose = createAndroidComposeRule<MainActivity>()

    /**
     * The stub rule is outer, so the server is up and the stored session is cleared before the
     * compose rule launches MainActivity.
     */
    @get:Rule
    val reglas: RuleChain = RuleChain.outerRule(stub).around(compose)

    @Test
    fun laInfoDelGrupoAgregaQuitaYSaleDelGrupo() {
        val (tokenUno, idUno) = stub.registrar("uno")
        val (tokenDos, _) = stub.registrar("dos")
        val (_, idTres) = stub.registrar("tres")
        stub.registrar("cuatro")
        // The creator is left out of miembros_ids because the server adds the caller itself. That
        // gives dos, uno and tres, which is the "Integrantes (3)" awaited below.
        val grupo = stub.llamar("POST", "api/conversaciones/grupo", tokenDos, """{"nombre":"Equipo","miembros_ids":[$idUno,$idTres]}""")
            .jsonObject["id"]!!.jsonPrimitive.int
        // Asks as dos, who stays a member throughout. Once uno leaves, uno's token would be
        // refused for this group.
        fun miembros() = stub.llamar("GET", "api/conversaciones/$grupo/miembros", tokenDos).jsonArray
            .map { it.jsonObject["username"]!!.jsonPrimitive.content }.toSet()

        compose.entrar("uno")
        compose.esperarTexto("Equipo")
        compose.onNodeWithText("Equipo").performClick()
        compose.esperarTexto("Escribe un mensaje...")
        compose.onNodeWithContentDescription("Info del grupo").performClick()
        compose.esperarTexto("Integrantes (3)")
        // The logged-in user is marked "(tú)" and gets no remove button.
        compose.onNodeWithText("Uno (tú)").assertExists()
        compose.onNodeWithContentDescription("Quitar Uno").assertDoesNotExist()

        compose.onNodeWithText("Buscar usuario").performTextInput("cua")
        // Search results arrive from the server asynchronously. "cua" matches only cuatro, since
        // the search excludes the caller.
        compose.waitUntil(10_000) { compose.onAllNodes(hasText("@cuatro")).fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithContentDescription("Agregar Cuatro").performClick()
        compose.esperarTexto("Integrantes (4)")
        compose.onNodeWithContentDescription("Quitar Tres").performClick()
        compose.esperarTexto("Integrantes (3)")
        // Both the add and the remove have reached the server, not just the screen.
        assertEquals(setOf("uno", "dos", "cuatro"), miembros())

        // The leave button may sit below the visible part of the list, so the scrollable container
        // is scrolled to it first.
        compose.onNode(hasScrollAction()).performScrollToNode(hasText("Salir del grupo"))
        compose.onNodeWithText("Salir del grupo").performClick()
        compose.esperarTexto("ALTELIO")
        compose.esperarTexto("Aún no tienes chats")
        assertEquals(setOf("dos", "cuatro"), miembros())
        // Uno's inbox is empty because the server lists only conversations the caller belongs to.
        assertEquals(0, stub.llamar("GET", "api/conversaciones", tokenUno).jsonArray.size)
    }
}
