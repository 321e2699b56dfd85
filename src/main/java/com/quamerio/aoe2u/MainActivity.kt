/*
 * Shows the splash screen, then at once opens WebActivity and finishes itself so it leaves the
 * back stack.
 */
package com.quamerio.aoe2u

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen

class MainActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        val splash = installSplashScreen()
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        // Keeps the splash visible for the short time until this activity is gone.
        splash.setKeepOnScreenCondition { true }
        startActivity(
            Intent(
                this@MainActivity, WebActivity::class.java
            )
        )
        finish()
    }
}
