package com.android.audiolive.recharge;

import android.app.Activity;
import android.widget.TextView;

import com.android.audiolive.AppHost;
import com.android.audiolive.R;
import com.android.audiolive.data.UserSession;
import com.android.audiolive.recharge.ui.activity.DiamondDetailsActivity;
import com.android.audiolive.recharge.ui.activity.NotecaseActivity;
import com.android.audiolive.recharge.ui.activity.RechargeActivity;
import com.android.pay.lib.c.PayManager;
import com.android.pay.lib.d.a.OrderInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Wallet, recharge and diamond details, logged in through the app. */
@RunWith(RobolectricTestRunner.class)
public class WalletJobsTest {
    private AppHost host;

    @Before
    public void start() throws Exception {
        host = new AppHost();
    }

    private void logIn(String phoneNumber) throws Exception {
        host.logIn(phoneNumber);
        // the home screen it opens is not part of these jobs
        shadowOf(host.app).getNextStartedActivity();
    }

    @After
    public void stop() {
        host.server.stop();
    }

    /**
     * Recharge with Alipay: unpaid leaves the balance with the app's message; paid (by the test) queries the order
     * and adds its coins. The wallet then shows the server's balance and opens recharge and the ledger's three tabs.
     */
    @Test
    public void rechargeWalletAndDetails() throws Exception {
        logIn("13900000017");
        Activity recharge = host.launch(RechargeActivity.class);
        TextView coins = recharge.findViewById(R.id.tv_coins);
        host.until(() -> recharge.findViewById(R.id.btn_recharge).getTag() != null);
        recharge.findViewById(R.id.btn_zfb).performClick();
        recharge.findViewById(R.id.btn_recharge).performClick();
        host.until(() -> "取消支付".equals(AppHost.toast()));
        assertEquals("0", coins.getText().toString());
        assertEquals(0, UserSession.getInstance().getCoins2());

        // the provider's notice reaches the server, its answer the app's pay callback: the order is queried and
        // its coins added
        assertTrue(host.server.payOrder(lastOrder().getOrder_sn()));
        PayManager.getInstance().onSuccess();
        host.until(() -> UserSession.getInstance().getCoins2() == 60);
        assertEquals("60", coins.getText().toString());

        Activity wallet = host.launch(NotecaseActivity.class);
        TextView diamond = wallet.findViewById(R.id.tv_diamond);
        host.until(() -> "60".equals(diamond.getText().toString()));
        wallet.findViewById(R.id.btn_recharge).performClick();
        assertEquals(RechargeActivity.class.getName(), shadowOf(host.app).getNextStartedActivity().getComponent().getClassName());
        wallet.findViewById(R.id.btn_diamond_details).performClick();
        Activity details = host.next();
        assertEquals(DiamondDetailsActivity.class, details.getClass());
        host.until(() -> AppHost.screen(details).contains("充值-60魔豆"));
        String screen = AppHost.screen(details);
        assertTrue(screen, screen.contains("全部") && screen.contains("支出") && screen.contains("收入"));
    }

    private static OrderInfo lastOrder() throws Exception {
        Field field = PayManager.class.getDeclaredField("orderInfo");
        field.setAccessible(true);
        return (OrderInfo) field.get(PayManager.getInstance());
    }
}
