/*
 * Re-encodes an image file as a smaller JPEG. The two static overloads write the result to a new
 * file and return its path, and the instance method returns the bytes instead. Each method picks
 * the JPEG quality from the same ladder based on the source file's byte length, so bigger files
 * get lower quality. The overloads differ in how the bitmap is decoded and in where the output
 * goes. A failure inside a method's try is printed and makes the method return null, so callers
 * must check for null.
 */
package com.jh.common.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.jh.app.util.ImageFactory;
import com.jh.common.cache.CacheManager;
import com.jh.common.cache.FileCache;
import com.jh.persistence.file.FileUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

public class CommonImageFactory{

	/**
	 * Decodes the photo with a sample size taken from its aspect ratio and saves a JPEG to a file
	 * from FileUtil.createSdcardImageFile. It returns that file's absolute path, or null when the
	 * try fails. The source file is deleted only when deleteLocalPic is true and a path was
	 * produced.
	 */
	public static String compressPic(String mCurrentPhotoPath,boolean deleteLocalPic) {
		System.gc(); 
		File filePhoto = null;
		String fileString = null;
		// Get the dimensions of the bitmap
		BitmapFactory.Options bmOptions = new BitmapFactory.Options();
		// A bounds-only decode fills outWidth and outHeight without allocating pixel memory, so
		// even very large photos can be measured cheaply.
		bmOptions.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(mCurrentPhotoPath, bmOptions);
		
		int photoW = bmOptions.outWidth;
		int photoH = bmOptions.outHeight;
		// This flag must be cleared before the second decode, because a decode with it set returns
		// no bitmap.
		bmOptions.inJustDecodeBounds = false;
		// Integer division: a 4000x3000 photo gives 1, a 3000x4000 one gives 0, and a zero height
		// throws before the try. The decode below reads with these options.
		bmOptions.inSampleSize = photoW / photoH;
		bmOptions.inPurgeable = true;
		try {
			filePhoto = new File(mCurrentPhotoPath) ;
		 	File file = FileUtil.createSdcardImageFile();
			FileOutputStream out = new FileOutputStream(file);
			Bitmap bitmap = BitmapFactory.decodeFile(mCurrentPhotoPath, bmOptions);
			int qulity = 100;
			
			// This is the quality ladder, checked from the largest size down so the first match
			// wins. A 3,500,000-byte file passes 3072*1000 = 3,072,000 but not 4096*1000, so it
			// gets quality 30. A file of 100*1024 bytes or less keeps 100. The upper rungs
			// multiply by 1000 and the lower three by 1024.
			if(filePhoto.length() > 10240*1000)
				qulity = 5;
			else if(filePhoto.length() > 5120*1000)
				qulity = 10;
			else if(filePhoto.length() > 4096*1000)
				qulity = 20;
			else if(filePhoto.length() > 3072*1000)
				qulity = 30;
			else if(filePhoto.length() > 2048*1000)
				qulity = 40;
			else if(filePhoto.length() > 1024*1000)
				qulity = 50;
			else if(filePhoto.length() > 512*1000)
				qulity = 60;
			else if(filePhoto.length() > 400*1024)
				qulity = 70;
			else if(filePhoto.length() > 300*1024)
				qulity = 80;
			else if(filePhoto.length() > 100*1024)
				qulity = 90;
			
		    // The stream is closed right after compressing so the JPEG is fully written before its
		    // path is returned.
		    bitmap.compress(Bitmap.CompressFormat.JPEG, qulity, out);
		    out.close();
		    // Frees the pixel memory at once rather than waiting for collection; the bitmap is not
		    // touched again.
		    if (!bitmap.isRecycled()) {
		    	bitmap.recycle();
			    System.gc();
		    }
		    fileString = file.getAbsolutePath();
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		// 只有压缩成功时才删除原图
		if(fileString != null && deleteLocalPic)
			filePhoto.delete();
		return fileString;

	}
	
	
	/**
	 * 压缩图片成file
	 * @param mCurrentPhotoPath
	 * @param targetW 目标图片像素
	 * @param targetH 目标图片像素
	 */
	public static String compressPic(int targetW ,int targetH,String mCurrentPhotoPath,Context context) {
		// Gets the bitmap from ImageFactory.getFileBitmap for the target size and compresses it
		// with the size-based quality. It writes the result to a TEMP file from the cache
		// manager's file cache and returns that file's absolute path, or null when the try fails.
		// The source file is kept.
		File filePhoto = null;
		String fileString = null;
		// Get the dimensions of the bitmap
		BitmapFactory.Options bmOptions = new BitmapFactory.Options();
		bmOptions.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(mCurrentPhotoPath, bmOptions);
		
		int photoW = bmOptions.outWidth;
		int photoH = bmOptions.outHeight;

		// The sample factor is the larger of the integer width and height ratios, with a floor of
		// 1. A 4000x3000 photo with a 1000x1000 target gives max(4, 3) = 4, and an 800x600 photo
		// gives max(0, 0), which is raised to 1. A zero target throws ArithmeticException here,
		// before the try.
		int scaleFactor = Math.max(photoW/targetW, photoH/targetH);	
		scaleFactor = Math.max(scaleFactor, 1);
		
		bmOptions.inJustDecodeBounds = false;
		bmOptions.inSampleSize = scaleFactor;
		bmOptions.inPurgeable = true;

		
		try {
			filePhoto = new File(mCurrentPhotoPath);
			int qulity = 100;
			if(filePhoto.length() > 10240*1000)
				qulity = 5;
			else if(filePhoto.length() > 5120*1000)
				qulity = 10;
			else if(filePhoto.length() > 4096*1000)
				qulity = 20;
			else if(filePhoto.length() > 3072*1000)
				qulity = 30;
			else if(filePhoto.length() > 2048*1000)
				qulity = 40;
			else if(filePhoto.length() > 1024*1000)
				qulity = 50;
			else if(filePhoto.length() > 512*1000)
				qulity = 60;
			else if(filePhoto.length() > 400*1024)
				qulity = 70;
			else if(filePhoto.length() > 300*1024)
				qulity = 80;
			else if(filePhoto.length() > 100*1024)
				qulity = 90;
			
			// The scaling of this bitmap is decided inside ImageFactory from the target size and
			// context.
			Bitmap bitmap = ImageFactory.getFileBitmap(mCurrentPhotoPath, targetW,targetH, context);

			File file = new File(CacheManager.getInstance().getFileCache().createTempFile(FileCache.FileEnum.TEMP));
			FileOutputStream out = new FileOutputStream(file);
		    bitmap.compress(Bitmap.CompressFormat.JPEG, qulity, out);
		    out.close();
		    if (!bitmap.isRecycled()) {
		    	bitmap.recycle();
			    System.gc();
		    }
		    fileString = file.getAbsolutePath();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return fileString;
	}
	

	
	/**
	 * 压缩图片成bitmap
	 * @param targetW
	 * @param targetH
	 * @param mCurrentPhotoPath
	 * @param context
	 */
	public byte[] compressPicBitmap(int targetW ,int targetH,String mCurrentPhotoPath,Context context) {
		// Uses the same decode and quality choice as the file overload, but the JPEG goes to an
		// in-memory stream and its bytes are returned, or null when the try fails. Unlike the
		// other two methods, this one needs an instance.
		File filePhoto = null;
		byte[] byteArr = null;
		// Get the dimensions of the bitmap
		BitmapFactory.Options bmOptions = new BitmapFactory.Options();
		bmOptions.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(mCurrentPhotoPath, bmOptions);
		
		int photoW = bmOptions.outWidth;
		int photoH = bmOptions.outHeight;

		int scaleFactor = Math.max(photoW/targetW, photoH/targetH);	
		scaleFactor = Math.max(scaleFactor, 1);
		
		bmOptions.inJustDecodeBounds = false;
		bmOptions.inSampleSize = scaleFactor;
		bmOptions.inPurgeable = true;

		try {
			filePhoto = new File(mCurrentPhotoPath);

			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			Bitmap bitmap = ImageFactory.getFileBitmap(mCurrentPhotoPath, targetW,targetH, context);

			int qulity = 100;
			if(filePhoto.length() > 10240*1000)
				qulity = 5;
			else if(filePhoto.length() > 5120*1000)
				qulity = 10;
			else if(filePhoto.length() > 4096*1000)
				qulity = 20;
			else if(filePhoto.length() > 3072*1000)
				qulity = 30;
			else if(filePhoto.length() > 2048*1000)
				qulity = 40;
			else if(filePhoto.length() > 1024*1000)
				qulity = 50;
			else if(filePhoto.length() > 512*1000)
				qulity = 60;
			else if(filePhoto.length() > 400*1024)
				qulity = 70;
			else if(filePhoto.length() > 300*1024)
				qulity = 80;
			else if(filePhoto.length() > 100*1024)
				qulity = 90;
		    bitmap.compress(Bitmap.CompressFormat.JPEG, qulity, baos);
		    // Closing a ByteArrayOutputStream leaves its buffer intact, so toByteArray still works
		    // after this.
		    baos.close();
		    if (!bitmap.isRecycled()) {
		    	bitmap.recycle();
			    System.gc();
		    }
		    byteArr = baos.toByteArray();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return byteArr;
	}


}
