/*
 * Tests the points screen's expandable list. Its groups are point types and the first group's
 * children are brands, each shown through row as "name score". The test waits for the adapter to
 * fill and compares both levels with the Backend's values. It then expands the first group and
 * clicks that group's first child, checking that the records screen gets that brand's id.
 */
package com.lansatro.mobile.cmappconsu.mine;

import static org.junit.Assert.assertEquals;

import com.lansatro.mobile.cmappconsu.App;
import com.lansatro.mobile.cmappconsu.intro.activity.ConsumeRecordActivity;
import com.lansatro.mobile.cmappconsu.main.activity.MainActivity;
import com.lansatro.mobile.cmappconsu.mine.activity.MyScoreActivity;
import com.lansatro.mobile.cmappconsu.mine.entity.MyScore;
import com.lansatro.mobile.controls.view.PullToRefreshExpandableListView;
import com.lansatro.mobile.rykForConsumer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.widget.ExpandableListAdapter;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MyPointsTest {

    @Test
    public void thePointsShowByTypeAndByBrandAndABrandOpensItsRecords() throws Exception {
        MainActivity main = Mine.launchAs("13800000007");
        MyScoreActivity points = Mine.openRow(main, R.id.main_mine_myScore, MyScoreActivity.class);
        PullToRefreshExpandableListView list = (PullToRefreshExpandableListView) points.findViewById(R.id.listView_my_score);
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        // The points load asynchronously, so the test polls until the first group appears.
        App.waitFor("the points", () -> adapter.getGroupCount() > 0);

        List<String> types = new ArrayList<>();
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            types.add(row((MyScore) adapter.getGroup(g)));
        }
        assertEquals(List.of("消费积分 300", "活动积分 100"), types);
        List<String> brands = new ArrayList<>();
        for (int c = 0; c < adapter.getChildrenCount(0); c++) {
            brands.add(row((MyScore) adapter.getChild(0, c)));
        }
        // The brand amounts add up to their type's total: 240 + 60 = 300.
        assertEquals(List.of("七匹狼(红) 240", "云烟(紫) 60"), brands);

        list.expandGroup(0);
        // Once group 0 is expanded, its first flat position after the headers is the group itself
        // and the next is child 0. So headers + 1 clicks the first brand, whose id B001 must reach
        // the records screen's "id" extra.
        list.performItemClick(null, list.getHeaderViewsCount() + 1, 0);
        ConsumeRecordActivity records = App.screen(main, ConsumeRecordActivity.class);
        assertEquals("B001", records.getIntent().getStringExtra("id"));
    }

    private static String row(MyScore score) {
        // The score is appended as it stands, so the expected strings above follow exactly this
        // format.
        return score.getScoreName() + " " + score.getScore();
    }
}
