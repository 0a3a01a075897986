/*
 * Drives the points-exchange screens end to end under Robolectric. Each test logs a member in with
 * App.loginAs, starts the tab host with App.launch, and then moves between screens by clicking
 * views; App.screen hands back whichever activity is in front. Anything that appears only once
 * data has loaded is checked inside App.waitFor. Input checks that answer at once, through a toast
 * or a dialog, are asserted straight after the click. The helpers presents, order and row give a
 * shared way into the present list and an order screen, and every list read skips header positions
 * so that indices match data positions.
 */
package com.lansatro.mobile.cmappconsu.intro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lansatro.mobile.cmappconsu.App;
import com.lansatro.mobile.cmappconsu.intro.activity.IntegralActivity;
import com.lansatro.mobile.cmappconsu.intro.activity.IntegralAddressActivity;
import com.lansatro.mobile.cmappconsu.intro.activity.IntegralBrandInfoActivity;
import com.lansatro.mobile.cmappconsu.intro.activity.IntegralChangActivity;
import com.lansatro.mobile.cmappconsu.intro.activity.IntroMainActivity;
import com.lansatro.mobile.cmappconsu.intro.entity.IntegralAddressEntity;
import com.lansatro.mobile.cmappconsu.intro.entity.IntegralEntity;
import com.lansatro.mobile.cmappconsu.main.activity.MainActivity;
import com.lansatro.mobile.cmappconsu.mine.activity.MineMainActivity;
import com.lansatro.mobile.cmappconsu.mine.activity.MyExchangeActivity;
import com.lansatro.mobile.cmappconsu.mine.entity.MyExchange;
import com.lansatro.mobile.rykForConsumer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

/** Points exchange: the presents, a present's detail, the order with its pick-up store, and the exchange itself. */
@RunWith(RobolectricTestRunner.class)
public class IntegralTest {

    @Test
    public void aPresentOpensItsDetailAndTheOrderGetsTheChosenStore() throws Exception {
        App.loginAs("13800000001");
        MainActivity main = App.launch();
        ListView presents = presents(main);
        List<String> names = new ArrayList<>();
        // Reading starts at the header count because the adapter reports header views first, and
        // those positions are not presents.
        for (int i = presents.getHeaderViewsCount(); i < presents.getAdapter().getCount(); i++) {
            names.add(((IntegralEntity) presents.getAdapter().getItem(i)).getPresentName());
        }
        // The comparison is between ordered lists, so it checks the sequence of the rows as well
        // as their names.
        assertEquals(List.of("精品打火机", "不锈钢保温杯", "晴雨两用伞"), names);

        // This builds a fresh row for data index 2, the third present, and clicks its image
        // directly, so no layout or scrolling is needed.
        row(presents, 2).findViewById(R.id.integral_listview_img).performClick();
        IntegralBrandInfoActivity info = App.screen(main, IntegralBrandInfoActivity.class);
        // The four fields are joined with spaces into one string, so a single failure message
        // shows title, points, price and description together. The 250 points read here are what
        // the exchange test relies on when it expects 500 points for two of this present.
        assertEquals("晴雨两用伞 250 59.00 三折晴雨两用伞，防紫外线。", text(info, R.id.brand_title) + " " + text(info, R.id.brand_integral)
                + " " + text(info, R.id.brand_moneny) + " " + text(info, R.id.brand_info));
        ImageView image = (ImageView) info.findViewById(R.id.brand_icon);
        // The image arrives asynchronously, so the test waits for the ImageView to get a drawable
        // instead of asserting at once.
        App.waitFor("the present's image", () -> image.getDrawable() != null);

        App.click(info, R.id.nav_more);
        IntegralChangActivity order = App.screen(main, IntegralChangActivity.class);
        // The balance text is filled in only after its reply arrives, so the test waits for the
        // exact label rather than reading it immediately.
        App.waitFor("the balance", () -> text(order, R.id.chang_integ_txt).equals("当前可参与兑换积分：380"));
        assertEquals("张明", text(order, R.id.chang_person));

        // Tapping the address area opens the store picker on top of the order screen. The order
        // screen stays alive underneath, which the later assertSame depends on.
        App.click(order, R.id.chang_layout);
        IntegralAddressActivity picker = App.screen(main, IntegralAddressActivity.class);
        ListView stores = (ListView) picker.findViewById(R.id.address_listview);
        // The store list counts as loaded once the adapter holds more positions than it has
        // headers.
        App.waitFor("the stores", () -> stores.getAdapter().getCount() > stores.getHeaderViewsCount());
        assertEquals(List.of("思明区湖滨南路88号便利店", "思明区中山路126号烟酒行"), addresses(stores));

        App.click(picker, R.id.address_btn);
        // The district chooser is a PopupWindow, not an activity, so it is found as the
        // application's most recent popup.
        PopupWindow districts = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView districtList = (ListView) districts.getContentView().findViewById(R.id.integral_pop_listview);
        // Position 2 of the popup's adapter is clicked through its text view. Both the button
        // label and the filtered store list are asserted right after the click, with no wait.
        districtList.getAdapter().getView(2, null, districtList).findViewById(R.id.pop_txt).performClick();
        assertEquals("湖里区", ((TextView) picker.findViewById(R.id.address_btn)).getText().toString());
        assertEquals(List.of("湖里区湖里大道31号超市"), addresses(stores));

        // performItemClick with a null view selects the only remaining store at the first data
        // position. The order screen's address changes asynchronously, so the test waits on the
        // order activity rather than on the picker.
        stores.performItemClick(null, stores.getHeaderViewsCount(), 0);
        App.waitFor("the broadcast", () -> text(order, R.id.chang_address).equals("湖里区湖里大道31号超市"));
        App.click(picker, R.id.nav_back);
        // assertSame shows that leaving the picker returns to the existing order screen and does
        // not start a new one.
        assertSame(order, App.screen(main, IntegralChangActivity.class));
    }

