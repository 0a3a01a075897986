/*
 * Builds the "me" tab. initUI finds the header views and wires four menu rows. Each time the
 * screen comes back, onResume refreshes the views from the UserInfo held by CmConsuApp's settings.
 * vipCodeImg draws the member code as a barcode; onResume posts it to run 50 ms later on txtCode,
 * so the bitmap width is taken from txtCode at that time. Every row except settings checks for a
 * non-empty user ID when clicked and, if there is none, shows a toast and opens LoginActivity.
 */
package com.lansatro.mobile.cmappconsu.mine.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.WriterException;
import com.lansatro.mobile.cmappconsu.common.activity.BaseActivity;
import com.lansatro.mobile.cmappconsu.common.entity.UserInfo;
import com.lansatro.mobile.cmappconsu.main.activity.CmConsuApp;
import com.lansatro.mobile.cmappconsu.main.activity.LoginActivity;
import com.lansatro.mobile.cmappconsu.main.activity.MainActivity;
import com.lansatro.mobile.cmappconsu.main.activity.MessageActivity;
import com.lansatro.mobile.rykForConsumer.R;
import com.lansatro.mobile.utils.file.FileUtil;

/**
 * 我的雪茄
 * 
 */
public class MineMainActivity extends BaseActivity
{
	private TextView txtCustName ;
	private TextView txtAccountNum ;
	private TextView txtCode ;
	private LinearLayout layout ;
	private ImageView imgVip ;
	private ImageView imgNew;
	private ImageView userHeadIV;
	
    private TextView txtIsVIP;

	@Override
	protected int getContentViewID()
	{
		return R.layout.main_mine;
	}
	
	@Override
	protected boolean getBtnBackStatus()
	{
		return false;
	}

	@Override
	protected void initUI()
	{
		setNavigationTitle("我的");
		txtCustName = (TextView)findViewById(R.id.main_mine_txtCustName);
		this.userHeadIV = (ImageView)findViewById(R.id.user_head_iv);
		txtIsVIP = (TextView)findViewById(R.id.main_mine_txtIsVIP);
		txtAccountNum = (TextView)findViewById(R.id.main_mine_txtAccountNum);
		imgVip = (ImageView)findViewById(R.id.main_mine_vip_img);
		txtCode = (TextView)findViewById(R.id.main_mine_code);
		layout = (LinearLayout)findViewById(R.id.main_mine_layout);
		imgNew = (ImageView)findViewById(R.id.main_mine_newimg);
		//APP日志上传
    	this.uploadUseLog("WD", "WD");
		// The listeners are attached once here, but each one reads the user ID at click time, so a
		// later login takes effect without rebuilding the screen.
		initListener();
	}
	
	/**
	 * Sets the code text, then draws it as a one-dimensional barcode 70 pixels high and as wide as
	 * txtCode. If any character falls in 0x4E00 to 0x9EAE, a toast is shown and no image is drawn.
	 * An empty string only sets the text. The image of an earlier code is cleared first.
	 */
	private void vipCodeImg(String num)
    {
		int length ;
		int height = 70 ;
        txtCode.setText(num);
        imgVip.setImageDrawable(null);
        // num must not be null, because length() is called on it before any other check.
        length = num.length();
		if (length != 0)
		{
			for (int i = 0; i < length; i++)
			{
				// Each character is copied out and compared as an int. The whole string is scanned
				// before anything is drawn, so a code such as "12中3" draws nothing.
				char [] chr = new char[1] ;
				num.getChars(i, i+1, chr, 0);
				int ch = chr[0] ;
				if ( 0x4e00 <=  ch && ch < 0x9eaf)
				{
					Toast.makeText(MineMainActivity.this, "生成条形码的时刻不能是中文" , Toast.LENGTH_SHORT).show() ;
					return ;
				}
			}
			Bitmap bmp = null ;
			try
			{
				if ( num == null || "".equals(num) )
				{
					
				}
				else
				{
					// The width comes from txtCode as it is laid out when this runs; a view that
					// has not been measured yet reports 0.
					bmp=FileUtil.CreateOneDCode(num,txtCode.getWidth(),height);
				}
				
				
			} catch (WriterException e)
			{
				// On a WriterException bmp stays null, so the image cleared above stays empty and
				// only the text shows.
				e.printStackTrace();
			}
			if(bmp!=null)
			{
				imgVip.setImageBitmap(bmp);
			}
		}
    }
	
