/*
 * Builds a tab screen with four tabs, each running one of the wave-picker activities as its
 * content. Each tab is labeled and tagged by one of the first four category strings. A tab-change
 * listener recolors the tab labels so that only the selected one is red.
 */
package ui.ag.tab;

import android.app.TabActivity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.TabHost;
import android.widget.TextView;

import com.brinodex.hybird.R;

public class VerticalTabHost extends TabActivity {
	
	TabHost tabhost;
	TabHost.TabSpec spec1, spec2, spec3, spec4;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.ag_tabhost);

		tabhost = getTabHost();
		// This array needs at least four entries. Each entry serves both as the tab's tag and as
		// its label, so the listener below can match a tab by comparing tabId to these strings.
		final String[] categoryStr = getResources().getStringArray(
				R.array.category_array);
		
		/** 通用波形 **/
		Intent commonIntent = new Intent(this, VerticalCommonWave.class);
		spec1 = tabhost.newTabSpec(categoryStr[0])
				.setIndicator(categoryStr[0]).setContent(commonIntent);
		tabhost.addTab(spec1);

		/** 三角函数波形 **/
		Intent mathIntent = new Intent(this, VerticaMathWave.class);
		spec2 = tabhost.newTabSpec(categoryStr[1])
				.setIndicator(categoryStr[1]).setContent(mathIntent);
		tabhost.addTab(spec2);

		/** 采样窗波形 **/
		Intent windowIntent = new Intent(this, VerticalWindowWave.class);
		spec3 = tabhost.newTabSpec(categoryStr[2])
				.setIndicator(categoryStr[2]).setContent(windowIntent);
		tabhost.addTab(spec3);

		/** 其他波形 **/
		Intent otherIntent = new Intent(this, VerticalOtherWave.class);
		spec4 = tabhost.newTabSpec(categoryStr[3])
				.setIndicator(categoryStr[3]).setContent(otherIntent);
		tabhost.addTab(spec4);
		
		System.out.println(tabhost.getCurrentTabTag());
		
		// The widget paints the first tab red while tabs are being added. From the first switch
		// on, this listener takes over the highlighting.
		tabhost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			@Override
			public void onTabChanged(String tabId) {
				// Tabs were added in array order, so child i of the tab widget is the tab tagged
				// categoryStr[i]. Every label is reset to black at size 18 first, and then the
				// matching one is turned red.
				for (int i = 0; i < categoryStr.length; i++) {
					TextView tv = (TextView) tabhost.getTabWidget()
							.getChildAt(i)
							.findViewById(android.R.id.title);
					tv.setTextColor(Color.BLACK);
					tv.setTextSize(18);
					if (tabId.equals(categoryStr[i])) {
						tv.setTextColor(Color.RED);
					}
				}
			}
		});
		
	}
}
