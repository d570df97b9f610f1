/*
 * Shows the signed-in user's profile settings (id, nickname, gender, avatar, phone, Taobao binding
 * state and cache size) and handles edits and logout from them. The profile comes from the shared
 * UserDataInfo.ObjBean that UserFragment.mycodes holds, while binding flags and the session token
 * come from SPUtils. All row clicks pass through one onClick dispatcher. Choosing a gender posts
 * the full profile to the modify endpoint and, on code 0, writes the values back into the shared
 * object. Logout posts the token and, on code 0 or 4, wipes the stored session keys and closes the
 * screen. Each entry point logs an analytics event tagged with the nickname and channel.
 */
package com.zaltalor.lelestreet.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltalor.lelestreet.R;
import com.zaltalor.lelestreet.bean.UserDataInfo;
import com.zaltalor.lelestreet.fragment.JinXian_Fragment;
import com.zaltalor.lelestreet.fragment.UserFragment;
import com.zaltalor.lelestreet.utils.AndroidUtils.SPUtils;
import com.zaltalor.lelestreet.utils.DataCleanManagerUtils;
import com.zaltalor.lelestreet.utils.HttpUtils;
import com.zaltalor.lelestreet.utils.SerializeUtils;
import com.zaltalor.lelestreet.utils.Utils;
import com.zaltalor.lelestreet.view.CircleImageView;
import com.zaltalor.lelestreet.view.Dialog.SweetAlertDialog;
import com.zaltalor.lelestreet.view.Interface.HttpCallback;
import com.zaltalor.lelestreet.view.Interface.LoginCallBack;
import com.zaltalor.lelestreet.view.MyToast;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.umeng.analytics.MobclickAgent;
import com.wbtech.ums.UmsAgent;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

/**
 * Swipe-back screen that is its own click listener for every clickable row, so wiring and handling
 * meet in onClick.
 */
public class GeRen_Activity extends SwipeBackActivity implements View.OnClickListener {

