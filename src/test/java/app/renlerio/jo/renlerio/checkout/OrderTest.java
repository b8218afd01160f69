/*
 * Drives checkout from the saved address to a placed order, then into order history and re-order,
 * against the stubbed server behind StubbedApp. The helpers chain the screens: checkoutScreen goes
 * from cart through the first saved address to CheckoutCartActivity, slots opens a day's
 * DayActivity, and choose picks a slot and returns it to checkout. Orders are checked both on
 * screen and as the server stored them, fetched through Communicator by orderAsStored. Each test
 * logs in and seeds one Home address first, since the checkout path picks row 0 of the saved list.
 */
package app.renlerio.jo.renlerio.checkout;

import static app.renlerio.jo.renlerio.checkout.Shopper.confirm;
import static app.renlerio.jo.renlerio.checkout.Shopper.followForResult;
import static app.renlerio.jo.renlerio.checkout.Shopper.item;
import static app.renlerio.jo.renlerio.checkout.Shopper.returnResult;
import static app.renlerio.jo.renlerio.checkout.Shopper.row;
import static app.renlerio.jo.renlerio.checkout.Shopper.rowCount;
import static app.renlerio.jo.renlerio.checkout.Shopper.shown;
import static app.renlerio.jo.renlerio.checkout.Shopper.string;
import static app.renlerio.jo.renlerio.checkout.Shopper.tap;
import static app.renlerio.jo.renlerio.checkout.Shopper.text;
import static app.renlerio.jo.renlerio.checkout.Shopper.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.renlerio.jo.renlerio.R;
import app.renlerio.jo.renlerio.StubbedApp;
import app.renlerio.jo.renlerio.core.Operators.AvailableTimes.AvailableTimesOperator;
import app.renlerio.jo.renlerio.core.Operators.Orders.OrdersOperator;
import app.renlerio.jo.renlerio.core.Operators.SavedLocations.SavedLocationsOperator;
import app.renlerio.jo.renlerio.core.communicator.Communicator;
import app.renlerio.jo.renlerio.core.configuration.RequestsUrls;
import app.renlerio.jo.renlerio.core.helpers.DateUtil;
import app.renlerio.jo.renlerio.core.mangers.LongTermManager;
import app.renlerio.jo.renlerio.core.models.BuyModel.OrderModel;
import app.renlerio.jo.renlerio.core.models.Categories.CategoriesModel;
import app.renlerio.jo.renlerio.core.models.LocationModel.LocationModel;
import app.renlerio.jo.renlerio.core.models.TimesModel.TimeModel;
import app.renlerio.jo.renlerio.ui.activities.AfterCheckOutActivity;
import app.renlerio.jo.renlerio.ui.activities.CheckoutCartActivity;
import app.renlerio.jo.renlerio.ui.activities.DayActivity;
import app.renlerio.jo.renlerio.ui.activities.HistoryOrderActivity;
import app.renlerio.jo.renlerio.ui.activities.OrderInformationActivity;
import app.renlerio.jo.renlerio.ui.fragments.CartFragment;
import app.renlerio.jo.renlerio.ui.fragments.HomeFragment;
import app.renlerio.jo.renlerio.ui.fragments.MyOrdersFragment;
import app.renlerio.jo.renlerio.ui.fragments.SavedAddressFragment;
import app.renlerio.jo.renlerio.ui.navigation.NavigationMainActivity;

/** J12 delivery slot and payment, J13 placing the order, J14 order history and re-order. */
@RunWith(RobolectricTestRunner.class)
public class OrderTest {

    /**
     * Seeds the one address that checkoutScreen later picks as row 0.
     */
    private static LocationModel saveHome() {
        return StubbedApp.<LocationModel>call("save home", l -> SavedLocationsOperator.saveLocation("Home", "Rainbow St", "31.95", "35.91", "12", l));
    }

    /**
     * addProduct adds one unit per call, so count calls give count units of the item.
     */
    private static void add(NavigationMainActivity main, CategoriesModel item, int count) {
        for (int i = 0; i < count; i++)
            main.addProduct(item);
    }

