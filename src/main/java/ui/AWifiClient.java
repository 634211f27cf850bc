/*
 * Dialog fragment that opens a TCP connection to a fixed host, sends one of three text query
 * commands when a button is pressed, and reads back a reply framed as a 4-byte length followed by
 * that many payload bytes. The connect toggle opens the socket on a background thread. Each query
 * button starts its own thread that runs processWriteBuf and then processReadBuf. Worker threads
 * never touch views directly. They set the shared fields state, writeString and receiveData, then
 * post to mHandler, where what 0 shows the last command and reply and what 1 shows the status
 * text.
 */
package ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.brinodex.hybird.R;
import com.brinodex.hybrid.utils.EndianUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.Arrays;

public class AWifiClient extends DialogFragment {
    private final String TAG = "SocketClient";

    /**
     * Commands are sent as their plain string bytes with no terminator appended; each query button
     * sends one of them.
     */
    private static String send_head = ":DATA:WAVE:SCREEN:HEAD?";
    private static String send_ch1 = ":DATA:WAVE:SCREEN:CH1?";
    private static String send_ch2 = ":DATA:WAVE:SCREEN:CH2?";

    private String writeString;
    private String receiveString = "";
    /**
     * Last status text. MsgNoticeState writes it from any thread and the handler copies it to
     * stateView; processWriteBuf compares it with WT_ERR to report that writing works again.
     */
    private String state = "";

    /**
     * Flipped by the connect button: true after a connect is requested, reset to false by the
     * connect thread if the socket cannot be opened.
     */
    private boolean on;
    private Button headBnt; //获取头
    private Button chlBnt; //获取通道1
    private Button head_chlBnt;  //获取通道2

    /**
     * Payload of the last complete reply without its 4-byte length prefix; handler case 0 renders
     * it with Arrays.toString, so null shows as "null".
     */
    private byte[] receiveData;
    private final String WT_ERR = "UpWrite failed!";
    private final String In_Conn = "Server Connected!";
    private final String ConnFd = "Connect server failed!";
    private final String ConnSuc = "Connect successfully";
    private final String ConnArd = "Already Connected";

    /**
     * mSocket != null is the test WR uses for "connected"; in and out are assigned only after the
     * socket opens.
     */
    private Socket mSocket;
    private InputStream in;
    private OutputStream out;
    private  TextView stateView;  //连接状态
    private  TextView showView;   //显示的内容
    private int port = 5188;
    private String ipAddr = "";

    private void MSG_DEBUG(String msg) {
        Log.d(TAG, "[ Multimeter ][ " + TAG + " ] :: "+ msg);
    }

