/*
 * Displays a list of plain strings, one per item_sheet row. Each string is written into the row's
 * tv_content text view unchanged.
 */
package app.ad.listeners.adapters;

import com.chad.library.adapter.base.BaseQuickAdapter;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import free.automatic.autoclick.R;

import java.util.List;

/**
 * Each item is shown as plain text.
 */
public class SheetAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    @Override
    public void convert(BaseViewHolder helper, String item) {
        helper.setText(R.id.tv_content, item);
    }

    public SheetAdapter(List<String> data) {
        super(R.layout.item_sheet, data);
    }
}