    /** Cart → checkout → saved addresses → the first address: the checkout screen. */
    private static CheckoutCartActivity checkoutScreen(NavigationMainActivity main) {
        tap(main, R.id.truckImageView);
        tap(shown(main, CartFragment.class).getView().findViewById(R.id.checkOutButton));
        View addresses = shown(main, SavedAddressFragment.class).getView().findViewById(R.id.savedLocationsRecyclerView);
        // The list loads from the server, so the wait keeps row 0 from being read before it
        // exists.
        Shopper.waitFor("the saved addresses", () -> rowCount(addresses) > 0);
        tap(row(addresses, 0).findViewById(R.id.itemLinearLayout));
        return StubbedApp.follow(main, CheckoutCartActivity.class);
    }

    /** Opens the day's slots, waiting for them to arrive. */
    private static DayActivity slots(CheckoutCartActivity checkout, int dayButton) {
        tap(checkout, dayButton);
        DayActivity day = followForResult(checkout, DayActivity.class).get();
        // Slots are fetched after the screen opens; an empty list at this point would only mean
        // they have not arrived yet.
        Shopper.waitFor("the delivery times", () -> rowCount(day.findViewById(R.id.dayRecyclerView)) > 0);
        return day;
    }

    private static void choose(DayActivity day, CheckoutCartActivity checkout, String slot) {
        View list = day.findViewById(R.id.dayRecyclerView);
        int position = 0;
        // Searches rows by their "from - to" label rather than by position, so the caller names
        // the slot it wants.
        while (!text(row(list, position), R.id.fromTimeToTimeTextView).equals(slot))
            position++;
        tap(row(list, position).findViewById(R.id.mainLinearLayout));
        tap(day, R.id.confirmButton);
        // The chosen slot reaches checkout only when DayActivity's result is handed back.
        returnResult(day, checkout);
    }

    /**
     * Reads the order as the server stored it; the error listener throws so a missing order fails
     * the test instead of waiting forever.
     */
    private static JSONObject orderAsStored(String id) {
        JSONObject[] order = new JSONObject[1];
        Communicator.getInstance().get(RequestsUrls.concat(RequestsUrls.ORDERS, id), new HashMap<>(), response -> order[0] = response,
                error -> {
                    throw new AssertionError("order " + id + " not found");
                });
        // The GET answers asynchronously, so this waits until the response listener has filled the
        // slot.
        StubbedApp.waitFor("order " + id, () -> order[0] != null);
        return order[0];
    }

    @Test
    public void todayAndTomorrowListTheirSlotsAndTheChosenOneIsCarriedOn() {
        Shopper.logIn();
        LocationModel home = saveHome();
        NavigationMainActivity main = Shopper.openApp().get();
        add(main, item("32", "311"), 3);
        CheckoutCartActivity checkout = checkoutScreen(main);

        // The day button passes "today" or "tomorrow" as an extra, and the header shows that day's
        // date.
        DayActivity today = slots(checkout, R.id.deliveryTodayLinearLayout);
        assertEquals("today", today.getIntent().getStringExtra(DayActivity.EXTRA_DAY));
        assertEquals(DateUtil.getDayDate("today"), text(today, R.id.deliveryTimeTextView));
        assertEquals("16:00 - 18:00", text(row(today.findViewById(R.id.dayRecyclerView), 0), R.id.fromTimeToTimeTextView));
        // Cancelling returns nothing, so checkout keeps no slot from today.
        tap(today, R.id.cancelButton);
        returnResult(today, checkout);

        DayActivity tomorrow = slots(checkout, R.id.deliveryTomorrowLinearLayout);
        View list = tomorrow.findViewById(R.id.dayRecyclerView);
        assertEquals(4, rowCount(list));
        assertEquals("12:00 - 14:00", text(row(list, 1), R.id.fromTimeToTimeTextView));
        assertEquals("2.00 JOD", text(row(list, 1), R.id.priceTextView));
        // The second of tomorrow's four slots runs 12:00 to 14:00 and costs 2.00; once chosen,
        // checkout's time line reads "selected time, slot - date".
        choose(tomorrow, checkout, "12:00 - 14:00");
        assertEquals(string(R.string.selected_time) + " 12:00 - 14:00 - " + DateUtil.getDayDate("tomorrow"), text(checkout, R.id.timeTextView));

        // Choosing card on delivery is stored on the TimeModel that goes to the summary, together
        // with the day and start time.
        tap(checkout, R.id.cridetCardOnDeliveryLinearLayout);
        tap(checkout, R.id.confirmTextView);
        Intent summary = shadowOf(checkout).getNextStartedActivity();
        assertEquals(OrderInformationActivity.class.getName(), summary.getComponent().getClassName());
        TimeModel slot = summary.getParcelableExtra(OrderInformationActivity.EXTRA_TIME_MODEL);
        assertEquals("tomorrow", slot.getDay());
        assertEquals("12:00", slot.getFromTime());
        assertEquals("credit_card_on_delivery", slot.getPaymentMethod());
        LocationModel address = summary.getParcelableExtra(OrderInformationActivity.EXTRA_LOCATION_MODEL);
        assertEquals(home.getId(), address.getId());
    }

