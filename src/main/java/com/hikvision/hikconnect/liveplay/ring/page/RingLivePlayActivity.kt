/*
 * Shows the incoming ring screen on top of the lock screen and hosts a RingLivePlayFragment.
 * onCreate sets lock-screen and wake window flags, also uses the keyguard-dismiss and lock-screen
 * APIs on newer API levels, and fixes portrait orientation. It then copies the caller info, device
 * id and channel number from the launching intent into the fragment's arguments. Activity results
 * go to every fragment, volume keys go to RingLivePlayFragment instances, and the back key is
 * consumed. AppConfig.liveRing is true only between onPause and the next onResume or onDestroy.
 */
package com.hikvision.hikconnect.liveplay.ring.page

import android.app.KeyguardManager
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle
import android.view.KeyEvent
import android.view.WindowManager
import com.alibaba.android.arouter.facade.annotation.Route
import com.videogo.app.BaseActivity
import com.videogo.pre.model.device.doorbell.CallerInfo
import unnamed.AppConfig
import unnamed.R

@Route(path = "/liveplay/ring")
class RingLivePlayActivity : BaseActivity() {

    private var callerInfo: CallerInfo? = null
    private var deviceId: String? = null
    private var channelNo: Int = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        // Window flags are added before super.onCreate and setContentView. On older API levels
        // these flags are the only means of showing over the keyguard.
        window.addFlags(
            WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                    or WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                    or WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                    or WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
        )
        val km = getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager
        // requestDismissKeyguard exists only from API 26.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            km.requestDismissKeyguard(this, KeyguardDismissCallback())
        }
        // The activity-level setShowWhenLocked and setTurnScreenOn calls exist only from API 27.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            setShowWhenLocked(true)
            setTurnScreenOn(true)
        }

        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ring_live_play_activity)
        // The intent must carry a CallerInfo under this key, because the non-null cast throws if
        // the extra is missing.
        callerInfo = intent.getSerializableExtra("com.videogo.EXTRA_CALLER_INFO") as CallerInfo
        deviceId = intent.getStringExtra("com.videogo.EXTRA_DEVICE_ID")
        // If the extra is absent, the channel number defaults to 1, the same value as the field's
        // initial value.
        channelNo = intent.getIntExtra("com.videogo.EXTRA_CHANNEL_NO", 1)

        // The arguments reuse the intent's extra keys.
        val bundle = Bundle()
        bundle.putString("com.videogo.EXTRA_DEVICE_ID", deviceId)
        bundle.putInt("com.videogo.EXTRA_CHANNEL_NO", channelNo)
        bundle.putSerializable("com.videogo.EXTRA_CALLER_INFO", callerInfo)
        val fragment = RingLivePlayFragment()
        fragment.arguments = bundle

        // replace swaps out whatever fragment is in root_layout. When the activity is recreated, a
        // new fragment therefore takes the place of any restored one.
        supportFragmentManager
            .beginTransaction()
            .replace(
                R.id.root_layout,
                fragment
            )
            .commit()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Each fragment held by the manager gets the result in addition to the activity's own
        // handling.
        for (item in supportFragmentManager.fragments) {
            item.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        when (keyCode) {
            KeyEvent.KEYCODE_VOLUME_DOWN,
            KeyEvent.KEYCODE_VOLUME_UP -> {
                // After the fragments are notified, control falls through to super.onKeyDown, so
                // the default volume handling still runs.
                for (item in supportFragmentManager.fragments) {
                    if (item !is RingLivePlayFragment) continue
                    item.onVolumeKeyPressed()
                }
            }
            KeyEvent.KEYCODE_BACK -> {
                // Returning true skips super.onKeyDown, so the back key does not finish the
                // activity.
                return true // 屏蔽返回键
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onResume() {
        AppConfig.liveRing.value = false
        super.onResume()
    }

    override fun onPause() {
        AppConfig.liveRing.value = true
        super.onPause()
    }

    override fun onDestroy() {
        AppConfig.liveRing.value = false
        super.onDestroy()
    }

    /**
     * Has no overrides, so the outcome of the dismiss request is not acted on.
     */
    class KeyguardDismissCallback : KeyguardManager.KeyguardDismissCallback()
}
