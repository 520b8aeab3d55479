package com.hikvision.hikconnect.account.agreement

import android.text.style.ClickableSpan
import android.view.View
import com.alibaba.android.arouter.launcher.ARouter

/** The terms name in the agreement message: a tap opens the terms page. */
class AgreementTermsSpan(private val activity: AgreementActivity) : ClickableSpan() {
    override fun onClick(widget: View) = AgreementActivity.openTermsPage()
}

/** The privacy name in the agreement message: a tap opens the privacy page. */
class AgreementPrivacySpan(private val activity: AgreementActivity) : ClickableSpan() {
    override fun onClick(widget: View) = AgreementActivity.openPrivacyPage()
}

/** The agree button: goes on to the route that the agreement was opened for, and closes it. */
class AgreementAgreeListener(private val activity: AgreementActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        // The next route opens with the agreement screen as its context, and finish then closes
        // the agreement, so going back from the next screen doesn't return to it.
        ARouter.getInstance().build(activity.nextRouter).navigation(activity)
        activity.finish()
    }
}
