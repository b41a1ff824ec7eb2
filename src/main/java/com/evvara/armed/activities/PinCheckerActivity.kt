/*
 * Checks a six-digit PIN against the one AppManager stores and reports the outcome as the result
 * extra "is_pin_verified". A match returns "1". Cancel calls AppManager.cleanData first and
 * returns "0". Both return RESULT_OK, so callers must read the extra rather than the result code.
 * Continue stays disabled and gray until the CodeEditText reports every box filled. A wrong PIN
 * calls dromEditText, shows the error text, and disables the button again.
 */
package com.evvara.armed.activities

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.evvara.armed.R
import com.evvara.armed.helpers.AppManager
import com.evvara.armed.helpers.CodeEditText
import com.evvara.armed.helpers.OnAllFilledListener

class PinCheckerActivity : AppCompatActivity() {


    /**
     * Assigned in onCreate before initView, which does nothing while it is null.
     */
    private var currContext: Context? = null
    private var currentView: View? = null
    private var pinCreateTitle: TextView? = null
    private var codeCmp: CodeEditText? = null
    private var continueButton: Button? = null
    private var cancelButton: Button? = null
    private var pinErrorText: TextView? = null

    private var  firstPin:String = ""
    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_pin_checker)

        currContext = this
        initView()

    }

    fun initView() {


        if (currContext != null) {

            pinCreateTitle = findViewById(R.id.pin_creation_title)
            codeCmp = findViewById(R.id.code_edit)
            continueButton = findViewById(R.id.confirm_pin)
            cancelButton = findViewById(R.id.cancel_pin)
            pinErrorText = findViewById(R.id.pin_creation_error)

            cancelButton!!.setOnClickListener {

                AppManager.getInstance().cleanData(currContext!!)
                val data = Intent()
                data.putExtra("is_pin_verified", "0")
                setResult(Activity.RESULT_OK, data)
                finish()

            }

            continueButton!!.setOnClickListener {


                // Input shorter than six characters is ignored with no message, although the
                // button is normally disabled then.
                if (codeCmp!!.text.length == 6) {
                    // entered pin matches the stored one
                    if (AppManager.getInstance().getUserPin(currContext!!) == codeCmp!!.text) {
                        val data = Intent()
                        data.putExtra("is_pin_verified", "1")
                        setResult(Activity.RESULT_OK, data)
                        finish()
                    } else {


                        // error

                        codeCmp!!.dromEditText()
                        pinErrorText!!.visibility = View.VISIBLE

                        continueButton!!.isEnabled = false
                        continueButton!!.setBackgroundTintList(
                            ColorStateList.valueOf(
                                ContextCompat.getColor(currContext!!, R.color.light_gray)
                            )
                        )


                    }


                }


            }

            // Turns the button blue and enables it when every box is filled, and grays it out
            // again when any input is removed.
            codeCmp!!.onAllFilledListener = (object : OnAllFilledListener {

                override fun onAllFilled() {
                    continueButton!!.setBackgroundTintList(
                        ColorStateList.valueOf(
                            ContextCompat.getColor(currContext!!, R.color.blue)
                        )
                    )
                    continueButton!!.isEnabled = true

                }

                override fun onInputRemoved() {
                    continueButton!!.isEnabled = false
                    continueButton!!.setBackgroundTintList(
                        ColorStateList.valueOf(
                            ContextCompat.getColor(currContext!!, R.color.light_gray)
                        )
                    )
                }

            })


            // Initial state: disabled and gray until onAllFilled fires.
            continueButton!!.isEnabled = false
            continueButton!!.setBackgroundTintList(
                ColorStateList.valueOf(
                    ContextCompat.getColor(currContext!!, R.color.light_gray)
                )
            )

        }

    }


}
