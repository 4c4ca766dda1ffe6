/*
 * Shared setup and input helpers for the checkout tests. A @Before resets the CheckoutInfo
 * singleton so that no cart, shipping, payment or points choice carries over from another test.
 * addToCart then refills it from the stub server's store rows, parsed with the app's own Gson. The
 * static helpers work the custom views through touch events, selector drawers and main-looper
 * idling, because these screens respond to gestures and posted work rather than to direct setters.
 */
package com.dalrador.androidnative.checkout;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.dalrador.androidnative.AppTestCase;
import com.dalrador.androidnative.checkout.models.CheckoutInfo;
import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.models.StoreItem;
import com.dalrador.androidnative.core.views.FormEditText;

import org.junit.Before;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * Checkout screens start from the shared CheckoutInfo, which outlives a test; each test starts with
 * an empty checkout and builds the cart from the stub server's store items as the store screens do.
 */
public abstract class CheckoutTestCase extends AppTestCase {

    @Before
    public void emptyCheckout() {
        // Every field reset here is one a test can change. The payment type goes back to credit
        // card, so each test starts from the same choice.
        CheckoutInfo info = CheckoutInfo.getInstance();
        info.emptyCart();
        info.shippingInfo = null;
        info.paymentMethod = null;
        info.pointsBundle = null;
        info.purchasingPointsBundle = false;
        info.paymentType = CheckoutInfo.PaymentType.CREDIT_CARD;
    }

    /** A store item as the server holds it. */
    protected StoreItem storeItem(int id) {
        // The stored JSON row is parsed with Dalrador.mGson, so the field mapping matches the
        // app's own parsing of store items.
        return Dalrador.mGson.fromJson(server.store().get("store_items", id).toString(), StoreItem.class);
    }

    /** Puts the item in the cart the way StoreItemDetailActivity's openCheckout does. */
    protected StoreItem addToCart(int id, int quantity) {
        StoreItem item = storeItem(id);
        // The cart is emptied first so it always holds exactly this one item. The quantity is then
        // set on the object already added to the list.
        CheckoutInfo.getInstance().emptyCart();
        CheckoutInfo.getInstance().storeItems.add(item);
        item.selectedQuantity = quantity;
        return item;
    }

    /** Drags the submit slider's handle all the way to the end. */
    protected static void swipe(View slider) {
        View handle = slider.findViewById(com.dalrador.androidnative.core.R.id.store_submit_slider_handle_container);
        // All three events share one down time, so the view treats them as a single gesture, with
        // event times 10 ms apart.
        long now = SystemClock.uptimeMillis();
        handle.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        // An x of 100000 is far beyond any screen width, so the handle is dragged to the end of
        // its track whatever the slider's size.
        handle.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, 100000, 1, 0));
        handle.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, 100000, 1, 0));
        // Idling the main looper runs the work posted by the release, such as the slider's submit
        // action.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Picks the item in the right drawer selector that a selector field opened. */
    protected static void pick(Activity activity, int fieldId, String item) {
        ((FormEditText) activity.findViewById(fieldId)).getEditText().performClick();
        // The drawer slides in as the window is drawn.
        drawUntil(activity, () -> find(activity.getWindow().getDecorView(), item) != null);
        // The label is found again after the drawer is drawn. The loop then climbs its parents to
        // the row's background view, whose clickable child receives the click.
        View row = find(activity.getWindow().getDecorView(), item);
        while (row.getId() != com.dalrador.androidnative.core.R.id.simple_selector_background_view) {
            row = (View) row.getParent();
        }
        row.findViewById(com.dalrador.androidnative.core.R.id.simple_selector_clickable_view).performClick();
        // Idling lets the selection handler and the drawer close run before the next field is
        // filled.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void idleFor(long ms) {
        // Advances the main looper's clock by ms and runs the tasks due in that time, which
        // reaches delayed work that a plain idle would not.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }
}
