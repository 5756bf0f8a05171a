/*
 * End-to-end Robolectric test of publishing: a new user opens the chooser from the Sun tab and
 * publishes four posts of different kinds, then checks what the server stored. Each post goes
 * through startPost, then FirstBrokeActivity (cover through chooseCover, then a title), then a
 * step that depends on the kind (tags, event times and place, or contacts). It ends in
 * LastBrokeActivity (body photo through addBodyPhoto, then text) and a success toast. Robolectric
 * only records the activities that are started, so the helpers deliver album, crop and picker
 * results by hand through shadows. Finally the my-posts list is read by reflection, and each
 * post's details page and uploaded images are fetched with read.
 */
package com.zalletro.zalletro.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.zalletro.zalletro.AppTestSupport;
import com.zalletro.zalletro.R;
import com.zalletro.zalletro.activity.broke.AddTagActivity;
import com.zalletro.zalletro.activity.broke.BrokeActiveActivity;
import com.zalletro.zalletro.activity.broke.BrokeBSActivity;
import com.zalletro.zalletro.activity.broke.FirstBrokeActivity;
import com.zalletro.zalletro.activity.broke.LastBrokeActivity;
import com.zalletro.zalletro.base.FragmentContainerActivity;
import com.zalletro.zalletro.bean.News;
import com.zalletro.zalletro.fragment.LoadImageRoundFragment;
import com.zalletro.zalletro.takeimage.MyLocalAlbum;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A new user publishes one post of each type from the Sun tab's "+", then finds them in Me → my posts. */
@RunWith(RobolectricTestRunner.class)
public class PublishJobTest extends AppTestSupport {

