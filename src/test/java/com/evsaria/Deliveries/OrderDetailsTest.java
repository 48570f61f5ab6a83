/*
 * Robolectric tests that drive OrderDetailsActivity against the shared `server`. Each test logs
 * in, opens one order by its code and state, and presses buttons or dialog buttons. It then checks
 * the texts on screen and the order as the server holds it afterwards. The helpers at the end do
 * three jobs: build the activity from the two extras a list would pass and wait for its root view
 * to show, run the tableware dialog, and decode the QR code a pay dialog draws so its text can be
 * compared.
 */
package com.evsaria.Deliveries;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evsaria.Deliveries.activity.MainActivity;
import com.evsaria.Deliveries.activity.OrderDetailsActivity;
import com.evsaria.Deliveries.utils.GlobalData;
import com.evsaria.Deliveries.utils.PrefUtils;
import com.evsaria.Deliveries.utils.TimeUtils;
import com.evsaria.Deliveries.widght.TablewareDialog;
import com.google.gson.JsonObject;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class OrderDetailsTest extends AppTest {

    @Test
    public void detailsShowTheOrderWithItsSums() {
        logIn("1001", "zhangsan", "123456");
        // The state passed with the code is the one a list would pass; 117 is the state an order
        // reaches once shipped, as shippedOrderLeavesTheShipList shows.
        OrderDetailsActivity details = open("C3002", 117);
        JsonObject order = server.order("C3002");

        assertEquals("待签收", text(details, R.id.order_state));
        assertEquals("杨女士", text(details, R.id.consignee));
        assertEquals("中山路2号", text(details, R.id.address));
        // Expected times are built with TimeUtils from the order's own fields, because the server
        // sets those times when it loads, so no fixed string could match.
        assertEquals(TimeUtils.getYMDHMString(order.get("addTime").getAsLong()), text(details, R.id.take_time));
        // The delivery window shows the start with date and time, but only hours and minutes of
        // the end, joined by " - ".
        assertEquals(TimeUtils.getYMDHMString(order.get("outDataTimeStart").getAsLong()) + " - "
                + TimeUtils.getHHMMString(order.get("outDataTimeEnd").getAsLong()), text(details, R.id.delivery_time));
        assertEquals("炸酱面 × 1碗", firstLine(details, R.id.dishs));
        assertEquals("保温箱 × 1个", firstLine(details, R.id.tablewares));
        assertEquals("¥15.0", text(details, R.id.dish_money));
        assertEquals("¥20.0", text(details, R.id.tableware_money));
        // The receivable 38.0 is 3.0 more than the 15.0 of dishes plus the 20.0 of tableware, and
        // real pay equals it.
        assertEquals("¥38.0", text(details, R.id.receivable_money));
        assertEquals("¥38.0", text(details, R.id.real_pay));
        // Both assertNull lines check that the pay views are absent from the layout, not merely
        // hidden.
        assertNull(details.findViewById(R.id.pay_mode_parent));
        assertNull(details.findViewById(R.id.pay_details_cash));

        details.findViewById(R.id.phone).performClick();
        Intent dial = nextStarted(details);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel://13700000002", dial.getDataString());

        // The count is taken after loading, so only the title button's own request is counted:
        // exactly one for an order at 117.
        int requests = server.requestCount();
        details.findViewById(R.id.title_right).performClick();
        waitForAnswer();
        assertEquals(requests + 1, server.requestCount());
    }

    @Test
    public void orderToHandInShowsHowItWasPaid() {
        logIn("1001", "zhangsan", "123456");
        OrderDetailsActivity details = open("E5002", 119);

        assertEquals("待交单", text(details, R.id.order_state));
        // A card-paid order to hand in shows its whole 33.0 under card and 0.0 under cash.
        assertEquals("¥33.0", text(details, R.id.pay_details_card));
        assertEquals("¥0.0", text(details, R.id.pay_details_cash));
        assertEquals(View.GONE, details.findViewById(R.id.commit).getVisibility());
    }

    @Test
    public void titleButtonRefusesAnOrderToShip() {
        logIn("1001", "zhangsan", "123456");
        OrderDetailsActivity details = open("B2001", 116);
        assertEquals(details.getString(R.string.refuse_order), text(details, R.id.title_right));

        details.findViewById(R.id.title_right).performClick();
        waitFor(details::isFinishing);
        // The activity finishes with its opening state, 116, as result code, and the refused order
        // goes back to state 0, the state from which accepting moves it to 116.
        assertEquals(116, shadowOf(details).getResultCode());
        assertEquals(0, server.order("B2001").get("subState").getAsInt());
    }

    @Test
    public void shippedOrderLeavesTheShipList() {
        MainActivity main = startLoggedIn("1001", "zhangsan", "123456");
        main.findViewById(R.id.id_indicator_two).performClick();
        // Page 1 is the list of orders to ship. Waiting for two laid-out children ensures row 0
        // exists before commitFromList clicks it.
        RecyclerView toShip = list(main, 1);
        waitFor(() -> toShip.getChildCount() == 2);

        commitFromList(main, toShip, 0);
        assertEquals(1, toShip.getAdapter().getItemCount());
        // Committing from the ship list's details ships B2001 to 117, and once the result is
        // handed back only one row is left.
        assertEquals(117, server.order("B2001").get("subState").getAsInt());
    }

    @Test
    public void paidOrderSignsInAndLeavesTheSignInList() {
        MainActivity main = startLoggedIn("1001", "zhangsan", "123456");
        main.findViewById(R.id.id_indicator_three).performClick();
        RecyclerView toSign = list(main, 2);
        // Both conditions are needed: three items loaded, and at least one child view, since
        // commitFromList clicks child 0.
        waitFor(() -> toSign.getAdapter().getItemCount() == 3 && toSign.getChildCount() > 0);

        commitFromList(main, toSign, 0);
        assertEquals(2, toSign.getAdapter().getItemCount());
        // C3001 goes straight to 119, whereas C3002 below has tableware and stops at 118.
        assertEquals(119, server.order("C3001").get("subState").getAsInt());
    }

    @Test
    public void paidOrderWithTablewareAsksToCollectIt() {
        logIn("1001", "zhangsan", "123456");
        OrderDetailsActivity details = open("C3002", 117);

        details.findViewById(R.id.commit).performClick();
        AlertDialog ask = shown(AlertDialog.class);
        // On a paid order with tableware, commit first asks about collecting it; answering yes
        // leaves the order at 118 rather than 119.
        assertEquals("是否需要收餐具?", shadowOf(ask).getMessage().toString());
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(details::isFinishing);
        assertEquals(118, server.order("C3002").get("subState").getAsInt());
    }

    @Test
    public void cashPaysWhatIsDueThenTheOrderSignsIn() {
        logIn("1001", "zhangsan", "123456");
        OrderDetailsActivity details = open("C3003", 117);
        // C3003 still has money due, so the pay-mode row shows and the commit button reads
        // commit_collect.
        assertEquals(View.VISIBLE, details.findViewById(R.id.pay_mode_parent).getVisibility());
        assertEquals(details.getString(R.string.commit_collect), text(details, R.id.commit));

        details.findViewById(R.id.commit).performClick();
        AlertDialog confirm = shown(AlertDialog.class);
        // The dialog names the 29.0 still due. Accepting it raises the paid sum to 39.0, so 10.0
        // had been paid before; the pay row then hides and the button reads commit_signin.
        assertEquals("需要收取金额 29.0元", shadowOf(confirm).getMessage().toString());
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> details.findViewById(R.id.pay_mode_parent).getVisibility() == View.GONE);
        assertEquals(39.0, server.order("C3003").get("payMoney").getAsDouble(), 0.001);
        assertEquals(details.getString(R.string.commit_signin), text(details, R.id.commit));

        // The second press signs the now fully paid order in, to 119.
        details.findViewById(R.id.commit).performClick();
        waitFor(details::isFinishing);
        assertEquals(119, server.order("C3003").get("subState").getAsInt());
    }

    @Test
    public void wechatCodeIsMadeLocallyWhenTheShopNeedsNoNotice() throws Exception {
        logIn("1001", "zhangsan", "123456");
        OrderDetailsActivity details = open("C3003", 117);
        int requests = server.requestCount();

        // With WeChat chosen, commit shows a QR-code dialog instead of the cash confirmation.
        details.findViewById(R.id.pay_wx).performClick();
        details.findViewById(R.id.commit).performClick();
        // For courier 1001 the code text is GET_WX_PAY_CODE plus the order code, made without any
        // request, as the unchanged count shows.
        assertEquals(GlobalData.GET_WX_PAY_CODE + "?ordercode=C3003", shownQRCode());
        assertEquals(requests, server.requestCount());
    }

    @Test
    public void wechatCodeComesFromThePayServerWhenTheShopNeedsNotice() throws Exception {
        logIn("1002", "lisi", "654321");
        OrderDetailsActivity details = open("G7003", 117);

        details.findViewById(R.id.pay_wx).performClick();
        details.findViewById(R.id.commit).performClick();
        // For courier 1002 the code comes from the server, so the test waits for the dialog. The
        // text carries shop 21, the order code and the due sum with two decimals, 52.00.
        waitFor(() -> shown(AlertDialog.class) != null);
        assertEquals(server.getBaseUrl() + "/wxpay/21/G7003?fee=52.00", shownQRCode());
    }

    @Test
    public void withoutOnlinePayOnlyCashAndPosAreOffered() {
        logIn("1001", "zhangsan", "123456");
        // The preference is set to 0 before opening, so the layout is built with online pay off:
        // only POS stays visible of the three checked.
        PrefUtils.putIsSupportPayOnline(RuntimeEnvironment.getApplication(), 0);
        OrderDetailsActivity details = open("C3003", 117);

        assertEquals(View.VISIBLE, details.findViewById(R.id.pay_pos).getVisibility());
        assertEquals(View.GONE, details.findViewById(R.id.pay_wx).getVisibility());
        assertEquals(View.GONE, details.findViewById(R.id.pay_alipay).getVisibility());
    }

    @Test
    public void addedTablewareIsSentAndCharged() {
        logIn("1001", "zhangsan", "123456");
        OrderDetailsActivity details = open("C3001", 117);

        // add_tablewares opens the tableware dialog, which lists two kinds here.
        ListView rows = tablewareRows(details.findViewById(R.id.add_tablewares), 2);
        // Reduce is pressed on the second row and add twice on the first; the assertions below
        // show 2 and 0.
        rows.getChildAt(1).findViewById(R.id.reduce).performClick();
        rows.getChildAt(0).findViewById(R.id.add).performClick();
        rows.getChildAt(0).findViewById(R.id.add).performClick();
        waitFor(() -> "2".equals(text(rows.getChildAt(0), R.id.tableware_nums)));
        assertEquals("0", text(rows.getChildAt(1), R.id.tableware_nums));

        // Affirming adds only the kind counted above 0. The order ends with two entries, and the
        // one at index 1 is the new tableware with 2 units.
        shown(TablewareDialog.class).findViewById(R.id.affirm).performClick();
        waitFor(() -> shown(TablewareDialog.class) == null);
        JsonObject added = server.order("C3001").getAsJsonArray("dishList").get(1).getAsJsonObject();
        assertEquals("保温箱", added.get("dishName").getAsString());
        assertEquals(2.0, added.get("nums").getAsDouble(), 0.001);
        assertEquals(2, server.order("C3001").getAsJsonArray("dishList").size());
        assertEquals("保温箱 × 2个", firstLine(details, R.id.tablewares));
        // Two units at 20.0 make 40.0, receivable rises to 60.0, and with money now due the
        // pay-mode row shows.
        assertEquals("¥40.0", text(details, R.id.tableware_money));
        assertEquals("¥60.0", text(details, R.id.receivable_money));
        assertEquals(View.VISIBLE, details.findViewById(R.id.pay_mode_parent).getVisibility());
    }

    @Test
    public void returnedTablewareGivesCashBackAndFinishesTheOrder() {
        logIn("1001", "zhangsan", "123456");
        OrderDetailsActivity details = open("D4001", 118);

        // For an order at 118, the commit button itself opens the tableware dialog, here with the
        // one kind the order holds, 2 units of it.
        ListView rows = tablewareRows(details.findViewById(R.id.commit), 1);
        assertEquals("2", text(rows.getChildAt(0), R.id.tableware_nums));
        rows.getChildAt(0).findViewById(R.id.reduce).performClick();
        waitFor(() -> "1".equals(text(rows.getChildAt(0), R.id.tableware_nums)));
        // Giving back one of the two leaves 1; affirm sends the return.
        shown(TablewareDialog.class).findViewById(R.id.affirm).performClick();

        waitFor(() -> shown(AlertDialog.class) != null);
        // One unit at 20.0 is paid back in cash: the dialog states 20.0 and the server's clearCash
        // falls to 41.0.
        assertEquals("需要退去现金 20.0元", shadowOf(shown(AlertDialog.class)).getMessage().toString());
        assertEquals("保温箱 × 1个", firstLine(details, R.id.tablewares));
        assertEquals(41.0, server.order("D4001").get("clearCash").getAsDouble(), 0.001);

        shown(AlertDialog.class).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(details::isFinishing);
        // Accepting the refund finishes with the opening state 118 as result code, while the
        // server moves the order on to 119.
        assertEquals(118, shadowOf(details).getResultCode());
        assertEquals(119, server.order("D4001").get("subState").getAsInt());
    }

    private static OrderDetailsActivity open(String orderCode, int state) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderDetailsActivity.class);
        intent.putExtra("order_code", orderCode);
        intent.putExtra("order_state", state);
        // setup() runs the activity through create, start and resume. The wait then covers the
        // load after which root turns visible, which every test relies on before reading views.
        OrderDetailsActivity details = Robolectric.buildActivity(OrderDetailsActivity.class, intent).setup().get();
        waitFor(() -> details.findViewById(R.id.root).getVisibility() == View.VISIBLE);
        return details;
    }

    /** Opens a row's details from its list, presses the commit button and hands the result back to the list. */
    private static void commitFromList(MainActivity main, RecyclerView list, int row) {
        // The row click starts the details for a result. That same intent builds the details, so
        // they get exactly the list's extras.
        list.getChildAt(row).findViewById(R.id.item_view).performClick();
        Intent forDetails = shadowOf(main).getNextStartedActivityForResult().intent;
        OrderDetailsActivity details = Robolectric.buildActivity(OrderDetailsActivity.class, forDetails).setup().get();
        waitFor(() -> details.findViewById(R.id.root).getVisibility() == View.VISIBLE);
        details.findViewById(R.id.commit).performClick();
        waitFor(details::isFinishing);
        // Handing the details' result code back to MainActivity lets the list act on it; the row
        // counts asserted after this call depend on it.
        shadowOf(main).receiveResult(forDetails, shadowOf(details).getResultCode(), null);
    }

    /** The first line of the dishes or the tableware. */
    private static String firstLine(OrderDetailsActivity details, int list) {
        // The dishes and tableware containers hold one TextView per line, so child 0 is the first
        // line.
        return ((TextView) ((ViewGroup) details.findViewById(list)).getChildAt(0)).getText().toString();
    }

    /** Presses the button and returns the rows of the tableware dialog it opens. */
    private static ListView tablewareRows(View button, int count) {
        button.performClick();
        // Rows are filled after the dialog's data arrives, so the helper waits first for the
        // dialog and then for count children.
        waitFor(() -> shown(TablewareDialog.class) != null);
        ListView rows = shown(TablewareDialog.class).findViewById(R.id.list_tablewares);
        waitFor(() -> rows.getChildCount() == count);
        return rows;
    }

    /** Reads the QR code the showing dialog draws. */
    private static String shownQRCode() throws Exception {
        ImageView image = shown(AlertDialog.class).findViewById(R.id.iv_show_qrcode);
        Bitmap bitmap = ((BitmapDrawable) image.getDrawable()).getBitmap();
        // getPixels fills ARGB ints row by row with the width as stride, the layout
        // RGBLuminanceSource takes. QRCodeReader then gives the encoded text, or throws if it
        // finds no code.
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
    }
}
