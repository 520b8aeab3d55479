/*
 * Shows an agreement screen whose message names the service terms and the privacy statement, or
 * only the privacy statement, and makes each name found in the text clickable. The companion's two
 * functions open the terms or privacy URL through the shared web-page route. onCreate reads the
 * required next route from the intent and fills the message according to
 * Config.privacyOnlyAgreement. It then rebuilds the message as a SpannableString with clickable
 * spans and wires the agree button.
 */
package com.hikvision.hikconnect.account.agreement

import android.content.pm.ActivityInfo
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.widget.Button
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.videogo.app.BaseActivity
import com.videogo.constant.Config
import com.videogo.widget.TitleBar
import unnamed.R
import unnamed.AgreementUrls

@Route(path = "/account/agreement")
class AgreementActivity : BaseActivity() {

    /**
     * Assigned in onCreate; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var nextRouter: String

    companion object RouterConstants {
        @JvmField
        var nextRouterKey: String = "nextRouter"

        @JvmStatic
        fun openTermsPage() {
            // Both openers differ only in the URL and pass cangoBack true with an empty postData.
            ARouter.getInstance()
                .build("/main/common/web")
                .withString("url", AgreementUrls.termsUrl())
                .withBoolean("cangoBack", true)
                .withString("postData", "")
                .navigation()
        }

        @JvmStatic
        fun openPrivacyPage() {
            ARouter.getInstance()
                .build("/main/common/web")
                .withString("url", AgreementUrls.privacyUrl())
                .withBoolean("cangoBack", true)
                .withString("postData", "")
                .navigation()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Locks portrait before the base class and the layout are set up.
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        super.onCreate(savedInstanceState)
        setContentView(R.layout.agreement_activity)

        // The !! throws NullPointerException when the launcher omits this extra, so callers must
        // supply it under the key "nextRouter".
        nextRouter = intent.getStringExtra("nextRouter")!!

        val titleBar: TitleBar = findViewById(R.id.title_bar)
        titleBar.setup()

        val privacyName = getString(R.string.about_page_privacy_statement)
        val termsName = getString(R.string.about_page_service_item)
        // The alternative message mentions only the privacy statement
        if (Config.privacyOnlyAgreement) {
            findViewById<TextView>(R.id.agreement_message_tv).also {
                it.text = getString(R.string.agreement_message_alert2, privacyName)
            }
        } else {
            findViewById<TextView>(R.id.agreement_message_tv).also {
                it.text = getString(R.string.agreement_message_alert, termsName, privacyName)
            }
        }

        // Reads back the formatted text so that the span offsets match the characters actually
        // shown.
        val message = SpannableString(findViewById<TextView>(R.id.agreement_message_tv).text.toString())
        // In the privacy-only message termsName fills no format argument, so a terms span appears
        // only if the resource text itself contains that name.
        val termsIndex = message.indexOf(termsName)
        if (termsIndex > 0) {
            // Text typed at either edge of the span is not added to the link.
            message.setSpan(AgreementTermsSpan(this), termsIndex, termsIndex + termsName.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        val privacyIndex = message.indexOf(privacyName)
        if (privacyIndex > 0) {
            message.setSpan(AgreementPrivacySpan(this), privacyIndex, privacyIndex + privacyName.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        findViewById<TextView>(R.id.agreement_message_tv).also {
            // Without LinkMovementMethod the TextView would not pass taps to the clickable spans.
            it.movementMethod = LinkMovementMethod.getInstance()
        }
        findViewById<TextView>(R.id.agreement_message_tv).also {
            it.text = message
        }
        findViewById<TextView>(R.id.agreement_message_tv).also {
            // A transparent highlight hides the colour flash on a tapped span.
            it.highlightColor = resources.getColor(android.R.color.transparent)
        }
        val btn:Button = findViewById(R.id.agree_btn)
        btn.setOnClickListener(AgreementAgreeListener(this))
    }
}
