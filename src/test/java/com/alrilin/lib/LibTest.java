/*
 * Exercises the shared library classes: a list adapter that reloads in the background, dialog and
 * popup wrappers, one-shot and repeating loader threads, picture download, the HTTP post helper,
 * installed-app checks, and a touch listener that tells taps, long presses and horizontal swipes
 * apart. Callbacks are recorded in the list got and read back after waitFor has run queued
 * main-thread work. The host activity, the touched row and the gesture listener are created fresh
 * for each test instance.
 */
package com.alrilin.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;
import static camera.CameraTest.decode;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alrilin.beautyhsinchu.AppTestBase;
import com.alrilin.beautyhsinchu.CheckInstalled;
import com.alrilin.beautyhsinchu.R;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.http.util.EntityUtils;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;

import pic.SetImageViewFromHttpPic;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LibTest extends AppTestBase {
	/**
	 * A bare activity that only hosts the views, dialogs and popups built here.
	 */
	final Activity act = Robolectric.buildActivity(Activity.class).setup().get();
	/**
	 * Synchronized because loader threads and the local server's handler threads append to it
	 * while the test thread reads it.
	 */
	final List<String> got = Collections.synchronizedList(new ArrayList<String>());

	/**
	 * Sets marker text so a test can prove that the dialog or popup displays the view returned
	 * from getView.
	 */
	View named(View v) {
		((TextView) v.findViewById(R.id.tv_name)).setText("hi");
		return v;
	}

	static String text(View v) {
		return ((TextView) v.findViewById(R.id.tv_name)).getText().toString();
	}

	@Test
	public void adapterUpdatesSearchesRemovesAndStops() throws Exception {
		// updateUtil returns the same three fruits on every load, and onRecive records which
		// request code finished.
		AutoUpdateListAdapter<String> ad = new AutoUpdateListAdapter<String>(act, R.layout.list_ar) {
			public View getView(View v, String s) {
				((TextView) v.findViewById(R.id.tv_name)).setText(s);
				return v;
			}

			public ArrayList<String> updateUtil(Integer what, ArrayList<String> old, MyHttpPost mp) {
				// Only request 3, which comes from autoUpdate, may receive autoMp. For example,
				// request 1 arriving with autoMp gives false != true, so the error is recorded.
				if ((what == 3) != (mp == autoMp))
					got.add("wrong connection for " + what);
				return new ArrayList<String>(Arrays.asList("apple", "banana", "cherry"));
			}

			public void onRecive(Integer what, ArrayList<String> list) {
				got.add("r" + what);
			}
		};
		ad.update(1);
		waitFor(() -> got.contains("r1"));
		assertEquals(3, ad.getCount());
		assertEquals("banana", text(ad.getView(1, null, new ListView(act))));
		ad.setOnSearchListener(new OnSearchListener<String>() {
			public ArrayList<String> search(String key, ArrayList<String> list) {
				ArrayList<String> out = new ArrayList<String>();
				for (String s : list)
					if (s.contains(key))
						out.add(s);
				return out;
			}
		});
		// With this listener the key "an" matches only banana.
		ad.search("an");
		assertEquals(Arrays.asList("banana"), ad.getList());
		// A reload while a search is active must keep the filter on the fresh data, so only banana
		// stays visible.
		ad.update(2);
		waitFor(() -> got.contains("r2"));
		assertEquals(Arrays.asList("banana"), ad.getList());
		ad.remove("banana");
		// The empty key matches every item in this listener, so the result is the full data minus
		// the removed item.
		ad.search("");
		assertEquals(Arrays.asList("apple", "cherry"), ad.getList());
		// Repeats request 3 every 20 ms. Two deliveries prove that it repeats.
		ad.autoUpdate(3, 20);
		waitFor(() -> Collections.frequency(got, "r3") >= 2);
		// After close, two 100 ms pauses, each followed by a main-looper drain, must add nothing.
		// This shows that both the timer and any delivery already queued have stopped.
		ad.close();
		Thread.sleep(100);
		waitFor(() -> true);
		int n = got.size();
		Thread.sleep(100);
		waitFor(() -> true);
		assertEquals(n, got.size());
		assertFalse(got.toString(), got.toString().contains("wrong"));
	}

	@Test
	public void dialogAndPopupShowTheirLayout() {
		// The test checks that the width of 300 reaches the dialog window's attributes.
		BaseDialog d = new BaseDialog(act, R.layout.list_ar, 300, 200, true) {
			public View getView(Activity c, View v) {
				return named(v);
			}
		};
		d.show();
		Dialog shown = ShadowDialog.getLatestDialog();
		assertTrue(shown.isShowing());
		assertEquals("hi", text(shown.getWindow().getDecorView()));
		assertEquals(300, shown.getWindow().getAttributes().width);
		d.dismiss();
		assertFalse(shown.isShowing());

		BasePopWindow p = new BasePopWindow(act, R.layout.list_ar, act.findViewById(android.R.id.content), 200, 100) {
			public View getView(Activity c, View v) {
				return named(v);
			}
		};
		p.show();
		assertTrue(p.mPopupWindow.isShowing());
		assertEquals("hi", text(p.mPopupWindow.getContentView()));
		// Showing the popup again as a drop-down keeps it open rather than toggling it closed.
		p.showAsDropDown(5, 5);
		assertTrue(p.mPopupWindow.isShowing());
		p.dismiss();
		assertFalse(p.mPopupWindow.isShowing());
	}

	@Test
	public void threadsDeliverTheirDataOnTheMainThread() throws Exception {
		BaseThread<String> once = new BaseThread<String>() {
			public String getData() {
				return "once";
			}

			public void onRecive(String s) {
				// Appends whether delivery ran on the main looper, so "oncetrue" proves the result
				// hops back to the main thread.
				got.add(s + (Looper.myLooper() == Looper.getMainLooper()));
			}
		};
		once.start();
		waitFor(() -> got.contains("oncetrue"));
		assertTrue(once.isClosed());
		// The latches hold getData mid-load so that close runs while a load is in flight. The late
		// result must then be dropped.
		CountDownLatch inGetData = new CountDownLatch(1), go = new CountDownLatch(1);
		BaseThread<String> late = new BaseThread<String>() {
			public String getData() {
				inGetData.countDown();
				try {
					go.await();
				} catch (InterruptedException e) {
				}
				return "late";
			}

			public void onRecive(String s) {
				got.add(s);
			}
		};
		late.start();
		inGetData.await();
		late.close();
		go.countDown();
		Thread.sleep(100);
		waitFor(() -> true);
		assertFalse("delivered after close", got.contains("late"));

		Set<Thread> loaders = ConcurrentHashMap.newKeySet();
		// Repeats every 20 ms; loaders collects each thread that ran getData.
		AutoLoadThread<Integer> auto = new AutoLoadThread<Integer>(20) {
			int n;

			public Integer getData() {
				loaders.add(Thread.currentThread());
				return ++n;
			}

			public void onRecive(Integer i) {
				got.add("auto" + i);
			}
		};
		auto.start();
		waitFor(() -> got.contains("auto2"));
		auto.close();
		assertTrue(auto.isClosed());
		// Closing right after start must hold: 200 ms later the loader must still be closed, not
		// revived by the start.
		auto.start();
		auto.close();
		Thread.sleep(200);
		assertTrue("closed right after start", auto.isClosed());
		// After a close and restart, the set is cleared and refilled for 150 ms. It must then hold
		// exactly one thread, so two loops running at once would fail the check.
		auto.start();
		Thread.sleep(50);
		auto.close();
		auto.start();
		Thread.sleep(50);
		loaders.clear();
		Thread.sleep(150);
		auto.close();
		assertEquals("loaders after a restart", 1, loaders.size());

		AtomicInteger calls = new AtomicInteger();
		// getData always throws, with a 50 ms period, so about four calls fit in 200 ms. The bound
		// of 20 fails if an error makes the loader retry without waiting.
		AutoLoadThread<Integer> failing = new AutoLoadThread<Integer>(50) {
			public Integer getData() {
				calls.incrementAndGet();
				throw new IllegalStateException("offline");
			}

			public void onRecive(Integer i) {
			}
		};
		failing.start();
		Thread.sleep(200);
		failing.close();
		assertTrue(calls + " calls in 200 ms", calls.get() < 20);
	}

	@Test
	public void downloadBitmapSavesAndShowsThePicture() throws Exception {
		String uri = "http://www.prettyhsinchucity.net/ulImages/POI/101B.jpg";
		File dir = new File(act.getCacheDir(), "pics");
		ImageView iv = new ImageView(act);
		DownloadBitmap db = new DownloadBitmap(act);
		// Fetches the same picture twice: once unchanged into a.png, and once scaled to 48×36,
		// saved as b.png and shown in the view.
		db.download(uri, dir.getPath(), "a.png");
		db.downloadWithImageView(uri, dir.getPath(), "b.png", iv, 48, 36);
		File a = new File(dir, "a.png"), b = new File(dir, "b.png");
		// Polls the file lengths because both downloads run in the background.
		waitFor(() -> a.length() > 0 && b.length() > 0);
		assertEquals(480, decode(a).getWidth());
		Bitmap small = decode(b);
		assertEquals(48, small.getWidth());
		assertEquals(36, small.getHeight());
		assertTrue(iv.getDrawable() != null);
		ImageView full = new ImageView(act);
		// Loads without a target size, so the view's bitmap keeps the full 480-pixel width.
		new SetImageViewFromHttpPic(full, uri, null).execute();
		waitFor(() -> full.getDrawable() != null);
		assertEquals(480, ((BitmapDrawable) full.getDrawable()).getBitmap().getWidth());
	}

	@Test
	public void httpPostPostsUploadsTimesOutAndAborts() throws Exception {
		String base = System.getProperty("beautyhsinchu.server");
		String body = EntityUtils.toString(new MyHttpPost().post(base + "GetArList", null).getEntity(), "UTF-8");
		assertTrue(body.contains("迎曦門"));
		// An unknown call name must raise IOException rather than return a body.
		try {
			new MyHttpPost().post(base + "NoSuchCall", null);
			fail();
		} catch (IOException e) {
		}
		// Local server with two endpoints: /up records the raw request body and /slow answers only
		// after 3 s. The cached pool lets several requests run at once.
		HttpServer hs = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		hs.createContext("/up", ex -> {
			got.add(new String(ex.getRequestBody().readAllBytes(), "UTF-8"));
			// A length of -1 sends headers with no response body.
			ex.sendResponseHeaders(200, -1);
			ex.close();
		});
		hs.createContext("/slow", ex -> {
			try {
				Thread.sleep(3000);
			} catch (InterruptedException e) {
			}
			ex.sendResponseHeaders(200, -1);
			ex.close();
		});
		hs.setExecutor(Executors.newCachedThreadPool());
		hs.start();
		String url = "http://127.0.0.1:" + hs.getAddress().getPort();
		File f = File.createTempFile("upload", ".txt");
		Files.write(f.toPath(), "file body".getBytes());
		new MyHttpPost().upLoadFile(url + "/up", Collections.singletonMap("photo", f),
				Collections.singletonMap("title", "新竹"));
		// The upload is synchronous, so the handler has already recorded the multipart body, which
		// must name both parts and carry their contents.
		String sent = got.get(0);
		assertTrue(sent, sent.contains("name=\"photo\"") && sent.contains("file body")
				&& sent.contains("name=\"title\"") && sent.contains("新竹"));
		// The timing covers two failures together: a 300 ms timeout, then an abort by close from
		// another thread after 500 ms. Both must end well before /slow's 3 s reply, so the total
		// must stay under 2500 ms.
		long t = System.currentTimeMillis();
		try {
			new MyHttpPost(300).post(url + "/slow", null);
			fail();
		} catch (IOException e) {
		}
		final MyHttpPost mp = new MyHttpPost();
		new Thread(() -> {
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
			}
			mp.close();
		}).start();
		try {
			mp.post(url + "/slow", null);
			fail();
		} catch (IOException e) {
		}
		assertTrue(System.currentTimeMillis() - t < 2500);
		hs.stop(0);
	}

	@Test
	public void checkInstalledFindsAndOpensApps() throws Exception {
		// Installs a package with a launcher activity. check must find only that package, and
		// openPackage must start nothing for an absent package and the launcher component for the
		// installed one.
		String line = "jp.naver.line.android";
		PackageInfo pi = new PackageInfo();
		pi.packageName = line;
		pi.applicationInfo = new ApplicationInfo();
		pi.applicationInfo.packageName = line;
		ShadowPackageManager spm = shadowOf(act.getPackageManager());
		spm.installPackage(pi);
		ComponentName main = new ComponentName(line, line + ".Main");
		spm.addActivityIfNotPresent(main);
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_LAUNCHER);
		spm.addIntentFilterForActivity(main, filter);
		CheckInstalled ci = new CheckInstalled(act);
		assertTrue(ci.check(line));
		assertFalse(ci.check("com.facebook.katana"));
		ci.openPackage("com.facebook.katana");
		assertNull(shadowOf(act).getNextStartedActivity());
		ci.openPackage(line);
		assertEquals(main, shadowOf(act).getNextStartedActivity().getComponent());
	}

	/**
	 * Records which listener callback fired, by name.
	 */
	class Gestures extends ListViewOnTouchListener {
		public void OnClick(float x, float y) {
			got.add("click");
		}

		public void OnLongClick(float x, float y) {
			got.add("long");
		}

		public void trailerLeft(float x, float y) {
			got.add("left");
		}

		public void trailerRight(float x, float y) {
			got.add("right");
		}
	}

	final View row = new View(act);
	final Gestures g = new Gestures();

	/** Down at (100,100), the moves, a hold, then the end action; what fired. */
	String gesture(int end, long holdMs, float... xy) throws Exception {
		// Cleared so that each call returns only its own callbacks. Every event carries time 0, so
		// the 600 ms long press can only be seen from real elapsed time, which is why the hold is
		// a sleep.
		got.clear();
		g.onTouch(row, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
		for (int i = 0; i < xy.length; i += 2)
			g.onTouch(row, MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, xy[i], xy[i + 1], 0));
		Thread.sleep(holdMs);
		// The end event always comes back to the down point (100,100), so only the moves in
		// between decide the gesture.
		g.onTouch(row, MotionEvent.obtain(0, 0, end, 100, 100, 0));
		return String.join(",", got);
	}

	@Test
	public void touchListenerTellsClicksFromSwipes() throws Exception {
		// No move gives a click, and a 600 ms hold gives a long press. A move to 60 and then 30
		// gives left, and one to 170 gives right.
		assertEquals("click", gesture(MotionEvent.ACTION_UP, 0));
		assertEquals("long", gesture(MotionEvent.ACTION_UP, 600));
		assertEquals("left", gesture(MotionEvent.ACTION_UP, 0, 60, 100, 30, 110));
		assertEquals("right", gesture(MotionEvent.ACTION_UP, 0, 170, 90));
	}

	@Test
	public void touchListenerSwipeAndClickRules() throws Exception {
		// From (100,100): 50 px right with 2 px of drift is still a click, while 51 px right is a
		// swipe. 80 px right with 50 px down fires nothing, 3 px down alone fires nothing, and a
		// cancel fires nothing.
		assertEquals("click", gesture(MotionEvent.ACTION_UP, 0, 150, 102));
		assertEquals("right", gesture(MotionEvent.ACTION_UP, 0, 151, 100));
		assertEquals("", gesture(MotionEvent.ACTION_UP, 0, 180, 150));
		assertEquals("", gesture(MotionEvent.ACTION_UP, 0, 100, 103));
		assertEquals("", gesture(MotionEvent.ACTION_CANCEL, 0));
		// While dragging 70 px right, the row scrolls to -70 to follow the finger, and on release
		// it springs back to 0.
		g.onTouch(row, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
		g.onTouch(row, MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 170, 100, 0));
		assertEquals(-70, row.getScrollX());
		g.onTouch(row, MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 170, 100, 0));
		assertEquals(0, row.getScrollX());
	}
}
