/*
 * Calls public pieces directly: the odds converter and TouchyWebView's touch handling.
 */
package net.bratazo.betpredictor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import java.math.BigDecimal;

import net.bratazo.betpredictor.utils.Converter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PublicCallsTest {
    @Test
    public void converterGivesFractionAndMoneyLine() {
        // Decimal 2.50 means a profit of 1.5 per unit staked, which is 3/2 as a fraction; 3 gives
        // 2/1.
        assertArrayEquals(new int[]{3, 2}, new Converter().toFractionPos(new BigDecimal("2.50")));
        assertArrayEquals(new int[]{2, 1}, new Converter().toFractionPos(new BigDecimal("3")));
        // Above 2, the money line is (2.50 - 1) × 100 = +150.00, keeping BigDecimal's two
        // decimals; below 2, it is -100 / (1.50 - 1) = -200.
        assertEquals("+150.00", Converter.toMoneyLine(new BigDecimal("2.50")));
        assertEquals("-200", Converter.toMoneyLine(new BigDecimal("1.50")));
    }

    @Test
    public void touchyWebViewKeepsItsScrollingFromTheParent() {
        Context context = RuntimeEnvironment.getApplication();
        boolean[] disallowed = {false};
        // The overriding parent records what the child asks for, which a plain FrameLayout would
        // not expose.
        FrameLayout parent = new FrameLayout(context) {
            @Override
            public void requestDisallowInterceptTouchEvent(boolean disallow) {
                disallowed[0] = disallow;
            }
        };
        TouchyWebView webView = new TouchyWebView(context);
        parent.addView(webView);
        long now = SystemClock.uptimeMillis();
        // A single move event must make the web view ask its parent not to intercept.
        webView.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 1, 1, 0));
        assertTrue(disallowed[0]);
    }
}
