/*
 * Drives the cart screen on a cart that addToCart fills from stub store item 1, whose price the
 * assertions assume. Quantity changes are checked from the visible text straight after each click
 * with no wait, so the cart is expected to update synchronously.
 */
package com.dalrador.androidnative.checkout;

import android.content.Intent;

import com.dalrador.androidnative.checkout.activities.CartActivity;
import com.dalrador.androidnative.checkout.activities.ShippingInformationActivity;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The cart as StoreItemDetailActivity opens it for a cash item: it lists the item, changes its
 * quantity with the subtotal, removes it, and goes on to checkout.
 */
public class CartTest extends CheckoutTestCase {

    @Test
    public void listsTheItemChangesItsQuantityAndGoesOnToCheckout() {
        signIn();
        addToCart(1, 2);
        CartActivity cart = open(CartActivity.class, CartActivity.newIntent(context));
        // Item 1 costs £15.00, so a quantity of 2 gives a £30.00 subtotal, and one increase gives
        // 3 × £15.00 = £45.00.
        assertTrue(screenTexts(cart).containsAll(List.of("Club Scarf", "£15.00", "2", "£30.00")));

        cart.findViewById(R.id.cart_item_quantity_increase_button).performClick();
        assertTrue(screenTexts(cart).containsAll(List.of("3", "£45.00")));

        click(cart, "Checkout");
        Intent next = startedBy(cart);
        assertEquals(ShippingInformationActivity.class.getName(), next.getComponent().getClassName());
        // The shipping step is started with is_first_use_flow set, marking it as part of a first
        // checkout.
        assertTrue(next.getBooleanExtra("is_first_use_flow", false));
    }

    @Test
    public void theQuantityStaysAtOneAndRemovingTheItemClosesTheCart() {
        signIn();
        addToCart(1, 1);
        CartActivity cart = open(CartActivity.class, CartActivity.newIntent(context));

        // A decrease at quantity 1 leaves it at 1 and the total at £15.00, so the quantity cannot
        // drop below one.
        cart.findViewById(R.id.cart_item_quantity_decrease_button).performClick();
        assertTrue(screenTexts(cart).containsAll(List.of("1", "£15.00")));

        click(cart, "Remove");
        // Removing the only item finishes the cart activity.
        assertTrue(cart.isFinishing());
    }
}
