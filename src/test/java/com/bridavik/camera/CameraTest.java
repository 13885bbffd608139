/*
 * Robolectric tests that drive the camera screens end to end. One flow runs from HomePage through
 * the camera screen to PhotoMergeActivity. Another goes through a gallery pick to
 * PictureMergeActivity. A third runs through MyPlugin inside CordovaHost. JpegCamera makes every
 * capture a red 40x30 JPEG, and Media records inserted gallery rows and serves their files back by
 * id. The @Before method gives each test mounted storage, one back camera and an empty gallery.
 * Pixel colours then tell whether the camera photo (red) or the gallery photo (blue) ended up in
 * the saved file.
 */
package com.bridavik.camera;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;

import com.bridavik.R;
import com.bridavik.Screens;
import com.bridavik.diary.ShareDiary;
import com.bridavik.login.HomePage;

import org.apache.cordova.api.PluginResult;
import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

/**
 * The Config applies JpegCamera to every test in the class, so each Camera.takePicture the app
 * makes goes through it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CameraTest.JpegCamera.class)
public class CameraTest {

	/** The host's camera: Robolectric's hands takePicture no data, this one a red 40x30 JPEG. */
	@Implements(Camera.class)
	public static class JpegCamera extends ShadowCamera {
		@RealObject
		Camera camera;

		@Implementation
		protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
			// The shutter and raw callbacks are skipped, and the JPEG callback runs synchronously
			// on the caller's thread. Passing the real Camera lets the app's callback call methods
			// such as startPreview on it.
			jpeg.onPictureTaken(jpeg(40, 30, Color.RED), camera);
		}
	}

	/** The host's media provider (authority "media"): keeps the rows and opens their files. */
	public static class Media extends ContentProvider {
		/**
		 * Row id n is stored at index n - 1. The list is never cleared, so it holds every insert
		 * since this provider was built.
		 */
		final List<ContentValues> rows = new ArrayList<>();

		public boolean onCreate() {
			return true;
		}

		public Uri insert(Uri uri, ContentValues values) {
			rows.add(values);
			// Ids are 1-based: the first insert returns the collection Uri with /1 appended, the
			// second /2.
			return ContentUris.withAppendedId(uri, rows.size());
		}

		public ParcelFileDescriptor openFile(Uri uri, String mode) {
			try {
				// The id is mapped back to its row, and the file named in the DATA column is
				// opened read only. An unknown id or a missing file surfaces as a
				// RuntimeException.
				return ParcelFileDescriptor.open(new File(rows.get((int) ContentUris.parseId(uri) - 1).getAsString(MediaStore.MediaColumns.DATA)), ParcelFileDescriptor.MODE_READ_ONLY);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}

		public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
			// Nothing answers queries; only insert and openFile carry data in these tests.
			return null;
		}

		public String getType(Uri uri) {
			return null;
		}

		public int delete(Uri uri, String s, String[] a) {
			return 0;
		}

		public int update(Uri uri, ContentValues v, String s, String[] a) {
			return 0;
		}
	}

	private Media media;

	@Before
	public void host() {
		Screens.mountStorage();
		// Only a back camera is registered, which is why switching cameras later shows
		// msg_no_front_camera.
		Camera.CameraInfo back = new Camera.CameraInfo();
		back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
		ShadowCamera.addCameraInfo(0, back);
		ProviderInfo info = new ProviderInfo();
		info.authority = MediaStore.AUTHORITY;
		// Creating with this ProviderInfo registers the provider under MediaStore.AUTHORITY, so
		// the app's resolver calls reach this instance. A new instance per test starts with no
		// rows.
		media = Robolectric.buildContentProvider(Media.class).create(info).get();
	}

	/**
	 * A single solid colour at quality 100 keeps the later red and blue pixel checks clear of
	 * compression noise.
	 */
	private static byte[] jpeg(int w, int h, int color) {
		Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		bmp.eraseColor(color);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
		return out.toByteArray();
	}

	/** A blue 60x80 picture already in the host's gallery. */
	private Uri galleryPicture() throws Exception {
		return galleryFile("blue.jpg", jpeg(60, 80, Color.BLUE));
	}

	/** A file with these bytes in the host's gallery. */
	private Uri galleryFile(String name, byte[] data) throws Exception {
		// The file goes under DCIM on the host's external storage, and its path becomes the DATA
		// column that Media.openFile reads back.
		File file = new File(Environment.getExternalStorageDirectory(), "DCIM/" + name);
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(data);
		}
		ContentValues row = new ContentValues();
		row.put(MediaStore.MediaColumns.DATA, file.getPath());
		return media.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
	}

	/** The camera screen, opened from the home page. */
	private Activity camera() throws Exception {
		Activity home = Robolectric.buildActivity(HomePage.class).setup().get();
		home.findViewById(R.id.home_page_take_picture).performClick();
		// The camera screen must start within about 1 second of the tap, or next returns null and
		// open fails.
		return Screens.open(Screens.next(home, 1));
	}

	/** A touch on the view with one pointer per x, y pair. */
	private static void touch(View v, int action, float... xy) {
		// Pointer ids are 0 to n-1 in the order of the pairs. An odd trailing value is dropped by
		// the integer division.
		int n = xy.length / 2;
		MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
		for (int i = 0; i < n; i++) {
			props[i] = new MotionEvent.PointerProperties();
			props[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		// Times, meta and button state are 0 and both precisions are 1. dispatchTouchEvent sends
		// the event through the view's own touch handling, so its OnTouchListener sees it.
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
	}

	private static Bitmap bitmap(ImageView v) {
		return ((BitmapDrawable) v.getDrawable()).getBitmap();
	}

	private static float[] values(ImageView v) {
		float[] m = new float[9];
		// The nine values are read row-major, and they are indexed with Matrix constants such as
		// MTRANS_X and MSCALE_X.
		v.getImageMatrix().getValues(m);
		return m;
	}

	/** Drags the photo by (30, 20) and checks it moved. */
	private static void drag(ImageView photo) {
		float[] before = values(photo);
		touch(photo, MotionEvent.ACTION_DOWN, 100, 100);
		touch(photo, MotionEvent.ACTION_MOVE, 130, 120);
		touch(photo, MotionEvent.ACTION_UP, 130, 120);
		// The translation must grow by exactly the pointer's offset from down to move, with 0.01
		// of slack for float error.
		assertEquals(before[Matrix.MTRANS_X] + 30, values(photo)[Matrix.MTRANS_X], 0.01);
		assertEquals(before[Matrix.MTRANS_Y] + 20, values(photo)[Matrix.MTRANS_Y], 0.01);
	}

	/** Taps 保存: the JPEG and its gallery row are written, the toast shows; returns the file. */
	private String save(Activity merge) {
		ImageView photo = (ImageView) merge.findViewById(R.id.dragonmap_imagePhoto);
		float[] shown = values(photo);
		merge.findViewById(R.id.diary_produce).performClick();
		// Saving must leave the displayed matrix unchanged, within 0.001 per value.
		assertArrayEquals(shown, values(photo), 0.001f);
		assertEquals(merge.getString(R.string.msg_save_ok), ShadowToast.getTextOfLatestToast());
		// The newest row is the one this save wrote; earlier tests or helpers may have added rows
		// before it.
		ContentValues row = media.rows.get(media.rows.size() - 1);
		String path = row.getAsString(MediaStore.MediaColumns.DATA);
		assertEquals("image/jpeg", row.getAsString(MediaStore.MediaColumns.MIME_TYPE));
		// The file must lie under external storage followed by the path_photo_save string.
		assertTrue(path.startsWith(Environment.getExternalStorageDirectory() + merge.getString(R.string.path_photo_save)));
		assertTrue(new File(path).isFile());
		return path;
	}

	/** The share dialog's icons open ShareDiary with the saved file. */
	private static void share(Activity merge, String path) throws Exception {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		dialog.findViewById(R.id.twitter).performClick();
		Intent intent = Screens.next(merge, 1);
		// The share screen expects flag 5 and the saved file path in its extras.
		assertEquals(5, intent.getIntExtra("flag", 0));
		assertEquals(path, intent.getStringExtra("filePath"));
		assertTrue(Screens.open(intent) instanceof ShareDiary);
	}

	@Test
	public void cameraShowsScenesAndCapturesIntoTheMergeScreen() throws Exception {
		Activity camera = camera();
		RadioGroup groups = (RadioGroup) camera.findViewById(R.id.rg_groups);
		SceneLinearLayout scenes = (SceneLinearLayout) camera.findViewById(R.id.dragonmap_panel_scenes);
		ImageView preview = (ImageView) camera.findViewById(R.id.dragonmap_scenePreview);
		// The first group shows 3 scene tiles, and the first tile is selected before any input.
		assertEquals(2, groups.getChildCount());
		assertEquals(3, scenes.getChildCount());
		assertTrue(scenes.getChildAt(0).isSelected());
		Bitmap frame0 = bitmap(preview);
		// A left swipe of 100 px on the preview, from down at x 200 to up at x 100, must move the
		// selection to the next tile and load a different preview bitmap.
		touch(preview, MotionEvent.ACTION_DOWN, 200, 100);
		touch(preview, MotionEvent.ACTION_UP, 100, 100);
		assertTrue(scenes.getChildAt(1).isSelected());
		assertTrue(frame0 != bitmap(preview));

		ImageView flash = (ImageView) camera.findViewById(R.id.dragonmap_btn_flashMode);
		// Each click on the flash icon moves its drawable level on, through 1, 2 and back to 0.
		for (int level : new int[] { 1, 2, 0 }) {
			flash.performClick();
			assertEquals(level, flash.getDrawable().getLevel());
		}
		camera.findViewById(R.id.dragonmap_btn_CamereSwitch).performClick();
		assertEquals(camera.getString(R.string.msg_no_front_camera), ShadowToast.getTextOfLatestToast());

		camera.findViewById(R.id.dragonmap_btn_capture).performClick();
		// soundPool is private, so reflection reads it to check that the shutter sound was played.
		Field pool = CameraSceneActivity.class.getDeclaredField("soundPool");
		pool.setAccessible(true);
		assertTrue(shadowOf((SoundPool) pool.get(camera)).wasResourcePlayed(R.raw.dragonmap_sound_capture));
		Intent intent = Screens.next(camera, 1);
		assertEquals(PhotoMergeActivity.class.getName(), intent.getComponent().getClassName());
		// The tile chosen by the swipe is passed on as SceneName "1".
		assertEquals("1", intent.getStringExtra("SceneName"));
		Bitmap photo = BitmapFactory.decodeFile(intent.getStringExtra("PhotoPath"));
		// The 40x30 capture arrives 30 wide and 40 high, so the camera screen turns it a quarter
		// turn before saving.
		assertEquals(30, photo.getWidth());
		assertEquals(40, photo.getHeight());
	}

	@Test
	public void cameraCoversFillTheGapAroundTheFrame() throws Exception {
		Activity camera = camera();
		// Idling the looper lets layout run, so the heights below are measured values rather than
		// 0.
		Screens.idle(100);
		ImageView preview = (ImageView) camera.findViewById(R.id.dragonmap_scenePreview);
		// The gap is half of the preview's height minus the displayed frame's height; a 800 px
		// view showing a 600 px frame gives 100 per cover.
		int gap = (int) ((preview.getHeight() - Utility.getImageViewBitmapDisplayHeight(preview)) / 2f);
		assertTrue(gap > 0);
		assertEquals(gap, camera.findViewById(R.id.dragonmap_coverTop).getHeight());
		assertEquals(gap, camera.findViewById(R.id.dragonmap_coverBottom).getHeight());
	}

	@Test
	public void captureThatCannotBeWrittenSaysSo() throws Exception {
		Activity camera = camera();
		// A file where the cache folder should be.
		File cache = new File(Environment.getExternalStorageDirectory() + camera.getString(R.string.path_photo_base), "cache");
		// A plain file named cache blocks the cache folder from being created. The capture must
		// then toast msg_save_fail and open no screen.
		cache.getParentFile().mkdirs();
		assertTrue(cache.createNewFile());
		camera.findViewById(R.id.dragonmap_btn_capture).performClick();
		assertEquals(camera.getString(R.string.msg_save_fail), ShadowToast.getTextOfLatestToast());
		assertEquals(null, Screens.next(camera, 1));
	}

	@Test
	public void photoMergeWithoutAPhotoCloses() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotoMergeActivity.class);
		// A PhotoPath that names no file must make the merge screen finish right away.
		intent.putExtra("PhotoPath", "/missing.jpg").putExtra("SceneName", "1");
		assertTrue(Screens.open(intent).isFinishing());
	}

	@Test
	public void photoMergeDragsZoomsSavesAndShares() throws Exception {
		Activity camera = camera();
		((SceneLinearLayout) camera.findViewById(R.id.dragonmap_panel_scenes)).getChildAt(1).performClick();
		// Tile 1 was chosen just before the capture, so the merge screen opens on that scene.
		camera.findViewById(R.id.dragonmap_btn_capture).performClick();
		Activity merge = Screens.open(Screens.next(camera, 1));
		ImageView photo = (ImageView) merge.findViewById(R.id.dragonmap_imagePhoto);
		drag(photo);
		float scale = values(photo)[Matrix.MSCALE_X];
		touch(photo, MotionEvent.ACTION_DOWN, 100, 100);
		// The pointer index 1 is shifted into the action's index bits. A listener that masks with
		// ACTION_MASK still reads it as ACTION_POINTER_DOWN. The fingers start 100 px apart.
		touch(photo, MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 100, 100, 200, 100);
		// The fingers spread from 100 px to 200 px apart, so the scale doubles.
		touch(photo, MotionEvent.ACTION_MOVE, 50, 100, 250, 100);
		assertEquals(2 * scale, values(photo)[Matrix.MSCALE_X], 0.01);

		String path = save(merge);
		Bitmap saved = BitmapFactory.decodeFile(path);
		// The saved file is 240x320. Its red centre shows the camera photo behind the scene.
		assertEquals(240, saved.getWidth());
		assertEquals(320, saved.getHeight());
		int middle = saved.getPixel(120, 160);
		assertTrue(Color.red(middle) > 200 && Color.blue(middle) < 60);
		share(merge, path);
	}

	@Test
	public void browseMergesAGalleryPicture() throws Exception {
		Activity camera = camera();
		camera.findViewById(R.id.browse_photo).performClick();
		IntentForResult pick = shadowOf(camera).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
		// The result carries the gallery Uri into the camera screen's onActivityResult, which must
		// then open PictureMergeActivity.
		shadowOf(camera).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(galleryPicture()));
		Activity merge = Screens.open(Screens.next(camera, 1));
		assertTrue(merge instanceof PictureMergeActivity);

		ImageView scene = (ImageView) merge.findViewById(R.id.dragonmap_imageScene);
		// The scene layer stays empty until a tile is chosen.
		assertEquals(null, bitmap(scene));
		SceneLinearLayout scenes = (SceneLinearLayout) merge.findViewById(R.id.dragonmap_panel_scenes);
		scenes.getChildAt(2).performClick();
		((RadioGroup) merge.findViewById(R.id.rg_groups)).getChildAt(1).performClick();
		// The second group shows 3 tiles. Right after the switch, with no tap in the new group,
		// the selection must read "5"; a tap on tile 1 then gives "4".
		assertEquals(3, scenes.getChildCount());
		assertEquals("5", scenes.getSelSceneName());
		scenes.getChildAt(1).performClick();
		assertEquals("4", scenes.getSelSceneName());
		assertTrue(bitmap(scene) != null);
		drag((ImageView) merge.findViewById(R.id.dragonmap_imagePhoto));

		String path = save(merge);
		int middle = BitmapFactory.decodeFile(path).getPixel(120, 160);
		// A blue centre shows that the gallery picture, not a camera capture, is in the saved
		// file.
		assertTrue(Color.blue(middle) > 200 && Color.red(middle) < 60);
		share(merge, path);
	}

	/** The picture merge screen opened on a gallery item. */
	private static Activity pictureMerge(Uri uri) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PictureMergeActivity.class);
		// The item's Uri travels as a string in the PictureURL extra.
		return Screens.open(intent.putExtra("PictureURL", uri.toString()));
	}

	/** The merge screen's gallery pick, answered with the item. */
	private static void pick(Activity merge, Uri uri) {
		IntentForResult pick = shadowOf(merge).getNextStartedActivityForResult();
		// The pick must use REQUEST_CODE_OPEN_PHOTO, or the merge screen would ignore the answer.
		assertEquals(PictureMergeActivity.REQUEST_CODE_OPEN_PHOTO, pick.requestCode);
		shadowOf(merge).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(uri));
		// Idling lets any main-looper work queued by the result run before the caller checks the
		// photo.
		Screens.idle(100);
	}

	@Test
	public void pictureMergeOpensOnAnUnreadableItemAndPicksAnother() throws Exception {
		Activity merge = pictureMerge(galleryFile("note.txt", "text".getBytes()));
		ImageView photo = (ImageView) merge.findViewById(R.id.dragonmap_imagePhoto);
		assertEquals(null, bitmap(photo));
		merge.findViewById(R.id.diary_produce).performClick();
		// Saving with no photo must write nothing: the only row is the one galleryFile inserted.
		assertEquals(1, media.rows.size());
		// On this screen the back button must start a gallery pick, which pick then answers.
		merge.findViewById(R.id.diary_back).performClick();
		pick(merge, galleryPicture());
		// A width of 60 shows the blue gallery picture was loaded.
		assertEquals(60, bitmap(photo).getWidth());
	}

	@Test
	public void shareDialogsConfirmPicksAnotherPicture() throws Exception {
		Activity merge = pictureMerge(galleryPicture());
		ImageView photo = (ImageView) merge.findViewById(R.id.dragonmap_imagePhoto);
		Bitmap first = bitmap(photo);
		save(merge);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Confirming the share dialog must close it and start a new gallery pick.
		dialog.findViewById(R.id.sure).performClick();
		assertTrue(!dialog.isShowing());
		pick(merge, galleryPicture());
		assertTrue(first != bitmap(photo));
	}

	/** The next activity the host starts for a result, waiting for the plug-in's thread. */
	private static IntentForResult started(Activity host) throws InterruptedException {
		// This polls 50 times, about 5 seconds in all, running the main looper each time, since
		// the plug-in starts its activity from another thread.
		for (int i = 0; i < 50; i++) {
			Screens.idle(100);
			IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
			if (started != null)
				return started;
			Thread.sleep(100);
		}
		return null;
	}

	@Test
	public void pluginReturnsTheSavedPhotosPath() throws Exception {
		CordovaHost host = Robolectric.buildActivity(CordovaHost.class).setup().get();
		MyPlugin plugin = new MyPlugin();

		// The FutureTask completes once the plug-in returns its PluginResult, whose message
		// carries the saved path.
		FutureTask<PluginResult> result = host.execute(plugin, "add", new JSONArray("[\"Camera\"]"));
		IntentForResult opened = started(host);
		assertEquals(MyPlugin.REQUEST_CODE_MERGE_PHOTO_CAPTURE, opened.requestCode);
		Activity camera = Screens.open(opened.intent);
		camera.findViewById(R.id.dragonmap_btn_capture).performClick();
		Intent intent = Screens.next(camera, 1);
		// The camera screen forwards the merge screen's result to the host, as Android does with this flag.
		assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_FORWARD_RESULT) != 0);
		Activity merge = Screens.open(intent);
		String path = save(merge);
		// Backing out after a save must finish the merge screen with a result. The test hands that
		// result to the host as Android would, and the future's message must equal the saved path.
		merge.findViewById(R.id.diary_back).performClick();
		assertTrue(merge.isFinishing());
		shadowOf(host).receiveResult(opened.intent, shadowOf(merge).getResultCode(), shadowOf(merge).getResultIntent());
		assertEquals(path, result.get(5, TimeUnit.SECONDS).getMessage());

		// The "Photo" type starts a gallery pick first. The picked Uri then makes the host start
		// the merge screen with REQUEST_CODE_MERGE_PHOTO_OPEN.
		result = host.execute(plugin, "add", new JSONArray("[\"Photo\"]"));
		IntentForResult pick = started(host);
		assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
		shadowOf(host).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(galleryPicture()));
		// This is read straight after receiveResult with no polling, so the merge screen must
		// already be started by then.
		opened = shadowOf(host).getNextStartedActivityForResult();
		assertEquals(MyPlugin.REQUEST_CODE_MERGE_PHOTO_OPEN, opened.requestCode);
		merge = Screens.open(opened.intent);
		path = save(merge);
		// The system back key must return the path too, just as diary_back did in the camera flow.
		merge.onBackPressed();
		assertTrue(merge.isFinishing());
		shadowOf(host).receiveResult(opened.intent, shadowOf(merge).getResultCode(), shadowOf(merge).getResultIntent());
		assertEquals(path, result.get(5, TimeUnit.SECONDS).getMessage());
	}

	@Test
	public void pluginReturnsWhenTheUserCancels() throws Exception {
		CordovaHost host = Robolectric.buildActivity(CordovaHost.class).setup().get();
		MyPlugin plugin = new MyPlugin();
		for (String type : new String[] { "Camera", "Photo" }) {
			FutureTask<PluginResult> result = host.execute(plugin, "add", new JSONArray().put(type));
			// Cancelling the first screen the plug-in starts must complete the future with a null
			// message, for both types.
			shadowOf(host).receiveResult(started(host).intent, Activity.RESULT_CANCELED, null);
			assertEquals(null, result.get(5, TimeUnit.SECONDS).getMessage());
		}
	}
}
