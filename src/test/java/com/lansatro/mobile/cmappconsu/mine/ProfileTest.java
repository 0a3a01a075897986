/*
 * Tests the profile screen and the PersonInfoSubmitActivity editor that each field row opens. A
 * test logs a member in, opens the profile and taps a row. It then types or picks a value, submits
 * through Mine.submit and waits for the toast. Finally it checks the profile, the member card or
 * the member's row in the shared Backend user table. Tests that change that row directly restore
 * it in finally, and the refusal test compares a snapshot of the row from before and after to
 * prove nothing was saved.
 */
package com.lansatro.mobile.cmappconsu.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.RadioButton;

import com.lansatro.mobile.cmappconsu.App;
import com.lansatro.mobile.cmappconsu.main.activity.MainActivity;
import com.lansatro.mobile.cmappconsu.mine.activity.MineMainActivity;
import com.lansatro.mobile.cmappconsu.mine.activity.PersonInfoActivity;
import com.lansatro.mobile.cmappconsu.mine.activity.PersonInfoSubmitActivity;
import com.lansatro.mobile.rykForConsumer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    @Test
    public void aSavedAddressShowsWhenTheProfileIsOpenedAgain() throws Exception {
        MainActivity main = Mine.launchAs("13800000007");
        PersonInfoActivity profile = Mine.openProfile(main);
        assertEquals("男", Mine.text(profile, R.id.person_info_sex));
        assertEquals("350102198803033456", Mine.text(profile, R.id.person_info_no));
        assertEquals("wangqiang@example.com", Mine.text(profile, R.id.person_info_mail));

        App.click(profile, R.id.person_info_layout_address);
        PersonInfoSubmitActivity edit = App.screen(main, PersonInfoSubmitActivity.class);
        ((EditText) edit.findViewById(R.id.person_info_edit)).setText("厦门市思明区湖滨南路1号");
        Mine.submit(edit);
        Mine.toast("数据提交成功");

        // Leaving and reopening the profile makes it load the address again instead of keeping the
        // typed value.
        App.click(App.screen(main, PersonInfoActivity.class), R.id.nav_back);
        App.screen(main, MineMainActivity.class);
        profile = Mine.openProfile(main);
        // The lambda needs an effectively final copy, because profile was reassigned.
        PersonInfoActivity shown = profile;
        App.waitFor("the new address", () -> "厦门市思明区湖滨南路1号".equals(Mine.text(shown, R.id.person_info_address)));
    }

    @Test
    public void aSavedNameAndSexShowOnTheMemberCardAndTheReopenedProfile() throws Exception {
        MainActivity main = Mine.launchAs("13800000008");
        // The profile is opened and awaited here instead of through openProfile, because that step
        // expects the other member's name.
        PersonInfoActivity profile = Mine.openRow(main, R.id.main_mine_personinfo, PersonInfoActivity.class);
        App.waitFor("the profile", () -> "陈静".equals(Mine.text(profile, R.id.person_info_name)));
        App.click(profile, R.id.person_info_layout_name);
        PersonInfoSubmitActivity edit = App.screen(main, PersonInfoSubmitActivity.class);
        ((EditText) edit.findViewById(R.id.person_info_edit)).setText("陈晶");
        Mine.submit(edit);
        Mine.toast("数据提交成功");
        // After a submit the editor closes, so this tap reaches the same profile instance that is
        // still open.
        App.click(profile, R.id.person_info_layout_sex);
        PersonInfoSubmitActivity sex = App.screen(main, PersonInfoSubmitActivity.class);
        // radiobtn1 picks 男, which the male head icon and the reopened profile below confirm.
        sex.findViewById(R.id.person_info_radiobtn1).performClick();
        Mine.submit(sex);
        Mine.toast("数据提交成功");

        App.click(profile, R.id.nav_back);
        MineMainActivity card = App.screen(main, MineMainActivity.class);
        assertEquals("陈晶", Mine.text(card, R.id.main_mine_txtCustName));
        // The card's head background must come from login_male_icon, showing that the sex change
        // reached the card as well as the profile.
        assertEquals(R.drawable.login_male_icon, shadowOf(card.findViewById(R.id.user_head_iv).getBackground()).getCreatedFromResId());
        PersonInfoActivity again = Mine.openRow(main, R.id.main_mine_personinfo, PersonInfoActivity.class);
        App.waitFor("the saved profile", () -> "陈晶".equals(Mine.text(again, R.id.person_info_name))
                && "男".equals(Mine.text(again, R.id.person_info_sex)));
    }

    @Test
    public void withThePasswordChangedElsewhereTheNameRowStaysClosed() throws Exception {
        MainActivity main = Mine.launchAs("13800000007");
        // The member row from member() is the live Backend map, so this put changes the stored
        // password without the app knowing. The finally block puts the old value back.
        member().put("userPwd", "777000");
        try {
            PersonInfoActivity profile = Mine.openRow(main, R.id.main_mine_personinfo, PersonInfoActivity.class);
            // Waiting until the address is filled ensures the profile has loaded before the tap.
            App.waitFor("the survey data", () -> !Mine.text(profile, R.id.person_info_address).isEmpty());
            App.click(profile, R.id.person_info_layout_name);
            // The editor must not open, so the profile is expected to still be the top screen.
            App.screen(main, PersonInfoActivity.class);
        } finally {
            member().put("userPwd", "777777");
        }
    }

    @Test
    public void theBoundPhoneChangesWithTheCodeTheStandInSent() throws Exception {
        MainActivity main = Mine.launchAs("13800000007");
        PersonInfoActivity profile = Mine.openProfile(main);
        // The current number is read first, because the editor must show it as the old number.
        String old = Mine.text(profile, R.id.person_info_phone);
        App.click(profile, R.id.person_info_layout_phone);
        PersonInfoSubmitActivity edit = App.screen(main, PersonInfoSubmitActivity.class);
        assertEquals(old, Mine.text(edit, R.id.person_info_sub_oldnub));

        ((EditText) edit.findViewById(R.id.person_info_sub_newnub)).setText("13900000007");
        App.click(edit, R.id.person_info_sub_btncode);
        // The send is confirmed by a dialog, not a toast, so the test polls the latest dialog's
        // content text.
        App.waitFor("the code sent", () -> ShadowDialog.getLatestDialog() != null
                && Mine.text(ShadowDialog.getLatestDialog(), R.id.alert_dialog_content).equals("验证码发送成功，请注意查收！"));
        // The code is read from the Backend's smsCode table for this member, taking the first
        // matching row.
        String code = Backend.start().rows("smsCode", r -> r.get("userCode").equals("13800000007")).get(0).get("checkNo");
        ((EditText) edit.findViewById(R.id.person_info_sub_code)).setText(code);
        Mine.submit(edit);
        Mine.toast("数据提交成功");

        PersonInfoActivity shown = App.screen(main, PersonInfoActivity.class);
        App.waitFor("the new phone", () -> "13900000007".equals(Mine.text(shown, R.id.person_info_phone)));
    }

    @Test
    public void theSexIsPickedWithTheRadioButtonsStartingFromTheShownOne() throws Exception {
        MainActivity main = Mine.launchAs("13800000007");
        PersonInfoActivity profile = Mine.openProfile(main);
        // The member starts as 男, so the loop switches to 女 and back again, which leaves the row
        // as it found it.
        for (String sex : new String[] {"女", "男"}) {
            App.click(profile, R.id.person_info_layout_sex);
            PersonInfoSubmitActivity edit = App.screen(main, PersonInfoSubmitActivity.class);
            // radiobtn1 is 男 and radiobtn2 is 女. The checked one must be the sex shown now, which
            // is the opposite of the sex about to be set.
            int shown = sex.equals("女") ? R.id.person_info_radiobtn1 : R.id.person_info_radiobtn2;
            assertTrue(((RadioButton) edit.findViewById(shown)).isChecked());
            edit.findViewById(sex.equals("女") ? R.id.person_info_radiobtn2 : R.id.person_info_radiobtn1).performClick();
            Mine.submit(edit);
            Mine.toast("数据提交成功");
            App.waitFor("the sex " + sex, () -> sex.equals(Mine.text(profile, R.id.person_info_sex)));
        }
    }

    @Test
    public void emptyMalformedAndUncheckedValuesAreRefused() throws Exception {
        MainActivity main = Mine.launchAs("13800000007");
        PersonInfoActivity profile = Mine.openProfile(main);
        // member() returns the live row, so a snapshot is needed for comparison. Map.copyOf throws
        // if any column holds null.
        Map<String, String> before = Map.copyOf(member());

        // A name of spaces only counts as empty.
        refused(main, profile, R.id.person_info_layout_name, "  ", "信息不能为空");
        refused(main, profile, R.id.person_info_layout_mail, "wangqiang@example", "请输入正确电子邮箱");

        App.click(profile, R.id.person_info_layout_phone);
        PersonInfoSubmitActivity edit = App.screen(main, PersonInfoSubmitActivity.class);
        ((EditText) edit.findViewById(R.id.person_info_sub_newnub)).setText("1390000000");
        App.click(edit, R.id.person_info_sub_btncode);
        Mine.toast("手机号格式不正确");
        ((EditText) edit.findViewById(R.id.person_info_sub_newnub)).setText("13900000008");
        // No code is entered yet, so the refusal comes straight from the nav-bar tap. That is why
        // it is a plain click, without the confirm step that Mine.submit answers.
        App.click(edit, R.id.nav_more);
        Mine.toast("验证码不能为空");
        ((EditText) edit.findViewById(R.id.person_info_sub_code)).setText("000000x");
        Mine.submit(edit);
        Mine.toast("验证码错误");

        // An equal row proves that none of the refused steps saved anything.
        assertEquals(before, member());
    }

    /** Types the text into the field of that row, taps submit and sees the refusal. */
    private static void refused(MainActivity main, PersonInfoActivity profile, int row, String text, String message)
            throws Exception {
        App.click(profile, row);
        PersonInfoSubmitActivity edit = App.screen(main, PersonInfoSubmitActivity.class);
        ((EditText) edit.findViewById(R.id.person_info_edit)).setText(text);
        App.click(edit, R.id.nav_more);
        Mine.toast(message);
        // Backing out closes the editor, so the next call starts again from the profile.
        App.click(edit, R.id.nav_back);
    }

    private static Map<String, String> member() throws Exception {
        // This returns the first user row with this userCode, and it is live: a put on it changes
        // the Backend.
        return Backend.start().rows("user", r -> r.get("userCode").equals("13800000007")).get(0);
    }

}
