/*
 * Lets a signed-in user fill up to six image slots from the gallery or camera, add text, and
 * publish both in two chained requests. The submit button checks login, asks for confirmation,
 * then calls subImgFtp, which uploads every file in fileList as one multipart POST on a worker
 * thread. On HTTP 200 the handler gets MSG_SUBMIT_IMAGE and calls submit, which sends an XML
 * record naming the uploaded files by file name, so the text is only sent after the upload
 * succeeds. The slot being edited is held in index, set when a grid cell is tapped and read when
 * onActivityResult returns the chosen image. imgUrl keeps one path per slot, and fileList is
 * rebuilt from it after every result.
 */
package com.lansatro.mobile.cmappconsu.sorders.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Toast;

import com.lansatro.mobile.cmappconsu.common.WebService;
import com.lansatro.mobile.cmappconsu.common.activity.BaseActivity;
import com.lansatro.mobile.cmappconsu.common.entity.UserInfo;
import com.lansatro.mobile.cmappconsu.main.activity.CmConsuApp;
import com.lansatro.mobile.cmappconsu.main.activity.LoginActivity;
import com.lansatro.mobile.cmappconsu.sorders.adapter.SorderSubmitAdapter;
import com.lansatro.mobile.cmappconsu.sorders.dialog.SOrderSubmitDialog;
import com.lansatro.mobile.cmappconsu.sorders.entity.SOrderImageEntity;
import com.lansatro.mobile.controls.dialog.AlertDialog;
import com.lansatro.mobile.rykForConsumer.R;
import com.lansatro.mobile.utils.exception.HsitException;
import com.lansatro.mobile.utils.file.FileUtil;
import com.lansatro.mobile.utils.net.Utility;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.multipart.FilePart;
import org.apache.commons.httpclient.methods.multipart.MultipartRequestEntity;
import org.apache.commons.httpclient.methods.multipart.Part;

/**
 * @Summary:我的晒单提交
 */
public class SOrderSubmitActivity extends BaseActivity {
	// SysMsg
	private static final int MSG_ERR = 0;
	private static final int MSG_SUCCESS = 1;
	/**
	 * The upload request created on the worker in subImgFtp; the handler releases its connection
	 * on MSG_SUBMIT_IMAGE before submit starts the second request.
	 */
	private PostMethod filePost;
	/**
	 * One local file path per grid slot, null while the slot is empty; its six entries match the
	 * six placeholder items built in initUI.
	 */
	private String[] imgUrl;

	private EditText edtText;
	/**
	 * Slot last tapped in the grid; onActivityResult writes the returned image into whichever slot
	 * this holds when the result arrives.
	 */
	private int index;
	// 图片筐的Adapter和数据集
	private SorderSubmitAdapter adapter;
	private List<SOrderImageEntity> dataList;
	/**
	 * Files to upload, in slot order, taken from the non-null entries of imgUrl.
	 */
	private List<File> fileList;

	public static final int RESULT_LOAD_IMAGE = 1001;
	public static final int RESULT_CAM_IMAGE = 1002;
	/**
	 * Shares the handler with MSG_ERR and MSG_SUCCESS, so its value must stay distinct from 0 and
	 * 1.
	 */
	public static final int MSG_SUBMIT_IMAGE = 1003;

	private Handler handler;
	private UserInfo userInfo;

	@Override
	protected int getContentViewID() {
		return R.layout.sorder_submit;
	}

	@Override
	protected boolean getBtnBackStatus() {
		return true;
	}

