/*
 * Provides a text field that cannot be typed into or focused; a tap asks the hosting
 * EMRVisitCreationActivity to open its search fragment with the filter, selection mode, initial
 * data, load count and previous drugs stored here. initEditText must run before the first tap
 * because it supplies currContext. Until then, the cast in openSearchFragment fails on null. When
 * previous drugs are given and prescriptionData marks medication_sub_editable as false, the field
 * is greyed out and disabled, and taps are ignored.
 */
package com.evvara.armed.helpers

import android.content.Context
import android.graphics.Color
import android.os.Build
import android.text.InputType
import android.text.SpannableStringBuilder
import android.util.AttributeSet
import android.view.inputmethod.EditorInfo
import androidx.appcompat.widget.AppCompatEditText
import com.evvara.armed.activities.EMRVisitCreationActivity
import org.json.JSONObject

class ArmedAutocompleTextView(context: Context, attrs: AttributeSet?) : AppCompatEditText(context, attrs) {
    /**
     * Cursor is invisible
     * onClick will start that screen
     */
    private var currContext: Context? = null
    private var filterType = ""
    private var multiselect = false
    private var initData = ArrayList<JSONObject>()
    private var loadCount = 10
    private var prevDrugsData = ArrayList<JSONObject>()

    init {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // 0 is View.NOT_FOCUSABLE for the int property added in API 26; isFocusable below also
            // covers older versions.
            focusable = 0x00000000;
        }
        inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_MULTI_LINE
        imeOptions = EditorInfo.IME_ACTION_DONE
        isCursorVisible = false
        isFocusable = false
        setOnClickListener{
            openSearchFragment()
        }
    }

    fun initEditText(context: Context?, filterType: String, initText: String, multiselect: Boolean, initData: ArrayList<JSONObject>, loadCount: Int, prevDrugsData: ArrayList<JSONObject> = ArrayList()){
        text = SpannableStringBuilder(initText)
        currContext = context
        this.filterType = filterType
        this.multiselect = multiselect
        this.initData = initData
        this.loadCount = loadCount
        this.prevDrugsData = prevDrugsData

        if(prevDrugsData.size > 0){
            // Comparing with false, not negating, means a missing key (null) leaves the field
            // editable.
            if((currContext as EMRVisitCreationActivity).prescriptionData["medication_sub_editable"] == false) {
                setBackgroundColor(Color.LTGRAY)
                isEnabled = false
            }
        }
    }

    fun openSearchFragment(){
        if(prevDrugsData.size > 0){
            if((currContext as EMRVisitCreationActivity).prescriptionData["medication_sub_editable"] == false) {
                return
            }
        }
        (currContext as EMRVisitCreationActivity).setSearchFragment(filterType, multiselect, initData, loadCount, prevDrugsData)
    }

}
