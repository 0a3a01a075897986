/*
 * Shows a cigarette brand's details, starting from a RecommendCigar passed in the intent and then
 * refreshing from the server. initUI fills the text fields from the intent object and starts the
 * image load. getActive then fetches fresh brand data and recommendation info on a worker thread
 * and posts MSG_QUERY, whose handler redraws every field, sets the activity line and loads the
 * image again. setDrawImg reads the image from a local cache file named by the URL's last path
 * segment, downloading it first when the file is missing. Worker threads hand results to the UI
 * thread only through the shared handler. Every navigation listener reads the current cigar field,
 * so it uses refreshed data once the query has finished.
 */
package com.lansatro.mobile.cmappconsu.seek.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lansatro.mobile.cmappconsu.common.Setting;
import com.lansatro.mobile.cmappconsu.common.WebService;
import com.lansatro.mobile.cmappconsu.common.activity.BaseActivity;
import com.lansatro.mobile.cmappconsu.main.activity.MainActivity;
import com.lansatro.mobile.cmappconsu.seek.dialog.ShareDialog;
import com.lansatro.mobile.cmappconsu.seek.entity.Action;
import com.lansatro.mobile.cmappconsu.seek.entity.RecommendCigar;
import com.lansatro.mobile.rykForConsumer.R;
import com.lansatro.mobile.utils.exception.HsitException;
import com.lansatro.mobile.utils.file.FileUtil;
import com.lansatro.mobile.utils.net.Utility;

import java.io.File;
import java.util.List;

/**
 * 卷烟详情
 */
@SuppressLint("HandlerLeak")
public class CigarDetailActivity extends BaseActivity {

	/**
	 * Starts as the intent extra. getActive replaces it on its worker thread when the server
	 * returns an item, and the handler and listeners then read the new object.
	 */
	private RecommendCigar cigar;
	
	private static final int MSG_ERR = -1;
	private static final int MSG_QUERY = 0;
	private static final int MSG_IMG = 2;
	private Handler handler;
	
	private int imgWidth;
	private int imgHeight;
	
	private ImageView img;
	/**
	 * Filled only by getActive and read by the MSG_QUERY branch.
	 */
	private Action action;
	/**
	 * Folder that holds the downloaded images; setDrawImg checks it first and downloads into it.
	 */
	private String cacheFolder = Setting.DIR_IMG_CACHE;

	@Override
	protected boolean getBtnBackStatus() {
		return true;
	}
	
	@Override
	protected int getContentViewID() {
		return R.layout.cigar_detail;
	}
	
