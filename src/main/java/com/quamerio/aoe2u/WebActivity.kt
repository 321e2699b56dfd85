/*
 * Shows the site in a WebView with JavaScript, DOM storage and third-party cookies turned on.
 * Links to the same scheme and host stay in the view, and other URLs are sent to an external app
 * through ACTION_VIEW. Each finished page load hides the splash image and runs the connection
 * check. When that check finds no connection, it swaps the WebView container for an offline
 * layout. The reload button is disabled while it reloads and is enabled again only when a later
 * check finds no connection, and back must be pressed twice within two seconds to leave.
 */
package com.quamerio.aoe2u

import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Color
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.webkit.CookieManager
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import kotlinx.android.synthetic.main.activity_web.*

class WebActivity : AppCompatActivity() {

    // Time of the last back press in milliseconds; 0 means none yet, so the first press only shows
    // the toast.
    private var backPressedTime: Long = 0
    private val webURL = "https://portal.example"
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web)
        CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true)

        webView.webChromeClient = object : WebChromeClient() {

        }

        webView.webViewClient = object : WebViewClient() {
            // Links to the own site stay in the WebView, others open in an external app
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                if (isOwnSite(url)) {
                    view.loadUrl(url)
                } else {
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                    // With no app installed to handle the link, it is not opened.
                    try {
                        startActivity(intent)
                    } catch (e: ActivityNotFoundException) {
                    }
                }
                // Returning true tells the WebView that this method has handled the navigation, so
                // it does not load the URL itself; same-site URLs are loaded above.
                return true
            }

            override fun onPageFinished(view: WebView, url: String) {
                splashImage.visibility = View.GONE
                checkConType()
            }
        }

        webView.settings.apply {
            javaScriptEnabled = true
            domStorageEnabled = true
        }

        webView.loadUrl(webURL)

        reloadWvButton.setOnClickListener {
            reloadWvButton.setBackgroundColor(Color.GRAY)
            reloadWvButton.isClickable = false
            reloadWvButton.text = "Cargando..."
            webView.reload()
        }
    }

    private fun isOwnSite(url: String): Boolean {
        val uri = Uri.parse(url)
        val siteUri = Uri.parse(webURL)
        return uri.scheme.equals(siteUri.scheme, ignoreCase = true) &&
            uri.host != null &&
            uri.host.equals(siteUri.host, ignoreCase = true)
    }

    override fun onBackPressed() {
        // Exits only if the previous press came less than 2000 ms ago: presses at 5000 and 6500
        // exit, while presses at 5000 and 7100 only show the toast again.
        if (backPressedTime + 2000 > System.currentTimeMillis())
            super.onBackPressed()
        else
            Toast.makeText(applicationContext, "Pulsa nuevamente para salir", Toast.LENGTH_SHORT)
                .show()
        backPressedTime = System.currentTimeMillis()
    }

    // Shows the offline layout when both Wi-Fi and mobile data are disconnected; a device with no
    // mobile radio counts as disconnected from mobile data.
    private fun checkConType() {
        val connectivityManager =
            getSystemService(CONNECTIVITY_SERVICE) as ConnectivityManager
        val wifiCheck: NetworkInfo? = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI)
        val mobileCheck: NetworkInfo? = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)
        // When there is no Wi-Fi network info, nothing here changes, so the current layout and the
        // button state stay as they are.
        if (wifiCheck != null) {
            webViewContainer.visibility = View.VISIBLE
            noInternetLayout.visibility = View.GONE
            if (!wifiCheck.isConnectedOrConnecting && (mobileCheck == null || !mobileCheck.isConnectedOrConnecting)) {
                reloadWvButton.setBackgroundResource(R.color.ds_red)
                reloadWvButton.text = "Cargar nuevamente"
                webViewContainer.visibility = View.GONE
                noInternetLayout.visibility = View.VISIBLE
                reloadWvButton.isClickable = true
            }
        }
    }
}
