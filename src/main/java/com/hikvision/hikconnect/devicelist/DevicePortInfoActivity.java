/*
 * Shows and edits a device's DDNS settings: domain name, a mapping mode and a server/HTTP port
 * pair, with username and password fields. pageMode 0 is view-only and pageMode 1 is editing. The
 * right title-bar button toggles between them. Leaving editing runs checkInput and, if the inputs
 * pass, writes the domain, mapping mode and manual ports into the in-memory deviceInfo.ddnsInfo.
 * mappingMode 0 shows the automatic serverPort/httpPort pair read-only. mappingMode 1 shows the
 * editable manualServerPort/manualHttpPort pair. setMappingMode reloads the port fields whenever
 * the mode changes, and updateViewState decides which inputs can be edited.
 */
package com.hikvision.hikconnect.devicelist;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.hikvision.hikconnect.R;
import com.hikvision.hikconnect.util.ActivityUtils;
import com.videogo.device.DeviceInfoEx;
import com.videogo.main.RootActivity;
import com.videogo.widget.MultiEditTextLayout;
import com.videogo.widget.TitleBar;

import unnamed.DeviceManager;
import unnamed.DevicePasswordManager;

@Route(group = "hcDeviceAdd", path = "/device/portInfo/setting")
public class DevicePortInfoActivity extends RootActivity {
    String deviceId;
    /**
     * Fetched once in onCreate; if it is null the activity finishes, and later uses assume it is
     * present.
     */
    DeviceInfoEx deviceInfo;
    @BindView(R.id.domain_name_edt)
    EditText mDomainNameEdt;
    @BindView(R.id.mapping_select_tv)
    TextView mMappingSelectTv;
    @BindView(R.id.server_port_edt)
    EditText mServerPortEdt;
    @BindView(R.id.http_port_edt)
    EditText mHttpPortEdt;
    @BindView(R.id.mapping_select_arrow)
    View mMappingSelectArrow;
    @BindView(R.id.password_edt)
    EditText mPasswordEdt;
    @BindView(R.id.multi_edit_layout)
    MultiEditTextLayout mMultiEditLayout;
    @BindView(R.id.username_edt)
    EditText mUsernameEdt;
    @BindView(com.clarecontrols.ClareVisionPlusG2.R.id.title_bar)
    TitleBar mTitleBar;
    /**
     * 0 means automatic mapping and 1 means manual; the chooser dialog passes its item index
     * straight in, so item order must match these values.
     */
    int mappingMode;
    /**
     * Read by the title-bar button to decide whether a tap enters editing or saves.
     */
    int pageMode = 0;
    private Button editButton;
    private String tag = DevicePortInfoActivity.class.getName();

