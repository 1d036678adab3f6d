package app.ad.listeners.adapters;

import com.chad.library.adapter.base.BaseQuickAdapter;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import free.automatic.autoclick.R;

import java.util.List;

/**
 * Each item is shown as plain text. The list must hold only Strings.
 */
public class SheetAdapter extends BaseQuickAdapter {
    @Override
    public void convert(BaseViewHolder helper, Object item) {
        helper.setText(R.id.tv_content, (String) item);
    }

    public SheetAdapter(List<String> data) {
        super(R.layout.item_sheet, data);
    }
}
