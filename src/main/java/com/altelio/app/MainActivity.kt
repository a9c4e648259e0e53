/*
 * Starts the app's Compose content: after super.onCreate restores framework state, setContent
 * installs AltelioNavHost as the root of the whole UI tree.
 */
package com.altelio.app

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import com.altelio.app.navigation.AltelioNavHost
import dagger.hilt.android.AndroidEntryPoint

/** Única actividad; la navegación entre pantallas la hace AltelioNavHost. */
@AndroidEntryPoint(ComponentActivity::class)
class MainActivity : Hilt_MainActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent { AltelioNavHost() }
    }
}
