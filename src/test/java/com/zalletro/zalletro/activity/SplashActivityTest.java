/*
 * Checks where SplashActivity leads: with no stored user it finishes after its delay and shows a
 * resumed LoginFragment in the container, and after logIn it opens MainActivity.
 */
package com.zalletro.zalletro.activity;

import android.support.v4.app.Fragment;

import com.zalletro.zalletro.AppTestSupport;
import com.zalletro.zalletro.base.FragmentContainerActivity;
import com.zalletro.zalletro.fragment.login.LoginFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest extends AppTestSupport {

	@Test
	public void splashOpensLoginAfterThreeSeconds() {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// Nothing is started right after setup, so the move to the next screen must wait for the
		// splash's delay.
		assertTrue(shadowOf(splash).getNextStartedActivity() == null);
		waitUntil(splash::isFinishing);
		FragmentContainerActivity container = follow(splash, FragmentContainerActivity.class);
		Fragment shown = shown(container);
		assertTrue(shown instanceof LoginFragment);
		assertTrue(shown.isResumed());
	}

	@Test
	public void splashOpensTheMainScreenForAUserWhoHasLoggedIn() throws Exception {
		// newUser's first element is the phone that logIn uses, and it leaves a logged-in user
		// before the splash is built.
		logIn(newUser("老用户")[0]);
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		waitUntil(splash::isFinishing);
		assertEquals(MainActivity.class.getName(), lastStarted(splash).getComponent().getClassName());
	}
}
