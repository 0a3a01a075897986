/*
 * Shows one gift's picture, name, points, price and description, taken from the IntegralEntity
 * passed as the "integralEntity" extra. The submit button sends that same entity on to
 * IntegralChangActivity.
 */
package com.lansatro.mobile.cmappconsu.intro.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lansatro.mobile.cmappconsu.common.Setting;
import com.lansatro.mobile.cmappconsu.common.activity.BaseActivity;
import com.lansatro.mobile.cmappconsu.intro.entity.IntegralBrandInfo;
import com.lansatro.mobile.cmappconsu.intro.entity.IntegralEntity;
import com.lansatro.mobile.rykForConsumer.R;
import com.lansatro.mobile.utils.net.AsyncImageLoader;

public class IntegralBrandInfoActivity extends BaseActivity {
	
	private Handler handler;
	private int imgWidth, imgHeight;
	private String cacheFolder = Setting.DIR_IMG_CACHE;
	
	private IntegralEntity item;
	private IntegralBrandInfo data;
	private TextView txtTitle;
	private TextView txtMoneny;
	private TextView txtIntegral;
	private TextView txtInfo;
	private ImageView img;//商品图片

	@Override
	protected int getContentViewID() {
		return R.layout.integral_brand_info;
	}

	@Override
	protected boolean getBtnBackStatus() {
		return true;
	}

	@Override
	protected void initUI() { 
		isLevelThree(true);

		// The extra must be present, since setValue and the submit handler both dereference item.
		item = (IntegralEntity) getIntent().getSerializableExtra("integralEntity");
		
		img = (ImageView) findViewById(R.id.brand_icon);
		txtTitle = (TextView) findViewById(R.id.brand_title);
		txtMoneny = (TextView) findViewById(R.id.brand_moneny);
		txtIntegral = (TextView) findViewById(R.id.brand_integral);
		txtInfo= (TextView) findViewById(R.id.brand_info);
		
		showNavigationImgBtnImgId(R.drawable.submit_btn, new  View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent it =  new Intent(IntegralBrandInfoActivity.this, IntegralChangActivity.class);
				it.putExtra("integralEntity", item);
				startActivity(it);
			}
		});
		setValue();
	}

	
	private void setValue() {
		// The image is keyed by presentId. A drawable returned directly is shown at once, and the
		// callback sets the image again whenever the loader invokes it.
		Drawable d = AsyncImageLoader.getInstance().loadDrawable(item.getPresentId(), item.getPresentUrl(), 
				new AsyncImageLoader.ImageCallback() {
					@Override
					public void imageLoaded(String tagId,
							Drawable imageDrawable, String imageUrl) {
						img.setImageDrawable(imageDrawable);			
					}
				});	
		if(d!=null){
			img.setImageDrawable(d);	
		}
		txtTitle.setText(item.getPresentName());		
		// Points and price are shown as the raw strings parsed from the server XML, with no
		// formatting.
		txtIntegral.setText(item.getPoints());
		txtMoneny.setText(item.getPresentPrice());
		txtInfo.setText(item.getPresentCont());
	}


	/*
	 *当跳转到页面时，设置页面标题
	 */
	@Override
	protected void onResume() {
		super.onResume();
		setNavigationTitle("商品详情");
	}

}
