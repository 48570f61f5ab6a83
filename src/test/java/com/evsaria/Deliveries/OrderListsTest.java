/*
 * Robolectric tests of MainActivity's four order lists, each a RecyclerView two levels inside a
 * PullToRefreshBase. The tests cover paging by pulling past the end, moving orders between lists
 * with row buttons, and each tab's error view and retry. They also cover how a pull ends when the
 * server or the network is gone. pullFromEnd imitates a finger dragging the pull view upward from
 * the list's end. errorView climbs from a list to the page view holding that page's error panel.
 */
package com.evsaria.Deliveries;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.evsaria.Deliveries.activity.MainActivity;
import com.evsaria.Deliveries.utils.RequestUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowToast;

public class OrderListsTest extends AppTest {

    @Test
    public void acceptListPagesAndAcceptedOrderMovesToShip() {
        MainActivity main = startLoggedIn("1001", "zhangsan", "123456");
        RecyclerView toAccept = list(main, 0);
        // The first page holds 10 orders. One pull brings the other 2 of 12, and a second pull
        // finds none and shows no_more_data.
        assertEquals(10, toAccept.getAdapter().getItemCount());

        pullFromEnd(toAccept);
        waitFor(() -> toAccept.getAdapter().getItemCount() == 12);
        pullFromEnd(toAccept);
        waitFor(() -> main.getString(R.string.no_more_data).equals(ShadowToast.getTextOfLatestToast()));

        toAccept.scrollToPosition(0);
        // After scrolling back, the wait ensures child 0 is bound to position 0 before its accept
        // button is clicked.
        waitFor(() -> toAccept.getChildCount() > 0 && toAccept.getChildAdapterPosition(toAccept.getChildAt(0)) == 0);
        toAccept.getChildAt(0).findViewById(R.id.recevie).performClick();
        waitFor(() -> toAccept.getAdapter().getItemCount() == 11);
        // The accepted order moves to 116 and leaves the list, 12 becoming 11.
        assertEquals(116, server.order("A1001").get("subState").getAsInt());

        main.findViewById(R.id.id_indicator_two).performClick();
        // The ship list had 2 orders and now also holds A1001, making 3.
        waitFor(() -> list(main, 1).getAdapter().getItemCount() == 3);
        assertTrue(rows(list(main, 1)).contains("订单号：A1001"));
    }

    @Test
    public void listErrorViewRetriesWhenTheServerIsBack() throws Exception {
        MainActivity main = startLoggedIn("1001", "zhangsan", "123456");
        // With the server stopped, the first load of tabs two and four fails and each shows its
        // own error view.
        server.stop();
        main.findViewById(R.id.id_indicator_two).performClick();
        waitFor(() -> errorView(main, 1) != null && errorView(main, 1).isShown());
        main.findViewById(R.id.id_indicator_four).performClick();
        waitFor(() -> errorView(main, 3) != null && errorView(main, 3).isShown());

        server.restart();
        // Tab four is retried first, then tab two, so each retry is seen to reload only its own
        // list: 3 and 2 rows, with the error views gone.
        errorView(main, 3).findViewById(R.id.error_retry).performClick();
        waitFor(() -> list(main, 3).getAdapter().getItemCount() == 3);
        assertEquals(View.GONE, errorView(main, 3).getVisibility());
        errorView(main, 1).findViewById(R.id.error_retry).performClick();
        waitFor(() -> list(main, 1).getAdapter().getItemCount() == 2);
        assertEquals(View.GONE, errorView(main, 1).getVisibility());
    }

    @Test
    public void failedPullsEndAndTheNextPullAsksForTheSamePage() throws Exception {
        MainActivity main = startLoggedIn("1001", "zhangsan", "123456");
        JSONArray all = new JSONArray();
        for (int i = 1; i <= 12; i++) {
            all.put(String.format("A10%02d", i));
        }
        // Operation 1 accepts all twelve waiting orders at once, moving them from 0 to 116. The
        // ship list then holds 14 with its two, and the wait on A1012 makes sure the change has
        // landed.
        RequestUtils.changeOrderState(main, all, 1, "", 0L, null);
        waitFor(() -> server.order("A1012").get("subState").getAsInt() == 116);

        int[] tabs = {R.id.id_indicator_one, R.id.id_indicator_two, R.id.id_indicator_three, R.id.id_indicator_four};
        // On every tab, a pull made while the server is down must still end refreshing. The server
        // is back before the next tab loads.
        for (int page = 0; page < tabs.length; page++) {
            main.findViewById(tabs[page]).performClick();
            RecyclerView list = list(main, page);
            waitFor(() -> list.getAdapter().getItemCount() > 0);
            server.stop();
            pullFromEnd(list);
            PullToRefreshBase<?> pull = (PullToRefreshBase<?>) list.getParent().getParent();
            assertTrue(pull.isRefreshing());
            waitFor(() -> !pull.isRefreshing());
            server.restart();
        }

        main.findViewById(R.id.id_indicator_two).performClick();
        RecyclerView toShip = list(main, 1);
        // The failed pull did not advance the page. The ship list shows the first 10 of 14, and
        // the next pull brings the other 4; a skipped page would ask from item 20 and find
        // nothing.
        assertEquals(10, toShip.getAdapter().getItemCount());
        pullFromEnd(toShip);
        waitFor(() -> toShip.getAdapter().getItemCount() == 14);
    }