	/** A small real picture on the device's storage. */
	private static void writePicture(File file, int color) throws Exception {
		// A 72×40 ARGB bitmap filled with one color; PNG is lossless, so the quality of 100 has no
		// effect on it.
		Bitmap bitmap = Bitmap.createBitmap(72, 40, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	/** The cover: album, then the 720×404 crop, which the crop screen writes to the file the app named. */
	private static void chooseCover(FirstBrokeActivity first) throws Exception {
		click(first, R.id.fl_takephoto);
		confirm();
		// After the tap and confirm, the next request for a result is expected to be the album
		// pick.
		Intent pick = shadowOf(first).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// A content URI is returned as the picked picture; the app then asks for a crop.
		shadowOf(first).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/1")));
		Intent crop = shadowOf(first).getNextStartedActivityForResult().intent;
		// No crop screen runs, so the test writes the cropped picture itself to photo1.png on
		// external storage and then reports RESULT_OK with no data.
		writePicture(new File(Environment.getExternalStorageDirectory(), "photo1.png"), 0xFF2BA84A);
		shadowOf(first).receiveResult(crop, Activity.RESULT_OK, null);
	}

	/** A body photo: the device's album holds one picture, which the user ticks before tapping done. */
	private static void addBodyPhoto(LastBrokeActivity last, File picture) {
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.DISPLAY_NAME, picture.getName());
		values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
		ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
		// The MediaStore row gives the album exactly one picture; the supplier serves that row's
		// bytes from the file on disk.
		Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		shadowOf(resolver).registerInputStreamSupplier(uri, () -> {
			try {
				return new FileInputStream(picture);
			} catch (FileNotFoundException e) {
				// The supplier cannot throw checked exceptions, so a missing file is rethrown
				// unchecked.
				throw new UncheckedIOException(e);
			}
		});
		click(last, R.id.ll_takephoto);
		Intent request = shadowOf(last).getNextStartedActivityForResult().intent;
		// The album is built by hand from the app's own request intent, since that request only
		// got recorded.
		MyLocalAlbum album = Robolectric.buildActivity(MyLocalAlbum.class, request).setup().get();
		GridView grid = album.findViewById(R.id.gv_album);
		// Ticks the first and only cell of the album grid.
		grid.performItemClick(null, 0, grid.getItemIdAtPosition(0));
		click(album, R.id.tv_ok);
		// The album's result code and intent are handed back to LastBrokeActivity as if the album
		// had returned.
		shadowOf(last).receiveResult(request, shadowOf(album).getResultCode(), shadowOf(album).getResultIntent());
	}

	/** Date, then time, through the pickers the field opens. */
	private static void pickTime(BrokeActiveActivity screen, int id, int day, int hour) {
		click(screen, id);
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// updateDate's month counts from zero, so 5 is June; with day 1 the field later reads
		// "2030-06-1", with no zero padding.
		date.updateDate(2030, 5, day);
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling after the date is confirmed lets its listener open the time picker, which is then
		// the latest dialog.
		ShadowLooper.idleMainLooper();
		TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
		// The minute is always 30, which gives "14:30" and "18:30" in the checks.
		time.updateTime(hour, 30);
		time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
	}

	private static FirstBrokeActivity startPost(MainActivity main, int choice) {
		click(main, R.id.ll_sun);
		// The Sun page is let settle before its fl_public button is tapped.
		ShadowLooper.idleMainLooper();
		click(main, R.id.fl_public);
		BrokeActivety chooser = follow(main, BrokeActivety.class);
		click(chooser, choice);
		FirstBrokeActivity first = follow(chooser, FirstBrokeActivity.class);
		// The form's private token field must be filled before the cover is chosen, so the test
		// waits for it to become non-empty.
		waitUntil(() -> !ReflectionHelpers.<String>getField(first, "token").isEmpty());
		return first;
	}

	@Test
	public void eachTypeIsPublishedWithCoverAndBodyPhotoAndShowsInMyPosts() throws Exception {
		MainActivity main = mainAfter(logIn(newUser("新人")[0]));
		File bodyPicture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "body.png");
		writePicture(bodyPicture, 0xFFE04040);

		// leaving part-way asks first; "是" drops the draft
		FirstBrokeActivity dropped = startPost(main, R.id.ll_broke_sun);
		// Back on an unfinished post opens a dialog; its negative button is "是", which drops the
		// draft.
		dropped.onBackPressed();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(dropped.isFinishing());

		// choices and titles pair up by index; the URL segments checked later are article, active,
		// sell and buy for indexes 0 to 3.
		int[] choices = {R.id.ll_broke_sun, R.id.ll_broke_active, R.id.ll_broke_buy, R.id.ll_broke_sell};
		String[] titles = {"我的擎天柱", "周末交换会", "出一台初代高达", "求一只铁皮青蛙"};
		for (int i = 0; i < 4; i++) {
			FirstBrokeActivity first = startPost(main, choices[i]);
			chooseCover(first);
			click(first, R.id.iv_ok);
			// The first tap is made with no title, to see the app's empty-title toast.
			assertEquals("标题不能为空", ShadowToast.getTextOfLatestToast());
			type(first, R.id.et_title, titles[i]);
			click(first, R.id.iv_ok);
			waitUntil(first::isFinishing);

			Activity step;
			// Index 0 goes to tag picking, 1 to the event form, and 2 and 3 to the contacts form.
			if (i == 0) {
				AddTagActivity tags = follow(first, AddTagActivity.class);
				ArrayList<View> tag = new ArrayList<View>();
				waitUntil(() -> {
					// findViewsWithText appends to tag, so the poll stops once a view whose text
					// matches " 高达 " exists on the tag screen.
					tags.getWindow().getDecorView().findViewsWithText(tag, " 高达 ", View.FIND_VIEWS_WITH_TEXT);
					return !tag.isEmpty();
				});
				tag.get(0).performClick();
				click(tags, R.id.iv_ok);
				step = tags;
			} else if (i == 1) {
				BrokeActiveActivity active = follow(first, BrokeActiveActivity.class);
				// a date picker closed without a date asks for no time
				click(active, R.id.tv_start_time);
				// Cancelling the date picker must not lead on to a time picker.
				ShadowDialog.getLatestDialog().cancel();
				ShadowLooper.idleMainLooper();
				assertFalse(ShadowDialog.getLatestDialog() instanceof TimePickerDialog);
				pickTime(active, R.id.tv_start_time, 1, 14);
				pickTime(active, R.id.tv_stop_time, 2, 18);
				assertEquals("2030-06-1 14:30", ((TextView) active.findViewById(R.id.tv_start_time)).getText().toString());
				type(active, R.id.et_number, "20");
				type(active, R.id.et_location, "人民公园");
				click(active, R.id.iv_ok);
				step = active;
			} else {
				BrokeBSActivity contacts = follow(first, BrokeBSActivity.class);
				click(contacts, R.id.iv_ok);
				// Tapping ok with no contact first checks the app's message.
				assertEquals("请留下联系方式", ShadowToast.getTextOfLatestToast());
				type(contacts, R.id.et_QQ, "12345678");
				click(contacts, R.id.iv_ok);
				step = contacts;
			}
			waitUntil(step::isFinishing);

			LastBrokeActivity last = follow(step, LastBrokeActivity.class);
			addBodyPhoto(last, bodyPicture);
			((EditText) last.findViewById(R.id.et_intro)).getText().insert(0, "看图：");
			click(last, R.id.iv_ok);
			waitUntil(last::isFinishing);
			assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
		}

		// Me → my posts: the four, newest first, each with its page, cover and inline photo
		click(main, R.id.ll_person);
		ShadowLooper.idleMainLooper();
		click(main, R.id.ll_release);
		FragmentContainerActivity mine = follow(main, FragmentContainerActivity.class);
		Object release = shown(mine);
		// Polls until the server's list holds all four posts.
		waitUntil(() -> ReflectionHelpers.<List<News>>getField(release, "resultList").size() == 4);
		List<News> posts = ReflectionHelpers.getField(release, "resultList");
		ShadowLooper.idleMainLooper();
		// The newest post, titles[3], heads the shown list together with its status text.
		assertTrue(texts(mine.getWindow().getDecorView()).contains("tv_name=" + titles[3] + "\ntv_type=发布成功"));
		String[] types = {"article", "active", "sell", "buy"};
		for (int i = 0; i < 4; i++) {
			// The list is newest first, so the post published at index i is at 3 - i.
			News post = posts.get(3 - i);
			assertEquals(titles[i], post.getName());
			assertEquals(1, post.getStatus());
			assertTrue(post.getDetailsUrl().contains("/" + types[i] + "/details?id="));
			String page = read(post.getDetailsUrl());
			assertTrue(page, page.contains(titles[i]) && page.contains("看图") && page.contains(post.getPic_big()));
			assertTrue(page, i != 1 || page.contains("地点：人民公园<br>人数：20"));
			// Takes the first /uploads/ image inside a paragraph; if nothing matches, replaceAll
			// returns the whole page and the startsWith check below fails.
			String photo = page.replaceAll("(?s).*<p>.*?<img src=\"(/uploads/[^\"]+)\".*", "$1");
			// The inline body photo must be a different upload from the cover.
			assertTrue(page, photo.startsWith("/uploads/") && !photo.equals(post.getPic_big()));
			assertFalse(read("http://images.app.example" + post.getPic_big()).isEmpty());
			assertFalse(read("http://images.app.example" + photo).isEmpty());
		}
		// Index 2 is the event post (published at index 1, since 3 - 1 = 2), which carries the
		// start and end times.
		assertEquals("2030-06-1 14:30", posts.get(2).getStart_time());
		assertEquals("2030-06-2 18:30", posts.get(2).getEnd_time());

		// the article's page, from its row: a tap on its cover shows the picture large
		row(list(mine.getWindow().getDecorView()), 3).findViewById(R.id.ll_root).performClick();
		FragmentContainerActivity article = follow(mine, FragmentContainerActivity.class);
		WebView web = article.findViewById(R.id.webview);
		// Picks the first enlargeImage link out of the HTML the web view loaded.
		String cover = read(shadowOf(web).getLastLoadedUrl()).replaceAll("(?s).*?<a href=\"([^\"]*/enlargeImage/[^\"]*)\".*", "$1");
		// Calling the client's shouldOverrideUrlLoading directly plays the tap on that link.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, cover);
		assertTrue(shown(follow(article, FragmentContainerActivity.class)) instanceof LoadImageRoundFragment);
	}
}
