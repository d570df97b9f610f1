/*
 * Asks for an invitation code and posts it to the recommend-user endpoint, making sure the user is
 * logged in first. A static field points at the live instance from construction until dismiss. An
 * optional LoginCallBack, set by setmLoginCallBack, gets the stored token both when the user
 * closes the dialog and after a successful submission, so its owner continues the same way in
 * either case. setType(1) swaps the close button for an alternate close text, and setText prefills
 * the code field.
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
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zaltalor.lelestreet.R;
import com.zaltalor.lelestreet.fragment.UserFragment;
import com.zaltalor.lelestreet.utils.AndroidUtils.Logger;
import com.zaltalor.lelestreet.utils.AndroidUtils.SPUtils;
import com.zaltalor.lelestreet.utils.HttpUtils;
import com.zaltalor.lelestreet.utils.SerializeUtils;
import com.zaltalor.lelestreet.utils.Utils;
import com.zaltalor.lelestreet.view.Interface.HttpCallback;
import com.zaltalor.lelestreet.view.Interface.LoginCallBack;
import com.zaltalor.lelestreet.view.MyToast;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;

public class InputInvideCodeDialog extends Dialog {

    Handler h = new Handler();
    private Context mContext = null;
    EditText mEditText = null;
    UserFragment mUserFragment;
    private LoginCallBack mLoginCallBack;
    /**
     * Set in the constructor and cleared in dismiss, so it is non-null only while an instance
     * exists that has not been dismissed; a newer instance overwrites it.
     */
    public static InputInvideCodeDialog mInputInvideCodeDialog=null;


    public InputInvideCodeDialog(Context context, UserFragment userfragment ) {
        super(context, R.style.MyDialog);
        mInputInvideCodeDialog = this;
        mContext = context;
        mUserFragment = userfragment;
        setContentView(R.layout.inputinvidecodedialog);
        mEditText = findViewById(R.id.codeedit);
        setCanceledOnTouchOutside(false);
        Button button = (Button) findViewById(R.id.closebtn);
        // Closing skips the code but still reports success with the saved token to the callback,
        // if one is set.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                if (mLoginCallBack!=null){
                    mLoginCallBack.onSuccess(SPUtils.getString(mContext,"token"));
                }
            }
        });
        Button submitbtn = (Button) findViewById(R.id.submitbtn);
        submitbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Blank or whitespace-only input shows a toast and sends nothing.
                if (mEditText.getText().toString().trim().equals("")){
                    MyToast.showToast(mContext,"请输入邀请码！");
                }else {

                    // State 0 means not logged in: the code is submitted only after login
                    // succeeds, and otherwise a login-failure toast appears and the dialog stays
                    // open.
                    if (UserFragment.checkLoginState(mContext) == 0){
                        UserFragment.getLogin(new LoginCallBack() {
                            @Override
                            public void onSuccess(String token) {
                                recommendUser();
                            }

                            @Override
                            public void onFailure(String err) {
                                MyToast.showToast(mContext,"登录失败");
                            }
                        },mContext);
                    }else {
                        recommendUser();
                    }

                }

            }
        });
    }
    public void setmLoginCallBack(LoginCallBack callBack) {
        this.mLoginCallBack = callBack;
    }

    /**
     * Only type 1 changes anything: closebtn is hidden and closebtnex is shown with the same
     * dismiss-and-callback behaviour; other values leave the layout as it is.
     */
    public void setType(int type){

        if (type == 1){
            findViewById(R.id.closebtn).setVisibility(View.GONE);
            TextView text = findViewById(R.id.closebtnex);
            text.setVisibility(View.VISIBLE);
            text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                    if (mLoginCallBack!=null){
                        mLoginCallBack.onSuccess(SPUtils.getString(mContext,"token"));
                    }
                }
            });
        }
    }

    public void setText(String str){
        mEditText.setText(str);
        // With no prefilled code, bring up the keyboard after a short delay
        if (Utils.isEmpty(str)){
            // The Timer runs the task on its own thread after 500 ms, and the task cancels the
            // Timer so its thread ends after this single run.
            final Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                public void run() {
                    timer.cancel();
                    InputMethodManager inputManager = (InputMethodManager) mEditText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.showSoftInput(mEditText, 0);
                }
            }, 500);
        }
    }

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
     * Reads the trimmed field text on each call, so it always sends what is currently typed; the
     * body holds only the token and reCode.
     */
    public void recommendUser(){
        String reCode = mEditText.getText().toString().trim();

        // Extracts a code wrapped in pointing-hand markers from pasted text of at least 11
        // characters: "see ☞MAB12345☜ here" becomes "☞MAB12345" by substring and "MAB12345" once
        // the markers are removed.
        if (reCode.length()>=11&&reCode.contains("☞M")&&reCode.contains("☜")){
            reCode = reCode.substring(reCode.indexOf("☞M"),reCode.indexOf("☜"));
            reCode = reCode.replace("☞","");
            reCode = reCode.replace("☜","");
        }

        String url = "https://m.shopapp.example/Rebate/Users!recommendUser.action";
        Map<String,Object> map =new HashMap();
        Map<String,Object> obj =new HashMap();
        obj.put("reCode",reCode);
        map.put("token",SPUtils.getString(mContext,"token"));
        map.put("obj",obj);
        String json = SerializeUtils.object2Json(map);
        HttpUtils.inithttp_data(url, json, new HttpCallback() {
            @Override
            public void onFailure(Call call, IOException e) {
                h.post(new Runnable() {
                    @Override
                    public void run() {
                        MyToast.showToast(mContext,"邀请码提交失败");
                    }
                });
            }

            @Override
            public void onResponse(final int code, final String res) throws IOException {
                Logger.i("邀请码提交返回："+res);
                try {
                    Gson gson = new Gson();

                    // Success is code 0: the dialog closes, the clipboard is overwritten, the user
                    // screen refreshes if a UserFragment instance exists, and the callback gets
                    // the token. Any other code shows the response without quotes and keeps the
                    // dialog open.
                    h.post(new Runnable() {
                        @Override
                        public void run() {
                            if (code == 0){
                                MyToast.showToast(mContext,"邀请码提交成功");
                                dismiss();
                                ClipboardManager clipboard = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                                ClipData clipData =clipboard.getPrimaryClip();
                                if (clipData != null)
                                    clipboard.setPrimaryClip(clipData);
                                clipboard.setText(null);
                                if (UserFragment.getInstance() != null)
                                    UserFragment.getInstance().refreshDate();
                                if (mLoginCallBack!=null){
                                    mLoginCallBack.onSuccess(SPUtils.getString(mContext,"token"));
                                }
                            }else{
                                MyToast.showToast(mContext,"邀请码提交失败:"+res.replace("\"",""));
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
     * Clears the static reference so callers see no live dialog after it closes.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        mInputInvideCodeDialog = null;
    }
}
