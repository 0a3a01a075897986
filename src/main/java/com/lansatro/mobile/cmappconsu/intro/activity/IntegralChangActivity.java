/*
 * Lets the signed-in user order a chosen quantity of a points-priced item and submit that order to
 * the server. initUI reads the item from the intent and the user from the app settings. It fills
 * the views and wires the plus/minus buttons and a text watcher that keep a quantity and
 * total-points summary in step with the quantity field. It then starts a worker thread that
 * fetches the user's points balance. Both worker threads post exactly one message to the handler,
 * which does all view updates on the main thread. The pick-up address comes back by broadcast
 * while the receiver is registered, from the end of initUI until onDestroy.
 */
package com.lansatro.mobile.cmappconsu.intro.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lansatro.mobile.cmappconsu.common.WebService;
import com.lansatro.mobile.cmappconsu.common.activity.BaseActivity;
import com.lansatro.mobile.cmappconsu.common.entity.UserInfo;
import com.lansatro.mobile.cmappconsu.intro.entity.IntegralAddressEntity;
import com.lansatro.mobile.cmappconsu.intro.entity.IntegralEntity;
import com.lansatro.mobile.cmappconsu.main.activity.CmConsuApp;
import com.lansatro.mobile.controls.dialog.AlertDialog;
import com.lansatro.mobile.rykForConsumer.R;
import com.lansatro.mobile.utils.exception.HsitException;
import com.lansatro.mobile.utils.net.AsyncImageLoader;
import com.lansatro.mobile.utils.net.Utility;

import java.util.List;

public class IntegralChangActivity extends BaseActivity
{
	/**
	 * Action the address receiver is registered for in initUI; a sender must use this exact string
	 * for the address text to change.
	 */
	public final static String	MSG_ACTION_VALUES		= "msg_action_values";
	public final static String	MSG_ACTION_PERSON_VALUE	= "msg_action_person_value";

