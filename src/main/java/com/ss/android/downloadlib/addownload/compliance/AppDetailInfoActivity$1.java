package com.ss.android.downloadlib.addownload.compliance;

import app.permissions.AppLinkHandler;

import android.view.View;

public class AppDetailInfoActivity$1 implements View.OnClickListener {
    public final AppDetailInfoActivity this$0;

    public AppDetailInfoActivity$1(AppDetailInfoActivity appDetailInfoActivity) {
        this.this$0 = appDetailInfoActivity;
    }

    @Override
    public void onClick(View view) {
        // The close event is sent before finishing, matching onBackPressed.
        AppLinkHandler.sendEvent("lp_app_detail_click_close", this.this$0.downloadId);
        this.this$0.finish();
    }
}
