/*
 * Starts activities that nothing in the app navigates to, each with the extras its callers put in,
 * and collects every failure instead of stopping at the first. Screens that show ll_active or
 * ll_release act as choosers: the test taps the choice and starts the activity that click
 * requested. start builds any activity from an intent's class name, intent makes the intent, and
 * product supplies the bundle that DetailsReleaseActivity is given. A second test drives both
 * publish forms through camera capture, the crop request and insertion into the text, and a last
 * one checks deletion from the search history.
 */
package com.zalletro.zalletro.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.zalletro.zalletro.AppTestSupport;
import com.zalletro.zalletro.R;
import com.zalletro.zalletro.bean.User;
import com.zalletro.zalletro.bean.UserMessage;
import com.zalletro.zalletro.utils.AppSharedPre;
import com.zalletro.zalletro.utils.UserInfoManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The current app's screens that no path from the start reaches still start: each activity is
 * created, started and resumed without a crash, with the extras its callers give it.
 */
@RunWith(RobolectricTestRunner.class)
public class UnreachedScreensTest extends AppTestSupport {

	@Test
	public void eachUnreachedActivityStarts() {
		// A minimal user with just an id and a nickname is parsed from JSON; it is removed again
		// at the end.
		UserInfoManager.getInstance().setUser(JSON.parseObject("{\"id\":1,\"nickname\":\"小牛\"}", User.class));
		// A notice's details bar: the item comes with the intent, so no details request runs.
		Bundle details = new Bundle();
		// An empty UserMessage under "message" is the item the notice screen is given, wrapped in
		// the "details_key_tag" bundle.
		details.putSerializable("message", new UserMessage());
		List<Intent> intents = new ArrayList<Intent>();
		intents.add(intent(ReleaseActivity.class));
		intents.add(intent(DetailsReleaseActivity.class).putExtra("product", product()));
		intents.add(intent(InterActiveActivity.class).putExtra("details_key_tag", details));
		intents.add(intent(MessageActivity.class).putExtra("message", new UserMessage()));
		intents.add(intent(SearchActivity.class));
		intents.add(intent(SearchNewsActivity.class));
		intents.add(intent(SelecterNiuRenActivity.class));
		List<String> failed = new ArrayList<String>();
		for (Intent intent : intents) {
			// The name is taken first so that a failure while starting this activity is reported
			// under it; after a choice it changes to the next screen.
			String name = intent.getComponent().getShortClassName();
			try {
				Activity activity = start(intent);
				// The publish choosers open the publish form (PublicActivity, DetailsPublicActivity).
				if (activity.findViewById(R.id.ll_active) != null) {
					activity.findViewById(R.id.ll_active).performClick();
				} else if (activity.findViewById(R.id.ll_release) != null) {
					activity.findViewById(R.id.ll_release).performClick();
				} else {
					// Screens without either choice are done once they have started.
					continue;
				}
				Intent next = lastStarted(activity);
				name = next.getComponent().getShortClassName();
				start(next);
			} catch (Throwable e) {
				e.printStackTrace();
				failed.add(name + ": " + e);
			}
		}
		// The user is deleted before the assertion, so a failing run does not leave it set.
		UserInfoManager.getInstance().deleteUser();
		assertTrue(failed.toString(), failed.isEmpty());
	}

	/** The product that the details chooser is opened with. */
	private static Bundle product() {
		Bundle product = new Bundle();
		product.putInt("details_key_tag", 6);
		product.putString("detailsUrl", "http://m.shop.example/goods/details?id=1");
		return product;
	}

	private static Activity start(Intent intent) throws ClassNotFoundException {
		// asSubclass throws ClassCastException if the named class is not an Activity.
		Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	private static Intent intent(Class<? extends Activity> screen) {
		return new Intent(RuntimeEnvironment.getApplication(), screen);
	}

	/** Each publish form takes a camera photo as its cover, through the crop, and into its text. */
	@Test
	public void aCameraPhotoGoesToTheCoverCropAndIntoTheText() throws Exception {
		UserInfoManager.getInstance().setUser(JSON.parseObject("{\"id\":1,\"nickname\":\"小牛\"}", User.class));
		Activity[] forms = {form(intent(ReleaseActivity.class), R.id.ll_active),
				form(intent(DetailsReleaseActivity.class).putExtra("product", product()), R.id.ll_release)};
		for (Activity form : forms) {
			Intent camera = camera(form, R.id.iv_cover);
			// EXTRA_OUTPUT is where the camera was asked to write; it must be set for the crop
			// check that follows.
			Uri photo = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
			assertNotNull(photo);
			shadowOf(form).receiveResult(camera, Activity.RESULT_OK, new Intent());
			// After an empty OK result, the next request (the crop) must work on that same URI.
			assertEquals(photo, shadowOf(form).getNextStartedActivityForResult().intent.getData());

			camera = camera(form, R.id.iv_add_photo);
			photo = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
			Bitmap picture = Bitmap.createBitmap(72, 40, Bitmap.Config.ARGB_8888);
			// No camera runs, so the test writes a real PNG to the URI's path before reporting
			// success.
			try (FileOutputStream out = new FileOutputStream(photo.getPath())) {
				picture.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			shadowOf(form).receiveResult(camera, Activity.RESULT_OK, new Intent());
			// The photo's path must appear in the form's text.
			assertTrue(text(form, R.id.releae_content).contains(photo.getPath()));
		}
		UserInfoManager.getInstance().deleteUser();
	}

	private static Activity form(Intent chooser, int choice) throws ClassNotFoundException {
		Activity activity = start(chooser);
		click(activity, choice);
		// Starts the intent that the chooser's click requested, which is the publish form.
		return start(lastStarted(activity));
	}

	/** Taps the picture (the cover, or the bar over the keyboard), then 相机, and gives back the camera's request. */
	private static Intent camera(Activity form, int id) {
		// Clearing first ensures the request read at the end is the camera's, not one left over
		// from an earlier step.
		shadowOf(form).clearNextStartedActivities();
		View tapped = form.findViewById(id);
		if (tapped == null) {
			// the bar over the keyboard, which shows only while one types, hands its taps to the form
			tapped = new View(form);
			tapped.setId(id);
		}
		((View.OnClickListener) form).onClick(tapped);
		// The negative button of the source dialog is 相机.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
		return shadowOf(form).getNextStartedActivityForResult().intent;
	}

	@Test
	public void deletingTheFirstHistoryRowThenTheNextLeavesTheRest() {
		// The history is stored as one string of entries joined by "|".
		AppSharedPre.saveValueString(SearchNewsActivity.HISTORY, "a|b|c");
		LinearLayout rows = Robolectric.buildActivity(SearchNewsActivity.class).setup().get().findViewById(R.id.ll_history);
		rows.getChildAt(0).findViewById(R.id.iv_delete).performClick();
		// After the first delete the former second row sits at index 0, so two deletes remove a
		// and b, leaving "c".
		rows.getChildAt(0).findViewById(R.id.iv_delete).performClick();
		assertEquals("c", AppSharedPre.getValueString(SearchNewsActivity.HISTORY, ""));
	}
}