	@SuppressWarnings("deprecation")
	@Override
	protected void initUI() {
		cigar = (RecommendCigar)getIntent().getSerializableExtra("cigar");
		
		TextView price = (TextView)findViewById(R.id.cigar_detail_price);
		price.setText("零售价：" + cigar.getRetailPrice() + "元/条");
		
		TextView tar = (TextView)findViewById(R.id.cigar_detail_tar);
		tar.setText("焦油含量：" + cigar.getQtyTar() + "mg");
		
		TextView color = (TextView)findViewById(R.id.cigar_detail_color);
		color.setText("包装主色调：" + cigar.getMainPackColor());
		
		TextView pack = (TextView)findViewById(R.id.cigar_detail_pack);
		pack.setText("包装形式：" + cigar.getBrandPackstyleName());
		
		TextView origin = (TextView)findViewById(R.id.cigar_detail_origin);
		origin.setText("产地：" + cigar.getSupplierName());
		
		TextView txtReview = (TextView)findViewById(R.id.cigar_detail_review);
		txtReview.setText(this.getReview(cigar));
		
		TextView culture = (TextView) findViewById(R.id.cigar_detail_culture_content);
		Spanned spanned= Html.fromHtml(cigar.getTotalFeature());
		culture.setText(spanned);
		
		//设置图片
		img = (ImageView) findViewById(R.id.cigar_detail_img);
		// An empty URL or a lone "/" has no file-name segment, so no load is started for it.
		if (!cigar.getPicUrl().equals("") && !cigar.getPicUrl().equals("/"))
			setDrawImg(cigar.getPicUrl());
		
		setNavigationTitle(cigar.getBrandName());

		// 设置分享	
		showNavigationImgBtnImgId(R.drawable.cigar_detail_share, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ShareDialog dialog = new ShareDialog(CigarDetailActivity.this);
			    Window window = dialog.getWindow();   
			    window.setGravity(Gravity.BOTTOM);  
			    window.setWindowAnimations(R.style.Theme_Dialog);//设置窗口弹出动画 
				dialog.show();
				// The width is set after show() to stretch the bottom-anchored share dialog across
				// the full display width.
				WindowManager m = getWindowManager();
				Display d = m.getDefaultDisplay();  
				android.view.WindowManager.LayoutParams p = window.getAttributes();  
				p.width = d.getWidth();  
				window.setAttributes(p);
			}
		});
		
		initHandler();
		getActive();
		initListener();
	}
	
	private void setDrawImg(final String imageUrl){
		showLoadingAnime(true);
		
		// The width scales with deviceWidth while the height stays 150. For example, 480 gives 720
		// (×1.5), 720 gives 1800 (×2.5), and 1080 gives 3240 (×3).
		imgHeight = 150;
		imgWidth = (int)(MainActivity.deviceWidth * 1.5);
		if (MainActivity.deviceWidth > 480)
			imgWidth = (int)(MainActivity.deviceWidth * 2.5);
		if (MainActivity.deviceWidth > 1000)
			imgWidth = MainActivity.deviceWidth * 3;
		
		new Thread(){
			@Override
			public void run() {
				try {
					//文件名
					String fileName = cacheFolder + "/" + imageUrl.substring(imageUrl.lastIndexOf("/") + 1, imageUrl.length());
					// The cache key is the text after the last "/", so "…/img/a.png" maps to
					// cacheFolder/a.png, and two URLs ending in the same file name share one cache
					// file.
					File file = new File(fileName);
					
					Drawable drawable = null;
					if (file.exists()) {
						// 存在直接创建Drawable
						drawable = FileUtil.getDrawableFromPath(file.getAbsolutePath(), imgWidth, imgHeight);
					}else{
						// 不存在则下载
						System.out.println("下载图片");
						String imageName = imageUrl.substring(imageUrl.lastIndexOf("/") + 1, imageUrl.length());
						boolean result = FileUtil.downloadFile(imageUrl, cacheFolder, imageName);
						if (result) {
							String path = cacheFolder + "/" + imageName;
							System.out.println("下载成功 " + path);
							// 下载成功后在转为Drawable
							drawable = FileUtil.getDrawableFromPath(path, imgWidth, imgHeight);
						}
					}
					// If the download fails, drawable stays null and the handler sets a null
					// drawable on the ImageView.
					handler.sendMessage(handler.obtainMessage(MSG_IMG, drawable));
				} catch (Exception e) {
					handler.sendMessage(handler.obtainMessage(MSG_ERR, "<消息> 数据查询失败：" + HsitException.dealException(e)));
					return;
				}
			}
		}.start();
	}
	
	private void initHandler(){
		// Assigns the inherited progress field a dialog that the user cannot cancel.
		progress = new ProgressDialog(CigarDetailActivity.this);
		progress.setCancelable(false);
		
		handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				switch(msg.what){
				case MSG_IMG:
					showLoadingAnime(false);
					img.setImageDrawable((Drawable)msg.obj);
					break;
				case MSG_ERR:
					showLoadingAnime(false);
					Toast.makeText(CigarDetailActivity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
					break;	
				// Redraws the fields from the refreshed cigar and calls setDrawImg again with its
				// URL. A file cached by the first load is reused, so the second load skips the
				// download.
				case MSG_QUERY:
					showLoadingAnime(false);
					TextView reInfo = (TextView)findViewById(R.id.cigar_detail_active);
					reInfo.setText("活动：" + action.getReInfo());
					
					TextView price = (TextView)findViewById(R.id.cigar_detail_price);
					price.setText("零售价：" + cigar.getRetailPrice() + "元/条");
					
					TextView tar = (TextView)findViewById(R.id.cigar_detail_tar);
					tar.setText("焦油含量：" + cigar.getQtyTar() + "mg");
					
					TextView color = (TextView)findViewById(R.id.cigar_detail_color);
					color.setText("包装主色调：" + cigar.getMainPackColor());
					
					TextView pack = (TextView)findViewById(R.id.cigar_detail_pack);
					pack.setText("包装形式：" + cigar.getBrandPackstyleName());
					
					TextView origin = (TextView)findViewById(R.id.cigar_detail_origin);
					origin.setText("产地：" + cigar.getSupplierName());
					
					TextView txtReview = (TextView)findViewById(R.id.cigar_detail_review);
					txtReview.setText(getReview(cigar));
					
					TextView culture = (TextView) findViewById(R.id.cigar_detail_culture_content);
					Spanned spanned= Html.fromHtml(cigar.getTotalFeature());
					culture.setText(spanned);
					
					//设置图片
					img = (ImageView) findViewById(R.id.cigar_detail_img);
					if (!cigar.getPicUrl().equals("") && !cigar.getPicUrl().equals("/"))
						setDrawImg(cigar.getPicUrl());
					
					break;
				}
				super.handleMessage(msg);
			}
		};
	}
	
	private void getActive(){
		showLoadingAnime(true);
		new Thread(){
			@Override
			public void run() {
				Message msg = handler.obtainMessage();
				try{
					String tempXML = Utility.getXMLString(WebService.getBasicInfoAndBrandCulture(cigar.getBrandId()));
					List<List<String[]>> list =  Utility.parseXMLAttributeString(tempXML, "item");
					// If the basic-info query returns no item, the cigar from the intent is kept.
					if (list.size() > 0){
						cigar = RecommendCigar.getRecommendCigar(list.get(0));
					}
					
					// The recommendation query uses the brand id of whichever cigar is now
					// current. If it returns no item, get(0) throws, and the catch turns that into
					// MSG_ERR.
					list = Utility.parseXMLAttributeString(Utility.getXMLString(WebService.getRecommendInfo(cigar.getBrandId())));
					action = Action.getAction(list.get(0));
					
					msg.what = MSG_QUERY;
				}catch(Exception e){
					msg.what = MSG_ERR;
					msg.obj = "<消息> 数据查询失败：" + HsitException.dealException(e);
				} finally{
					handler.sendMessage(msg);
				}
			}
		}.start();
	}
	
	private Spanned getReview(RecommendCigar cigar){
		String score = "";
		// A null or empty total score counts as 0. Any other value must be an integer string for
		// parseInt.
		if (cigar.gettTotalScore() == null || cigar.gettTotalScore().equals("")){
			score = "0";
		}else{
			score = cigar.gettTotalScore();
		}
		int starNum = Integer.parseInt(score);
		
    	StringBuffer sbf = new StringBuffer("<html>");
    	
    	// Always draws five stars: the first starNum in orange, the rest uncoloured, then the
    	// survey count in grey. A score of 3 gives three orange ☆, two plain ☆ and "(count)";
    	// scores above 5 show five orange stars, and scores of 0 or below show five plain stars.
    	if (starNum >= 5){
    		sbf.append("<font color=#FE5E19>");
        	sbf.append(getStar(5));
        	sbf.append("</font>");
        	sbf.append("<font color=#2B2B2B>(" + cigar.getSurverNum() + ")</font></html>");
    	}else if (starNum > 0 && starNum < 5){
    		sbf.append("<font color=#FE5E19>");
        	sbf.append(getStar(starNum));
        	sbf.append("</font>");
        	
        	sbf.append("<font>");
        	sbf.append(getStar(5 - starNum));
        	sbf.append("</font>");
        	sbf.append("<font color=#2B2B2B>(" + cigar.getSurverNum() + ")</font></html>");
    	}else if (starNum <= 0){
    		sbf.append("<font>");
    		sbf.append(getStar(5));
    		sbf.append("</font>");
    		sbf.append("<font color=#2B2B2B>(" + cigar.getSurverNum() + ")</font></html>");
    	}
    	
    	return Html.fromHtml(sbf.toString());
    }
	
	/**
	 * Returns starNum "☆" characters; a count of zero or less gives an empty string.
	 */
	private String getStar(int starNum){
    	StringBuffer sbf = new StringBuffer();
    	
    	for (int i = 0; i < starNum; i++){
    		sbf.append("☆");
    	}
    	
    	return sbf.toString();
    }
	
	private void initListener(){
		TextView txtMore = (TextView)findViewById(R.id.cigar_detail_more);
		txtMore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(CigarDetailActivity.this, BrandActivity.class);
				intent.putExtra("brandId", cigar.getBrandId());
				intent.putExtra("name", cigar.getBrandName());
				startActivity(intent);
			}
		});
		
		LinearLayout txtBussiness = (LinearLayout)findViewById(R.id.cigar_detail_businessrecommend);
		txtBussiness.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The longitude and latitude extras are forwarded unchanged from this activity's
				// own launching intent.
				Intent intent = new Intent(CigarDetailActivity.this, NearShopActivity.class);
				intent.putExtra("brandId", cigar.getBrandId());
				intent.putExtra("longitude", getIntent().getStringExtra("longitude"));
				intent.putExtra("latitude", getIntent().getStringExtra("latitude"));
				intent.putExtra("Flag", true);
				startActivity(intent);
			}
		});
		
		LinearLayout txtReview = (LinearLayout)findViewById(R.id.cigar_detail_myreview);
		txtReview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the rating screen, which reads only the brandId extra.
				Intent intent = new Intent(CigarDetailActivity.this, BrandInfoActivity.class);
				intent.putExtra("brandId", cigar.getBrandId());
				intent.putExtra("name", cigar.getBrandName());
				startActivity(intent);
			}
		});
	}
}
