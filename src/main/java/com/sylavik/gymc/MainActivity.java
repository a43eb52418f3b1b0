/*
 * Bridges a Unity game to Android services and third-party SDKs: RiverSDKApi for login, logout,
 * user centre, server reporting and purchases; XGPushManager for push and local notifications;
 * LebianSdk for resource updates and downloads; AppsFlyerLib for events; plus volume, clipboard,
 * battery and memory queries. Most public methods only pack their arguments into a Message and
 * post it to `handler`, whose switch on `msg.what` calls the matching `Call*` method on the
 * handler's thread. Results go back to Unity through UnityPlayer.UnitySendMessage to the
 * "AndroidFunctionLinker" object. Shared state links the steps: `Serverinfo` must be set (code
 * 105) before role reports and purchases use it. `isInitFinish` and `sdDenied` decide whether
 * onStart and the permission flow post the init message 101.
 */
package com.sylavik.gymc;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Debug;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;

import com.appsflyer.AppsFlyerLib;
import com.excelliance.lebian.IDownloadProportionCallback;
import com.excelliance.lebian.IQueryUpdateCallback;
import com.excelliance.lebian.LebianSdk;
import com.lanrato.riversdk.core.RiverSDKApi;
import com.lanrato.riversdk.core.callback.SDKCallback;
import com.lanrato.riversdk.core.callback.ShowViewCallback;
import com.lanrato.riversdk.core.login.model.UserType;
import com.lanrato.riversdk.functions.facebook.FacebookWrapper;
import com.lanrato.riversdk.permission.PermissionHelper;
import com.lanrato.riversdk.permission.PermissionUtils;
import com.lanrato.riversdk.utils.Utils;
import com.sgt.data.CPayInfo;
import com.sgt.data.CRoleInfo;
import com.sgt.data.CServerInfo;
import com.sgt.data.CShareInfo;
import com.sgt.data.SgtConfig;
import com.sgt.tools.SgtTools;
import com.sgt.utils.LogUtils;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGLocalMessage;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;
import com.unity3d.player.UnityPlayer;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Every activity lifecycle callback from onStart to onDestroy, plus onActivityResult, forwards to
 * `riverSDKApi`, so InitRiverSdk in onCreate must run before any of them.
 */
public class MainActivity extends com.unity3d.player.UnityPlayerActivity {

	/**
	 * Log tag; it resolves to "MainActivity".
	 */
	public static final String TAG = MainActivity.class.getSimpleName();
	/**
	 * Static, so one ClipboardManager is cached for the whole process and shared by
	 * GetClipboardText and SetTextToClipboard.
	 */
	public static ClipboardManager clipboard = null;
	/**
	 * 游戏接入AppKey
	 */
	private String appkey = "YOUR_APP_KEY";
	/**
	 * Application context, filled lazily by whichever method needs it first; each user re-checks
	 * it for null instead of relying on onCreate having run.
	 */
	Context appContext = null;
	/**
	 * Cached ACTION_BATTERY_CHANGED filter, built on the first MonitorBatteryState call.
	 */
	IntentFilter ifilter = null;
	/**
	 * Server chosen through SetServerInfo (message 105). CallSetRoleInfo returns early while it is
	 * null, and Pay leaves out the server id and name while it is null.
	 */
	CServerInfo Serverinfo = null;
	/**
	 * Turned on the first time message 351 is handled; nothing else in this class reads it.
	 */
	boolean m_bRegisterDownloadProgress = false;
	/**
	 * Last download proportion reported by the LebianSdk callback registered in onCreate; -1 until
	 * the first report arrives.
	 */
	int m_nDOwnloadProgress = -1;
	
