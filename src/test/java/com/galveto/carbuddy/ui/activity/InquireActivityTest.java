/*
 * Drives the violation-inquiry flow under Robolectric. openSavedCars saves one car for a new user
 * in StandIn's store, logs that user in and clicks the inquire entry on the Tools tab. It then
 * builds InquireActivity from the intent that MainActivity recorded. tapCar builds
 * LllegalDetailsActivity from the intent that the car's row started. Both tests share this path
 * and differ only in plate and city, so what the details show depends on what StandIn returns for
 * that plate. Every asynchronous load is awaited with StandIn.waitFor before a view is read.
 */
package com.galveto.carbuddy.ui.activity;

import static com.galveto.carbuddy.QaFixture.shows;
import static com.galveto.carbuddy.ui.activity.CircleFixtures.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galveto.carbuddy.Accounts;
import com.galveto.carbuddy.QaFixture;
import com.galveto.carbuddy.R;
import com.galveto.carbuddy.StandIn;
import com.galveto.carbuddy.ui.tabhostmain.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.Store;

@RunWith(RobolectricTestRunner.class)
public class InquireActivityTest {

    /** A logged-in user with one saved car opens the car list from the Tools tab. */
    private static ListView openSavedCars(String plate, String city) {
        Store store = StandIn.store();
        Store.User me = Accounts.newUser("123456", "车主");
        Store.Car car = new Store.Car();
        car.ucid = store.nextId();
        car.userId = me.id;
        car.plate = plate;
        car.location = city;
        car.engine = "123456";
        car.frame = "654321";
        car.remark = "小白";
        // The list is changed under the store's own monitor, so the add is ordered with any code
        // that reads store.cars while holding that same lock.
        synchronized (store) {
            store.cars.add(car);
        }
        // Log-in comes after the car is saved and before any screen is built, so every screen
        // below starts with me.id as the logged-in user.
        Accounts.logIn(me.id);
        MainActivity main = Accounts.openTab(R.id.tool_layout).get();
        // Robolectric only records the activity that this click starts and does not launch it, so
        // the next line builds InquireActivity from that recorded intent.
        main.findViewById(R.id.fragment_tool_inquire).performClick();
        InquireActivity cars = Robolectric.buildActivity(InquireActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        assertEquals("违章通知", QaFixture.text((TextView) cars.findViewById(R.id.nav_title)));
        ListView list = (ListView) cars.findViewById(R.id.activity_guid_lv);
        // The car list fills asynchronously; polling until a row shows the plate keeps the
        // returned list from being read while still empty.
        StandIn.waitFor(() -> shows(list, plate));
        return list;
    }

    /** Taps the car and opens its violations as the list does. */
    private static LllegalDetailsActivity tapCar(ListView list, String plate) {
        QaFixture.tapRow(list, plate);
        // The row click starts its intent from the list's context, which is the InquireActivity,
        // hence the cast before reading the started intent.
        Intent details = shadowOf((Activity) list.getContext()).getNextStartedActivity();
        return Robolectric.buildActivity(LllegalDetailsActivity.class, details).setup().get();
    }

    // K5: a saved car shows with its violations, fine and points; tapped, it lists each violation.
    @Test
    public void savedCarListsItsViolations() {
        ListView cars = openSavedCars("京A12345", "北京");
        View car = QaFixture.row(cars, "京A12345");
        // The city is written into the location view's hint, not its text, and is wrapped in
        // parentheses: 北京 becomes (北京).
        assertEquals("(北京)", ((TextView) car.findViewById(R.id.activity_query_car_tv_location)).getHint().toString());
        // The three columns read the violation count, the total fine and the total points for this
        // plate: 2, 200 and 5.
        assertEquals("2", QaFixture.text((TextView) car.findViewById(R.id.activity_query_car_weizhang)));
        assertEquals("200", QaFixture.text((TextView) car.findViewById(R.id.activity_query_car_fakuan)));
        assertEquals("5", QaFixture.text((TextView) car.findViewById(R.id.activity_query_car_koufen)));
        LllegalDetailsActivity details = tapCar(cars, "京A12345");
        // An empty count text means the details have not loaded yet; any text is taken as the load
        // having finished.
        StandIn.waitFor(() -> text(details, R.id.activity_weizhangxiangqing_tv_weizhangnum).length() > 0);

        assertEquals("京A12345", text(details, R.id.nav_title));
        assertEquals("北京", text(details, R.id.activity_weizhagnxiangqing_tv_address));
        assertEquals("共2条违章", text(details, R.id.activity_weizhangxiangqing_tv_weizhangnum));
        ListView list = (ListView) details.findViewById(R.id.activity_weizhangxiangqing);
        // Waiting for one violation's address and then reading another's row works because both
        // arrive in the same load that set the count to 共2条违章.
        StandIn.waitFor(() -> shows(list, "北京市朝阳区东三环中路"));
        View row = QaFixture.row(list, "北京市东城区建国门内大街");
        // Message and time are shown as hints, so getHint is read rather than the text.
        assertEquals("机动车违反禁令标志指示",
                ((TextView) row.findViewById(R.id.item_adapter_weizhangxiangqing_message)).getHint().toString());
        assertEquals("2026-11-03 08:15",
                ((TextView) row.findViewById(R.id.item_adapter_weizhangxiangqing_time)).getHint().toString());
        assertEquals("100", QaFixture.text((TextView) row.findViewById(R.id.item_adapter_weizhangxiangqing_fakuan)));
        assertEquals("3", QaFixture.text((TextView) row.findViewById(R.id.item_adapter_weizhangxiangqing_jifen)));
    }

    // K5 (none): a car without violations shows 共0条违章 and says so.
    @Test
    public void carWithoutViolationsSaysSo() {
        LllegalDetailsActivity details = tapCar(openSavedCars("沪C20000", "上海"), "沪C20000");
        StandIn.waitFor(() -> text(details, R.id.activity_weizhangxiangqing_tv_weizhangnum).length() > 0);

        assertEquals("共0条违章", text(details, R.id.activity_weizhangxiangqing_tv_weizhangnum));
        // A car with no violations gets a toast as well as the zero count, and the placeholder
        // view replaces the list, which is set to GONE.
        assertEquals("您在该城市没有违章记录！", QaFixture.toast());
        assertEquals(View.VISIBLE, details.findViewById(R.id.activity_weizhangxiangqing_tv_nomessage).getVisibility());
        assertEquals(View.GONE, details.findViewById(R.id.activity_weizhangxiangqing).getVisibility());
    }
}
