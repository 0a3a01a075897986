/*
 * Hosts one child activity per bottom-tab radio button inside a container layout, using the
 * ActivityGroup local activity manager. Subclasses supply parallel arrays of radio button ids and
 * activity classes, plus layout ids. onCreate maps the ids to the classes, wires up the radio
 * group and shows the tab that starts checked. Switching tabs records the activity class last
 * shown in the tab being left, so returning to that tab shows the same screen again. It also locks
 * the radio group until the outgoing view's slide-out animation ends. Within a tab,
 * launchNewActivity and launchNewActivityForResult replace the shown screen with another
 * sub-activity.
 */
package com.lansatro.mobile.controls.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.lansatro.mobile.rykForConsumer.R;

import java.util.HashMap;
import java.util.Map;

@SuppressLint("UseSparseArrays")
public abstract class AbsActivityGroup extends ActivityGroup {
	
	/**
	 * Index i of this array pairs with index i of getClasses(); setData assumes getClasses() is at
	 * least as long.
	 */
	protected abstract int[] getRadioButtonIds();
	public abstract Class<? extends Activity>[] getClasses();
	protected abstract int getLayoutResourceId();
	protected abstract int getContainerId();
	protected abstract int getRadioGroupId();
	protected abstract int getNavLayoutId();
	
	
	/**
	 * Reused for every tab switch; setTargetIntent only changes its component, so flags that the
	 * launch methods add to it build up across calls.
	 */
	protected Intent targetIntent = new Intent();					//目标跳转Intent
	protected Intent fromIntent;									//发送过来的Intent
	
	private LinearLayout container = null;
	private RadioGroup radioGroup = null;
	private int[] radioButtonIds = null;
	