    /**
     * Needs editButton to exist already, so it must not run before onCreate adds the title-bar
     * button.
     */
    final void updateViewState(int mode) {
        pageMode = mode;
        if (mode == 0) {
            editButton.setBackgroundResource(R.drawable.edit_pen_selector);
            mTitleBar.setTitle(R.string.configuration_ddns);
            mDomainNameEdt.setEnabled(false);
            mServerPortEdt.setEnabled(false);
            mHttpPortEdt.setEnabled(false);
            mUsernameEdt.setEnabled(false);
            mPasswordEdt.setEnabled(false);
            mMappingSelectTv.setClickable(false);
            mMultiEditLayout.setClearEnable(false);
            mMappingSelectArrow.setVisibility(View.GONE);
            return;
        }
        mTitleBar.setTitle(R.string.configuration_ddns);
        editButton.setBackgroundResource(R.drawable.save_selector);
        mDomainNameEdt.setEnabled(true);
        mMultiEditLayout.setClearEnable(true);
        // In editing, port fields are editable only in manual mode, matching what setMappingMode
        // sets.
        if (mappingMode == 0) {
            mServerPortEdt.setEnabled(false);
            mHttpPortEdt.setEnabled(false);
        } else {
            mServerPortEdt.setEnabled(true);
            mHttpPortEdt.setEnabled(true);
        }
        mUsernameEdt.setEnabled(true);
        mPasswordEdt.setEnabled(true);
        mMappingSelectTv.setClickable(true);
        mMappingSelectArrow.setVisibility(View.VISIBLE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_portinfo_layout);
        ButterKnife.bind(this);
        deviceId = getIntent().getStringExtra("com.videogo.EXTRA_DEVICE_ID");
        deviceInfo = DeviceManager.getInstance().getDeviceInfoEx(deviceId);
        pageMode = getIntent().getIntExtra("com.videogoEXTRA_PAGE_MODE", 0);
        // finish() does not return from onCreate, so the title-bar setup below still runs; the
        // field population is skipped by its own null check.
        if (deviceInfo == null) {
            showToast(R.string.device_have_not_added);
            finish();
        }
        mTitleBar.setTitle(getResources().getString(R.string.configuration_ddns));
        mTitleBar.addDefaultBackButton();
        // The returned button is kept because updateViewState swaps its icon between the edit pen
        // and the save icon.
        editButton = mTitleBar.addRightButton(R.drawable.edit_pen_selector, 0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pageMode == 0) {
                    updateViewState(1);
                } else {
                    // Leaving editing is the save: the page stays in editing while an input is invalid.
                    String serverPort = mServerPortEdt.getText().toString();
                    String httpPort = mHttpPortEdt.getText().toString();
                    String domainName = mDomainNameEdt.getText().toString();
                    String error = checkInput(mappingMode, domainName, serverPort, httpPort,
                            mUsernameEdt.getText().toString(), mPasswordEdt.getText().toString());
                    if (!error.isEmpty()) {
                        Toast.makeText(DevicePortInfoActivity.this, error, Toast.LENGTH_LONG).show();
                        return;
                    }
                    deviceInfo.ddnsInfo.domainName = domainName;
                    deviceInfo.ddnsInfo.mappingMode = mappingMode;
                    // Ports are parsed only in manual mode; checkInput has already rejected empty
                    // values and values not above 2000 (server) or 0 (HTTP).
                    if (mappingMode == 1) {
                        deviceInfo.ddnsInfo.manualServerPort = Integer.parseInt(serverPort);
                        deviceInfo.ddnsInfo.manualHttpPort = Integer.parseInt(httpPort);
                    }
                    updateViewState(0);
                }
            }
        });
        if (deviceInfo != null) {
            // mappingMode is set before updateViewState runs so that the port fields' editability
            // follows the stored mode.
            mappingMode = deviceInfo.ddnsInfo.mappingMode;
            mDomainNameEdt.setText(deviceInfo.ddnsInfo.domainName);
            // This runs before updateViewState, so in view mode the later call disables the port
            // fields that this call may have enabled for manual mode.
            setMappingMode(deviceInfo.ddnsInfo.mappingMode);
            // The username is preset to a fixed value, and the password comes from
            // DevicePasswordManager for this device id.
            mUsernameEdt.setText("deviceadmin");
            mPasswordEdt.setText(DevicePasswordManager.getInstance().getPassword(deviceId));
            mMultiEditLayout.setEyeEnable(true);
            mMultiEditLayout.setClearBackground(R.mipmap.emotionstore_progresscancelbtn);
            // Applies the page mode from the intent extra, which defaults to 0 (view-only).
            updateViewState(pageMode);
        }
    }

    @OnClick({R.id.how_to_settings_port, R.id.mapping_select_tv})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.how_to_settings_port:
                ActivityUtils.goToPortSettingsHelp(this);
                return;
            case R.id.mapping_select_tv:
                // Item 0 is automatic mapping and item 1 is manual; the chosen index becomes the
                // mapping mode.
                new AlertDialog.Builder(this).setItems(
                        new String[]{getResources().getString(R.string.self_mapping), getResources().getString(R.string.hand_mapping)},
                        new DialogInterface.OnClickListener() {
                            @Override
                            public final void onClick(DialogInterface dialog, int which) {
                                setMappingMode(which);
                            }
                        }).show();
                return;
            default:
                return;
        }
    }

    /**
     * Any port text the user typed is replaced with the stored pair for the chosen mode, and a
     * stored 0 counts as unset and shows as empty text.
     */
    public final void setMappingMode(int mode) {
        mappingMode = mode;
        if (mappingMode == 0) {
            mServerPortEdt.setEnabled(false);
            mHttpPortEdt.setEnabled(false);
            mMappingSelectTv.setText(getResources().getString(R.string.self_mapping));
            // In automatic mode an unset port gets an empty hint, because these fields are not for
            // typing.
            if (deviceInfo.ddnsInfo.serverPort == 0) {
                mServerPortEdt.setHint("");
            }
            if (deviceInfo.ddnsInfo.httpPort == 0) {
                mHttpPortEdt.setHint("");
            }
            mServerPortEdt.setText(deviceInfo.ddnsInfo.serverPort == 0 ? "" : deviceInfo.ddnsInfo.serverPort + "");
            mHttpPortEdt.setText(deviceInfo.ddnsInfo.httpPort == 0 ? "" : deviceInfo.ddnsInfo.httpPort + "");
            return;
        }
        mServerPortEdt.setEnabled(true);
        mHttpPortEdt.setEnabled(true);
        mMappingSelectTv.setText(getResources().getString(R.string.hand_mapping));
        // In manual mode an unset port gets a "please write" hint, because the user must fill it
        // in.
        if (deviceInfo.ddnsInfo.manualServerPort == 0) {
            mServerPortEdt.setHint(R.string.please_write);
        }
        if (deviceInfo.ddnsInfo.manualHttpPort == 0) {
            mHttpPortEdt.setHint(R.string.please_write);
        }
        mServerPortEdt.setText(deviceInfo.ddnsInfo.manualServerPort == 0 ? "" : deviceInfo.ddnsInfo.manualServerPort + "");
        mHttpPortEdt.setText(deviceInfo.ddnsInfo.manualHttpPort == 0 ? "" : deviceInfo.ddnsInfo.manualHttpPort + "");
    }

    // Returns the error message for the first invalid input, or an empty string when all inputs are valid.
    private String checkInput(int mode, String domainName, String serverPort, String httpPort, String userName,
            String password) {
        // Each check below runs only while errorRes is still 0, and a non-zero resource id returns
        // that message at once, so only the first problem is reported.
        int errorRes = 0;
        // The domain must be 6 to 32 characters long, must not end in '-', and must start with a
        // lowercase letter unless it equals the device id. For example, "abc" fails on length and
        // "Cam-01" fails on its first letter.
        if (TextUtils.isEmpty(domainName)) {
            errorRes = R.string.domain_port_error1;
        } else if (domainName.length() >= 6 && domainName.length() <= 32) {
            if (String.valueOf(domainName.charAt(domainName.length() - 1)).equals("-")) {
                errorRes = R.string.domain_port_error2;
            } else if (!Character.isLowerCase(domainName.charAt(0)) && !domainName.equals(deviceId)) {
                errorRes = R.string.domain_port_error3;
            }
        } else {
            errorRes = R.string.domain_port_error4;
        }
        if (errorRes > 0) {
            return getResources().getString(errorRes);
        }
        // Manual mode adds port rules: the server port must be above 2000 (2000 fails, 2001
        // passes), and the HTTP port must be above 0.
        if (mode == 1) {
            if (TextUtils.isEmpty(serverPort)) {
                errorRes = R.string.server_port_error1;
            } else if (Integer.parseInt(serverPort) <= 2000) {
                errorRes = R.string.kErrorSADPDevicePortRange;
            }
            if (errorRes > 0) {
                return getResources().getString(errorRes);
            }
            if (TextUtils.isEmpty(httpPort)) {
                errorRes = R.string.http_port_error1;
            } else if (Integer.parseInt(httpPort) <= 0) {
                errorRes = R.string.kErrorDevicePortRange;
            }
            if (errorRes > 0) {
                return getResources().getString(errorRes);
            }
        }
        // Username and password must be non-empty in both mapping modes, though the save writes
        // neither of them.
        if (TextUtils.isEmpty(userName)) {
            errorRes = R.string.register_user_name_is_null;
        }
        if (errorRes > 0) {
            return getResources().getString(errorRes);
        }
        if (TextUtils.isEmpty(password)) {
            errorRes = R.string.password_is_null;
        }
        if (errorRes > 0) {
            return getResources().getString(errorRes);
        }
        return "";
    }
}
