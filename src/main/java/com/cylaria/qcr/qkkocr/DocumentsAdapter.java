/*
 * Shows each DocumentsBean in the inherited items list as a row holding only its name. A row view
 * is inflated once and its name TextView is cached in a ViewHolder kept as the view's tag, so a
 * recycled row only has its text reset.
 */
package com.cylaria.qcr.qkkocr;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cylaria.qcr.R;
import com.cylaria.qcr.base.ArrayListAdapter;
import com.cylaria.qcr.qkkocr.bean.DocumentsBean;

public class DocumentsAdapter extends ArrayListAdapter<DocumentsBean> {
    private Context context;

    public DocumentsAdapter(Context context) {
        this.context = context;
    }


    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            // No parent is passed, so the root layout parameters from the row XML are not applied.
            view = LayoutInflater.from(context).inflate(R.layout.item_list_office, null);
            //初始化viewholder
            holder = new ViewHolder();
            //查找子View
            holder.nameView = view
                    .findViewById(R.id.tv_contract_name);
            view.setTag(holder);
        } else {
            //当view不为null的时候（重用）ViewHolder直接取保存在对应Tag中的内容（ViewHolder）
            holder = (ViewHolder) view.getTag();
        }

        DocumentsBean bean = items.get(position);
        holder.nameView.setText(bean.getName());

        return view;
    }

    class ViewHolder{
        TextView nameView;

    }
}