	@Override
	public void onResume()
	{
		// The user info is read fresh on every resume, so edits made in other screens show on
		// return. The Runnable below captures this same instance.
		final UserInfo userInfo = CmConsuApp.getInstance().getSetting().getUserInfo();
		txtCustName.setText(userInfo.getUserName());
		txtAccountNum.setText("账号: " + userInfo.getUserCode());
		// postDelayed runs vipCodeImg on the UI thread 50 ms after this call, after onResume has
		// returned.
		txtCode.postDelayed(new Runnable()
		{
			
			@Override
			public void run()
			{
				vipCodeImg(userInfo.getBarCode());
			}
		}, 50);
		// Sex "1" shows the male icon and "2" shows the female one. Any other non-empty value
		// leaves the background as it was, and an empty or null value shows the default account
		// icon.
		if(!TextUtils.isEmpty(userInfo.getSex()))
		{
			if(userInfo.getSex().equals("1"))
			{
				userHeadIV.setBackgroundResource(R.drawable.login_male_icon);
			}
			else if(userInfo.getSex().equals("2"))
			{
				userHeadIV.setBackgroundResource(R.drawable.login_female_icon);
			}
		}
		else
		{
		    userHeadIV.setBackgroundResource(R.drawable.mine_top_accout);
		}
		
		// Only user type "2" shows the VIP label; getUserType must not return null here.
		if (userInfo.getUserType().equals("2")){
			txtIsVIP.setVisibility(View.VISIBLE);
		} else {
			txtIsVIP.setVisibility(View.GONE);
		}
		
		// The new-message marker follows MainActivity's static hasNewMsg flag as it stands at
		// resume time.
		if(MainActivity.hasNewMsg)
		{
		    this.imgNew.setVisibility(View.VISIBLE);
		}
		else
		{
		    this.imgNew.setVisibility(View.GONE);
		}
		// Android requires super.onResume to be called; here it runs after the views are updated.
		super.onResume();
	}
	
	private void initListener()
	{
		LinearLayout myExchange=(LinearLayout)findViewById(R.id.main_mine_myexchange);
		myExchange.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				// A null or empty user ID counts as logged out.
				String userId = CmConsuApp.getInstance().getSetting().getUserInfo().getUserId();
				if(userId!=null && !"".equals(userId))
				{
					Intent intent = new Intent(MineMainActivity.this,MyExchangeActivity.class);
					startActivity(intent);
				} 
				else
				{
					Toast.makeText(MineMainActivity.this, "请先登录", Toast.LENGTH_SHORT).show();
					Intent intent = new Intent(MineMainActivity.this ,LoginActivity.class);
					startActivity(intent);
				}
				
			}
		});
		
		// Settings opens with no login check, unlike the other three rows.
		LinearLayout settting =(LinearLayout)findViewById(R.id.main_mine_setting);
		settting.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(MineMainActivity.this , SettingActivity.class);
				startActivity(intent);
				
			}
		});
		
		LinearLayout personInfo =(LinearLayout)findViewById(R.id.main_mine_personinfo);
		personInfo.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				String userId = CmConsuApp.getInstance().getSetting().getUserInfo().getUserId();
				if(userId!=null && !"".equals(userId))
				{
					Intent intent = new Intent(MineMainActivity.this , PersonInfoActivity.class);
					startActivity(intent);
				} 
				else
				{
					Toast.makeText(MineMainActivity.this, "请先登录", Toast.LENGTH_SHORT).show();
					Intent intent = new Intent(MineMainActivity.this ,LoginActivity.class);
					startActivity(intent);
				}
			}
		});
		
		LinearLayout myScore = (LinearLayout)findViewById(R.id.main_mine_myScore);
		myScore.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				String userId = CmConsuApp.getInstance().getSetting().getUserInfo().getUserId();
				if(userId!=null && !"".equals(userId))
				{
					Intent intent = new Intent(MineMainActivity.this , MyScoreActivity.class);
					startActivity(intent);
				} 
				else
				{
					Toast.makeText(MineMainActivity.this, "请先登录", Toast.LENGTH_SHORT).show();
					Intent intent = new Intent(MineMainActivity.this ,LoginActivity.class);
					startActivity(intent);
				}
				
			}
		});
		
		LinearLayout myMessage = (LinearLayout)findViewById(R.id.main_mine_myMessage);
		myMessage.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				String userId = CmConsuApp.getInstance().getSetting().getUserInfo().getUserId();
				if(userId!=null && !"".equals(userId))
				{
					Intent intent = new Intent(MineMainActivity.this  , MessageActivity.class);
					startActivity(intent);
				} 
				else
				{
					Toast.makeText(MineMainActivity.this, "请先登录", Toast.LENGTH_SHORT).show();
					Intent intent = new Intent(MineMainActivity.this ,LoginActivity.class);
					startActivity(intent);
				}
				
			}
		});
		
	}
	
}
