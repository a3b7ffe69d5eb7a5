/*
 * Binds each track and project adapter into a real list on a bare activity and checks row text,
 * selection state and what a tap does. RecyclerView adapters are measured and laid out at a fixed
 * 1080x1920 size so that their rows get view holders. The ListView adapter is driven by calling
 * getView directly. Taps that open a track are checked through the next activity the host started,
 * using the person and online flag in its extras.
 */
package com.galreto.labourer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galreto.labourer.project.adapter.ProjectMapRecAdapter;
import com.galreto.labourer.project.model.ProjectInfo;
import com.galreto.labourer.project.model.ProjectInfoBean;
import com.galreto.labourer.track.activity.TrackQueryActivity;
import com.galreto.labourer.track.adapter.MultiListAdapter;
import com.galreto.labourer.track.adapter.PersonTrackGroupAdapter;
import com.galreto.labourer.track.adapter.TrackMapHorizontalAdapter;
import com.galreto.labourer.track.adapter.TrackMapRecAdapter;
import com.galreto.labourer.track.item.BgItem;
import com.galreto.labourer.track.item.ContentItem;
import com.galreto.labourer.track.item.Item;
import com.galreto.labourer.track.item.TitleItem;
import com.galreto.labourer.track.model.TrackInfo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TrackAdaptersTest {
    private Activity host;
    private TrackInfo online;
    private TrackInfo offline;

    @Before
    public void setUp() {
        // A plain activity serves both as the adapters' context and as the starter whose intents
        // are read back.
        host = Robolectric.buildActivity(Activity.class).setup().get();
        // Two groups: an online one with two members and an offline one with one. Every member
        // gets the same icon, trade and time, and the same online flag as its group.
        online = group("在线", true, "张三", "李四");
        offline = group("离线", false, "王五");
    }

    private static TrackInfo group(String type, boolean isOnline, String... names) {
        TrackInfo group = new TrackInfo(type, isOnline);
        for (String name : names) {
            group.addItem(new TrackInfo.TrackInfoBean(R.mipmap.ic_launcher, name, "钢筋工", "08:00", null, isOnline));
        }
        return group;
    }

    /** A list set up as a caller would, laid out so rows bind. */
    private RecyclerView list(RecyclerView.Adapter<?> adapter, int orientation) {
        RecyclerView list = new RecyclerView(host);
        list.setLayoutManager(new LinearLayoutManager(host, orientation, false));
        list.setAdapter(adapter);
        // Setting the list as the content view puts it in the host's window before the layout
        // pass.
        host.setContentView(list);
        return layout(list);
    }

    /**
     * Without this measure and layout, no rows are bound and findViewHolderForAdapterPosition
     * returns null. It is called again after a change of data or selection so the rows rebind.
     */
    private static RecyclerView layout(RecyclerView list) {
        list.measure(MeasureSpec.makeMeasureSpec(1080, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(1920, MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    private static View row(RecyclerView list, int position) {
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The track screen a row tap opened, with the person and online flag it was given. */
    private String opened() {
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(TrackQueryActivity.class.getName(), intent.getComponent().getClassName());
        // Joins the person extra and the online flag as "name/flag". A missing flag defaults to
        // true, so false can only come from an extra that was actually set.
        return intent.getStringExtra("user_info") + "/" + intent.getBooleanExtra("user_online", true);
    }

    @Test
    public void personGroupsShowTotalAndGroupsAndMemberTapOpensTrack() throws IOException {
        TrackInfo third = group("其他", false, "赵六");
        RecyclerView list = list(new PersonTrackGroupAdapter(host, Arrays.asList(online, offline, third)),
                RecyclerView.VERTICAL);
        // One header row plus one row per group: 1 + 3 = 4.
        assertEquals(4, list.getAdapter().getItemCount());
        // The header counts every group's members.
        assertEquals("4", text(row(list, 0), R.id.tv_track_header_count));
        assertEquals("离线", text(row(list, 2), R.id.track_list_item_header_txt_rec));
        // Each group row holds its own nested list of members. Tapping the second member opens
        // that member's track with the group's online flag.
        row((RecyclerView) row(list, 1).findViewById(R.id.rl_group_rec), 1).performClick();
        assertEquals("李四/true", opened());
        row((RecyclerView) row(list, 2).findViewById(R.id.rl_group_rec), 0).performClick();
        assertEquals("王五/false", opened());
        // A group with its members can be passed on as an extra.
        new ObjectOutputStream(new ByteArrayOutputStream()).writeObject(online);
    }

    @Test
    public void multiListBindsEachRowTypeAndContentTapOpensTrack() {
        // One row of each kind: an online title, an offline title, a background count and a
        // content row. Each title item's flag picks the wording of its header.
        List<Item> items = Arrays.asList(new TitleItem("5", true), new TitleItem("2", false), new BgItem("12"),
                new ContentItem("张三", "10:20", false, host));
        RecyclerView list = list(new MultiListAdapter(items), RecyclerView.VERTICAL);
        assertEquals("当前在线(5人)", text(row(list, 0), R.id.track_list_item_header_txt_rec));
        assertEquals("当前离线(2人)", text(row(list, 1), R.id.track_list_item_header_txt_rec));
        assertEquals("12", text(row(list, 2), R.id.tv_item_bg_count));
        View content = row(list, 3);
        assertEquals("张三", text(content, R.id.tv_all_title));
        assertEquals("上次上线时间：10:20", text(content, R.id.tv_all_last_sign));
        content.findViewById(R.id.ll_root).performClick();
        assertEquals("张三/false", opened());
    }

    @Test
    public void trackMapRecShowsFirstGroupAndMovesSelection() {
        TrackMapRecAdapter adapter = new TrackMapRecAdapter(host, Arrays.asList(online, offline));
        List<Integer> taps = new ArrayList<>();
        // The listener receives the tapped bean and its adapter position.
        adapter.setOnLabelClickListener((bean, position) -> taps.add(position));
        RecyclerView list = list(adapter, RecyclerView.HORIZONTAL);
        // The count is the number of members in the first group only, here 2; the offline group's
        // member is not shown.
        assertEquals(2, adapter.getItemCount());
        assertEquals("李四", text(row(list, 1), R.id.tv_hor_name));
        // The icon text is a single character taken from the name.
        assertEquals("四", text(row(list, 1), R.id.tv_hor_icon_name));
        assertTrue(row(list, 0).isSelected());
        row(list, 1).performClick();
        assertEquals(Arrays.asList(1), taps);
        // After the position moves, a fresh layout pass lets the rows show the new selection.
        adapter.setCurrPosition(1);
        layout(list);
        assertTrue(row(list, 1).isSelected());
        assertFalse(row(list, 0).isSelected());
        // An empty group list gives no rows, with no first group to read members from.
        assertEquals(0, new TrackMapRecAdapter(host, new ArrayList<TrackInfo>()).getItemCount());
    }

    @Test
    public void horizontalListShowsFirstGroupAndMovesSelection() {
        TrackMapHorizontalAdapter adapter = new TrackMapHorizontalAdapter(host, Arrays.asList(online, offline));
        ListView list = new ListView(host);
        list.setAdapter(adapter);
        // As with the RecyclerView adapter, the count is the first group's member count.
        assertEquals(2, adapter.getCount());
        View first = adapter.getView(0, null, list);
        View second = adapter.getView(1, null, list);
        assertEquals("张三", text(first, R.id.tv_hor_name));
        assertEquals("钢筋工", text(second, R.id.tv_hor_des));
        assertTrue(first.isSelected());
        assertFalse(second.isSelected());
        adapter.setCurrPosition(1);
        // A recycled row is rebound with the new person and selection.
        assertSame(first, adapter.getView(1, first, list));
        assertEquals("李四", text(first, R.id.tv_hor_name));
        assertTrue(first.isSelected());
    }

    @Test
    public void projectStatusRowsShowLabelAndCountAndTapFlipsSelection() {
        // The row label comes from the status code, with 0 and 3 giving the two labels checked
        // below. The count is the size of the status's project list, here 2.
        ProjectInfoBean project = new ProjectInfoBean("p1", "一号楼", "成都", "王工", "", "2024-01-01", "建工",
                3, 30.6, 104.0, "");
        // The second constructor argument is the status's starting selection.
        ProjectInfo building = new ProjectInfo(0, true);
        ProjectInfo stopped = new ProjectInfo(3, false);
        stopped.setList(Arrays.asList(project, project));
        ProjectMapRecAdapter adapter = new ProjectMapRecAdapter(host, Arrays.asList(building, stopped));
        RecyclerView list = list(adapter, RecyclerView.HORIZONTAL);
        assertEquals("在建", text(row(list, 0), R.id.tv_hor_pro_name));
        assertEquals("已停工", text(row(list, 1), R.id.tv_hor_pro_name));
        assertEquals("2", text(row(list, 1), R.id.tv_hor_pro_txt));
        assertTrue(row(list, 0).isSelected());
        assertFalse(row(list, 1).isSelected());

        // Without a listener a tap changes nothing; with one it flips the row and reports it.
        row(list, 1).performClick();
        List<String> taps = new ArrayList<>();
        // The listener sees the item after its selection was flipped, so the recorded flag is
        // true.
        adapter.setOnLabelClickListener((item, position) -> taps.add(position + ":" + item.isSelect()));
        row(list, 1).performClick();
        assertEquals(Arrays.asList("1:true"), taps);
        // The flip changes only the model, so notifying and laying out again is what shows it on
        // the row.
        adapter.notifyDataSetChanged();
        layout(list);
        assertTrue(row(list, 1).isSelected());
    }
}
