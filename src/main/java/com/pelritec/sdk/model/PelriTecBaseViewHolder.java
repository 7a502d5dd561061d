/*
 * Serves an adapter's getView. get either inflates a new row and binds a new holder to it through
 * the view tag, or returns the holder already tagged on a recycled row. getView caches each child
 * lookup by id.
 */
package com.pelritec.sdk.model;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Keeps a list row's views, so a recycled row is not searched again.
 */
public class PelriTecBaseViewHolder {
	private final SparseArray<View> views = new SparseArray<View>();
	private final View convertView;

	private PelriTecBaseViewHolder(Context context, ViewGroup parent, int layoutId) {
		// Inflating with attachToRoot false takes the parent's layout params without adding the
		// row; the list adds it itself.
		convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
		convertView.setTag(this);
	}

	public static PelriTecBaseViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
		if (convertView == null) {
			return new PelriTecBaseViewHolder(context, parent, layoutId);
		}
		// Relies on every non-null convertView having been inflated by this class, so that its tag
		// is a holder.
		return (PelriTecBaseViewHolder) convertView.getTag();
	}

	public View getView(int id) {
		// A cache hit skips findViewById; e.g. a second getView(titleId) on the same row returns
		// the stored view.
		View view = views.get(id);
		if (view == null) {
			view = convertView.findViewById(id);
			views.put(id, view);
		}
		return view;
	}

	public View getConvertView() {
		return convertView;
	}
}
