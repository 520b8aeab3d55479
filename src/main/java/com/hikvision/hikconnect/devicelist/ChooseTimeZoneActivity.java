/*
 * Shows the time zone list, highlights the entry whose code matches the incoming "tzcoce" extra,
 * and acts on a tap in one of two ways. Without a "device_id" extra it works as a picker: it hands
 * the tapped TimeZoneData back to the caller and closes. With a device id it starts
 * SetTimeZoneTask, which shows a waiting dialog and sends the zone to the device off the main
 * thread. On success the task copies the zone code and summer-time flag into the cached
 * DeviceInfoEx; on failure it shows a toast with the error code. Either way it then closes with
 * result 1.
 */
package com.hikvision.hikconnect.devicelist;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.hikvision.hikconnect.R;
import com.videogo.common.HikAsyncTask;
import com.videogo.device.DeviceInfoEx;
import com.videogo.devicemgt.TimeZoneData;
import com.videogo.main.RootActivity;
import com.videogo.restful.exception.VideoGoNetSDKException;
import com.videogo.widget.TitleBar;

import java.util.List;

import unnamed.DeviceManager;
import unnamed.TimeZoneManager;
import unnamed.DeviceSettingApi;
import unnamed.TimeZoneAdapter;

@Route(path = "/main/timezone/choose")
public class ChooseTimeZoneActivity extends RootActivity {

    /**
     * Both the adapter and the click listener use this list, so a tapped position is an index into
     * it.
     */
    List<TimeZoneData> timeZones;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.choose_time_zone_activity);
        TitleBar titleBar = findViewById(com.clarecontrols.ClareVisionPlusG2.R.id.title_bar);
        titleBar.setTitle(R.string.time_zone);
        titleBar.addBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        timeZones = TimeZoneManager.getInstance().getTimeZoneList();
        // Stays 0 when no zone matches, or when the extra is absent and no zone has code 0, so the
        // first row is highlighted.
        int selectIndex = 0;
        int tzCode = getIntent().getIntExtra("tzcoce", 0);
        final String deviceId = getIntent().getStringExtra("device_id");
        // The first zone with an equal code wins and the search stops there.
        for (int i = 0; i < timeZones.size(); i++) {
            if (timeZones.get(i).getTzCode() == tzCode) {
                selectIndex = i;
                break;
            }
        }
        ListView listView = findViewById(R.id.listView);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // A missing or empty device id means picker mode, so nothing is sent to a device.
                if (TextUtils.isEmpty(deviceId)) {
                    Intent intent = new Intent();
                    intent.putExtra("timeZone", timeZones.get(position));
                    setResult(0, intent);
                    finish();
                    return;
                }
                TimeZoneData timeZone = timeZones.get(position);
                // The summer-time flag travels as an int (1 when enabled, 0 otherwise);
                // doInBackground ignores the empty Integer array.
                new SetTimeZoneTask(timeZone, deviceId, timeZone.isEnableSum() ? 1 : 0).execute(new Integer[0]);
            }
        });
        listView.setAdapter(new TimeZoneAdapter(this, this.timeZones, selectIndex));
        listView.setSelection(selectIndex);
    }

    final class SetTimeZoneTask extends HikAsyncTask<Integer, Void, Boolean> {
        private int enableSum;
        private String deviceId;
        /**
         * Written only in the background when the call fails, then read in onPostExecute for the
         * failure toast.
         */
        private int errorCode;
        private TimeZoneData timeZone;
        /**
         * Looked up once, when the task is built on the UI thread; onPostExecute writes the new
         * values into this same object.
         */
        private DeviceInfoEx deviceInfo;

        @Override
        public final Boolean doInBackground(Integer[] params) {
            return setTimeZone();
        }

        @Override
        public final void onPostExecute(Boolean success) {
            super.onPostExecute(success);
            dismissWaitingDialog();
            // Only a successful call updates the cached device info, so after a failure the cache
            // still holds the old zone.
            if (success) {
                deviceInfo.timeZoneCode = timeZone.getTzCode();
                deviceInfo.enableSummerTime = enableSum;
            } else {
                showToast(R.string.settings_failure, errorCode);
            }
            // Result 1 is set after both success and failure, so the caller cannot tell the
            // outcome from the result code.
            setResult(1);
            finish();
        }

        public SetTimeZoneTask(TimeZoneData timeZoneData, String deviceId, int enableSum) {
            timeZone = timeZoneData;
            this.deviceId = deviceId;
            this.enableSum = enableSum;
            deviceInfo = DeviceManager.getInstance().getDeviceInfoEx(deviceId);
        }

        @Override
        public final void onPreExecute() {
            super.onPreExecute();
            showWaitingDialog();
        }

        private Boolean setTimeZone() {
            try {
                // The current time format from the cached device info is sent alongside the new
                // zone code, zone value and summer-time flag.
                DeviceSettingApi.getInstance().setTimeZone(deviceId, timeZone.getTzCode(), timeZone.getTzValue(), enableSum, deviceInfo.timeFormat);
                return Boolean.TRUE;
            } catch (VideoGoNetSDKException e) {
                e.printStackTrace();
                errorCode = e.getErrorCode();
                return Boolean.FALSE;
            }
        }
    }

}
