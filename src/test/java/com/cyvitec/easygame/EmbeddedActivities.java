package com.cyvitec.easygame;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.ActivityThread;
import android.app.ListActivity;
import android.app.TabActivity;
import android.widget.TabHost;

import com.android.sdksandbox.flags.FakeFeatureFlagsImpl;
import com.android.sdksandbox.flags.FeatureFlagsImpl;
import com.android.sdksandbox.flags.Flags;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;

/**
 * Lets the host run activities inside a LocalActivityManager (TabActivity, MainActivity's
 * pages): Robolectric's ActivityThread has no system context and its package manager can't answer
 * the SDK 35 sandbox-activity check, which is switched off here; and its activity shadow answers
 * getParent() with null and finishes a child alone, and its TabHost, TabActivity and ActivityGroup
 * shadows only keep lists and start no tab: the shadows below put that right, the last three by
 * letting the real classes run (use them all: @Config(shadows = { ... })). Robolectric keeps the
 * shadow it found for a class for the whole sandbox, so ListActivity, which other tests' screens
 * use with the stock shadows, gets its own here too.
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

	/** An embedded activity's parent is the one that embeds it, and finishing it finishes that one too. */
	@Implements(Activity.class)
	public static class ShadowEmbeddedActivity extends ShadowActivity {
		@RealObject
		private Activity real;

		@Implementation
		@Override
		protected Activity getParent() {
			return ReflectionHelpers.getField(real, "mParent");
		}

		@Implementation
		@Override
		protected void finish() {
			super.finish();
			Activity parent = getParent();
			if (parent != null) {
				parent.finishFromChild(real);
			}
		}
	}

	@Implements(ListActivity.class)
	public static class ShadowRealListActivity extends ShadowEmbeddedActivity {
	}

	/** TabActivity's own: its tab host and current tab are the real ones. */
	@Implements(ActivityGroup.class)
	public static class ShadowRealActivityGroup extends ShadowEmbeddedActivity {
	}

	@Implements(TabActivity.class)
	public static class ShadowRealTabActivity extends ShadowRealActivityGroup {
	}

	/** The real TabHost, which starts each tab's activity. */
	@Implements(TabHost.class)
	public static class ShadowRealTabHost extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class ShadowRealTabSpec {
	}
}
