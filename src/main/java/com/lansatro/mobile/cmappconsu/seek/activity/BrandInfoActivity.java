/*
 * Lets a logged-in user score a brand on taste, packaging and price, optionally anonymously, and
 * post the scores to the server as XML. initUI reads the brand id from the launching intent and
 * ties each rating bar to a label that shows its score. The submit button asks for login or
 * confirmation, and only a confirmed submit runs submit() on a worker thread. That thread reads
 * the labels and the anonymity flag, sends the XML, and posts one result message to the handler
 * built in initHandler. The handler shows a toast and, on success, closes the screen with a
 * result.
 */
package com.lansatro.mobile.cmappconsu.seek.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lansatro.mobile.cmappconsu.common.WebService;
import com.lansatro.mobile.cmappconsu.common.activity.BaseActivity;
import com.lansatro.mobile.cmappconsu.main.activity.CmConsuApp;
import com.lansatro.mobile.cmappconsu.main.activity.LoginActivity;
import com.lansatro.mobile.controls.dialog.AlertDialog;
import com.lansatro.mobile.rykForConsumer.R;
import com.lansatro.mobile.utils.exception.HsitException;
import com.lansatro.mobile.utils.net.Utility;

import java.util.List;

/**
 * 品牌评价
 */
public class BrandInfoActivity extends BaseActivity {

	/**
	 * Built on the UI thread by initHandler; it receives exactly one MSG_ERR or MSG_SUCCESS
	 * message from each submit() worker thread.
	 */
	private Handler handler;
	private static final int MSG_ERR = 0;
	private static final int MSG_SUCCESS = 1;
	private RatingBar tasteRating;
	private RatingBar packageRating;
	private RatingBar priceRating;
 
	private String brandId;
	private String userId;
	private TextView txtTaste;
	private TextView txtPackage;
	private TextView txtPrice;
	/**
	 * Sent as the isAnonymous element. It is "1" while the anonymity checkbox is checked and "0"
	 * otherwise, so an untouched checkbox submits "0".
	 */
	private String flag="0";
	@Override
	protected int getContentViewID() {
		return R.layout.brand_main_info;
	}
	
	@Override
	protected boolean getBtnBackStatus() {
		return true;
	}
	
