/*
 * List dialog of modes from a string-array resource, tied to a TextView. Picking an entry runs the
 * caller's listener and then writes the chosen mode's text into that view. The constructor builds
 * the list view before setting the trigger view.
 */
package ui.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.brinodex.hybird.R;

import ui.dialog.base.ListDialog;

public class ConnectModeDialog extends ListDialog {
    
    Activity activity;
    String[] modelist;
    TextView textView;

    public ConnectModeDialog(Activity activity, TextView textView) {
        super(activity);
        this.activity = activity;
        this.textView = textView;
        initListView();
        super.setTriggerView(textView);
    }

    @Override
    public Object[] getListArray() {
        // The array is kept in modelist so the click wrapper can look up the text at the clicked
        // position.
        modelist = getContext().getResources().getStringArray(R.array.array_mode);
        return modelist;
    }

    @Override
    public void setListViewLis(final AdapterView.OnItemClickListener itemLis) {
        listViewLis = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The caller's listener runs first, so it still sees the old TextView text.
                itemLis.onItemClick(adapterView, view, position, id);
                textView.setText(modelist[position]);
            }
        };
        super.setListViewLis(listViewLis);
    }

    @Override
    public int getItemsLayout() {
        return R.layout.pop_view_contain_text_item;
    }
}
