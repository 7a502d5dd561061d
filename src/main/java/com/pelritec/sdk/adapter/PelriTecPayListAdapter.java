/*
 * Backs a list of payment options: each row comes from the pay list item layout, looked up by name
 * at runtime, and shows one payment's name. Both constructors fill the payments list, so row
 * count, items and text always come from it.
 */
package com.pelritec.sdk.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelritec.sdk.model.PelriTecBaseViewHolder;
import com.pelritec.sdk.model.PelriTecPayment;
import com.pelritec.sdk.utils.PelriTecResourceUtil;

import java.util.ArrayList;
import java.util.List;

public class PelriTecPayListAdapter extends BaseAdapter {
	private String[] mList;
	/**
	 * The list given to the first constructor is stored by reference, not copied.
	 */
	private List<PelriTecPayment> payments;
	private Context mContext;

	public PelriTecPayListAdapter(Context context, List<PelriTecPayment> payments) {
		this.mContext = context;
		this.payments = payments;
	}

	public PelriTecPayListAdapter(Context context, String[] list) {
		this.mContext = context;
		this.mList = list;
		// the names become the list's payments
		this.payments = new ArrayList<PelriTecPayment>();
		// Each name becomes a payment with only its name set. An empty array gives zero rows. A
		// null array throws in this loop.
		for (String name : list) {
			PelriTecPayment payment = new PelriTecPayment();
			payment.setName(name);
			payments.add(payment);
		}
	}

	@Override
	public int getCount() {
		return payments.size();
	}

	@Override
	public Object getItem(int position) {
		return payments.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position is used as the id, so ids follow row order rather than the payment.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Passing convertView lets the holder reuse a recycled row instead of inflating a new one.
		PelriTecBaseViewHolder viewHolder = PelriTecBaseViewHolder.get(
				mContext,
				convertView,
				parent,
				PelriTecResourceUtil.getLayout(mContext,
						"ly_pay_list_item"), position);
		TextView payType = (TextView) viewHolder.getView(PelriTecResourceUtil
				.getId(mContext, "ly_pay_type"));
		payType.setText(payments.get(position).getName());
		return viewHolder.getConvertView();
	}
}
