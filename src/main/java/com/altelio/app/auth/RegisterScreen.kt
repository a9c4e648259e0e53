/*
 * Renders the account-creation form from RegisterViewModel's state and forwards each field edit
 * and the submit tap to it. On success the view model invokes onRegistroOk. onIrALogin is bound
 * only to the bottom text button, and moving between screens is up to the caller.
 */
package com.altelio.app.auth

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel

@Composable
fun RegisterScreen(
    onRegistroOk: () -> Unit,
    onIrALogin: () -> Unit,
    viewModel: RegisterViewModel = hiltViewModel()
) {
    // Each new RegisterUiState copy from the view model triggers recomposition, so all three
    // fields, the button and the error line read the same snapshot.
    val estado by viewModel.uiState.collectAsState()

    Scaffold(
        topBar = { TopAppBar(title = { Text("Crear cuenta") }) }
    ) { padding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding)
                .padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            OutlinedTextField(
                value = estado.username,
                onValueChange = viewModel::onUsernameChange,
                label = { Text("Usuario") },
                singleLine = true,
                modifier = Modifier.fillMaxWidth()
            )
            // Nombre visible is a separate field from the username. The view model trims both
            // before registering, and neither may be blank.
            OutlinedTextField(
                value = estado.nombreVisible,
                onValueChange = viewModel::onNombreVisibleChange,
                label = { Text("Nombre visible") },
                singleLine = true,
                modifier = Modifier.fillMaxWidth()
            )
            // Only the display is masked; the password is stored and sent as typed, without
            // trimming.
            OutlinedTextField(
                value = estado.password,
                onValueChange = viewModel::onPasswordChange,
                label = { Text("Contraseña") },
                singleLine = true,
                visualTransformation = PasswordVisualTransformation(),
                modifier = Modifier.fillMaxWidth()
            )
            // While enviando is true the button is disabled and shows a small spinner in place of
            // its label. This disabled state is the only thing that blocks a repeated registration
            // request.
            Button(
                onClick = { viewModel.registrar(onRegistroOk) },
                enabled = !estado.enviando,
                modifier = Modifier.fillMaxWidth()
            ) {
                if (estado.enviando) {
                    CircularProgressIndicator(modifier = Modifier.size(20.dp), strokeWidth = 2.dp)
                } else {
                    Text("Registrarme")
                }
            }
            // Stays visible until the next edit to any of the three fields, since each change
            // handler clears error.
            estado.error?.let {
                Text(it, color = MaterialTheme.colorScheme.error)
            }
            TextButton(onClick = onIrALogin) {
                Text("Ya tengo cuenta")
            }
        }
    }
}
