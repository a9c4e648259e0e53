package com.altelio.app

import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.printToString
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The README's start, not part of `mvn test`: the stubs/ server, then the real MainActivity under
 * Robolectric, and what its first screen shows, as the Compose semantics tree.
 */
@RunWith(RobolectricTestRunner::class)
class ArrancarApp {
    private val stub = StubServerRule()
    private val compose = createAndroidComposeRule<MainActivity>()

    @get:Rule
    val reglas: RuleChain = RuleChain.outerRule(stub).around(compose)

    @Test
    fun arrancar() {
        compose.esperarTexto("Entrar")
        println(compose.onRoot().printToString())
    }
}
