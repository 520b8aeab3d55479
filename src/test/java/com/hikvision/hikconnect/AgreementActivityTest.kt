/*
 * Robolectric tests for the agreement screen on ARouter's "/account/agreement" route. Each test
 * restarts the router, navigates there and builds the activity from the intent ARouter started.
 * links() reports which ClickableSpan type covers which words of the message. The tests check the
 * links under both values of Config.privacyOnlyAgreement, that each link starts the web route,
 * that agreeing starts the route named by nextRouter and finishes, and that opening without
 * nextRouter throws.
 */
package com.hikvision.hikconnect

import android.text.Spanned
import android.text.style.ClickableSpan
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.hikvision.hikconnect.account.agreement.AgreementActivity
import com.hikvision.hikconnect.account.agreement.AgreementPrivacySpan
import com.hikvision.hikconnect.account.agreement.AgreementTermsSpan
import com.hikvision.hikconnect.devicelist.ChooseTimeZoneActivity
import com.videogo.constant.Config
import com.videogo.main.CommonWebActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AgreementActivityTest {
    @Before
    fun setUp() = restartRouter()

    @After
    fun tearDown() {
        // Config.privacyOnlyAgreement is global, so it is set back to false here; otherwise a test
        // that sets it would change the links the next test sees.
        Config.privacyOnlyAgreement = false
    }

    private fun open(): AgreementActivity {
        // nextRouter names the route that agreeing opens; agreeGoesOnToTheNextRouteAndCloses
        // expects ChooseTimeZoneActivity from it.
        val intent = navigate(ARouter.getInstance().build("/account/agreement").withString("nextRouter", "/main/timezone/choose"))
        return Robolectric.buildActivity(AgreementActivity::class.java, intent).setup().get()
    }

    private fun links(activity: AgreementActivity): Map<String, Class<*>> {
        val text = activity.findViewById<TextView>(R.id.agreement_message_tv).text as Spanned
        // Keys each span by the text it covers; if two spans covered the same text, only the later
        // one would stay in the map.
        return text.getSpans(0, text.length, ClickableSpan::class.java)
            .associate { text.substring(text.getSpanStart(it), text.getSpanEnd(it)) to it.javaClass }
    }

    @Test
    fun messageShowsTheNamesAsLinks() {
        assertEquals(mapOf("Terms of Service" to AgreementTermsSpan::class.java, "Privacy Policy" to AgreementPrivacySpan::class.java), links(open()))
        // A fresh activity is opened after the flag is set, because the first activity's message
        // was already built.
        Config.privacyOnlyAgreement = true
        assertEquals(mapOf("Privacy Policy" to AgreementPrivacySpan::class.java), links(open()))
    }

    @Test
    fun eachLinkOpensItsPageInTheWebRoute() {
        val activity = open()
        val message = activity.findViewById<TextView>(R.id.agreement_message_tv)
        val text = message.text as Spanned
        for ((span, url) in listOf(AgreementTermsSpan::class.java to "https://www.example.com/terms", AgreementPrivacySpan::class.java to "https://www.example.com/privacy")) {
            text.getSpans(0, text.length, span)[0].onClick(message)
            val page = nextStarted()
            assertEquals(CommonWebActivity::class.java.name, page.component!!.className)
            // Builds the web activity that was started, so that Robolectric's shadow of its
            // WebView can report the last loaded URL.
            val web = Robolectric.buildActivity(CommonWebActivity::class.java, page).setup().get()
            assertEquals(url, shadowOf(web.webView).lastLoadedUrl)
        }
    }

    @Test
    fun agreeGoesOnToTheNextRouteAndCloses() {
        val activity = open()
        activity.findViewById<TextView>(R.id.agree_btn).performClick()
        assertEquals(ChooseTimeZoneActivity::class.java.name, nextStarted().component!!.className)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun withoutNextRouterItFails() {
        val intent = navigate(ARouter.getInstance().build("/account/agreement"))
        // The NullPointerException is expected from setup(), while the activity runs its
        // lifecycle, not from the navigation above.
        assertThrows(NullPointerException::class.java) { Robolectric.buildActivity(AgreementActivity::class.java, intent).setup() }
    }
}
