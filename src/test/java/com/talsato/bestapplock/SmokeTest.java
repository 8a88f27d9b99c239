package com.talsato.bestapplock;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.talsato.bestapplock.module.main.MainActivity;
import com.talsato.bestapplock.module.pattern.CreatePatternActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
    @Test
    public void start() {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClassName("com.talsato.bestapplock", MainActivity.class.getName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(CreatePatternActivity.class.getName(), next.getComponent().getClassName());
        CreatePatternActivity create = Robolectric.buildActivity(CreatePatternActivity.class, next).setup().get();
        System.out.println("VIEW " + create.findViewById(R.id.lock_pattern_view).getWidth());
    }
}