	private LinearLayout ll_man;
	private TextView uid , nickname ,et_taobao,et_phoneNum,iv_man;
	private CircleImageView head;
	private ImageView finish,gender;
	private RelativeLayout rl_head;
	/**
	 * Same reference as UserFragment.mycodes, taken in initview, so setters called on it change
	 * the object the fragment sees. It is null when no profile is loaded: the profile rows then
	 * keep their layout text, and the gender and phone-binding actions are skipped.
	 */
	private UserDataInfo.ObjBean userDataInfo;
	/**
	 * The activity itself, kept so anonymous callbacks and utilities can get a context without
	 * qualifying this.
	 */
	private FragmentActivity activity;
	private Button bt_tuichu_denglu;
	private LinearLayout ll_taobao,ll_phoneNum;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.geren_activity);
		View xian = findViewById(R.id.head_xian);
		Utils.makeStatusBarTransparent(this, true, xian);
		Map<String, Object> m = new HashMap<>();
		m.put("title","GeRen_Activity");
		m.put("type","进入个人设置");
		m.put("name",SPUtils.getString(this,"nickeName"));
		m.put("channel", Utils.getAppMetaData(this,"CHANNEL"));
		MobclickAgent.onEventObject(this,"GeRen_Activity",m);
		// Must be set before initview, which passes activity to DataCleanManagerUtils and SPUtils.
		activity=this;
		initview();

	}

	private void initview() {
		userDataInfo = UserFragment.mycodes;
		bt_tuichu_denglu = (Button) findViewById(R.id.bt_tuichu_denglu);
		rl_head = (RelativeLayout) findViewById(R.id.rl_xiugai_mima);
		ll_man = (LinearLayout) findViewById(R.id.ll_man);
		uid = (TextView) findViewById(R.id.et_uid);
		nickname = (TextView) findViewById(R.id.et_nickname);
		iv_man = (TextView) findViewById(R.id.iv_man);
		gender = (ImageView) findViewById(R.id.gender);
		ll_taobao = (LinearLayout) findViewById(R.id.ll_taobao);
		ll_phoneNum = (LinearLayout) findViewById(R.id.ll_phoneNum);
		et_taobao = (TextView) findViewById(R.id.et_taobao);
		et_phoneNum = (TextView) findViewById(R.id.et_phoneNum);
		finish = (ImageView) findViewById(R.id.iv_finish);
		head = (CircleImageView) findViewById(R.id.iv_head);
		View clearcatch= findViewById(R.id.clearcatch);
		clearcatch.setOnClickListener(this);
		TextView tv = (TextView) findViewById(R.id.catchnum);
		// Cache size is shown as the string the utility returns; the clear-cache dialog re-reads
		// it after clearing.
		tv.setText(DataCleanManagerUtils.getTotalCacheSize(activity));
		if (userDataInfo != null){
			uid.setText(userDataInfo.getUid()+"");
			nickname.setText(userDataInfo.getNickname());

			// Gender 1 selects the male label and gender1 icon; any other value, including 2 as
			// sent by the dialog, selects female.
			if (userDataInfo.getGender() == 1){
				iv_man.setText("男");
				gender.setBackground(getResources().getDrawable(R.mipmap.gender1));
			}
			else{
				iv_man.setText("女");
				gender.setBackground(getResources().getDrawable(R.mipmap.gender2));
			}
			RequestOptions options=new RequestOptions();
			options.centerCrop();
			options.error(R.mipmap.defaultimg);
			// Avatar is center-cropped, and defaultimg stands in when loading fails.
			Glide.with(this).load(userDataInfo.getHeadImg()).apply(options).into(head);
			// An empty phone shows a bind prompt; the ll_phoneNum row only opens binding in that
			// same case.
			if(Utils.isEmpty(userDataInfo.getPhone())){
				et_phoneNum.setText("去绑定手机号");
			}else{
				et_phoneNum.setText(userDataInfo.getPhone());
			}
		}
		// The binding flag is stored as the string "true"; any other value, including the empty
		// string written on logout, shows the bind prompt.
		if(!SPUtils.getString(activity,"istid").equals("true")){
			et_taobao.setText("去绑定淘宝");
		}else {
			et_taobao.setText("已绑定");
		}

		View ll_changephoneNum= findViewById(R.id.ll_changephoneNum);
		ll_changephoneNum.setOnClickListener(this);
		finish.setOnClickListener(this);
		rl_head.setOnClickListener(this);
		ll_man.setOnClickListener(this);
		ll_taobao.setOnClickListener(this);
		ll_phoneNum.setOnClickListener(this);
		bt_tuichu_denglu.setOnClickListener(this);
		View about=findViewById(R.id.about);
		about.setOnClickListener(this);



	}

	/**
	 * Logs the event, then posts the token and app version to the logout endpoint; the outcome is
	 * handled on the UI thread.
	 */
	private void inithttp_loginout() {
		Map<String, Object> m = new HashMap<>();
		m.put("title","GeRen_Activity");
		m.put("type","调用退出登录接口");
		m.put("name",SPUtils.getString(this,"nickeName"));
		m.put("channel", Utils.getAppMetaData(this,"CHANNEL"));
		MobclickAgent.onEventObject(this,"GeRen_Activity",m);
		String url = "https://m.shopapp.example/Rebate/Users!Logout.action";
		Map<String,Object> map=new HashMap<String, Object>();
		map.put("token", SPUtils.getString(this,"token"));
		map.put("version", Utils.getVersion(activity));
		String json = SerializeUtils.object2Json(map);
		HttpUtils.inithttp_data(url, json, new HttpCallback() {
			@Override
			public void onFailure(Call call, IOException e) {
				// Network failure only shows a toast; stored session data is left as is.
				GeRen_Activity.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						MyToast.showToast(GeRen_Activity.this,"网络异常，请检查您的网络。");
					}
				});
			}

			@Override
			public void onResponse(final int code, String res) throws IOException {
				GeRen_Activity.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Code 0 clears the six session keys, unbinds the analytics user id, logs
						// out of Taobao, drops the cached wallet and flags JinXian_Fragment to
						// refresh before closing.
						if(code==0){
							SPUtils.put(GeRen_Activity.this, "token", "");
							SPUtils.put(GeRen_Activity.this, "headImage", "");
							SPUtils.put(GeRen_Activity.this, "nickeName", "");
							SPUtils.put(GeRen_Activity.this, "istid","");
							SPUtils.put(GeRen_Activity.this, "logintype","");
							SPUtils.put(GeRen_Activity.this, "uid","");
							UmsAgent.bindUserIdentifier(activity,"");
							Utils.taoBaoLoginOut();
							UserFragment.userWallet=null;
							JinXian_Fragment.isNeedRefresh=true;
							GeRen_Activity.this.finish();
						}
						else if(4==code){
							SPUtils.put(GeRen_Activity.this, "token", "");
							SPUtils.put(GeRen_Activity.this, "headImage", "");
							SPUtils.put(GeRen_Activity.this, "nickeName", "");
							SPUtils.put(GeRen_Activity.this, "istid","");
							SPUtils.put(GeRen_Activity.this, "logintype","");
							SPUtils.put(GeRen_Activity.this, "uid","");
							UmsAgent.bindUserIdentifier(activity,"");
							Utils.taoBaoLoginOut();
							GeRen_Activity.this.finish();
						}
						else {SPUtils.responseCode(GeRen_Activity.this,code);}
					}
				});
			}
		});

	}

	@Override
	public void onClick(View v) {
		// Every click is ignored unless Utils.isContinuity returns true.
		if(Utils.isContinuity()){
			switch (v.getId()) {
				case R.id.iv_finish:
					finish();
					break;
				case R.id.ll_taobao:
					// Binding runs only when not already bound; success updates the label but does
					// not write the istid key here.
					if (!SPUtils.getString(activity, "istid").equals("true")) {
						UserFragment.loginByTaobaoBind(new LoginCallBack() {
							@Override
							public void onFailure(String err) {
								MyToast.showToast(activity, "绑定失败:"+err.replace("\"",""));
							}

							@Override
							public void onSuccess(String token) {
								MyToast.showToast(activity, "绑定成功");
								et_taobao.setText("已绑定");
							}
						}, activity, 0);
					}
					break;

				case R.id.ll_phoneNum:
					if (userDataInfo != null && Utils.isEmpty(userDataInfo.getPhone())) {
						Intent intent = new Intent(this, SetPhonenum_Activity.class);
						// Request code 101 is the one onActivityResult matches to pick up the new
						// phone.
						startActivityForResult(intent,101);
					}
					break;
				case R.id.ll_changephoneNum:
					// The change flow is started with ischange set to 1 through plain
					// startActivity, so no result returns and the phone label is not refreshed
					// from it.
					Intent intent = new Intent(activity, SetPhonenum_Activity.class);
					intent.putExtra("ischange", 1);
					activity.startActivity(intent);
					break;
				case R.id.ll_man:
					// Both dialog handlers dereference userDataInfo, so the dialog is not shown
					// without a profile.
					if (userDataInfo == null) break;
					new SweetAlertDialog(this, 0)
							.setTitleText("选择性别")
							.setCustomImage(0)
							.setCancelText("女")
							.setConfirmText("男")
							.showCancelButton(true)
							.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
								@Override
								public void onClick(SweetAlertDialog sDialog) {
									// The label, icon and success toast update at once, before the
									// server answers.
									iv_man.setText("男");
									gender.setBackground(getResources().getDrawable(R.mipmap.gender1));
									// Sends the current profile values with only gender replaced,
									// here 1 for male; the cancel button sends 2.
									inithttp_updata(userDataInfo.getNickname(), userDataInfo.getHeadImg(), userDataInfo.getCarInfo(),
											1, userDataInfo.getBgImg(), userDataInfo.getSignature());
									sDialog.dismiss();
									MyToast.showToast(GeRen_Activity.this, "设置成功");
								}
							})
							.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
								@Override
								public void onClick(SweetAlertDialog sweetAlertDialog) {
									iv_man.setText("女");
									gender.setBackground(getResources().getDrawable(R.mipmap.gender2));
									inithttp_updata(userDataInfo.getNickname(), userDataInfo.getHeadImg(), userDataInfo.getCarInfo(),
											2, userDataInfo.getBgImg(), userDataInfo.getSignature());
									sweetAlertDialog.dismiss();
									MyToast.showToast(GeRen_Activity.this, "设置成功");
								}
							}).show();
					break;
				case R.id.clearcatch:
					// Clears the cache only after confirmation, then shows the recomputed size.
					new SweetAlertDialog(this, SweetAlertDialog.CUSTOM_IMAGE_TYPE)
							.setTitleText("是否清除缓存~")
							.setCustomImage(R.drawable.qustionani)
							.showCancelButton(true)
							.setCancelText("取消")
							.setConfirmText("确定")
							.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
								@Override
								public void onClick(SweetAlertDialog sweetAlertDialog) {
									DataCleanManagerUtils.clearAllCache(activity);
									TextView tv = (TextView) findViewById(R.id.catchnum);
									tv.setText(DataCleanManagerUtils.getTotalCacheSize(activity));
									sweetAlertDialog.dismiss();
								}
							})
							.show();
					break;
				case R.id.about:
					Intent intent1 = new Intent(activity, AboutActivity.class);
					activity.startActivity(intent1);
					break;
				case R.id.bt_tuichu_denglu:
					// Logout asks for confirmation; the dialog is dismissed before the request
					// starts.
					new SweetAlertDialog(this, SweetAlertDialog.CUSTOM_IMAGE_TYPE)
							.setTitleText("是否退出登录~")
							.setCustomImage(R.drawable.qustionani)
							.showCancelButton(true)
							.setCancelText("取消")
							.setConfirmText("确定")
							.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
								@Override
								public void onClick(SweetAlertDialog sweetAlertDialog) {
									sweetAlertDialog.dismiss();
									inithttp_loginout();
								}
							})
							.show();
					break;
			}
		}
	}

	/**
	 * Only request 101 returning result 100 is handled; the returned "phone" extra updates both
	 * the shared profile and the label.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(requestCode == 101 && resultCode == 100) {
			String phone = data.getStringExtra("phone");
			userDataInfo.setPhone(phone);
			et_phoneNum.setText(phone);
		}
	}

	/**
	 * Builds a body of the form {obj: {nickname, headImg, carInfo, gender, bgImg, signature},
	 * token} and posts it to the modify endpoint.
	 */
	private void inithttp_updata(final String nickname, final String headImg, final String carInfo, final Integer gender ,
								 final String bgImg, final String signature){
		Map<String, Object> m = new HashMap<>();
		m.put("title","GeRen_Activity");
		m.put("type","调用修改用户信息接口");
		m.put("name",SPUtils.getString(this,"nickeName"));
		m.put("channel", Utils.getAppMetaData(this,"CHANNEL"));
		MobclickAgent.onEventObject(this,"GeRen_Activity",m);
		Map<String, Object> reqData = new HashMap<>();
		Map<String, Object> reqDataObj = new HashMap<>();
		reqDataObj.put("nickname", nickname);
		reqDataObj.put("headImg", headImg);
		reqDataObj.put("carInfo", carInfo);
		reqDataObj.put("gender", gender);
		reqDataObj.put("bgImg", bgImg);
		reqDataObj.put("signature", signature);
		reqData.put("obj", reqDataObj);
		reqData.put("token", SPUtils.getString(this, "token"));
		String json = "";
		try {
			json = SerializeUtils.object2Json(reqData);
		} catch (Exception e) {
			e.printStackTrace();
		}
		String url="https://m.shopapp.example/Rebate/Users!ModifyInfo.action";
		HttpUtils.inithttp_data(url, json, new HttpCallback() {
			@Override
			public void onFailure(Call call, IOException e) {
				h.post(new Runnable() {
					@Override
					public void run() {
						MyToast.showToast(GeRen_Activity.this, "网络异常，请检查您的网络。");
					}
				});
			}

			@Override
			public void onResponse(int code, String res) throws IOException {
				// On code 0 the nickname, gender, headImg and carInfo are copied into the shared
				// profile; other codes leave it unchanged.
				if (code == 0) {
					userDataInfo.setNickname(nickname);
					userDataInfo.setGender(gender);
					userDataInfo.setHeadImg(headImg);
					userDataInfo.setCarInfo(carInfo);
				}
			}
		});
	}
	/**
	 * Resume and pause report to UmsAgent in pairs to mark when the screen is visible.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		UmsAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		UmsAgent.onPause(this);
	}
}
