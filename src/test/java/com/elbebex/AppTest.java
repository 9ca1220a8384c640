package com.elbebex;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.elbebex.api.WSInvoker;
import com.elbebex.utils.CABaseHttpHandler;
import com.elbebex.utils.KPreference;
import com.elbebex.utils.RequestParams;
import com.loopj.android.http.AsyncHttpClient;

import java.io.IOException;
import java.nio.file.Paths;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import backend.BackendStub;

/** The app under Robolectric, pointed at the backend stand-in on a free loopback port. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	protected static BackendStub backend;

	@BeforeClass
	public static void startBackend() throws IOException {
		backend = new BackendStub(Paths.get("stubs/backend/backend/catalog.tsv"));
		System.setProperty(WSInvoker.SERVER_PROPERTY, backend.start(0));
	}

	@AfterClass
	public static void stopBackend() {
		backend.stop();
	}

	/** Runs the main looper until the condition holds: replies arrive from other threads. */
	protected static void await(BooleanSupplier condition) {
		long deadline = System.currentTimeMillis() + 15000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > deadline) {
				fail("timed out");
			}
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Runs until no request is in flight and every reply was handled: a reply may show nothing new. */
	protected static void settle() {
		ThreadPoolExecutor pool = (ThreadPoolExecutor) ReflectionHelpers
				.<AsyncHttpClient>getStaticField(WSInvoker.class, "m_httpClient").getThreadPool();
		await(() -> pool.getActiveCount() == 0 && shadowOf(Looper.getMainLooper()).isIdle());
	}

	/** Logs the phone in through the app's own requests and keeps it, as the login screen does. */
	protected static void login(String phone) {
		post(WSInvoker.GET_CODE, "telephone", phone);
		post(WSInvoker.LOGIN, "telephone", phone, "rand", backend.smsCode(phone));
		new KPreference(BaseApp.getInstance()).put("telephone", phone);
	}

	/** Posts signed key/value pairs and waits for the reply. */
	protected static void post(String url, String... keyValues) {
		RequestParams params = GYaoDian.getLimits();
		for (int i = 0; i < keyValues.length; i += 2) {
			params.add(keyValues[i], keyValues[i + 1]);
		}
		final AtomicBoolean done = new AtomicBoolean();
		WSInvoker.post(url, new CABaseHttpHandler() {
			@Override
			public void onSuccess(JSONObject resp) {
				done.set(true);
			}
		}, params);
		await(done::get);
	}
}
