/*
 * Shows the entries of one string-array resource in a grid, and when one is tapped, hands its text
 * to AGFunctionFragment and closes. VerticalTabHost loads this activity as the content of one of
 * its four tabs.
 */
package ui.ag.tab;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;

import com.brinodex.hybird.R;

import ui.ag.AGFunctionFragment;

public class VerticaMathWave extends Activity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.ag_gridview);
		Resources res = getResources();
		final String[] stringArray = res.getStringArray(R.array.math_array);
		ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1, stringArray);
		GridView gridView = (GridView) findViewById(R.id.gridView1);
		gridView.setAdapter(arrayAdapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The grid's adapter wraps this same array, so position maps straight to the
				// tapped text. The value travels through a static field, not an Intent result, so
				// the reader must check it after this activity finishes.
				AGFunctionFragment.getBuilt = stringArray[position];
				VerticaMathWave.this.finish();
			}
		});
	}

	
	
}
