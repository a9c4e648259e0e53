/*
 * Shows a user as two stacked lines: the name in bodyLarge over the "@"-prefixed username in
 * smaller onSurfaceVariant text. The modifier goes to the Column, so callers can add width, weight
 * or click handling.
 */
package com.altelio.app.chat

import androidx.compose.foundation.layout.Column
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/** El nombre que se muestra de un usuario y, debajo, su "@username". */
@Composable
fun NombreYUsuario(nombre: String, username: String, modifier: Modifier = Modifier) {
    Column(modifier = modifier) {
        Text(nombre, style = MaterialTheme.typography.bodyLarge)
        Text(
            "@$username",
            style = MaterialTheme.typography.bodySmall,
            color = MaterialTheme.colorScheme.onSurfaceVariant
        )
    }
}
