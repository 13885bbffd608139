/*
 * Drives the Diary screen under Robolectric from start to finish. Each test builds a Diary and
 * plays the host's camera and media store, then types a title and text and goes on to save,
 * preview, build the travel page or share. It then checks the views, the files written under the
 * SdUtil paths and what the Media provider recorded. Media is attached before each test so that
 * content URIs the app uses or receives resolve to real files. The helpers follow the app's own
 * navigation by turning each started Intent into the next screen with Screens.next and
 * Screens.open. Colour checks use a tolerance because every picture passes through JPEG.
 */
package com.bridavik.diary;

import static com.bridavik.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bridavik.R;
import com.bridavik.Screens;
import com.bridavik.login.HomePage;
import com.bridavik.tutor.SpotList;
import com.bridavik.tutor.SpotRead;
import com.bridavik.utils.SdUtil;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DiaryTest {

	/** The host's media provider ("media"): scans files, takes the gallery's inserts; each gets a content URI. */
	public static class Media extends ContentProvider {
		// 已扫描或插入的文件, 按编号
		final List<File> files = new ArrayList<File>();
		// 插入相册的图片
		final List<File> images = new ArrayList<File>();
		// 相册满了: 不再收图片
		boolean full;

		/**
		 * Appends the file and returns base with the new list size as its id, so ids start at 1
		 * and id n maps back to files.get(n - 1) in openFile; the first file recorded gets base/1.
		 */
		private Uri add(Uri base, File f) {
			files.add(f);
			return ContentUris.withAppendedId(base, files.size());
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			// Records the path in arg as a scanned file and hands its content URI back under
			// EXTRA_STREAM; nothing checks that the file exists.
			out.putParcelable(Intent.EXTRA_STREAM, add(MediaStore.Files.getContentUri("external"), new File(arg)));
			return out;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			// With full set, the insert is refused with a null URI, which the gallery-refusal test
			// uses to force the app onto its scan path.
			if (full)
				return null;
			// The name takes files.size() before add appends, so with two files already recorded
			// the image is media2 and gets id 3.
			images.add(new File(getContext().getCacheDir(), "media" + files.size()));
			return add(uri, images.get(images.size() - 1));
		}

		@Override
		public ParcelFileDescriptor openFile(Uri uri, String mode) {
			try {
				// Reverses add: id n indexes files[n - 1]; an unknown id or an open failure
				// becomes IllegalStateException, so a bad URI fails the test at once.
				return ParcelFileDescriptor.open(files.get((int) ContentUris.parseId(uri) - 1), ParcelFileDescriptor.parseMode(mode));
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// No query ever gets a cursor.
			return null;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			// Each update reports one row changed while storing nothing.
			return 1;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			// Deletes report no rows removed.
			return 0;
		}

		@Override
		public String getType(Uri uri) {
			// Every URI is typed as JPEG regardless of the file behind it.
			return "image/jpeg";
		}
	}

	private Media media;

	@Before
	public void host() {
		// Storage is mounted before any screen is built, and the provider is registered under the
		// media store authority so resolver calls on media URIs reach this Media instance.
		Screens.mountStorage();
		media = Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
	}

	private static Diary diary() {
		// setup() runs create, start and resume, so the views and any dialog shown on creation
		// exist before a test touches them.
		return Robolectric.buildActivity(Diary.class).setup().get();
	}

	private static void type(Activity a, int id, String s) {
		((TextView) a.findViewById(id)).setText(s);
	}

	private static Bitmap shown(Activity a, int id) {
		// Assumes the ImageView holds a BitmapDrawable; any other drawable fails with
		// ClassCastException.
		return ((BitmapDrawable) ((ImageView) a.findViewById(id)).getDrawable()).getBitmap();
	}

	private static void assertNear(int expected, int actual) {
		// Each channel must differ by less than 60 to absorb JPEG loss and scaling; the actual
		// colour in hex is the failure message.
		assertTrue(Integer.toHexString(actual), Math.abs(Color.red(expected) - Color.red(actual)) < 60
				&& Math.abs(Color.green(expected) - Color.green(actual)) < 60 && Math.abs(Color.blue(expected) - Color.blue(actual)) < 60);
	}

	private static int center(Bitmap b) {
		// Samples the middle pixel, away from the edges where compression and scaling blend
		// colours; for an 80x40 bitmap that is (40, 20).
		return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
	}

	private static String read(String path) throws Exception {
		// Read as UTF-8 because the saved text holds Chinese characters.
		return new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
	}

	/** The host's camera: writes an 80x40 JPEG, left half one colour, right half another, where the app asked. */
	private static void takePhoto(Diary d, int left, int right) throws Exception {
		// The photo button must start an image capture, whose EXTRA_OUTPUT URI says where the app
		// wants the picture.
		d.findViewById(R.id.photo).performClick();
		Intent capture = shadowOf(d).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
		// Columns 0 to 39 are painted left and columns 40 to 79 keep right, so the landscape shot
		// has one colour per half.
		Bitmap b = Bitmap.createBitmap(80, 40, Bitmap.Config.ARGB_8888);
		b.eraseColor(right);
		for (int x = 0; x < 40; x++)
			for (int y = 0; y < 40; y++)
				b.setPixel(x, y, left);
		// Writing through the content resolver sends the bytes to whichever provider owns the
		// app's output URI.
		try (OutputStream out = d.getContentResolver().openOutputStream((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
			b.compress(Bitmap.CompressFormat.JPEG, 95, out);
		}
		// The result arrives only after the file is complete and carries no data Intent, so the
		// app has to read the picture from its own output URI.
		shadowOf(d).receiveResult(capture, Activity.RESULT_OK, null);
	}

	/** Takes a photo of one colour, writes and saves; returns the Preview opened. */
	private static Activity save(Diary d, int color, String title, String content) throws Exception {
		// Both halves get the same colour, so the centre sample shows that colour however the
		// picture is turned or scaled.
		takePhoto(d, color, color);
		type(d, R.id.diary_title_main, title);
		type(d, R.id.diary_main, content);
		d.findViewById(R.id.diary_save).performClick();
		// The save click must lead to a Preview screen.
		Activity preview = Screens.open(Screens.next(d, 5));
		assertTrue(preview instanceof Preview);
		return preview;
	}

	/** Taps a spot's row in SpotList; returns the Intent it fires. */
	private static Intent pick(Activity list, String spot) throws Exception {
		// Every TextView row whose text equals spot is clicked, so a duplicate name would be
		// clicked twice; other children are skipped.
		ViewGroup rows = (ViewGroup) list.findViewById(R.id.tutor_spot_linear);
		for (int i = 0; i < rows.getChildCount(); i++)
			if (rows.getChildAt(i) instanceof TextView && spot.equals(((TextView) rows.getChildAt(i)).getText().toString()))
				rows.getChildAt(i).performClick();
		return Screens.next(list, 1);
	}

	/** 更换景点: through SpotList to the Diary for another spot. */
	private static Diary changeSpot(Diary d, String spot) throws Exception {
		d.findViewById(R.id.diary_changespot).performClick();
		Intent list = Screens.next(d, 1);
		// The list is opened in change mode, marked by the change_spot extra "1".
		assertEquals("1", list.getStringExtra("change_spot"));
		// The row tap opens a new Diary while the old one stays alive; the first test later taps
		// the old one's back button.
		return (Diary) Screens.open(pick(Screens.open(list), spot));
	}

	@Test
	public void writeAtTheDefaultOrAChosenSpot() throws Exception {
		// With the count preference stored as 1 before creation, the new Diary is expected to show
		// its hint dialog.
		RuntimeEnvironment.getApplication().getSharedPreferences("count", Context.MODE_PRIVATE).edit().putInt("count", 1).commit();
		Diary d = diary();
		AlertDialog hint = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(hint.isShowing());
		hint.getWindow().findViewById(R.id.know_button).performClick();
		assertFalse(hint.isShowing());
		// Without a chosen spot the Diary opens at 午门.
		assertEquals("午门", text(d, R.id.text_wumen));
		type(d, R.id.diary_title_main, "午门");
		type(d, R.id.diary_main, "红墙黄瓦");
		// The counter shows the typed length against 300: 红墙黄瓦 is 4 characters.
		assertEquals("4/300", text(d, R.id.diary_num));
		Diary chosen = changeSpot(d, "保和殿");
		// The second Diary shows no new dialog; the latest is still the dismissed hint.
		assertSame(hint, ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("保和殿", text(chosen, R.id.text_wumen));
		// The chosen spot's asset picture must be shown pixel for pixel.
		assertTrue(BitmapFactory.decodeStream(chosen.getAssets().open("spot/5/1@2x.JPG")).sameAs(shown(chosen, R.id.scrollimageview)));
		// A Diary can also be reached from a spot's reading page through its youji button, and it
		// opens set to that spot.
		Activity read = Screens.open(pick(Robolectric.buildActivity(SpotList.class).setup().get(), "太和殿"));
		assertTrue(read instanceof SpotRead);
		read.findViewById(R.id.youji).performClick();
		Diary fromRead = (Diary) Screens.open(Screens.next(read, 1));
		assertEquals("太和殿", text(fromRead, R.id.text_wumen));
		// Back on the Diary opened from the reading page only finishes it, while back on the
		// directly built Diary starts HomePage.
		fromRead.findViewById(R.id.diary_back).performClick();
		assertTrue(fromRead.isFinishing());
		d.findViewById(R.id.diary_back).performClick();
		assertEquals(HomePage.class.getName(), Screens.next(d, 1).getComponent().getClassName());
	}

	@Test
	public void photoIsTakenIntoDiaryPictureAndShownUpright() throws Exception {
		Diary d = diary();
		// Red on the left and blue on the right let the test tell which way the picture was
		// turned.
		takePhoto(d, Color.RED, Color.BLUE);
		// The photo lands as exactly one non-empty file in the diary picture folder.
		File[] taken = new File(SdUtil.getPicturePath()).listFiles();
		assertEquals(1, taken.length);
		assertTrue(taken[0].length() > 0);
		Bitmap b = shown(d, R.id.scrollimageview);
		// The 80x40 shot is shown 40 wide and 80 tall with red above and blue below, so it is
		// turned upright to portrait before display.
		assertEquals(40, b.getWidth());
		assertEquals(80, b.getHeight());
		assertNear(Color.RED, b.getPixel(20, 10));
		assertNear(Color.BLUE, b.getPixel(20, 70));
	}

	@Test
	public void previewShowsSpotTitleTextAndPicture() throws Exception {
		Diary d = diary();
		takePhoto(d, Color.GREEN, Color.GREEN);
		type(d, R.id.diary_title_main, "初到午门");
		type(d, R.id.diary_main, "红墙黄瓦");
		// The preview button opens YuLan without saving.
		d.findViewById(R.id.diary_yulan).performClick();
		Activity y = Screens.open(Screens.next(d, 1));
		assertTrue(y instanceof YuLan);
		assertEquals("午门", text(y, R.id.diary_line_spotname));
		assertEquals("初到午门", text(y, R.id.diary_line_title));
		// Preview content gets three leading tabs before the typed text.
		assertEquals("\t\t\t红墙黄瓦", text(y, R.id.diary_line_content));
		assertNear(Color.GREEN, center(shown(y, R.id.diary_yulan_spot)));
	}

	@Test
	public void saveWritesTheEntryAndAsksBeforeSavingASpotAgain() throws Exception {
		Diary d = diary();
		Activity p = save(d, Color.BLUE, "初到午门", "红墙黄瓦");
		String dir = SdUtil.getSDPath();
		// The saved picture keeps the photo's colour at its centre.
		assertNear(Color.BLUE, center(BitmapFactory.decodeFile(dir + "/image/2.jpg")));
		// The entry is stored as JSON holding spot name, title and content.
		JSONObject entry = new JSONObject(read(dir + "/saveDiaryTxt/2.txt"));
		assertEquals("午门", entry.getString("spot_name"));
		assertEquals("初到午门", entry.getString("title"));
		assertEquals("红墙黄瓦", entry.getString("diary_content"));
		// Saved spot names are kept as a comma-terminated list.
		assertEquals("午门,", read(dir + "/saveSpotName/saveSpotName.txt"));
		assertEquals("午门", text(p, R.id.diary_line_spotname));
		assertEquals("初到午门", text(p, R.id.diary_line_title));
		assertEquals("\t\t\t红墙黄瓦", text(p, R.id.diary_line_content));
		assertNear(Color.BLUE, center(shown(p, R.id.diary_yulan_spot)));

		// Saving the same spot again asks first; cancelling starts no screen.
		d.findViewById(R.id.diary_save).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getWindow().findViewById(R.id.canle).performClick();
		assertNull(Screens.next(d, 1));
		// Confirming rewrites the same entry file with the new text and does not add the spot name
		// again.
		type(d, R.id.diary_main, "再到午门");
		d.findViewById(R.id.diary_save).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getWindow().findViewById(R.id.sure).performClick();
		assertEquals("\t\t\t再到午门", text(Screens.open(Screens.next(d, 5)), R.id.diary_line_content));
		assertEquals("再到午门", new JSONObject(read(dir + "/saveDiaryTxt/2.txt")).getString("diary_content"));
		assertEquals("午门,", read(dir + "/saveSpotName/saveSpotName.txt"));
	}

	@Test
	public void travelPagePairsEachPictureWithItsOwnText() throws Exception {
		Diary d = diary();
		// With nothing saved, producing a page only shows the no-text dialog, which its sure
		// button closes.
		d.findViewById(R.id.diary_produce).performClick();
		AlertDialog none = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(none.getWindow().findViewById(R.id.diary_share_no_text) != null);
		none.getWindow().findViewById(R.id.sure).performClick();
		assertFalse(none.isShowing());

		String[] spots = {"午门", "太和殿", "御花园"};
		int[] colors = {Color.RED, Color.BLUE, Color.GREEN};
		// Later spots are reached through changeSpot, so d becomes the new Diary before each save;
		// each entry gets its own colour and title.
		for (int i = 0; i < spots.length; i++) {
			if (i > 0)
				d = changeSpot(d, spots[i]);
			save(d, colors[i], spots[i] + "游", spots[i] + "记");
		}
		LinearLayout list = (LinearLayout) d.getView().findViewById(R.id.diary_travels_list);
		// Four children per entry plus two more: three entries give 14.
		assertEquals(spots.length * 4 + 2, list.getChildCount());
		for (int i = 0; i < spots.length; i++) {
			// Entry i's picture is child 4i+1 and its text block sits inside child 4i+3, for i = 2
			// children 9 and 11; entry order is not assumed, so the expected colour is looked up
			// by the spot name shown.
			int color = center(((BitmapDrawable) ((ImageView) list.getChildAt(i * 4 + 1)).getDrawable()).getBitmap());
			ViewGroup text = (ViewGroup) ((ViewGroup) ((ViewGroup) list.getChildAt(i * 4 + 3)).getChildAt(0)).getChildAt(1);
			String spot = ((TextView) text.getChildAt(0)).getText().toString();
			assertNear(colors[Arrays.asList(spots).indexOf(spot)], color);
			assertEquals(spot + "游", ((TextView) text.getChildAt(2)).getText().toString());
		}

		// Producing now offers the share dialog and writes exactly one page image to the build
		// folder.
		d.findViewById(R.id.diary_produce).performClick();
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().getWindow().findViewById(R.id.sinawobo) != null);
		File[] built = new File(SdUtil.getBuildImagePath()).listFiles();
		assertEquals(1, built.length);
		Bitmap page = BitmapFactory.decodeFile(built[0].getPath());
		assertEquals(320, page.getWidth());
		// One copy goes into the gallery through Media.insert, with the same height as the built
		// page.
		assertEquals(1, media.images.size());
		assertTrue(BitmapFactory.decodeFile(media.images.get(0).getPath()).getHeight() == page.getHeight());
		// Building the page empties the saved image and text folders.
		assertEquals(0, new File(SdUtil.getImagePath()).list().length);
		assertEquals(0, new File(SdUtil.getSaveDiaryPath()).list().length);
	}

	@Test
	public void shareSendsTheTravelPageAndReturnsToDiary() throws Exception {
		Diary d = diary();
		save(d, Color.RED, "初到午门", "红墙黄瓦");
		d.findViewById(R.id.diary_produce).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getWindow().findViewById(R.id.sinawobo).performClick();
		// The share button starts a screen with flag 1 and the page's file name without .jpg,
		// which must exist in the build folder.
		Intent intent = Screens.next(d, 1);
		assertEquals(1, intent.getIntExtra("flag", 0));
		String page = SdUtil.getBuildImagePath() + intent.getStringExtra("name_image") + ".jpg";
		assertTrue(new File(page).exists());
		Activity s = Screens.open(intent);
		assertEquals("分享到新浪微博", text(s, R.id.header_title));
		Bitmap full = BitmapFactory.decodeFile(page), thumb = shown(s, R.id.diary_share_imageview);
		// The thumbnail keeps the page's aspect ratio within 0.05.
		assertEquals((float) full.getHeight() / full.getWidth(), (float) thumb.getHeight() / thumb.getWidth(), 0.05f);
		type(s, R.id.diary_share_edittext, "故宫一日");
		// The counter limit on this screen is 140.
		assertEquals("4/140", text(s, R.id.diary_share_num));
		s.findViewById(R.id.diary_share_public).performClick();
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("ShareSDK");
		// Publishing is checked through the last log line under the share tag: not authorised, the
		// typed text and the page's path.
		assertEquals("share SinaWeibo authorized=false text=故宫一日 imagePath=" + page, logs.get(logs.size() - 1).msg);
		// Afterwards the screen starts Diary and finishes itself.
		assertEquals(Diary.class.getName(), Screens.next(s, 1).getComponent().getClassName());
		assertTrue(s.isFinishing());
	}

	@Test
	public void diaryOpensOnACurrentPlatform() throws Exception {
		// The application's target SDK is raised to the newest code before building, and the Diary
		// must still open at 午门.
		RuntimeEnvironment.getApplication().getApplicationInfo().targetSdkVersion = Build.VERSION_CODES.VANILLA_ICE_CREAM;
		assertEquals("午门", text(diary(), R.id.text_wumen));
	}

	@Test
	public void cameraWithStorageReadOnlyOrNoPictureKeepsTheScreen() throws Exception {
		// Read-only storage leaves the app nowhere to write a photo.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED_READ_ONLY);
		Diary d = diary();
		Bitmap spot = shown(d, R.id.scrollimageview);
		d.findViewById(R.id.photo).performClick();
		Intent capture = shadowOf(d).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
		// 相机回来了, 却没有照片
		shadowOf(d).receiveResult(capture, Activity.RESULT_OK, null);
		// The very same Bitmap stays shown, so the view was not reloaded.
		assertSame(spot, shown(d, R.id.scrollimageview));
	}

	@Test
	public void travelPageIsScannedFromItsFileEvenWhenTheGalleryRefusesIt() throws Exception {
		Diary d = diary();
		save(d, Color.RED, "初到午门", "红墙黄瓦");
		// From here the gallery refuses inserts with a null URI.
		media.full = true;
		d.findViewById(R.id.diary_produce).performClick();
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().getWindow().findViewById(R.id.sinawobo) != null);
		// Even so, the last broadcast must be a media-scanner request whose data path is the built
		// page file.
		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		Intent scan = sent.get(sent.size() - 1);
		assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
		assertEquals(new File(SdUtil.getBuildImagePath()).listFiles()[0].getPath(), scan.getData().getPath());
	}
}
