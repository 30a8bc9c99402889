package com.cyvitec.easygame;

import android.app.ActivityThread;

import com.android.sdksandbox.flags.FakeFeatureFlagsImpl;
import com.android.sdksandbox.flags.FeatureFlagsImpl;
import com.android.sdksandbox.flags.Flags;

import java.lang.reflect.Field;

/**
 * Lets the host start activities inside a LocalActivityManager (TabActivity, MainActivity's
 * pages): Robolectric's ActivityThread has no system context and its package manager can't answer
 * the SDK 35 sandbox-activity check, which is switched off here.
 */
public final class EmbeddedActivities {

	public static void allow() throws Exception {
		ActivityThread.currentActivityThread().getSystemContext();
		FakeFeatureFlagsImpl flags = new FakeFeatureFlagsImpl(new FeatureFlagsImpl());
		flags.setFlag(Flags.FLAG_SANDBOX_ACTIVITY_SDK_BASED_CONTEXT, false);
		Field f = Flags.class.getDeclaredField("FEATURE_FLAGS");
		f.setAccessible(true);
		f.set(null, flags);
	}
}
