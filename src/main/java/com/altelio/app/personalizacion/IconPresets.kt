/*
 * Defines the fixed catalogue of launcher icon variants, each tying an id to an activity-alias
 * class name, a display label, preview colours and a mipmap resource, and resolves ids against it.
 * IconSwitcher walks this list both to enable one alias and to detect the enabled one, so ids and
 * alias names must stay unique.
 */
package com.altelio.app.personalizacion

import androidx.compose.ui.graphics.Color
import com.altelio.app.R

private const val ALIAS_PACKAGE = "com.altelio.app.icons"

/** Las 8 variantes. */
val ICON_PRESETS: List<IconPreset> = listOf(
    IconPreset("classic",  "$ALIAS_PACKAGE.IconClassic",  "Clásico",    Color(0xFF25D366), Color.White,     R.mipmap.ic_launcher_classic),
    IconPreset("neon",     "$ALIAS_PACKAGE.IconNeon",     "Neón",       Color(0xFFFF2E93), Color.White,     R.mipmap.ic_launcher_neon),
    IconPreset("dark",     "$ALIAS_PACKAGE.IconDark",     "Oscuro",     Color(0xFF1C1C1E), Color.White,     R.mipmap.ic_launcher_dark),
    IconPreset("pastel",   "$ALIAS_PACKAGE.IconPastel",   "Pastel",     Color(0xFFA7C7E7), Color(0xFF2B2B2B), R.mipmap.ic_launcher_pastel),
    IconPreset("retro",    "$ALIAS_PACKAGE.IconRetro",    "Retro",      Color(0xFFD97B29), Color.White,     R.mipmap.ic_launcher_retro),
    IconPreset("minimal",  "$ALIAS_PACKAGE.IconMinimal",  "Minimalista",Color(0xFFFFFFFF), Color(0xFF2B2B2B), R.mipmap.ic_launcher_minimal),
    IconPreset("gradient", "$ALIAS_PACKAGE.IconGradient", "Morado",     Color(0xFF7B2FF7), Color.White,     R.mipmap.ic_launcher_gradient),
    IconPreset("mono",     "$ALIAS_PACKAGE.IconMono",     "Mono",       Color(0xFF4A4A4A), Color.White,     R.mipmap.ic_launcher_mono),
)

/**
 * Any id not in the list, such as "sunset" or an empty string, falls back to the first entry,
 * "classic".
 */
fun iconPresetById(id: String): IconPreset = ICON_PRESETS.firstOrNull { it.id == id } ?: ICON_PRESETS.first()
