/*
 * Shows a full-screen layout whose buttons each end the activity after reporting one outcome to
 * the TestAdListener passed through newIntent. The listener lives in the companion object, so
 * newIntent must run before the activity starts, and each call replaces the listener that every
 * instance uses.
 */
package com.drabenex.xads.mediation.infrastructure.mediators.test

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.drabenex.xads.mediation.R

internal class TestActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_test_fullscreen)

        findViewById<View>(R.id.fail_to_show_button).setOnClickListener {
            listener?.onFailedToShow()
            closeAd()
        }

        findViewById<View>(R.id.skip_button).setOnClickListener {
            listener?.onCanceled()
            closeAd()
        }
        // Reports an impression and finishes. It then posts onClosed on the button's queue, so the
        // close event arrives one second later.
        findViewById<View>(R.id.close_button).let { button ->
            button.setOnClickListener {
                listener?.onImpression()
                closeAd()
                button.postDelayed({ listener?.onClosed() }, 1000)
            }
        }
        // Ends the activity without sending any callback to the listener.
        findViewById<View>(R.id.close_silently_button).setOnClickListener {
            finish()
        }
    }

    private fun closeAd() {
        finish()
    }

    companion object {

        private var listener: TestAdListener? = null

        fun newIntent(context: Context, listener: TestAdListener): Intent {
            this.listener = listener
            return Intent(context, TestActivity::class.java)
        }
    }
}
