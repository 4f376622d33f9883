/*
 * Lists traffic violation details, one row per `QueryWeiZhangThreeBean`, showing date, area,
 * description, fine and points. Row views are looked up through the `ViewHolder.get` utility
 * instead of a holder class of their own, and every field is rebound on each call.
 */
package com.galveto.carbuddy.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galveto.carbuddy.R;
import com.galveto.carbuddy.bean.QueryWeiZhangThreeBean;
import com.galveto.carbuddy.ui.base.BaseAdapter;
import com.galveto.carbuddy.util.ViewHolder;

/**
 * 违章详情 适配器
 *
 */
public class WeiZhangXQAdapter extends BaseAdapter<QueryWeiZhangThreeBean> {

    public WeiZhangXQAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only a missing view is inflated; recycled rows keep their old contents until the setters
        // below overwrite them.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_adapter_weizhangxiangqing, null);
        }

        // Each lookup goes through `ViewHolder.get` on the row view rather than through
        // `findViewById` directly.
        TextView time = ViewHolder.get(convertView, R.id.item_adapter_weizhangxiangqing_time);
        TextView address = ViewHolder.get(convertView, R.id.item_adapter_weizhangxiangqing_address);
        TextView message = ViewHolder.get(convertView, R.id.item_adapter_weizhangxiangqing_message);
        TextView fakuang = ViewHolder.get(convertView, R.id.item_adapter_weizhangxiangqing_fakuan);
        TextView jifen = ViewHolder.get(convertView, R.id.item_adapter_weizhangxiangqing_jifen);

        // Date and description are set as hints, not text, so they appear in hint styling and show
        // only while the view's text is empty.
        time.setHint(mList.get(position).getDate());
        address.setText(mList.get(position).getArea());
        message.setHint(mList.get(position).getAct());
        // Fine and points are set as plain text, unlike the hint-styled date and description.
        fakuang.setText(mList.get(position).getMoney());
        jifen.setText(mList.get(position).getFen());


        return convertView;
    }


}
