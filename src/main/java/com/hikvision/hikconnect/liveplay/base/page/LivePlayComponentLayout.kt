package com.hikvision.hikconnect.liveplay.base.page

import android.content.Context
import android.widget.FrameLayout

/** The layer over the play window that the components' views sit in. */
class LivePlayComponentLayout(context: Context) : FrameLayout(context)
