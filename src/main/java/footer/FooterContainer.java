/*
 * Fragment for the oscilloscope footer: per-channel volts-per-division labels and coupling icons,
 * timebase and trigger-position labels, channel selection and a run/stop button. onCreateView
 * reads the channel count from the online or offline device information, then initChannel binds
 * two or four channel views and applies the initial selection. onReceive takes a waveform file,
 * builds label text, and posts the view changes through parent so they run on the UI thread. A
 * channel click stores the selection in the shared ChannelsUIModel, then onChannelSelected either
 * toggles that channel on the device or switches the offline icons.
 */
package footer;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.brinodex.hybird.R;
import com.brinodex.hybrid.controller.Osc;
import com.brinodex.hybrid.model.define.ChannelDrawModel;
import com.brinodex.hybrid.model.define.ChannelsUIModel;
import com.brinodex.hybrid.model.define.MarkCursorModel;
import com.brinodex.hybrid.model.define.WaveForm;
import com.brinodex.hybrid.model.define.WaveFormFile;
import com.brinodex.hybrid.model.define.object.DataRoom;
import com.brinodex.hybrid.model.define.object.DeviceInformation;
import com.brinodex.hybrid.model.define.type.UnitConversionUtil;
import com.brinodex.hybrid.online.oscjob.SendOscScpiCommand;

import java.util.List;

import ui.OscActivity;
import ui.PlayButton;
import ui.helper.UseFulAnimationInit;
import ui.listener.touch.WaveTouchListener;
import ui.task.base.BaseTask;

public class FooterContainer extends Fragment implements View.OnClickListener {


	/**
	 * Default until onCreateView replaces it with maxChannelsNumber; a value of 4 binds four
	 * channel views, and any other value binds the first two.
	 */
	public int ChannelNumber = 2; //根据实际通道数确定通道

	@ViewInject(R.id.main_bottom_m)
	TextView tvTimebase;

	@ViewInject(R.id.main_bottom_t)
	TextView timeMove;
	@ViewInject(R.id.ch1)
	TextView ch1;
	@ViewInject(R.id.ch2)
	TextView ch2;
	@ViewInject(R.id.ch3)
	TextView ch3;
	@ViewInject(R.id.ch4)
	TextView ch4;
	
	@ViewInject(R.id.image_ac1)
	ImageView imageAc1;
	@ViewInject(R.id.image_ac2)
	ImageView imageAc2;
	@ViewInject(R.id.image_ac3)
	ImageView imageAc3;
	@ViewInject(R.id.image_ac4)
	ImageView imageAc4;
	
	@ViewInject(R.id.image_ch1)
	ImageView imageCh1;
	@ViewInject(R.id.image_ch2)
	ImageView imageCh2;
	@ViewInject(R.id.image_ch3)
	ImageView imageCh3;
	@ViewInject(R.id.image_ch4)
	ImageView imageCh4;
	

	@ViewInject(R.id.footer_play_btn)
	PlayButton playBtn;

	@ViewInject(R.id.footer_quick_op)
	View quickOp;

	/**
	 * Root view from onCreateView; the update methods post through it, so they need onCreateView
	 * to have run first.
	 */
	private View parent;

	private ChannelsUIModel uiModel;

	/**
	 * Starts false, so the first press of the play button sends STOP.
	 */
	private boolean isPause;
	/**
	 * Holds the same TextViews as ch, filled by initChannel; they show the voltage labels and take
	 * the on/off or selection colours.
	 */
	private TextView[] mChannelsTextView;

	private ImageView imageAc[];
	private ImageView imageCh[];
	/**
	 * One colour per channel, taken from the channel draw models and restored whenever a channel
	 * is on or selected.
	 */
	private int chColor[];
	private TextView ch[];
	
	@ViewInject(R.id.footer_ch_content)
	LinearLayout chContent;
	/**
	 * -1 means no channel has been selected yet, so the onChannelSelected call from initChannel
	 * never sends a toggle; afterwards it holds the last selected zero-based index.
	 */
	private int currentChannel=-1;
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		parent = inflater.inflate(R.layout.footer_container_layout, null);
		// Injection must follow inflation and come before initChannel and initBtn, which use the
		// annotated views.
		ViewUtils.inject(this, parent);

		boolean isOnlineMode = Osc.getInstance().isOnlineOscMode();
				
		if (isOnlineMode) {
			ChannelNumber = Osc
					.getInstance()
					.getOnlineDeviceModel()
					.getDeviceInformation().maxChannelsNumber;
		} else {
			ChannelNumber = Osc
					.getInstance()
					.getOfflineDeviceModel()
					.getDeviceInformation().maxChannelsNumber;
		}
		
