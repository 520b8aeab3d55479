package com.videogo.pre.model.device.doorbell

import java.io.Serializable

/** What a ring knows of its caller. */
class CallerInfo(val deviceName: String) : Serializable
