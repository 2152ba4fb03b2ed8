package com.brirodor.smslater;

import static org.junit.Assert.fail;

import android.content.Context;
import android.os.Looper;
import android.telephony.SmsManager;
import com.brirodor.smslater.prefs.AlarmLogDao;
import com.brirodor.smslater.prefs.DatabaseHelper;
import com.brirodor.smslater.prefs.ForwardLogDao;
import com.brirodor.smslater.prefs.RuleStore;
import com.brirodor.smslater.prefs.SettingsStore;
import com.brirodor.smslater.ui.main.SplashActivity;
import com.brirodor.smslater.ui.timing.AlarmLogsActivity;
import com.brirodor.smslater.utils.VolleyRequestQueue;
import butterknife.internal.DebouncingOnClickListener;
import com.karumi.dexter.Dexter;
import io.reactivex.plugins.RxJavaPlugins;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.function.BooleanSupplier;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowSmsManager;

/**
 * Base of the Robolectric tests. Robolectric gives each test a new Application and database, while
 * the app's stores are static singletons bound to the first Context: they are cleared before each
 * test so that no test sees the last one's database.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    private static final Class<?>[] HOLDERS = {SettingsStore.class, DatabaseHelper.class,
            AlarmLogDao.class, ForwardLogDao.class, RuleStore.class, AlarmLogsActivity.class,
            VolleyRequestQueue.class, SplashActivity.class};

    protected Context ctx;

    @Before
    public void resetSingletons() throws Exception {
        for (Class<?> c : HOLDERS) {
            for (Field f : c.getDeclaredFields()) {
                int m = f.getModifiers();
                if (!Modifier.isStatic(m) || Modifier.isFinal(m)) continue;
                f.setAccessible(true);
                if (f.getType() == boolean.class) f.setBoolean(null, false);
                else if (f.getType() == Context.class || isHolder(f.getType())) f.set(null, null);
            }
        }
        ctx = RuntimeEnvironment.getApplication();
        // ButterKnife ignores clicks until a posted runnable re-enables them; a test that ends
        // after a click drops that runnable with the main looper, and every later click is lost.
        Field clicks = DebouncingOnClickListener.class.getDeclaredField("enabled");
        clicks.setAccessible(true);
        clicks.setBoolean(null, true);
        // SmsManager.getDefault() is one instance for the whole run (Robolectric clears only the
        // per-SIM ones), so its shadow would still hold the last test's message.
        ShadowSmsManager sms = Shadows.shadowOf(SmsManager.getDefault());
        sms.clearLastSentTextMessageParams();
        sms.clearLastSentMultipartTextMessageParams();
        sms.clearLastSentDataMessageParams();
    }

    /**
     * LocalBroadcastManager keeps the first Application; the next test's App.onCreate must register
     * on a new one, so it is dropped after each test.
     */
    @After
    public void resetLocalBroadcasts() throws Exception {
        Field f = LocalBroadcastManager.class.getDeclaredField("mInstance");
        f.setAccessible(true);
        f.set(null, null);
        // Dexter keeps its one request at a time in a static: a request a screen left open would
        // swallow the next test's.
        Field dexter = Dexter.class.getDeclaredField("instance");
        dexter.setAccessible(true);
        dexter.set(null, null);
        // A test may run the io scheduler in place (Schedulers.trampoline()).
        RxJavaPlugins.reset();
    }

    /** Runs what is posted to the main looper. */
    protected static void idle() {
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Work done on other threads (Volley, AsyncTask, RxJava, the app's own threads) posts back to
     * the main looper: idle it until done holds, for at most 30 s.
     */
    protected static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            idle();
            if (done.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("timed out");
            Thread.sleep(20);
        }
    }

    private static boolean isHolder(Class<?> type) {
        for (Class<?> c : HOLDERS) if (c == type) return true;
        return false;
    }
}