	/**
	 * Item passed in as the "integralEntity" extra; its getPoints value goes through
	 * Integer.parseInt wherever a total is computed, so it must be an integer string.
	 */
	private IntegralEntity		item;
	/**
	 * Values of Message.what that the two worker threads send and handleMessage switches on.
	 */
	private final static int	MSG_ERR					= 0;
	private final static int	MSG_SUCCESS				= 2;
	private final static int	MSG_DATAS				= 3;
	private TextView			txtPerson;
	private TextView			txtPhone;
	private TextView			txtAddress;
	private String				cnName					= "";
	private String				cnPhoneNo				= "";
	private EditText			editSum;
	private TextView			sumTxt;
	private TextView			integralTxt;					// 可使用积分
	private Handler				handler;
	/**
	 * Written by the balance-fetch thread and read on the main thread; it starts at "0", so a
	 * submit tapped before the fetch ends is checked against a zero balance.
	 */
	private String				valueIntegal			= "0";			// 积分剩余量
	/**
	 * Scratch value for the plus/minus buttons, re-read from the quantity field on every click
	 * rather than kept as the source of truth.
	 */
	private int					count;
	private UserInfo			userInfo;
	/** The pick-up store chosen in IntegralAddressActivity, which broadcasts it under MSG_ACTION_VALUES. */
	private BroadcastReceiver	addressReceiver			= new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent)
		{
			// The receiver is registered without a Handler, so this runs on the main thread and
			// can touch the view directly.
			txtAddress.setText(((IntegralAddressEntity) intent.getSerializableExtra("integralAddressEntity")).getAddress());
		}
	};

	@Override
	protected int getContentViewID()
	{
		return R.layout.integral_chang;
	}

	@Override
	protected boolean getBtnBackStatus()
	{
		return true;
	}

	@Override
	protected void initUI()
	{
		isLevelThree(true);
		item = (IntegralEntity) getIntent().getSerializableExtra("integralEntity");
		userInfo = CmConsuApp.getInstance().getSetting().getUserInfo();
		cnName = userInfo.getUserName();
		cnPhoneNo = userInfo.getPhoneNumber();
		// Must run before getIntegralOrder, because that thread posts to handler as soon as its
		// request finishes.
		initHandler();
		showNavigationImgBtnImgId(R.drawable.submit_btn, new View.OnClickListener() {

			@Override
			public void onClick(View v)
			{
				// An empty or exactly "0" quantity is rejected with the toast below, before any
				// balance check.
				if (!editSum.getText().toString().trim().equals("") && !editSum.getText().toString().trim().equals("0"))
				{
					// The balance is compared with the points of the quantity ordered, via
					// compareAmounts.
					if (compareAmounts(valueIntegal, String.valueOf(Integer.parseInt(item.getPoints()) * Integer.parseInt(editSum.getText().toString().trim()))) < 0)
					{
						// Reached when the balance is numerically below price × quantity, e.g.
						// balance "500", price 120, quantity 5 gives "600", so compareAmounts is
						// negative; an equal amount passes.
						Toast.makeText(IntegralChangActivity.this, "您当前可用积分余额为 " + valueIntegal + " ，不足以兑换此商品。", Toast.LENGTH_SHORT).show();
						return;
					}
					// The order is only sent from this dialog's confirm button; closing the dialog
					// any other way sends nothing.
					final AlertDialog dialog = new AlertDialog(IntegralChangActivity.this);
					dialog.setTitle("提交提示");
					dialog.setMessage("是否提交数据");
					dialog.setButton1("确定", new AlertDialog.OnClickListener() {
						@Override
						public void onClick(View view)
						{
							dialog.dismiss();
							// submit reads the quantity from editSum when its thread runs, not
							// when the dialog opened.
							submit();
						}
					});
					dialog.show();
				}
				else
				{
					Toast.makeText(IntegralChangActivity.this, "请输入兑换数量", Toast.LENGTH_SHORT).show();
				}
			}
		});

		LinearLayout changLayout = (LinearLayout) findViewById(R.id.chang_layout);
		final ImageView img = (ImageView) findViewById(R.id.chang_img);
		txtPerson = (TextView) findViewById(R.id.chang_person);
		txtPhone = (TextView) findViewById(R.id.chang_phone);
		txtAddress = (TextView) findViewById(R.id.chang_address);
		TextView txtBrand = (TextView) findViewById(R.id.chang_brand);
		TextView txtIntegral = (TextView) findViewById(R.id.chang_integral);
		ImageButton btnAdd = (ImageButton) findViewById(R.id.chang_add);
		ImageButton btnSubtract = (ImageButton) findViewById(R.id.chang_subtract);
		editSum = (EditText) findViewById(R.id.chang_editsum);
		sumTxt = (TextView) findViewById(R.id.chang_sum_txt);
		integralTxt = (TextView) findViewById(R.id.chang_integ_txt);
		// 填充页面
		txtBrand.setText(item.getPresentName());
		txtIntegral.setText(item.getPoints());
		txtPerson.setText(cnName);
		txtPhone.setText(cnPhoneNo);
		// A non-null return is shown at once; otherwise the callback sets the image when the
		// loader delivers it.
		Drawable d = AsyncImageLoader.getInstance().loadDrawable(item.getPresentId(), item.getPresentUrl(), new AsyncImageLoader.ImageCallback() {
			@Override
			public void imageLoaded(String tagId, Drawable imageDrawable, String imageUrl)
			{
				img.setImageDrawable(imageDrawable);
			}
		});
		if (d != null)
		{
			img.setImageDrawable(d);
		}
		btnAdd.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v)
			{
				if (!editSum.getText().toString().trim().equals(""))
				{
					count = Integer.parseInt(editSum.getText().toString());
				}
				else
				{
					count = 0;
				}
				// E.g. field "3" and price 120: count becomes 4, the summary reads "4 个物品，480 积分",
				// and setText fires the watcher, which writes the same summary.
				count += 1;
				sumTxt.setText(count + " 个物品" + "，" + (Integer.parseInt(item.getPoints()) * count) + " 积分");
				editSum.setText(count + "");
			}
		});

		btnSubtract.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v)
			{
				if (!editSum.getText().toString().trim().equals(""))
				{
					count = Integer.parseInt(editSum.getText().toString());
				}
				else
				{
					count = 0;
				}
				// At zero the field is cleared rather than going negative; the watcher then shows
				// the zero summary.
				if (count == 0)
				{
					editSum.setText("");
				}
				else
				{
					count -= 1;
					sumTxt.setText(count + " 个物品" + "，" + (Integer.parseInt(item.getPoints()) * count) + " 积分");
					editSum.setText(count + "");
				}
			}
		});

		changLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				// The current address is passed so the picker can show it; the choice returns
				// through addressReceiver, not through an activity result.
				Intent it = new Intent(IntegralChangActivity.this, IntegralAddressActivity.class);
				it.putExtra("address", txtAddress.getText().toString());
				startActivity(it);
			}
		});

		editSum.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
			}

			@Override
			public void afterTextChanged(Editable s)
			{
				// Every edit, typed or set by the buttons, rebuilds the summary here; empty text
				// maps to zero, and any other text is parsed as an integer.
				if (s.toString().equals(""))
				{
					sumTxt.setText("0 个物品，0 积分");
				}
				else
				{
					int num = Integer.parseInt(s.toString());
					sumTxt.setText(num + " 个物品" + "，" + (Integer.parseInt(item.getPoints()) * num) + " 积分");
				}
			}
		});
		// Called after the views are found because the MSG_DATAS case writes to integralTxt.
		getIntegralOrder();
		// From API 33 the flag argument exists, and RECEIVER_NOT_EXPORTED keeps broadcasts from
		// other apps from reaching the receiver.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(addressReceiver, new IntentFilter(MSG_ACTION_VALUES), Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(addressReceiver, new IntentFilter(MSG_ACTION_VALUES));
		}
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Pairs with the registration at the end of initUI.
		unregisterReceiver(addressReceiver);
	}

	/**
	 * 按数值比较两个积分值，无法解析为数字时按字符串比较
	 */
	private static int compareAmounts(String a, String b)
	{
		try
		{
			// A numeric compare makes "1000" vs "999" positive, where String.compareTo would be
			// negative because '1' < '9'; the string fallback runs only if either value fails to
			// parse.
			return Double.compare(Double.parseDouble(a), Double.parseDouble(b));
		}
		catch (NumberFormatException e)
		{
			return a.compareTo(b);
		}
	}

	private void initHandler()
	{
		// Created without a Looper argument, the Handler binds to the thread that calls
		// initHandler, here initUI's, so every case below may update views.
		handler = new Handler() {
			public void handleMessage(Message msg)
			{
				super.handleMessage(msg);
				switch (msg.what)
				{
				// Loading is not hidden here because goback leaves the page.
				case MSG_SUCCESS:
					Toast.makeText(IntegralChangActivity.this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
					goback();
					break;
				case MSG_ERR:
					showLoadingAnime(false);
					Toast.makeText(IntegralChangActivity.this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
					break;
				case MSG_DATAS:
					showLoadingAnime(false);
					// The server text may be the literal word "null", which is shown as zero.
					if ("null".equals(valueIntegal) || valueIntegal == null)
					{
						valueIntegal = "0";
					}
					integralTxt.setText("当前可参与兑换积分：" + valueIntegal);
					break;
				}
			}
		};
	}

	/**
	 * Fetches the balance for this user and the item's rule on a worker thread and stores it in
	 * valueIntegal for the MSG_DATAS case to display.
	 */
	private void getIntegralOrder()
	{
		showLoadingAnime(true);
		new Thread() {
			public void run()
			{
				Message msg = handler.obtainMessage();
				try
				{
					String listUrl = WebService.getIntegralOrderInfo(userInfo.getUserId(), item.getRuleId());
					String listXml = Utility.getXMLString(listUrl);
					List<List<String[]>> list = Utility.parseXMLAttributeString(listXml);
					List<String[]> listdata = null;
					String[] value = null;
					// Walks every name/value pair in the parsed XML; each "value" pair overwrites
					// the last, so the final one wins, and if none exists the previous balance
					// stays.
					for (int i = 0; i < list.size(); i++)
					{
						listdata = list.get(i);
						for (int j = 0; j < listdata.size(); j++)
						{
							value = listdata.get(j);
							if (value[0].equals("value"))
							{
								valueIntegal = value[1];
							}
						}
					}
					msg.what = MSG_DATAS;
				}
				catch (Exception e)
				{
					msg.what = MSG_ERR;
					msg.obj = "数据获取失败" + HsitException.dealException(e);
				}
				finally
				{
					// Sent from finally, so exactly one MSG_DATAS or MSG_ERR arrives and the
					// loading animation is hidden either way.
					handler.sendMessage(msg);
				}
			}
		}.start();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Set on every resume, so it is restored after returning from the address picker.
		setNavigationTitle("确认订单");
	}

	/**
	 * 提交数据
	 */
	private void submit()
	{
		showLoadingAnime(true);
		new Thread() {
			public void run()
			{
				Message msg = handler.obtainMessage();
				try
				{
					// The request body is a TmChange element whose children are user id, user
					// code, quantity, rule id and present id, in that order.
					String userId = "<userId>" + userInfo.getUserId() + "</userId>";
					String userCode = "<userCode>" + userInfo.getUserCode() + "</userCode>";
					String sum = "<qtyChange>" + editSum.getText().toString().trim() + "</qtyChange>";
					String ruleId = "<ruleId>" + item.getRuleId() + "</ruleId>";
					String presentId = "<presentId>" + item.getPresentId() + "</presentId>";
					String submitUrl = WebService.submitOrder();
					String xmlString = "<" + "TmChange" + ">" + userId + userCode + sum + ruleId + presentId + "</TmChange>";
					// Sends the body to the submit URL; the reply's first SystemMsg decides the
					// outcome, with code "1" (any case) as success.
					xmlString = Utility.putXmlObject(submitUrl, xmlString);
					List list = Utility.parseXMLString(xmlString, "SystemMsg");
					List systemMsg = (List) list.get(0);
					if (Utility.getSystemMsgCode(systemMsg).equalsIgnoreCase("1"))
					{
						msg.what = MSG_SUCCESS;
						msg.obj = "数据提交成功";
					}
					else
					{
						msg.what = MSG_ERR;
						msg.obj = "数据提交失败";
					}
				}
				catch (Exception e)
				{
					msg.what = MSG_ERR;
					msg.obj = "数据提交失败" + HsitException.dealException(e);
				}
				finally
				{
					handler.sendMessage(msg);
				}
			}
		}.start();
	}
}
