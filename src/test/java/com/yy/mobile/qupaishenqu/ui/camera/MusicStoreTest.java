/*
 * Tests choosing music. The first builds the store, runs the main looper in steps, and counts the
 * songs in every musicstoreList under the pager. The second opens the store from the recorder for
 * a result, searches, taps the single hit and presses its use button, then hands the store's
 * result back to the recorder. The third registers DeviceMedia under the media authority so the
 * local-music screen lists one song, confirms it, and reads the cut file from the result. The
 * fourth sends a MusicStoreInfoData through a Parcel and back.
 */
package com.yy.mobile.qupaishenqu.ui.camera;

import static com.yy.mobile.qupaishenqu.ui.camera.CameraTestSupport.openRecorder;
import static com.yy.mobile.qupaishenqu.ui.camera.CameraTestSupport.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.Parcel;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.yy.mobile.qupaishenqu.R;
import com.yy.mobile.qupaishenqu.ui.camera.music.MusicStoreActivity;
import com.yy.mobile.qupaishenqu.ui.camera.music.MusicStoreInfoData;
import com.yy.mobile.qupaishenqu.ui.camera.record.presenter.RecordActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The music store shows the local tab plus the backend's categories, each filled with its music; a
 * track found by search is fetched, played, and chosen back into the recorder; a song of the device is
 * cut in VideoLocalMusicActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class MusicStoreTest {

    /**
     * Collects every ListView under v, depth-first. A ListView's own children are not searched, so
     * a list nested inside another list is not collected; views that are not ViewGroups are
     * ignored.
     */
    private static void lists(View v, List<ListView> out) {
        if (v instanceof ListView) {
            out.add((ListView) v);
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                lists(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    @Test
    public void categoriesComeFromTheBackendWithTheirMusic() throws Exception {
        Activity store = Robolectric.buildActivity(MusicStoreActivity.class).setup().get();
        // 40 rounds, each running 50 ms of main-looper time and then sleeping 20 ms of real time.
        // The idle runs posted main-thread work, and the sleep gives other threads time. In total
        // that is 2000 ms of looper time and 800 ms of real time.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        ViewPager pager = store.findViewById(R.id.pager);
        // With the local tab first, a count of 3 means two backend categories, and page 1 is the
        // first of them.
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals("分类1", String.valueOf(pager.getAdapter().getPageTitle(1)));
        List<ListView> found = new ArrayList<>();
        lists(pager, found);
        int songs = 0;
        for (ListView l : found) {
            if (l.getId() == R.id.musicstoreList && l.getAdapter() != null) {
                android.widget.ListAdapter a = l.getAdapter();
                // A list with header or footer views wraps its adapter in HeaderViewListAdapter,
                // whose count includes those views; the wrapped adapter gives the song count
                // alone.
                if (a instanceof android.widget.HeaderViewListAdapter) {
                    a = ((android.widget.HeaderViewListAdapter) a).getWrappedAdapter();
                }
                songs += a.getCount();
            }
        }
        // Only lists on pages the pager has created by now are in found, so 3 is the total over
        // those pages.
        assertTrue("songs listed: " + songs, songs == 3);
    }

    @Test
    public void aSearchedTrackReturnsToTheRecorder() throws Exception {
        RecordActivity record = openRecorder();
        record.findViewById(R.id.musicstore_icon).performClick();
        // The recorder opens the store for a result. asked keeps that request, so the store is
        // built from its intent and the result can be matched back in receiveResult.
        ShadowActivity.IntentForResult asked = shadowOf(record).getNextStartedActivityForResult();
        FragmentActivity store = Robolectric.buildActivity(MusicStoreActivity.class, asked.intent).setup().get();
        settle(1500);
        store.findViewById(R.id.searchBtn).performClick();
        settle(300);
        View search = store.getSupportFragmentManager().findFragmentByTag("MusicStoreSearchFragment").getView();
        ((EditText) search.findViewById(R.id.search_input)).setText("夏");
        settle(1500);
        ListView found = (ListView) ((PullToRefreshListView) search.findViewById(R.id.MusicSearchList)).getRefreshableView();
        assertEquals("搜索到1个结果", ((TextView) search.findViewById(R.id.search_result)).getText().toString());

        // a tap fetches the track and plays it; its "use" button returns it to the recorder
        found.getAdapter().getView(found.getHeaderViewsCount(), null, found).performClick();
        settle(2000);
        // getView is called again rather than reusing the tapped row, so the new row reflects the
        // state after the fetch. Position getHeaderViewsCount() skips the header rows to reach the
        // first result.
        View use = found.getAdapter().getView(found.getHeaderViewsCount(), null, found).findViewById(R.id.musicAction);
        assertEquals(View.VISIBLE, use.getVisibility());
        use.performClick();
        // Robolectric does not deliver the store's result by itself; receiveResult replays it
        // against the original request intent, with the store's result code and data, into the
        // recorder.
        shadowOf(record).receiveResult(asked.intent, shadowOf(store).getResultCode(), shadowOf(store).getResultIntent());
        assertEquals("夏夜", record.getVideoInfo().uploadExtendInfo.getString("songName"));
    }

    /** The device's media library as the platform's MediaStore answers it: one song file. */
    public static class DeviceMedia extends ContentProvider {
        /**
         * Static and set before registration, so every query returns this path in the _data
         * column.
         */
        public static String song;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The query ignores uri, projection, selection, args and order, and always returns one
            // row: id 1, duration 20000 ms and is_music 1.
            MatrixCursor c = new MatrixCursor(new String[]{"_id", "title", "artist", "_data", "duration", "is_music"});
            c.addRow(new Object[]{1L, "海风", "我", song, 20000L, 1});
            return c;
        }

        @Override
        public String getType(Uri uri) {
            // Only query returns data; getType and insert return null, and delete and update
            // return 0.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void aLocalSongIsCut() throws Exception {
        File song = new File(Environment.getExternalStorageDirectory(), "Music/haifeng.mp3");
        song.getParentFile().mkdirs();
        // The song holds 4096 zero bytes; only its length is compared with the cut.
        Files.write(song.toPath(), new byte[4096]);
        DeviceMedia.song = song.getPath();
        // Binds the provider to the "media" authority, the one MediaStore content URIs use, so the
        // screen's MediaStore queries reach DeviceMedia.
        ShadowContentResolver.registerProviderInternal("media", new DeviceMedia());
        Intent start = new Intent(RuntimeEnvironment.getApplication(), VideoLocalMusicActivity.class);
        start.putExtra("param_video_time", 8.0);
        Activity local = Robolectric.buildActivity(VideoLocalMusicActivity.class, start).setup().get();
        // the song is chosen and confirmed; the cut (at most the video's 8 s) is handed back
        ListView songs = local.findViewById(R.id.local_muisc_list);
        songs.getAdapter().getView(0, null, songs).findViewById(R.id.up_content).performClick();
        local.findViewById(R.id.title_bar_right_text).performClick();
        settle(1000);
        // A result code of 1 is Activity.RESULT_FIRST_USER, not RESULT_OK (-1).
        assertEquals(1, shadowOf(local).getResultCode());
        File cut = new File(shadowOf(local).getResultIntent().getStringExtra("KEY_RESULT_CUT_MUSIC_URL"));
        assertEquals(song.length(), cut.length());
    }

    /** A song chosen not to be published stays so after a parcel, as it travels in an Intent extra. */
    @Test
    public void thePublishFlagSurvivesAParcel() {
        MusicStoreInfoData song = new MusicStoreInfoData();
        song.needToPublishMusicInfo = false;
        Parcel parcel = Parcel.obtain();
        song.writeToParcel(parcel, 0);
        // Rewinds the parcel after writing; without this, createFromParcel would start reading at
        // the end of the written data.
        parcel.setDataPosition(0);
        assertFalse(MusicStoreInfoData.CREATOR.createFromParcel(parcel).needToPublishMusicInfo);
        // The parcel goes back to the platform pool once it has been read.
        parcel.recycle();
    }
}
