/*
 * Keeps the running application in a static field so code without a context can reach one.
 */
package com.branevan.game.commongamenew

import android.app.Application
import android.content.Context

class GameApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        instance = this
    }

    companion object {
        private lateinit var instance: GameApplication

        /**
         * Throws until onCreate has run, because instance is lateinit.
         */
        fun getContext(): Context = instance
    }
}
