/*
 * Presents six share targets, and each icon calls showShare with that platform's name and then
 * dismisses the dialog. The share text defaults to the share_content_short string and can be
 * replaced through setContent, and setImgPath adds an image URL. ShareSDK is initialised in the
 * constructor before the view is built. Results come back to this class's PlatformActionListener
 * methods, which are empty.
 */
package com.lansatro.mobile.cmappconsu.seek.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.system.text.ShortMessage;
import cn.sharesdk.tencent.weibo.TencentWeibo;
import cn.sharesdk.wechat.favorite.WechatFavorite;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.lansatro.mobile.rykForConsumer.R;

import java.util.HashMap;

@SuppressLint("InlinedApi")
public class ShareDialog extends Dialog implements PlatformActionListener{

	private String content;
	private String imgPath;
	private Context context;
	
	public ShareDialog(Context context) {
		super(context, R.style.Theme_Dialog);
		this.context = context;
		content = context.getString(R.string.share_content_short);
		// A null imgPath means showShare attaches no image.
		imgPath = null;
		ShareSDK.initSDK(context);
		init();
	}

	private void init() {
		View view = View.inflate(getContext(), R.layout.share_dialog, null);
		setContentView(view);
		Button btnCancel = (Button) view.findViewById(R.id.share_dialog_cancelBtn);
		btnCancel.setTextColor(Color.WHITE);
		btnCancel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
		// dipToPx converts density-independent pixels to pixels, so 5dp becomes 10px on a screen
		// with density 2.
		btnCancel.setPadding(0, 0, 0, cn.sharesdk.framework.utils.R.dipToPx(getContext(), 5));
		
		// Only a positive resource id is applied. Otherwise the layout's own background stays.
		int resId = cn.sharesdk.framework.utils.R.getBitmapRes(getContext(), "share_vp_back");
		if (resId > 0) {
			view.setBackgroundResource(resId);
		}
		resId = cn.sharesdk.framework.utils.R.getBitmapRes(getContext(), "btn_cancel_back");
		if (resId > 0) {
			btnCancel.setBackgroundResource(resId);
		}
		// Makes the cancel button full width and 45dp tall, with 10dp margins on every side.
		LinearLayout.LayoutParams lpBtn = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				cn.sharesdk.framework.utils.R.dipToPx(getContext(), 45));
		int dp_10 = cn.sharesdk.framework.utils.R.dipToPx(getContext(), 10);
		lpBtn.setMargins(dp_10, dp_10, dp_10, dp_10);
		btnCancel.setLayoutParams(lpBtn);
		btnCancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ShareDialog.this.dismiss();
			}
		});
		//新浪微博
		ImageView sinaWeibo  = (ImageView) view.findViewById(R.id.share_dialog_sinaweiboImg);
		// Each icon follows the same order: it launches the share with the stored context, not the
		// dialog, and then dismisses the dialog.
		sinaWeibo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showShare(false, SinaWeibo.NAME);
				ShareDialog.this.dismiss();
			}
		});
		//腾讯微博
		ImageView tencentWeibo = (ImageView) view.findViewById(R.id.share_dialog_tencentweiboImg);
		tencentWeibo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showShare(false, TencentWeibo.NAME);
				ShareDialog.this.dismiss();
			}
		});
		//短信
		ImageView shortmessage = (ImageView) view.findViewById(R.id.share_dialog_shortmessageImg);
		shortmessage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showShare(false, ShortMessage.NAME);
				ShareDialog.this.dismiss();
			}
		});
		//微信好友
		ImageView wechat = (ImageView) view.findViewById(R.id.share_dialog_wechatImg);
		wechat.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showShare(false, Wechat.NAME);
				ShareDialog.this.dismiss();
			}
		});
		//微信朋友圈
		ImageView wechatmoments = (ImageView) view.findViewById(R.id.share_dialog_wechatmomentsImg);
		wechatmoments.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showShare(false, WechatMoments.NAME);
				ShareDialog.this.dismiss();
			}
		});
		//微信收藏
		ImageView wechatfavorite = (ImageView) view.findViewById(R.id.share_dialog_wechatfavoriteImg);
		wechatfavorite.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showShare(false, WechatFavorite.NAME);
				ShareDialog.this.dismiss();
			}
		});
	}
	
	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getImgPath() {
		return imgPath;
	}

	public void setImgPath(String imgPath) {
		this.imgPath = imgPath;
	}

	/**
	 * Builds a OnekeyShare with notification icon, title, title link, current content, optional
	 * image and site details, registers this dialog for results and shows it.
	 */
	public void showShare(boolean silent, String platform) {
		OnekeyShare oks = new OnekeyShare();
		// 分享时Notification的图标和文字
		oks.setNotification(R.drawable.ic_launcher, context.getString(R.string.app_name));
		// title标题
		oks.setTitle(context.getString(R.string.app_name));
		// titleUrl是标题的网络链接
		oks.setTitleUrl(context.getString(R.string.url));
		// text是分享文本
		oks.setText(content);
		// 图片地址
		if(imgPath != null){
			oks.setImageUrl(imgPath);
		}
		// site是分享此内容的网站名称
		oks.setSite("site");
		// siteUrl是分享此内容的网站地址
		oks.setSiteUrl(context.getString(R.string.url));
		oks.setSilent(false);
		// A null platform leaves OnekeyShare's platform unset. Each button in this class passes a
		// platform name.
		if (platform != null) {
			oks.setPlatform(platform);
		}
		// Share outcomes are delivered to onComplete, onError and onCancel below.
		oks.setCallback(this);
		oks.show(context);
	}
	
	/**
	 * Only delegates to Dialog.dismiss.
	 */
	@Override
	public void dismiss(){
		super.dismiss();
	}
	
	
	/**
	 * The empty callbacks give the user no feedback after a share is cancelled, completes or
	 * fails.
	 */
	@Override
	public void onCancel(Platform platform, int action) {
	}

	@Override
	public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
	}

	@Override
	public void onError(Platform platform, int action, Throwable t) {
	}
}