    @Test
    public void pullWithoutNetworkEndsAndTheNextPullReachesTheServer() {
        MainActivity main = startLoggedIn("1001", "zhangsan", "123456");
        RecyclerView toAccept = list(main, 0);
        ConnectivityManager connectivity = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network info is kept so it can be restored; setting none makes the app see
        // no connection.
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        ShadowConnectivityManager shadowConnectivity = shadowOf(connectivity);
        shadowConnectivity.setActiveNetworkInfo(null);
        pullFromEnd(toAccept);
        // Without a network the pull shows the preload toast at once and still stops refreshing.
        assertEquals(main.getString(R.string.preload), ShadowToast.getTextOfLatestToast());
        PullToRefreshBase<?> pull = (PullToRefreshBase<?>) toAccept.getParent().getParent();
        waitFor(() -> !pull.isRefreshing());

        // With the network restored, the same pull reaches the server and loads the last 2 of 12.
        shadowConnectivity.setActiveNetworkInfo(network);
        pullFromEnd(toAccept);
        waitFor(() -> toAccept.getAdapter().getItemCount() == 12);
    }

    @Test
    public void shippedOrderMovesToSignIn() {
        MainActivity main = startLoggedIn("1001", "zhangsan", "123456");
        main.findViewById(R.id.id_indicator_two).performClick();
        RecyclerView toShip = list(main, 1);
        waitFor(() -> toShip.getAdapter().getItemCount() == 2 && toShip.getChildCount() == 2);

        toShip.getChildAt(0).findViewById(R.id.ship).performClick();
        waitFor(() -> toShip.getAdapter().getItemCount() == 1);
        // The ship button moves B2001 to 117, and the sign list grows from 3 to 4 with it.
        assertEquals(117, server.order("B2001").get("subState").getAsInt());

        main.findViewById(R.id.id_indicator_three).performClick();
        waitFor(() -> list(main, 2).getAdapter().getItemCount() == 4);
        assertTrue(rows(list(main, 2)).contains("订单号：B2001"));
    }

    @Test
    public void secondSignInTabListsTablewareOrdersAndCallDials() {
        MainActivity main = startLoggedIn("1001", "zhangsan", "123456");
        main.findViewById(R.id.id_indicator_three).performClick();
        RecyclerView toSign = list(main, 2);
        waitFor(() -> toSign.getAdapter().getItemCount() == 3);

        // The sign page's inner tab strip is the first child of R.id.tab. Its second tab narrows
        // the list to one order, D4001.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) main.findViewById(R.id.tab)).getChildAt(0);
        tabs.getChildAt(1).performClick();
        waitFor(() -> toSign.getAdapter().getItemCount() == 1 && toSign.getChildCount() == 1);
        assertEquals("订单号：D4001", rows(toSign).get(0));

        toSign.getChildAt(0).findViewById(R.id.call_phone).performClick();
        Intent dial = nextStarted(main);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The row's call button dials with a tel: URI.
        assertEquals("tel:13600000001", dial.getDataString());
    }

    private static View errorView(MainActivity main, int page) {
        // The page view holding error_empty is three parents up from the list. Before a page is
        // built this can be null, so the callers wait on a non-null result.
        return ((View) list(main, page).getParent().getParent().getParent()).findViewById(R.id.error_empty);
    }

    /** Scrolls to the end of the list and drags it up past the footer, as a finger does. */
    private static void pullFromEnd(RecyclerView list) {
        // The last item must first be the last laid-out child, so the pull view sees the list at
        // its end when the drag starts.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        waitFor(() -> list.getChildAdapterPosition(list.getChildAt(list.getChildCount() - 1))
                == list.getAdapter().getItemCount() - 1);
        View pull = (View) list.getParent().getParent();
        float x = pull.getWidth() / 2f;
        // The drag starts at 0.8 of the view's height. Ten moves of 40 px, 10 ms apart, and an up
        // 400 px higher pull past the footer.
        float y = pull.getHeight() * 0.8f;
        long down = SystemClock.uptimeMillis();
        pull.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int step = 1; step <= 10; step++) {
            pull.dispatchTouchEvent(MotionEvent.obtain(down, down + step * 10, MotionEvent.ACTION_MOVE, x, y - step * 40, 0));
        }
        pull.dispatchTouchEvent(MotionEvent.obtain(down, down + 120, MotionEvent.ACTION_UP, x, y - 400, 0));
    }
}
