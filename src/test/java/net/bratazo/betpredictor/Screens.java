/*
 * Shared by the tests. serve fixes the default timezone and starts WebService at CLOCK. open,
 * reload and waitFor pump the main looper while loads finish on other threads, and text, texts and
 * the other readers inspect what got drawn. Each wait fails the test after about ten seconds
 * instead of hanging.
 */
package net.bratazo.betpredictor;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Clock;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import service.WebService;

/** Test helpers: the web-service stand-in at a fixed time, waiting for loads, reading screens. */
final class Screens {
    /** The tests' "now": today at 15:00 UTC. */
    static final Clock CLOCK = Clock.fixed(LocalDate.now(ZoneOffset.UTC).atTime(15, 0).toInstant(ZoneOffset.UTC), ZoneOffset.UTC);

    static void serve() throws Exception {
        // UTC is set first, so the date headers and Configuration.getTimezone agree with the
        // server's fixed clock, with timezone "0".
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        WebService.start(CLOCK);
    }

    /** Runs the main looper until the condition holds, while the loads run in the background. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // 500 rounds of 20 ms give about ten seconds before fail.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            // idle runs only tasks already due; the sleep lets background loads progress and post
            // their results.
            Thread.sleep(20);
        }
        fail("timed out");
    }

    /** Starts the activity as the system would, and waits for its first load to show. */
    static <T extends Activity> ActivityController<T> open(Class<T> screen, Intent intent, int list) throws InterruptedException {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        // A first child means the first load was drawn; the list id must name a ViewGroup, or the
        // cast throws.
        waitFor(() -> ((ViewGroup) controller.get().findViewById(list)).getChildCount() > 0);
        return controller;
    }

    /** Runs a screen's getData and waits for the list to be drawn again. */
    static void reload(Runnable getData, ViewGroup list) throws InterruptedException {
        // Taken before getData so the wait compares against the old rows. An emptied list also
        // ends the wait, because getChildAt(0) then returns null.
        View first = list.getChildAt(0);
        getData.run();
        waitFor(() -> list.getChildAt(0) != first);
    }

    /** Runs the main looper for a while, for what should not happen. */
    static void settle() throws InterruptedException {
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** The toolbar's item, as the activity's own menu holds it. */
    static MenuItem toolbarItem(Activity activity, int id) {
        // Taken from the Toolbar's own menu, so the test holds the same item object the activity
        // changes.
        return ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(id);
    }

    /** The texts of every visible TextView under the view, joined by "|". */
    static String text(View view) {
        return String.join("|", texts(view));
    }

    /** Fails unless every view with the id in the list's rows ends within the screen's width. */
    static void assertWithinScreen(ViewGroup list, int id) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View view = list.getChildAt(i).findViewById(id);
            if (view != null) {
                int[] at = new int[2];
                view.getLocationOnScreen(at);
                // The row view's x position on screen plus its width must not exceed the root
                // view's width.
                assertTrue(at[0] + view.getWidth() <= list.getRootView().getWidth());
            }
        }
    }

    /**
     * Walks the tree depth first in child order. A view that is not VISIBLE hides its whole
     * subtree, and any TextView subclass, such as a Button, counts as text.
     */
    static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view.getVisibility() == View.VISIBLE) {
            if (view instanceof TextView) {
                texts.add(((TextView) view).getText().toString());
            } else if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
                }
            }
        }
        return texts;
    }
}