	@SuppressLint("UseSparseArrays")										//TabName - Activity Mapping
	private Map<Integer, Class<? extends Activity>> classes = new HashMap<Integer, Class<? extends Activity>>();
	/**
	 * The activity class each tab shows the next time it is checked; it starts equal to classes
	 * and is updated on every tab switch with the class that was on screen.
	 */
	public Map<Integer, Class<? extends Activity>> currentClasses = new HashMap<Integer, Class<? extends Activity>>();
	private boolean radioGroupCanClick = true;						//底部导航栏是否能被点击，默认可以
	/**
	 * Holds the id of the tab now shown, so the next switch knows which entry in currentClasses to
	 * update.
	 */
	private int radioGroupCheckId;									//底部导航栏某一选项
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getLayoutResourceId());
		this.fromIntent = this.getIntent();
		
		// setData must run before initWidgetStatic, which looks up the checked tab in
		// currentClasses.
		setData();
		initWidgetStatic();
	}
	
	protected void setData () {
		this.radioButtonIds = getRadioButtonIds();
		for (int i = 0; i < radioButtonIds.length; i++) {
			this.classes.put(this.radioButtonIds[i], this.getClasses()[i]);
			this.currentClasses.put(this.radioButtonIds[i], this.getClasses()[i]);
		}
		
	}
	
	/**
	 * Checking a button that was not already checked fires the radio group listener, which
	 * performs the tab switch.
	 */
	protected void checkTab (int radioId) {
		RadioButton txtTab = (RadioButton) this.findViewById(radioId);
		txtTab.setChecked(true);
	}
	
	//TAB业务目标跳转		
	protected void initWidgetStatic () {
		container = (LinearLayout) this.findViewById(this.getContainerId());
		radioGroup = (RadioGroup) this.findViewById(this.getRadioGroupId());
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				System.out.println("---radioGroupCanClick");
				if (radioGroupCanClick) {
					System.out.println("---onCheckedChanged");
					// Every tab button stays unclickable until the slide-out animation in
					// launchActivity ends, so a second switch cannot start while one is still
					// running.
					for (int i = 0; i < radioGroup.getChildCount(); i++) {
						radioGroup.getChildAt(i).setClickable(false);
					}
					radioGroupCanClick = false;
					// Stores the class now on screen under the tab being left, before
					// radioGroupCheckId is overwritten, so returning to that tab shows that screen
					// again.
					currentClasses.put(radioGroupCheckId, getCurrentActivity().getClass());
					setTargetIntent(checkedId);
					radioGroupCheckId = checkedId;
					launchActivity(targetIntent);
				}
			}
		});
		// The tab checked in the layout decides the first screen, so it must be one of the ids
		// from getRadioButtonIds().
		radioGroupCheckId = this.getCheckedRadioButtonId();
		setTargetIntent(radioGroupCheckId);
		launchNewActivity(targetIntent);
	}
	
	protected void setTargetIntent (int checkedId) {//设置目标Intent
		this.targetIntent.setClass(AbsActivityGroup.this, currentClasses.get(checkedId));
	}
	
	
	public void launchNewActivity (Intent intent) {
		if (this.container.getChildCount() > 0) {
			Animation anim = AnimationUtils.loadAnimation(this, R.anim.push_left_out);
			this.container.getChildAt(0).startAnimation(anim);
		}
		this.container.removeAllViews();
		// The embedded activity id is the short class name plus the checked tab id, so the same
		// class in two tabs gets separate instances; CLEAR_TOP makes the manager restart an
		// existing one rather than reuse it.
		View view = getLocalActivityManager().startActivity(
				intent.getComponent().getShortClassName() + this.getCheckedRadioButtonId(),
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView();
		view.setLayoutParams(this.container.getLayoutParams());
		this.container.addView(view);
	}

	/**
	 * After it starts, the new current activity is cast to AbsSubActivity and given the requester,
	 * so the class being started must extend AbsSubActivity.
	 */
	public void launchNewActivityForResult (AbsSubActivity requestSubActivity, Intent intent, int requestCode) {
		
		if (this.container.getChildCount() > 0) {
			Animation anim = AnimationUtils.loadAnimation(this, R.anim.push_left_out);
			this.container.getChildAt(0).startAnimation(anim);
		}
		// The request code travels to the started sub-activity as an extra named requestCode.
		intent.putExtra("requestCode", requestCode);
		this.container.removeAllViews();
		
		View view = getLocalActivityManager().startActivity(
				intent.getComponent().getShortClassName() + this.getCheckedRadioButtonId(),
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView();
		view.setLayoutParams(this.container.getLayoutParams());
		this.container.addView(view);
		
		((AbsSubActivity)this.getCurrentActivity()).setRequestSubActivity(requestSubActivity);
	}
	
	public void launchActivity (Intent intent) {
		if (this.container.getChildCount() > 0) {
			Animation anim = AnimationUtils.loadAnimation(this, R.anim.push_right_out);
			
			// Only the end callback does anything: it re-enables the tab buttons that
			// onCheckedChanged locked.
			anim.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
					
				}
				@Override
				public void onAnimationRepeat(Animation animation) {
					
				}
				@Override
				public void onAnimationEnd(Animation animation) {
					for (int i = 0; i < radioGroup.getChildCount(); i++) {
						radioGroup.getChildAt(i).setClickable(true);
					}
					radioGroupCanClick = true;
				}
			});

			this.container.getChildAt(0).startAnimation(anim);
		}
		this.container.removeAllViews();
		
		// SINGLE_TOP lets an activity already created under this id receive the intent instead of
		// being restarted, so a tab keeps its state when revisited.
		View view = getLocalActivityManager().startActivity(
				intent.getComponent().getShortClassName() + this.getCheckedRadioButtonId(),
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)).getDecorView();
		view.setLayoutParams(this.container.getLayoutParams());
		this.container.addView(view);
		view.measure(0, 0);
	}
	

	
	public int getCheckedRadioButtonId () {
		return this.radioGroup.getCheckedRadioButtonId();
	}
	
	/**
	 * Looks the view up on each call and does nothing if the layout has no view with that id.
	 */
	public void hideNavLayout () {
		View navLayout = this.findViewById(getNavLayoutId());
		if (navLayout != null) {
			navLayout.setVisibility(View.GONE);
		}
	}
	
	public void showNavLayout () {
		View navLayout = this.findViewById(getNavLayoutId());
		if (navLayout != null) {
			navLayout.setVisibility(View.VISIBLE);
		}
	}
		
	@Override
	public void finish () {
		// Removes the embedded views, then ends this app's process; super.finish() comes after the
		// kill call.
		this.container.removeAllViews();										//退出Tab组前，考虑释放Activity资源
		android.os.Process.killProcess(android.os.Process.myPid());				//关闭进程
		super.finish();
	}
}
