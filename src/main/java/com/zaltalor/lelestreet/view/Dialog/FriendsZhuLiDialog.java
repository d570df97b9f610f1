/*
 * Shows a friend-assist card built from a zhuLiObj, with its avatar, nickname, message and the
 * repaid and highest amounts, plus a submit button whose meaning depends on the object's type.
 * Pressing submit first makes sure the user is logged in through UserFragment. It then either
 * posts the stored share code to the server (type 0) or copies the share message and opens
 * ShareTipDialog (any other type). The constructor stores the share code and the object in fields
 * that the click handlers read later, and server replies go through the handler h before any
 * toast, dismissal or clipboard change.
 */
package com.zaltalor.lelestreet.view.Dialog;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltalor.lelestreet.R;
import com.zaltalor.lelestreet.bean.responseModel;
import com.zaltalor.lelestreet.fragment.UserFragment;
import com.zaltalor.lelestreet.utils.AndroidUtils.Logger;
import com.zaltalor.lelestreet.utils.AndroidUtils.SPUtils;
import com.zaltalor.lelestreet.utils.HttpUtils;
import com.zaltalor.lelestreet.utils.SerializeUtils;
import com.zaltalor.lelestreet.utils.Utils;
import com.zaltalor.lelestreet.view.Interface.HttpCallback;
import com.zaltalor.lelestreet.view.Interface.LoginCallBack;
import com.zaltalor.lelestreet.view.MyToast;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

public class FriendsZhuLiDialog extends Dialog  implements View.OnClickListener {

    /**
     * Created with the dialog, so it posts to the looper of the thread that built the dialog; the
     * HTTP callbacks use it to run their UI work there.
     */
    Handler h = new Handler();
    private Context mContext = null;
    /**
     * Share code sent by recommendUser; it is rewritten in place when it carries the arrow
     * markers, so a later call sends the already extracted code unchanged.
     */
    private String mCode="";
    private responseModel.zhuLiObj myCode=null;

