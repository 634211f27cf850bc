/*
 * Hosts the oscilloscope screen: it installs the header, footer and chart fragments and a side
 * drawer that picks the trigger source. Waveforms arrive through onReceive, are handed to the
 * painter and footer, and the chart is repainted. Drag and pinch gestures change offsets, timebase
 * or volts per division; while a connected device is running, the change is sent to the device,
 * otherwise it is applied to the local waveform and redrawn. Lifecycle methods pause and restore
 * the connected acquisition loop and detach and reattach its receive listener. A delayed
 * notification is scheduled on stop, and broadcasts can close the screen or remove that
 * notification.
 */
package ui;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.brinodex.hybird.R;
import com.brinodex.hybrid.controller.Osc;
import com.brinodex.hybrid.controller.service.OscNotification;
import com.brinodex.hybrid.model.define.ChannelsUIModel;
import com.brinodex.hybrid.model.define.TriggerForm;
import com.brinodex.hybrid.model.define.WaveForm;
import com.brinodex.hybrid.model.define.WaveFormFile;
import com.brinodex.hybrid.model.define.object.OnlineDeviceModel;
import com.brinodex.hybrid.utils.ToastUtil;

import footer.FooterContainer;

import header.HeaderHome;

import ui.helper.HeaderManager;
import ui.listener.touch.VariableBean;
import ui.listener.touch.WaveTouchListener;
import ui.task.base.BaseTask;
import ui.wave.WaveBackground;
import ui.wave.WaveFormFilePainter;

public class OscActivity extends BaseActivity implements WaveTouchListener.WaveTouchHandler,Runnable{
	/**
	 * Registered at the start of onCreate and unregistered in onDestroy through
	 * unRegisterBroadcast.
	 */
	NotificationReceive mReceive = new  NotificationReceive();
	public static final String CANCELNOTIFICATION = "com.brinodex.cancel";
	public static final String STOPOSC = "com.brinodex.finish";
	HeaderManager mHeaderManager;
	private ChartFragment chartFragment;
	private FooterContainer footer; // 底部菜单
	private ChannelsUIModel channelsUIModel;
	private Toast commonToast ; 
	/**
	 * Holds the text for commonToast, one line per appentToastShow call; onTouchUp empties it.
	 */
	private StringBuilder tbsb = new StringBuilder();
	/** 波形形状图 */
	private WaveFormFilePainter wfPainter;
	WaveBackground waveBg;

	// 左右开关
	DrawerLayout mDrawerLayout;
	ListView mDrawerList;
	private ActionBarDrawerToggle mDrawerToggle;

	private Osc osc ; // 数据获取
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered before the layout is set, so it must be matched by unRegisterBroadcast in
		// onDestroy.
		registerBroadcast();
		setContentView(R.layout.main);
		osc = Osc.getInstance() ; 
		
		/** 波形图 */
		wfPainter = new WaveFormFilePainter(this);
		// Passes this activity, which is both a Runnable and the WaveTouchHandler, to the painter.
		wfPainter.setSurfaceChangeCallback(this);
		
		mHeaderManager = new HeaderManager(this);
		chartFragment = new ChartFragment();
		footer = new FooterContainer();
		
		FragmentTransaction transaction = getSupportFragmentManager()
				.beginTransaction();
		transaction.replace(R.id.main_header, new HeaderHome());
		transaction.replace(R.id.main_footer, footer);
		transaction.replace(R.id.main_center, chartFragment);
		transaction.commit();

		channelsUIModel = osc.getChannelsUIModel();
		commonToast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
		waveBg = (WaveBackground) findViewById(R.id.main_background);
		
		// In connected mode the data runner keeps a reference to this activity.
		if(osc.isOnlineOscMode()){
			osc.getOnlineDeviceModel().getDataRoom().getDataRun().setActivity(this);
		}
		
		// 抽屉开关
		String[] channelTitles = getResources().getStringArray(
				R.array.channel_array);

