/*
 * ButterKnife binding for DevicePortInfoActivity. The constructor finds each view in source,
 * assigns it to the matching field of the activity, and routes clicks on the mapping selector and
 * the port-help view to the activity's onClick. unbind reverses this by clearing the fields and
 * removing both listeners, and it may run only once. The title bar id comes from the imported R,
 * while the other ids use the hikconnect R, matching the activity's annotations.
 */
package com.hikvision.hikconnect.devicelist;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;

import com.clarecontrols.ClareVisionPlusG2.R;
import com.videogo.widget.MultiEditTextLayout;
import com.videogo.widget.TitleBar;

import butterknife.internal.Utils;

public class DevicePortInfoActivity_ViewBinding implements Unbinder {
    private DevicePortInfoActivity target;
    /**
     * The two clickable views are kept only so that unbind can remove their listeners.
     */
    private View howToSettingsPortView;
    private View mappingSelectView;

    public DevicePortInfoActivity_ViewBinding(DevicePortInfoActivity target, View source) {
        this.target = target;
        // The required lookups throw if the view is missing or has the wrong type, so the layout
        // must contain every id bound here.
        target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'mTitleBar'", TitleBar.class);
        target.mDomainNameEdt = Utils.findRequiredViewAsType(source, com.hikvision.hikconnect.R.id.domain_name_edt, "field 'mDomainNameEdt'", EditText.class);
        // This one view is both a bound field and a click target, so its lookup description names
        // both.
        View view = Utils.findRequiredView(source, com.hikvision.hikconnect.R.id.mapping_select_tv, "field 'mMappingSelectTv' and method 'onClick'");
        target.mMappingSelectTv = Utils.castView(view, com.hikvision.hikconnect.R.id.mapping_select_tv, "field 'mMappingSelectTv'", TextView.class);
        this.mappingSelectView = view;
        // The debouncing listener drops a click that closely follows another, so a double tap does
        // not open two dialogs.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        target.mMappingSelectArrow = Utils.findRequiredView(source, com.hikvision.hikconnect.R.id.mapping_select_arrow, "field 'mMappingSelectArrow'");
        target.mServerPortEdt = Utils.findRequiredViewAsType(source, com.hikvision.hikconnect.R.id.server_port_edt, "field 'mServerPortEdt'", EditText.class);
        target.mHttpPortEdt = Utils.findRequiredViewAsType(source, com.hikvision.hikconnect.R.id.http_port_edt, "field 'mHttpPortEdt'", EditText.class);
        target.mUsernameEdt = Utils.findRequiredViewAsType(source, com.hikvision.hikconnect.R.id.username_edt, "field 'mUsernameEdt'", EditText.class);
        target.mPasswordEdt = Utils.findRequiredViewAsType(source, com.hikvision.hikconnect.R.id.password_edt, "field 'mPasswordEdt'", EditText.class);
        target.mMultiEditLayout = Utils.findRequiredViewAsType(source, com.hikvision.hikconnect.R.id.multi_edit_layout, "field 'mMultiEditLayout'", MultiEditTextLayout.class);
        // The port-help view is only a click target and is not stored in any activity field.
        View view2 = Utils.findRequiredView(source, com.hikvision.hikconnect.R.id.how_to_settings_port, "method 'onClick'");
        this.howToSettingsPortView = view2;
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
    }

    @Override
    public void unbind() {
        DevicePortInfoActivity target = this.target;
        // A null target means unbind already ran, so a second call throws instead of silently
        // doing nothing.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.mTitleBar = null;
        target.mDomainNameEdt = null;
        target.mMappingSelectTv = null;
        target.mMappingSelectArrow = null;
        target.mServerPortEdt = null;
        target.mHttpPortEdt = null;
        target.mUsernameEdt = null;
        target.mPasswordEdt = null;
        target.mMultiEditLayout = null;
        // Removing the listeners drops their reference to the activity captured in the
        // constructor.
        this.mappingSelectView.setOnClickListener(null);
        this.mappingSelectView = null;
        this.howToSettingsPortView.setOnClickListener(null);
        this.howToSettingsPortView = null;
    }
}