	@Override
	protected void initUI() {
		isLevelThree(true);
		
		Intent intent = getIntent();
		brandId = intent.getStringExtra("brandId");
		
		tasteRating = (RatingBar) findViewById(R.id.ratingbar_Indicator_img);
		packageRating = (RatingBar) findViewById(R.id.ratingbar_Indicator_fw);
		priceRating = (RatingBar) findViewById(R.id.ratingbar_Indicator_brand);
		
		txtTaste = (TextView) findViewById(R.id.shop_brand_info_xx_scord);
		txtPackage = (TextView) findViewById(R.id.shop_brand_info_fw_scord);
		txtPrice = (TextView) findViewById(R.id.shop_brand_info_sp_scord);
		
		// Runs before the submit button is wired, so the handler exists before any submit() can
		// post to it.
		initHandler();
		
		showNavigationImgBtnImgId(R.drawable.submit_btn, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The user id is read again on every click, so a user who logs in through
				// LoginActivity and comes back is picked up without recreating this screen.
				userId = CmConsuApp.getInstance().getSetting().getUserInfo().getUserId();
				
				// An empty id counts as not logged in: the dialog only offers the login screen
				// (with Flag true) and nothing is submitted.
				if (userId.equals("")) {
					final AlertDialog alertDialog  = new AlertDialog(BrandInfoActivity.this);
					alertDialog.setTitle("提示");
					alertDialog.setMessage("请先登录提交!");
					alertDialog.setButton1("确定",new AlertDialog.OnClickListener() {
						@Override
						public void onClick(View view) {
							alertDialog.dismiss();
							Intent it = new Intent(BrandInfoActivity.this, LoginActivity.class);
							it.putExtra("Flag", true);
							startActivity(it);
						}
						
					});
					alertDialog.show();
				} else {
					final AlertDialog alertDialog  = new AlertDialog(BrandInfoActivity.this);
					alertDialog.setTitle("提示");
					alertDialog.setMessage("是否提交!");
					alertDialog.setButton1("确定",new AlertDialog.OnClickListener() {
						@Override
						public void onClick(View view) {
							// The dialog is dismissed first, and submit() runs only after this
							// confirmation.
							alertDialog.dismiss();
							submit();
						}
						
					});
					alertDialog.show();
				}
			}
		});
		
		
		tasteRating.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
			public void onRatingChanged(RatingBar ratingBar, float rating,
					boolean fromUser) {
				ratingBar.setRating(rating);
				// The label is what submit() sends, so it must stay in step with the bar; a rating
				// of 3.5 shows "3.5分", which submit() strips back to "3.5".
				txtTaste.setText(ratingBar.getRating()+"分");
			}
		});
		
		packageRating.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
			public void onRatingChanged(RatingBar ratingBar, float rating,
					boolean fromUser) {
				ratingBar.setRating(rating);
				txtPackage.setText(ratingBar.getRating()+"分");
			}
		});
		
		priceRating.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
			public void onRatingChanged(RatingBar ratingBar, float rating,
					boolean fromUser) {
				ratingBar.setRating(rating);
				txtPrice.setText(ratingBar.getRating()+"分");
			}
		});
		
		this.btnOnAndOffListener();
	} 
	
	private void initHandler () {
		handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Both cases hide the loading animation and toast msg.obj; only success leaves the
				// screen.
				switch(msg.what){
				case MSG_ERR:
					showLoadingAnime(false);
					Toast.makeText(BrandInfoActivity.this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
					break;
				case MSG_SUCCESS:
					showLoadingAnime(false);
					Toast.makeText(BrandInfoActivity.this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
					// Returns to the caller with result code 10000 and this activity's own
					// launching intent.
					gobackWithResult(10000, getIntent());
					break;
				}
			}
		};
	}
	
	//匿名评价
	private void btnOnAndOffListener(){
		CheckBox btnOnAndOff = (CheckBox) findViewById(R.id.shop_brand_info_onandoff);
		btnOnAndOff.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked){
					flag = "1";
				}else {
					flag = "0";
				}
			}
		});	
	}
	
	private void submit(){
		// The loading animation shown here is hidden by the handler in both the success and error
		// branches.
		showLoadingAnime(true);
		new Thread(){
			@Override
			public void run() {
				// The message is obtained before the try so that the finally block always has
				// exactly one message to send.
				Message msg = handler.obtainMessage();
				
				try{
					String reply = "";
					
					String user = "";
					String brand = "";
					String taste = "";
					String packaging = "";
					String price = "";
					String isAnonymousXml = "";
					
					user = "<userId>"+userId+"</userId>";
					brand = "<brandId>"+brandId+"</brandId>";
					// Each score is read from its label, not from the RatingBar.
					taste = "<tasteScore>"+txtTaste.getText().toString().replace("分", "")+"</tasteScore>";
					packaging = "<packageScore>"+txtPackage.getText().toString().replace("分", "")+"</packageScore>";
					price = "<priceScore>"+txtPrice.getText().toString().replace("分", "")+"</priceScore>";
					isAnonymousXml = "<isAnonymous>"+flag+"</isAnonymous>";
					
					String url = WebService.upBrand();
					// Element order in the body: userId, brandId, the three scores, then
					// isAnonymous, all inside RecommendCigarette.
					String xml = "<RecommendCigarette>" 
												+ user 
												+ brand
												+ taste
												+ packaging
												+ price
												+ isAnonymousXml
												+ "</RecommendCigarette>";
					
					reply = Utility.putXmlObject(url, xml); 
					// Only the first SystemMsg element of the reply is checked; code "1" (any
					// case) means success and any other code means failure. Parse errors,
					// including a reply with no SystemMsg, land in the catch block.
					String code = Utility.getSystemMsgCode(Utility.parseXMLString(reply, "SystemMsg").get(0)); 
					if (code.equalsIgnoreCase("1")) {
						msg.what = MSG_SUCCESS;
						msg.obj = "数据提交成功";
					}else{
						msg.what = MSG_ERR;
						msg.obj = "数据提交失败";
					} 
				}catch(Exception e){
					msg.what = MSG_ERR;
					// The exception text is appended so the toast says why the request failed.
					msg.obj = "数据提交失败" + HsitException.dealException(e);
				} finally{
					// The message is sent in every outcome, so the loading animation is always
					// dismissed.
					handler.sendMessage(msg);
				}
			}
		}.start();
	}
	
	@Override
	protected void onResume() { 
		super.onResume();
		// The title is set again on every resume.
		setNavigationTitle("我的评价");
	}
}
