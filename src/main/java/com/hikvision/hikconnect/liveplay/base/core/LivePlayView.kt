package com.hikvision.hikconnect.liveplay.base.core

import android.content.Context
import android.widget.ImageView

/** The view that one live picture is shown in. */
class LivePlayView(context: Context) : ImageView(context)