    /**
     * Fills every view straight from mycode, so mycode and its fields are read at once; type 1
     * switches the title and button to the invite wording and hides the nickname.
     */
    public FriendsZhuLiDialog(Context context, responseModel.zhuLiObj mycode ) {
        super(context, R.style.MyDialog);
        mContext = context;
        setContentView(R.layout.friendszhulidialog);
        ImageView headimg = (ImageView) findViewById(R.id.headimg);
        // The avatar is cropped with 30 px rounded corners and falls back to defaultbg when
        // loading fails.
        RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(30)).error(R.drawable.defaultbg);
        Glide.with(context).load(mycode.headImg).apply(options).into(headimg);
        TextView name = (TextView) findViewById(R.id.name);
        name.setText(mycode.nickname);
        TextView content = (TextView) findViewById(R.id.content);
        content.setText(mycode.msg);
        TextView curcash = (TextView) findViewById(R.id.curcash);
        curcash.setText(mycode.repaidPrice+"元");
        TextView maxcash = (TextView) findViewById(R.id.maxcash);
        maxcash.setText(mycode.heighRepayPrice+"元");
        TextView title = findViewById(R.id.title);
        TextView submitbtn = findViewById(R.id.submitbtn);
        submitbtn.setOnClickListener(this);
        if (mycode.type == 1){
            title.setText("邀请好友助力");
            submitbtn.setText("邀请好友助力");
            name.setVisibility(View.GONE);
        }
        Button closebtn = (Button) findViewById(R.id.closebtn);
        closebtn.setOnClickListener(this);
        mCode = mycode.shareCode;
        myCode=mycode;
    }

    public void setTitle(String s) {

    }

    public void setTip(String str){
        TextView tv = (TextView) findViewById(R.id.dateinfo);
        tv.setText(str);
    }
    /**
     * Back key events are reported as unhandled and never reach Dialog's default handling, so the
     * back key does not close this dialog.
     */
    @Override
    public boolean dispatchKeyEvent(@NonNull KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK){
            return false;
        }else {
            return super.dispatchKeyEvent(event);
        }
    }

    @Override
    public void show() {

        super.show();
    }
    /**
     * Posts the share code as JSON with the client type, stored token and app version; the result
     * is shown only through toasts and, on success, by dismissing and recording the code.
     */
    public void recommendUser(){

        // Pulls the code out of pasted share text, which needs at least 11 characters, a "→X" and
        // a "←" after it. For "copy →XAB12CD34← now" the substring is "→XAB12CD34" and removing
        // the arrows leaves "XAB12CD34"; text without the markers is sent as it is.
        if (mCode.length()>=11&&mCode.contains("→X")&&mCode.indexOf("←",mCode.indexOf("→X"))>=0){
            mCode = mCode.substring(mCode.indexOf("→X"),mCode.indexOf("←",mCode.indexOf("→X")));;
            mCode = mCode.replace("→","");
            mCode = mCode.replace("←","");
        }
        String url = "https://m.shopapp.example/Rebate/Servers!friendAssist.action";
        Map<String,Object> map =new HashMap();
        Map<String,Object> obj =new HashMap();
        obj.put("shareCode",mCode);
        map.put("clientType","android");
        map.put("token",SPUtils.getString(mContext,"token"));
        map.put("version", Utils.getVersion(mContext));
        map.put("obj",obj);
        String json = SerializeUtils.object2Json(map);
        HttpUtils.inithttp_data(url, json, new HttpCallback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A network failure only produces a toast; mCode keeps its current value.
                h.post(new Runnable() {
                    @Override
                    public void run() {
                        MyToast.showToast(mContext,"助力码提交失败");
                    }
                });
            }

            @Override
            public void onResponse(final int code, final String res) throws IOException {
                Logger.i("助力码提交返回："+res);
                try {
                    Gson gson = new Gson();

                    // A code of 0 means success; any other code shows the raw response with double
                    // quotes stripped, so "\"expired\"" displays as expired.
                    h.post(new Runnable() {
                        @Override
                        public void run() {
                            if (code == 0){
                                MyToast.showToast(mContext,"助力成功");
                                dismiss();
                                // Records the code in the comma-joined zhulima preference; the
                                // check is a substring test on that whole string, so a code
                                // already found inside it is not appended again.
                                if (!SPUtils.getString(mContext,"zhulima").contains(mCode)){
                                    SPUtils.put(mContext,"zhulima",SPUtils.getString(mContext,"zhulima")+","+mCode);
                                }
                                // Re-sets the current primary clip, then the deprecated setText
                                // with null replaces the clipboard contents, so the submitted code
                                // no longer sits there.
                                ClipboardManager clipboard = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                                ClipData clipData =clipboard.getPrimaryClip();
                                if (clipData != null) {
                                    clipboard.setPrimaryClip(clipData);
                                }
                                clipboard.setText(null);
                            }else{
                                MyToast.showToast(mContext,"助力失败:"+res.replace("\"",""));
                            }
                        }
                    });
                }catch (Exception e){
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Copies shareMsg with each literal backslash-n turned into a real line break, then shows
     * ShareTipDialog, which cannot be closed by touching outside it.
     */
    private void share() {
        ClipboardManager clipboard = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clipData =ClipData.newPlainText(null,myCode.shareMsg.replace("\\n","\n"));
        clipboard.setPrimaryClip(clipData);
        ShareTipDialog gotDialog = new ShareTipDialog(mContext);
        gotDialog.setCanceledOnTouchOutside(false);
        gotDialog.show();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.closebtn:
                dismiss();
                break;
            case R.id.submitbtn:

                // A login state of 0 means the user must log in first; the action then runs only
                // from the login success callback, and a failed login does nothing.
                if (UserFragment.checkLoginState(mContext) == 0){
                    UserFragment.getLogin(new LoginCallBack() {
                        @Override
                        public void onSuccess(String token) {
                            if(myCode.type==0){
                                recommendUser();
                            }else{
                                share();
                            }

                        }

                        @Override
                        public void onFailure(String err) {

                        }
                    },mContext);
                }else {
                    if (myCode.type==0){
                        recommendUser();
                    }else{
                        share();
                    }

                }
                // Dismisses right after starting the login or the action, without waiting for its
                // result; the later success path calls dismiss again.
                dismiss();
                break;
        }
    }

}
