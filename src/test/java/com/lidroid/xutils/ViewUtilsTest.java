package com.lidroid.xutils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ViewUtilsTest {

	static final int BUTTON = 1001;
	static final int TITLE = 1002;
	static final int ABSENT = 1003;

	static LinearLayout layout(android.content.Context cxt) {
		LinearLayout root = new LinearLayout(cxt);
		Button button = new Button(cxt);
		button.setId(BUTTON);
		TextView title = new TextView(cxt);
		title.setId(TITLE);
		root.addView(button);
		root.addView(title);
		return root;
	}

	/** A list row's holder, as the adapters use it. */
	static class Holder {
		@ViewInject(BUTTON)
		Button button;
		@ViewInject(ABSENT)
		TextView absent;
		final List<View> clicked = new ArrayList<View>();

		@OnClick({ BUTTON, TITLE })
		void onClick(View v) {
			clicked.add(v);
		}
	}

	static class BaseScreen extends Activity {
		@ViewInject(TITLE)
		TextView title;
	}

	/** A screen whose base class holds one of the fields. */
	public static class Screen extends BaseScreen {
		@ViewInject(BUTTON)
		private Button button;
		int clicks = 0;

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(layout(this));
			ViewUtils.inject(this);
		}

		@OnClick(BUTTON)
		public void onClickButton(View v) {
			clicks++;
		}
	}

	@Test
	public void injectsAHolderAndWiresItsClicks() {
		LinearLayout root = layout(RuntimeEnvironment.getApplication());
		Holder holder = new Holder();
		ViewUtils.inject(holder, root);

		assertSame(root.findViewById(BUTTON), holder.button);
		assertNull(holder.absent);
		holder.button.performClick();
		root.findViewById(TITLE).performClick();
		assertEquals(2, holder.clicked.size());
		assertSame(holder.button, holder.clicked.get(0));
		assertEquals(TITLE, holder.clicked.get(1).getId());
	}

	@Test
	public void injectsAnActivityAndItsBaseClass() {
		Screen screen = Robolectric.buildActivity(Screen.class).setup().get();

		assertSame(screen.findViewById(TITLE), screen.title);
		assertSame(screen.findViewById(BUTTON), screen.button);
		screen.button.performClick();
		assertEquals(1, screen.clicks);
	}
}