    private void MSG_ERROR(String msg) {
        Log.e(TAG, "[ Multimeter ][ " + TAG + " ] :: Error :: "+ msg);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // These assignments override the field initialisers each time the view is created.
        ipAddr = "192.168.0.150";
        port = 5000;

        View root = inflater.inflate(R.layout.activity_wifi_client, null);
        stateView = (TextView) root.findViewById(R.id.stateTxt);
        showView = (TextView) root.findViewById(R.id.showText);

        final Button startBtn = (Button) root.findViewById(R.id.onoff);
        headBnt = (Button) root.findViewById(R.id.head);
        chlBnt = (Button) root.findViewById(R.id.Chal);
        head_chlBnt = (Button) root.findViewById(R.id.HeadChal);

        startBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is flipped first, so the branch below acts on the new state: true
                // connects, false closes.
                on = !on;
                if (on) {
                    showView.setText("");
                    // The Socket constructor blocks while connecting, so it must run off the UI
                    // thread.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                mSocket = new Socket(ipAddr, port);
                                // A read that waits longer than 5 s throws SocketTimeoutException,
                                // which the read helpers catch as IOException and treat as the end
                                // of data.
                                mSocket.setSoTimeout(5 * 1000);     //设置 超时
                                in = mSocket.getInputStream();
                                out = mSocket.getOutputStream();
                                // on is still true at this point, so the status posted on success
                                // is "Connecting...".
                                MsgNoticeState(on ? "Connecting..." : "Connected OFF");
                            } catch (IOException e) {
                                e.printStackTrace();
                                // Undo the toggle after a failed connect; the label change is
                                // posted to the button because this code runs on a worker thread.
                                on = false;
                                MsgNoticeState(ConnFd);
                                startBtn.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        startBtn.setText("OFF");
                                    }
                                });
                            }
                        }
                    }).start();
                } else {
                    cancel();
                }
                // Runs right away, before the connect thread finishes, so the label shows ON until
                // a failed connect posts OFF.
                startBtn.setText(on ? "ON" : "OFF");
            }
        });

        //获取头数据
        headBnt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WR(send_head);
            }
        });


        //获取Cha1数据
        chlBnt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WR(send_ch1);
            }
        });

        head_chlBnt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WR(send_ch2);
            }
        });

        return root;
    }

    @Override
    public void onDestroy() {
        // Closes the connection so it does not outlive the fragment.
        cancel();
        super.onDestroy();
    }

    /**
     * Each click starts its own thread, with no locking around the shared streams and fields, so
     * quick repeated clicks can overlap.
     */
    private void WR(String sendString ){
        if (mSocket != null) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    processWriteBuf(sendString);
                    // processReadBuf also assigns receiveData itself and returns null when the
                    // length prefix or the body arrives short.
                    receiveData = processReadBuf();
                    try {
                        // This sleep only delays the end of this worker thread and does not hold
                        // back other clicks.
                        Thread.sleep(2000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }else{
            Toast.makeText(getActivity(), "Please connect WiFi first", Toast.LENGTH_SHORT).show();
            MsgNoticeState("Please connect WiFi first");
        }
    }

    /**
     * Records the command for display, writes it, and then waits 200 ms before the caller starts
     * reading the reply. If the write succeeds after an earlier failure, it posts In_Conn; a
     * failure posts WT_ERR.
     */
    private void processWriteBuf(String writeString){
        this.writeString = writeString;

        // On Android the default charset for getBytes is UTF-8, and these ASCII commands encode to
        // one byte per character.
        if (write(writeString.getBytes()) > 0) {
            if (state.equals(WT_ERR)) {
                MsgNoticeState(In_Conn);
            }
        } else {
            MsgNoticeState(WT_ERR);
        }
        try {
            Thread.sleep(200);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * write data to socket Server
     */
    public int write(byte[] data) {
        // Returns data.length on success and 0 on IOException, so an empty array also counts as a
        // failure to processWriteBuf.
        int RetVal = 0;
        try {
            out.write(data);
            RetVal = data.length;
        } catch (IOException e1) {
            MSG_ERROR("write failed, Exception:" + e1);
            RetVal = 0;
        }
        return RetVal;
    }

    /**
     * read data from socket Server.
     */
    public int read(byte[] data, int start, int len) {
        // Returns the count from InputStream.read, which is -1 at end of stream, or 0 when an
        // IOException is caught.
        int RetVal = 0;
        try {
            RetVal = in.read(data, start, len);
        } catch (IOException e1) {
            MSG_ERROR("ReadDown failed, Exception:" + e1);
            RetVal = 0;
        }
        return RetVal;
    }

    /**
     * cancel and close socket
     */
    public void cancel() {
        // Closes in, out and the socket in that order, then nulls only mSocket so WR treats the
        // fragment as disconnected. An IOException from any close skips the remaining steps,
        // including the nulling.
        MSG_DEBUG("Cancel  Device# ");
        try {
            Thread.sleep(100);
            if (in != null){
                in.close();
            }
            if (out != null){
                out.close();
            }
            if (mSocket != null){
                mSocket.close();
            }
            mSocket = null;
        } catch (IOException e) {
            MSG_ERROR("Close failed, Exception:" + e);
        } catch (InterruptedException e) {
            MSG_ERROR("Thread sleep failed, Exception:" + e);
            e.printStackTrace();
        }
    }
    
    /**
     * A Handler built with no Looper binds to the creating thread, here the main thread, so
     * handleMessage may update views.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case 0:
                receiveString = Arrays.toString(receiveData);
                String results = "writeString:   " + writeString + "\n"
                        + "receiveString:   " + receiveString + "\n";
                showView.setText(results);
                System.out.println("results="+results);
                break;
            case 1:
                stateView.setText(state);
                break;
            }
        };
    };
    
    private void MsgNotice() {
        Message msg = Message.obtain();
        msg.what = 0;
        mHandler.sendMessage(msg);
    }

    /**
     * state is set before the message is posted and read when it is handled, so two quick calls
     * can both display the later text.
     */
    private void MsgNoticeState(String str) {
        state = str;
        Message msg = Message.obtain();
        msg.what = 1;
        mHandler.sendMessage(msg);
    }
    
    /**
     * Reads exactly four bytes and decodes them with EndianUtil.nextIntL. A short read from end of
     * stream or an error returns 0, which processReadBuf treats as no reply.
     */
    private int analyseDatalen(){
        byte[] lenbuf = new byte[4];
        if (acceptResponse(lenbuf, lenbuf.length) < lenbuf.length) {
            return 0;
        }
        int datalen = EndianUtil.nextIntL(lenbuf, 0);

        System.out.println(datalen);
        return datalen;
    }
    
    /**
     * Reads the length, then the body. It returns null for a length of 0 or less or for a short
     * body; on success it stores receiveData and posts handler case 0.
     */
    private byte[] processReadBuf(){
        int datalen = analyseDatalen();

        System.out.println("datalen"+datalen);

        if(datalen<=0){
            return null;
        }
        ByteArrayOutputStream getBuf = new ByteArrayOutputStream();
        // For example, a datalen of 2500 is read in chunks of at most 1000, 1000 and 500 bytes.
        int recv = receiveInto(getBuf, datalen);

        System.out.println(recv);
        if (recv < datalen) {
            return null;
        }
        receiveData = getBuf.toByteArray();
        MsgNotice();
        return receiveData;
    }

    /**
     * Appends up to len bytes to dst and returns the count. The count is short when the stream
     * ends or an IOException occurs, including a read timeout.
     */
    private int receiveInto(ByteArrayOutputStream dst, int len) {
        int recvLen = 0;
        byte[] buf = new byte[1000];
        try {
            while (recvLen < len) {
                // Each read is capped at the bytes still missing, so it never consumes bytes past
                // this message.
                int i = in.read(buf, 0, Math.min(len - recvLen, buf.length));
                if (i < 0) {
                    return recvLen;
                }
                dst.write(buf, 0, i);
                recvLen = recvLen + i;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return recvLen;
    }
    
    /**
     * Works the same way as receiveInto but copies each chunk into by at offset recvLen, so by
     * must hold at least len bytes. Returns the number of bytes filled.
     */
    public int acceptResponse(byte[] by, int len) {
        int recvLen = 0;

        int size = 1000;
        byte[] buf = new byte[size];
        try {
            while (recvLen < len) {
                int restLen, i;
                restLen = len - recvLen;
                if (restLen > buf.length)
                    restLen = buf.length;

                i = in.read(buf, 0, restLen);
                if (i < 0)
                {
                    return recvLen;
                }
                System.arraycopy(buf, 0, by, recvLen, i);
                recvLen = recvLen + i;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return recvLen;
    }
}
