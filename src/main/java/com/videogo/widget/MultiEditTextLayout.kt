/*
 * After inflation, adds a clear button and a password eye beside the first child, which must be an
 * EditText. Both buttons start hidden until setClearEnable or setEyeEnable shows them.
 */
package com.videogo.widget

import android.content.Context
import android.text.method.PasswordTransformationMethod
import android.util.AttributeSet
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.LinearLayout
import com.hikvision.hikconnect.R

/**
 * Wraps an EditText with a clear button and, for passwords, an eye that shows or hides the text.
 */
class MultiEditTextLayout(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
    /**
     * The getter looks up child 0 each time, so the EditText must stay first. The buttons are
     * appended after it.
     */
    private val editText get() = getChildAt(0) as EditText
    private val clearButton = ImageButton(context)
    private val eyeButton = Button(context)

    override fun onFinishInflate() {
        super.onFinishInflate()
        clearButton.setOnClickListener { editText.setText("") }
        eyeButton.setText(R.string.show_password)
        eyeButton.setOnClickListener {
            // A masked field becomes plain with the "hide" label. A plain field is masked again
            // with the "show" label.
            val hidden = editText.transformationMethod is PasswordTransformationMethod
            editText.transformationMethod = if (hidden) null else PasswordTransformationMethod.getInstance()
            eyeButton.setText(if (hidden) R.string.hide_password else R.string.show_password)
        }
        clearButton.visibility = View.GONE
        eyeButton.visibility = View.GONE
        addView(clearButton)
        addView(eyeButton)
    }

    fun setEyeEnable(enable: Boolean) {
        eyeButton.visibility = if (enable) View.VISIBLE else View.GONE
    }

    fun setClearBackground(resId: Int) = clearButton.setImageResource(resId)

    fun setClearEnable(enable: Boolean) {
        clearButton.visibility = if (enable) View.VISIBLE else View.GONE
    }
}
