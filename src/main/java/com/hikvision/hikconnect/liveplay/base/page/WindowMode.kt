package com.hikvision.hikconnect.liveplay.base.page

/** How many windows the live-play layout shows. */
enum class WindowMode { SINGLE }
