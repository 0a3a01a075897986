/*
 * Robolectric tests of the buying-habits survey that opens from the profile screen. Each test logs
 * a member in, reaches the survey through openSurvey, taps an answer row and works the
 * PersonInfoBuySelectActivity list that opens. pick waits until marked finds the stored answer
 * highlighted, clicks the named row, submits through Mine.submit and waits for the success toast.
 * The tests then read the survey text, the member's row in the shared Backend user table, and the
 * survey reopened from the profile, so a saved answer has to survive a full reload.
 */
package com.lansatro.mobile.cmappconsu.mine;

import static org.junit.Assert.assertEquals;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.lansatro.mobile.cmappconsu.App;
import com.lansatro.mobile.cmappconsu.main.activity.MainActivity;
import com.lansatro.mobile.cmappconsu.mine.activity.PersonInfoActivity;
import com.lansatro.mobile.cmappconsu.mine.activity.PersonInfoBuyActivity;
import com.lansatro.mobile.cmappconsu.mine.activity.PersonInfoBuySelectActivity;
import com.lansatro.mobile.cmappconsu.mine.entity.PersonInfoBuySelectEntity;
import com.lansatro.mobile.rykForConsumer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class BuyingHabitsTest {

    @Test
    public void aPickedAnswerComesBackToTheSurveyAndIsSaved() throws Exception {
        MainActivity main = Mine.launchAs("13800000007");
        PersonInfoBuyActivity survey = openSurvey(main);
        // These starting answers are what the Backend holds for the member with userId 1007, the
        // one this log-in reaches.
        assertEquals("本科", Mine.text(survey, R.id.buy_education));
        assertEquals("七匹狼(红)", Mine.text(survey, R.id.buy_brand));

        App.click(survey, R.id.buy_layout_education);
        pick(App.screen(main, PersonInfoBuySelectActivity.class), "大专");
        // The text updates after the picker closes, so the check below polls instead of reading
        // once.
        App.screen(main, PersonInfoBuyActivity.class);
        // The lambda needs an effectively final variable, and survey is reassigned further down.
        PersonInfoBuyActivity shown = survey;
        App.waitFor("the answer on the survey", () -> "大专".equals(Mine.text(shown, R.id.buy_education)));

        App.click(survey, R.id.buy_layout_brand);
        pick(App.screen(main, PersonInfoBuySelectActivity.class), "中华(软)");
        App.waitFor("the brand on the survey", () -> "中华(软)".equals(Mine.text(shown, R.id.buy_brand)));

        // Education is stored as a code rather than its label, while the brand keeps both its name
        // and a separate code column.
        Map<String, String> member = Backend.start().rows("user", r -> r.get("userId").equals("1007")).get(0);
        assertEquals("3", member.get("education"));
        assertEquals("中华(软)", member.get("mainBrand"));
        assertEquals("B002", member.get("mainBrandCode"));

        // Backing out twice and reopening rebuilds the survey, which proves the answers were saved
        // and not only held by the old screen.
        App.click(survey, R.id.nav_back);
        App.click(App.screen(main, PersonInfoActivity.class), R.id.nav_back);
        survey = openSurvey(main);
        assertEquals("大专", Mine.text(survey, R.id.buy_education));
        assertEquals("中华(软)", Mine.text(survey, R.id.buy_brand));
    }

    @Test
    public void theShownAnswerAndATypedSuggestionAreSavedWithoutPickingARow() throws Exception {
        MainActivity main = Mine.launchAs("13800000007");
        PersonInfoBuyActivity survey = openSurvey(main);
        App.click(survey, R.id.buy_layout_profession);
        PersonInfoBuySelectActivity profession = App.screen(main, PersonInfoBuySelectActivity.class);
        // Before any tap the list marks the stored answer, and submitting with no row picked must
        // still succeed.
        App.waitFor("the shown answer marked", () -> "企业职员".equals(marked(profession)));
        Mine.submit(profession);
        Mine.toast("数据提交成功");

        App.click(App.screen(main, PersonInfoBuyActivity.class), R.id.buy_layout_edit);
        PersonInfoBuySelectActivity select = App.screen(main, PersonInfoBuySelectActivity.class);
        ((EditText) select.findViewById(R.id.buy_edit)).setText(" 希望多些积分活动 ");
        Mine.submit(select);
        Mine.toast("数据提交成功");
        assertEquals("希望多些积分活动", Backend.start().rows("user", r -> r.get("userId").equals("1007")).get(0).get("custSuggest"));

        App.click(App.screen(main, PersonInfoBuyActivity.class), R.id.buy_layout_edit);
        select = App.screen(main, PersonInfoBuySelectActivity.class);
        // The editor opens again holding the saved suggestion, so it is read back rather than
        // starting empty.
        assertEquals("希望多些积分活动", Mine.text(select, R.id.buy_edit));
    }

    private static PersonInfoBuyActivity openSurvey(MainActivity main) throws Exception {
        PersonInfoActivity profile = Mine.openProfile(main);
        App.click(profile, R.id.person_info_layout_buy);
        return App.screen(main, PersonInfoBuyActivity.class);
    }

    /** Waits for the answers, taps the one of that name and submits it. */
    private static void pick(PersonInfoBuySelectActivity select, String name) throws Exception {
        ListView list = (ListView) select.findViewById(R.id.buy_select_listview);
        // Waiting for a marked row proves the adapter has loaded, so the click below cannot land
        // on an empty list.
        App.waitFor("the answers with the shown one marked", () -> marked(select) != null);
        // Adapter positions count header views, so the search starts after them. It does not stop
        // at the first match, and if no row matches, nothing is clicked but the submit still runs.
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount(); i++) {
            if (((PersonInfoBuySelectEntity) list.getAdapter().getItem(i)).getName().equals(name)) {
                // A null view is passed, and the position doubles as the row id.
                list.performItemClick(null, i, i);
            }
        }
        Mine.submit(select);
        Mine.toast("数据提交成功");
    }

    /** The name of the answer the list marks with the select icon, or null. */
    private static String marked(PersonInfoBuySelectActivity select) {
        ListView list = (ListView) select.findViewById(R.id.buy_select_listview);
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount(); i++) {
            // A fresh row is built from the adapter, so the check works even before the ListView
            // has laid out any children.
            View row = list.getAdapter().getView(i, null, list);
            // Unmarked rows give the icon a plain ColorDrawable background, so any other drawable
            // counts as the mark, and the first such row wins.
            if (!(row.findViewById(R.id.buy_select_listview_img).getBackground() instanceof ColorDrawable)) {
                return ((PersonInfoBuySelectEntity) list.getAdapter().getItem(i)).getName();
            }
        }
        return null;
    }
}
