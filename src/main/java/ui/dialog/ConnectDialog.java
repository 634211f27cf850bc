/*
 * Dialog where the user enters a device IP and port and connects to it over TCP. Confirm saves the
 * pair as the last used values, checks Wi-Fi, validates input, records the pair in the history
 * file, and opens a socket on a worker thread. On success the socket goes to the Osc singleton and
 * the activity's toOsc is called; on failure a toast is shown. In both cases the dialog then
 * closes. A history button opens ConnectHistoryDialog to refill the fields.
 */
package ui.dialog;

import android.content.ComponentName;
import android.content.Intent;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import bean.ConnectHistoryBean;
import bean.ConnectHistoryList;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.brinodex.hybird.R;
import com.brinodex.hybrid.controller.Osc;
import com.brinodex.hybrid.utils.FileUtil;
import com.brinodex.hybrid.utils.SharedPreferencesUtils;
import com.brinodex.hybrid.utils.ToastUtil;
import com.brinodex.hybrid.utils.WifiUtil;

import java.io.IOException;
import java.net.Socket;
import java.net.UnknownHostException;

import ui.IpEditer;
import ui.StartActivity;
import ui.dialog.base.PopDialog;

public class ConnectDialog extends PopDialog {

    StartActivity activity;

    @ViewInject(R.id.ip_edit)
    private IpEditer ipEdit;
    @ViewInject(R.id.port_edit)
    private EditText portEdit;
    @ViewInject(R.id.connect_connecting)
    View connectingView;
    @ViewInject(R.id.connect_edit_content)
    View editContentView;
    @ViewInject(R.id.connect_progress_bar)
    ProgressBar progressBar;
    @ViewInject(R.id.connect_disconnect)
    View disconnectBtn;
    @ViewInject(R.id.connect_history)
    private TextView connectHisttoryBtn;
    ConnectHistoryDialog historyDialog;
    ConnectModeDialog modeDialog;
    SharedPreferencesUtils preferencesUtils;
    /**
     * Loaded from the history file at construction and reloaded on each history pick.
     */
    ConnectHistoryList list;

    public ConnectDialog(StartActivity activity) {
        super(activity);
        this.activity = activity;
        DialogConfig dialogConfig = new DialogConfig();
        preferencesUtils = new SharedPreferencesUtils(activity);
        dialogConfig.setDialogContent(R.layout.dialog_connect_layout);
        dialogConfig.setShowOperationl(true);
        super.initDialog(dialogConfig);
        list = FileUtil.getObj(ConnectHistoryList.class);
        ViewUtils.inject(this, getDialogContent());
        setCanceledOnTouchOutside(false);
        // Prefills the fields with the pair saved by the last confirm.
        ipEdit.setText(preferencesUtils.getLast("lastIP"));
        portEdit.setText(preferencesUtils.getLast("lastPort"));
    }

