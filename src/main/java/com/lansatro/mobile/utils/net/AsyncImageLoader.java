/*
 * Loads images for display without blocking the caller, keeping decoded Drawables in a
 * soft-reference map keyed by URL and a file copy per URL in the image cache folder. loadDrawable
 * serves a live cached Drawable at once; otherwise it returns null and starts a thread that reads
 * the cached file or downloads it through loadImageFromUrl. That thread stores the result in the
 * map and posts it to a Handler, which calls the ImageCallback on the calling thread. putDrawable
 * and getDrawable use the same map, so a Drawable stored under a URL is also served by
 * loadDrawable.
 */
package com.lansatro.mobile.utils.net;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;

import com.lansatro.mobile.cmappconsu.common.Setting;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * 异步加载Drawable
 */
@SuppressLint("HandlerLeak")
public class AsyncImageLoader {
	//使用 SoftReference 加入软引用，以便在资源不够用时释放内存
	// Synchronized: the loading threads write it while the UI thread reads it.
	private Map<String, SoftReference<Drawable>> imageCache = Collections.synchronizedMap(new HashMap<String, SoftReference<Drawable>>());
	
	/**
	 * Created lazily by getInstance, so all callers share one cache map.
	 */
	private static AsyncImageLoader loader;
	
	private static String CACHE_FOLDER = Setting.DIR_IMG_CACHE;

	private AsyncImageLoader(){}
	
	public static AsyncImageLoader getInstance(){
		if (loader == null) {
			loader = new AsyncImageLoader();
		}
		return loader;
	}
	
	public void putDrawable(String tag,Drawable d){
		imageCache.put(tag, new SoftReference<Drawable>(d));
	}
	
	/**
	 * Returns null both when the tag was never stored and when the soft reference has already been
	 * cleared.
	 */
	public Drawable getDrawable(String tag){
		if (imageCache.containsKey(tag)) {
			return imageCache.get(tag).get();
		}
		return null;
	}
	
	/**
	 * 异步加载Drawable
	 * @param tagId 异步接口里面返回的标识
	 * @param imageUrl 图片地址
	 * @param imageCallback 回调监听（此方法一般在handle里面调用，可能与adapter的monitor模式有点冲突。绝大多数情况下开发者的需求时通知adapter将imageview替换）
	 * @return 如果缓存中不存在，空返回，后面会回调接口
	 */
	public Drawable loadDrawable(final String tagId,final String imageUrl,final ImageCallback imageCallback){
		//如果缓存过就会从缓存中取出数据
		Drawable d = null;
		if (imageCache.containsKey(imageUrl)) {
			SoftReference<Drawable> softReference = imageCache.get(imageUrl);
			d = softReference.get();
			if (d != null) {
				return d;
			}
		}
		// An empty URL or "/" gives null and no callback; d is null here because any live cached
		// Drawable was already returned.
		if (imageUrl == null || imageUrl.equalsIgnoreCase("") || imageUrl.equalsIgnoreCase("/")) {return d;}
		//缓存中没有图片则之后从网络上获取
		final Handler handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				imageCallback.imageLoaded(tagId, (Drawable)msg.obj,imageUrl);
			}
		};
		//启动一个线程加载图片
		new Thread(){
			public void run() {
				try {
					Drawable drawable;
					String path = CACHE_FOLDER + "/" +imageUrl.replaceAll("/", "_").replaceAll(":", "_").replaceAll("[?]", "_");
					path.replaceAll("//", "/");
					if (new File(path).exists()) {//如果硬盘上面存在直接从硬盘上面取
						drawable = getDrawableFromPath(path);
					}else {
						drawable = loadImageFromUrl(imageUrl);
					}
					// A null result is stored too, but its reference yields null, so the next call
					// for that URL tries again.
					imageCache.put(imageUrl,new SoftReference<Drawable>(drawable));
					Message message = handler.obtainMessage(0, drawable);
					handler.sendMessage(message);
				} catch (Exception e) {
					e.printStackTrace();
				}
			};
		}.start();
		
		return null;
	}
	/**
	 * 根据图片网络路径下载图片到本地缓存并获取Drawable
	 * @param imageUrl
	 * @return
	 */
	public static Drawable loadImageFromUrl(String imageUrl) {
		Drawable drawable = null;
		File part = null;
		// Only URLs starting with "http" (including "https") are fetched; others give null.
		if (!imageUrl.startsWith("http")) {
			return drawable;
		}
		try {
			String path = CACHE_FOLDER + "/" +imageUrl.replaceAll("/", "_").replaceAll(":", "_").replaceAll("[?]", "_");
			path.replaceAll("//", "/");
			URL url = new URL(imageUrl);
			InputStream is = (InputStream) url.getContent();
			// Written to a file of its own and renamed once whole, so a failed or a parallel
			// download of the same image never leaves part of one at path.
			part = File.createTempFile("img", ".part", new File(CACHE_FOLDER));
			FileOutputStream fos =  new FileOutputStream(part);
			byte[] buffer = new byte[1024];
			int length= 0;
			while ((length = is.read(buffer)) != -1) {
				fos.write(buffer, 0, length);
			}
			fos.flush();
			fos.close();
			is.close();
			// The finished file takes the cache name, so the next request for this URL reads it
			// from disk.
			part.renameTo(new File(path));
			return getDrawableFromPath(path);
		} catch (Exception e) {
			e.printStackTrace();
			// Removes the partial file; createTempFile also throws if the cache folder does not
			// exist, and null is then returned.
			if (part != null) {
				part.delete();
			}
		}
		return drawable;
	}
	
	/**
	 * 根据本地文件获取drawable
	 * @param path
	 * @return
	 * @throws Exception 
	 */
	private static Drawable getDrawableFromPath(String path) throws Exception{
		Drawable drawable = null;
		File file = new File(path);
		// Files over 102400 bytes are decoded with inSampleSize 2, halving each side: an 800x600
		// image becomes 400x300, a quarter of the pixels.
		if(file.length() > 100 * 1024){ // 文件图片大于100K
			// 解决网络图片太大影响性能问题 ·.
			BitmapFactory.Options options = new BitmapFactory.Options();
			// With inJustDecodeBounds the first decode reads only the size into outWidth and
			// outHeight and returns no bitmap.
			options.inJustDecodeBounds = true; // 先得到图片宽高
			BitmapFactory.decodeFile(path, options);
			int inSampleSize = 2; // 原始图片过大,就压缩为 原来的 1/4
			options.inSampleSize = inSampleSize;
			options.outHeight = options.outHeight/options.inSampleSize;
			options.outWidth = options.outWidth/options.inSampleSize;
			options.inJustDecodeBounds = false;
			options.inInputShareable = true; 
			options.inPurgeable = true; 
			options.inPreferredConfig = Bitmap.Config.ARGB_8888;
			Bitmap bitmap = BitmapFactory.decodeFile(path, options);
			drawable  = new BitmapDrawable(bitmap);
		} else {
			FileInputStream fis = new FileInputStream(file);
			drawable  = Drawable.createFromStream(fis, path);
			fis.close();
		}
		return drawable;
	}
	
	/**
	 * Callback from ImageLoader
	 */
	public interface ImageCallback {
		/**
		 * tagId and imageUrl are passed back as given to loadDrawable, so the receiver can tell
		 * which request finished.
		 */
		public void imageLoaded(String tagId, Drawable imageDrawable, String imageUrl);
	}
}
