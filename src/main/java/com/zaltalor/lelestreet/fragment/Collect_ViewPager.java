/*
 * Shows two saved-item lists as swipeable tabs, with a login bar that appears while the user is
 * logged out and an edit button that toggles an edit mode on the page picked by index.
 * onCreateView inflates the layout once, wires the login bar and edit button, and calls
 * InitViewPager. That method builds PagerAdater, which fills mFragments, and links the tab strip
 * to the pager. onResume and onHiddenChanged re-check login state so the bar tracks logins made
 * elsewhere.
 */
package com.zaltalor.lelestreet.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltalor.lelestreet.R;
import com.zaltalor.lelestreet.activity.MainActivity;
import com.zaltalor.lelestreet.utils.Utils;
import com.zaltalor.lelestreet.view.Interface.LoginCallBack;
import com.zaltalor.lelestreet.view.MyToast;
import com.zaltalor.lelestreet.view.ViewPagerSlidingTab;

import java.util.ArrayList;

public class Collect_ViewPager extends Fragment {
	private View rootView;
	private Activity activity;
	private ViewPager mPager;
	private ViewPagerSlidingTab psts_expression;
	
	/**
	 * Static, so every instance shares it; it picks the starting tab and the page the edit button
	 * targets, and this class only reads it.
	 */
	public static   int index=0 ;
	
	private int currIndex = 0;

	private RelativeLayout mTitleLayout;
    /**
     * Static and reassigned by each onCreateView, so it holds the login bar of the most recently
     * created instance.
     */
    public   static  RelativeLayout login ;
	ArrayList<Fragment> mFragments =new ArrayList<Fragment> ();

	/**
	 * Login callbacks post through this handler so their view changes run on the looper thread the
	 * handler was built on.
	 */
	Handler  h = new Handler ();
	/**
	 * 0 or 1; the edit button flips it and passes the new value to the current page.
	 */
	public  int editstate = 0;
	 
	private TextView editbtn ;
	
	/**
	 * Relies on onCreateView having already set login; a checkLoginState result of 0 shows the
	 * bar, any other value hides it.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if (UserFragment.checkLoginState(activity) == 0) {
			login.setVisibility(View.VISIBLE);
		} else {
			login.setVisibility(View.GONE);
		}
 
	}
	
	/**
	 * Repeats the onResume check when the fragment is shown again, because hide/show switching
	 * does not call onResume.
	 */
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			if (UserFragment.checkLoginState(activity) == 0) {
				login.setVisibility(View.VISIBLE);
			} else {
				login.setVisibility(View.GONE);
			}
		}
	}
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		// The inflated view is kept and returned on later calls, so the pager and listeners are
		// wired only once per instance.
		if (rootView == null) {
		    
			rootView = inflater.inflate(R.layout.collect_viewpager, container,
					false);

			activity = getActivity() == null ? new MainActivity() : getActivity();

			mPager = (ViewPager) rootView.findViewById(R.id.viewpager);
			psts_expression = (ViewPagerSlidingTab) rootView.findViewById(R.id.psts_expression);

			
			View xian = rootView.findViewById(R.id.head_xian);
			Utils.makeStatusBarTransparent(  activity , true, xian);
			
			login = (RelativeLayout) rootView.findViewById(R.id.login);
			login.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					
					
					UserFragment.getLogin(new LoginCallBack() {
						@Override
						public void onSuccess(String token) {
							 h.post(new Runnable() {
								
								@Override
								public void run() {
									login.setVisibility(View.GONE);
								}
							});
						}

						@Override
						public void onFailure(String err) {
							h.post(new Runnable() {
								
								@Override
								public void run() {
									MyToast.showToast(activity, "登录失败");
								}
							});
							
						}
					},  activity    );
				
				}
			});

			 
			InitViewPager();
			
			editbtn  = (TextView) rootView.findViewById(R.id.editbtn);
			editbtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
				
					// The button label and the page's edit state move together; for example a
					// first tap sets editstate to 1 and calls changeEditState(1) on
					// mFragments.get(index).
					editstate = editstate == 1 ? 0 : 1;
					if( editstate ==1 )
						editbtn.setText("完成");
					else
						editbtn.setText("编辑");
					((Collect_Fragment) mFragments.get(index)).changeEditState( editstate  );
				}
			});

		}
		return rootView;
	}

	/**
	 * The adapter must be set before setViewPager so the tab strip can read page count and titles;
	 * notifyDataSetChanged then redraws the tabs with the styling above.
	 */
	private void InitViewPager() {
		mPager.setAdapter(new PagerAdater(getChildFragmentManager()));
		
		psts_expression.setViewPager(mPager);
		{ 
			psts_expression.setTextColor(0xFF000000);
			psts_expression.setSelectedTextColor(0xFFFF0000);
			psts_expression.setIndicatorColor(0xFFFF0000);
			psts_expression.setIndicatorHeight(Utils.dpToPx(2, this.getResources()));
			psts_expression.setDividerColor(0xFFFF0000);
			psts_expression.setTextSize(Utils.dpToPx(16, this.getResources()));
			psts_expression.setIndicatorPadding(30);
			psts_expression.setTabPaddingLeftRight(30);
			psts_expression.setShouldExpand(true);

		}
		
		psts_expression.notifyDataSetChanged();
		
		mPager.setCurrentItem(index);
	}

	private class PagerAdater extends FragmentPagerAdapter {

		/**
		 * Each construction appends two pages, so mFragments holds exactly two only because this
		 * adapter is built once, guarded by rootView.
		 */
		PagerAdater(FragmentManager fm) {
			super(fm);
			mFragments.add(Collect_Fragment.newInstance(1));
			mFragments.add(Collect_Fragment.newInstance(2));
	
		}

		@Override
		public Fragment getItem(int position) {
			return mFragments.get(position);
		}

		/**
		 * The empty body skips the base adapter's detach, so page fragments stay attached when
		 * scrolled off screen.
		 */
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
		}

		@Override
		public int getCount() {
			return mFragments.size();
		}

		@Nullable
		@Override
		public CharSequence getPageTitle(int position) {

			// Positions other than 0 and 1 fall back to the first title.
			String title = "好价";
			switch (position) {
			case 0:
				title = "好价";
				break;
			case 1:
				title = "晒物";
				break;
			}
			return title;
		}
	}
}
