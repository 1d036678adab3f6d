/*
 * Lists scripts by name and passes taps on each row's edit, more and start icons to the single
 * ScriptActionListener in the public listener field. On every bind, convert attaches fresh click
 * objects to the icons. Those objects read the listener and the row position only when tapped, so
 * the listener can be set or replaced after the list is shown.
 */
package app.ad.listeners.adapters;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.lorlalia.autoclicker.bean.ScriptBean;

import free.automatic.autoclick.R;

import java.util.List;

public class ScriptAdapter extends BaseQuickAdapter<ScriptBean, BaseViewHolder> {

    /**
     * While this is null, taps on the row icons do nothing.
     */
    public ScriptActionListener listener;

    @Override
    public void convert(BaseViewHolder helper, ScriptBean bean) {
        helper.setText(R.id.tv_name, bean.name);
        ImageView icon_edit = helper.getView(R.id.iv_edit);
        ImageView icon_more = helper.getView(R.id.iv_more);
        ImageView iv_start = helper.getView(R.id.iv_start);
        icon_edit.setOnClickListener(new ScriptEditClickListener(this, helper));
        icon_more.setOnClickListener(new ScriptMoreClickListener(this, helper));
        iv_start.setOnClickListener(new ScriptStartClickListener(this, helper));
    }

    /**
     * Each callback receives the adapter position of the row that was tapped.
     */
    public interface ScriptActionListener {
        void onEdit(int position);
        void onMore(int position);
        void onStart(int position);
    }

    public ScriptAdapter(List<ScriptBean> list) {
        super(R.layout.item_script, list);
    }

}