		System.out.println("ChannelNumber  "+ChannelNumber);
		// Sized before initChannel, which fills one slot per channel.
		mChannelsTextView = new TextView[ChannelNumber];
		uiModel = Osc.getInstance().getChannelsUIModel();
		initChannel();
		initBtn();
		
		// The button is shown only in online mode, and playBtnLis sends commands only in that mode
		// too.
		playBtn.setVisibility(isOnlineMode ? View.VISIBLE : View.GONE);
		
		return parent;

	}

	
	
	public void onReceive(WaveFormFile wff){
		// Voltage labels come first, then timebase and trigger position; each update posts its own
		// Runnable.
		for(int i=0;i<ChannelNumber;i++){
			updateVbForChannel(wff, i);
		}
		updateTb(wff);
		updateTm(wff);
		
	}

	public void updateVbForChannel(final WaveFormFile wff,final int chl) {
		List<WaveForm> wfs = wff.wfs;
		DeviceInformation di = wff.deviceInfo;
		
		final double[] vbs = di.Voltbase;
		final float[] probes = di.ProbeRate;
		WaveForm wf = wfs.get(chl);

		// A null waveform, or a voltbase index at or past Voltbase.length, leaves this channel's
		// label and icons unchanged.
		if (wf != null && wf.tag.vb < vbs.length) {
			// The label value is the voltbase entry times the probe rate; for example, an entry of
			// 0.5 with a rate of 10 gives 5.0, which is passed to the formatter as a float.
			double vb = vbs[wf.tag.vb];
			double probe = probes[wf.probe];
			final String text = UnitConversionUtil
					.getIntVoltageLabel_mV((float) (vb * probe));
			// Text is computed before posting and only the view changes are posted; drawChlBmp
			// redraws the icons of every channel, not just chl.
			parent.post(new Runnable() {

				@Override
				public void run() {
					FooterContainer.this.drawChlBmp(wff);
					mChannelsTextView[chl].setText(text);
				}

			});

		}

	}
	
	 //在线模式根据通道开关及通道耦合方式来选择显示哪张图片(显示通道1，2，3，4)
	  private void drawChlBmp(WaveFormFile wff){
		  
		  // For each channel, an on channel gets its coloured icon and channel colour, and an off
		  // channel gets the close icon and colorNormal; the four-entry ID arrays are indexed by
		  // zero-based channel.
		  Resources res = getResources();
		  int colorNormal=res.getColor(R.color.color_close);
		  res.getColor(R.color.color_nochoose);
		  
		  int chImageID[]={R.drawable.icon_ch1,R.drawable.icon_ch2,R.drawable.icon_ch3,R.drawable.icon_ch4};
		  int chCloseImageID[]={R.drawable.icon_ch1_close,R.drawable.icon_ch2_close,R.drawable.icon_ch3_close,R.drawable.icon_ch4_close};
		  
		  /**image_ch1 已通道颜色显示     image_ac1 通道是AC/DC/GND**/
		  
		  /*ID的连续性图片的对应性*/
		  int acImageID[]={R.drawable.icon_ac1,R.drawable.icon_ac2,R.drawable.icon_ac3,R.drawable.icon_ac4};
		  int dcImageID[]={R.drawable.icon_dc1,R.drawable.icon_dc2,R.drawable.icon_dc3,R.drawable.icon_dc4};
		  int gndImageID[]={R.drawable.icon_gnd1,R.drawable.icon_gnd2,R.drawable.icon_gnd3,R.drawable.icon_gnd4};
		  for(int i=0;i<ChannelNumber;i++){
			  imageCh[i].setImageResource(wff.getWaveForm(i).on? chImageID[i]:chCloseImageID[i]);
			  mChannelsTextView[i].setTextColor(wff.getWaveForm(i).on? chColor[i]:colorNormal);
			  setImageVcc(imageAc[i], wff, i, acImageID[i], dcImageID[i], gndImageID[i]);
		  }  
	  }
	  
	  //离线模式根据选中通道显示效果 (在离线模式显示通道1，2)
	  public void setImportChlImage(int channel){
		  // Offline view of two channels. The chosen channel keeps its plain icon and colour, and
		  // the other gets the choose icon and gray. Both coupling icons follow the chosen
		  // channel's coupling, numbered for the chosen one and the _n variant for the other; a
		  // coupling containing none of AC, DC or GND leaves them unchanged. Any channel other
		  // than 0 is handled as channel 1.
		  Resources res = getResources();
		  int colorGray=res.getColor(R.color.color_nochoose);
		  int imgChoose[]={R.drawable.icon_ch1_choose,R.drawable.icon_ch2_choose};
		  WaveFormFile wff = Osc.getInstance().getCurrent();
		  List<WaveForm> wfs = wff.wfs;
		  
		  if(channel==0){
			  imageCh1.setImageResource(R.drawable.icon_ch1);
			  imageCh2.setImageResource(imgChoose[1]);
			  mChannelsTextView[0].setTextColor(chColor[0]);
			  mChannelsTextView[1].setTextColor(colorGray);
			  if(wfs.get(0).coupling.contains("AC")){
				  imageAc1.setImageResource(R.drawable.icon_ac1);
                  imageAc2.setImageResource(R.drawable.icon_ac_n);
			  }
			  else if(wfs.get(0).coupling.contains("DC")){
				  imageAc1.setImageResource(R.drawable.icon_dc1);
                  imageAc2.setImageResource(R.drawable.icon_dc_n);
			  }
			  else if(wfs.get(0).coupling.contains("GND")){
				  imageAc1.setImageResource(R.drawable.icon_gnd1);
                  imageAc2.setImageResource(R.drawable.icon_gnd_n);
			  }
			  
		  }else{
			  imageCh1.setImageResource(imgChoose[0]);
			  imageCh2.setImageResource(R.drawable.icon_ch2);
			  mChannelsTextView[0].setTextColor(colorGray);
			  mChannelsTextView[1].setTextColor(chColor[1]);
			  if(wfs.get(1).coupling.contains("AC")){
				  imageAc1.setImageResource(R.drawable.icon_ac_n);
                  imageAc2.setImageResource(R.drawable.icon_ac2);
			  }
			  else if(wfs.get(1).coupling.contains("DC")){
				  imageAc1.setImageResource(R.drawable.icon_dc_n);
                  imageAc2.setImageResource(R.drawable.icon_dc2);
			  }
			  else if(wfs.get(1).coupling.contains("GND")){
				  imageAc1.setImageResource(R.drawable.icon_gnd_n);
                  imageAc2.setImageResource(R.drawable.icon_gnd2);
			  }
		  }
		  
	  }
	  
	  
	 
	  /**
	   * channel is zero-based. AC is tested first, so a coupling containing both
	   * AC and DC shows AC.
	   */
	  public void setImageVcc(ImageView imageVcc,WaveFormFile wff,int channel,int acImageId,int dcImageId,int gndImageId){
		  // An off channel gets the shared close icon of its coupling type instead of the numbered
		  // one; a coupling containing none of AC, DC or GND leaves the image unchanged.
		  List<WaveForm> wfs = wff.wfs;
		  if(wfs.get(channel).coupling.contains("AC")){
			  imageVcc.setImageResource(wff.getWaveForm(channel).on?acImageId:R.drawable.icon_ac_close);
		  }
		  else if(wfs.get(channel).coupling.contains("DC")){
			  imageVcc.setImageResource(wff.getWaveForm(channel).on?dcImageId:R.drawable.icon_dc_close);
		  }
		  else if(wfs.get(channel).coupling.contains("GND")){
			  imageVcc.setImageResource(wff.getWaveForm(channel).on?gndImageId:R.drawable.icon_gnd_close);
		  }
		  
	  }

	
	public void updateTb(final WaveFormFile wff) {
		
		// The index wff.tag.tb is read when the Runnable runs, not when it is posted.
		final String tb[]=wff.deviceInfo.Timebase;
		parent.post(new Runnable() {
			public void run() {
				tvTimebase.setText(tb[wff.tag.tb]);
			}
		});
	}

	public void updateTm(final WaveFormFile wff) {
		// Trigger position times MarkCursorModel.getTB() times 20; for example, 0.5 × 0.001 × 20 =
		// 0.01, which is then formatted as a timebase label.
		double tm=wff.horTrgPos*MarkCursorModel.getTB()*20;
		
		final String text=UnitConversionUtil.getSimplifiedTimebaseLabel_mS(tm);
		
		
	
		parent.post(new Runnable() {
	
			@Override
			public void run() {
				timeMove.setText(text);
			}
		});
			
		
		
	}
	
	private void initChannel() {

		// chModelList must hold at least ChannelNumber draw models.
		List<ChannelDrawModel> chModelList = uiModel.getChannelDraws();

		chColor = new int[ChannelNumber];
		
		
		if(ChannelNumber==4)
		 {
			ch = new TextView[] { ch1, ch2, ch3, ch4 };
            imageAc=new ImageView[]{imageAc1,imageAc2,imageAc3,imageAc4};
            imageCh=new ImageView[]{imageCh1,imageCh2,imageCh3,imageCh4};
         }
        else
         {
        	// Any count other than 4 hides the third and fourth views and binds only the first
        	// two.
        	ch3.setVisibility(View.INVISIBLE);
        	imageAc3.setVisibility(View.INVISIBLE);
        	imageCh3.setVisibility(View.INVISIBLE);
        	ch4.setVisibility(View.INVISIBLE);
        	imageAc4.setVisibility(View.INVISIBLE);
        	imageCh4.setVisibility(View.INVISIBLE);
        	
         	ch=new TextView[]{ch1,ch2};
            imageAc=new ImageView[]{imageAc1,imageAc2};
            imageCh=new ImageView[]{imageCh1,imageCh2};
        }

		for (int i = 0; i < ChannelNumber; i++) {
			chColor[i] = chModelList.get(i).rgbColor.getColor();
			ch[i].setTextColor(chColor[i]);
			mChannelsTextView[i] = ch[i];

			ch[i].setOnClickListener(this);
			// The tag is the zero-based index that onClick reads back.
			ch[i].setTag(i);
		}
		// Applies the model's initial selection; currentChannel is still -1, so no toggle is sent.
		onChannelSelected();

	}

	@Override
	public void onClick(View v) {
		// Unboxes the index stored by initChannel; the host must be an OscActivity for the
		// repaintLabels call below.
		int index = (Integer) v.getTag();
		System.out.println(index);
		uiModel.setSelectedChannel(index);
		onChannelSelected();
		
		((OscActivity)getActivity()).repaintLabels();
	
	}

	
	public void onChannelSelected() {
		int length = mChannelsTextView.length;
		for (int i = 0; i < length; i++) {
			TextView tv=mChannelsTextView[i];
			// Only the selected index acts; the other channels keep their state.
			if (i == uiModel.getSelectedChannel()) {
				// Here online means the socket state, not isOnlineOscMode.
				boolean isOnline = Osc.getInstance().getSocketState();
				if(isOnline) //在线模式下再次点击当前通道，开关通道
				{
					SendOscScpiCommand sosc = Osc.getInstance().getOnlineDeviceModel().getDataRoom().getSosc();					
					// A toggle needs a click on the channel that is already selected. For example,
					// if channel index 1 is selected and on, sendChannelOnOff(2, "OFF") is sent,
					// because the command numbers channels from one.
					if(i==currentChannel){
						sosc.sendChannelOnOff(i+1, Osc.getInstance().getCurrent().getWaveForm(i).on?"OFF":"ON");	
					}
				}else{ //离线模式下点击通道，切换通道
					setImportChlImage(i);
				}
				
				
				// Also stores the selection in WaveTouchListener's static field.
				WaveTouchListener.waveChannel=i;
				currentChannel=i;  //当前通道从0开始
			}
		}
	
	}

	private void initBtn() {
		// Casts the host to OscActivity, so this fragment must be attached to one.
		UseFulAnimationInit.init(quickOp, (OscActivity) getActivity());

	}

	@OnClick(R.id.footer_play_btn)
	public void playBtnLis(View v){
		// Toggled before the mode check, so an offline press still flips the flag without sending
		// anything.
		isPause=!isPause;
		boolean isOnline = Osc.getInstance().isOnlineOscMode();
				
		if(isOnline){
			DataRoom dataRoom = Osc.getInstance()
					.getOnlineDeviceModel().getDataRoom();
			SendOscScpiCommand scpi = Osc.getInstance()
					.getOnlineDeviceModel().getDataRoom().getSosc();
			
			if (isPause) {
				scpi.sendRunStop("STOP");
				// FLAG_PAUSE goes with STOP and FLAG_RUN with RUN. Keep each flag paired with its
				// command.
				dataRoom.setLoop_flag(BaseTask.FLAG_PAUSE);
				playBtn.pause();

					
			} else {
				// run
				scpi.sendRunStop("RUN");
				dataRoom.setLoop_flag(BaseTask.FLAG_RUN);
				playBtn.start();
			}
				
		}
		
	}
	
	@OnClick(R.id.main_bottom_t)
	public void timeMoveToCenter(View v){


		// Sends a horizontal offset of 0 only while the socket is connected; otherwise a click
		// does nothing.
		boolean isOnline = Osc.getInstance().getSocketState();
		if (isOnline) {
			Osc.getInstance()
					.getOnlineDeviceModel().getDataRoom()
					.getSosc().sendOffset_x(0);
		} 
		
		
	}
	
	@Override
	public void onPause() {
		
		// Only defers to Fragment; no footer state is saved here or restored in onResume.
		super.onPause();
	}
	
	@Override
	public void onResume() {
		
		super.onResume();
	}

	

}
