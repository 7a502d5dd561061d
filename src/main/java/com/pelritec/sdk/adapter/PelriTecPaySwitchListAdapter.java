/*
 * Backs the payment-type switch list. Each row shows a name from the string array and an icon
 * taken at the same index from a typed array. It can also show a discount label. The typed array
 * is picked once, at construction, by screen orientation. Rows are built through
 * PelriTecBaseViewHolder, and every layout and view id is resolved by resource name through
 * PelriTecResourceUtil.
 */
package com.pelritec.sdk.adapter;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelritec.sdk.model.PelriTecBaseViewHolder;
import com.pelritec.sdk.utils.PelriTecResourceUtil;

/**
 * 支付切换分页适配器
 */
public class PelriTecPaySwitchListAdapter extends BaseAdapter {
	private String[] mList;
	private Context mContext;
	private int mOrientation;
	private TypedArray mIcons;
	/**
	 * A positive value labels every row alike; zero or a negative value hides the label on every
	 * row.
	 */
	private int rebate;

	public PelriTecPaySwitchListAdapter(Context context, String[] list, int rebate) {
		this.mContext = context;
		this.mList = list;
		this.rebate = rebate;
		// Orientation is read only here, so rotating afterwards keeps the first icon set until a
		// new adapter is built.
		Configuration configuration = context.getResources().getConfiguration(); // 获取设置的配置信息
		this.mOrientation = configuration.orientation;
		Resources res = context.getResources();
		// Landscape and portrait use separate icon arrays. Either array needs at least as many
		// entries as mList, because getView reads an icon for every position.
		if (this.mOrientation == Configuration.ORIENTATION_LANDSCAPE) {
			mIcons = res.obtainTypedArray(PelriTecResourceUtil.getArray(context,
					"ly_pay_switch_cp_land_icons"));
		} else {
			mIcons = res.obtainTypedArray(PelriTecResourceUtil.getArray(context,
					"ly_pay_switch_cp_port_icons"));
		}
	}

	@Override
	public int getCount() {
		return mList.length;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		/**
		 * 支付类型切换
		 */
		PelriTecBaseViewHolder viewHolder = PelriTecBaseViewHolder
				.get(mContext,
						convertView,
						parent,
						PelriTecResourceUtil.getLayout(mContext,
								"ly_pay_switch_list_item"),
						position);
		TextView payType = (TextView) viewHolder
				.getView(PelriTecResourceUtil.getId(mContext, "ly_pay_type"));
		payType.setText(mList[position]);
		ImageView icon = (ImageView) viewHolder.getView(PelriTecResourceUtil
				.getId(mContext, "ly_pay_icon"));
		// Icons are matched to names by index, so both resources must list entries in the same
		// order.
		icon.setImageDrawable(mIcons.getDrawable(position));
		if (rebate > 0) {
			TextView rebateView = (TextView) viewHolder.getView(PelriTecResourceUtil
					.getId(mContext, "ly_pay_discount"));
			// For example, a rebate of 8 shows "8折".
			rebateView.setText(rebate + "折");
		} else {
			// GONE also frees the label's space in the row.
			viewHolder.getView(PelriTecResourceUtil
					.getId(mContext, "ly_pay_discount")).setVisibility(View.GONE);
		}
		return viewHolder.getConvertView();
	}
}
