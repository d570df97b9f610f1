/*
 * Hosts the app's main tabs in one container, creating each fragment on first use and switching
 * between them by hide and show so each keeps its state. A RadioGroup drives the switching. The
 * check-change listener calls showTab and sets switched. Each button's click listener runs after
 * it, and treats a click that did not switch tabs as a repeat tap that scrolls the current tab to
 * the top. The static id records the tab to show, and onResume reselects it when another screen
 * has changed it.
 */
package com.zaltalor.lelestreet.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.zaltalor.lelestreet.R;
import com.zaltalor.lelestreet.fragment.Collect_Fragment;
import com.zaltalor.lelestreet.fragment.Community_ViewPager;
import com.zaltalor.lelestreet.fragment.FaQian_ViewPager;
import com.zaltalor.lelestreet.fragment.Main_ViewPager;
import com.zaltalor.lelestreet.fragment.UserFragment;
import com.zaltalor.lelestreet.utils.AndroidUtils.SPUtils;

/**
 * 主界面：底部标签切换各页(显示/隐藏)
 */
public class MainActivity extends FragmentActivity {
    /**
     * Static references to the current instance and its views, kept so other classes can reach
     * them.
     */
    public static Activity activity;
    public static MainActivity mMainActivity;
    public static RadioGroup mainRg;
    /** 回到主界面时要显示的标签 */
    public static int id = 0;
    /** 应用第一次启动 */
    public static boolean isFirstStart = false;
    /** 未读消息角标 */
    public static View msgTag;
    /** 浏览商品得金币的剩余秒数与总秒数 */
    public static double dur = 0;
    public static double ttotaldur = 0;

    /**
     * One slot per tab, in newTab's order 0–4, filled lazily by showTab.
     */
    private final Fragment[] tabs = new Fragment[5];
    /**
     * Starts at -1 so that the first showTab call never returns early.
     */
    private int current = -1;
    /** 本次点击前标签已切换(点击的不是当前标签) */
    private boolean switched;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        activity = this;
        mMainActivity = this;
        // Reads the flag before writing it, so isFirstStart is true only on the launch that first
        // stores "started".
        isFirstStart = !SPUtils.getBoolean(this, "started");
        SPUtils.put(this, "started", true);
        msgTag = findViewById(R.id.msgTag);
        mainRg = (RadioGroup) findViewById(R.id.mainRg);
        // 发圈页由 Main_ViewPager.isShowFQ 决定是否显示
        mainRg.getChildAt(2).setVisibility(Main_ViewPager.isShowFQ ? View.VISIBLE : View.GONE);
        for (int i = 0; i < mainRg.getChildCount(); i++) {
            final int index = i;
            mainRg.getChildAt(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 点击未切换标签(再次点击当前标签)：回到顶部
                    if (!switched) {
                        // CompoundButton's performClick checks the button before it runs the click
                        // listener. A tap on a new tab therefore sets switched before this code
                        // runs. A tap on the already checked button does not uncheck it and so
                        // fires no change, which leaves switched false.
                        scrollTab(index);
                    }
                    // Resets the flag so that the next tap is judged on its own.
                    switched = false;
                }
            });
        }
        mainRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                View checked = group.findViewById(checkedId);
                // The isChecked test ignores any callback for a button that is not checked.
                if (checked != null && ((RadioButton) checked).isChecked()) {
                    switched = true;
                    showTab(group.indexOfChild(checked));
                }
            }
        });
        ((RadioButton) mainRg.getChildAt(id)).setChecked(true);
        // setChecked above already calls showTab through the listener unless id is already checked
        // by default, so this call makes sure a tab is shown and otherwise returns early. It also
        // leaves switched true, and onResume clears it.
        showTab(id);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 其他页面置 id 后回到主界面时显示该标签
        if (id != current) {
            ((RadioButton) mainRg.getChildAt(id)).setChecked(true);
        }
        // Clears the switched flag left by setChecked in onCreate or above, so the first real tap
        // on the current tab scrolls it.
        switched = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The static field is cleared only if it still points at this instance's view, so a newer
        // MainActivity's badge stays in place.
        if (msgTag == findViewById(R.id.msgTag)) {
            msgTag = null;
        }
    }

    private void showTab(int index) {
        // id is updated even when the tab is already shown, so onResume sees no difference and
        // skips reselecting.
        id = index;
        if (index == current) {
            return;
        }
        // Switching from tab 0 to tab 3 for the first time adds Collect_Fragment.newInstance(1),
        // hides tab 0 and shows tab 3, all in one transaction.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (tabs[index] == null) {
            tabs[index] = newTab(index);
            if (tabs[index] != null) {
                transaction.add(R.id.main_content, tabs[index]);
            }
        }
        for (Fragment tab : tabs) {
            if (tab != null && tab != tabs[index]) {
                transaction.hide(tab);
            }
        }
        if (tabs[index] != null) {
            transaction.show(tabs[index]);
        }
        // commitAllowingStateLoss lets a switch commit even after the activity state has been
        // saved, at the cost of losing that switch if the state is restored.
        transaction.commitAllowingStateLoss();
        current = index;
    }

    /** 各标签页：首页、社区、发圈、收藏、我的 */
    private Fragment newTab(int index) {
        // Any index other than 0–3 gets UserFragment.
        switch (index) {
            case 0:
                return new Main_ViewPager();
            case 1:
                return new Community_ViewPager();
            case 2:
                return new FaQian_ViewPager();
            case 3:
                return Collect_Fragment.newInstance(1);
            default:
                return new UserFragment();
        }
    }

    /** 再次点击当前标签：回到顶部 */
    private void scrollTab(int index) {
        // Only the home, community and collect tabs can scroll to the top, so a repeat tap on the
        // other two tabs does nothing.
        if (tabs[index] instanceof Main_ViewPager) {
            ((Main_ViewPager) tabs[index]).scroll();
        } else if (tabs[index] instanceof Community_ViewPager) {
            ((Community_ViewPager) tabs[index]).scroll();
        } else if (tabs[index] instanceof Collect_Fragment) {
            ((Collect_Fragment) tabs[index]).scroll();
        }
    }
}
