/*
 * Lays tab indicators out in a column instead of a row and styles each one as it is added, with
 * the first tab highlighted in red.
 */
package ui.ag.tab;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TabWidget;
import android.widget.TextView;

public class VerticalTabWidget extends TabWidget {

	Resources res;

	public VerticalTabWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		res = context.getResources();
		setOrientation(LinearLayout.VERTICAL);
	}

    
	@Override
	public void addView(View child) {
		// Full width plus a weight of 1 lets the tabs share the column's height equally.
		LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1.0f);
		layout.setMargins(0, 0, 0, 0);
		child.setLayoutParams(layout);
		super.addView(child);

		// This restyles every indicator, not just the new one. Because it runs on each add, the
		// first tab stays red while the others are black.
		for (int i = 0; i < getChildCount(); i++) {
			TextView tv = (TextView) getChildAt(i).findViewById(
					android.R.id.title);
			tv.setPadding(10, 10, 10, 10);
			tv.setTextSize(18);
			tv.setTextColor(Color.BLACK);

			if (i == 0)
				tv.setTextColor(Color.RED);
		}

		child.setBackgroundColor(Color.YELLOW);
	}

}
