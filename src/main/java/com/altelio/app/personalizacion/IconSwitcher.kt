/*
 * Switches the launcher icon by toggling activity-alias components through PackageManager,
 * treating ICON_PRESETS as the full set of aliases; applyIcon writes component states and
 * currentIconId reads them back.
 */
package com.altelio.app.personalizacion

import android.content.ComponentName
import android.content.Context
import android.content.pm.PackageManager
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject

/**
 * Activa solo UNO de los alias (siempre hay exactamente uno enabled). Se
 * habilita el nuevo antes de deshabilitar los demás.
 */
class IconSwitcher @Inject constructor(
    @ApplicationContext private val context: Context,
) {
    fun applyIcon(presetId: String) {
        val target = iconPresetById(presetId)
        // The target is enabled before the others are disabled, so all aliases are never off at
        // once; an unknown id resolves to the first preset.
        setEnabled(target.aliasClassName, enabled = true)
        ICON_PRESETS.filter { it.id != target.id }.forEach { setEnabled(it.aliasClassName, enabled = false) }
    }

    /**
     * Only an explicit ENABLED state counts, so aliases still at their default state fall through
     * to "classic".
     */
    fun currentIconId(): String {
        val pm = context.packageManager
        return ICON_PRESETS.firstOrNull { preset ->
            pm.getComponentEnabledSetting(ComponentName(context, preset.aliasClassName)) ==
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED
        }?.id ?: "classic"
    }

    private fun setEnabled(aliasClassName: String, enabled: Boolean) {
        val state = if (enabled) PackageManager.COMPONENT_ENABLED_STATE_ENABLED
        else PackageManager.COMPONENT_ENABLED_STATE_DISABLED
        // DONT_KILL_APP keeps the running process alive while the component state changes.
        context.packageManager.setComponentEnabledSetting(
            ComponentName(context, aliasClassName), state, PackageManager.DONT_KILL_APP,
        )
    }
}
