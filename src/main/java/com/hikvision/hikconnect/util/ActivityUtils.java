package com.hikvision.hikconnect.util;

import android.app.Activity;

import com.alibaba.android.arouter.launcher.ARouter;
import com.hikvision.hikconnect.R;

public class ActivityUtils {
    /** Opens the help page on port settings in the shared web route. */
    public static void goToPortSettingsHelp(Activity activity) {
        // The extra keys must match what CommonWebActivity reads. An empty postData makes it load
        // the address rather than post to it.
        ARouter.getInstance()
                .build("/main/common/web")
                .withString("url", activity.getString(R.string.port_settings_help_url))
                .withBoolean("cangoBack", true)
                .withString("postData", "")
                .navigation(activity);
    }
}