		// The channel count comes from whichever device model is active.
		int channelNum = osc.isOnlineOscMode() ? osc.getOnlineDeviceModel()
				.getDeviceInformation().maxChannelsNumber : osc
				.getOfflineDeviceModel().getDeviceInformation().maxChannelsNumber;

		// For example, 4 channels give 6 drawer rows. channel_array needs at least that many
		// entries, or the copy below throws ArrayIndexOutOfBoundsException.
		int arrnum = channelNum + 2;// 通道数加两个额外项

		String[] useArr = new String[arrnum];
		for (int i = 0; i < useArr.length; i++) {
			useArr[i] = channelTitles[i];
		}

		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		mDrawerList = (ListView) findViewById(R.id.left_drawer);

		// A scrim colour of 0 is fully transparent, so the chart is not dimmed while the drawer is
		// open.
		mDrawerLayout.setScrimColor(0x0);

		// Set the adapter for the list view
		mDrawerList.setAdapter(new ArrayAdapter<String>(this,
				R.layout.drawer_list_item, useArr));
		// Set the list's click listener
		mDrawerList.setOnItemClickListener(new DrawerItemClickListener());
		// ActionBarDrawerToggle ties together the the proper interactions
		// between the sliding drawer and the action bar app icon
		mDrawerToggle = new ActionBarDrawerToggle(this, /* host Activity */
		mDrawerLayout, /* DrawerLayout object */
		R.drawable.about_dot, /* nav drawer image to replace 'Up' caret */
		R.string.drawer_open, /* "open drawer" description for accessibility */
		R.string.drawer_close /* "close drawer" description for accessibility */
		) {
			@Override
			public void onDrawerClosed(View view) {
				invalidateOptionsMenu();
			}

			@Override
			public void onDrawerOpened(View drawerView) {
				// Highlights row triggerChl + 2; selectItem would send position - 1, which is
				// triggerChl + 1 for that row.
				mDrawerList.setItemChecked(Osc.getInstance().getCurrent().getTf().triggerChl + 2, true);
				
				invalidateOptionsMenu();
			}
		};
		mDrawerLayout.setDrawerListener(mDrawerToggle);
		if (savedInstanceState == null) {
			// On a fresh start row 0 sends nothing, so this call only closes the drawer.
			selectItem(0);
		}
	}

	/* Called whenever we call invalidateOptionsMenu() */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		mDrawerLayout.isDrawerOpen(mDrawerList);
		return super.onPrepareOptionsMenu(menu);
	}

	/** 选择触发源并关闭抽屉 */
	private void selectItem(int position) {
		// The first two rows send nothing. Row n sends trigger source n - 1, e.g. row 2 sends 1,
		// in connected mode only.
		if (position > 1 && osc.isOnlineOscMode()) {
			osc.getOnlineDeviceModel().getDataRoom().getSosc().sendTriggerSource(position - 1);
		}
		mDrawerLayout.closeDrawer(mDrawerList);
	}

	private class DrawerItemClickListener implements
			ListView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			selectItem(position);
		}
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Sync the toggle state after onRestoreInstanceState has occurred.
		mDrawerToggle.syncState();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Pass any configuration change to the drawer toggls
		mDrawerToggle.onConfigurationChanged(newConfig);
	}

	/**
	 * Loop flag saved in onPause; FLAG_RAW means nothing has been saved yet.
	 */
	private int last_flag = BaseTask.FLAG_RAW;
	/**
	 * While true, onPause leaves the loop running and onResume does not restore a saved flag.
	 */
	public volatile boolean existDialogLis = false;

	/**
	 * Redraws the current waveform as frozen: always when offline, and when connected only if the
	 * loop was paused at the last onPause. It then restores the chart's wave touch listener unless
	 * a listener of another kind is current.
	 */
	public void run(){
		if(osc.isOnlineOscMode()){
			if(last_flag == BaseTask.FLAG_PAUSE){
				onReceive(osc.getCurrent(), true);
			}
		}else{
			onReceive(osc.getCurrent(), true);
		}
		if(Osc.getInstance().getCurrentTouchLis() == null || Osc.getInstance().getCurrentTouchLis() instanceof WaveTouchListener){
			setCenterTouchLis(chartFragment.getWaveTouchListener());
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		if (osc.isOnlineOscMode()) {
			OnlineDeviceModel dm = osc.getOnlineDeviceModel();
			// Saved before being overwritten with FLAG_PAUSE, so onResume can put the old state
			// back.
			last_flag = dm.getDataRoom().getLoop_flag();
			if (!existDialogLis) {
				dm.getDataRoom().setLoop_flag(BaseTask.FLAG_PAUSE);
			} 
			// Detached so no waveforms are delivered while paused; onResume attaches a new
			// adapter.
			dm.setOnReceiveListener(null);
		}
	}

	@Override
	public void onResume() {
		// A notification still waiting from onStop is not wanted once the screen is back.
		handler.removeCallbacks(nootificationRunnable);
		if (osc.isOnlineOscMode()) {
			OnlineDeviceModel dm = osc.getOnlineDeviceModel();
			// Restores only when a flag was saved and no dialog kept the loop running.
			if(last_flag != BaseTask.FLAG_RAW && !existDialogLis){
				dm.getDataRoom().setLoop_flag(last_flag);
			}
			dm.setOnReceiveListener(new OnReceiverAdapter(this,wfPainter));
		}
		repaintLabels();
		super.onResume();
	}

	public void onDestroy() {
		if(osc.isOnlineOscMode()){
			// Ends data fetching in connected mode before the receiver and dialogs are cleared.
			osc.getOnlineDeviceModel().finishGet();
		}
		unRegisterBroadcast();
		osc.clearAllDialog();
		finish();
		super.onDestroy();
	}
	
	/**
	 * The order matters: data goes to the painter and footer before the chart repaint, and the
	 * trigger line is handled only in connected mode. disPlay true also freezes the painter.
	 */
	public void onReceive(WaveFormFile wf, boolean disPlay) {
		toastSocketState();
		wfPainter.setData(wf);
		if (disPlay)
			wfPainter.onFreeze();
		footer.onReceive(wf);
		/** 更新屏幕 */
		chartFragment.repaintWFChart();
		
		if(Osc.getInstance().isOnlineOscMode())
			drawTriggerLine(wf);
	}
	
	public void toastSocketState() {
		// In offline mode, every received waveform posts message 1, which shows the Wi-Fi
		// disconnect toast.
		if (!Osc.getInstance().isOnlineOscMode())
			mhandler.sendEmptyMessage(1);
	}
	
	/**
	 * Acts only for single-shot edge triggering: it clears a set triggerState and the UI trigger
	 * flag once, then asks the handler to repaint the trigger view. A null triggerMode returns at
	 * once.
	 */
	public void drawTriggerLine(WaveFormFile wf) {
		TriggerForm currentTF = wf.getTf();
		if (currentTF.triggerMode == null)
			return;
		if (currentTF.triggerMode.equals("SINGle") && currentTF.triggerType.equals("EDGE")) {
			if (currentTF.triggerState) {
				currentTF.triggerState = false;
				Osc.getInstance().getTriggerUIModel().isTrigger = false;
			}
			mhandler.sendEmptyMessage(0);
		}
	}

	/**
	 * Runs on the thread that created the activity. Message 0 repaints the trigger view and
	 * message 1 shows the disconnect toast.
	 */
	public Handler mhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				chartFragment.repainTriggerView();
				break;
			case 1:
				Toast.makeText(OscActivity.this, R.string.wifi_disconnect, Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};
	
	public WaveFormFilePainter getWaveFormFilePainter(){
		return wfPainter ; 
	}
	
	/**追加到Toast显示的文本*/
	protected void appentToastShow( String slen ,StringBuilder tbsb ){
		// Appends the line with CRLF and updates the toast text without showing it.
		tbsb.append(slen + "\r\n");
		commonToast.setText(tbsb.toString());
	}

	@Override
	public void onTouchUp() {		
		tbsb.setLength(0);
		// Clears the flags set by onMove, so the next repaint no longer treats a drag as active.
		channelsUIModel.htpTouch = false;
		channelsUIModel.verTouch = false;
		/**只刷新波形图，此处就好了~*/
		chartFragment.repaintWFChart();
	}
	
	
	public ChartFragment getChartFragment() {
		return chartFragment;
	}

	/**@return: 是否能够激活触摸事件*/
	@Override
	public boolean onMove(int variable, float tag) {
		// The offset is divided by 50 per division when sent. For example, vpOffset 100 sends -2
		// for a horizontal drag, or 2 for a vertical one on channel index + 1. The local waveform
		// is adjusted in every mode; unknown variables return false without adjusting.
		float vpOffset = wfPainter.getOffset(variable, tag);
		WaveFormFile wf = osc.getCurrent();
		System.out.println("vpoffset:" + vpOffset);
		int channel = channelsUIModel.getSelectedChannel();
		switch (variable) {
		case VariableBean.X_Offset: // 水平
			channelsUIModel.htpTouch = true;
			footer.updateTm(wf);
			if(osc.isOnlineOscMode() && Osc.getInstance().getOnlineDeviceModel().isRuning()){
				Osc.getInstance().getOnlineDeviceModel().getDataRoom().getSosc().sendMoveOffset_x(-vpOffset/50);
			}
			break ; 
		case VariableBean.Y_Offset: // 垂直
			channelsUIModel.verTouch = true;
			if(osc.isOnlineOscMode() && Osc.getInstance().getOnlineDeviceModel().isRuning()){
				Osc.getInstance().getOnlineDeviceModel().getDataRoom().getSosc().sendMoveOffset_y(channel + 1, vpOffset / 50);
			}
			break ; 
		default:
			return false;
		}
		VariableBean bean = new VariableBean(channel, variable, vpOffset);
		wf.adjustWave(bean);
		
		chartFragment.repaintWFChart();
		repaintLabels();
		return true;
	}
	
	
	@Override
	public boolean onZoom(int flag, int append) {
		int channel = channelsUIModel.getSelectedChannel();
		WaveFormFile wf = osc.getCurrent();
		// Both scale cases return from every branch, so neither falls through.
		switch( flag )
		{
			case VariableBean.X_Scale: // 时基
				int tb = wf.tag.tb ; //timebases的索引
				int to = tb + append;
				// The index must stay within the Timebase array. For example, with 20 entries, tb
				// 19 plus 1 gives 20, which fails and shows the maximum notice.
				if( to >= 0 && to <= wf.deviceInfo.Timebase.length -1 ){
					// Stored locally first. A running connected device is only sent the new index;
					// otherwise the footer, waveform and labels are updated here.
					wf.tag.tb = to;
					if(osc.isOnlineOscMode() && osc.getOnlineDeviceModel().isRuning()){
						Osc.getInstance().getOnlineDeviceModel().getDataRoom().getSosc().sendTbScale(to);
					}else{
						footer.updateTb(wf);
						VariableBean bean = new VariableBean( channel, flag, append, tb ,to);
						wf.adjustWave(bean);
	
						/**只刷新波形图，此处就好了~*/
						chartFragment.repaintWFChart();
						repaintLabels();
					}
					return true ; 
				}else{
					// Out of range at index 0 means the step went below the minimum; any other
					// failing index is treated as above the maximum.
					if(tb == 0){
						ToastUtil.showIntervalTime(this, getResources().getString(R.string.text_minimum_timebase_notify));
					}else{
						ToastUtil.showIntervalTime(this, getResources().getString(R.string.text_maximum_timebase_notify));
					}
					return false ;
				}			
			case VariableBean.Y_Scale: // 电压
				WaveForm wm = wf.getWaveForm(channel);
				// A channel with no waveform cannot be scaled. Out-of-range volt indices fail
				// silently, without a notice.
				if( wm == null)return false;
				int index = wm.tag.vb ; 
				int newIndex = index + append ; 
				if( newIndex >= 0 && newIndex <= wf.deviceInfo.txtVoltbase.length-1 ){
					wm.tag.vb = newIndex ;
					if(osc.isOnlineOscMode() && osc.getOnlineDeviceModel().isRuning()){
						Osc.getInstance().getOnlineDeviceModel().getDataRoom().getSosc().sendVbScale(channel + 1,newIndex);
					}else{
						VariableBean bean = new VariableBean( channel, flag, append, index ,newIndex);
						wf.adjustWave(bean);
						footer.updateVbForChannel(wf, channel);
						/**只刷新波形图，此处就好了~*/
						chartFragment.repaintWFChart();
						repaintLabels();
					}
					return true ; 
				}else{
					return false ; 
				}
		}
		// Any other flag is not a zoom this activity handles.
		return false ; 
	}
	
	public void repaintLabels(){
		chartFragment.repaintLabelView();
	}
	
	public void setCenterTouchLis(View.OnTouchListener lis) {
		findViewById(R.id.main_wave_content).setOnTouchListener(lis);
		// Stored in Osc so run() can check whether a wave listener is the current one.
		Osc.getInstance().setCurrentTouchLis(lis);
	}

	
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    // Back is routed to the confirmation dialog instead of closing at once.
	    if (keyCode == KeyEvent.KEYCODE_BACK) {  
            onBackPressed(); 
            return true;
	    }
	    return super.onKeyDown(keyCode, event);
	}
	
	public void onBackPressed(){
		AlertDialog.Builder builder = new AlertDialog.Builder(OscActivity.this);
		builder.setMessage(R.string.tittle_sure);
		builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// Confirming drops the device socket before closing; cancelling does nothing.
					osc.removeSocket();
					finish();
				}
		});
		builder.setNegativeButton(R.string.cancel,new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
		});
		builder.show();
	}
	
	public void drawBackground(){
		// The view is looked up again on every call rather than trusting the field.
		waveBg = (WaveBackground) findViewById(R.id.main_background);
		if(waveBg != null){
			waveBg.drawWave( wfPainter );
		}else {
			Log.i("null", "null");
		}
	}
	
	public void clearBackground(){
		waveBg = (WaveBackground) findViewById(R.id.main_background);
		if(waveBg != null){
			waveBg.clearWave();
		}else {
			Log.i("null", "null");
		}
	}
	
	/**
	 * nootificationRunnable is posted from onStop after the user's configured disconnect time and
	 * removed in onResume and unRegisterBroadcast, so the notification appears only if the screen
	 * stays stopped that long.
	 */
	Handler handler = new Handler();
	Runnable nootificationRunnable = new Runnable() {
		@Override
		public void run() {
			OscNotification.sendNotification(OscActivity.this);
		}
	};

	@Override
	protected void onStop() {
		super.onStop();
		handler.postDelayed(nootificationRunnable,Osc.getInstance().getUserConfig().getPracticalDisconnectTime());
	}
	
	public void replaceHeader(int flag) {
		mHeaderManager.replaceFragment(flag);
	}
	
    private void registerBroadcast(){
    	IntentFilter mFilter = new IntentFilter();
    	mFilter.addAction(STOPOSC);
    	mFilter.addAction(CANCELNOTIFICATION);
    	registerReceiver(mReceive, mFilter);
    }
    
    private void unRegisterBroadcast(){
    	handler.removeCallbacks(nootificationRunnable);
    	OscNotification.deleteNotification(this);
    	unregisterReceiver(mReceive);
    }
    
    /*
     * 广播接收者NotificationReceive
     */
    private class NotificationReceive extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent mIntent) {
			String mAction = mIntent.getAction();
			// STOPOSC closes the socket and the screen; CANCELNOTIFICATION removes the
			// notification.
			if (mAction.equals(STOPOSC)) {
				osc.removeSocket();
				finish();
			} else if (mAction.equals(CANCELNOTIFICATION)) {
				OscNotification.deleteNotification(OscActivity.this);
			}
		}
    }
}
