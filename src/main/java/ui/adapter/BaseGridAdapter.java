/*
 * Turns two parallel resource-id arrays supplied by a subclass into grid cells, each inflated from
 * one layout holding an image and a text.
 */
package ui.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinodex.hybird.R;

/**
 * Grid of icon + label cells; entry i uses getImageIds()[i] and getTextIds()[i].
 */
public abstract class BaseGridAdapter extends BaseAdapter {
	private final LayoutInflater inflater;

	public BaseGridAdapter(Activity activity) {
		inflater = LayoutInflater.from(activity);
	}

	public abstract int[] getImageIds();

	public abstract int[] getTextIds();

	@Override
	public int getCount() {
		// The shorter array sets the count, so a surplus entry is ignored instead of indexed past
		// the end; e.g. 6 images and 5 labels give 5 cells.
		return Math.min(getImageIds().length, getTextIds().length);
	}

	/** The label's string resource id. */
	@Override
	public Object getItem(int position) {
		return getTextIds()[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled cell is reused as is, and both its image and its text are reset, so nothing
		// from its previous position stays.
		View cell = convertView != null ? convertView
				: inflater.inflate(R.layout.grid_items_container, parent, false);
		((ImageView) cell.findViewById(R.id.image)).setImageResource(getImageIds()[position]);
		((TextView) cell.findViewById(R.id.grid_text)).setText(getTextIds()[position]);
		return cell;
	}
}
