/*
 * Shows a customer's purchase-profile fields on one screen and lets each row be edited on a
 * separate selection screen. initUI reads the PersonInfoEntity from the intent and turns its
 * stored codes into display names from the raw person_info XML. It then fills the labels, wires
 * the row clicks and registers a receiver. Each click opens PersonInfoBuySelectActivity with a
 * group name and the row's current value. A broadcast under MSG_ACTION_VALUE that carries a
 * matching name extra is routed by BrandReceiver to a label or to personInfo. The receiver lives
 * from initUI until onDestroy.
 */
package com.lansatro.mobile.cmappconsu.mine.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lansatro.mobile.cmappconsu.common.activity.BaseActivity;
import com.lansatro.mobile.cmappconsu.mine.entity.PersonInfoBuySelectEntity;
import com.lansatro.mobile.cmappconsu.mine.entity.PersonInfoEntity;
import com.lansatro.mobile.rykForConsumer.R;
import com.lansatro.mobile.utils.exception.HsitException;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class PersonInfoBuyActivity extends BaseActivity {
	/**
	 * Row containers found in setTextValue and given click handlers in layoutListener. layoutYJ is
	 * the suggestion row, which has no matching label.
	 */
	private LinearLayout layoutEducation, layoutProfession, layoutIncome,
			layoutTaste, layoutSmoked, layoutPlace, layoutUse, layoutBrand,
			layoutQtyDailyConsumption, layoutAmtDailyConsumption, layoutYJ;
	/**
	 * Labels first written from personInfo and later by BrandReceiver. A label's current text is
	 * what its row sends as the value extra.
	 */
	private TextView txtEducation, txtProfession, txtIncome, txtTaste,
			txtSmoked, txtPlace, txtUse, txtBrand, txtQtyDailyConsumption,
			txtAmtDailyConsumption;
	private List<PersonInfoBuySelectEntity> dataList;
	/**
	 * Read from the intent. getXmlTxt rewrites its code fields into display names in place, so
	 * every later read sees names rather than codes. It is null if the extra is missing.
	 */
	private PersonInfoEntity personInfo;
	private BrandReceiver brandReceiver;
	/**
	 * A broadcast must carry this exact action string to reach BrandReceiver, since it is the only
	 * action in the filter.
	 */
	public static final String MSG_ACTION_VALUE = "msg_action_value";

	@Override
	protected int getContentViewID() {
		return R.layout.person_info_buy;
	}

	@Override
	protected boolean getBtnBackStatus() {
		return true;
	}

	@Override
	protected void initUI() {
		this.isLevelThree(true);
		personInfo = (PersonInfoEntity) this.getIntent().getSerializableExtra(
				"personInfoEntity");
		// getXmlTxt must run before setTextValue: it rewrites the codes held in personInfo into display
		// names, and setTextValue then shows whatever personInfo holds.
		getXmlTxt();
		setTextValue();
		layoutListener();
		registerCenReceiver();
		// Back handling sends result code 10000 together with this activity's own starting intent.
		this.baseInterface = new BaseInterface() {
			@Override
			public boolean onBackClick() {
				gobackWithResult(10000, PersonInfoBuyActivity.this.getIntent());
				return false;
			}
		};
	}

	/**
	 * Looks up every row and label, then copies personInfo's fields into the labels. With a null
	 * personInfo the views are still found but keep their layout text.
	 */
	private void setTextValue() {
		layoutEducation = (LinearLayout) findViewById(R.id.buy_layout_education);
		layoutProfession = (LinearLayout) findViewById(R.id.buy_layout_profession);
		layoutIncome = (LinearLayout) findViewById(R.id.buy_layout_income);
		layoutTaste = (LinearLayout) findViewById(R.id.buy_layout_taste);
		layoutSmoked = (LinearLayout) findViewById(R.id.buy_layout_smoked);
		layoutPlace = (LinearLayout) findViewById(R.id.buy_layout_place);
		layoutUse = (LinearLayout) findViewById(R.id.buy_layout_use);
		layoutBrand = (LinearLayout) findViewById(R.id.buy_layout_brand);
		layoutQtyDailyConsumption = (LinearLayout) findViewById(R.id.buy_layout_day_xy);
		layoutAmtDailyConsumption = (LinearLayout) findViewById(R.id.buy_layout_day_price);
		layoutYJ = (LinearLayout) findViewById(R.id.buy_layout_edit);

		txtEducation = (TextView) findViewById(R.id.buy_education);
		txtProfession = (TextView) findViewById(R.id.buy_profession);
		txtIncome = (TextView) findViewById(R.id.buy_income);
		txtTaste = (TextView) findViewById(R.id.buy_taste);
		txtSmoked = (TextView) findViewById(R.id.buy_smoked);
		txtPlace = (TextView) findViewById(R.id.buy_place);
		txtUse = (TextView) findViewById(R.id.buy_use);
		txtBrand = (TextView) findViewById(R.id.buy_brand);
		txtQtyDailyConsumption = (TextView) findViewById(R.id.buy_day_xy);
		txtAmtDailyConsumption = (TextView) findViewById(R.id.buy_price);

		if (personInfo != null) {
			txtEducation.setText(personInfo.getEducation());
			txtProfession.setText(personInfo.getJob());
			txtIncome.setText(personInfo.getFamilyIncome());
			txtTaste.setText(personInfo.getSmokeTaste());
			txtSmoked.setText(personInfo.getSmokeAge());
			txtPlace.setText(personInfo.getBuyPlace());
			txtUse.setText(personInfo.getBuyReason());
			txtQtyDailyConsumption.setText(personInfo.getQtyDailyConsumption());
			txtAmtDailyConsumption.setText(personInfo.getAmtDailyConsumption());

			// getMainBrand must not be null here, because equals is called on it. An empty brand
			// shows a fixed placeholder label instead of blank text.
			if (personInfo.getMainBrand().equals("")) {
				txtBrand.setText("未选择");
			} else {
				txtBrand.setText(personInfo.getMainBrand());
			}
		}
	}

	// 各菜单事件监听
	private void layoutListener() {
		// Every row uses the same pattern: the group name goes in as name and the row's current
		// label text as value. The group strings must equal the ones BrandReceiver compares, or
		// the returned value updates nothing.
		layoutEducation.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent(PersonInfoBuyActivity.this,
						PersonInfoBuySelectActivity.class);
				it.putExtra("name", "教育程度");
				it.putExtra("value", txtEducation.getText().toString());
				startActivity(it);
			}
		});
		layoutProfession.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent(PersonInfoBuyActivity.this,
						PersonInfoBuySelectActivity.class);
				it.putExtra("name", "职业");
				it.putExtra("value", txtProfession.getText().toString());
				startActivity(it);
			}
		});
		layoutIncome.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent(PersonInfoBuyActivity.this,
						PersonInfoBuySelectActivity.class);
				it.putExtra("name", "收入");
				it.putExtra("value", txtIncome.getText().toString());
				startActivity(it);
			}
		});
		layoutTaste.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent(PersonInfoBuyActivity.this,
						PersonInfoBuySelectActivity.class);
				it.putExtra("name", "吸食口味");
				it.putExtra("value", txtTaste.getText().toString());
				startActivity(it);
			}
		});
		layoutSmoked.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent(PersonInfoBuyActivity.this,
						PersonInfoBuySelectActivity.class);
				it.putExtra("name", "烟龄");
				it.putExtra("value", txtSmoked.getText().toString());
				startActivity(it);
			}
		});
		layoutPlace.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent(PersonInfoBuyActivity.this,
						PersonInfoBuySelectActivity.class);
				it.putExtra("name", "购买场所");
				it.putExtra("value", txtPlace.getText().toString());
				startActivity(it);
			}
		});
		layoutUse.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent(PersonInfoBuyActivity.this,
						PersonInfoBuySelectActivity.class);
				it.putExtra("name", "购买用途");
				it.putExtra("value", txtUse.getText().toString());
				startActivity(it);
			}
		});
		// The brand row sends its label text, which is the placeholder when no brand was stored.
		layoutBrand.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent(PersonInfoBuyActivity.this,
						PersonInfoBuySelectActivity.class);
				it.putExtra("name", "主吸品牌");
				it.putExtra("value", txtBrand.getText().toString());
				startActivity(it);
			}
		});
		layoutQtyDailyConsumption.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent(PersonInfoBuyActivity.this,
						PersonInfoBuySelectActivity.class);
				it.putExtra("name", "日吸食卷烟");
				it.putExtra("value", txtQtyDailyConsumption.getText().toString());
				startActivity(it);
			}
		});
		layoutAmtDailyConsumption.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent(PersonInfoBuyActivity.this,
						PersonInfoBuySelectActivity.class);
				it.putExtra("name", "日常消费价位");
				it.putExtra("value", txtAmtDailyConsumption.getText().toString());
				startActivity(it);
			}
		});
		layoutYJ.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent(PersonInfoBuyActivity.this,
						PersonInfoBuySelectActivity.class);
				it.putExtra("name", "意见或建议");
				// The current value comes from personInfo rather than from a text view, because this
				// row only stores its value on personInfo; without the entity there is none.
				it.putExtra("value", personInfo == null ? "" : personInfo.getCustSuggest());
				startActivity(it);
			}
		});
	}

	// 通过person_info.xml中的所有信息来对比客户信息中的值，把对应的名称赋值给客户信息后显示；
	private void getXmlTxt() {
		// Maps each stored code in personInfo to its display name from the raw resource. A code that no
		// item matches stays in personInfo unchanged and is shown as is. Any parse error goes to
		// HsitException and leaves the fields converted so far.
		dataList = new ArrayList<PersonInfoBuySelectEntity>();
		// 通过resources获取到xml文件的流
		PersonInfoBuySelectEntity typeEntity = null;
		try {
			InputStream inputStream = getResources().openRawResource(
					R.raw.person_info);
			// 初始化XmlPullParserFactory对象。
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			factory.setNamespaceAware(true);
			// 通过XmlPullParserFactory对象构建出XmlPullParser。
			XmlPullParser xpp = factory.newPullParser();
			// 调用setInput()方法
			// 准备解析XML文件，第一个参数是读取xml获取的输入流，第二个参数获取xml文件的编码方式。
			xpp.setInput(inputStream, "UTF-8");
			// 获取最开始的解析事件。
			int evtType = xpp.getEventType();
			// 持续对xml文件进行解析，直到文档结束
			while (evtType != XmlPullParser.END_DOCUMENT) {
				// A new entity is built on every parse event, but only item tags fill it, so on
				// all other events it is simply dropped.
				PersonInfoBuySelectEntity value = new PersonInfoBuySelectEntity();
				// getName returns null for text events. tag is only read under START_TAG, so that
				// null is never dereferenced.
				String tag = xpp.getName();
				switch (evtType) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					if (tag.equalsIgnoreCase("type")) {
						// Each type tag opens a group, and typeEntity keeps that group until the next
						// type tag. Every item tag is checked against the most recent group, so an
						// item must follow its type tag.
						typeEntity = new PersonInfoBuySelectEntity();
						// The group name is taken by position from attribute 0, so it must be the
						// first attribute of a type tag.
						typeEntity.setType(xpp.getAttributeValue(0));
					} else if (tag.equalsIgnoreCase("item")) {
						// Attributes are read by position: 0 is the code and 1 the display name.
						// For example, if the job field holds code 3 and an item under the 职业
						// group has code 3, job becomes that item's name. Other fields are
						// untouched.
						value.setCode((xpp.getAttributeValue(0)));
						value.setName((xpp.getAttributeValue(1)));
						// The group names compared here must match the "name" extras sent by
						// layoutListener and checked in BrandReceiver. An item is only matched
						// when personInfo is non-null.
						if (typeEntity.getType().equals("教育程度")
								&& value.getCode().equals(personInfo.getEducation())) {
							personInfo.setEducation(value.getName());
						}
						if (typeEntity.getType().equals("职业")
								&& value.getCode().equals(personInfo.getJob())) {
							personInfo.setJob(value.getName());
						}
						if (typeEntity.getType().equals("收入")
								&& value.getCode().equals(
										personInfo.getFamilyIncome())) {
							personInfo.setFamilyIncome(value.getName());
						}
						if (typeEntity.getType().equals("吸食口味")
								&& value.getCode()
										.equals(personInfo.getSmokeTaste())) {
							personInfo.setSmokeTaste(value.getName());
						}
						if (typeEntity.getType().equals("烟龄")
								&& value.getCode().equals(personInfo.getSmokeAge())) {
							personInfo.setSmokeAge(value.getName());
						}
						if (typeEntity.getType().equals("购买场所")
								&& value.getCode().equals(personInfo.getBuyPlace())) {
							personInfo.setBuyPlace(value.getName());
						}
						if (typeEntity.getType().equals("购买用途")
								&& value.getCode().equals(personInfo.getBuyReason())) {
							personInfo.setBuyReason(value.getName());
						}
						if (typeEntity.getType().equals("日吸食卷烟")
								&& value.getCode().equals(personInfo.getQtyDailyConsumption())) {
							personInfo.setQtyDailyConsumption(value.getName());
						}
						// This is the last converted field. Main brand and suggestion have no
						// group here, so they keep their stored text.
						if (typeEntity.getType().equals("日常消费价位")
								&& value.getCode().equals(personInfo.getAmtDailyConsumption())) {
							personInfo.setAmtDailyConsumption(value.getName());
						}
					}
					break;
				case XmlPullParser.END_DOCUMENT:
					break;
				}
				// Advancing after the switch means each event is handled once before the loop test
				// sees END_DOCUMENT.
				evtType = xpp.next();
			}

		} catch (Exception e) {
			// The error is handed on, not rethrown, so initUI goes on and setTextValue shows
			// whatever was converted before the failure.
			HsitException.dealException(e);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The title comes from this activity's own name extra and is set again on every resume.
		setNavigationTitle(this.getIntent().getStringExtra("name"));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The check covers a receiver that was never registered. Clearing the field stops a second
		// unregister.
		if (brandReceiver != null) {
			unregisterReceiver(brandReceiver);
			brandReceiver = null;
		}
	}

	/**
	 * As an inner class it writes straight to this activity's labels and personInfo, so it has to
	 * be unregistered before the activity goes away, which onDestroy does.
	 */
	class BrandReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(MSG_ACTION_VALUE)) {
				// The value key is "values", not "value" as in the outgoing intents. A broadcast
				// without it is ignored.
				String value = intent.getStringExtra("values");
				if (value != null) {
					// The name extra is compared against each group in turn. At most one target is
					// updated, and an unknown name changes nothing.
					if (intent.getStringExtra("name").equals("教育程度")) {
						txtEducation.setText(value);
					}else if (intent.getStringExtra("name").equals("职业")) {
						txtProfession.setText(value);
					}else if (intent.getStringExtra("name").equals("收入")) {
						txtIncome.setText(value);
					}else if (intent.getStringExtra("name").equals("吸食口味")) {
						txtTaste.setText(value);
					}else if (intent.getStringExtra("name").equals("烟龄")) {
						txtSmoked.setText(value);
					}else if (intent.getStringExtra("name").equals("购买场所")) {
						txtPlace.setText(value);
					}else if (intent.getStringExtra("name").equals("购买用途")) {
						txtUse.setText(value);
					}else if (intent.getStringExtra("name").equals("主吸品牌")) {
						txtBrand.setText(value);
					}else if (intent.getStringExtra("name").equals("日吸食卷烟")) {
						txtQtyDailyConsumption.setText(value);
					}else if (intent.getStringExtra("name").equals("日常消费价位")) {
						txtAmtDailyConsumption.setText(value);
					}else if (intent.getStringExtra("name").equals("意见或建议")) {
						// There is no text view for the suggestion, so the value is stored on
						// personInfo. The suggestion row reads it back from personInfo when it is opened
						// again.
						personInfo.setCustSuggest(value);
					}
				}
			}
		}

	}

	/**
	 * Called once from initUI. A second call would replace brandReceiver without unregistering the
	 * earlier instance.
	 */
	public void registerCenReceiver() {
		IntentFilter itf = new IntentFilter(
				PersonInfoBuyActivity.MSG_ACTION_VALUE);
		brandReceiver = new BrandReceiver();
		// This receives the selections broadcast under MSG_ACTION_VALUE while this screen exists.
		// It stays registered until onDestroy. The sender is this app, so it is not exported
		// (Android 14 requires the flag).
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			// From API 33 the three-argument overload with a flag is used. Earlier versions take
			// only the receiver and filter.
			registerReceiver(brandReceiver, itf, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(brandReceiver, itf);
		}
	}
}
