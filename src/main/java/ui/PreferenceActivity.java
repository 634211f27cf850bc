/*
 * Shows a preference screen for the disconnect time, the interface language and an update check,
 * reading and writing the settings through the UserConfig returned by Osc. The activity only
 * places SettingFragement in the content area. The fragment loads the preference XML, fills the
 * summaries in init(), and attaches the change listeners on each preference click. Those listeners
 * write changes to UserConfig and return false, so the screen shows what UserConfig holds, not the
 * preferences' own stored values. A confirmed language change saves the config, switches the
 * locale, drops the socket and sends StartActivity an intent to restart.
 */
package ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;
import android.text.TextUtils;
import android.view.View;

import com.brinodex.hybird.R;
import com.brinodex.hybrid.controller.Osc;
import com.brinodex.hybrid.controller.config.UserConfig;
import com.brinodex.hybrid.controller.update.CheckManagerbyJson;
import com.brinodex.hybrid.utils.LanguageUtil;

import ui.dialog.SimpleTextDialog;

/**<pre>
 * <b>Description: </b></br> 更多设置面板类
 * </pre>
 */
@SuppressLint("ValidFragment")
public class PreferenceActivity extends BaseActivity{

    /**
     * These keys must match the keys in R.xml.settingpreference, since init() looks each
     * preference up by them.
     */
    private static final String languagekey = "setting_language";
    private static final String timeEditkey = "setting_time";
    private static final String UPDATEKey = "update";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // replace puts the fragment straight into android.R.id.content, so the activity needs no
        // layout of its own.
        getFragmentManager().beginTransaction().replace(android.R.id.content, new SettingFragement()).commit();
    }

    /**<pre>
     *  <b>Description: </b></br> 设置界面
	 *
     * </pre>
     */
    public static class SettingFragement extends PreferenceFragment {

        EditTextPreference timeEdit;
        ListPreference languageSet;
        UserConfig userConfig;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            userConfig = Osc.getInstance().getUserConfig();
            // The XML must be loaded before init(), which finds the preferences by key.
            addPreferencesFromResource(R.xml.settingpreference);
            init();
        }

        public void init() {
            timeEdit = (EditTextPreference) findPreference(timeEditkey);
            timeEdit.setSummary(String.valueOf(userConfig.getDisconnectTime()));
            languageSet = (ListPreference) findPreference(languagekey);
            // The stored index picks both the summary text and the selected entry, so it must lie
            // within language_array.
            int index = Osc.getInstance().getUserConfig().getLanguageIndex();
            String[] language = getActivity().getResources().getStringArray(R.array.language_array);
            languageSet.setSummary(language[index]);
            languageSet.setValueIndex(index);

            findPreference(UPDATEKey).setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    // Returning true marks the click as handled once the update check dialog is
                    // opened.
                    new CheckManagerbyJson(getActivity()).showCheckDialog();
                    return true;
                }
            });
        }

        @Override
        public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, final Preference preference) {
            // Each click re-runs init() and installs fresh change listeners, replacing those set
            // on the previous click.
            init();
            timeEdit.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    // Empty text keeps the stored time. The field takes digits only; read as a
                    // double, a number beyond an int is clamped below instead of throwing.
                    if (TextUtils.isEmpty((String)newValue)) {
                        return false;
                    }
                    // For example "30" gives 30, while "99999999999" exceeds Integer.MAX_VALUE and
                    // is clamped to 2147483647 before the cast.
                    double time = Double.valueOf((String)newValue);
                    if(time>Integer.MAX_VALUE){
                        time = Integer.MAX_VALUE;
                    }
                    Osc.getInstance().getUserConfig().setDisconnectTime((int)time);
                    timeEdit.setSummary(String.valueOf((int)time));
                    // Returning false leaves the preference's own stored text unchanged; the value
                    // lives in UserConfig and in the summary set above.
                    return false;
                }

            });

            languageSet.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    // The chosen entry value is parsed as the language index, so the list's entry
                    // values must be integer strings that index language_array.
                    final int index = Integer.valueOf((String)newValue);
                    // Picking the language already in use does nothing.
                    if (index != userConfig.getLanguageIndex()) {
                        final String languageArray[] = getActivity().getResources().getStringArray(R.array.language_array);
                        //语言发生了变化
                        final SimpleTextDialog dialog = new SimpleTextDialog(getActivity());
                        dialog.setConfirmLis(new View.OnClickListener() {
                            @Override
                            public void onClick(View arg0) {
                                languageSet.setSummary(languageArray[index]);
                                userConfig.setLanguageIndex(index);
                                userConfig.saveUserConfig();
                                LanguageUtil.changeLanguage(getActivity(),index);
                                dialog.dismiss();
                                // The socket is dropped, then StartActivity gets QUIT false with
                                // the flags set to FLAG_ACTIVITY_CLEAR_TOP, the value its
                                // onNewIntent compares against before finishing and starting
                                // itself again.
                                Osc.getInstance().removeSocket();
                                Intent intent = new Intent(getActivity(), StartActivity.class);
                                intent.putExtra("QUIT", false);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                getActivity().startActivity(intent);
                            }
                        });
                        dialog.setText(R.string.text_restart_app);
                        dialog.show();
                    }
                    // Returning false keeps the ListPreference's old value; the summary and stored
                    // index change only when the dialog is confirmed.
                    return false;
                }
            });

            return super.onPreferenceTreeClick(preferenceScreen, preference);
        }

    }
}
