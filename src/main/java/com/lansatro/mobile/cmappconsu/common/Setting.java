/*
 * Keeps the app's per-install state: a private SharedPreferences store for flags, version markers
 * and the logged-in user, plus a handle to the main SQLite database file under the
 * external-storage work folder. Building an instance creates the work folders, prunes stale update
 * packages and points HsitException's error log at the logs folder. openDatabase must run before
 * getSQLiteDatabase returns a usable handle, and closeDatabase resets that handle to null. Every
 * preference write uses commit, so it is on disk before the method returns.
 */
package com.lansatro.mobile.cmappconsu.common;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.os.Parcelable;

import com.lansatro.mobile.cmappconsu.common.entity.UserInfo;
import com.lansatro.mobile.rykForConsumer.R;
import com.lansatro.mobile.utils.exception.HsitException;

import java.io.File;
import java.io.FileOutputStream;

/**
 * @describe 应用配置.<br>
 */
public class Setting {

	/****************************** 应用设置 ******************************/
	private Context context;
	/**
	 * SharedPreferences存储名称.<br>
	 */
	private static String SETTINGS_NAME = "RYK_FOR_CONSUMER";
	/**
	 * 存储设置数据的对象.<br>
	 */
	private SharedPreferences sp;
	/****************************** 应用设置 ******************************/
	
	/****************************** 数据库设置 ******************************/
	/**
	 * 数据库名称.<br>
	 */
	public static final String DATABASE_NAME = "rkyForConsumer.db";
	/**
	 * 数据库版本.<br>
	 */
	public static final int DATABASE_VERSION = 10;
	/**
	 * Secondary database handle returned by getHelpDatabase; openDatabase closes it, when set,
	 * before opening the main database.
	 */
	private SQLiteDatabase helpDB;
	/**
	 * 主数据库操作.可以获得获得Cursor对象，查询结果集.<br>
	 */
	private SQLiteDatabase db;
	/****************************** 数据库设置 ******************************/
	
	/****************************** 文件存储设置 ******************************/
	/**
	 * 应用在SD卡上的工作总路径.<br>
	 */
	public static final String DIR_MAIN = Environment.getExternalStorageDirectory().getAbsolutePath() + "/"+"rykForConsumer";
	/**
	 * 应用在SD卡上的数据存放路径，存放本地数据库文件.<br>
	 */
	public static final String DIR_DATA = Setting.DIR_MAIN + "/data";
	/**
	 * 应用在SD卡上的软件升级存放路径.<br>
	 */
	public static final String DIR_UPDATE = Setting.DIR_MAIN + "/update";
	/**
	 * 应用在SD卡上的日志存放路径.<br>
	 */
	public static final String DIR_LOG = Setting.DIR_MAIN + "/logs";
	/**
	 * 缓存图片存放路径.<br>
	 */
	public static final String DIR_IMG_CACHE = Setting.DIR_MAIN + "/cache";
	/****************************** 文件存储设置 ******************************/


	/**
	 * 构造函数.
	 * @param context
	 */
	public Setting(Context context) {
		this.context = context;
		// MODE_PRIVATE keeps the RYK_FOR_CONSUMER store readable only by this app, and every
		// getter and setter below goes through this one sp instance.
		this.sp = this.context.getSharedPreferences(SETTINGS_NAME, Context.MODE_PRIVATE);
		// Folders are created before the log directory is registered with HsitException, so
		// DIR_LOG normally exists by the time it is set.
		createFiles();
		HsitException.setErrLogDIR(DIR_LOG);
	}

	/**
	 * 返回配置对象.
	 * @return
	 */
	public SharedPreferences getSharedPreferences(){
		return this.sp;
	}
	/**
	 * 获得主数据库.
	 * @return
	 */
	public SQLiteDatabase getSQLiteDatabase(){
		return this.db;
	}
	
