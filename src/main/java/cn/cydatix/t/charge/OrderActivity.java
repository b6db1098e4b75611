/*
 * Runs a phone-number subscription flow: the user enters an 11-digit number, and only numbers
 * matching a fixed prefix pattern may request an auth code over HTTP. That request starts a
 * 60-second button countdown driven by handler messages. An SMS receiver fills in the code
 * automatically when an incoming message matches the resource regexes. Confirming sends a
 * subscribe request, and on success it hands off to Purchase with an IAPListener that is given the
 * same handler. The handler then takes what=2020 messages carrying a QueryResult: codes 102 and
 * 104 show a success dialog, and any other code calls unsubscribe. The click handler, HTTP
 * callbacks, handler and receiver all share the fields below, such as phone, isCmcc, time and
 * dialog.
 */
package cn.cydatix.t.charge;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.SmsMessage;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.cydatix.t.R;
import cn.cydatix.t.components.BaseActivity;
import cn.cydatix.t.components.WeiBoApplication;
import cn.cydatix.t.domain.QueryResult;
import cn.cydatix.t.msg.AuthCodeUser;
import cn.cydatix.t.msg.SubscribeUser;
import cn.cydatix.t.msg.UnSubscribeUser;
import cn.cydatix.t.service.SimpleHttpEngine;
import cn.cydatix.t.service.SimpleHttpSessionCallback;
import cn.cydatix.t.service.TypeDefine;
import cn.cydatix.t.tool.PreferenceUtil;
import cn.cydatix.t.tool.SinaHeader;
import cn.cydatix.t.ui.MakeCoverActivity;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import mm.purchasesdk.Purchase;

public class OrderActivity extends  BaseActivity {
	private SinaHeader sinaHeader;  
	private EditText phoneNum ;
	private Button getVerification,sure,cancel,write,back;
	private EditText verificationNum;
	private SimpleHttpEngine engine = SimpleHttpEngine.instance();
	/**
	 * Set true by the get-code click and reset to false when the countdown reaches zero; the
	 * handler counts down only while it is true.
	 */
	private boolean needPostTimeout = false;
	/**
	 * Decremented before it is shown, so the first tick displays 59 and the 60th tick reaches 0,
	 * which resets it to 60.
	 */
	private int time=60;//倒计时秒数60秒
	private TextView orderWarn,sendWarn;
	private String phone="";
	private boolean isCmcc=false;
	/**
	 * Used both as the receiver's filter action and in the case-insensitive check inside
	 * onReceive.
	 */
	private static final  String ACTION="android.provider.Telephony.SMS_RECEIVED";
	private InputMethodManager inputMethod;//虚拟键盘
	/**
	 * The what value for countdown ticks, kept apart from the 2020 messages that carry an order
	 * result.
	 */
	private final int  again =1013;
	/***解析短信**/
	protected StringBuffer  sb;
	private String message;
	/**获取验证码按钮是否可点击**/
	private boolean flag,phoneAlready=false;
	private ProgressBar progress;
	private AlertDialog.Builder  dialogBuilder;
	private AlertDialog dialog;
	private IAPListener iapListener;
	private String subscribeCode;
	private QueryResult orderResult;
	private String isOutOfDate;
	/**
	 * 判断是否是中国移动的手机号
	 * @param mobileNums
	 * @return
	 */
	public static boolean isCMCCPhone(String mobileNums){  
		// Longer inputs keep only their last 11 characters, so "+8613912345678" becomes
		// "13912345678"; shorter inputs pass through unchanged and then fail the 11-digit pattern.
		if(mobileNums.length()>11){
			mobileNums = mobileNums.substring(mobileNums.length()-11);
		}
		/*
		 移动号段：134-139, 147, 150-152, 157-159, 182, 183, 187, 188
		*/
		String telRegex = "^1(3[4-9]|47|5[012789]|8[2378])\\d{8}$";
		// The pattern needs "1", a two-digit prefix and 8 more digits, 11 in all; for example
		// "13912345678" matches through "39" in 3[4-9], while "13012345678" fails.
		boolean r = Pattern.compile(telRegex).matcher(mobileNums).matches();

		/**
		 * 排除的测试号码
		 */
		if(mobileNums.equals("13800138000")){
			r = false;
		}


		return  r;
	}  
	
