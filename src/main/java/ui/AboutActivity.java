/*
 * Screen that shows the app version, the hardware version and contact details taken from an
 * IAboutInfo object, hiding each contact row whose value is null or empty. onCreate copies the
 * info values into fields once, and the click handlers read those fields later. onClick matches
 * the tapped view to the email, social-link or website text and launches an external app with an
 * Intent. Each launcher catches any exception from startActivity, logs it and shows an
 * "unsupported" toast.
 */
package ui;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.brinodex.hybird.R;

import ui.oem.IAboutInfo;
import ui.oem.VoltcraftInfo;

public class AboutActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "AboutActivity";
    private static final boolean Debug = true;
    private View mVersionView, mEmailView, mSinaView, mQQView, mSiteView;


    private TextView mVersoinTv, HardWareVersionTv, mEmailTv, mWeiboTv, mQQTv, mSiteTv;

    private void MSG_DEBUG(String msg) {
        Log.d(TAG, "[ Multimeter ][ " + TAG + " ] :: "+ msg);
    }

    private void MSG_ERROR(String msg) {
        Log.e(TAG, "[ Multimeter ][ " + TAG + " ] :: Error :: "+ msg);
    }

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Keeps the screen on, runs full screen without a title bar and locks the screen to
        // landscape.
        super.onCreate(savedInstanceState);
        //forbid sleep
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        //full screen
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // requestWindowFeature has to be called before setContentView; called later, it throws
        // AndroidRuntimeException.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        //landscape
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        //initial view
        setContentView(R.layout.about_layout);
        setTitle(getString(R.string.about));

        mVersionView = findViewById(R.id.version_layout);
        mEmailView = findViewById(R.id.email_layout);
        mSinaView = findViewById(R.id.sina_layout);
        mQQView = findViewById(R.id.qq_layout);
        mSiteView = findViewById(R.id.website_layout);

        // Values are copied once into fields, and the click handlers read those copies later.
        IAboutInfo voltcraftInfo = new VoltcraftInfo();
        SINA_WEIBO = voltcraftInfo.getSINA_WEIBO();
        SINA_WEIBO_URL = voltcraftInfo.getSINA_WEIBO_URL();
        QQ_GROUP = voltcraftInfo.getQQ_GROUP();
        EMAIL = voltcraftInfo.getEMAIL();
        TEL = voltcraftInfo.getTEL();
        WEBSITE = voltcraftInfo.getWEBSITE();
        HardWareVersion = voltcraftInfo.getHardWareVersion();

        mVersoinTv = (TextView) findViewById(R.id.VersionText);
        PackageManager pm = this.getPackageManager();
        PackageInfo pi;
        try {
            // If the package lookup fails, VERSION stays null and the version label shows " null".
            pi = pm.getPackageInfo(this.getPackageName(), 0);
            // The application label is only written to the log.
            String pkgName = (String) pm.getApplicationLabel(pm.getApplicationInfo(this.getPackageName(), 0));
            Log.i("packagename", pkgName);
            VERSION = "V"+pi.versionName;
        } catch (PackageManager.NameNotFoundException e1) {
            e1.printStackTrace();
        }
        mVersoinTv.setText(" " + VERSION);

        HardWareVersionTv = (TextView) findViewById(R.id.HardWareVersionText);
        HardWareVersionTv.setText(" " + HardWareVersion);

        // Each contact row follows the same rule: its text is filled only for a non-null,
        // non-empty value, and otherwise its whole layout is set to GONE. The QQ row gets no click
        // listener.
        if(EMAIL!=null&&EMAIL.length()>0){
            mEmailTv = (TextView)findViewById(R.id.EmailText);
            mEmailTv.setText("  " + EMAIL);
            mEmailTv.setOnClickListener(this);
        }else{
            mEmailView.setVisibility(View.GONE);
        }

        if(SINA_WEIBO!=null&&SINA_WEIBO.length()>0){
            mWeiboTv = (TextView)findViewById(R.id.WeiboText);
            mWeiboTv.setText("  " + SINA_WEIBO);
            mWeiboTv.setOnClickListener(this);
        }else{
            mSinaView.setVisibility(View.GONE);
        }

        if(QQ_GROUP!=null&&QQ_GROUP.length()>0){
            mQQTv = (TextView)findViewById(R.id.qqText);
            mQQTv.setText("  " + QQ_GROUP);
        }else{
            mQQView.setVisibility(View.GONE);
        }

        if(WEBSITE!=null&&WEBSITE.length()>0){
            mSiteTv = (TextView)findViewById(R.id.WebSiteText);
            mSiteTv.setText("  " + WEBSITE);
            mSiteTv.setOnClickListener(this);
        }else{
            mSiteView.setVisibility(View.GONE);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        // For a hidden row the matching TextView field stays null, so it never equals the tapped
        // view.
        if (v == mWeiboTv) {
            startWeiboHandler();
        } else if (v == mEmailTv) {
            startEmailHandler();
        } else if (v == mSiteTv) {
            startWebsiteHandler();
        }
    }

    private void startWebsiteHandler() {
        MSG_DEBUG("startWebsiteHandler, Site: " + WEBSITE);
        try {
            Uri uri = Uri.parse("http://" + WEBSITE);
            final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        } catch (Exception e) {
            MSG_ERROR("Start Browser activity fail");
            Toast.makeText(getApplicationContext(), R.string.about_unsupport, Toast.LENGTH_SHORT).show();
        }
    }

    private String SINA_WEIBO, SINA_WEIBO_URL;
    private String QQ_GROUP;
    private String EMAIL;
    private String TEL;
    private String WEBSITE;
    private String VERSION;
    private String HardWareVersion;

    /**
     * ACTION_CALL dials directly and needs the CALL_PHONE permission; a missing permission throws
     * SecurityException, which the catch below turns into the toast.
     */
    private void startCallHandler() {
        MSG_DEBUG("startCallHander, Tel: " + TEL);
        try {
            Uri uriNumber = Uri.parse("tel:" + TEL);
            final Intent call = new Intent(Intent.ACTION_CALL, uriNumber);
            startActivity(call);
        } catch (Exception e) {
            MSG_ERROR("Start Call activity fail");
            Toast.makeText(getApplicationContext(), R.string.about_unsupport, Toast.LENGTH_SHORT).show();
        }
    }


    private void startEmailHandler() {
        MSG_DEBUG("startEmailHander, Email: " + EMAIL);
        try {
            // ACTION_SENDTO with a mailto URI reaches only email apps; if none is installed,
            // ActivityNotFoundException is caught below.
            Uri uri = Uri.parse("mailto:" + EMAIL);
            final Intent email = new Intent(Intent.ACTION_SENDTO, uri);
            startActivity(email);
        } catch (Exception e) {
            MSG_ERROR("Start Email activity fail");
            Toast.makeText(getApplicationContext(), R.string.about_unsupport, Toast.LENGTH_SHORT).show();
        }
    }

    private void startWeiboHandler() {
        MSG_DEBUG("startWeiboHander, Weibo: " + SINA_WEIBO_URL);
        try {
            // Unlike the website, this URL is used as stored, with no scheme added; the row shows
            // SINA_WEIBO, but the link opens SINA_WEIBO_URL.
            Uri uri = Uri.parse(SINA_WEIBO_URL);
            final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        } catch (Exception e) {
            MSG_ERROR("Start Weibo activity fail");
            Toast.makeText(getApplicationContext(), R.string.about_unsupport, Toast.LENGTH_SHORT).show();
        }
    }
}
