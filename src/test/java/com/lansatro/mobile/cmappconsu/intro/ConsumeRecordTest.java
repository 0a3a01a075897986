/*
 * Tests the consumption records of one brand reached from my points. chooseMonth logs a member in,
 * launches, opens the brand's record screen, waits for its first query, then picks a month in the
 * date dialog. assertMonth waits for that month's query and compares the month label, points, sum
 * and record dates with what Backend holds. The minus and plus buttons step one month from the
 * month last chosen with OK.
 */
package com.lansatro.mobile.cmappconsu.intro;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.lansatro.mobile.cmappconsu.App;
import com.lansatro.mobile.cmappconsu.intro.activity.ConsumeRecordActivity;
import com.lansatro.mobile.cmappconsu.intro.activity.IntroMainActivity;
import com.lansatro.mobile.cmappconsu.intro.entity.ConsumeRecord;
import com.lansatro.mobile.cmappconsu.main.activity.MainActivity;
import com.lansatro.mobile.cmappconsu.mine.activity.MyScoreActivity;
import com.lansatro.mobile.cmappconsu.mine.entity.MyScore;
import com.lansatro.mobile.controls.wheel.xfz.WheelView4Xfz;
import com.lansatro.mobile.rykForConsumer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** Consumption records of one brand (from my points), by the month chosen in the date dialog or stepped with - and +. */
@RunWith(RobolectricTestRunner.class)
public class ConsumeRecordTest {

    @Test
    public void aBrandsRecordsAndPointsForTheChosenMonth() throws Exception {
        ConsumeRecordActivity records = chooseMonth(2026, 11);
        // Arguments: expected month label, points text, sum text, then the records' dates in list
        // order.
        assertMonth(records, "2026-11", "积分：205", "合计：205.00", "2026-11-03", "2026-11-20");

        // Minus steps back one month and plus returns, giving the same totals as before.
        App.click(records, R.id.consume_record_monthReduce);
        assertMonth(records, "2026-10", "积分：46", "合计：46.00", "2026-10-08");
        App.click(records, R.id.consume_record_monthAdd);
        assertMonth(records, "2026-11", "积分：205", "合计：205.00", "2026-11-03", "2026-11-20");
    }

    @Test
    public void theMonthStepsAcrossTheYear() throws Exception {
        ConsumeRecordActivity records = chooseMonth(2026, 1);
        // A month with no records shows zero points and a sum without decimals.
        assertMonth(records, "2026-01", "积分：0", "合计：0");

        // Stepping back from the first month crosses into the twelfth month of the year before.
        App.click(records, R.id.consume_record_monthReduce);
        assertMonth(records, "2025-12", "积分：23", "合计：23.00", "2025-12-18");
        App.click(records, R.id.consume_record_monthAdd);
        assertMonth(records, "2026-01", "积分：0", "合计：0");
    }

    @Test
    public void aMonthRolledToAndCancelledLeavesTheChosenMonthToStepFrom() throws Exception {
        ConsumeRecordActivity records = chooseMonth(2026, 11);
        assertMonth(records, "2026-11", "积分：205", "合计：205.00", "2026-11-03", "2026-11-20");

        App.click(records, R.id.consume_record_monthBtn);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((WheelView4Xfz) dialog.findViewById(R.id.date_picker_dialog_month_for_xfz)).setCurrentItem(2);
        dialog.findViewById(R.id.date_picker_dialog_for_xfz_btn_cancel).performClick();
        App.click(records, R.id.consume_record_monthReduce);
        assertMonth(records, "2026-10", "积分：46", "合计：46.00", "2026-10-08");
    }

    /** A member's 七匹狼(红) consumption points opened from my points, then that month chosen in the date dialog. */
    private static ConsumeRecordActivity chooseMonth(int year, int month) throws Exception {
        // Logged in before launch, so the app starts with a member.
        App.loginAs("13800000001");
        MainActivity main = App.launch();
        ConsumeRecordActivity records = openBrand(main, "消费积分", "七匹狼(红)");
        // The points label shows only its caption until the first query ends; waiting keeps that
        // reply from arriving after the month is chosen.
        App.waitFor("the first month", () -> !text(records, R.id.consume_inter_txt).equals("积分："));

        App.click(records, R.id.consume_record_monthBtn);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((WheelView4Xfz) dialog.findViewById(R.id.date_picker_dialog_year_for_xfz)).setCurrentItem(year - 1900);
        ((WheelView4Xfz) dialog.findViewById(R.id.date_picker_dialog_month_for_xfz)).setCurrentItem(month - 1);
        // OK takes the wheels' month as the one to show and query.
        dialog.findViewById(R.id.date_picker_dialog_for_xfz_btn_ok).performClick();
        return records;
    }

    /** 我的积分 on the home tab, then the brand under that points type. */
    private static ConsumeRecordActivity openBrand(MainActivity main, String type, String brand) throws Exception {
        // The my-points button on the home tab opens MyScoreActivity inside the group.
        App.click(App.screen(main, IntroMainActivity.class), R.id.main_intro_head_btnMyScore);
        ExpandableListView points = (ExpandableListView) App.screen(main, MyScoreActivity.class).findViewById(R.id.listView_my_score);
        ExpandableListAdapter adapter = points.getExpandableListAdapter();
        // Groups appear only after the points query returns.
        App.waitFor("my points", () -> adapter.getGroupCount() > 0);
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            if (((MyScore) adapter.getGroup(g)).getScoreName().equals(type)) {
                // Expanding first gives the children flat positions the list can click.
                points.expandGroup(g);
                for (int c = 0; c < adapter.getChildrenCount(g); c++) {
                    if (((MyScore) adapter.getChild(g, c)).getScoreName().equals(brand)) {
                        // Packs group and child into one position, converts it to the list's flat
                        // position and clicks it with no view.
                        points.performItemClick(null, points.getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, c)), 0);
                        return App.screen(main, ConsumeRecordActivity.class);
                    }
                }
            }
        }
        // Reached when no group of that type holds that brand.
        throw new AssertionError("no brand " + brand + " under " + type);
    }

    /** Waits for that month's query to show, then checks its totals and the dates of its records. */
    private static void assertMonth(ConsumeRecordActivity records, String month, String points, String sum, String... dates)
            throws Exception {
        ListView list = (ListView) records.findViewById(R.id.consume_record_listview);
        // The month label is checked at once; only the query's results are waited for.
        assertEquals(month, text(records, R.id.consume_record_monthBtn));
        // Waits until the points text matches and the row count past the headers equals the number
        // of expected dates, so a month with no records waits for zero rows.
        App.waitFor(month, () -> text(records, R.id.consume_inter_txt).equals(points)
                && list.getAdapter().getCount() - list.getHeaderViewsCount() == dates.length);
        assertEquals(sum, text(records, R.id.consume_sum_txt));
        List<String> shown = new ArrayList<>();
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount(); i++) {
            // Header rows are skipped; the rest are read in list order.
            shown.add(((ConsumeRecord) list.getAdapter().getItem(i)).getScanDate());
        }
        assertEquals(List.of(dates), shown);
    }

    private static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
