/*
 * Static helpers that load bitmaps from assets, copy an asset into a share folder on external
 * storage, convert pixels to dp, and read the vertical scale of an image matrix. The methods keep
 * no state and work only on their arguments.
 */
package com.bridavik.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.bridavik.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class Utility {
	
	public static final Uri IMAGE_URI= MediaStore.Images.Media.EXTERNAL_CONTENT_URI;//获取图片的uri

	/**
	 * 从assets中读取二进制图片数据，创建并返回相应的Bitmap
	 * @param context
	 * @param fileName
	 * @return Bitmap
	 */
	public static Bitmap getBitmapFromAsset(Context context, String fileName){
		Bitmap bmp = null;
		try {
			// Returns null when the asset is missing or cannot be decoded.
			InputStream is = context.getAssets().open(fileName);
			bmp = BitmapFactory.decodeStream(is);
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return bmp;
	}
	
	/*将分享的图片从asset拷到sd卡*/
	public static String copyShareFileFromAssetToSD(Context context, String oldPath,String shareFileName) {
		String newPath;
		try {
			// The folder is external storage plus the path_photo_share string joined by plain
			// concatenation, so the separators must come from that string, including the one
			// placed before shareFileName.
			newPath = Environment.getExternalStorageDirectory()
					+ context.getResources().getString(R.string.path_photo_share);
			File myfilePath = new File(newPath);
			if (!myfilePath.exists()) {
				myfilePath.mkdirs();
			}
			newPath += shareFileName;
			File newfile = new File(newPath);
			// An existing file with the same name is kept as it is, and its path is returned
			// without copying.
			if (!newfile.exists()) {
				int byteread = 0; 
				InputStream inStream = context.getAssets().open(oldPath);
				FileOutputStream fs = new FileOutputStream(newPath);
				// Bytes are copied in 1024-byte chunks until read returns -1 at the end of the
				// stream.
				byte[] buffer = new byte[1024];
				while ((byteread = inStream.read(buffer)) != -1) {
					fs.write(buffer, 0, byteread);
				}
				inStream.close();
				fs.close();
			}
		} catch (Exception e) {
			// Any exception, including a missing asset, yields null instead of a path.
			return null;
		}

		return newPath;
	}
	
	/**
	 * 将px值转化为dp值
	 * @param context
	 * @param pxValue
	 * @return
	 */
	public static int px2dip(Context context, float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncation rounds to the nearest whole number. At density 2.0, 301 px
		// gives 150.5 + 0.5 = 151, and 300 px gives 150.
		return (int) (pxValue / scale + 0.5f);
	}
	
	
	/**
	 * 获得ImageView中放置的图像被缩放后的高度
	 * @param imageView 
	 * @return
	 */
	public static float getImageViewBitmapDisplayHeight(ImageView imageView){
		// The view must hold a drawable. For bounds 400 high and a Y scale of 1.5, the result is
		// 600.
		int realHeightScene = imageView.getDrawable().getBounds().height();
		Matrix matrixScene = imageView.getImageMatrix();
		// Matrix.getValues fills the first 9 entries.
		float[] valuesScene = new float[10];
		matrixScene.getValues(valuesScene);
		float syScene = valuesScene[Matrix.MSCALE_Y];
		
		return realHeightScene*syScene;
	}
	
	/**
	 * 获得Matrix（均匀）放大比例
	 * @param matrix
	 * @return
	 */
	public static float getMatrixScale(Matrix matrix){
		//取纵向缩放比例
		float[] valuesScene = new float[10];
		matrix.getValues(valuesScene);
		// Only the Y scale is read, which stands for the whole scale only when the matrix scales
		// both axes equally.
		return valuesScene[Matrix.MSCALE_Y];
	}
}
