/*
 * Shows the other_array string resource as grid cells. Choosing a cell copies its text into the
 * static AGFunctionFragment.getBuilt and closes the hosting activity. The caller therefore
 * receives the pick through that shared static value.
 */
package ui.ag.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.brinodex.hybird.R;

import ui.ag.AGFunctionFragment;

public class VerticalOtherWave extends Fragment {
	@ViewInject(R.id.gridView1) GridView view;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.ag_gridview, null);
		// The GridView field is bound by injection here before it is used; the local "view"
		// shadows the field, hence the "this." prefix.
		ViewUtils.inject(this, view);
		final String[] stringArray = getResources().getStringArray(
				R.array.other_array);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(),
				android.R.layout.simple_list_item_1, stringArray);
		
		this.view.setAdapter(adapter);
		
		this.view.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The same array backs the adapter, so the position maps straight to the tapped
				// label.
				AGFunctionFragment.getBuilt = stringArray[position];
				getActivity().finish();
			}
		});

		return view;
	}

}
