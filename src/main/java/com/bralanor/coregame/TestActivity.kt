/*
 * Shows two buttons: one launches the intent from DynamicFeatureCommunicator.getRNIntent() and
 * closes this screen, the other has an empty click handler.
 */
package com.bralanor.coregame

import android.os.Bundle
import android.widget.Button
import androidx.appcompat.app.AppCompatActivity
import com.bralanor.coregame.common.communication.DynamicFeatureCommunicator

class TestActivity : AppCompatActivity(){

    private val TAG = "MainActivity"


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_test)

        findViewById<Button>(R.id.btn_moduleTestActivity).setOnClickListener {

            startActivity(DynamicFeatureCommunicator.getRNIntent())
            // Finishing right after startActivity takes this screen off the back stack, so Back
            // does not return here.
            finish()
        }

        findViewById<Button>(R.id.btn_UnityTestActivity).setOnClickListener {
        }


    }



}