    @Test
    public void anExchangeTakesThePointsAndShowsUnderMineExchanges() throws Exception {
        App.loginAs("13800000008");
        MainActivity main = App.launch();
        // The account's starting balance is 600, and present index 2 is the umbrella.
        IntegralChangActivity order = order(main, 2, "600");
        App.click(order, R.id.chang_add);
        App.click(order, R.id.chang_add);
        // Two taps give two items; at 250 points each, the sum line reads 500 points.
        assertEquals("2 个物品，500 积分", text(order, R.id.chang_sum_txt));
        App.click(order, R.id.nav_more);
        // Confirming is done through the dialog's first button; nav_more alone only asks the
        // question.
        ShadowDialog.getLatestDialog().findViewById(R.id.alert_dialog_btn_1).performClick();
        App.waitFor("the exchange", () -> "数据提交成功".equals(ShadowToast.getTextOfLatestToast()));

        // After a successful exchange, the present list is again the screen in front.
        App.screen(main, IntegralActivity.class);
        // Opening an order again waits for a balance of 100, which is 600 minus the 500 just
        // spent. This proves the points were taken.
        order(main, 2, "100");

        main.findViewById(R.id.tab_mine).performClick();
        App.click(App.screen(main, MineMainActivity.class), R.id.main_mine_myexchange);
        ListView list = (ListView) App.screen(main, MyExchangeActivity.class).findViewById(R.id.my_exchange_listView);
        App.waitFor("the exchanges", () -> list.getAdapter().getCount() > list.getHeaderViewsCount());
        // The first data row of the exchanges list is expected to be the exchange just made.
        MyExchange made = (MyExchange) list.getAdapter().getItem(list.getHeaderViewsCount());
        // LocalDate.now() prints as year-month-day, so getOrderDate must return exactly that form
        // for today's exchange to match.
        assertEquals("晴雨两用伞 2 500 " + LocalDate.now(), made.getName() + " " + made.getCount() + " " + made.getExPoints()
                + " " + made.getOrderDate());
    }

