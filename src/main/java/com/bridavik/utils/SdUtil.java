/*
 * Maps app data onto folders under a bridavik directory in external storage, and reads and writes
 * the files in them. Every path getter goes through getSDPath and creates its folder on first use.
 * The *Txt getters also create an empty file, so readers open an existing file instead of failing.
 * Diaries are stored as one JSON object per file; cached PalaceInformation items share one JSON
 * file; bitmaps are saved as JPEG and reloaded downsampled. Most errors are printed and swallowed,
 * so callers get empty strings, empty or null lists, or true rather than an exception.
 */
package com.bridavik.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.bridavik.vo.DiaryTravels;
import com.bridavik.vo.PalaceInformation;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SdUtil {

	public static String getSDPath() {
		File sdDir = null;
		boolean sdCardExist = Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED);
		if (sdCardExist) {

			sdDir = Environment.getExternalStorageDirectory();
		} else {
			// 未挂载或只读时也给出同一路径, 读写失败由各调用处处理
			sdDir = Environment.getExternalStorageDirectory();
		}
		File file = new File(sdDir.toString() + "/bridavik/");
		if (!file.exists()) {
			file.mkdirs();
		}
		// The returned path has no trailing slash, which is why each folder getter appends one
		// with a leading slash, e.g. getSDPath() + "/image/".
		return sdDir.toString() + "/bridavik";
	}

	public static String getPicturePath() {

		// Folder getters like this one return a path ending in a slash, so callers can append a
		// bare file name. The result of mkdirs is not checked, so the path is returned even if the
		// folder could not be made.
		String sdPath = SdUtil.getSDPath() + "/diaryPicture/";
		if (!new File(sdPath).exists()) {
			new File(sdPath).mkdirs();
		}
		return sdPath;
	}

	public static String getImagePath() {

		String sdPath = SdUtil.getSDPath() + "/image/";
		if (!new File(sdPath).exists()) {
			new File(sdPath).mkdirs();
		}
		return sdPath;
	}

	public static String getBuildImagePath() {

		String sdPath = SdUtil.getSDPath() + "/build/";
		if (!new File(sdPath).exists()) {
			new File(sdPath).mkdirs();
		}
		return sdPath;
	}

	/**
	 * Deletes only the direct children of dirPath. File.delete returns false for a non-empty
	 * subdirectory, so nested content stays. A missing directory makes listFiles return null, and
	 * then nothing happens.
	 */
	public static void deleteAllFiles(String dirPath) {

		File dir = new File(dirPath);
		File[] files = dir.listFiles();
		if (files != null && files.length > 0) {
			for (File f : files) {
				f.delete();
			}
		}
	}

	public static String getSaveDiaryPath() {

		String sdPath = SdUtil.getSDPath() + "/saveDiaryTxt/";
		if (!new File(sdPath).exists()) {
			new File(sdPath).mkdirs();
		}
		return sdPath;
	}

	/**
	 * Writes the bitmap as JPEG at quality 100 to image/<name>.jpg, replacing any file of that
	 * name. A failure to open the stream is rethrown, but flush and close failures are only
	 * printed, so the result is true whenever the stream opened.
	 */
	public static boolean saveImage(Bitmap mBitmap, String name)
			throws IOException {

		File f = new File(SdUtil.getImagePath() + name + ".jpg");
		f.createNewFile();
		FileOutputStream fOut = null;
		try {
			fOut = new FileOutputStream(f);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			throw e;
		}

		mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
		try {
			fOut.flush();
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			fOut.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return true;
	}

	/**
	 * Same as saveImage, but writes into filePath, which is joined directly to name. It must
	 * therefore end with a separator: "/x/build/" and "a" give "/x/build/a.jpg".
	 */
	public static boolean saveBuildImage(Bitmap mBitmap, String name,
			String filePath) throws IOException {

		File f = new File(filePath + name + ".jpg");
		f.createNewFile();
		FileOutputStream fOut = null;
		try {
			fOut = new FileOutputStream(f);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			throw e;
		}

		mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
		try {
			fOut.flush();
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			fOut.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return true;
	}

	/**
	 * Stores one diary as a single-line JSON object with spot_name, title and diary_content in
	 * saveDiaryTxt/<name>.txt, which getAllDiaryTxtList reads back. Returns false only when
	 * opening or writing the file fails.
	 */
	public static boolean saveJsonTxt(String spot_name, String title,
			String diary_content, String name) {

		File file = new File(SdUtil.getSaveDiaryPath() + "/" + name + ".txt");
		if (!file.exists()) {
			try {
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		JSONObject jsonobj = new JSONObject();
		try {
			jsonobj.put("spot_name", spot_name);
			jsonobj.put("title", title);
			jsonobj.put("diary_content", diary_content);

		} catch (JSONException e) {
			e.printStackTrace();
		}

		// Opening the stream without append truncates the file, so saving under an existing name
		// replaces that diary.
		try (FileOutputStream outStream = new FileOutputStream(file)) {
			OutputStreamWriter writer = null;
			writer = new OutputStreamWriter(outStream, "UTF-8");
			BufferedWriter bwriter = new BufferedWriter(writer);
			bwriter.write(jsonobj.toString());
			bwriter.flush();
			bwriter.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return false;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}

		return true;
	}

	/**
	 * Loads every file in the image folder, in file-name order, as a bitmap scaled toward a height
	 * of about 400 pixels. Returns null rather than an empty list when the folder is empty or
	 * cannot be listed.
	 */
	public static List<Bitmap> getAllImageList() {

		List<Bitmap> allImageList = new ArrayList<Bitmap>();
		File dir = new File(SdUtil.getImagePath());
		File[] files = dir.listFiles();
		if (files == null || files.length == 0) {
			allImageList = null;
		} else {
			java.util.Arrays.sort(files);
			for (int i = 0; i < files.length; i++) {
				File f = files[i];
				if (f.isFile()) {

					BitmapFactory.Options options = new BitmapFactory.Options();
					// This first decode only fills outHeight and outWidth without allocating
					// pixels, so the scale can be chosen before the real decode.
					options.inJustDecodeBounds = true;
					Bitmap bm = BitmapFactory.decodeFile("" + f, options);
					options.inJustDecodeBounds = false;
					// The sample factor is an integer taken from the height: 1200 px gives
					// 1200/400 = 3, while 300 px gives 0, which is raised to 1 so small images
					// decode at full size.
					int be = (int) (options.outHeight / (float) 400);
					if (be <= 0)
						be = 1;
					options.inSampleSize = be;
					// RGB_565 stores two bytes per pixel instead of four and has no alpha, which
					// halves the memory the list holds.
					options.inPreferredConfig = Bitmap.Config.RGB_565;
					bm = BitmapFactory.decodeFile("" + f, options);
					allImageList.add(bm);
				}
			}
		}
		return allImageList;
	}

	/**
	 * Rebuilds a DiaryTravels from every file in saveDiaryTxt, sorted by file name. A file that is
	 * not JSON, or lacks any of the three keys, is printed and skipped. An empty folder gives null
	 * instead of an empty list.
	 */
	public static List<DiaryTravels> getAllDiaryTxtList() {

		List<DiaryTravels> allDiaryList = new ArrayList<DiaryTravels>();
		File dir = new File(SdUtil.getSaveDiaryPath());
		File[] files = dir.listFiles();
		java.util.Arrays.sort(files);
		if (files.length == 0) {
			allDiaryList = null;
		} else {
			for (int i = 0; i < files.length; i++) {

				DiaryTravels diaryTravels = new DiaryTravels();
				File f = files[i];

				StringBuffer jsonStr = new StringBuffer();
				try (FileInputStream fileIS = new FileInputStream(f)) {
					BufferedReader buf = new BufferedReader(
							new InputStreamReader(fileIS));
					String readString = new String();
					// Lines are joined without their line breaks; this works because saveJsonTxt
					// writes each object on one line.
					while ((readString = buf.readLine()) != null) {
						jsonStr.append(readString);
					}
				} catch (FileNotFoundException e1) {
					e1.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				JSONObject jsonObj;
				try {
					jsonObj = new JSONObject(jsonStr.toString());
					diaryTravels.setTitle(jsonObj.getString("title"));
					diaryTravels.setContent(jsonObj.getString("diary_content"));
					diaryTravels.setSpotName(jsonObj.getString("spot_name"));
					allDiaryList.add(diaryTravels);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return allDiaryList;
	}

	public static String getViewConsultPath() {

		String sdPath = SdUtil.getSDPath() + "/viewconsult/";
		if (!new File(sdPath).exists()) {
			new File(sdPath).mkdirs();
		}
		return sdPath;
	}

	public static String getSaveSpotNamePath() {

		String sdPath = SdUtil.getSDPath() + "/saveSpotName/";
		if (!new File(sdPath).exists()) {
			new File(sdPath).mkdirs();
		}
		return sdPath;
	}

	/**
	 * Creates saveSpotName.txt empty if it is absent and returns its path. A creation failure is
	 * only printed, so the path may name a missing file.
	 */
	public static String getSaveSpotNameTxt() {

		File file = new File(SdUtil.getSaveSpotNamePath() + "/saveSpotName.txt");
		if (!file.exists()) {
			try {
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return SdUtil.getSaveSpotNamePath() + "/saveSpotName.txt";
	}

	/**
	 * Reports whether spotName is one of the comma-separated entries in str_spot, by exact match
	 * with no trimming: "A,B" with "B" gives true, "A, B" with "B" gives false. A null or empty
	 * str_spot gives false; "".equals runs first, so a null never reaches split.
	 */
	public static boolean isQianDao(String str_spot, String spotName) {
		boolean flag = false;
		if ("".equals(str_spot) || str_spot == null) {
			flag = false;
		} else {
			String[] spot_split = str_spot.split(",");
			for (int i = 0; i < spot_split.length; i++) {
				if (str_spot.split(",")[i].equals(spotName)) {
					flag = true;
					break;
				}
			}

		}
		return flag;
	}

	public static String getSaveInternetViewConsultTxt() {

		// Uses the same create-if-absent rule as getSaveSpotNameTxt, for the file that caches
		// PalaceInformation items.
		File file = new File(SdUtil.getViewConsultPath()
				+ "/internetviewconsult.txt");
		if (!file.exists()) {
			try {
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return SdUtil.getViewConsultPath() + "/internetviewconsult.txt";
	}

	public static String getSaveViewConsultTxt() {

		File file = new File(SdUtil.getViewConsultPath() + "/viewconsult.txt");
		if (!file.exists()) {
			try {
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return SdUtil.getViewConsultPath() + "/viewconsult.txt";
	}

	/**
	 * Serializes the list as {"viewconsult": [...]} and overwrites the cache file;
	 * readInternetViewConsultTxt expects these exact keys and types. A JSONException leaves root
	 * without the array, and a write failure is only printed.
	 */
	public static void saveInternetViewConsultTxt(List<PalaceInformation> list) {

		JSONArray jsonArr = new JSONArray();
		JSONObject root = new JSONObject();
		try {
			for (PalaceInformation p : list) {
				JSONObject item = new JSONObject();
				item.put("id", p.getId());
				item.put("pushTime", p.getPushTime());
				item.put("title", p.getTitle());
				item.put("content", p.getContent());
				item.put("firstPage", p.isFirstPage());
				item.put("lastPage", p.isLastPage());
				item.put("totalPages", p.getTotalPages());
				jsonArr.put(item);
			}
			root.put("viewconsult", jsonArr);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		String json = root.toString();
		try (FileOutputStream outStream = new FileOutputStream(new File(
				SdUtil.getSaveInternetViewConsultTxt()))) {
			OutputStreamWriter writer = null;
			writer = new OutputStreamWriter(outStream, "UTF-8");
			BufferedWriter bwriter = new BufferedWriter(writer);
			bwriter.write(json);
			bwriter.flush();
			bwriter.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns an empty list when the file is empty, unreadable or malformed. If an item lacks a
	 * key, the items parsed before it are still returned.
	 */
	public static List<PalaceInformation> readInternetViewConsultTxt() {
		List<PalaceInformation> list = new ArrayList<PalaceInformation>();
		StringBuffer jsonStr = new StringBuffer();
		try (FileInputStream fileIS = new FileInputStream(new File(
				SdUtil.getSaveInternetViewConsultTxt()))) {
			BufferedReader buf = new BufferedReader(
					new InputStreamReader(fileIS));
			String readString = new String();
			while ((readString = buf.readLine()) != null) {
				jsonStr.append(readString);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		JSONArray items;
		if (!"".equals(jsonStr.toString())) {
			try {
				items = new JSONObject(jsonStr.toString()).getJSONArray(
						"viewconsult");
				for (int i = 0; i < items.length(); i++) {
					PalaceInformation p = new PalaceInformation();
					JSONObject j = items.getJSONObject(i);
					p.setId(j.getString("id"));
					p.setPushTime(j.getString("pushTime"));
					p.setTitle(j.getString("title"));
					p.setContent(j.getString("content"));
					p.setFirstPage(j.getBoolean("firstPage"));
					p.setLastPage(j.getBoolean("lastPage"));
					p.setTotalPages(j.getInt("totalPages"));
					// Every item rebuilt from the file gets fromCache set to 1, since the saved
					// JSON has no field for it.
					p.setFromCache(1);

					list.add(p);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return list;
	}

	public static void appendToFile(String fileName, String content) {
		// 打开一个写文件器，构造函数中的第二个参数true表示以追加形式写文件
		try (FileWriter writer = new FileWriter(fileName, true)) {

			// Content is written exactly as given, with no separator or newline added. The file is
			// created if absent, and an I/O error is only printed.
			writer.write(content);

		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads viewconsult.txt, created empty if missing, as one string with line breaks removed; a
	 * read error returns whatever was read so far.
	 */
	public static String readViewConsultTxt() {

		StringBuffer sb = new StringBuffer();
		File file = new File(SdUtil.getSaveViewConsultTxt());
		try (FileInputStream fileIS = new FileInputStream(file)) {

			BufferedReader buf = new BufferedReader(
					new InputStreamReader(fileIS));

			String readString = new String();

			while ((readString = buf.readLine()) != null) {

				sb.append(readString);
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return sb.toString();
	}

	public static String getSpotListPath() {
		String sdPath = SdUtil.getSDPath() + "/spotlist/";
		if (!new File(sdPath).exists()) {
			new File(sdPath).mkdirs();
		}
		return sdPath;
	}

	public static String getQianDaoPath() {
		String sdPath = SdUtil.getSDPath() + "/qiandao/";
		if (!new File(sdPath).exists()) {
			new File(sdPath).mkdirs();
		}
		return sdPath;
	}

	public static String getSpotListTxt() {

		File file = new File(SdUtil.getSpotListPath() + "/spotlist.txt");
		if (!file.exists()) {
			try {
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return SdUtil.getSpotListPath() + "/spotlist.txt";
	}

	/**
	 * Reads the file at path into one string with line breaks removed; a missing or unreadable
	 * file gives an empty string.
	 */
	public static String readSpotListTxt(String path) {

		File file = new File(path);
		StringBuffer jsonStr = new StringBuffer();
		try (FileInputStream fileIS = new FileInputStream(file)) {

			BufferedReader buf = new BufferedReader(
					new InputStreamReader(fileIS));

			String readString = new String();

			while ((readString = buf.readLine()) != null) {

				jsonStr.append(readString);
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return jsonStr.toString();
	}
}
