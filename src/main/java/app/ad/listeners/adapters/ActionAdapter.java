/*
 * Binds ActionBean items to rows of the item_action layout. Each row shows the bean's title in the
 * title text view and its icon in the image view.
 */
package app.ad.listeners.adapters;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.lorlalia.autoclicker.bean.ActionBean;

import free.automatic.autoclick.R;

import java.util.List;

/**
 * Shows one title and icon per row.
 */
public class ActionAdapter extends BaseQuickAdapter<ActionBean, BaseViewHolder> {
    @Override
    public void convert(BaseViewHolder helper, ActionBean bean) {
        helper.setText(R.id.tv_title, bean.title);
        ImageView icon = helper.getView(R.id.iv_icon);
        // bean.icon is used as a drawable resource id, so it must refer to an existing drawable
        // resource.
        icon.setImageResource(bean.icon);
    }

    public ActionAdapter(List<ActionBean> data) {
        super(R.layout.item_action, data);
    }
}