	/**
	 * 获得辅助数据库.
	 * @return
	 */
	public SQLiteDatabase getHelpDatabase(){
		return this.helpDB;
	}
	/**
	 * 打开数据库.<br>
	 */
	public void openDatabase(){
		try{
			// Existing handles are closed first so a repeat call leaves no open connection behind;
			// a failure while closing is only printed and the open below still runs.
			if(this.db!=null){
				this.db.close();
			}
			if(this.helpDB!=null){
				this.helpDB.close();
			}
		}catch(Exception e){
			System.out.println(HsitException.dealException(e));
		}
		
		String strPath = Setting.DIR_DATA + "/" + Setting.DATABASE_NAME;
		// Opens read-write without a create flag, so DIR_DATA/rkyForConsumer.db must already
		// exist; otherwise SQLiteDatabase throws and the exception leaves this method uncaught.
		this.db = SQLiteDatabase.openDatabase(strPath, null,SQLiteDatabase.OPEN_READWRITE);
	}
	/**
	 * 关闭数据库.
	 */
	public void closeDatabase() {
		if (this.db != null) {
			this.db.close();
			// Resetting to null makes a second closeDatabase a no-op and makes getSQLiteDatabase
			// return null until openDatabase runs again.
			this.db = null;
		}
	}

	/**
	 * 创建app中文件夹.<br>
	 * 1，程序工作目录不存在，则创建,并添加说明.<br>
	 * 2，程序数据目录不存在，则创建.<br>
	 */
	public void createFiles() {
		try {
			// step 1
			File file = new File(Setting.DIR_MAIN);
			// mkdir creates a single level and returns false when the folder already exists, so
			// the printed value is informational; DIR_MAIN must come first because every other
			// folder sits inside it.
			System.out.println(file.mkdir());
			try {
				// step 2
				FileOutputStream out = new FileOutputStream(Setting.DIR_MAIN+ "/说明.txt");
				out.write(new String("本文件夹为《鹭岛烟圈》系统文件夹，请勿删除！").getBytes("UTF-8"));
				out.close();
			} catch (Exception e) {
				System.out.println(HsitException.dealException(e));
			}
			// step 3
			File dataF = new File(Setting.DIR_DATA);
			System.out.println(dataF.mkdir());
			// step 4
			File imgCache = new File(Setting.DIR_IMG_CACHE);
			System.out.println(imgCache.mkdir());
			// step 5
			File updateF = new File(Setting.DIR_UPDATE);
			System.out.println(updateF.mkdir());
			// delete old file
			File[] updateFiles = updateF.listFiles();
			// listFiles gives null when the folder can't be read; nothing is deleted then.
			for (File updateFile : updateFiles == null ? new File[0] : updateFiles) {
				String versionName = "";
				try {
					versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Only the package named for the installed version survives: with versionName
				// "2.1", "cmappconsu_v2.1.apk" stays and "cmappconsu_v2.0.apk" is deleted. If the
				// version lookup fails, versionName stays empty and only "cmappconsu_v.apk" would
				// be kept.
				if (!updateFile.getName().equalsIgnoreCase("cmappconsu_v" + versionName + ".apk")) {
					updateFile.delete();
				}
			}
			// step 6
			File logsF = new File(Setting.DIR_LOG);
			System.out.println(logsF.mkdir());
		} catch (Exception e) {
			// Any other exception ends folder creation early, skipping later steps such as the
			// logs folder, while the constructor still continues.
			System.out.println(HsitException.dealException(e));
		}
	}
	// ///////////////////////设置配置相关//////////////////////
	/**
	 * 更新数据库版本.
	 */
	public void writeDatabaseVersion(int version){
		SharedPreferences.Editor editor = this.sp.edit();
		// readDatabaseVersion returns 0 until this has been called, so the recorded value can
		// differ from DATABASE_VERSION (10).
		editor.putInt("database_version", version);
		editor.commit();
	}
	/**
	 * 获取数据库版本.
	 */
	public int readDatabaseVersion(){
		return this.sp.getInt("database_version", 0);
	}
	
	/**
	 * 写入VersionCode数据
	 * @param versionCode
	 */
	public void writeVersionCode(int versionCode){
		SharedPreferences.Editor editor = this.sp.edit();
		// readVersionCode returns 0 until a code has been written here.
		editor.putInt("versionCode", versionCode);
		editor.commit();
	}
	
	/**
	 * 读取VersionCode数据
	 */
	public int readVersionCode(){
		return this.sp.getInt("versionCode", 0);
	}

	/**
	 * 更新用户信息存储
	 */
	public void writeUser(UserInfo user){
		 Editor editor = this.sp.edit();
		 // Every UserInfo getter is stored under its own key in a single editor batch that lands
		 // together on commit; these key spellings must match the ones getUserInfo reads.
		 editor.putString("userId", user.getUserId());
	     editor.putString("userName", user.getUserName());	
	     editor.putString("userCode", user.getUserCode());	
	     editor.putString("userRole", user.getUserRole());	
	     editor.putString("userPwd", user.getUserPwd());	
	     editor.putString("custLicenceCode", user.getCustLicenceCode());	
	     editor.putString("custLevle", user.getCustLevle());	
	     editor.putString("mobilphone", user.getMobilphone());	
	     editor.putString("balMode", user.getBalMode());	
	     editor.putString("custOrderDate", user.getCustOrderDate());	
	     editor.putString("sex", user.getSex());	
	     editor.putString("email", user.getEmail());	
	     editor.putString("userType", user.getUserType());	
	     editor.putString("userAddr", user.getUserAddr());	
	     editor.putString("realName", user.getRealName());	
	     editor.putString("inviteYard", user.getInviteYard());	
	     editor.putString("istrictCode", user.getIstrictCode());	
	     editor.putString("longitude", user.getLongitude());	
	     editor.putString("latitude", user.getLatitude());	
	     editor.putString("birthday", user.getBirthday());	
	     editor.putString("phoneNumber", user.getPhoneNumber());	
	     editor.putString("education", user.getEducation());	
	     editor.putString("familyIncome", user.getFamilyIncome());	
	     editor.putString("job", user.getJob());	
	     editor.putString("hobby", user.getHobby());	
	     editor.putString("character", user.getCharacter());	
	     editor.putString("amtMonthConsumption", user.getAmtMonthConsumption());	
	     editor.putString("qtyDailyConsumption", user.getQtyDailyConsumption());	
	     editor.putString("amtDailyConsumption", user.getAmtDailyConsumption());	
	     editor.putString("qtyConsumeATime", user.getQtyConsumeATime());	
	     editor.putString("smokeTaste", user.getSmokeTaste());	
	     editor.putString("smokeAge", user.getSmokeAge());	
	     editor.putString("buyPlace", user.getBuyPlace());	
	     editor.putString("buyReason", user.getBuyReason());	
	     editor.putString("buyEffectFactor", user.getBuyEffectFactor());	
	     editor.putString("mainBrand", user.getMainBrand());	
	     editor.putString("likeBrand", user.getLikeBrand());	
	     editor.putString("firstReplaceBrand", user.getFirstReplaceBrand());	
	     editor.putString("secReplaceBrand", user.getSecReplaceBrand());	
	     editor.putString("custSuggest", user.getCustSuggest());	
	     editor.putString("barCode", user.getBarCode());	
		editor.commit();
	}
	
	/**
	 * 判断程序是否首次运行
	 * @return boolean
	 */
	public boolean isFirstRun() {
		boolean bln = false;
		try {
			String versionName = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionName; 
				
			// The stored name defaults to "0.0.0", so a fresh install counts as a first run unless
			// the installed name is itself "0.0.0". Example: stored "1.0", installed "1.1" gives
			// true and stores "1.1"; the next call finds them equal and gives false. Case is
			// ignored.
			if (!sp.getString("VERSION_NAME", "0.0.0").equalsIgnoreCase(
					versionName)) {
				// 如果版本首次登陆
				bln = true;
				// 设置标记运行
				Editor editor = sp.edit();
				editor.putString("VERSION_NAME", versionName);
				editor.commit();
			} else {
				// 如果版本已经运行
				bln = false;
			}
		} catch (Exception e) {
			// If the package lookup throws, the stored name is left untouched and false is
			// returned.
			e.printStackTrace();
		}
		return bln;
	}
	
	/**
	 * 设置声音提示条件
	 */
	public void setSoundState(boolean soundState) {
		Editor editor = sp.edit();
		editor.putBoolean("soundState", soundState);
		editor.commit();
	}
	
	/**
	 * 是否需要声音提示
	 */
	public boolean isSoundOn(){
		// Sound prompts stay off until setSoundState(true) has been committed.
		return sp.getBoolean("soundState", false);
	}
	
	
	/**
	 * 获得本地存储登陆用户信息
	 */
	public UserInfo getUserInfo(){
		// Only the account and contact keys are read back; the profile and consumption keys that
		// writeUser stores are not loaded, and any missing key comes back as an empty string.
		UserInfo user=new UserInfo();
		user.setUserId(sp.getString("userId",""));
		user.setUserName(sp.getString("userName",""));
		user.setUserCode(sp.getString("userCode",""));
		user.setUserRole(sp.getString("userRole",""));
		user.setUserPwd(sp.getString("userPwd",""));
		user.setCustLicenceCode(sp.getString("custLicenceCode",""));
		user.setCustLevle(sp.getString("custLevle",""));
		user.setMobilphone(sp.getString("mobilphone",""));
		user.setBalMode(sp.getString("balMode",""));
		user.setCustOrderDate(sp.getString("custOrderDate",""));
		user.setSex(sp.getString("sex",""));
		user.setEmail(sp.getString("email",""));
		user.setUserType(sp.getString("userType",""));
		user.setUserAddr(sp.getString("userAddr",""));
		user.setPhoneNumber(sp.getString("phoneNumber",""));
		user.setBarCode(sp.getString("barCode",""));
		return user;
	}
	/**
	 * 创建快捷方式
	 * @param context
	 * @param cls
	 */
	public  void createShortCut(Context context, Class<?> cls) { 
		// This method only sends the launcher's install-shortcut broadcast, so whether an icon
		// appears depends on the launcher that receives it.
		Intent shortcutintent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT"); 
		// 不允许重复创建 
		shortcutintent.putExtra("duplicate", false); 
		// 需要现实的名称 
		shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_NAME, context.getString(R.string.app_name)); 
		// 快捷图片 
		Parcelable icon = Intent.ShortcutIconResource.fromContext(context, R.drawable.logo); 
		shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon); 
		// The shortcut starts cls as a MAIN/LAUNCHER entry, the same way the home screen starts
		// the app.
		Intent addShortcutIntent = new Intent(context,cls);
		addShortcutIntent.setAction(Intent.ACTION_MAIN);
		addShortcutIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		// 点击快捷图片，运行的程序主入口 
		shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, addShortcutIntent); 
		// 发送广播。OK 
		context.sendBroadcast(shortcutintent); 

	} 
	
	/**
	 * 是否设置自动更新数据
	 * @param autoUpdate
	 */
	public void setAutoSyncData(boolean autoUpdate) {
		// commit blocks until the value is written; isAutoSyncData reads false until true has been
		// stored here.
		sp.edit().putBoolean("autoUpdateData", autoUpdate).commit();
	}
	
	/**
	 * 获取是否自动更新数据
	 * @return
	 */
	public boolean isAutoSyncData() {
		return sp.getBoolean("autoUpdateData", false);
	}
}