    @Test
    public void anOrderNeedsAQuantityAndPointsForAllOfIt() throws Exception {
        App.loginAs("13800000001");
        MainActivity main = App.launch();
        // The first present is opened for an account whose balance is 380.
        IntegralChangActivity order = order(main, 0, "380");
        EditText quantity = (EditText) order.findViewById(R.id.chang_editsum);
        // The dialog current before any submit is remembered, so a later check can prove that no
        // confirmation dialog was opened.
        Dialog before = ShadowDialog.getLatestDialog();

        // An empty quantity is refused locally with a toast, which is read at once without
        // waiting.
        quantity.setText("");
        App.click(order, R.id.nav_more);
        assertEquals("请输入兑换数量", ShadowToast.getTextOfLatestToast());

        quantity.setText("2");
        App.click(order, R.id.nav_more);
        // Two of this present cost more than 380 points, so the refusal names the current balance.
        assertEquals("您当前可用积分余额为 380 ，不足以兑换此商品。", ShadowToast.getTextOfLatestToast());
        // The latest dialog is still the one from before, which shows that a shortfall never
        // reaches the confirmation step.
        assertSame(before, ShadowDialog.getLatestDialog());

        quantity.setText("1");
        App.click(order, R.id.nav_more);
        // With one item the points suffice, so the confirmation dialog is shown and asks whether
        // to submit.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("是否提交数据", text(ShadowDialog.getLatestDialog().findViewById(R.id.alert_dialog_content)));
    }

    /** 积分兑换 on the home tab, with its presents loaded. */
    private static ListView presents(MainActivity main) throws Exception {
        // Navigation happens only when the list screen is not already in front, so the helper also
        // works after an exchange has returned there.
        if (!(main.getCurrentActivity() instanceof IntegralActivity)) {
            App.click(App.screen(main, IntroMainActivity.class), R.id.main_intro_head_btnintegral);
        }
        // The test waits until there is at least one data row beyond the headers before returning
        // the list, so callers can index rows at once.
        ListView list = (ListView) App.screen(main, IntegralActivity.class).findViewById(R.id.integral_listview);
        App.waitFor("the presents", () -> list.getAdapter().getCount() > list.getHeaderViewsCount());
        return list;
    }

    /** The order of the present at that index, opened by its exchange button, once the balance shows. */
    private static IntegralChangActivity order(MainActivity main, int present, String balance) throws Exception {
        // The exchange button of the row, rather than its image, opens the order screen directly
        // and skips the detail screen.
        row(presents(main), present).findViewById(R.id.integral_listview_btnexchage).performClick();
        IntegralChangActivity order = App.screen(main, IntegralChangActivity.class);
        // The balance string is built from the expected value, so waiting for it also confirms the
        // account's current points.
        App.waitFor("the balance", () -> text(order, R.id.chang_integ_txt).equals("当前可参与兑换积分：" + balance));
        return order;
    }

    /** The row the list shows for that data index. */
    private static View row(ListView list, int index) {
        // A null convertView makes getView inflate a new row. The header count is added so that
        // index 0 means the first data item.
        return list.getAdapter().getView(list.getHeaderViewsCount() + index, null, list);
    }

    private static List<String> addresses(ListView stores) {
        List<String> out = new ArrayList<>();
        for (int i = stores.getHeaderViewsCount(); i < stores.getAdapter().getCount(); i++) {
            // Rows are read from the adapter's data, so this reflects filtering done on the list
            // without needing a layout pass.
            out.add(((IntegralAddressEntity) stores.getAdapter().getItem(i)).getAddress());
        }
        return out;
    }

    private static String text(android.app.Activity screen, int id) {
        return text(screen.findViewById(id));
    }

    private static String text(View view) {
        // A missing id fails here with a clear assertion instead of a NullPointerException at the
        // cast.
        assertNotNull(view);
        return ((TextView) view).getText().toString();
    }
}
