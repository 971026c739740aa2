package net.bratazo.betpredictor;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

/*Custom WebView that calls requestDisallowInterceptTouchEvent(true) on touch,
 * so parent views surrounding the WebView do not intercept its scrolling.*/
public class TouchyWebView extends WebView {

    public TouchyWebView(Context context) {
        super(context);
    }

    public TouchyWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TouchyWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Android resets the parent's disallow flag when each new gesture starts, so this is
        // called on every event, not only once.
        requestDisallowInterceptTouchEvent(true);
        return super.onTouchEvent(event);
    }
}
