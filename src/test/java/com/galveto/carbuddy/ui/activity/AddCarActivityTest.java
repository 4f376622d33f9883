/*
 * Drives the add-car form from InquireActivity through the province and city pickers. The tests
 * check the field rules each city brings, the refusal messages for bad input, and the query path
 * that shows violations and keeps the car in StandIn's Store. Every test logs in a new user first,
 * so a car the store holds for that user id can only come from that test. Screens are chained by
 * hand: next takes the intent the last screen started and builds the activity it names.
 */
package com.galveto.carbuddy.ui.activity;

import static com.galveto.carbuddy.QaFixture.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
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
import com.galveto.carbuddy.util.EditTextInput;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import standin.Store;

/**
 * JUnit makes a new instance for each test, so these fields are fresh every time.
 */
@RunWith(RobolectricTestRunner.class)
public class AddCarActivityTest {

    private Store store;
    private Store.User me;
    private ActivityController<InquireActivity> cars;
    private AddCarActivity addCar;

    /** A logged-in user opens the car list and its "add a car" bar. */
    @Before
    public void openAddCar() {
        store = StandIn.store();
        me = Accounts.newUser("123456", "车主");
        Accounts.logIn(me.id);
        cars = Robolectric.buildActivity(InquireActivity.class).setup();
        // The bar's click starts AddCarActivity, which next takes from the list screen's queue of
        // started intents.
        cars.get().findViewById(R.id.activity_querycar_ll).performClick();
        addCar = next(cars.get(), AddCarActivity.class);
    }