    @OnClick(R.id.confirm)
    public void confrimLis(View v) {
        // The typed pair is saved before any check, so even an invalid or failed attempt becomes
        // next time's prefilled value.
        preferencesUtils.saveLast(ipEdit.getIpText(), portEdit.getText().toString());
        // Without Wi-Fi, no connection is tried. The tips dialog offers to open the system Wi-Fi
        // settings instead.
        if (!WifiUtil.isConnect(activity)) {
            final SimpleTextDialog tips = new SimpleTextDialog(getContext());
            tips.setText(R.string.text_wifi_disable);
            tips.setConfirmLis(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tips.dismiss();
                    Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                    activity.startActivity(intent);
                }
            });
            tips.show();
        } else {
            beginConnect();
        }
    }

    /**
     * Works like the Wi-Fi check in confirm but tests the device's own hotspot state. When the
     * hotspot is off, the tips dialog opens the tethering settings with request code 0; otherwise
     * connecting starts.
     */
    private void checkWIFIAP() {
        Log.i("test", "" + WifiUtil.getWifiApState(activity));
        // 3: hotspot enabled
        if (WifiUtil.getWifiApState(activity) != 3) {
            final SimpleTextDialog tips = new SimpleTextDialog(getContext());
            tips.setText(R.string.text_ap_disable);
            tips.setConfirmLis(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tips.dismiss();
                    Intent intent = new Intent();
                    intent.setComponent(new ComponentName("com.android.settings", "com.android.settings.TetherSettings"));
                    intent.setAction(Intent.ACTION_VIEW);
                    activity.startActivityForResult(intent, 0);
                }
            });
            tips.show();
        } else {
            beginConnect();
        }
    }

    private void beginConnect() {
        // The IP is checked before the port, so at most one toast shows per attempt. The port is
        // only checked for being empty here.
        if (!(ipEdit.isIpv4Text() || ipEdit.isIpv6Text())) {
            ToastUtil.show(getContext(), R.string.text_invaild_ip_address);
            return;
        }

        if (TextUtils.isEmpty(portEdit.getText().toString())) {
            ToastUtil.show(getContext(), R.string.text_post_null);
            return;
        }
        String ip = ipEdit.getIpText();
        String port = portEdit.getText().toString();
        // History is written before the connection is tried, so addresses that fail to connect are
        // kept as well.
        saveConnectHistory(ip, port);
        onEnterAddress(ip, port);
    }

    @OnClick(R.id.connect_history)
    public void initHistoryListDialog(View v) {
        historyDialog = new ConnectHistoryDialog(activity);
        historyDialog.setListViewLis(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list is reloaded from the file because the history dialog may have deleted
                // entries and saves on dismiss. The position then indexes the same saved list its
                // rows were built from.
                list = FileUtil.getObj(ConnectHistoryList.class);
                ipEdit.setText(list.list.get(position).getIpAddress());
                portEdit.setText(String.valueOf(list.list.get(position).getPort()));
            }
        });
        historyDialog.show();
    }

    @OnClick(R.id.connect_disconnect)
    public void disconnectLis(View v) {
        // Restores the edit form and the operation buttons, which is the same view state
        // connectFinish sets.
        connectingView.setVisibility(View.GONE);
        editContentView.setVisibility(View.VISIBLE);
        getDialogOp().setVisibility(View.VISIBLE);
    }


    public static final String BundleId = "SocketConnectionInfo";
    public final String apIpAddress = "192.168.0.150";
    public final int apPost = 5000;

    /**
     * Hides the form and the buttons while the socket opens. INVISIBLE keeps the form's space in
     * the layout, whereas GONE would remove it.
     */
    private void onConnect() {
        connectingView.setVisibility(View.VISIBLE);
        editContentView.setVisibility(View.INVISIBLE);
        getDialogOp().setVisibility(View.GONE);
    }

    private void connectFinish() {
        connectingView.setVisibility(View.GONE);
        editContentView.setVisibility(View.VISIBLE);
        getDialogOp().setVisibility(View.VISIBLE);
    }


    @Override
    public void dismiss() {
        super.dismiss();
    }

    /**
     * The blocking socket connect runs on a new thread because Android forbids network work on the
     * main thread. Each view change is posted back to the UI thread.
     */
    public void onEnterAddress(final String ip, final String port) {
        onConnect();
        new Thread(new Runnable() {
            @Override
            public void run() {
                Socket socket = null;

                try {
                    // Either exception leaves socket null, which selects the failure branch below.
                    // setSoTimeout limits reads on the socket to 5000 ms, not the connect itself.
                    socket = new Socket(ip, Integer.parseInt(port));
                    socket.setSoTimeout(5000);
                } catch (UnknownHostException e1) {
                    e1.printStackTrace();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }

                // The form is restored on the UI thread before the outcome is handled.
                getCancelView().post(new Runnable() {
                    @Override
                    public void run() {
                        connectFinish();
                    }
                });

                matchDevice();
                Osc osc = Osc.getInstance();

                // A non-null socket means the connection opened. It is handed to the Osc singleton
                // before toOsc is called from this worker thread.
                if (socket != null) {
                    osc.setSocket(socket);
                    osc.resetOnlineModel(socket);
                    activity.toOsc();
                } else {
                    // Toast needs a Looper, which this worker lacks, so the main thread shows it.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(activity, R.string.cannot_connect, Toast.LENGTH_SHORT).show();
                        }
                    });
                }

                // The dismiss is posted after the success or failure step, so the dialog closes
                // either way.
                getCancelView().post(new Runnable() {
                    @Override
                    public void run() {
                        ConnectDialog.this.dismiss();
                    }
                });

            }
        }).start();

    }

    public boolean matchDevice() {
        Socket socket = Osc.getInstance().getSocket();
        return true;
    }

    /**
     * Entries with the same IP and port are not stored twice. If the list already holds IP A with
     * port 5000, saving A and 5000 again leaves the file untouched, while A and 5001 is appended
     * and the whole list is saved. Integer.valueOf relies on beginConnect having rejected an empty
     * port.
     */
    private void saveConnectHistory(String ip, String port) {
        ConnectHistoryBean bean = new ConnectHistoryBean();
        bean.setIpAddress(ip);
        bean.setPort(Integer.valueOf(port));
        ConnectHistoryList history = FileUtil.getObj(ConnectHistoryList.class);
        boolean isAppend = true;
        for (ConnectHistoryBean saved : history.list) {
            if (bean.getIpAddress().equals(saved.getIpAddress()) && bean.getPort() == saved.getPort())
                isAppend = false;
        }
        if (isAppend) {
            history.list.add(bean);
            FileUtil.saveObj(history);
        }
    }


}