    /**
     * Without a chosen slot, neither checkout nor the day screen lets the shopper continue.
     */
    @Test
    public void noSlotChosenKeepsTheShopperOnCheckout() {
        Shopper.logIn();
        LocationModel home = saveHome();
        Intent start = new Intent(RuntimeEnvironment.getApplication(), CheckoutCartActivity.class)
                .putExtra(CheckoutCartActivity.EXTRA_LOCATION, home);
        CheckoutCartActivity checkout = Robolectric.buildActivity(CheckoutCartActivity.class, start).setup().get();
        String before = text(checkout, R.id.timeTextView);
        tap(checkout, R.id.confirmTextView);
        confirm(string(R.string.select_time));

        DayActivity day = slots(checkout, R.id.deliveryTomorrowLinearLayout);
        // Confirming with no row selected shows the same "select time" message and the day screen
        // stays open.
        tap(day, R.id.confirmButton);
        confirm(string(R.string.select_time));
        assertFalse(day.isFinishing());
        // The menu button closes the day screen with no slot, so checkout's time line keeps its
        // earlier text.
        tap(day, R.id.menuSelectorImageView);
        returnResult(day, checkout);

        assertEquals(before, text(checkout, R.id.timeTextView));
        tap(checkout, R.id.confirmTextView);
        confirm(string(R.string.select_time));
        // Every activity checkout started must be a DayActivity; the summary never opened.
        for (Intent started = shadowOf(checkout).getNextStartedActivity(); started != null; started = shadowOf(checkout).getNextStartedActivity())
            assertEquals(DayActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void placingTheOrderSendsTheCartAndThanksTheShopper() {
        Shopper.logIn();
        saveHome();
        NavigationMainActivity main = Shopper.openApp().get();
        add(main, item("32", "311"), 3);
        add(main, item("11", "102"), 1);
        CheckoutCartActivity checkout = checkoutScreen(main);
        type(checkout, R.id.commentsEditText, "Ring twice");
        // No payment option is tapped here, and the stored order below shows cash_on_delivery.
        choose(slots(checkout, R.id.deliveryTomorrowLinearLayout), checkout, "16:00 - 18:00");
        tap(checkout, R.id.confirmTextView);

        OrderInformationActivity summary = StubbedApp.follow(checkout, OrderInformationActivity.class);
        assertEquals("16:00 - 18:00", text(summary, R.id.deliveryTextView));
        // Three units at 7.50 and one at 0.95 give 23.45; below the free-delivery limit the 2.00
        // fee makes 25.45.
        assertEquals("23.45 JOD", text(summary, R.id.subTotalTextView));
        assertEquals("2.00 JOD", text(summary, R.id.deliveryFeeTextView));
        assertEquals("25.45 JOD", text(summary, R.id.grandTotalTextView));
        tap(summary, R.id.confirmButton);
        // Placing the order waits on the server, so the test polls until the summary starts
        // AfterCheckOutActivity, after which the cart is empty.
        Shopper.waitFor("the thank-you screen", () -> shadowOf(summary).peekNextStartedActivity() != null
                && shadowOf(summary).peekNextStartedActivity().getComponent().getClassName().equals(AfterCheckOutActivity.class.getName()));
        AfterCheckOutActivity thanks = StubbedApp.follow(summary, AfterCheckOutActivity.class);
        assertFalse(thanks.isFinishing());
        assertEquals("0", LongTermManager.getInstance().getCartCategoryArrayListBySize());

        ArrayList<OrderModel> orders = StubbedApp.<ArrayList<OrderModel>>call("orders", OrdersOperator::getShippingHistory);
        assertEquals(1, orders.size());
        JSONObject order = orderAsStored(orders.get(0).getId());
        assertEquals("tomorrow", order.optString("day"));
        assertEquals("16:00", order.optString("from_time"));
        assertEquals("cash_on_delivery", order.optString("payment_method"));
        // The stored comment carries the address ahead of the typed text, so only its ending is
        // checked.
        assertTrue(order.optString("comment"), order.optString("comment").endsWith("Ring twice"));
        assertEquals("25.45", order.optString("total_cost"));
        JSONArray lines = order.optJSONArray("order_items");
        // The stored lines list the single bananas line first, then the line with three units.
        assertEquals("Bananas 1kg", lines.optJSONObject(0).optString("name"));
        assertEquals(1, lines.optJSONObject(0).optInt("counter"));
        assertEquals(3, lines.optJSONObject(1).optInt("counter"));
    }

    /**
     * Starts the summary directly with a slot fetched for a 38.60 subtotal, matching the float
     * passed to getAvailableTimes.
     */
    @Test
    public void summaryAddsTheDeliveryFeeOnlyBelowItsLimitAndShowsServerErrors() {
        Shopper.logIn();
        LocationModel home = saveHome();
        NavigationMainActivity main = Shopper.openApp().get();
        add(main, item("32", "311"), 5);
        add(main, item("11", "103"), 1);
        ArrayList<TimeModel> times = StubbedApp.<ArrayList<TimeModel>>call("times",
                l -> AvailableTimesOperator.getAvailableTimes("tomorrow", 38.6f, home, l));
        TimeModel slot = times.get(0);
        slot.setPaymentMethod("cash_on_delivery");
        Intent start = new Intent(RuntimeEnvironment.getApplication(), OrderInformationActivity.class)
                .putExtra(OrderInformationActivity.EXTRA_LOCATION_MODEL, home)
                .putExtra(OrderInformationActivity.EXTRA_TIME_MODEL, slot)
                .putExtra(OrderInformationActivity.EXTRA_COMMENT, "Rainbow St, 12 Home \n ");
        OrderInformationActivity summary = Robolectric.buildActivity(OrderInformationActivity.class, start).setup().get();
        // Five units at 7.50 plus the extra 1.10 item give 38.60, above the limit, so the fee is
        // 0.00 and the grand total equals the subtotal.
        assertEquals("38.60 JOD", text(summary, R.id.subTotalTextView));
        assertEquals("0.00 JOD", text(summary, R.id.deliveryFeeTextView));
        assertEquals("38.60 JOD", text(summary, R.id.grandTotalTextView));

        // the oranges are no longer sold: the server refuses the order and says why
        tap(summary, R.id.confirmButton);
        // The refusal comes from the server, so the wait polls until the error dialog shows its
        // title.
        Shopper.waitFor("the server's answer", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.titleTextView) != null
                && string(R.string.error_happend).equals(text(ShadowDialog.getLatestDialog().findViewById(R.id.titleTextView).getRootView(), R.id.titleTextView)));
        Dialog error = Shopper.dialog("Some items are no longer available: Oranges 1kg.");
        assertEquals(string(R.string.contact_us).toUpperCase(), text(error.findViewById(R.id.noButton).getRootView(), R.id.noButton));
        // A refused order leaves all six units in the cart and starts no screen.
        assertEquals("6", LongTermManager.getInstance().getCartCategoryArrayListBySize());
        assertEquals(null, shadowOf(summary).getNextStartedActivity());

        // a slot without a price, and no slot at all, show and add the fee of 2.00
        slot.setPrice(null);
        OrderInformationActivity unpriced = Robolectric.buildActivity(OrderInformationActivity.class,
                new Intent(start).putExtra(OrderInformationActivity.EXTRA_TIME_MODEL, slot)).setup().get();
        assertEquals("2.00 JOD", text(unpriced, R.id.deliveryFeeTextView));
        assertEquals("40.60 JOD", text(unpriced, R.id.grandTotalTextView));
        Intent noSlot = new Intent(start);
        noSlot.removeExtra(OrderInformationActivity.EXTRA_TIME_MODEL);
        assertEquals("40.60 JOD", text(Robolectric.buildActivity(OrderInformationActivity.class, noSlot).setup().get(), R.id.grandTotalTextView));
    }

    @Test
    public void pastOrdersShowTheirDatesAndItemsAndReOrderRefillsTheCart() {
        Shopper.logIn();
        LocationModel home = saveHome();
        NavigationMainActivity main = Shopper.openApp().get();
        add(main, item("32", "311"), 3);
        add(main, item("11", "101"), 2);
        TimeModel slot = null;
        // Picks tomorrow's 18:00 slot for a 24.90 subtotal, the same amount the cart holds.
        for (TimeModel time : StubbedApp.<ArrayList<TimeModel>>call("times", l -> AvailableTimesOperator.getAvailableTimes("tomorrow", 24.9f, home, l)))
            if (time.getFromTime().equals("18:00"))
                slot = time;
        slot.setPaymentMethod("cash_on_delivery");
        TimeModel chosen = slot;
        // The order is placed straight through the operator, and the cart is then emptied, so
        // re-order below has to refill it from nothing.
        StubbedApp.<ArrayList<TimeModel>>call("order", l -> OrdersOperator.checkoutOrder(chosen, home, "No Comment", l));
        main.removeAllProducts();
        String createdAt = StubbedApp.<ArrayList<OrderModel>>call("orders", OrdersOperator::getShippingHistory).get(0).getCreatedAt();

        Shopper.drawer(main, 2);
        View history = shown(main, MyOrdersFragment.class).getView().findViewById(R.id.historyListView);
        // Drawer entry 2 opens the order history, which loads from the server.
        Shopper.waitFor("the past orders", () -> rowCount(history) == 1);
        // Both the history row and the order screen's title show createdAt through
        // DateUtil.getFullDateTime.
        assertEquals(DateUtil.getFullDateTime(createdAt), text(row(history, 0), R.id.titleTextView));

        tap(row(history, 0).findViewById(R.id.categoryMainRelativeLayout));
        HistoryOrderActivity order = StubbedApp.follow(main, HistoryOrderActivity.class);
        assertEquals(DateUtil.getFullDateTime(createdAt), text(order, R.id.toolbar_title));
        View items = order.findViewById(R.id.homeCategoryRecyclerView);
        Shopper.waitFor("the order's items", () -> rowCount(items) == 2);
        assertEquals("Red Apples 1kg", text(row(items, 0), R.id.itemName));
        assertEquals(string(R.string.qty) + " 2", text(row(items, 0), R.id.buyerQuantity));
        assertEquals(string(R.string.qty) + " 3", text(row(items, 1), R.id.buyerQuantity));

        tap(order, R.id.reOrderButton);
        // Re-order puts the two units and the three units back, 5 in all, before opening a new
        // main screen.
        assertEquals("5", LongTermManager.getInstance().getCartCategoryArrayListBySize());
        NavigationMainActivity again = StubbedApp.follow(order, NavigationMainActivity.class);
        // The new main screen shows the cart after a delay, so the looper is advanced first.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        View cart = shown(again, CartFragment.class).getView();
        assertEquals(2, rowCount(cart.findViewById(R.id.recyclerView)));
        // Three units at 7.50 plus two at 1.20 give 24.90.
        assertEquals("Total: 24.90 JOD", text(cart, R.id.totalTextView));
    }

    @Test
    public void noPastOrdersOffersToStartShopping() {
        Shopper.logIn();
        NavigationMainActivity main = Shopper.openApp().get();
        Shopper.drawer(main, 2);
        View screen = shown(main, MyOrdersFragment.class).getView();
        // With no past orders the history shows its empty layout, whose button switches to the
        // home tab.
        Shopper.waitFor("the empty history", () -> screen.findViewById(R.id.noItemsLayout).getVisibility() == View.VISIBLE);
        tap(screen.findViewById(R.id.goToButton));
        shown(main, HomeFragment.class);
    }
}
