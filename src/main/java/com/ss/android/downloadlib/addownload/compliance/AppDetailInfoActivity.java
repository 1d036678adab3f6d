/*
 * Shows the permission list for an app awaiting download, with a close control and a download
 * control. onCreate reads "app_info_id" from the launching intent and looks up a DownloadEntry in
 * CallbackGroup's shared holder. If found, it copies the entry's downloadId and permissions, finds
 * the views, then binds data; with no entry the screen finishes at once. The back key and the
 * close button send the same close event keyed by downloadId. The download button starts the
 * download through the monitor registered for the record's package, then finishes this screen and
 * the activity left in ActivityHolder by the dialog.
 */
package com.ss.android.downloadlib.addownload.compliance;

import app.permissions.AppLinkHandler;
import ad.download.core.base.appdownloader.DelayRetryStatus;
import ad.download.core.lib.MonitorRegistry;
import ad.download.core.lib.addownload.MonitorState;
import ad.download.core.lib.addownload.dialog.ActivityHolder;
import ad.download.core.lib.addownload.model.AppDownloadRecord;
import ad.download.core.lib.addownload.model.DownloadRecordRegistry;
import ad.download.core.lib.log.AppLog2;
import ad.download.core.lib.addownload.dialog.CallbackGroup;
import ad.download.core.lib.addownload.model.DownloadEntry;

import android.app.Activity;
import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.sdk.openadsdk.adhost.R;

import java.util.List;

/**
 * AppDetailInfoActivity，显示应用详情信息
 */
public class AppDetailInfoActivity extends Activity {

    /**
     * Fallback key when the intent carries no "app_info_id"; set to 0 in the static block.
     */
    public static final int DEFAULT_ID;

    public ImageView backView;
    public TextView emptyView;
    public RecyclerView permissionList;
    public LinearLayout downloadLayout;
    /**
     * Pairs of permission title (first) and description (second), taken from the DownloadEntry;
     * the adapter reads this list on every bind and count.
     */
    public List<Pair<String, String>> permissions;
    /**
     * Key for every event this screen sends and for the download record lookup in
     * DownloadClickListener.
     */
    public long downloadId;
    public long appInfoId;

    static {
        DEFAULT_ID = 0;
    }

    @Override
    public void onBackPressed() {
        // The event is sent before super, which finishes the screen, so closing by the back key is
        // reported like the close button.
        AppLinkHandler.sendEvent("lp_app_detail_click_close", downloadId);
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ttdownloader_activity_app_detail_info);
        // If the extra is absent, DEFAULT_ID (0) is used as the lookup key.
        appInfoId = getIntent().getLongExtra("app_info_id", DEFAULT_ID);
        // reading the static field runs the class initializer
        int initFlag = CallbackGroup.INIT_FLAG;
        DownloadEntry dialogInfo = CallbackGroup.Holder.INSTANCE.get(appInfoId);
        // With no entry the fields stay unset, so the screen finishes instead of binding views
        // that would read a null permissions list.
        if (dialogInfo != null) {
            downloadId = dialogInfo.downloadId;
            permissions = dialogInfo.permissions;
            // initView must run first because initData calls methods on the views it finds.
            initView();
            initData();
        } else {
            DelayRetryStatus.finishSafely(this);
        }
    }

    private void initView() {
        backView = findViewById(R.id.iv_detail_back);
        emptyView = findViewById(R.id.tv_empty);
        permissionList = findViewById(R.id.permission_list);
        downloadLayout = findViewById(R.id.ll_download);
    }

    private void initData() {
        // An empty list hides the RecyclerView and shows the empty text; a non-empty one gets a
        // vertical list and an adapter.
        if (permissions.isEmpty()) {
            permissionList.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            permissionList.setLayoutManager(layoutManager);
            PermissionAdapter adapter = new PermissionAdapter();
            permissionList.setAdapter(adapter);
        }
        // Both listeners are attached in either branch, so close and download work even with no
        // permissions shown.
        backView.setOnClickListener(new CloseClickListener(this));
        downloadLayout.setOnClickListener(new DownloadClickListener(this));
    }

    /**
     * 权限列表
     */
    public class PermissionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(AppDetailInfoActivity.this);
            View view = inflater.inflate(R.layout.ttdownloader_item_permission, parent, false);
            return new PermissionHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof PermissionHolder) {
                // position runs from 0 to getItemCount() - 1, so it always indexes within
                // permissions.
                Pair<String, String> perm = permissions.get(position);
                ((PermissionHolder) holder).title.setText(perm.first);
                ((PermissionHolder) holder).desc.setText(perm.second);
            }
        }

        @Override
        public int getItemCount() {
            // The count is read from the live list; changing the list afterwards would need an
            // adapter notify call for RecyclerView to see it.
            return permissions.size();
        }

        class PermissionHolder extends RecyclerView.ViewHolder {

            private TextView title;
            private TextView desc;

            public PermissionHolder(View itemView) {
                super(itemView);
                title = itemView.findViewById(R.id.tv_perm_title);
                desc = itemView.findViewById(R.id.tv_perm_desc);
            }
        }
    }

    public static class CloseClickListener implements View.OnClickListener {
        public final AppDetailInfoActivity activity;

        public CloseClickListener(AppDetailInfoActivity appDetailInfoActivity) {
            this.activity = appDetailInfoActivity;
        }

        @Override
        public void onClick(View view) {
            AppLinkHandler.sendEvent("lp_app_detail_click_close", this.activity.downloadId);
            this.activity.finish();
        }
    }

    public static class DownloadClickListener implements View.OnClickListener {
        public final AppDetailInfoActivity activity;

        public DownloadClickListener(AppDetailInfoActivity appDetailInfoActivity) {
            this.activity = appDetailInfoActivity;
        }

        @Override
        public void onClick(View view) {
            AppLinkHandler.sendEvent("lp_app_detail_click_download", this.activity.downloadId);
            long downloadId = this.activity.downloadId;
            // The record for downloadId must exist here, since its model is dereferenced without a
            // null check.
            AppDownloadRecord downloadRecord = DownloadRecordRegistry.Holder.INSTANCE.getRecord(downloadId);
            MonitorState handler = MonitorRegistry.getInstance().getMonitor(downloadRecord.model.getPackageName());
            if (handler != null) {
                handler.start(true, true);
            } else {
                // Failure code 11 is reported with downloadId when no monitor is registered; the
                // screens still close below.
                AppLinkHandler.reportFailure(11, downloadId);
                AppLog2.instance.logger.e("startDownload handler null");
            }
            // This screen is finished first, then the activity that opened the dialog.
            DelayRetryStatus.finishSafely(this.activity);
            ActivityHolder activityHolder = ActivityHolder.Holder.INSTANCE;
            // The activity is read before the holder's reference is set to null, so it is not reused;
            // a second tap, or a screen opened without the dialog, finds no reference.
            Activity parentActivity = activityHolder.activityRef != null ? activityHolder.activityRef.get() : null;
            activityHolder.activityRef = null;
            // parentActivity is null when no reference was stored, the soft reference was cleared,
            // or a second tap already consumed it.
            DelayRetryStatus.finishSafely(parentActivity);
        }
    }
}
