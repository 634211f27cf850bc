/*
 * Edits the disconnect time in a full-screen activity built from setting_layout, with save,
 * cancel, language and about buttons. InputFilter writes each typed time into UserConfig at once,
 * limited to 5000. Save persists the config; cancel restores the time captured when the screen
 * opened.
 */
package ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.brinodex.hybird.R;
import com.brinodex.hybrid.controller.Osc;
import com.brinodex.hybrid.controller.config.UserConfig;

import ui.dialog.LanguageListDialog;

/**
 * The same layout that SettingDialog inflates.
 */
@ContentView(R.layout.setting_layout)
public class SettingActivity extends BaseActivity{

    @ViewInject(R.id.time_edit)
    EditText timeEdit;

    @ViewInject(R.id.language_btn)
    TextView languageSelect;

    @ViewInject(R.id.about_btn)
    View aboutBtn;

    @ViewInject(R.id.save)
    View save;

    @ViewInject(R.id.cancel)
    View cancel;

    @ViewInject(R.id.update_btn)
    View updateBtn;

    /**
     * Language names from language_array, indexed by the stored language index.
     */
    String[] languageList;
    UserConfig userConfig;
    LanguageListDialog languageDialog;
    /**
     * The disconnect time as it was when the screen opened; cancel writes it back.
     */
    int openedTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        languageList  = getResources().getStringArray(R.array.language_array);
        userConfig = Osc.getInstance().getUserConfig();
        languageDialog = new LanguageListDialog(this,languageList);
        languageDialog.setListViewLis(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
        initView();
        // Read after initView, so it matches the time shown in the field.
        openedTime = userConfig.getDisconnectTime();

        // Attached last so the setText in initView does not pass through the filter.
        timeEdit.addTextChangedListener(new InputFilter());
    }

    private void initView(){
        timeEdit.setText(String.valueOf(userConfig.getDisconnectTime()));
        // The stored language index must lie within languageList.
        languageSelect.setText(languageList[userConfig.getLanguageIndex()]);
    }

    @OnClick(R.id.language_btn)
    public void languageBtn(View v){
        languageDialog.show();
    }

    @OnClick(R.id.save)
    public void save(View v) {
        // Typed values already went into userConfig as they were entered. Save persists them,
        // while cancel puts back the time the screen opened with.
        userConfig.saveUserConfig();
        finish();
    }

    @OnClick(R.id.cancel)
    public void cancel(View v) {
        userConfig.setDisconnectTime(openedTime);
        finish();
    }

    @OnClick(R.id.about_btn)
    public void gotoAbout(View v) {
        startActivity(new Intent(this,AboutActivity.class));
    }

    public void gotoUpdate(){
    }

    private class InputFilter implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Empty text, as while the field is being cleared, leaves the stored time unchanged.
            if(!s.toString().equals("")){
                long value = Long.valueOf(s.toString());
                // Values above 5000 are clamped. Typing "7000" stores 5000 and rewrites the field,
                // which calls this method again with "5000"; that stores 5000 once more without
                // another rewrite. "1200" is stored as 1200.
                if(value >5000){
                    userConfig.setDisconnectTime(5000);
                    timeEdit.setText(5000 +"");
                }else{
                    userConfig.setDisconnectTime((int)value);
                }
            }
        }

    }

}
