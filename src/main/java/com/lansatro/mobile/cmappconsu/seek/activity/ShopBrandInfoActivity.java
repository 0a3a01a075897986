/*
 * Lets a user rate a shop on image, service and goods with three rating bars and an anonymous
 * switch, then submits the scores as an XML body on a background thread. Each bar's listener
 * writes its value into a label with a "分" suffix, and submit reads the scores back from those
 * labels. The submit button first checks the stored user id. An empty id leads to login; otherwise
 * a confirm dialog leads to submit. A reply code of "1" shows a success toast and returns result
 * code 10000 with the launching intent; any other outcome shows a failure toast and keeps the
 * screen open.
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
 * 添加详细评论
 * 
 * */
public class ShopBrandInfoActivity extends BaseActivity {
	private RatingBar imageRating, serviceRating, shopRating;// 形象，服务,商品
	private TextView txtImage, txtService, txtShop;
	private Handler handler;
	/**
	 * Read from the launching intent's "licence" extra and sent as custLicenceCode.
	 */
	private String licence;// 店铺ID号
	/**
	 * Read each time the submit button is pressed, not at startup, so a login done in between is
	 * picked up on the next press.
	 */
	private String userId;// 登录用户ID
	/**
	 * Sent as isAnonymous. It is "1" while the switch is checked and "0" otherwise, and it stays
	 * "0" if the switch is never touched.
	 */
	private String flag = "0";
	private static final int MSG_ERR = 0;
	private static final int MSG_SUCCESS = 1;

	@Override
	protected int getContentViewID() {
		return R.layout.shop_brand_info;
	}

	@Override
	protected boolean getBtnBackStatus() {
		return true;
	}

