/*
 * Builds the app's Compose navigation graph and picks its start screen from the session state that
 * RootViewModel exposes. While the session is loading, only a centered spinner is shown. After
 * that, a logged-in user starts at "inbox" and any other state starts at "login". Screens get
 * plain callbacks that this graph turns into navigate or popBackStack calls, so no screen holds
 * the NavController. Conversation routes are built by rutaThread and parsed back by the "thread"
 * destination.
 */
package com.altelio.app.navigation

import android.net.Uri
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import androidx.navigation.NavType
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import androidx.navigation.navArgument
import com.altelio.app.auth.LoginScreen
import com.altelio.app.auth.RegisterScreen
import com.altelio.app.chat.groupinfo.GroupInfoScreen
import com.altelio.app.chat.inbox.InboxScreen
import com.altelio.app.chat.newchat.NewChatScreen
import com.altelio.app.chat.newgroup.NewGroupScreen
import com.altelio.app.chat.thread.ThreadScreen
import com.altelio.app.personalizacion.PersonalizacionScreen

@Composable
fun AltelioNavHost() {
    // rememberNavController keeps the same controller across recompositions, so the back stack
    // survives each session state update.
    val navController = rememberNavController()
    val root: RootViewModel = hiltViewModel()
    val estado by root.sessionState.collectAsState()

    // Returning early means the NavHost is never built with a start destination guessed before the
    // session is known. The next emission recomposes this function and builds the graph then.
    if (estado == SessionState.Loading) {
        Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
            CircularProgressIndicator()
        }
        return
    }

    val inicio = if (estado is SessionState.LoggedIn) "inbox" else "login"

    NavHost(navController = navController, startDestination = inicio) {
        composable("login") {
            // popUpTo(0) clears the whole back stack, so Back from the inbox does not return to
            // the login form; the register route does the same.
            LoginScreen(
                onLoginOk = { navController.navigate("inbox") { popUpTo(0) } },
                onIrARegistro = { navController.navigate("register") }
            )
        }
        composable("register") {
            RegisterScreen(
                onRegistroOk = { navController.navigate("inbox") { popUpTo(0) } },
                onIrALogin = { navController.popBackStack() }
            )
        }
        composable("inbox") {
            InboxScreen(
                onAbrirConversacion = { id, titulo, esGrupo ->
                    navController.navigate(rutaThread(id, titulo, esGrupo))
                },
                onNuevoChat = { navController.navigate("newChat") },
                onNuevoGrupo = { navController.navigate("newGroup") },
                onAjustes = { navController.navigate("personalizacion") }
            )
        }
        // popUpTo("inbox") removes this picker from the stack, so Back from the opened thread goes
        // to the inbox rather than to newChat; newGroup behaves alike.
        composable("newChat") {
            NewChatScreen(
                onAbierto = { id, titulo ->
                    navController.navigate(rutaThread(id, titulo, false)) { popUpTo("inbox") }
                },
                onVolver = { navController.popBackStack() }
            )
        }
        composable("newGroup") {
            NewGroupScreen(
                onCreado = { id, nombre ->
                    navController.navigate(rutaThread(id, nombre, true)) { popUpTo("inbox") }
                },
                onVolver = { navController.popBackStack() }
            )
        }
        composable(
            route = "thread/{conversacionId}/{titulo}/{esGrupo}",
            arguments = listOf(
                navArgument("conversacionId") { type = NavType.IntType },
                navArgument("titulo") { type = NavType.StringType },
                navArgument("esGrupo") { type = NavType.BoolType }
            )
        ) { entry ->
            val conversacionId = entry.arguments?.getInt("conversacionId") ?: 0
            // Navigation decodes what the Uri.encode in rutaThread encoded, so a title containing
            // "/", spaces or "%" arrives whole; without the encoding such a title would split into
            // extra segments and the route would not match.
            val titulo = entry.arguments?.getString("titulo") ?: "Chat"
            // The null fallbacks apply only when the arguments bundle itself is absent; the route
            // needs all three segments to match.
            val esGrupo = entry.arguments?.getBoolean("esGrupo") ?: false
            // ThreadScreen receives only the title and the group flag. The id is used here just to
            // build the group info route, so id 7 leads to "groupInfo/7".
            ThreadScreen(
                titulo = titulo,
                esGrupo = esGrupo,
                onVolver = { navController.popBackStack() },
                onAbrirInfoGrupo = { navController.navigate("groupInfo/$conversacionId") }
            )
        }
        composable(
            route = "groupInfo/{conversacionId}",
            arguments = listOf(navArgument("conversacionId") { type = NavType.IntType })
        ) {
            // Leaving a group pops back to "inbox" while keeping it (inclusive = false), which
            // drops both this screen and the thread of the group that was left.
            GroupInfoScreen(
                onVolver = { navController.popBackStack() },
                onDejarGrupo = { navController.popBackStack("inbox", inclusive = false) }
            )
        }
        composable("personalizacion") {
            // Reached only from the inbox, so popping returns there.
            PersonalizacionScreen(onVolver = { navController.popBackStack() })
        }
    }
}

// The title is URI-encoded so it fits into a single path segment
private fun rutaThread(id: Int, titulo: String, esGrupo: Boolean) =
    "thread/$id/${Uri.encode(titulo)}/$esGrupo"
