/*
 * Tests the member card on the mine tab: the name, the account, the VIP mark, the barcode number
 * and the barcode image in main_mine_vip_img. The logged-in state lives in the app's settings, so
 * the second test rewrites it through writeUser and uses reopen to make the tab rebuild the card.
 * The third test runs logged out. It checks that the new-message mark follows the static
 * MainActivity.hasNewMsg and that every member row sends the user to the log-in screen.
 */
package com.lansatro.mobile.cmappconsu.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.lansatro.mobile.cmappconsu.App;
import com.lansatro.mobile.cmappconsu.common.entity.UserInfo;
import com.lansatro.mobile.cmappconsu.main.activity.CmConsuApp;
import com.lansatro.mobile.cmappconsu.main.activity.LoginActivity;
import com.lansatro.mobile.cmappconsu.main.activity.MainActivity;
import com.lansatro.mobile.cmappconsu.mine.activity.MineMainActivity;
import com.lansatro.mobile.rykForConsumer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MemberCardTest {

    @Test
    public void theMineTabShowsTheMembersCardWithItsBarcode() throws Exception {
        MainActivity main = Mine.launchAs("13800000007");
        MineMainActivity mine = Mine.openTab(main);
        // Runs main-looper work posted up to 100 ms ahead, so the card has finished filling in
        // before it is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

        assertEquals("王强", Mine.text(mine, R.id.main_mine_txtCustName));
        assertEquals("账号: 13800000007", Mine.text(mine, R.id.main_mine_txtAccountNum));
        assertEquals(View.VISIBLE, mine.findViewById(R.id.main_mine_txtIsVIP).getVisibility());
        assertEquals("6901028001007", Mine.text(mine, R.id.main_mine_code));
        // This only checks that some image was set, not what the barcode looks like.
        assertNotNull(barcode(mine));
    }

    @Test
    public void noBarcodeIsLeftForALoggedOutMemberOrDrawnFromChineseText() throws Exception {
        UserInfo user = App.loginAs("13800000001");
        MainActivity main = App.launch();
        MineMainActivity mine = Mine.openTab(main);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertNotNull(barcode(mine));

        // An empty UserInfo leaves no member stored, so the card must show an empty number and
        // clear the earlier image.
        CmConsuApp.getInstance().getSetting().writeUser(new UserInfo());
        reopen(main);
        assertEquals("", Mine.text(mine, R.id.main_mine_code));
        assertNull(barcode(mine));

        // Even with a member stored, a barcode value that holds Chinese characters is refused with
        // a toast and no image is drawn.
        user.setBarCode("会员6901028001001");
        CmConsuApp.getInstance().getSetting().writeUser(user);
        reopen(main);
        Mine.toast("生成条形码的时刻不能是中文");
        assertNull(barcode(mine));
    }

    @Test
    public void loggedOutTheMemberRowsOpenTheLogInAndTheMessageMarkFollowsTheFlag() throws Exception {
        MainActivity main = App.launch();
        // hasNewMsg is static and outlives this test, so the finally block resets it for the other
        // tests.
        MainActivity.hasNewMsg = true;
        try {
            assertEquals(View.VISIBLE, Mine.openTab(main).findViewById(R.id.main_mine_newimg).getVisibility());
        } finally {
            MainActivity.hasNewMsg = false;
        }
        for (int row : new int[] {R.id.main_mine_personinfo, R.id.main_mine_myexchange, R.id.main_mine_myScore,
                R.id.main_mine_myMessage}) {
            // Clearing toasts first means Mine.toast can only match this row's own prompt.
            ShadowToast.reset();
            App.click(Mine.openTab(main), row);
            Mine.toast("请先登录");
            App.screen(main, LoginActivity.class);
            // Backing out of the log-in screen returns to MainActivity, so the next row starts
            // from the tabs again.
            App.click(main.getCurrentActivity(), R.id.nav_back);
        }
    }

    private static Drawable barcode(MineMainActivity mine) {
        return ((ImageView) mine.findViewById(R.id.main_mine_vip_img)).getDrawable();
    }

    /** Leaves the tab and comes back to it, as after a log-out or log-in elsewhere. */
    private static void reopen(MainActivity main) {
        // Switching to another tab and back makes the mine tab rebuild the card from the stored
        // user. Each idle lets a switch finish before the next step.
        main.findViewById(R.id.tab_intro).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Mine.openTab(main);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }
}