	@Override
	protected void initUI() {
		isLevelThree(true);
		licence = getIntent().getStringExtra("licence");
		imageRating = (RatingBar) findViewById(R.id.ratingbar_Indicator_img);
		serviceRating = (RatingBar) findViewById(R.id.ratingbar_Indicator_fw);
		shopRating = (RatingBar) findViewById(R.id.ratingbar_Indicator_brand);
		txtImage = (TextView) findViewById(R.id.shop_brand_info_xx_scord);
		txtService = (TextView) findViewById(R.id.shop_brand_info_fw_scord);
		txtShop = (TextView) findViewById(R.id.shop_brand_info_sp_scord);
		// The handler is created here on the main thread, before any submit can post to it from
		// the loader thread.
		initHandler();
		// 提交评论
		showNavigationImgBtnImgId(R.drawable.submit_btn,
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						userId = CmConsuApp.getInstance().getSetting()
								.getUserInfo().getUserId();
						// An empty id means no user is logged in. The dialog's button starts
						// LoginActivity with the "Flag" extra set to true, and this screen is not
						// finished.
						if (userId.equals("")) {
							final AlertDialog alertDialog = new AlertDialog(
									ShopBrandInfoActivity.this);
							alertDialog.setTitle("提示");
							alertDialog.setMessage("请先登录，在提交!");
							// 确定按钮
							alertDialog.setButton1("确定",
									new AlertDialog.OnClickListener() {
										@Override
										public void onClick(View view) {
											alertDialog.dismiss();
											Intent it = new Intent(
													ShopBrandInfoActivity.this,
													LoginActivity.class);
											it.putExtra("Flag", true);
											startActivity(it);
										}
									});
							alertDialog.show();
						} else {
							final AlertDialog alertDialog = new AlertDialog(
									ShopBrandInfoActivity.this);
							alertDialog.setTitle("提示");
							alertDialog.setMessage("是否提交!");
							// 确定按钮
							alertDialog.setButton1("确定",
									new AlertDialog.OnClickListener() {
										@Override
										public void onClick(View view) {
											alertDialog.dismiss();
											// The dialog is dismissed before submit starts the
											// spinner and the request.
											submit();
										}
									});
							alertDialog.show();

						}
					}
				});

		imageRating
				.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {

					@Override
					public void onRatingChanged(RatingBar ratingBar,
							float rating, boolean fromUser) {
						// The label gets the float value plus "分": 3.5 becomes "3.5分" and 4
						// becomes "4.0分". submit strips the suffix and sends "3.5" or "4.0".
						ratingBar.setRating(rating);
						txtImage.setText(ratingBar.getRating() + "分");
					}
				});

		serviceRating
				.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {

					@Override
					public void onRatingChanged(RatingBar ratingBar,
							float rating, boolean fromUser) {
						ratingBar.setRating(rating);
						txtService.setText(ratingBar.getRating() + "分");
					}
				});
		shopRating
				.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {

					@Override
					public void onRatingChanged(RatingBar ratingBar,
							float rating, boolean fromUser) {
						ratingBar.setRating(rating);
						txtShop.setText(ratingBar.getRating() + "分");
					}
				});
		btnOnAndOffListener();
	}

	private void initHandler() {

		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case MSG_SUCCESS:
					showLoadingAnime(false);
					Toast.makeText(ShopBrandInfoActivity.this,
							msg.obj.toString(), Toast.LENGTH_SHORT).show();
					// Result code 10000 makes ShopBrandActivity reload its summary and list.
					gobackWithResult(10000, getIntent());
					break;
				case MSG_ERR:
					showLoadingAnime(false);
					Toast.makeText(ShopBrandInfoActivity.this,
							msg.obj.toString(), Toast.LENGTH_SHORT).show();
					break;

				default:
					break;
				}

			}
		};

	}

	// 匿名评价开关
	private void btnOnAndOffListener() {
		CheckBox btnOnAndOff = (CheckBox) findViewById(R.id.shop_brand_info_onandoff);
		btnOnAndOff
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// submit reads this field when it builds the body, so the value sent is
						// the switch state at that moment.
						if (isChecked) {
							flag = "1";
						} else {
							flag = "0";
						}
					}
				});
	}

	private void submit() {
		showLoadingAnime(true);

		new Thread() {
			@Override
			public void run() {
				Message msg = handler.obtainMessage();
				try {
					// Elements are joined in this order inside NearbyRetailer, and the surverCont
					// element is always sent empty.
					String userXml = "<userId>" + userId + "</userId>";
					String licenceXml = "<custLicenceCode>" + licence
							+ "</custLicenceCode>";
					// Scores come from the labels, not the rating bars, so a bar whose listener
					// never fired sends whatever text the layout gave its label.
					String imageXml = "<imageScore>"
							+ txtImage.getText().toString().replace("分", "")
							+ "</imageScore>";
					String serviceXml = "<serviceScore>"
							+ txtService.getText().toString().replace("分", "")
							+ "</serviceScore>";
					String shopXml = "<shopScore>"
							+ txtShop.getText().toString().replace("分", "")
							+ "</shopScore>";
					String surverCont = "<surverCont></surverCont>";
					String anonymousXml = "<isAnonymous>" + flag
							+ "</isAnonymous>";

					String body = "<NearbyRetailer>" + userXml + licenceXml
							+ imageXml + serviceXml + shopXml + surverCont
							+ anonymousXml + "</NearbyRetailer>";

					String url = WebService.upShopBrand();

					String reply = Utility.putXmlObject(url, body);
					// Only the first SystemMsg record is checked. An empty reply makes get(0)
					// throw, which ends in the catch with the detailed failure text.
					List<List<String[]>> temp = Utility.parseXMLString(reply, "SystemMsg");
					String result = Utility.getSystemMsgCode(temp
							.get(0));
					// Only "1", in any case, counts as success. Any other code gives a plain
					// failure toast without details.
					if (result.equalsIgnoreCase("1")) { // 表示操作成功
						msg.what = MSG_SUCCESS;
						msg.obj = "数据提交成功";
					} else {// 失败
						msg.what = MSG_ERR;
						msg.obj = "数据提交失败";

					}

				} catch (Exception e) {
					msg.what = MSG_ERR;
					msg.obj = "数据提交失败" + HsitException.dealException(e);

				} finally {
					// One message is sent per submit, so the spinner is hidden after success,
					// failure or an exception.
					handler.sendMessage(msg);
				}
			}

		}.start();

	}

	@Override
	protected void onResume() {
		super.onResume();
		setNavigationTitle("我的评价");
	}
}
