/*
 * Shows one editable text block, pre-filled from the "text" extra, that the caller uses for either
 * a heading or a paragraph. An intent "type" of 1 selects heading mode, with a different title,
 * 18sp bold text and a hint, and any other value gives plain text mode. The done button returns
 * the trimmed text and the same type with result code 1. The close button finishes without setting
 * a result, and both buttons are ignored whenever Utils.isContinuity returns false.
 */
package com.zaltalor.lelestreet.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextPaint;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zaltalor.lelestreet.R;
import com.zaltalor.lelestreet.utils.Utils;

/**
 * 标题和文字
 */
public class EditTextActivity extends Activity implements View.OnClickListener {
    EditText mEditText;
    private Activity activity;
    private final String TAG = "test";
    private int type;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        setContentView(R.layout.edit_text_activity);

        // The default of 0 applies when the extra is absent, so only an explicit 1 turns on
        // heading mode.
        type = getIntent().getIntExtra("type", 0);
        String content = getIntent().getStringExtra("text");
        View head_view = findViewById(R.id.head_xian);
        Boolean isWhite = true;
        Utils.makeStatusBarTransparent(this, isWhite, head_view);
        View finish = findViewById(R.id.iv_finish);
        finish.setOnClickListener(this);
        View done = findViewById(R.id.done);
        done.setOnClickListener(this);
        mEditText = (EditText) findViewById(R.id.edit);

        // A null here means no "text" extra was sent, and the field starts empty for a new entry.
        if (content != null) {
            mEditText.setText(content);
        }
        TextView title = (TextView) findViewById(R.id.title);
        if (type==1){
            title.setText("添加标题");
            mEditText.setTextSize(18);
            mEditText .setHint("添加段落标题，可以让你的文章条理排版更新清晰.");
            // Bold is set on the field's own paint rather than through a typeface, so it applies
            // to whatever the user types.
            TextPaint paint = mEditText.getPaint();
            paint.setFakeBoldText(true);
        }else {
            title.setText("添加文字");
        }
    }

    @Override
    public void onClick(View v) {
        // When this check fails the click is dropped entirely: nothing is finished and no result
        // is set.
        if (!Utils.isContinuity()) {
            return;
        }
        switch (v.getId()) {
            case R.id.iv_finish:
                activity.finish();
                break;
            case R.id.done:
                Intent i=new Intent();
                // Surrounding whitespace is removed, so "  Hi  " comes back as "Hi" and a blank
                // entry comes back as an empty string.
                String text = mEditText.getText().toString().trim();
                i.putExtra("text",text);
                i.putExtra("type",type);
                // The result code is the literal 1, not RESULT_OK, so the caller must compare
                // against 1. The type is echoed back so the caller can tell a heading from a
                // paragraph.
                activity.setResult(1,i);
                activity.finish();
                break;
        }
    }
}