	/**
	 * The dialog cannot be cancelled, so the user must press OK, which sets RESULT_OK and finishes
	 * the activity.
	 */
	public void createDialog(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);  
		builder.setCancelable(false);
		builder.setMessage(R.string.order_success);  
		builder.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {  
			@Override  
			public void onClick(DialogInterface dialog, int which) {  
				sure.setClickable(true);
				Intent intent = new Intent(OrderActivity.this,MakeCoverActivity.class);
				setResult(RESULT_OK, intent);
				dialog.dismiss();  
				OrderActivity.this.finish();

			}  
		});  
		builder.create().show();
	}
	//从短信内容中提取验证码并填入输入框
	public void getMessage( String str ){
		message=str;
		// A message is used only if the whole text matches the first regex; the first substring
		// matching the second regex then fills the code field. Null or non-matching text leaves
		// the field as it is.
		String sRegex = getString(R.string.messge_regex);
		String regex = getString(R.string.verification_regex);
		Pattern pat = Pattern.compile(sRegex);
		if(message!=null&&pat.matcher(message).matches()){
			//在此处匹配短信验证码
			Pattern pattern = Pattern.compile(regex);
			Matcher matcher = pattern.matcher(message);
			if(matcher.find()){
				verificationNum.setText(matcher.group());
			}
		}

	}

	public void getVerification(){
		// An empty number or one whose length is not 11 only shows a toast; a number of the right
		// length that fails isCMCCPhone gets a warning and no request.
		phone=phoneNum.getText().toString().trim();
		if(phone.equals("")){
			Toast.makeText(this, R.string.order_phone_text, Toast.LENGTH_SHORT).show();
		}else if(phone.length()!=11){
			Toast.makeText(this, R.string.order_phone_wrong_text, Toast.LENGTH_SHORT).show();
		}else {
			isCmcc = isCMCCPhone(phone);
			if(isCmcc){
				orderWarn.setText(R.string.order_name);
				// The second argument is always "true" here, because this branch runs only when
				// isCmcc is true.
				AuthCodeUser.Request request = new AuthCodeUser.Request(phone,String.valueOf(isCmcc));
				try {
					engine.sendRequest(2,
							false,
							TypeDefine.MSG_AUTH_CODE,
							request,
							new SimpleHttpSessionCallback(){


								@Override
								public void onFailure(int type, Object[] params,
													  int requestId, Object requestParam, int statusCode,
													  String errMessage) {
									Log.i("0718", "失败" + errMessage);
									Toast.makeText(getApplicationContext(), errMessage, Toast.LENGTH_SHORT).show();
									// No tick is posted on failure, so the button keeps the label
									// set in onClick.
									sendWarn.setVisibility(View.GONE);
								}

								@Override
								public void onSuccess(int type, Object[] params,
													  Object response) {
									Log.i("0718", "成功");
									sendWarn.setVisibility(View.VISIBLE);
									// The first countdown tick runs one second after the code is
									// sent, and the SMS receiver is registered again at maximum
									// priority.
									handler.sendEmptyMessageDelayed(again, 1000);
									IntentFilter filter=new IntentFilter();   
									filter.addAction(ACTION);
									filter.setPriority(Integer.MAX_VALUE);
									registerReceiver(receiver, filter);
								}
							});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}else{
				orderWarn.setText(R.string.order_phone_not_cmcc);
			}
		}
	}
	/**
	 * Created with no Looper argument, so it posts to the thread that constructs the activity;
	 * this lets the countdown and order results update views.
	 */
	public Handler handler = new Handler( ){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what){
			case again:
				// Each tick lowers time by one and shows it in the label; at 0 the button is
				// restored and no further tick is scheduled.
				if(needPostTimeout){
					getVerification.setText(getString(R.string.get_again)+" ( "+(--time)+" )");
					if(time==0){
						time =60;
						needPostTimeout = false;
						getVerification.setText(getString(R.string.get_again));
						getVerification.setClickable(true);
						inputMethod.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);	
						flag=true;
						getVerification.setBackgroundResource(R.drawable.login_simple_state);

					}else{
						// While time is still above 0, the button stays disabled and the next tick
						// is scheduled one second later.
						sendWarn.setVisibility(View.GONE);
						getVerification.setClickable(false);
						flag=false;
						this.sendEmptyMessageDelayed(again, 1000);
						getVerification.setBackgroundResource(R.drawable.login_stop);



					}
				}else {
					// Reached when a tick arrives after needPostTimeout is false; the button and
					// counter are reset without scheduling again.
					inputMethod.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
					getVerification.setClickable(true);
					flag=true;
					time =60;
					getVerification.setText(getString(R.string.get_verificatiion));

				}
				break;

			case 2020:
				// The obj of a 2020 message must be a QueryResult; any other type fails this cast.
				orderResult=(QueryResult)msg.obj;
				Log.i("0718", "--=="+orderResult.getErrorCode()+"-"+orderResult.leftDay+"-"+orderResult.orderID+"-"+orderResult.payCode+"-"+orderResult.tradeCode);
				// Only 102 and 104 record "true" for the user and show the success dialog. Every
				// other code shows a toast, shows the processing dialog and calls unsubscribe,
				// whose callbacks dismiss that dialog.
				if(orderResult.getErrorCode()==102||orderResult.getErrorCode()==104){
					if(WeiBoApplication.user!=null){
						PreferenceUtil.setValue(WeiBoApplication.user.userId,"true");
					}
					createDialog();
				}else if(orderResult.getErrorCode()==408||orderResult.getErrorCode()==506){
					Toast.makeText(OrderActivity.this, R.string.order_fail_sim, Toast.LENGTH_SHORT).show();
					dialog.show();
					unsubscribe();
				}else if(orderResult.getErrorCode()==115||orderResult.getErrorCode()==219){
					Toast.makeText(OrderActivity.this, R.string.order_fail_network, Toast.LENGTH_SHORT).show();
					dialog.show();
					unsubscribe();
				}else if(orderResult.getErrorCode()==111){
					Toast.makeText(OrderActivity.this, R.string.order_phone_cmcc_text, Toast.LENGTH_SHORT).show();
					unsubscribe();
					dialog.show();
				}else if(orderResult.getErrorCode()==408||orderResult.getErrorCode()==506){
					Toast.makeText(OrderActivity.this, R.string.order_phone_sim_wrong, Toast.LENGTH_SHORT).show();
					unsubscribe();
					dialog.show();
				}else {
					Toast.makeText(OrderActivity.this, R.string.order_fail, Toast.LENGTH_SHORT).show();
					dialog.show();
					unsubscribe();
				}
				break;
			default:break;
			}

		};

	};
	public BroadcastReceiver receiver =  new BroadcastReceiver( ){
		@Override
		public void onReceive(Context context, Intent intent) {
			Log.d("msg", intent.getAction());
			if(intent != null && intent.getAction() != null) {
				//判断是否为接收到短信的广播
				if (ACTION.compareToIgnoreCase(intent.getAction()) == 0) { 
					// The "pdus" extra holds one byte array per PDU. Their bodies are joined in
					// order so that a multipart SMS is matched as one text.
					Object[] pdus = (Object[]) intent.getExtras().get("pdus");
					SmsMessage[] message = new SmsMessage[pdus.length];
					// Rebuilt for each broadcast, so only the latest message's text reaches
					// getMessage.
					sb = new StringBuffer(5000);

					for (int i = 0; i < pdus.length; i++) {	
						message[i] = SmsMessage.createFromPdu((byte[])pdus[i]);

						Log.d("sms1", message[i].getOriginatingAddress());
						Log.d("sms1", message[i].getMessageBody());
						sb.append(message[i].getMessageBody());
					}

					Log.d("sms1", "sms message received");
					Log.d("msg", sb.toString());
					getMessage(sb.toString());

				}	
			}
		};	
	} ;
	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v == getVerification) {
			// The flag and label are set before the network check; with no active connection,
			// getVerification is not called and no tick is posted.
			needPostTimeout = true;
			getVerification.setText(getString(R.string.get_again));
			ConnectivityManager cm=(ConnectivityManager)OrderActivity.this.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = cm.getActiveNetworkInfo();
			if(cm != null){
				if(info != null && info.isConnected()){
					getVerification();
				}else{
					Toast.makeText(this, getString(R.string.wrong_network), Toast.LENGTH_SHORT).show();
				}
			}
		}else if(v==sure){
			if(phoneNum.getText().toString().trim().equals("")){
				Toast.makeText(this, R.string.order_phone_text, Toast.LENGTH_SHORT).show();
			}else if(phoneNum.getText().toString().trim().length()!=11){
				Toast.makeText(this, R.string.order_phone_wrong_text, Toast.LENGTH_SHORT).show();
			}else if(verificationNum.getText().toString().trim().equals("")){
				Toast.makeText(this, R.string.order_verificaition_is_empty, Toast.LENGTH_SHORT).show();
			}else{
				// The button is disabled before subscribe. Its validation and failure paths enable
				// it again. After a successful request it stays disabled until createDialog's OK
				// button or an unsubscribe callback runs.
				sure.setClickable(false);
				subscribe();
			}
		}else if(v==cancel){
			finish();
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order);
		// Built once here and shown by the handler for failed order codes; unsubscribe's callbacks
		// dismiss it.
		dialogBuilder = new AlertDialog.Builder(this);
		dialogBuilder.setMessage("正在处理中，请稍后...");
		dialog = dialogBuilder.create();
		orderWarn = (TextView)findViewById(R.id.order_warn);
		back = (Button) findViewById(R.id.icon_gather);
		write = (Button) findViewById(R.id.title_include_write_btn);
		cancel = (Button) findViewById(R.id.title_back_icon);
		sendWarn = (TextView) findViewById(R.id.order_verification_text);
		progress = (ProgressBar) findViewById(R.id.order_progress);
		
		progress.setVisibility(View.GONE);
		back.setVisibility(View.GONE);
		write.setVisibility(View.GONE);
		cancel.setVisibility(View.VISIBLE);
		sendWarn.setVisibility(View.GONE);

		phoneNum = (EditText) findViewById(R.id.order_phonenom);
		getVerification = (Button) findViewById(R.id.order_verification);
		verificationNum = (EditText) findViewById(R.id.order_verification_num);
		sure = (Button) findViewById(R.id.order_set_psw_finish);

		sinaHeader = new SinaHeader("业务订购", "业务订购", (LinearLayout)findViewById(R.id.line_sinagroup),app);
		getVerification.setOnClickListener(this);
		sure.setOnClickListener(this);
		cancel.setOnClickListener(this);
		IntentFilter filter=new IntentFilter();   
		filter.addAction(ACTION);
		filter.setPriority(Integer.MAX_VALUE);
		// Registering at creation lets an SMS that arrives at any time while the activity lives
		// reach getMessage.
		registerReceiver(receiver, filter);
		inputMethod = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
		// The listener is given the handler, whose 2020 case processes the order result.
		iapListener = new IAPListener(this, handler);
			isOutOfDate = getIntent().getStringExtra("isOutOfDate");
		// Only the exact extra value "isOutOfDate" triggers the expiry toast.
		if(isOutOfDate!=null&&isOutOfDate.equals("isOutOfDate")){
			Toast.makeText(getApplicationContext(), R.string.order_out_of_date, Toast.LENGTH_SHORT).show();
		}

	}
	@Override
	protected void onDestroy() {

		super.onDestroy();


	}
	@Override
	protected void onResume() {

		super.onResume();
		IntentFilter filter=new IntentFilter();   
		filter.addAction(ACTION);
		// onResume registers the same receiver again, this time without a priority.
		registerReceiver(receiver, filter);

	}
	public void subscribe(){
		phone=phoneNum.getText().toString().trim();
	    if(phone.equals("")){
			Toast.makeText(this, R.string.order_phone_text, Toast.LENGTH_SHORT).show();
			sure.setClickable(true);
		}else if(phone.length()!=11){
			Toast.makeText(this, R.string.order_phone_wrong_text, Toast.LENGTH_SHORT).show();
			sure.setClickable(true);
		}else{
			isCmcc = isCMCCPhone(phone);
			if(isCmcc){
				progress.setVisibility(View.VISIBLE);
				subscribeCode = verificationNum.getText().toString().trim();
				if(subscribeCode==null||subscribeCode.equals("")){
					Toast.makeText(this, R.string.order_verificaition_is_empty, Toast.LENGTH_SHORT).show();
					sure.setClickable(true);
				}else{

					// WeiBoApplication.user is dereferenced here, so it must be non-null on this
					// path; the last argument is the literal "NNNN".
					SubscribeUser.Request request = new SubscribeUser.Request(WeiBoApplication.user.sId,phone, subscribeCode, "NNNN");
					try {
						engine.sendRequest(2, false, TypeDefine.MSG_SUBSCRIBE, request,
								new SimpleHttpSessionCallback(){
								@Override
								public void onFailure(int type, Object[] params,
											int requestId, Object requestParam, int statusCode,
											String errMessage) {
									progress.setVisibility(View.GONE);
									// Status 1751 shows the server's own message, and any other
									// status shows the fixed order_phone_already text.
									if(statusCode==1751){	
										Toast.makeText(OrderActivity.this,errMessage , Toast.LENGTH_SHORT).show();
									}else{
										Toast.makeText(OrderActivity.this,R.string.order_phone_already , Toast.LENGTH_SHORT).show();
									}
									sure.setClickable(true);
								}

								@Override
								public void onSuccess(int type, Object[] params,
										Object response) {
									progress.setVisibility(View.GONE);
								
									try {
											// The purchase call runs inside its own try, so an
											// exception there is only printed and the preference
											// below is still written.
											Purchase.getInstance().order(OrderActivity.this, "", 1,true,iapListener);
									} catch (Exception e) {
										e.printStackTrace();
									}
									if(WeiBoApplication.user!=null){
										// "false" is stored for the user as soon as the subscribe
										// request succeeds, before any purchase result arrives;
										// the 102 and 104 codes later overwrite it with "true".
										PreferenceUtil.setValue(WeiBoApplication.user.userId,"false");
									}
								
								}
						});
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}else{
				orderWarn.setText(R.string.order_phone_not_cmcc);
				sure.setClickable(true);
			}
		}
	}

	public void unsubscribe(){
		Log.i("0730", "进入unsubscribe");
		phone = phoneNum.getText().toString().trim();
		if(phone==null||phone.equals("")){
			Toast.makeText(this, R.string.order_phone_text, Toast.LENGTH_SHORT).show();
		}else if(phone.length()!=11){
			Toast.makeText(this, R.string.order_phone_wrong_text, Toast.LENGTH_SHORT).show();
			
		}else {
			
			isCmcc = isCMCCPhone(phone);
			if(isCmcc){
				Log.i("0730", "进入unsubscribe移动号码发请求");
				// Like subscribe, this dereferences WeiBoApplication.user and needs it to be
				// non-null.
				UnSubscribeUser.Request request = new UnSubscribeUser.Request(WeiBoApplication.user.sId,phone);				
				try {
					//发送取消订购的请求
					engine.sendRequest(2, false, TypeDefine.MSG_UNSUBSRIPTION, request,
							new SimpleHttpSessionCallback(){


								@Override
								public void onFailure(int type, Object[] params,
													  int requestId, Object requestParam, int statusCode,
													  String errMessage) {
									Log.i("0730", "退订失败"+errMessage);
									// For any status other than 1750, unsubscribe calls itself
									// again if a network is connected, sending a new request each
									// time. The dialog is dismissed and the button enabled on both
									// paths.
									if(statusCode!=1750){ //状态码不是1750时，网络可用则重新发起退订
										final ConnectivityManager cm=(ConnectivityManager)OrderActivity.this.getSystemService(Context.CONNECTIVITY_SERVICE);
										NetworkInfo info = cm.getActiveNetworkInfo();
										if(cm != null){
											if(info != null && info.isConnected()){
												unsubscribe();
											}
										}


									}
									dialog.dismiss();
									sure.setClickable(true);
								
								}

								@Override
								public void onSuccess(int type, Object[] params,
													  Object response) {
									Log.i("0730", "退订成功");
									dialog.dismiss();
									sure.setClickable(true);
					

								}

							});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}else{
				orderWarn.setText(R.string.order_phone_not_cmcc);
			}
		}
	}
}