	/**
	 * Created in InitRiverSdk; each lifecycle forward and each login, logout, report and purchase
	 * call goes through this one instance.
	 */
	private RiverSDKApi riverSDKApi;
	/**
	 * Registered for RINGER_MODE_CHANGED_ACTION in onCreate and unregistered in onDestroy.
	 */
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The receiver is registered only for this action, so the check passes for every
            // delivered broadcast.
            if (intent.getAction().equals(AudioManager.RINGER_MODE_CHANGED_ACTION)) {
                AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                int ringerMode = am.getRingerMode();
                // Silent, vibrate and normal all send the same notice to Unity, which re-reads the
                // state itself (for example through GetCurrRingerNormal); unknown modes are
                // ignored.
                switch (ringerMode) {
                    case AudioManager.RINGER_MODE_SILENT:					//静音模式
                    	OnChangeRigerMode();
                        break;
                    case AudioManager.RINGER_MODE_VIBRATE:				//震动模式
                    	OnChangeRigerMode();
                        break;
                    case AudioManager.RINGER_MODE_NORMAL:				//一般模式
                    	OnChangeRigerMode();
                        break;
                        default:
                        	break;
                }
            }
        }
    };
    
    /**
     * Set to true only in CallInit (message 101). onStart and the storage-permission callbacks
     * read it so init is not re-posted once it has run.
     */
    private boolean isInitFinish = false;
    /**
     * Returns -1 before any progress report, otherwise the last proportion handed over by
     * LebianSdk.
     */
    public int getDownloadProgress(){
    	return m_nDOwnloadProgress;
    }
    /**
     * Posts 351, so LebianSdk.openDownload runs later on the handler's thread and not on the
     * caller's.
     */
    public void openDownload(){
    	System.err.println("gcd download openDownload");
    	if (appContext == null)
			appContext = this.getApplicationContext();
		// Message 351 also sets m_bRegisterDownloadProgress the first time it is handled.
		handler.sendEmptyMessage(351);
    }
    
    /**
     * Posts 352; the handler calls LebianSdk.closeDownload.
     */
    public void closeDownload(){
    	System.err.println("gcd download closeDownload");
    	if (appContext == null)
			appContext = this.getApplicationContext();
		handler.sendEmptyMessage(352);
    }
    
    /**
     * Unlike openDownload and closeDownload, this queries LebianSdk directly on the calling
     * thread.
     */
    public boolean isDownloadFinished(){
    	if (appContext == null)
			appContext = this.getApplicationContext();
    	return LebianSdk.isDownloadFinished(appContext);
    }
    
    /**
     * Posts 501; the handler starts a fresh launch of this package and kills the current process.
     */
    public void restartApplication(){
    	handler.sendEmptyMessage(501);
    }
    
	/**
	 * Always returns an empty string.
	 */
	public String getIMEI(){
		return "";
	}
    /**
     * Cached AudioManager, fetched lazily by each volume and ringer method.
     */
    private AudioManager aManger;      //音量管理器 
	
	/**
	 * Returns the lower of the music and voice-call volumes, each taken as a percentage of its
	 * stream maximum. For example, music 6 of 15 is 0.4 and voice call 3 of 5 is 0.6, so the
	 * result is 40.
	 */
	public int GetCurrMixVolume(){
       if(aManger == null){
    	   aManger = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
       }
		
		int media_vol_curr = aManger.getStreamVolume(AudioManager.STREAM_MUSIC);
		int ring_vol_curr = aManger.getStreamVolume(AudioManager.STREAM_VOICE_CALL);
		int media_vol_max = aManger.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		int ring_vol_max = aManger.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL);
		
		// Float division keeps the fraction; integer division would give 0 for any level below the
		// maximum.
		float media_vol = (float)media_vol_curr / (float)media_vol_max;
		float ring_vol = (float)ring_vol_curr / (float)ring_vol_max;
    	
		// The cast truncates, so 0.399 becomes 39, not 40.
		if(media_vol < ring_vol){
			return (int)(media_vol * 100);
		}else if(ring_vol < media_vol){
			return (int)(ring_vol * 100);
		}
		// Reached only when the two ratios are equal, so returning the ring ratio is the same as
		// returning the media ratio.
		return (int)(ring_vol * 100);
	}
	
	/**
	 * True only when the ringer mode is neither silent nor vibrate, that is, normal or any other
	 * value.
	 */
	public boolean GetCurrRingerNormal(){
		
		if(aManger == null){
			 aManger = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
		}
		
		// getRingerMode is read twice here; each call queries the current mode again.
		if(aManger.getRingerMode() == AudioManager.RINGER_MODE_SILENT || aManger.getRingerMode() == AudioManager.RINGER_MODE_VIBRATE){
			return false;
		}
		return true;
	}

    /**
     * Sends Unity an empty-argument notice, called from mReceiver on any known ringer-mode change.
     */
    public void OnChangeRigerMode(){
    	UnityPlayer.UnitySendMessage("AndroidFunctionLinker", "OnChangeRigerMode", "");
    }
    
	/**
	 * Run through message 401 after a volume-up key press; it brings the two streams to the same
	 * fraction of their maximum by raising the lower one.
	 */
	void AsyncVolumeUp(){
		
		if(aManger == null){
			aManger = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
		}
		

		int media_vol_curr = aManger.getStreamVolume(AudioManager.STREAM_MUSIC);
		int ring_vol_curr = aManger.getStreamVolume(AudioManager.STREAM_VOICE_CALL);
		int media_vol_max = aManger.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		int ring_vol_max = aManger.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL);
		
		float media_vol = (float)media_vol_curr / (float)media_vol_max;
		float ring_vol = (float)ring_vol_curr / (float)ring_vol_max;
    	
		// Exact float comparison; when the fractions already match, no volume is changed.
		if(media_vol == ring_vol){
			return ;
		}
		
		// raise the lower stream up to the level of the higher one
		if(media_vol < ring_vol){
			// Example: music 6/15 = 0.4 and voice call 3/5 = 0.6 give (int)(15 * 0.6) = 9, so
			// music goes to 9/15. The cast truncates, so the new level never rounds up past the
			// other stream's fraction.
			aManger.setStreamVolume(AudioManager.STREAM_MUSIC, (int)(media_vol_max * ring_vol), AudioManager.FLAG_PLAY_SOUND);
		}else{
			aManger.setStreamVolume(AudioManager.STREAM_VOICE_CALL, (int)(ring_vol_max * media_vol), AudioManager.FLAG_PLAY_SOUND);
		}
	}
	/**
	 * Run through message 402 after a volume-down key press; it matches the streams by lowering
	 * the higher one to the other's fraction.
	 */
	void AsyncVolumeDown(){
		
		if(aManger == null){
			aManger = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
		}
		

		int media_vol_curr = aManger.getStreamVolume(AudioManager.STREAM_MUSIC);
		int ring_vol_curr = aManger.getStreamVolume(AudioManager.STREAM_VOICE_CALL);
		int media_vol_max = aManger.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		int ring_vol_max = aManger.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL);
		
		float media_vol = (float)media_vol_curr / (float)media_vol_max;
		float ring_vol = (float)ring_vol_curr / (float)ring_vol_max;
    	
		// When the fractions already match exactly, nothing is changed.
		if(media_vol == ring_vol){
			return ;
		}
		
		// lower the higher stream down to the level of the lower one
		if(media_vol < ring_vol){
			// Example: music 0.4 and voice call 0.6 with a voice maximum of 5 set the voice call
			// to (int)(5 * 0.4) = 2.
			aManger.setStreamVolume(AudioManager.STREAM_VOICE_CALL, (int)(ring_vol_max * media_vol), AudioManager.FLAG_PLAY_SOUND);
		}else{
			aManger.setStreamVolume(AudioManager.STREAM_MUSIC, (int)(media_vol_max * ring_vol), AudioManager.FLAG_PLAY_SOUND);
		}
	}
	
	 /**
	  * Volume keys trigger two reactions: message 401/402, which syncs the streams and tells
	  * Unity, and a direct SgtTools call. The key event is then passed to Unity in every case.
	  */
	 @Override
	    public boolean onKeyDown(int keyCode, KeyEvent event) {
		 LogUtils.i("key onKeyDown keyCode:"+keyCode);
		switch (keyCode) {
		// The handler runs the posted message later, so the SgtTools call below executes before
		// this class's own AsyncVolumeUp.
		case KeyEvent.KEYCODE_VOLUME_UP:
			// 点击音量加
			handler.sendEmptyMessage(401);
			SgtTools.getInstance().AsyncVolumeUp();
			break;
		case KeyEvent.KEYCODE_VOLUME_DOWN:
			// 点击音量减
			handler.sendEmptyMessage(402);
			SgtTools.getInstance().AsyncVolumeDown();
			break;
		default:
			break;
		}
		
		// Returning Unity's result lets the player decide whether the key was consumed, including
		// the volume keys handled above.
		return mUnityPlayer.injectEvent(event);
	 }

	/**
	 * The order matters: the language goes to LebianSdk before super.onCreate. RiverSDKApi is
	 * created before any later lifecycle forward uses it, and push registration, notification
	 * clearing and the download-progress callback follow.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// GetSystemLanguage maps the device locale to 1–4, with English (2) as the fallback.
		LebianSdk.setLocalLanguage(this, GetSystemLanguage());
		super.onCreate(savedInstanceState);
		if (appContext == null)
			appContext = this.getApplicationContext();
		// Sets a global flag on SgtConfig on every create.
		SgtConfig.DEBUG = true;
		// Paired with unregisterReceiver in onDestroy.
		registerReceiver(mReceiver, new IntentFilter(AudioManager.RINGER_MODE_CHANGED_ACTION));
		SgtTools.getInstance().init(appContext);
		Log.d(TAG, "----------onCreate-------------");
		Utils.init(this);
		
		// River Sdk 初始化
		InitRiverSdk();
		
		// Registers the device for push without an account; on success the token reaches Unity as
		// OnXgRegisterSuc, while failures are only logged.
		XGPushManager.registerPush(this, new XGIOperateCallback() {
			@Override
			public void onSuccess(Object data, int flag) {
				Log.d("TPush", "注册成功，设备token为" + data);
				UnityPlayer.UnitySendMessage("AndroidFunctionLinker",
						"OnXgRegisterSuc", "" + data);
			}

			@Override
			public void onFail(Object data, int errCode, String msg) {
				Log.d("TPush", "注册失败，错误码" + errCode + ",错误信息" + msg);
				System.err.println("注册失败，错误码" + errCode + ",错误信息" + msg);
			}
		});
		
		// Called directly rather than through message 202, so pending local notifications are
		// cleared on every create.
		CallClearLocalNotification();
		// Progress arrives asynchronously and is only stored; Unity polls it through
		// getDownloadProgress.
		LebianSdk.getDownloadProportion(appContext, new IDownloadProportionCallback() {
			
			@Override
			public void onDownloadProportion(int proportion) {
				System.err.println("gcd download progress:" + proportion);
				m_nDOwnloadProgress = proportion;
			}
		});
		
	}
	
	/**
	 * Builds the single RiverSDKApi instance with the "global" argument. The init callback only
	 * logs the returned parameters, and onCreate is forwarded right after.
	 */
	private void InitRiverSdk(){
		// Replaces any previous instance, so this must run only once per activity, which onCreate
		// ensures.
		riverSDKApi = new RiverSDKApi("global");
		riverSDKApi.sqSDKInit(this, new SDKCallback() {
			@Override
			public void onResult(int statusCode, Map<String, String> params) {
				Log.d(TAG,"----------sqSDKInit-------------"+params.get("packageName")+"  :"+params.get("gid")+"  :"+params.get("pid")+" :"+params.get("ptCode")+" :"+params.get("device"));
			}
		});
		// Forwards onCreate explicitly because RiverSDKApi did not exist when super.onCreate ran.
		riverSDKApi.onCreate(this);
	}
	

	@Override
	protected void onStart() {
		super.onStart();
		riverSDKApi.onStart(this);
		// Acts only while init has not finished: storage granted starts init; if it is still not
		// granted and was not permanently denied, the request is repeated when the activity comes back.
		if(!isInitFinish) {
            // Only logs; the decision follows.
            Log.d("动态权限申请：", "OnStart");
            if(PermissionUtils.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE) && !isInitFinish) {
                Log.d("动态权限申请：", "已全部授权，且未初始化，发送初始化事件");
                handler.sendEmptyMessage(101);
            }else if(!PermissionUtils.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)){
                if (!sdDenied){
                    sendPermissionHandlerMsg(1);
                }
            }
        }
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		riverSDKApi.onRestart(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		riverSDKApi.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		riverSDKApi.onPause(this);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		riverSDKApi.onStop(this);
	}
	
	/**
	 * The receiver is unregistered after super.onDestroy; it was registered once in onCreate, so
	 * this runs once per activity.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mReceiver);
		riverSDKApi.onDestroy(this);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		riverSDKApi.onActivityResult(this, requestCode, resultCode, data);
	}
	
	/**
	 * setIntent makes later getIntent calls return the newest intent instead of the one that first
	 * started the activity.
	 */
	@Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
    }
	
	 /**
	  * Every trim level the platform reports is non-negative, so Unity receives OnLowMemoryWarning
	  * with the numeric level on each call; super is not called.
	  */
	 @Override public void onTrimMemory(final int level) {

		if (level >= 0) {
			UnityPlayer.UnitySendMessage("AndroidFunctionLinker","OnLowMemoryWarning", String.valueOf(level));
		}
	    }

	/**
	 * Unity's entry point for start-up: with storage permission it posts 101, otherwise it
	 * requests permission and the grant callback posts 101. Unlike onStart, it does not check
	 * sdDenied itself; requestSDCardPermission does.
	 */
	public void Init() {
        if(PermissionUtils.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            handler.sendEmptyMessage(101);
        } else {
            Log.d("动态权限申请：", "Init");
            sendPermissionHandlerMsg(1);
        }
	}
	/**
	 * Posts 102, and CallLogin starts RiverSDKApi auto-login.
	 */
	public void Login() {
		handler.sendEmptyMessage(102);
		
	}

	public void ChangeAccount() {
		handler.sendEmptyMessage(103);
	}

	public void SQPersonal() {
		handler.sendEmptyMessage(104);
	}
	public void OpenAccountCenter() {
		handler.sendEmptyMessage(120);
	}

	/**
	 * Stores nothing itself; the handler builds a CServerInfo from the message and
	 * CallSetServerInfo keeps it in Serverinfo. Messages are handled in post order, so calling
	 * this before SetRoleInfo or Pay on the same thread makes the server available to them.
	 */
	public void SetServerInfo(String _sid, String _sname) {

		Message msg = new Message();
		msg.what = 105;

		Bundle data = new Bundle();
		data.putString("sid", _sid);
		data.putString("sname", _sname);
		msg.setData(data);
		handler.sendMessage(msg);
	}

	/**
	 * Bundles all role fields under fixed keys that CRoleInfo reads back from the message.
	 * `_uploadType` (0–4) picks the report made in CallSetRoleInfo, and `_speaklevel` must parse
	 * as an int there.
	 */
	public void SetRoleInfo(int _iType, String _sid, String _sname,
			String _slevel, String _smoney, String _sunion, String _sviplevel,
			String _sctime, String _sleveluptime, String _speaklevel,
			int _uploadType) {
		Message msg = new Message();
		msg.what = 106;

		Bundle data = new Bundle();
		data.putInt("iType", _iType);
		data.putString("sid", _sid);
		data.putString("sname", _sname);
		data.putString("slevel", _slevel);
		data.putString("smoney", _smoney);
		data.putString("sunion", _sunion);
		data.putString("sviplevel", _sviplevel);
		data.putString("sctime", _sctime);
		data.putString("sleveluptime", _sleveluptime);
		data.putString("speaklevel", _speaklevel);
		data.putInt("nuploadtype", _uploadType);

		msg.setData(data);
		handler.sendMessage(msg);
	}

	/**
	 * Server id and name are taken from Serverinfo at call time, not at handling time. If
	 * SetServerInfo was posted but not yet handled, they are missing from the bundle.
	 */
	public void Pay(String _spayid, String _sitemname, String _smoneyname,
			String _sexterncontent, String _sroleid, String _srolename,
			int _irolelevel, int _imoneynum,int iradio, String _sproductid) {

		Message msg = new Message();
		msg.what = 107;

		Bundle data = new Bundle();
		data.putString("spayid", _spayid);
		data.putString("sitemname", _sitemname);
		data.putString("smoneyname", _smoneyname);
		// Without a server, the sserverid and sservername keys are simply absent, and the purchase
		// still goes ahead.
		if (Serverinfo != null) {
			data.putString("sserverid", Serverinfo.ServerId);
			data.putString("sservername", Serverinfo.ServerName);
		} else {
			System.err.println("---pay but no serverinfo -------");
		}
		data.putString("sexterncontent", _sexterncontent);
		data.putString("sroleid", _sroleid);
		data.putString("srolename", _srolename);
		data.putInt("irolelevel", _irolelevel);
		data.putInt("imoneynum", _imoneynum);
		data.putInt("iradio", iradio);
		data.putString("sproductid", _sproductid);

		msg.setData(data);
		handler.sendMessage(msg);
	}

	/**
	 * Posts 121; the handler copies the five values into a CShareInfo and hands it to CallShareWx.
	 */
	public void ShareWx(String _stitle, String _sdesc, String _sweburl,
			String _simageurl, int _isharetype) {

		Message msg = new Message();
		msg.what = 121;

		Bundle data = new Bundle();
		data.putString("stitle", _stitle);
		data.putString("sdesc", _sdesc);
		data.putString("sweburl", _sweburl);
		data.putString("simageurl", _simageurl);
		data.putInt("isharetype", _isharetype);
		msg.setData(data);
		handler.sendMessage(msg);
	}

	/**
	 * Posts 109; the handler reads "surl" and opens it with an ACTION_VIEW intent.
	 */
	public void OpenWeb(String _surl) {

		Message msg = new Message();
		msg.what = 109;

		Bundle data = new Bundle();
		data.putString("surl", _surl);
		msg.setData(data);
		handler.sendMessage(msg);
	}
	
	/**
	 * @param path 截图路径
	 */
	public void SharedUiImage(String path){
		// Unlike most entry points, this calls FacebookWrapper directly on the calling thread; all
		// three outcomes are only logged.
		LogUtils.e("Share.截图路径:"+path);
		FacebookWrapper.getInstance().facebookSharePhoto(this, path, new FacebookWrapper.FBCallback<Bundle>() {

			public void onSuccess(Bundle data) {
				LogUtils.e("Share.分享成功");
			}

			public void onCancel() {
				LogUtils.e("Share.取消分享");
			}

			public void onFailed(int code, String msg) {
				LogUtils.e("Share.分享失败 msg:"+msg);
			}
		});
	}

	/**
	 * Sends one event to AppsFlyerLib with a single key and value pair.
	 */
	public void AppsFlyerEvent(String _eventName, String _strEventValuesKey,
			String _strEventValuesValue) {

		Map<String, Object> eventValue = new HashMap<String, Object>();
		eventValue.put(_strEventValuesKey, _strEventValuesValue);
		AppsFlyerLib.getInstance().trackEvent(this, _eventName, eventValue);

	}

	/**
	 * Created during field initialisation with the no-argument Handler constructor, so it is bound
	 * to the looper of the thread that builds the activity. Every Call* method listed below runs
	 * on that thread, in the order the messages were posted.
	 */
	public Handler handler = new Handler() {

		// Codes without a case are dropped silently. Codes 104 and 121 reach Call* methods with
		// empty bodies.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 101:
				CallInit();
				break;
			case 102:
				CallLogin();
				break;
			case 103:
				CallChangeAccount();
				break;
			case 104:
				CallSQPersonal();
				break;
			case 105:
				// CServerInfo, CRoleInfo and CPayInfo each decode the Message bundle that the
				// matching public method filled.
				CallSetServerInfo(new CServerInfo(msg));
				break;
			case 106:
				CallSetRoleInfo(new CRoleInfo(msg));
				break;
			case 107:
				CallPay(new CPayInfo(msg));
				break;
			// Braces give each case's local variables their own scope.
			case 109: {
				String url = msg.getData().getString("surl");
				CallOpenWeb(url);
			}
				break;
			case 120:
				CallOpenAccountCenter();
				break;
			case 121: {
				Log.e("37wan", "WXSHARE_EVT");
				CShareInfo info = new CShareInfo();
				info.stitle = msg.getData().getString("stitle");
				info.sdesc = msg.getData().getString("sdesc");
				info.sweburl = msg.getData().getString("sweburl");
				info.simageurl = msg.getData().getString("simageurl");
				info.isharetype = msg.getData().getInt("isharetype");
				CallShareWx(info);
			}
				break;
			// Reached through YSDKImmersiveIconApiPerform; the call is made by reflection.
			case 122: {
				String feature = msg.getData().getString("feature");				
				CallYSDKImmersiveIconApiPerform(feature);
			}
			break;
			case 200:
			{
				String account = msg.getData().getString("account");
				CallRegisterWithAccount(account);
			}	
			break;
			case 201: {
				String title = msg.getData().getString("title");
				String content = msg.getData().getString("content");
				String date = msg.getData().getString("date");
				String hour = msg.getData().getString("hour");
				String min = msg.getData().getString("min");

				CallAddXGLocalNotification(title,content,date,hour,min);
			}
			
			break;
			case 202:{
				CallClearLocalNotification();
			}
			break;
			// QueryUpdate stores the tag in m_cQueryUpdateTag before posting, so if two queries
			// are posted before either runs, both use the later tag.
			case 301:{
				Log.d("LEBIAN", "LEBIAN_QUERY_UPDATE_EVT");
				IQueryUpdateCallback callback = new IQueryUpdateCallback() {
					public void onUpdateResult(int _Result) {
						Log.d("LeBian", "QueryUpdate Result:" + _Result);
					}
				};
				if(appContext == null)
					appContext = getApplicationContext();
				// The result is only logged and not passed to Unity.
				LebianSdk.queryUpdate(appContext,callback, m_cQueryUpdateTag);
			}
			break;
			
			case 302:{
				if(appContext == null)
					appContext = getApplicationContext();
				LebianSdk.downloadFullRes(appContext);
			}
			break;
			
			// Checks appContext again here because openDownload may run before onCreate has set
			// it.
			case 351:{
				if(appContext == null)
					appContext = getApplicationContext();
				LebianSdk.openDownload(appContext);
				if(!m_bRegisterDownloadProgress){
					m_bRegisterDownloadProgress = true;
				}
			}
			break;
			
			case 352:{
				if(appContext == null)
					appContext = getApplicationContext();
				LebianSdk.closeDownload(appContext);
			}
			break;
			
			case 401:{
				AsyncVolumeUp();
				UnityPlayer.UnitySendMessage("AndroidFunctionLinker","OnClickVolumeUp", "");
			}
			break;
			case 402:{
				AsyncVolumeDown();
				UnityPlayer.UnitySendMessage("AndroidFunctionLinker","OnClickVolumeDown", "");
			}
			break;
			// Restart: the worker thread relaunches the package and kills this process, while
			// finish() runs at once on the handler thread.
			case 501:{
				new Thread() {
		            @Override
		            public void run() {
		                Intent intent = getBaseContext().getPackageManager()
		                        .getLaunchIntentForPackage(getBaseContext().getPackageName());
		                // CLEAR_TOP makes a task that still holds the activity bring it to the top
		                // instead of stacking a second copy.
		                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		                startActivity(intent);
		                // Killing the process right after startActivity means the relaunched
		                // activity starts in a fresh process.
		                android.os.Process.killProcess(android.os.Process.myPid());
		            }
		        }.start();
				finish();
			}
			break;
			}

		}

	};

	/**
	 * Runs only through message 101; it marks init as done before telling Unity OnInitSuccess, so
	 * later onStart calls post nothing.
	 */
	void CallInit() {
		Log.d(TAG, "----------callInit-------------");
		isInitFinish = true;
		UnityPlayer.UnitySendMessage("AndroidFunctionLinker", "OnInitSuccess",
				"");
	}

	/**
	 * Hands the URL to any activity that can view it; Uri.parse does not validate the string.
	 */
	private void openUrl(String url) {
		Intent intent = new Intent();
		intent.setData(Uri.parse(url));
		intent.setAction(Intent.ACTION_VIEW);
		startActivity(intent);
	}

	void CallOpenWeb(String _surl) {
		Log.e("37wan", "openweb: "+_surl);
		openUrl(_surl);
	}

	/**
	 * On status 1 Unity gets OnLoginSuccess with userId, device, sign, timeStamp and channelId
	 * joined by ":". A colon inside any of these would make the string split differently. Any
	 * other status sends nothing to Unity.
	 */
	void CallLogin() {
		Log.d(TAG, "----------callLogin-------------");
		
		riverSDKApi.sqSDKAutoLogin(this, new SDKCallback() {
			@Override
			public void onResult(int statusCode, Map<String, String> params) {
				// The SDK callbacks here treat 1 as success.
				if (1==statusCode) {
					UserType.toUserType(params.get("userType"));
					String userId = params.get("userId");
					String sign = params.get("sign");
					String timeStamp = params.get("timeStamp");
					String dev = params.get("device");
					String gameCode = params.get("gameCode");
					String channelId = params.get("channelId");					
					Log.i(TAG, "userType:    \nuserId:" + userId + "    \ntimeStamp:" + timeStamp +
							"    \ndev:" + dev + "    \ngameCode:" + gameCode +  "    \nchannelId:" + channelId);
					LogUtils.i("Login successful user:"+userId+" "+timeStamp+" "+channelId);
					
					UnityPlayer.UnitySendMessage("AndroidFunctionLinker", "OnLoginSuccess",userId+":"+dev+":"+sign+":"+timeStamp+":"+channelId);
				}else {
					// The failure message is read but goes nowhere.
					String msg = params.get("msg");
					
				}
			}
		});
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		LogUtils.i("key onKeyUp keyCode:"+keyCode);
		return mUnityPlayer.injectEvent(event);
	}

	/**
	 * Logs out through RiverSDKApi; only code 1 produces OnInGameLogoutSucc, and other codes send
	 * nothing.
	 */
	void CallChangeAccount() {
		riverSDKApi.sqSDKLogout(this, new SDKCallback() {
			@Override
			public void onResult(int code, Map<String, String> params) {
				if(code == 1 ){ 
					Log.i(TAG, "退出登录完成");
					UnityPlayer.UnitySendMessage("AndroidFunctionLinker", "OnInGameLogoutSucc", "");
				}
			}
		});
	}

	/**
	 * Message 104 ends here with no action.
	 */
	void CallSQPersonal() {

	}

	/**
	 * Opens the RiverSDKApi user-centre view; show and dismiss are only logged.
	 */
	void CallOpenAccountCenter() {
		LogUtils.e("打开用户中心");
		riverSDKApi.sqSDKPresentUserCenterView(this,new ShowViewCallback() {
			
			@Override
			public void onViewShow() {
				Log.i(TAG, "UserCenter onViewShow");
			}
			
			@Override
			public void onViewDismiss() {
				Log.i(TAG, "UserCenter onViewDismiss");
			}
		});
	}

	/**
	 * Overwrites any earlier server; later role reports and purchases see the newest one.
	 */
	void CallSetServerInfo(CServerInfo _serverinfo) {
		Serverinfo = _serverinfo;

	}

	/**
	 * Reports role events only once a server is set. Type 0 reports entering the server to
	 * RiverSDKApi, and types 1–4 go to AppsFlyerLib through CallEventReport. Other types do
	 * nothing.
	 */
	void CallSetRoleInfo(CRoleInfo _roleinfo) {

		// Dropped silently while no server is set, so SetServerInfo must be handled first.
		if (_roleinfo == null || Serverinfo == null) {
			return;
		}
		String sRoleLevel = null;
		// speaklevel must parse as an int, or Integer.parseInt throws. Example: "3" gives "3",
		// while "0" falls back to slevel. Only type 1 uses the result.
		if (Integer.parseInt(_roleinfo.speaklevel)>0){
			sRoleLevel = _roleinfo.speaklevel;
		}else {
			sRoleLevel = _roleinfo.slevel;
		}
		switch (_roleinfo.nUploadType) {
		case 0:
			// 进入游戏
			riverSDKApi.sqSDKReportServerCode(this, Serverinfo.ServerId, _roleinfo.sid, _roleinfo.sname);
			// Logs server id, role id and name.
			LogUtils.e("SetRoleInfo 登录入服事件上报   nUploadType: "+_roleinfo.nUploadType+"serverid:"+Serverinfo.ServerId+"roleid:"+_roleinfo.sid+"rolename:"+_roleinfo.sname);
			break;
		case 1:
			//角色升级
			LogUtils.e("SetRoleInfo 角色等级事件上报   nUploadType: "+_roleinfo.nUploadType+"rolelevel:"+Serverinfo.ServerId);
			// Level-up reports the level string as the af_level value.
			CallEventReport(sRoleLevel);
			break;
		case 2:
			//创建角色
			LogUtils.e("SetRoleInfo 创建角色事件上报   nUploadType: "+_roleinfo.nUploadType);
			// Types 2, 3 and 4 send fixed values rather than role data.
			CallEventReport("10002");
			break;
		case 3:
			//购买重要道具
			LogUtils.e("SetRoleInfo 重要道具消费事件上报   nUploadType: "+_roleinfo.nUploadType);
			CallEventReport("10003");
			break;
		case 4:
			//玩家储值意愿
			LogUtils.e("SetRoleInfo 玩家储值意愿事件上报   nUploadType: "+_roleinfo.nUploadType);
			CallEventReport("10001");
			break;
		default:
			break;
		}

	}

	/**
	 * CPayInfo comes from message 107; sserverid is whatever Pay managed to add from Serverinfo.
	 */
	void CallPay(CPayInfo payinfo) {
		LogUtils.e("payInfo------roleid:"+payinfo.sroleid+"rolename:"+payinfo.srolename+"  rolelevel:"+payinfo.irolelevel+"  serverid:"+payinfo.sserverid+"  sproductid:"+payinfo.sproductid+"  payid:"+payinfo.spayid);

		// Role level is sent as a string via concatenation, and the argument after spayid is
		// always an empty string.
		riverSDKApi.sqSDKInAppPurchase(this,payinfo.sroleid,payinfo.srolename,payinfo.irolelevel+"",payinfo.sserverid,payinfo.sproductid,payinfo.spayid,"",new SDKCallback() {
			@Override
			public void onResult(int statusCode, Map<String, String> params) {
				// Status 1 sends OnPayBackSuccess with a fixed text; any other status sends
				// OnPayBackFailed as "code:<status>;msg:<msg>".
				if (1==statusCode) {
					UnityPlayer.UnitySendMessage("AndroidFunctionLinker", "OnPayBackSuccess","成功发起充值");
				} else {
					String message = params.get("msg");
					UnityPlayer.UnitySendMessage("AndroidFunctionLinker", "OnPayBackFailed","code:"+statusCode+";msg:"+message);
				}
			}
		});
		
	}

	void CallShareWx(CShareInfo _info) {
	}

	/**
	 * Every report uses the same AppsFlyerLib event name and key; only the value differs.
	 */
	void CallEventReport(String reportEventValue) {
		Map<String, Object> eventValue = new HashMap<String, Object>();
		eventValue.put("af_level", reportEventValue);
		AppsFlyerLib.getInstance().trackEvent(this, "af_level_achieved",
				eventValue);
	}

	/**
	 * 监控电池状态
	 * 
	 */
	public String MonitorBatteryState() {
		// Returns the battery percentage as a string, or the fixed Chinese fallback text when
		// level or scale is not positive.
		if (appContext == null)
			appContext = this.getApplicationContext();
		if (ifilter == null) {
			ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
		}
		String sval = "获取不到电池信息!";
		if (appContext != null && ifilter != null) {
			// A null receiver with this filter returns the last sticky battery broadcast without
			// registering anything.
			Intent batteryStatus = appContext.registerReceiver(null, ifilter);

			int level = batteryStatus.getIntExtra(
					BatteryManager.EXTRA_LEVEL, 0);
			int scale = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE,
					0);

			// A level of exactly 0 also keeps the fallback text, because only positive values are
			// converted.
			if (level > 0 && scale > 0) {
				// Integer math: level 45 and scale 100 give "45"; level 150 and scale 200 give 75.
				level = (level * 100 / scale);
				sval = "" + level;
			}
		}

		return sval;
	}

	/**
	 * 获取程序自身占用内存
	 */
	public int getRunningAppProcessInfo() {
		// Returns this process's total private dirty memory as reported by Debug.MemoryInfo (in
		// kilobytes), or 0 when the pid is not in the running list.
		int memSize = 0;
		if (appContext == null)
			appContext = this.getApplicationContext();
		// 获得当前进程的id
		int pid = android.os.Process.myPid();
		ActivityManager activityManager = (ActivityManager) appContext
				.getSystemService(Context.ACTIVITY_SERVICE);
		// 遍历进程列表
		List<ActivityManager.RunningAppProcessInfo> runningAppProcessesList = activityManager
				.getRunningAppProcesses();
		for (ActivityManager.RunningAppProcessInfo runningAppProcessInfo : runningAppProcessesList) {
			if (runningAppProcessInfo.pid == pid) {
				// 获得pid所占的内存数组
				Debug.MemoryInfo[] memoryInfo = activityManager
						.getProcessMemoryInfo(new int[] { pid });
				// Debug.MemoryInfo类提供了一些有关一个进程的内存信息细节，如该进程的私有内存、共享内存、虚拟机使用的内存等
				memSize = memoryInfo[0].getTotalPrivateDirty();
				break;
			}
		}
		return memSize;
	}

	/**
	 * 获取系统可用内存
	 */
	public long getAvailableMemory() {
		// Returns the system's available memory in bytes, as reported by
		// ActivityManager.MemoryInfo.availMem.
		if (appContext == null)
			appContext = this.getApplicationContext();
		ActivityManager am = (ActivityManager) appContext
				.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
		am.getMemoryInfo(mi);
		return mi.availMem;
	}
	/**
	 * 带账号注册
	 * @param _account 账号
	 */
	public void RegisterWithAccount(String _account) {
		// Posts 200; the handler registers push under this account.
		Message msg = new Message();
		msg.what = 200;
		Bundle data = new Bundle();
		data.putString("account", _account);
		msg.setData(data);
		handler.sendMessage(msg);
	}
	/**
	 * Like the anonymous registration in onCreate, success sends the token to Unity as
	 * OnXgRegisterSuc; failure is only logged.
	 */
	void CallRegisterWithAccount(String _account) {
		XGPushManager.registerPush(this, _account, new XGIOperateCallback() {
			@Override
			public void onSuccess(Object data, int flag) {
				Log.d("TPush", "账号" + _account + "注册成功，设备token为：" + data);
				UnityPlayer.UnitySendMessage("AndroidFunctionLinker",
						"OnXgRegisterSuc", "" + data);
			}

			@Override
			public void onFail(Object data, int errCode, String msg) {
				Log.d("TPush", "注册失败，错误码" + errCode + ",错误信息" + msg);
				System.err
						.println("账号" + _account + "注册失败，错误码" + errCode + ",错误信息" + msg);
			}
		});
	}
	/**
	 * 信鸽注销账号
	 */
	public void UnRegisterAccount() {
		// Registers push again with the account "*", calling XGPushManager directly rather than
		// through the handler.
		XGPushManager.registerPush(this, "*");
	}
	/**
	 * 返回信鸽推送token
	 * @return 返回获取的token
	 */
	public String GetXGToken() {
		// Reads the push token straight from XGPushConfig.
		return XGPushConfig.getToken(this);
	}

	/**
	 * 设置标签
	 * @param _Tag 标签
	 */
	public void SetTag(String _Tag) {
		// Direct, synchronous pass-through to XGPushManager.setTag.
		XGPushManager.setTag(this, _Tag);
	}
	/**
	 * 移除标签
	 * @param _Tag 标签
	 */
	public void RemoveTag(String _Tag) {
		XGPushManager.deleteTag(this, _Tag);
	}
	/**
	 * 添加本地推送消息
	 * @param title 标题
	 * @param content 内容
	 * @param date 日期
	 * @param hour 小时
	 * @param min 分钟
	 */
	public long AddXGLocalNotification(String title, String content
,String date,String hour,String min) {
		// Always returns 0. The id from addLocalNotification is produced later on the handler
		// thread and is not passed back.
		Message msg = new Message();
		msg.what = 201;
		Bundle data = new Bundle();
		data.putString("title", title);
		data.putString("content", content);
		data.putString("date", date);
		data.putString("hour", hour);
		data.putString("min", min);
		
		msg.setData(data);
		handler.sendMessage(msg);
		return 0;
	}
	
	/**
	 * The schedule is set only when date, hour and min are all non-empty. A null is not equal to
	 * "", so null values pass the test and are set as they are.
	 */
	long CallAddXGLocalNotification(String title, String content
,String date,String hour,String min) {
		XGLocalMessage msg = new XGLocalMessage();
		msg.setTitle(title);
		msg.setContent(content);
		if(!"".equals(date) && !"".equals(hour) && !"".equals(min)){
			msg.setDate(date);
			msg.setHour(hour);
			msg.setMin(min);
		}
		
		
		// The returned value is dropped by the handler case that calls this method.
		return XGPushManager.addLocalNotification(this, msg);
	}
	/**
	 * 清除本地推送消息
	 */
	public void ClearLocalNotification() {
		// Posts 202; onCreate calls CallClearLocalNotification directly instead.
		handler.sendEmptyMessage(202);
	}
	
	void CallClearLocalNotification() {
		XGPushManager.clearLocalNotifications(this);
	}
	
	/**
	 * Tag handed from QueryUpdate to message 301; it holds the last value set.
	 */
	String m_cQueryUpdateTag = "";
	/**
	 * 查询服务器热更新资源
	 * @param _Tag
	 */
	public void QueryUpdate(String _Tag) {
		
		// Must be stored before posting, because the handler reads the field and not the message.
		m_cQueryUpdateTag = _Tag;
		
		handler.sendEmptyMessage(301);
	}
	/**
	 * 下载热更新资源
	 */
	public void DownloadFillRes(){
		// Posts 302; the handler calls LebianSdk.downloadFullRes.
		handler.sendEmptyMessage(302);
	}
	/**
	 * 获取剪切板数据。
	 * @return 返回获取的剪切板数据
	 */
	@SuppressLint("NewApi")
	public String GetClipboardText(){
		// Returns the first item of the primary clip only when it is plain text; otherwise it
		// returns "".
		if(clipboard == null){
			clipboard = (ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);
		}
		String pasteData = "";
		if(clipboard != null && clipboard.hasPrimaryClip() && clipboard.getPrimaryClipDescription().hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN))
		{
			// Other items in a multi-item clip are ignored.
			ClipData.Item item = clipboard.getPrimaryClip().getItemAt(0);
			pasteData = item.getText().toString();
		}
		
		return pasteData;
	}
	/**
	 * 设置内容到剪切板
	 * @param str 要设置的内容
	 */
	@SuppressLint("NewApi")
	public void SetTextToClipboard(String str){
		// Replaces the primary clip with a plain-text clip labelled "data".
		if(clipboard == null){
			clipboard = (ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);
		}
		if(clipboard != null){
			ClipData textCd = ClipData.newPlainText("data",str);  
			clipboard.setPrimaryClip(textCd);
		}
	}
	
	/**
	 * 调用腾讯Immersive信息流接口
	 * @param feature 待调用的Feature
	 */
	public void YSDKImmersiveIconApiPerform(String feature) {
		// Posts 122; the handler calls the feature by reflection.
		Message msg = new Message();
		msg.what = 122;
		Bundle data = new Bundle();
		data.putString("feature", feature);
		msg.setData(data);
		handler.sendMessage(msg);		
	}
	
	/**
	 * Looks the class up by name, so a missing class or method only raises an exception that is
	 * printed here. Nothing is rethrown, and Unity is not told.
	 */
	void CallYSDKImmersiveIconApiPerform(String feature) {

		System.err.println("开始调用：YSDKImmersiveIconApiPerform(" + feature + ")");
		try {
			// getInstance is invoked with a null target, so it must be static.
			Class apiClass = Class.forName("com.tencent.ysdk.module.immersiveicon.ImmersiveIconApi");
			Method instanceMethod = apiClass.getMethod("getInstance");
			Object api = instanceMethod.invoke(null);
			Method performFeatureMethod = apiClass.getMethod("performFeature", String.class);
			performFeatureMethod.invoke(api, feature);
			System.err.println("调用完毕：YSDKImmersiveIconApiPerform(" + feature + ")");
		} catch (ClassNotFoundException e) {
			// Each reflective failure is printed to standard error and the method returns
			// normally.
			System.err.println(e);
		} catch (NoSuchMethodException e) {
			System.err.println(e);
		} catch (SecurityException e) {
			System.err.println(e);
		} catch (IllegalAccessException e) {
			System.err.println(e);
		} catch (IllegalArgumentException e) {
			System.err.println(e);
		} catch (InvocationTargetException e) {
			System.err.println(e);
		}
	}

	/**
	 * Concatenation turns the int meta-data value from SgtTools into a string.
	 */
	public String GetPid(){
		return "" + SgtTools.getInstance().GetIntApplicationMetaData("pid");
	}

	public String GetGid(){
		return "" + SgtTools.getInstance().GetIntApplicationMetaData("gid");
	}

	/**
	 * Routes permission work through a second Handler on the same thread: code 1 requests storage,
	 * code 2 requests the microphone.
	 */
	public void sendPermissionHandlerMsg(int what){
        Message msg = handlerPermission.obtainMessage();
        msg.what = what;
        handlerPermission.sendMessage(msg);
    }
    /**
     * Like `handler`, it is bound to the looper of the thread that builds the activity.
     */
    Handler handlerPermission= new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 1:
                    requestSDCardPermission();
                    break;
                case 2:
                    requireMicPermission();
                default:
                    break;
            }
        }
    };
    /**
     * Set from the denial callback's `always` flag. Once true, onStart and requestSDCardPermission
     * stop asking, and nothing in this class sets it back to false.
     */
    private boolean sdDenied = false;

    /**
     * If storage is granted and init has not run, it posts 101. If not granted and not permanently
     * denied, it asks, and a grant also posts 101. If it was permanently denied, it does nothing.
     */
    private void requestSDCardPermission() {
        Log.d("动态权限申请：", "申请获取sd卡写入权限");
        if(!PermissionUtils.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE) && !sdDenied) {
            Log.d("动态权限申请：", "未授权sd卡写入权限");
            PermissionHelper.requestStorage(new PermissionHelper.OnPermissionGrantedListener() {
                @Override
                public void onPermissionGranted() {
                    Log.d("动态权限申请：", "授权sd卡写入权限，开始初始化");
                	if (!isInitFinish) {
                        Log.d("动态权限申请：", "已全部授权，开始初始化");
                        handler.sendEmptyMessage(101);
                    }
                    else {
                        Log.d("动态权限申请：", "已初始化完成");
                    }
                }
            }, new PermissionHelper.OnPermissionDeniedListener() {
                @Override
                public void onPermissionDenied(boolean always) {
                    Log.d("动态权限申请：", "用户拒绝了sd卡写入申请" + always);
                    // A denial without "always" leaves this false, so the next onStart asks again.
                    sdDenied = always;
                }
            });
        }
        else if (PermissionUtils.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)){
        	if (!isInitFinish) {
                Log.d("动态权限申请：", "开始初始化");
                handler.sendEmptyMessage(101);
            }
            else {
                Log.d("动态权限申请：", "已初始化完成");
            }
        }
    }

    /**
     * Asks for microphone access only when it is missing; the grant and deny listeners do nothing.
     */
    private void requireMicPermission() {
        Log.d("动态权限申请：", "申请获取麦克风权限");
        if(!PermissionUtils.isGranted(Manifest.permission.RECORD_AUDIO)) {
            Log.d("动态权限申请：", "麦克风权限未授权");
            PermissionHelper.requestMicroPhone(false, new PermissionHelper.OnPermissionGrantedListener() {
					@Override
					public void onPermissionGranted() {

					}
				}, new PermissionHelper.OnPermissionDeniedListener() {
					@Override
					public void onPermissionDenied(boolean always) {
                    }
                });
        }

    }

    /**
     * Maps the default locale's language code to a number: "zh" 1, "en" 2, "th" 3, "vi" 4; any
     * other language, such as "fr", gives 2.
     */
    public int GetSystemLanguage()
    {
    	String strLan = Locale.getDefault().getLanguage();
		// A String switch compares with equals, so the match is exact and case-sensitive.
		switch (strLan) {
			case "zh":
				return 1;
			case "en":
				return 2;
			case "th":
				return 3;
			case "vi":
				return 4;
			default:
				//无法识别，默认返回英文 下标
				return 2;
		}


    }
}
