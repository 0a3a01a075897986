/*
 * Tests the my-exchange list and its detail screen. The test adds one more exchange row to the
 * Backend's shared exchange table and runs theExchangesShow. It removes the row again in finally,
 * so other tests see the table as before. theExchangesShow finds rows by order number rather than
 * by position, checks the list row and detail of an existing order, then opens the added order to
 * check its name and item count.
 */
package com.lansatro.mobile.cmappconsu.mine;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;

import com.lansatro.mobile.cmappconsu.App;
import com.lansatro.mobile.cmappconsu.main.activity.MainActivity;
import com.lansatro.mobile.cmappconsu.mine.activity.ExchangeDetailActivity;
import com.lansatro.mobile.cmappconsu.mine.activity.MyExchangeActivity;
import com.lansatro.mobile.cmappconsu.mine.entity.MyExchange;
import com.lansatro.mobile.rykForConsumer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.LinkedHashMap;
import java.util.Map;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class MyExchangeTest {

    @Test
    public void theMembersExchangesListAndARowOpensItsDetail() throws Exception {
        // An exchange whose goods text has no "(n件)" count: its record takes the whole text as the name.
        Map<String, String> plain = new LinkedHashMap<>();
        // Each space-separated token splits at its first '=', so no value may contain a space. The
        // LinkedHashMap keeps the columns in the order written.
        for (String column : "userId=1007 OrderNo=DH000009 presentName=保温杯 changeDate=2026-12-10 qtyChange=2 qtyPoints=300 GoodsDesc=保温杯 changeId=015839 CnName=王强".split(" ")) {
            plain.put(column.substring(0, column.indexOf('=')), column.substring(column.indexOf('=') + 1));
        }
        // The same map instance is later passed to remove, so the finally block takes out exactly
        // this row.
        Backend.start().table("exchange").add(plain);
        try {
            theExchangesShow();
        } finally {
            Backend.start().table("exchange").remove(plain);
        }
    }

    private static void theExchangesShow() throws Exception {
        MainActivity main = Mine.launchAs("13800000007");
        MyExchangeActivity exchanges = Mine.openRow(main, R.id.main_mine_myexchange, MyExchangeActivity.class);
        ListView list = (ListView) exchanges.findViewById(R.id.my_exchange_listView);
        // The list has data once the adapter holds more items than header views.
        App.waitFor("the exchanges", () -> list.getAdapter().getCount() > list.getHeaderViewsCount());

        int position = list.getHeaderViewsCount();
        // The search starts past the headers and has no upper bound, so it relies on the order
        // being in the list.
        while (!"DH000002".equals(((MyExchange) list.getAdapter().getItem(position)).getOrderNo())) {
            position++;
        }
        // A fresh row built by the adapter gives the texts exactly as the list would draw them.
        View row = list.getAdapter().getView(position, null, list);
        assertEquals("晴雨两用伞", Mine.text(row, R.id.my_exchange_items_txtName));
        assertEquals("兑换时间：2026-12-08", Mine.text(row, R.id.my_exchange_items_txtDate));
        assertEquals("共1件商品", Mine.text(row, R.id.my_exchange_items_txtCount));
        assertEquals("合计：250", Mine.text(row, R.id.my_exchange_items_txtTotal));

        // The built row is passed as the clicked view, and the position doubles as the row id.
        list.performItemClick(row, position, position);
        ExchangeDetailActivity detail = App.screen(main, ExchangeDetailActivity.class);
        assertEquals("晴雨两用伞", Mine.text(detail, R.id.exchange_detail_goodsName));
        assertEquals("积分：250", Mine.text(detail, R.id.exchange_detail_txtScore));
        assertEquals("提货人：王强", Mine.text(detail, R.id.cigar_detail_cnName));
        assertEquals("订单号：DH000002", Mine.text(detail, R.id.cigar_detail_orderNo));
        assertEquals("提货码：015838", Mine.text(detail, R.id.cigar_detail_pickupCode));
        assertEquals("合计积分：250", Mine.text(detail, R.id.cigar_detail_exPoints));

        // Going back returns to the same MyExchangeActivity, so the list reference is still valid.
        App.click(detail, R.id.nav_back);
        int plainRow = list.getHeaderViewsCount();
        while (!"DH000009".equals(((MyExchange) list.getAdapter().getItem(plainRow)).getOrderNo())) {
            plainRow++;
        }
        App.tapRow(list, plainRow);
        ExchangeDetailActivity plain = App.screen(main, ExchangeDetailActivity.class);
        // Joining both texts makes a failure show the name and the count together. The count 2
        // matches the added row's qtyChange, and the name is the whole goods text.
        assertEquals("保温杯|共2件商品", Mine.text(plain, R.id.exchange_detail_goodsName) + "|" + Mine.text(plain, R.id.exchange_detail_txtCount));
    }
}
