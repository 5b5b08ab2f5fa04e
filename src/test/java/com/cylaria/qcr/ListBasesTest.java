/*
 * Checks the list base classes on a bare FragmentActivity. Rows is the smallest
 * AbsBaseRecyclerListFragment: it counts its loads and keeps the clicked item, and the tests feed
 * it data directly to walk its view-animator states and its load-more footer, including two Rows
 * pages hosted by TabPagerAdapter. Further tests check that ArrayListAdapter keeps its own copy
 * and skips bad input, that ChunkedLog splits a long message into tagged pieces, and what
 * DateUtils.getFileDate gives for an existing and a missing file.
 */
package com.cylaria.qcr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewAnimator;

import app.sign.ChunkedLog;

import com.cylaria.qcr.base.AbsBaseRecyclerListFragment;
import com.cylaria.qcr.base.ArrayListAdapter;
import com.cylaria.qcr.base.RecyclerItemDelegate;
import com.cylaria.qcr.base.TabPagerAdapter;
import com.cylaria.qcr.utils.DateUtils;
import com.cylaria.qcr.view.xrecyclerview.adapter.ViewHolder;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ListBasesTest extends AppTestBase {
    /**
     * JUnit creates a new instance for every test, so each test gets a fresh activity.
     */
    private final FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();

    /** The smallest list page: rows of text, loads counted, the clicked item kept. */
    public static class Rows extends AbsBaseRecyclerListFragment {
        int loads;
        int moreLoads;
        Object clicked;

        @Override
        protected void loadData(Bundle saveBundle) {
            // Page size 3: a load that returns three items counts as a full page and lets the list
            // ask for more.
            setPageSize(3);
            loads++;
        }

        @Override
        protected void onLoadMore() {
            // It only counts. The test supplies the next page itself through onDataLoaded.
            moreLoads++;
        }

        @Override
        public void onItemClick(View view, Object o, int position) {
            clicked = o;
        }

        @Override
        protected RecyclerItemDelegate getItemDelegate(int position) {
            return new RecyclerItemDelegate<String>() {
                public int getLayoutId() {
                    return R.layout.item_list_office;
                }

                public void bindView(View itemView) {
                }

                public void bindItem(ViewHolder holder, String o, int position) {
                    ((TextView) holder.itemView.findViewById(R.id.tv_contract_name)).setText(o);
                }
            };
        }

        /**
         * The animator's displayed child index. The tests expect 0 before data, 1 for the list, 2
         * empty, 3 failed and 4 no network.
         */
        int shown() {
            return ((ViewAnimator) getView().findViewById(R.id.va_view_animator)).getDisplayedChild();
        }
    }

    private static String row(RecyclerView list, int position) {
        View row = list.getLayoutManager().findViewByPosition(position);
        // The footer row at the end is a bare TextView; item rows carry the item layout's text
        // view.
        return ((TextView) (row instanceof TextView ? row : row.findViewById(R.id.tv_contract_name))).getText().toString();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pagerShowsListPagesThatLoadAppendAndClick() {
        Rows signing = new Rows();
        Rows signed = new Rows();
        ViewPager pager = new ViewPager(activity);
        // The ViewPager needs an id, because its fragment adapter adds the pages to the container
        // by that id.
        pager.setId(View.generateViewId());
        activity.setContentView(pager);
        TabPagerAdapter tabs = new TabPagerAdapter(activity.getSupportFragmentManager(),
                new ArrayList<Fragment>(Arrays.asList(signing, signed)), Arrays.asList("待签署", "已签署"));
        pager.setAdapter(tabs);
        // After idling, the pager has created both pages, so each has loaded exactly once.
        idle();
        assertEquals("已签署", tabs.getPageTitle(1));
        assertEquals(1, signing.loads);
        assertEquals(1, signed.loads);
        assertEquals(0, signing.shown());

        // Three items fill the page size and switch the page from loading to the list.
        signing.onDataLoaded(Arrays.asList("a", "b", "c"));
        idle();
        assertEquals(1, signing.shown());
        RecyclerView list = signing.getRecyclerView();
        assertEquals("b", row(list, 1));
        list.getLayoutManager().findViewByPosition(1).performClick();
        assertEquals("b", signing.clicked);

        // An idle scroll state on a full page asks for one more load.
        list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        assertEquals(1, signing.moreLoads);
        // Only one item comes back, fewer than the page size, so the four items are followed by a
        // footer at position 4 saying there is no more.
        signing.onDataLoaded(Arrays.asList("d"));
        idle();
        assertEquals(Arrays.asList("a", "b", "c", "d"), signing.getData());
        list.scrollToPosition(4);
        idle();
        assertEquals("没有更多了", row(list, 4));
    }

    @Test
    public void statesForEmptyFailedAndNoNetworkLoads() {
        Rows rows = new Rows();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, rows).commitNow();
        // An empty result shows the empty state, using the given image and text resources.
        rows.onRequestResult(new ArrayList(), R.drawable.default_error, R.string.app_name);
        assertEquals(2, rows.shown());
        assertEquals(activity.getString(R.string.app_name),
                ((TextView) rows.getView().findViewById(R.id.tv_empty)).getText().toString());
        rows.loadFailed();
        assertEquals(3, rows.shown());
        // A request failure with code -1 and its message selects the no-network child.
        rows.onRequestFailed(-1, "网络连接异常");
        assertEquals(4, rows.shown());
    }

    @Test
    public void arrayListAdapterKeepsItsOwnCopy() {
        List<String> names = new ArrayList<>(Arrays.asList("a", "b"));
        ArrayListAdapter<String> adapter = new ArrayListAdapter<String>() {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView view = new TextView(parent.getContext());
                view.setText(items.get(position));
                return view;
            }
        };
        ListView list = new ListView(activity);
        list.setAdapter(adapter);
        // The adapter copies the list it is given, so the later add of x to names is never seen.
        // addItem(null) and removeItem(9) change nothing, and removeItem(0) drops the first item.
        // The ListView count of 2 shows the adapter told its view about the changes.
        adapter.setItems(names);
        names.add("x");
        adapter.addItem("c");
        adapter.addItem(null);
        adapter.removeItem(9);
        adapter.removeItem(0);
        assertEquals(Arrays.asList("b", "c"), adapter.getItems());
        assertEquals(2, list.getCount());
    }

    @Test
    public void chunkedLogAndFileDate() throws Exception {
        // 4500 characters are logged as three error entries: two numbered pieces, then a final
        // 500-character piece under the plain tag. That fits 2000-character pieces, since 2000 +
        // 2000 + 500 = 4500.
        char[] text = new char[4500];
        Arrays.fill(text, 'x');
        ShadowLog.clear();
        ChunkedLog.logError("sign", new String(text));
        List<ShadowLog.LogItem> logs = ShadowLog.getLogs();
        assertEquals(Arrays.asList("sign0", "sign1", "sign"), Arrays.asList(logs.get(0).tag, logs.get(1).tag, logs.get(2).tag));
        assertEquals(500, logs.get(2).msg.length());
        assertEquals(Log.ERROR, logs.get(2).type);

        File file = File.createTempFile("doc", ".pdf");
        // A modification time of 0 must format the same as DateUtils.formatDate(0). Once the file
        // is deleted, getFileDate must return the fixed string asserted below.
        file.setLastModified(0);
        assertEquals(DateUtils.formatDate(0), DateUtils.getFileDate(file.getPath()));
        assertTrue(file.delete());
        assertEquals("1970-01-01", DateUtils.getFileDate(file.getPath()));
    }
}