	@Override
	protected void initUI() {
		showNavigationImgBtnImgId(R.drawable.submit_btn, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// User info is read again on every click, so a login completed in LoginActivity is
				// picked up; an empty user id counts as not logged in. submit later reads this
				// same field for the user id.
				userInfo = CmConsuApp.getInstance().getSetting().getUserInfo();
				if (userInfo.getUserId().equals("")) {
					Toast.makeText(SOrderSubmitActivity.this, "请先登录",
							Toast.LENGTH_SHORT).show();
					Intent it = new Intent(SOrderSubmitActivity.this,LoginActivity.class);
					it.putExtra("Flag", true);
					startActivity(it);
				} else {
					// 提交数据
					final AlertDialog dialog = new AlertDialog(SOrderSubmitActivity.this);
					dialog.setTitle("提交提示");
					dialog.setMessage("是否提交数据");
					dialog.setButton1("确定", new AlertDialog.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();							
							// Only the upload starts here; the data submit follows from the
							// handler once the upload returns HTTP 200.
							subImgFtp();							
						}
					});
					dialog.show();
				}
			}
		});

		// 初始化变量
		fileList = new ArrayList<File>();
		imgUrl = new String[6];
		dataList = new ArrayList<SOrderImageEntity>();

		// Fills the six slots with a placeholder drawable so the grid always shows six cells.
		for (int i = 0; i < 6; i++) {
			SOrderImageEntity item = new SOrderImageEntity();
			item.setImg(getResources().getDrawable(R.drawable.icon_img));
			dataList.add(item);
		}

		// 初始化组件
		GridView gridView = (GridView) findViewById(R.id.sorder_submit_gridview);
		edtText = (EditText) findViewById(R.id.sorder_submit_edittext);
		adapter = new SorderSubmitAdapter(this, dataList);
		gridView.setAdapter(adapter);
		adapter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 获取当前停靠的下标
				index = (Integer) v.getTag();

				SOrderSubmitDialog d = new SOrderSubmitDialog(
						SOrderSubmitActivity.this);
				d.show();
			}
		});

		initHandler();
	}

	/**
	 * 图片筐获取到图片
	 * 
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 */
	@Override
	@SuppressLint("SimpleDateFormat")
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Gallery branch: the Uri is queried for the MediaStore DATA column to get a file path,
		// which is stored for upload, then decoded and scaled to 500 by 500 for display.
		if (requestCode == RESULT_LOAD_IMAGE && resultCode == RESULT_OK && null != data) {
			// 启用系统相册
			try {
				Uri selectedImage = data.getData();
				String[] filePathColumn = { MediaStore.Images.Media.DATA };

				Cursor cursor = getContentResolver().query(selectedImage,
						filePathColumn, null, null, null);
				cursor.moveToFirst();

				int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
				String picturePath = cursor.getString(columnIndex);
				
				imgUrl[index] = picturePath;
				
				cursor.close();

				Bitmap bitmap = BitmapFactory.decodeFile(picturePath);
				Drawable draw = FileUtil.resizeBmpToDrawable(bitmap, 500, 500);

				dataList.get(index).setImg(draw);
				adapter.notifyDataSetChanged();
			} catch (Exception e) {
				// Errors are only printed; the fileList rebuild below still runs.
				e.printStackTrace();
			}

		} else if (requestCode == RESULT_CAM_IMAGE && resultCode == RESULT_OK && null != data) {
			// 启用Camera
			Bitmap myBitmap = null;
			try {
				// 获取到拍大图片
				final Bundle extras = data.getExtras();
				// The camera result carries its bitmap in the "data" extra, which is compressed to
				// JPEG at quality 100 in memory and then written to a file.
				myBitmap = (Bitmap) extras.get("data");

				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				myBitmap.compress(Bitmap.CompressFormat.JPEG,100,baos);
				baos.toByteArray();
				
				// save bitmap to external storage
				String saveDir = Environment.getExternalStorageDirectory() + "/meitian_photos";
			    // 创建目录
			    File dir = new File(saveDir);
			    if(!dir.exists()){
			    	dir.mkdir();
			    }
				userInfo = CmConsuApp.getInstance().getSetting().getUserInfo();
				SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddhhmmss");
				// The name is a 14-digit timestamp, an underscore and the user id, e.g.
				// "<timestamp>_u1.jpg" for user "u1". That name is later both the multipart part
				// name and the shareImg value.
				String  filename = dateFormat.format(new Date())+"_"+userInfo.getUserId()+".jpg";			
				File file = new File(saveDir,filename);
				FileOutputStream fileOutStr = new FileOutputStream(file); 
				baos.writeTo(fileOutStr);
				fileOutStr.close();
				
				// The saved file's path, not the bitmap, goes into the slot so the upload can read
				// it from disk.
				imgUrl[index] = file.getPath();			
				System.out.println("--------"+imgUrl[index]);
			} catch (Exception e) {
				e.printStackTrace();
			}		
			// Runs after the try, so the slot image is updated from myBitmap even if saving the
			// file failed.
			Drawable draw = FileUtil.resizeBmpToDrawable(myBitmap, 500, 500);
			dataList.get(index).setImg(draw);
			adapter.notifyDataSetChanged();
		}		
		//文件put操作：按图片筐重建，取消或替换的图片不会重复提交
		fileList.clear();
		for (String path : imgUrl) {
			if (path != null) {
				fileList.add(new File(path));
			}
		}
	}
	
	/**
	 * Scales width and height by separate factors to exactly w by h, so aspect ratio is not kept:
	 * 1000 by 500 with w=h=500 gives factors 0.5 and 1.0.
	 */
	public Bitmap zoomBitmap(Bitmap bitmap, int w, int h){
	    int width = bitmap.getWidth();
	    int height = bitmap.getHeight();
	    Matrix matrix = new Matrix();
	    float scaleWidht = ((float)w / width);
	    float scaleHeight = ((float)h / height);
	    matrix.postScale(scaleWidht, scaleHeight);
	    return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
	}

	private void initHandler() {
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				// Either worker can send this; it hides the loading animation and shows the
				// message text.
				case MSG_ERR:
					showLoadingAnime(false);
					Toast.makeText(SOrderSubmitActivity.this,
							msg.obj.toString(), Toast.LENGTH_SHORT).show();
					break;
				case MSG_SUCCESS:
					fileList.clear();//数据清空(否则会多次提交文件)
					showLoadingAnime(false);
					Toast.makeText(SOrderSubmitActivity.this,
							msg.obj.toString(), Toast.LENGTH_SHORT).show();
					// Leaves the screen after a successful submit.
					goback();
					break;
				// 图片上传完成后提交数据
				case MSG_SUBMIT_IMAGE:
					filePost.releaseConnection();
					submit();
					break;
				default:
					break;
				}
			}
		};
	}

	/**
	 * Runs on a new thread and reads userInfo, set when the submit button was clicked, plus the
	 * current text. It puts the XML to the share service, reads the first SystemMsg entry, and
	 * reports success only when its code is "1".
	 */
	private void submit() {
		showLoadingAnime(true);

		new Thread() {
			@Override
			public void run() {
				Message msg = handler.obtainMessage();
				try {
					StringBuilder builder = new StringBuilder();

					builder.append("<CmappCustShareSingle>");
					builder.append("<userId>" + userInfo.getUserId() + "</userId>");
					// HTML-encoding keeps characters such as < and & from breaking the XML; "a<b"
					// becomes "a&lt;b".
					builder.append("<shareContent>"+ TextUtils.htmlEncode(edtText.getText().toString().trim())+ "</shareContent>");
					for (int i = 0; i < fileList.size(); i++) {
						builder.append("<Img>");
						// Only file names are sent; they match the part names used in the upload.
						builder.append("<shareImg>"+ fileList.get(i).getName()+ "</shareImg>");
						builder.append("</Img>");
					}
					builder.append("</CmappCustShareSingle>");
					
					String url = WebService.addCustShare();
					String result = Utility.putXmlObject(url, builder.toString());
					List list = Utility.parseXMLString(result, "SystemMsg");

					// The code is compared case-insensitively with "1"; any other value is
					// reported as failure.
					String code = Utility.getSystemMsgCode((List) list.get(0));// msg
					if (code.equalsIgnoreCase("1")) {
						msg.what = MSG_SUCCESS;
						msg.obj = "数据提交成功";
					} else {
						msg.what = MSG_ERR;
						msg.obj = "数据提交失败";
					}
				} catch (Exception ex) {
					msg.what = MSG_ERR;
					msg.obj = "数据提交失败" + HsitException.dealException(ex);
				} finally {
					// The finally block makes sure a message reaches the handler in every outcome,
					// so the loading animation is always hidden.
					handler.sendMessage(msg);
				}
			}
		}.start();
	}
	//Servlet文件上传方法
	private void subImgFtp(){
		showLoadingAnime(true);
		new Thread() {
			public void run() {
				Message msg = handler.obtainMessage();
				try {
					Part[] parts = new Part[fileList.size()];
					for (int i = 0; i < fileList.size(); i++) {
						FilePart fp = new FilePart(fileList.get(i).getName(),
								fileList.get(i));
						parts[i] = fp;
					}
					// 设置服务器地址
					String targetURL = "http://files.example:9098/ussWebservice/servlet/FtpAction";
					// 上传文件
					filePost = new PostMethod(targetURL);
					filePost.setRequestEntity(new MultipartRequestEntity(parts,filePost.getParams()));
					HttpClient httpClient = new HttpClient();
					int status = httpClient.executeMethod(filePost);
					// The response body is only printed; only the status code decides what happens
					// next.
					System.out.println(filePost.getResponseBodyAsString());
					// 上传成功后提交数据；服务器返回错误状态时不提交
					if (status == HttpStatus.SC_OK) {
						msg.what = MSG_SUBMIT_IMAGE;
					} else {
						msg.what = MSG_ERR;
						msg.obj = "图片上传服务器失败";
					}
				} catch (Exception ex) {
					msg.what = MSG_ERR;
					msg.obj = "图片上传服务器失败" + HsitException.dealException(ex);
				} finally {
					// Posts MSG_SUBMIT_IMAGE or MSG_ERR to the handler for every outcome.
					handler.sendMessage(msg);
				}
			};
		}.start();
	}

	protected void onResume() {
		super.onResume();
		// The title is set again on every resume.
		setNavigationTitle("我的晒单");
	}
}
