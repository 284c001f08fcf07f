/*
 * Shows a list of image URLs as full-screen pages the user swipes through, with a current/total
 * counter, an optional title and a button that saves the shown image into the device gallery. The
 * list and start position come either from startViewPic through static fields or from intent
 * extras read in onCreate. Each page's image is requested from ImageLoader when the adapter
 * creates the page and again when it is selected. Saving runs as a BaseTask: doTask fetches and
 * copies the file, then success registers it with MediaStore or fail reports the error.
 */
package com.jh.common.image.imageswitch;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jh.app.util.BaseTask;
import com.jh.app.util.BaseToastV;
import com.jh.common.app.util.CommonUtils;
import com.jh.common.cache.FileCache;
import com.jh.common.cache.SaveToLocalSync;
import com.jh.common.collect.BaseCollectActivity;
import com.jh.common.download.DownloadService;
import com.jh.common.image.ImageLoader;
import com.jh.common.test.R;
import com.jh.exception.JHException;
import com.jh.net.NetworkUtils;
import com.jh.persistence.file.FileUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class ImageShowActivity extends BaseCollectActivity implements View.OnClickListener {
	private HackyViewPager viewPager;
	private Context context;//上下文
	private TextView currentTextView, allTextView;
	private TextView line;
	private TextView newsTitleText;
	/**
	 * Static so startViewPic can hand the list and index to the next instance before it is
	 * created; onCreate replaces both when the launching intent carries extras.
	 */
	private static List<String> paths =null;//需要显示图片的URL
	static int currentIndex = 0;
	private Button include_nav_save_button_save = null;
	private boolean isShow;//是否显示文本个数
	private ImageView imageback;
	private String newsTitle;//标题
	private String currentUrl = null;//当前url
	private String columnName = null;//项目名
	private String imageFileName;
	private ViewPagerAdapter imageAdapter;
	private static final int DEGREES = 90;
	/**
	 * Set on every loaded photo by getImage, so a tap on the image closes the viewer.
	 */
	private View.OnClickListener finishActivity = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			
			finish();
			
		}
	};
	
	//在其他类布局调用显示图片
	public static void startViewPic(Context context, List<String> paths, int postion){
		Intent intent = new Intent();
		intent.setClass(context, ImageShowActivity.class);
		// The intent carries no extras, so onCreate skips its extras branch and keeps these static
		// values.
		ImageShowActivity.paths = paths;
		currentIndex = postion;
		context.startActivity(intent);
	}

	//获取指定路径
	private String getImagePath(String newsPhotoUrl) {
		// Each call gives a fresh name from the current milliseconds under PhotoWallFalls on
		// external storage, creating that folder when it is missing; the URL argument does not
		// affect the result.
		String savePhotoName = System.currentTimeMillis() + ".jpg";
		String photoPath = Environment.getExternalStorageDirectory().getPath() + "/PhotoWallFalls/";
		File pathFile = new File(photoPath);
		if (!pathFile.exists()) {
			pathFile.mkdirs();
		}
		photoPath = photoPath + savePhotoName;
		return photoPath;
	}

	//保存图像到相册中
	private void saveImageToAlbum(final String urlString){
		BaseTask task = new BaseTask() {
			
			@Override
			public void doTask() throws JHException {
				
				try {
					SimpleDateFormat formatter = new SimpleDateFormat ("yyyyMMddhhmmssSSS");
					Date curDate = new Date(System.currentTimeMillis());
					String str = formatter.format(curDate);
					String tempFileName = str + ".jpg";
					// oldPath is the local file SaveToLocalSync reports for the URL; it is copied
					// under the album name from getImagePath.
					SaveToLocalSync saveToLocalSync = new SaveToLocalSync(urlString, tempFileName, context,new String[]{"image/*", "application/octet-stream"});
					String oldPath = saveToLocalSync.getFile();
					imageFileName = getImagePath(urlString);
					// copyFile answers 0 when the album copy could not be written: that save failed.
					if (FileUtil.copyFile(oldPath, imageFileName) != 1) {
						throw new JHException();
					}
					
				} catch (Exception e) {
					throw new JHException();
				}
				
			}
			
			public void success() {
				super.success();
				try {
					// The MediaStore row points its _data column at the copied file so gallery
					// apps list it; the save button is re-enabled on every path out of this
					// method.
					if(!TextUtils.isEmpty(imageFileName)){
						ContentResolver contentResolver = getContentResolver();
						ContentValues values = new ContentValues(4);
						values.put("datetaken", System.currentTimeMillis());
						values.put("mime_type", "image/jpeg");
						values.put("orientation", 0);
						values.put("_data", imageFileName);
						contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
						Toast.makeText(ImageShowActivity.this, "保存成功", Toast.LENGTH_SHORT).show();
					}else{
						Toast.makeText(ImageShowActivity.this, "保存失败", Toast.LENGTH_SHORT).show();
					}
					
					include_nav_save_button_save.setClickable(true);
				} catch (Exception e) {
					e.printStackTrace();
					include_nav_save_button_save.setClickable(true);
					Toast.makeText(ImageShowActivity.this, "保存失败", Toast.LENGTH_SHORT).show();
				}
				
			};
			
			public void fail(com.jh.exception.JHException e) {
				super.fail(e);
				// Undoes the setClickable(false) done in onClick before the task started.
				include_nav_save_button_save.setClickable(true);
				Toast.makeText(ImageShowActivity.this, "保存失败", Toast.LENGTH_SHORT).show();
			};
			
		};
		excuteTask(task);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.image_switcher);
		context=this;
		findViewById(R.id.all_back).setBackgroundColor(Color.BLACK);
		currentTextView = (TextView) findViewById(R.id.iv_news_showphoto_title_tv1);
		allTextView = (TextView) findViewById(R.id.iv_news_showphoto_title_tv3);
		line = (TextView) findViewById(R.id.iv_news_showphoto_title_tv2);
		//标题内容
		newsTitleText = (TextView) findViewById(R.id.tv_news_showphoto_newstitle);
		
		include_nav_save_button_save = (Button)findViewById(R.id.include_nav_save_button_save);
		
		//获取配置信息
		Intent intent = getIntent();
		// Callers using extras must supply the paths list; with no such extra, paths becomes null
		// and indexOf throws.
		if(intent!=null&&intent.getExtras()!=null){
			//所图片路径
			paths = intent.getStringArrayListExtra("paths");
			//获取新闻标题
			newsTitle = intent.getStringExtra("news_title");
			//获取当前路径
			currentUrl = intent.getStringExtra("image");
			//获取项目名称
			columnName = intent.getStringExtra("column_name");
			//是否显示信息
			isShow = intent.getBooleanExtra("show", true);
			if(!TextUtils.isEmpty(newsTitle)){
				newsTitleText.setText(newsTitle);
			}	
			
			// indexOf gives -1 when the image extra is missing or not in the list: the first page
			// is shown, and counted as 1.
			currentIndex = Math.max(0, paths.indexOf(currentUrl));
		}
		// currentIndex is 0-based and the counter 1-based, so index 2 shows 3.
		currentTextView.setText(currentIndex + 1+"");
		//返回按钮
		imageback = (ImageView)findViewById(R.id.imageback);
		imageback.setOnClickListener(this);
		allTextView.setText(paths.size()+"");
		// The show extra defaults to true, but on the startViewPic route isShow keeps its field
		// default of false, which hides the counter.
		if(isShow){
			currentTextView.setVisibility(View.VISIBLE);
			allTextView.setVisibility(View.VISIBLE);
			line.setVisibility(View.VISIBLE);
		}else{
			currentTextView.setVisibility(View.GONE);
			allTextView.setVisibility(View.GONE);
			line.setVisibility(View.GONE);
		}
		viewPager = (HackyViewPager) findViewById(R.id.vp);
		//绑定适配器
		imageAdapter = new ViewPagerAdapter(paths,this,R.layout.image_switcher_item){
			@Override
			public Object instantiateItem(View container, int position) {
				Object item = super.instantiateItem(container, position);
				getImage(position);
				return item;
			}
		};
		viewPager.setAdapter(imageAdapter);
		//设置视图改变监听器
		viewPager.setOnPageChangeListener(new MyPageChangeListener());
		//设置当前视图
		viewPager.setCurrentItem(currentIndex);
		//监听事件
		include_nav_save_button_save.setOnClickListener(this);
	}

	protected void onDestroy(){
		// Every recycled view is cast to PhotoView and destroyed, so the adapter must only recycle
		// PhotoView instances.
		if(imageAdapter!=null&&imageAdapter.getRecycleViews()!=null){
			List<View> caches=imageAdapter.getRecycleViews();
			for(View view:caches){
				((PhotoView)view).destroy();
			}
		}
		// Stops background downloads for all paths, including pages never shown.
		if(paths !=null){
			for(String path : paths){
				//关闭后台下载
				DownloadService.getInstance().stopDownload(path);
			}
		}
		super.onDestroy();
	}
	
	
	@Override
	public void init() {
		
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.include_nav_save_button_save) {
			// Saves the page on screen, not the one the activity opened on; the button stays
			// disabled until the task's success or fail runs.
			String srcUrl = paths.get(viewPager.getCurrentItem());
			if(NetworkUtils.isNetworkAvailable(this)){
				include_nav_save_button_save.setClickable(false);
				saveImageToAlbum(srcUrl);
			}else{
				Toast.makeText(this, "当前网络不可用", Toast.LENGTH_SHORT).show();
			}
		}else if(v==imageback){//返回
			finish();
		}
	}
	
	//获取视图
	private PhotoView getImageView(int i) {
		// Returns null while the adapter has no view for position i yet, and getImage then loads
		// nothing.
		return imageAdapter.getView(i) == null ? null : (PhotoView) imageAdapter.getView(i);
	}

	//获取当前显示的图片
	private void getImage(int i){
		PhotoView imageView = getImageView(i);
		if(imageView != null){
			imageView.setOnClickListener(finishActivity);
			String imagePath = paths.get(i);
			Log.i("imagePath", imagePath);
			CommonUtils.Screen screen = CommonUtils.getScreenPix(this);
			// The requested size is four times the screen, capped at 4096 per side: a 720 by 1280
			// screen asks for 2880 by 4096.
			ImageLoader.getInstance(context).load1(imageView, imagePath, R.drawable.default_news_photo, Math.min(screen.widthPixels * 4, 4096), Math.min(screen.heightPixels * 4, 4096));
		}
	}
	
	private class MyPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int i) {
			getImage(i);
			// Turns the 0-based page position into the 1-based counter text.
			i++;
			currentTextView.setText(String.valueOf(i));
		}

	}
	
	/**
	 * Copies the downloaded file to the FileCache TEMP location for the URL. A copyFile result of
	 * 1 shows that path, 0 shows a failure toast, and any other value shows nothing.
	 */
	private class ImageSaveTask extends BaseTask {
		private String urlString = null;
		private String newPath = null;
		int result;

		public ImageSaveTask(String urlString){
			this.urlString = urlString;
		}
		
		@Override
		public void doTask() throws JHException {
			FileCache fileCache = FileCache.getInstance(context);

			newPath = fileCache.getLocalFileAbsoluteName(urlString, FileCache.FileEnum.TEMP);

			SimpleDateFormat formatter = new SimpleDateFormat ("yyyyMMddhhmmssSSS");
			Date curDate = new Date(System.currentTimeMillis());
			String str = formatter.format(curDate);
			String tempFileName = str + ".jpg";
			SaveToLocalSync saveToLocalSync = new SaveToLocalSync(urlString, tempFileName, context,new String[]{"image/*", "application/octet-stream"});
			
			String oldPath = saveToLocalSync.getFile();
		
			result = FileUtil.copyFile(oldPath, newPath);
		}
		
		@Override
		public void fail(String errorMessage) {
			// Overrides the String-message variant of fail and shows the failure toast without
			// calling super.
			BaseToastV.getInstance(context).showToastShort(context.getString(R.string.file_save_fail));
		}
		
		@Override
		public void success() {
			super.success();
			if(result == 1){
				BaseToastV.getInstance(context).showToastShort(context.getString(R.string.file_save_to) + newPath);
			}else if(result == 0){
				BaseToastV.getInstance(context).showToastShort(context.getString(R.string.file_save_fail));
			}
		}
	}

}
