/*
 * Keeps small app values in the private "config" SharedPreferences, serialized objects as Base64
 * text in the default SharedPreferences, and one value per key in a file under the app's external
 * files directory. It also checks connectivity, turns server response codes into toasts, and caps
 * EditText input length. setHistory builds its key from the stored "uid" and writes through put,
 * and responseCode's code 4 also goes through put to clear stored session keys. put also assigns
 * the shared static field below on each call.
 */
package com.zaltalor.lelestreet.utils.AndroidUtils;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.text.InputFilter;
import android.util.Base64;
import android.widget.EditText;

import com.zaltalor.lelestreet.utils.HttpUtils;
import com.zaltalor.lelestreet.utils.Utils;
import com.zaltalor.lelestreet.view.MyToast;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SPUtils {
	/**
	 * Reassigned by every put call; the getters use their own local instance instead.
	 */
	private static SharedPreferences sp;

	/**
	 * Only String, Integer and Boolean values are written, so any other type, or null, commits an
	 * unchanged editor. commit writes synchronously. Any exception is caught and logged with the
	 * key, and the caller is not told.
	 */
	public static void put(Context mContext, String type, Object object) {
		try {
			sp = mContext.getSharedPreferences("config", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			if (object instanceof String) {
				editor.putString(type, (String) object);
			} else if (object instanceof Integer) {
				editor.putInt(type, (Integer) object);
			} else if (object instanceof Boolean) {
				editor.putBoolean(type, (Boolean) object);
			}
			editor.commit();
		} catch (Exception e) {
			Logger.e("wsingle", "" + type);
		}
	}

	/**
	 * A missing key and a failed read both return the same default, so callers cannot tell them
	 * apart.
	 */
	public static String getString(Context mContext, String object) {
		String result;
		try {
			SharedPreferences sp = mContext.getSharedPreferences("config", Context.MODE_PRIVATE);
			result = sp.getString(object, "");
		} catch (Exception e) {
			Logger.e("wsingle", "" + object);
			result = "";
		}
		return result;
	}

	/**
	 * Like getString, returns 0 both for a missing key and after an exception.
	 */
	public static int getInt(Context mContext, String object) {
		int result;
		try {
			SharedPreferences sp = mContext.getSharedPreferences("config", Context.MODE_PRIVATE);
			result = sp.getInt(object, 0);
		} catch (Exception e) {
			Logger.e("wsingle", "");
			result = 0;
		}
		return result;
	}

	/**
	 * 读取保存的布尔值，默认false
	 */
	public static boolean getBoolean(Context mContext, String object) {
		// Unlike the other getters there is no try block, so an exception reaches the caller.
		SharedPreferences sp = mContext.getSharedPreferences("config", Context.MODE_PRIVATE);
		return sp.getBoolean(object, false);
	}

	/**
	 * Returns true only when an active network exists and its type is mobile or Wi-Fi. No active
	 * network gives false, and so does any other type, such as Ethernet.
	 */
	public static boolean checkNetwork(Context mContext) {
		boolean result = false;
		ConnectivityManager myCM = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = myCM.getActiveNetworkInfo();
		if (info == null) {
			result = false;
		} else {
			int tag = info.getType();
			if (tag == ConnectivityManager.TYPE_MOBILE || tag == ConnectivityManager.TYPE_WIFI)
				result = true;
		}
		return result;
	}
	
	
	/**
	 * Reads a per-key file from the external files directory, seeding it on first use. If the file
	 * exists, its first line passed through Utils.edcode is returned. Otherwise the value, passed
	 * through HttpUtils.edcode, is written to the file and the value is returned unchanged. On any
	 * exception the method logs and returns what result holds at that point.
	 */
	public static String getInfo(Context mContext,String vaule,String key){
		String result=vaule;
		try{
			String path=mContext.getExternalFilesDir(null)+"/system";
			File fileTemp = new File(path);
			// The "system" folder must exist before the key file inside it can be created on the
			// write path.
			if (!fileTemp.exists()) {
				fileTemp.mkdir();
			}
			path=mContext.getExternalFilesDir(null)+"/system/"+key;
			fileTemp = new File(path);
			if(fileTemp.exists()){
				InputStreamReader read = new InputStreamReader(new FileInputStream(fileTemp),"UTF-8");
				BufferedReader bufferedReader = new BufferedReader(read);
				result = bufferedReader.readLine();
				// Only the first line is read, so the stored text must be written without line
				// breaks.
				result=Utils.edcode(result);
				read.close();
				bufferedReader.close();
			}else{
				String ss=HttpUtils.edcode(vaule.getBytes(), "");
				PrintWriter printWritter = new PrintWriter(new BufferedWriter(new OutputStreamWriter(new FileOutputStream(path),"UTF-8")));
				printWritter.write(ss);
				printWritter.flush();
				printWritter.close();
			}
		}catch(Exception e){
			Logger.i(e.toString());
		}
		return result;
	}
	
	/**
	 * 对应的服务器返回错误code
	 * @param code
	 * @return
	 */
	public static String responseCode(final Context mContext,int code){
		String toast="";
		switch (code) {
		case -1:
			MyToast.showToast(mContext, "");
			toast="";
			break;
		case 1:
			MyToast.showToast(mContext, "");
			toast="";
			break;
		case 2:
			 MyToast.showToast(mContext, "");
			 toast="";
			break;
		case 3:
			 MyToast.showToast(mContext, "用户已经存在");
			 toast="用户已经存在";
			break;
		case 4:
			// Code 4 clears every stored session and profile key in "config" before the toast, so
			// later reads of "token" or "uid" get the empty value.
			SPUtils.put(mContext, "token","");
			SPUtils.put(mContext, "headImage","");
			SPUtils.put(mContext, "nickeName", "");
			SPUtils.put(mContext, "istid", "");
			SPUtils.put(mContext, "logintype", "");
			SPUtils.put(mContext, "uid", "");
			MyToast.showToast(mContext, "");
			toast="";
			break;
		case 5:
			MyToast.showToast(mContext, "");
			toast="";
			break;
		case 6:
			MyToast.showToast(mContext, "");
			toast="";
			break;
		case 7:
			MyToast.showToast(mContext, "");
			toast="";
			break;
		case 8:
			MyToast.showToast(mContext, "无效旧手机号");
			toast="无效旧手机号";
			break;
		case 9:
			MyToast.showToast(mContext, "无效新手机号");
			toast="无效新手机号";
			break;
		case 10:
			MyToast.showToast(mContext, "无效登录类型");
			toast="无效登录类型";
			break;
		case 11:
			MyToast.showToast(mContext, "验证码不能为空");
			toast="验证码不能为空";
			break;
		case 12:
			MyToast.showToast(mContext, "");
			toast="";
			break;
		case 13:
			MyToast.showToast(mContext, "");
			toast="";
			break;
		case 14:
			MyToast.showToast(mContext, "");
			toast="";
			break;
		case 15:
			MyToast.showToast(mContext, "邮箱格式有误");
			toast="邮箱格式有误";
			break;
		case 16:
			MyToast.showToast(mContext, "");
			toast="";
			break;
		case 17:
			MyToast.showToast(mContext, "手机号下发验证码超出限制");
			toast="手机号下发验证码超出限制";
			break;
		case 18:
			MyToast.showToast(mContext, "");
			toast="";
			break;
		case 19:
			MyToast.showToast(mContext, "手机号已存在");
			toast="手机号已存在";
			break;
		case 20:
			MyToast.showToast(mContext, "");
			toast="";
			break;
		case 21:
			MyToast.showToast(mContext, "手机号已绑定微信");
			toast="手机号已绑定微信";
			break;
		case 22:
			MyToast.showToast(mContext, "手机号已绑定新浪");
			toast="手机号已绑定新浪";
			break;
		case 23:
			MyToast.showToast(mContext, "今日已经签到");
			toast="今日已经签到";
			break;
		case 24:
			MyToast.showToast(mContext, "");
			toast="";
			break;
		case 25:
			MyToast.showToast(mContext, "未绑定手机号");
			toast="未绑定手机号";
			break;
		case 26:
			MyToast.showToast(mContext, "图片数据太多");
			toast="图片数据太多";
			break;
		case 27:
			MyToast.showToast(mContext, "图片数据无效");
			toast="图片数据无效";
			break;
		case 28:
			MyToast.showToast(mContext, "昵称已经存在");
			toast="昵称已经存在";
			break;
		case 30:
			MyToast.showToast(mContext, "");
			toast="";
			break;
		case 31:
			MyToast.showToast(mContext, "");
			toast="";
			break;
		case 32:
			MyToast.showToast(mContext, "标题不能为空");
			toast="标题不能为空";
			break;
		case 33:
			MyToast.showToast(mContext, "内容不能为空");
			toast="内容不能为空";
			break;
		case 34:
			MyToast.showToast(mContext, "视频不能为空");
			toast="视频不能为空";
			break;
		case 35:
			MyToast.showToast(mContext, "");
			toast="";
			break;
		case 36:
			MyToast.showToast(mContext, "");
			toast="";
			break;
		case 37:
			MyToast.showToast(mContext, "不在修改的时间内");
			toast="不在修改的时间内";
			break;
		case 38:
			MyToast.showToast(mContext, "");
			toast="";
			break;
		case 39:
			MyToast.showToast(mContext, "");
			toast="";
			break;
		case 40:
			MyToast.showToast(mContext, "");
			toast="";
			break;
		case 41:
			MyToast.showToast(mContext, "物品已兑换完结");
			toast="物品已兑换完结";
			break;
		case 42:
			MyToast.showToast(mContext, "收货信息不能为空");
			toast="收货信息不能为空";
			break;
		case 43:
			MyToast.showToast(mContext, "");
			toast="";
			break;
		case 44:
			MyToast.showToast(mContext, "订单用户无效");
			toast="订单用户无效";
			break;
		case 45:
			MyToast.showToast(mContext, "订单不可修改操作");
			toast="订单不可修改操作";
			break;
		case 46:
			MyToast.showToast(mContext, "第三方账号已存在");
			toast="第三方账号已存在";
			break;
		case 49:
			toast="";
			break;
		case 50:
			MyToast.showToast(mContext, "积分过多或错误");
			toast="积分过多或错误";
			break;
		case 51:
			MyToast.showToast(mContext, "");
			toast="";
			break;
		case 52:
			MyToast.showToast(mContext, "");
			toast="";
			break;
		case 53:
			MyToast.showToast(mContext, "敏感词，不合法");
			toast="敏感词，不合法";
			break;
		case 54:
			MyToast.showToast(mContext, "内容超出限制");
			toast="内容超出限制";
			break;
		case 64:
			MyToast.showToast(mContext, "");
			toast="";
			break;
		case 65:
			MyToast.showToast(mContext, "");
			toast="";
			break;
		case 66:
			MyToast.showToast(mContext, "订单助力已完成");
			toast="订单助力已完成";
			break;
		case 67:
			MyToast.showToast(mContext, "提现金额不足");
			toast="提现金额不足";
			break;
		case 68:
			MyToast.showToast(mContext, "");
			toast="";
			break;
		default:
			Logger.e("");
			break;
		}
		return toast;
	}
	
	
	/**
	 * 对应的不同的物品状态
	 * @param code
	 * @return
	 */
	public static String  goodsState(int code){
		String toast="";
		switch (code) {
		case 0:
			toast="";
			break;
		case 1:
			toast="";
			break;
		case 2:
			toast="";
			break;
		case 3:
			toast="";
			break;
		case 4:
			toast="";
			break;

		default:
			break;
		}
		return toast;
	}
	
	/**
	 * 设置浏览历史
	 * @param id
	 */
	public static void setHistory(Context mContext,String id){
		// Each user's history is stored under its own key: "ids" followed by the stored uid, all
		// as one comma-joined string.
		String key="ids"+SPUtils.getString(mContext, "uid");
		String str=SPUtils.getString(mContext, key);
		List<String> ids=new ArrayList<String>();
		Collections.addAll(ids,str.split(","));
		// A repeated id is removed and then put back at the front, so it moves to the head instead
		// of appearing twice. For example "a,b,c" with b becomes "b,a,c".
		if(ids.contains(id))ids.remove(id);
		else{
			// Trimming happens only for new ids. A list of 31 entries drops its last one before
			// the new id is inserted, so it stays at 31.
			if(ids.size()>30)ids.remove(ids.size()-1);
		}
		ids.add(0, id);
		// Rejoins the list with commas, with no leading separator, for storage as one string.
		String temp="";
		for(String cId:ids){
			if(temp.length()==0){
				temp=cId;
			}else{
				temp=temp+","+cId;
			}
		}
		SPUtils.put(mContext, key, temp);
	}
	
	/**
	 * 保存的Object到xml文件中
	 * @param context
	 * @param object
	 * @param key
	 * @return
	 */
	public static boolean setObjectToShare(Context context,Object object,String key){
		// Uses the default SharedPreferences rather than "config", so values stored here are only
		// visible to getObjectFromShare.
		SharedPreferences share = PreferenceManager.getDefaultSharedPreferences(context);
		if(object == null){
			//传入的Object为null,删除该key
			@SuppressWarnings("static-access")
			SharedPreferences.Editor editor = share.edit().remove(key);
			return editor.commit();
		}else{
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			ObjectOutputStream oos;
			try {
				oos = new ObjectOutputStream(baos);
				// The object graph must be Serializable. Otherwise writeObject throws
				// NotSerializableException, which is an IOException, and false is returned without
				// writing anything.
				oos.writeObject(object);
			} catch (IOException e) {
				e.printStackTrace();
				return false;
			}
			//Base64编码
			String objectStr = new String(Base64.encode(baos.toByteArray(), Base64.DEFAULT));
			try {
				baos.close();
				oos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			SharedPreferences.Editor editor = share.edit();
			editor.putString(key, objectStr);
			return editor.commit();
		}
	}


	/**
	 * 获取对象信息
	 * 获取保存在xml文件中的Object
	 *
	 * @param context
	 * @param key
	 * @return
	 */
	public static Object getObjectFromShare(Context context, String key){
		// Reads from the same default SharedPreferences that setObjectToShare writes to, reversing
		// its Base64 and serialization steps.
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		try {
			String wordBase64 = sp.getString(key, "");
			// A missing key returns null. A deleted key and a stored null look the same to the
			// caller.
			if(wordBase64 == null || wordBase64.equals("")){
				return null;
			}
			//base64解码
			byte[] objBytes = Base64.decode(wordBase64.getBytes(),Base64.DEFAULT);
			ByteArrayInputStream bais = new ByteArrayInputStream(objBytes);
			ObjectInputStream ois = new ObjectInputStream(bais);
			// The caller must cast the result. Any decode, stream or ClassNotFoundException
			// failure is caught and returns null.
			Object obj = ois.readObject();
			bais.close();
			ois.close();
			return obj;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}

	}


	/**
	 * 限制输入框的最大长度
	 * @param editText
	 * @param maxlength
	 */
	public static void setEditTextLengthLimit(EditText editText, int maxlength) {
		// setFilters replaces every filter already on the EditText, so other filters must be added
		// to this array.
		InputFilter[] filters = {new InputFilter.LengthFilter(maxlength)};
		editText.setFilters(filters);
	}
}
