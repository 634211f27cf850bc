/*
 * Settings header bar. The about button opens AboutActivity, and onResume builds a language-choice
 * handler. When that handler gets a position different from the stored language index, it shows a
 * restart confirmation dialog. On confirm it applies the language, saves the index, closes the
 * dialog, removes the socket through Osc and starts StartActivity with CLEAR_TOP.
 */
package header;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.brinodex.hybird.R;
import com.brinodex.hybrid.controller.Osc;
import com.brinodex.hybrid.controller.config.UserConfig;
import com.brinodex.hybrid.utils.LanguageUtil;

import ui.AboutActivity;
import ui.StartActivity;
import ui.dialog.SimpleTextDialog;
import ui.dialog.base.DropView;

public class HeaderSetting extends BaseHeader {

    @ViewInject(R.id.main_header_setting_about)
    private View about;

    private DropView dropLauguage;

    UserConfig userConfig;

    String[] languageItems;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The user config and the language name array are loaded before init, so they are ready
        // when onResume builds the handler.
        userConfig = Osc.getInstance().userConfig;
        languageItems = getActivity().getResources().getStringArray(R.array.language_array);
        return super.init(R.layout.header_setting_layout);
    }

    @Override
    public void onResume() {
        initWidget();
        super.onResume();
    }

    private void initWidget() {
        dropLauguage = new DropView(getActivity());
        // The language listener is created but not attached to any view
        new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // Picking the language already in use shows no dialog and changes nothing.
                if (position != userConfig.getLanguageIndex()) {
                    final SimpleTextDialog dialog = new SimpleTextDialog(getActivity());
                    dialog.setConfirmLis(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The locale is applied first and then saved, so the onCreate and
                            // onResume of BaseHeader apply it again to headers created after the
                            // restart.
                            LanguageUtil.changeLanguage(getActivity(), position);
                            userConfig.setLanguageIndex(position);
                            dialog.dismiss();
                            Osc.getInstance().removeSocket();
                            Intent i = new Intent(getActivity(), StartActivity.class);
                            // CLEAR_TOP finishes any activities above an existing StartActivity in
                            // the back stack. The QUIT extra is passed as false.
                            i.putExtra("QUIT", false);
                            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            getActivity().startActivity(i);
                        }
                    });
                    dialog.setText(R.string.text_restart_app);
                    dialog.show();
                }
            }
        };
    }

    @OnClick(R.id.main_header_setting_about)
    public void gotoAbout(View v) {
        this.startActivity(new Intent(getActivity(), AboutActivity.class));
    }

}