    private static <T extends Activity> T next(Activity from, Class<T> type) {
        // getNextStartedActivity removes the intent it returns, so each started screen can be
        // taken only once.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // Building with the intent hands its extras to the new screen.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Picks the province and city through the pickers; the form opens again with the city's rules. */
    private void pickCity(String province, String city) {
        addCar.findViewById(R.id.activity_addcar_chexi).performClick();
        // The form closes itself when the picker opens, and the city picker later starts a new
        // form, so addCar is replaced at the end.
        assertTrue(addCar.isFinishing());
        ShengFenActivity provinces = next(addCar, ShengFenActivity.class);
        ListView list = (ListView) provinces.findViewById(R.id.activity_guid_lv);
        // The province list is filled from the server, so the test waits for the row before
        // tapping.
        StandIn.waitFor(() -> shows(list, province));
        QaFixture.tapRow(list, province);
        CityMessageActivity cities = next(provinces, CityMessageActivity.class);
        ListView cityList = (ListView) cities.findViewById(R.id.activity_guid_lv);
        StandIn.waitFor(() -> shows(cityList, city));
        QaFixture.tapRow(cityList, city);
        assertTrue(cities.isFinishing());
        addCar = next(cities, AddCarActivity.class);
    }

    private void type(int field, String text) {
        ((EditTextInput) addCar.findViewById(field)).getEditText().setText(text);
    }

    private String query() {
        // Returns the latest plain toast text; the no-city message is read through
        // Accounts.lastMessage instead.
        addCar.findViewById(R.id.activity_add_car_but).performClick();
        return QaFixture.toast();
    }

    // K6: a car of 沧州 (plate and full frame number) is queried, kept by the stand-in and then
    // shown in the saved list.
    @Test
    public void addedCarIsQueriedAndListed() {
        pickCity("河北", "沧州");
        // The picked city shows as the hint of the car name field, and 沧州 hides the engine row and
        // asks for the full frame number.
        assertEquals("沧州", ((TextView) addCar.findViewById(R.id.activity_addcar_carname)).getHint().toString());
        assertEquals(View.GONE, addCar.findViewById(R.id.activity_addcar_enginenum).getVisibility());
        assertEquals("请输入完整车架号(必填)", ((EditTextInput) addCar.findViewById(R.id.activity_addcar_chejiahao))
                .getEditText().getHint().toString());
        type(R.id.activity_addcar_carnums, "冀J88888");
        type(R.id.activity_addcar_chejiahao, "LSVAA4182E2000001");
        type(R.id.activity_addcar_nickname, "老白");
        addCar.findViewById(R.id.activity_add_car_but).performClick();

        // A valid query opens the violation details, whose count appears once the server replies.
        WeiGuiXiangQingActivity result = next(addCar, WeiGuiXiangQingActivity.class);
        TextView count = (TextView) result.findViewById(R.id.activity_weizhangxiangqing_tv_weizhangnum);
        StandIn.waitFor(() -> count.getText().length() > 0);
        assertEquals("共1条违章", QaFixture.text(count));
        assertEquals("冀J88888", QaFixture.text((TextView) result.findViewById(R.id.nav_title)));
        assertEquals("沧州", QaFixture.text((TextView) result.findViewById(R.id.activity_weizhagnxiangqing_tv_address)));
        Store.Car car = null;
        synchronized (store) {
            // The loop keeps the last car of this test's user; with none, car stays null and the
            // next assertion fails.
            for (Store.Car c : store.cars) {
                car = c.userId == me.id ? c : car;
            }
        }
        assertEquals("冀J88888", car.plate);
        assertEquals("LSVAA4182E2000001", car.frame);
        assertEquals("HB_CZ", car.cityCode);
        assertEquals("老白", car.remark);

        // The list screen is paused and resumed, as coming back to it would do, before its saved
        // rows are checked.
        cars.pause().resume();
        ListView saved = (ListView) cars.get().findViewById(R.id.activity_guid_lv);
        StandIn.waitFor(() -> shows(saved, "冀J88888"));
        // The saved row shows the city in parentheses as the hint of its location view.
        assertEquals("(沧州)", ((TextView) QaFixture.row(saved, "冀J88888")
                .findViewById(R.id.activity_query_car_tv_location)).getHint().toString());
    }

    // K6 (no city): querying before a city is picked asks for the city.
    @Test
    public void queryWithoutCityAsksForIt() {
        type(R.id.activity_addcar_carnums, "京A12345");
        addCar.findViewById(R.id.activity_add_car_but).performClick();

        // Without a city, the form shows its own message and starts no screen.
        assertEquals("请先选择城市！", Accounts.lastMessage());
        assertNull(shadowOf(addCar).getNextStartedActivity());
    }

    // K6 (plate): a plate in lower case is refused.
    @Test
    public void wrongPlateIsRefused() {
        pickCity("河北", "沧州");
        // Only the lower-case j differs from the plate accepted in the first test.
        type(R.id.activity_addcar_carnums, "冀j88888");
        type(R.id.activity_addcar_chejiahao, "LSVAA4182E2000001");

        assertEquals("您输入的车牌号有误！", query());
        assertNull(shadowOf(addCar).getNextStartedActivity());
    }

    // K6 (frame only): 沧州 wants the full 17-character frame number.
    @Test
    public void shortFrameNumberIsRefused() {
        pickCity("河北", "沧州");
        type(R.id.activity_addcar_carnums, "冀J88888");
        // Seven characters where 沧州 wants all seventeen.
        type(R.id.activity_addcar_chejiahao, "2000001");

        assertEquals("请输入完整的车架号！", query());
    }

    // K6 (engine only): 石家庄 hides the frame row and needs the engine number.
    @Test
    public void missingEngineNumberIsRefused() {
        pickCity("河北", "石家庄");
        // The frame row is gone, so only the plate is typed and the engine number stays empty.
        assertEquals(View.GONE, addCar.findViewById(R.id.activity_addcar_chejianum).getVisibility());
        type(R.id.activity_addcar_carnums, "冀A12345");

        assertEquals("发动机号不能为空呦！", query());
    }

    // K6 (both): 北京 wants the last 6 characters of the frame and of the engine number.
    @Test
    public void beijingWantsSixOfEach() {
        pickCity("北京", "北京");
        assertEquals("请输入后6位发动机号(必填)", ((EditTextInput) addCar.findViewById(R.id.activity_addcar_enginenums))
                .getEditText().getHint().toString());
        type(R.id.activity_addcar_carnums, "京A12345");
        // The engine number has seven characters, one more than the six 北京 wants.
        type(R.id.activity_addcar_enginenums, "1234567");
        type(R.id.activity_addcar_chejiahao, "654321");

        assertEquals("请输入后6位车架号和后6位发动机号！", query());
    }

    // K6 (back): the city picker's back goes to the provinces, theirs to the form.
    @Test
    public void backButtonsLeadBackToTheForm() {
        addCar.findViewById(R.id.activity_addcar_chexi).performClick();
        ShengFenActivity provinces = next(addCar, ShengFenActivity.class);
        ListView list = (ListView) provinces.findViewById(R.id.activity_guid_lv);
        StandIn.waitFor(() -> shows(list, "上海"));
        QaFixture.tapRow(list, "上海");
        CityMessageActivity cities = next(provinces, CityMessageActivity.class);
        // Back on the city picker starts the province picker again rather than only closing.
        cities.findViewById(R.id.nav_back).performClick();

        provinces = next(cities, ShengFenActivity.class);
        provinces.findViewById(R.id.nav_back).performClick();
        // The province picker's back finishes it and starts the form anew.
        assertTrue(provinces.isFinishing());
        next(provinces, AddCarActivity.class);
    }
}
