/*
 * Hosts the community screen as two tabs, a followed feed and a discovery pager, opening on the
 * second. onCreateView inflates the layout once, wires the login bar and calls InitViewPager.
 * InitViewPager sets up the adapter, the tab strip and the publish and follow buttons. The publish
 * and follow buttons run their action directly when logged in, or after UserFragment.getLogin
 * succeeds. The static login bar is shared with other code, so onDestroy clears it only when it
 * still belongs to this instance. scroll forwards to whichever page is current.
 */
package com.zaltalor.lelestreet.fragment;

import android.app.Activity;
import android.content.Intent;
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
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zaltalor.lelestreet.R;
import com.zaltalor.lelestreet.activity.GuanZhu_Activity;
import com.zaltalor.lelestreet.activity.MainActivity;
import com.zaltalor.lelestreet.utils.HttpUtils;
import com.zaltalor.lelestreet.utils.Utils;
import com.zaltalor.lelestreet.view.Dialog.PublishBottomDialog;
import com.zaltalor.lelestreet.view.Interface.LoginCallBack;
import com.zaltalor.lelestreet.view.MyToast;
import com.zaltalor.lelestreet.view.ViewPagerSlidingTab;

import java.util.ArrayList;

public class Community_ViewPager extends Fragment {
	private View rootView;
	private Activity activity;
	private ViewPager mPager;
	private ViewPagerSlidingTab psts_expression;
	 
	private int currIndex = 0;

    /**
     * Static and reassigned by each onCreateView, so it points to the login bar of the latest
     * instance until onDestroy clears it.
     */
    public   static  RelativeLayout login ;
     
	ArrayList<Fragment> mFragments =new ArrayList<Fragment> ();

	Handler  h = new Handler ();
 
	
	@Override
	public void onResume() {
		super.onResume();
		if (UserFragment.checkLoginState(activity) == 0) {
			login.setVisibility(View.VISIBLE);
		} else {
			login.setVisibility(View.GONE);
		}
		// Runs on every resume but not in onHiddenChanged, so showing the fragment again through
		// hide/show does not repeat it.
		HttpUtils.loadNoReadNum( activity );
		 
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// The identity check keeps a newer instance's bar from being cleared when an older
		// instance is destroyed.
		if (rootView != null && login == rootView.findViewById(R.id.login)) {
			login = null;
		}
	}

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
		if (rootView == null) {
		    
			rootView = inflater.inflate(R.layout.community_viewpager, container,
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
									// onDestroy may have set login to null before the posted
									// runnable runs.
									if (login != null) {
										login.setVisibility(View.GONE);
									}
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
			
		

		}
		return rootView;
	}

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

		}
		
		psts_expression.notifyDataSetChanged();
		// Opens on the second tab, the Find_ViewPager page, instead of the first.
		mPager.setCurrentItem(1);
		
		   View addbtn = rootView.findViewById(R.id.addbtn);
		   addbtn.setOnClickListener(new View.OnClickListener() {
			
			   @Override
			   public void onClick(View v) {
					
				 
				   // A checkLoginState result of 0 means login comes first; the dialog opens only
				   // in onSuccess, and onFailure shows a toast. Unlike the login bar's callbacks,
				   // these act directly without posting through h.
				   if  ( UserFragment.checkLoginState(activity) == 0 ) {
				    	
					   UserFragment.getLogin(new LoginCallBack() {
	    					@Override
	    					public void onSuccess(String token) {
	     
	    						PublishBottomDialog publishBottomDialog = new PublishBottomDialog ( activity );
	    				    		publishBottomDialog.show();
	    						 
	    					}

	    					@Override
	    					public void onFailure(String err) {
	    						MyToast.showToast(activity, "登录失败");
	    					}
	    				},  activity    );
	    				
				   }else{
						PublishBottomDialog publishBottomDialog = new PublishBottomDialog ( activity );
			    		publishBottomDialog.show();
				   }
				   
			   }
		   });
		   
		   
	
		   ImageView fansibtn  = (ImageView) rootView.findViewById(R.id.fansibtn);
		   fansibtn.setOnClickListener(new View.OnClickListener() {
			   @Override
			   public void onClick(View v) {
					
				 
				   // Same login gate as the publish button, leading to GuanZhu_Activity instead of
				   // the dialog.
				   if  ( UserFragment.checkLoginState(activity) == 0 ) {
				    	
					   UserFragment.getLogin(new LoginCallBack() {
	    					@Override
	    					public void onSuccess(String token) {
	    						Intent intent = new Intent(activity, GuanZhu_Activity.class);
								activity.startActivity(intent);
	    					}

	    					@Override
	    					public void onFailure(String err) {
	    						MyToast.showToast(activity, "登录失败");
	    					}
	    				},  activity    );
	    				
				   }else{
					   
					   Intent intent = new Intent(activity, GuanZhu_Activity.class);
						activity.startActivity(intent);
				   }
				   
			   }
		   });
	}

	private class PagerAdater extends FragmentPagerAdapter {

		/**
		 * Each construction appends two pages; the rootView guard builds this adapter once, so
		 * position 0 is CarLifeGZ_Fragment and 1 is Find_ViewPager.
		 */
		PagerAdater(FragmentManager fm) {
			super(fm);
			mFragments.add(new CarLifeGZ_Fragment());
			mFragments.add(new Find_ViewPager());
		}

		@Override
		public Fragment getItem(int position) {
			return mFragments.get(position);
		}

		/**
		 * Left empty, so pages are not detached from the child fragment manager when scrolled
		 * away.
		 */
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
		}

		@Override
		public int getCount() {
			// Fixed at 2 instead of mFragments.size(), so only titles 0 and 1 are ever requested.
			return 2;
		}

		@Nullable
		@Override
		public CharSequence getPageTitle(int position) {

			String title = "关注";
			switch (position) {
			case 0:
				title = "关注";
				break;
			case 1:
				title = "晒物";
				break;
			case 2:
				title = "攻略";
				
				break;
			case 3:
				title = "微乐视";
				
				break;
			}
			return title;
		}
	}

	 
	
	/**
	 * The casts depend on the adapter's order: current item 0 goes to the CarLifeGZ_Fragment page,
	 * any other item to the Find_ViewPager page.
	 */
	public  void scroll(){
		   if  ( mPager.getCurrentItem() == 0 ) {
			   ((CarLifeGZ_Fragment) mFragments.get(0) ).scoll();
		   }else
			   ((Find_ViewPager) mFragments.get( 1 )).scoll();
		   
	}
	
}
