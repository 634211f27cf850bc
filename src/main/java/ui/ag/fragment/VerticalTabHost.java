/*
 * Activity that hosts four wave-category tabs. It creates the common, math, window and other list
 * fragments in that order and adds one radio button per entry of category_array. It then gives the
 * fragments, the tab_content container and the radio group to FragmentTabAdapter. Any fragment's
 * selection finishes this activity, so the screen closes after one pick. The extra checked-change
 * listener only logs the tab index.
 */
package ui.ag.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.brinodex.hybird.R;

import java.util.ArrayList;
import java.util.List;

import ui.ag.FragmentTabAdapter;

@ContentView(R.layout.ag_fragment_tab)
public class VerticalTabHost extends FragmentActivity {
	public List<Fragment> fragments=new ArrayList<Fragment>();
	@ViewInject(R.id.tabs_rg)
	private RadioGroup rgs;
	public String hello="hello ";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Sets the layout named by @ContentView and binds rgs, so it must run before
		// initRadioGroup adds buttons to it.
		ViewUtils.inject(this);
		// 初始化组件
	
			fragments.add(new VerticalCommonWave());
			fragments.add(new VerticaMathWave());
			fragments.add(new VerticalWindowWave());
			fragments.add(new VerticalOtherWave());
			// Buttons are added before the adapter is built, so the group it receives is already
			// populated.
			initRadioGroup();
			FragmentTabAdapter tabAdapter = new FragmentTabAdapter(this, fragments,
					R.id.tab_content, rgs);
			tabAdapter.setOnRgsExtraCheckedChangedListener(new FragmentTabAdapter.OnRgsExtraCheckedChangedListener() {
				@Override
				public void OnRgsExtraCheckedChanged(RadioGroup radioGroup,
						int checkedId, int index) {
					System.out.println("Extra---- " + index
							+ " checked!!! ");
					
				}
			});
		

	}

	// 初始化RadioGroup
	private void initRadioGroup() {
		String[] stringArray = this.getResources().getStringArray(R.array.category_array);
		for (String category : stringArray) {
			RadioButton button = (RadioButton) LayoutInflater.from(this).inflate(R.layout.ag_radiogroup_radiobutton, null);
			button.setText(category);
			// Each button's id is the hash code of its label, so ids stay distinct only while the
			// labels' hash codes differ.
			button.setId(category.hashCode());
			rgs.addView(button);
			// Zero height with weight 1 makes every button take an equal share of the group's
			// height in a vertical layout.
			button.setLayoutParams( new LinearLayout.LayoutParams( ViewGroup.LayoutParams.FILL_PARENT, 0 , 1.0f) );
		}
	}
	
}
