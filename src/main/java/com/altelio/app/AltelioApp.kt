package com.altelio.app

import android.app.Application
import dagger.hilt.android.HiltAndroidApp

/** Raíz del grafo de Hilt. */
@HiltAndroidApp(Application::class)
class AltelioApp : Hilt_AltelioApp()
