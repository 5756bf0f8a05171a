/*
 * Robolectric smoke tests, pinned to SDK 35, for the activities and fragments of the older shop
 * and tip-off screens. One test starts a list of activities with a logged-in user and a single
 * kind of intent that carries both a fragment class and a preview-image bundle, so each activity
 * finds the extra it reads. Other tests check that a recreated image preview keeps its https
 * address and that the standalone SplashFragment does not crash when its host dies early. They
 * also check that the splash opens MainActivity and that ReceiveAddressAddFragment behaves as
 * expected with and without the serialized "areas_data" file.
 */
package com.zalletro.zalletro.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Spinner;

import com.alibaba.fastjson.JSON;

import com.zalletro.zalletro.AppTestSupport;
import com.zalletro.zalletro.R;
import com.zalletro.zalletro.base.FragmentContainerActivity;
import com.zalletro.zalletro.bean.User;
import com.zalletro.zalletro.fragment.MakeTipOffActivity;
import com.zalletro.zalletro.fragment.PreviewImageFragment;
import com.zalletro.zalletro.fragment.ReceiveAddressAddFragment;
import com.zalletro.zalletro.fragment.SettingFragment;
import com.zalletro.zalletro.fragment.SplashFragment;
import com.zalletro.zalletro.model.Address;
import com.zalletro.zalletro.model.Area;
import com.zalletro.zalletro.utils.UserInfoManager;
import com.zalletro.zalletro.wxapi.WXPayEntryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ObjectOutputStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The activities of the older shop and tip-off app start without a crash.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class OldShopScreensTest extends AppTestSupport {

	@Test
	public void eachOldActivityStarts() {
		// the "my" screens are for a logged-in user
		User user = new User();
		// An id and a nickname are set so the "my" screens find a logged-in user; the user stays
		// set for the rest of this test.
		user.setId(1);
		user.setNickname("老用户");
		UserInfoManager.getInstance().setUser(user);
		// The last class is a FragmentContainerActivity from another package, not the one imported
		// above.
		Class<?>[] activities = {MyOrderActivity.class, MyTipOffActivity.class, MyBrowseActivity.class,
				MyCollectionActivity.class, MyCommentActivity.class, MyLikeActivity.class, MakeTipOffActivity.class,
				PreviewImageDetailActivity.class, ImageProcessingActivity.class, ImageRotateActivity.class,
				WXPayEntryActivity.class, com.alletia.android.activity.FragmentContainerActivity.class};
		for (Class<?> type : activities) {
			Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
			// Every intent carries both extras, so the container activities find SettingFragment
			// and the preview screen finds its URLs.
			intent.putExtra(FragmentContainerActivity.FRAGMENT_CLASS, SettingFragment.class.getName());
			Bundle images = new Bundle();
			images.putStringArray(PreviewImageDetailActivity.PREVIEW_IMAGE_SET_URLS_TAG, new String[]{"http://img.example/1.jpg"});
			// The URL array is wrapped in a Bundle stored under the same tag as the array itself,
			// the form PreviewImageDetailActivity is given here.
			intent.putExtra(PreviewImageDetailActivity.PREVIEW_IMAGE_SET_URLS_TAG, images);
			Activity activity = Robolectric.buildActivity(type.asSubclass(Activity.class), intent).setup().get();
			waitUntil(() -> true);
			// The activity's simple name is the failure message, so a failed check names the
			// screen.
			assertNotNull(type.getSimpleName(), activity.getWindow().getDecorView());
		}
	}

	@Test
	public void aPreviewedHttpsPictureIsKeptWhenTheScreenIsMadeAgain() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PreviewImageDetailActivity.class);
		Bundle images = new Bundle();
		images.putStringArray(PreviewImageDetailActivity.PREVIEW_IMAGE_SET_URLS_TAG, new String[]{"https://img.example/1.jpg"});
		intent.putExtra(PreviewImageDetailActivity.PREVIEW_IMAGE_SET_URLS_TAG, images);
		ActivityController<PreviewImageDetailActivity> preview = Robolectric.buildActivity(PreviewImageDetailActivity.class, intent).setup();
		// recreate tears the activity down and builds it again, so the URL below must come from
		// the restored PreviewImageFragment.
		preview.recreate();
		PreviewImageFragment page = find(preview.get().getSupportFragmentManager(), PreviewImageFragment.class);
		assertEquals("https://img.example/1.jpg", ReflectionHelpers.getField(page, "mImageUrl"));
	}

	@Test
	public void aSplashClosedWithinItsTwoSecondsLeavesNoCrash() throws Exception {
		// CopyOnWriteArrayList lets the handler add from any thread while the test thread reads
		// the list.
		List<Throwable> crashes = new CopyOnWriteArrayList<Throwable>();
		Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
		// Uncaught exceptions from any thread are collected instead of ending the run; the
		// previous handler is put back before the assertion.
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
		ActivityController<Activity> splash = splash();
		// The host is destroyed right after setup, well inside the two seconds the splash counts.
		splash.pause().stop().destroy();
		// 2500 ms is half a second past the splash's two seconds, so anything it scheduled has had
		// time to fire.
		Thread.sleep(2500);
		Thread.setDefaultUncaughtExceptionHandler(before);
		assertTrue(crashes.toString(), crashes.isEmpty());
	}

	@Test
	public void aSplashOnTheFirstLaunchOpensTheMainScreen() throws Exception {
		ActivityController<Activity> splash = splash();
		// A real sleep passes the two seconds; idling the main looper then runs whatever the
		// splash posted, so the start is recorded.
		Thread.sleep(2500);
		ShadowLooper.idleMainLooper();
		assertEquals(MainActivity.class.getName(), lastStarted(splash.get()).getComponent().getClassName());
	}

	/** The old splash, shown in an activity of its own; its two seconds start at once. */
	private static ActivityController<Activity> splash() {
		// A plain Activity hosts the fragment through the framework FragmentManager, not the
		// support one.
		ActivityController<Activity> splash = Robolectric.buildActivity(Activity.class).setup();
		// commitNow attaches the fragment before returning, so its two seconds are already running
		// when the controller is handed back.
		splash.get().getFragmentManager().beginTransaction().add(android.R.id.content, new SplashFragment()).commitNow();
		return splash;
	}

	@Test
	public void addingAnAddressWithoutTheAreaFileSaysSoAndCloses() {
		// No "areas_data" file was written in this test, so the form is expected to report the
		// failed read and finish at once.
		FragmentContainerActivity add = open(ReceiveAddressAddFragment.class);
		assertTrue(add.isFinishing());
		assertEquals("地区数据读取失败", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void changingAnAddressStartsOnItsOwnArea() throws Exception {
		// fastjson accepts the unquoted keys and single quotes; each child is a map of sub-areas
		// under arbitrary keys. Province 2 has two cities, and only city 22 has a district.
		List<Area> areas = JSON.parseArray("[{id:'1',name:'甲省',child:{a:{id:'11',name:'甲市'}}},"
				+ "{id:'2',name:'乙省',child:{b:{id:'21',name:'乙市'},c:{id:'22',name:'丙市',child:{d:{id:'221',name:'丙区'}}}}}]", Area.class);
		// The list is written with Java serialization to the private app file "areas_data" (mode
		// 0), the name the address form reads.
		try (ObjectOutputStream out = new ObjectOutputStream(RuntimeEnvironment.getApplication().openFileOutput("areas_data", 0))) {
			out.writeObject(areas);
		}
		Address address = new Address();
		// The ids choose the second province, its second city and that city's only district, so a
		// spinner left on its first entry would fail the checks.
		address.base_geography_province_id = "2";
		address.base_geography_city_id = "22";
		address.base_geography_market_id = "221";
		Bundle change = new Bundle();
		change.putString(ReceiveAddressAddFragment.ARG_TAG_TYPE, ReceiveAddressAddFragment.TYPE_UPDATE);
		change.putSerializable(ReceiveAddressAddFragment.ARG_TAG_ADDRESS, address);
		FragmentContainerActivity add = open(ReceiveAddressAddFragment.class, change);
		waitUntil(() -> true);
		// Expected: 乙省 for id 2, 丙市 for id 22 and 丙区 for id 221; the first entries would have been
		// 甲省 and 乙市.
		assertEquals("乙省", ((Area) ((Spinner) add.findViewById(R.id.spn_province)).getSelectedItem()).name);
		assertEquals("丙市", ((Area) ((Spinner) add.findViewById(R.id.spn_town)).getSelectedItem()).name);
		assertEquals("丙区", ((Area) ((Spinner) add.findViewById(R.id.spn_district)).getSelectedItem()).name);
	}
}
