package com.altelio.app.personalizacion

import android.content.Context
import android.content.Intent
import androidx.core.content.pm.ShortcutInfoCompat
import androidx.core.content.pm.ShortcutManagerCompat
import androidx.core.graphics.drawable.IconCompat
import com.altelio.app.MainActivity
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject

/** Id estable del acceso directo de ALTELIO. Reutilizarlo actualiza el mismo slot en lugar de duplicarlo. */
private const val SHORTCUT_ID = "altelio_home"

/**
 * Crea un acceso directo anclado que muestra el nombre y el icono elegidos.
 *
 * Usamos un id ESTABLE para poder alcanzar el mismo shortcut despues de aplicar cambios,
 * asi se actualiza el mismo slot en lugar de crear uno nuevo.
 */
class ShortcutHelper @Inject constructor(
    @ApplicationContext private val context: Context,
) {

    fun isPinningSupported(): Boolean = ShortcutManagerCompat.isRequestPinShortcutSupported(context)

    /**
     * Crea o actualiza el acceso directo. Devuelve:
     *  - true: se actualizo en silencio o se pidio el pinning.
     *  - false: este launcher no soporta pinning de accesos directos personalizados.
     */
    fun pinOrUpdateShortcut(nombreApp: String, iconPresetId: String): Boolean {
        val preset = iconPresetById(iconPresetId)
        val icon = IconCompat.createWithResource(context, preset.mipmapRes)
        // ACTION_MAIN plus CATEGORY_LAUNCHER makes the shortcut open MainActivity the same way the
        // app icon does.
        val launchIntent = Intent(context, MainActivity::class.java).apply {
            action = Intent.ACTION_MAIN
            addCategory(Intent.CATEGORY_LAUNCHER)
        }
        // The short label is cut to 10 characters, so "Mi App Favorita" shows as "Mi App Fav"; the
        // long label keeps the full name.
        val shortcut = ShortcutInfoCompat.Builder(context, SHORTCUT_ID)
            .setShortLabel(nombreApp.take(10))
            .setLongLabel(nombreApp)
            .setIcon(icon)
            .setIntent(launchIntent)
            .build()

        // Only an already-pinned shortcut with this id is updated in place; otherwise a new pin is
        // requested.
        val yaAnclado = ShortcutManagerCompat.getShortcuts(context, ShortcutManagerCompat.FLAG_MATCH_PINNED)
            .any { it.id == SHORTCUT_ID }
        return when {
            // Ya existe un acceso directo anclado con este id: se actualiza en silencio, sin
            // molestar al usuario con un nuevo dialogo de confirmacion.
            yaAnclado -> { ShortcutManagerCompat.updateShortcuts(context, listOf(shortcut)); true }
            // Returns true once the request is sent; the user may still decline the launcher
            // dialog.
            isPinningSupported() -> { ShortcutManagerCompat.requestPinShortcut(context, shortcut, null); true }
            else -> false
        }
    }
}
