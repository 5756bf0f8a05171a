package com.zalletro.zalletro.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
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

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The current app's screens that no path from the start reaches still start: each activity is
 * created, started and resumed without a crash, with the extras its callers give it.
 */
@RunWith(RobolectricTestRunner.class)
public class UnreachedScreensTest extends AppTestSupport {

	@Test
	public void eachUnreachedActivityStarts() {
		UserInfoManager.getInstance().setUser(JSON.parseObject("{\"id\":1,\"nickname\":\"小牛\"}", User.class));
		Bundle product = new Bundle();
		product.putInt("details_key_tag", 6);
		product.putString("detailsUrl", "http://m.shop.example/goods/details?id=1");
		// A notice's details bar: the item comes with the intent, so no details request runs.
		Bundle details = new Bundle();
		details.putSerializable("message", new UserMessage());
		List<Intent> intents = new ArrayList<Intent>();
		intents.add(intent(ReleaseActivity.class));
		intents.add(intent(DetailsReleaseActivity.class).putExtra("product", product));
		intents.add(intent(InterActiveActivity.class).putExtra("details_key_tag", details));
		intents.add(intent(MessageActivity.class).putExtra("message", new UserMessage()));
		intents.add(intent(SearchActivity.class));
		intents.add(intent(SearchNewsActivity.class));
		intents.add(intent(SelecterNiuRenActivity.class));
		List<String> failed = new ArrayList<String>();
		for (Intent intent : intents) {
			String name = intent.getComponent().getShortClassName();
			try {
				Activity activity = start(intent);
				// The publish choosers open the publish form (PublicActivity, DetailsPublicActivity).
				if (activity.findViewById(R.id.ll_active) != null) {
					activity.findViewById(R.id.ll_active).performClick();
				} else if (activity.findViewById(R.id.ll_release) != null) {
					activity.findViewById(R.id.ll_release).performClick();
				} else {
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
		UserInfoManager.getInstance().deleteUser();
		assertTrue(failed.toString(), failed.isEmpty());
	}

	private static Activity start(Intent intent) throws ClassNotFoundException {
		Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	private static Intent intent(Class<? extends Activity> screen) {
		return new Intent(RuntimeEnvironment.getApplication(), screen);
	}

	@Test
	public void deletingTheFirstHistoryRowThenTheNextLeavesTheRest() {
		AppSharedPre.saveValueString(SearchNewsActivity.HISTORY, "a|b|c");
		LinearLayout rows = Robolectric.buildActivity(SearchNewsActivity.class).setup().get().findViewById(R.id.ll_history);
		rows.getChildAt(0).findViewById(R.id.iv_delete).performClick();
		rows.getChildAt(0).findViewById(R.id.iv_delete).performClick();
		assertEquals("c", AppSharedPre.getValueString(SearchNewsActivity.HISTORY, ""));
	}
}
