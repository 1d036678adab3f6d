/*
 * Lists script steps as numbered rows with add, delete and edit icons. Taps go to the single
 * StepActionListener in the public listener field. The click objects that convert attaches read
 * that field and the row position only at tap time, so the listener may be assigned after binding.
 */
package app.ad.listeners.adapters;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.lorlalia.autoclicker.bean.StepBean;

import free.automatic.autoclick.R;

import java.util.List;

/**
 * 步骤适配器
 */
public class StepAdapter extends BaseQuickAdapter<StepBean, BaseViewHolder> {


    /**
     * While this is null, the row icons ignore taps.
     */
    public StepActionListener listener;

    @Override
    public void convert(BaseViewHolder helper, StepBean bean) {
        // The label is the zero-based position at bind time, then the name; for example, the third
        // row reads "2: " plus its name. Rows that are not rebound after an insert or delete keep
        // their old number.
        helper.setText(R.id.tv_name, helper.getAdapterPosition() + ": " + bean.name);
        ImageView iv_delete = helper.getView(R.id.iv_delete);
        ImageView iv_edit = helper.getView(R.id.iv_edit);
        ImageView iv_add = helper.getView(R.id.iv_add);
        iv_add.setOnClickListener(new StepAddClickListener(this, helper));
        iv_delete.setOnClickListener(new StepDeleteClickListener(this, helper));
        iv_edit.setOnClickListener(new StepEditClickListener(this, helper));
    }

    /**
     * Each callback receives the position of the tapped row as the holder reports it at that
     * moment.
     */
    public interface StepActionListener {
        void onEdit(int position);
        void onDelete(int position);
        void onAdd(int position);
    }

    public StepAdapter(List<StepBean> data) {
        super(R.layout.item_step, data);
    }

}
