/*
 * A horizontal bar whose title takes all spare width. Back buttons go in at the left and other
 * buttons are appended at the right.
 */
package com.videogo.widget

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.hikvision.hikconnect.R

/**
 * The app's title bar: back buttons on the left, the title, and buttons on the right.
 */
class TitleBar(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
    private val title = TextView(context)

    init {
        gravity = Gravity.CENTER_VERTICAL
        title.textSize = 18f
        title.gravity = Gravity.CENTER
        addView(title, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
    }

    /** The bar as most screens want it: with the default back button. */
    fun setup() = addDefaultBackButton()

    fun setTitle(resId: Int) = title.setText(resId)

    fun setTitle(text: String) {
        title.text = text
    }

    fun addBackButton(listener: View.OnClickListener) {
        val button = Button(context)
        button.setText(R.string.back)
        button.setOnClickListener(listener)
        // Index 0 puts each new back button at the far left, before earlier ones and before the
        // title.
        addView(button, 0)
    }

    /**
     * The bar's context must be an Activity, or the cast throws.
     */
    fun addDefaultBackButton() = addBackButton { (context as Activity).finish() }

    fun addRightButton(backgroundRes: Int, textRes: Int, listener: View.OnClickListener): Button {
        val button = Button(context)
        button.setBackgroundResource(backgroundRes)
        // A textRes of 0 leaves the button with only its background.
        if (textRes != 0) button.setText(textRes)
        button.setOnClickListener(listener)
        // Right buttons appear after the title in the order they are added.
        addView(button)
        return button
    }
}
