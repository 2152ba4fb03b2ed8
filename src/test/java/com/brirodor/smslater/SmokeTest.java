package com.brirodor.smslater;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import com.brirodor.smslater.ui.main.SplashActivity;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
  @Test
  public void splash() {
    Activity a = Robolectric.buildActivity(SplashActivity.class).setup().get();
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    System.out.println("NEXT " + next);
    Activity b = Robolectric.buildActivity(com.brirodor.smslater.ui.misc.DisclosureActivity.class, next).setup().get();
    assertNotNull(b);
  }
}
