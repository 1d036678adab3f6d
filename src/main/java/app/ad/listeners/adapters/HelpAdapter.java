/*
 * Shows help entries in one list that mixes two row layouts: item_help_title for view type 0 and
 * item_help_content for view type 1. The multi-item base adapter picks a layout from each
 * HelpBean's item type, and convert then writes the bean's title into tv_title for either kind of
 * row.
 */
package app.ad.listeners.adapters;


import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.lorlalia.autoclicker.bean.HelpBean;

import free.automatic.autoclick.R;

import java.util.List;

public class HelpAdapter extends BaseMultiItemQuickAdapter<HelpBean, BaseViewHolder> {
    @Override
    public void convert(BaseViewHolder helper, HelpBean bean) {
        // Both layouts are expected to contain a tv_title view, since each branch writes to that
        // id.
        switch (helper.getItemViewType()) {
            case ITEM_TYPE_TITLE -> helper.setText(R.id.tv_title, bean.title);
            case ITEM_TYPE_CONTENT -> helper.setText(R.id.tv_title, bean.title);
        }
    }

    public HelpAdapter(List<HelpBean> list) {
        super(list);
        // 按视图类型注册布局
        addItemType(ITEM_TYPE_TITLE, R.layout.item_help_title);
        addItemType(ITEM_TYPE_CONTENT, R.layout.item_help_content);
    }

    /**
     * These values must match the item types that the HelpBean items report, or no layout is
     * registered for those rows.
     */
    public final static int ITEM_TYPE_TITLE = 0;
    public final static int ITEM_TYPE_CONTENT = 1;
}
