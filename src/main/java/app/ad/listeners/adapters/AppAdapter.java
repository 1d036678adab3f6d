/*
 * Binds AppBean items to rows of the item_app layout. Each row shows the app's name and its icon.
 */
package app.ad.listeners.adapters;

import com.chad.library.adapter.base.BaseQuickAdapter;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.lorlalia.autoclicker.bean.AppBean;

import free.automatic.autoclick.R;

import java.util.List;

/**
 * Shows an app's name and icon per row.
 */
public class AppAdapter extends BaseQuickAdapter<AppBean, BaseViewHolder> {
    @Override
    public void convert(BaseViewHolder helper, AppBean bean) {
        helper.setText(R.id.tv_name, bean.appName);
        // The icon here is a Drawable object that is set directly, unlike ActionAdapter, which
        // takes a resource id.
        helper.setImageDrawable(R.id.iv_icon, bean.icon);
    }

    public AppAdapter(List<AppBean> data) {
        super(R.layout.item_app, data);
    }
}
