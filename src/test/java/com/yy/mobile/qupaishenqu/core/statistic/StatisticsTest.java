/*
 * Checks that timing and value statistics from the plug-in reach StatisticCore's recorded lines. A
 * page statistic sends one line with a "dur" field, even when its end is reported twice. A
 * transcode size value shows up in its line. The recorded list is shared, so it is cleared before
 * each test and lines are picked out by action name.
 */
package com.yy.mobile.qupaishenqu.core.statistic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.garvato.core.statistic.StatisticCore;
import com.yy.mobile.statistic.StatisticCenter;
import com.yy.mobile.statistic.StatisticManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** The plug-in's timing statistics reach the host's statistic container once, with their duration. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StatisticsTest {

    /**
     * Collects the recorded lines that contain the action name as a substring.
     */
    private List<String> sent(String action) {
        List<String> lines = new ArrayList<>();
        for (String line : StatisticCore.recordedEvents()) {
            if (line.contains(action)) {
                lines.add(line);
            }
        }
        return lines;
    }

    @Before
    public void setUp() {
        // Clearing the shared list keeps lines from earlier tests out of the counts.
        StatisticCore.recordedEvents().clear();
    }

    @Test
    public void pageLoadIsSentOnceWithItsDuration() {
        // The page statistic comes from the StatisticCenter service registry; start then end
        // should yield one line.
        PageStatistic page = StatisticCenter.getInstance().getService(PageStatistic.class);
        page.onPageStart();
        page.onPageEnd();
        page.onPageEnd(); // a second end (e.g. the timeout after the answer) sends nothing
        List<String> lines = sent("page_load");
        assertEquals(1, lines.size());
        assertTrue(lines.get(0), lines.get(0).contains("\"dur\""));
    }

    @Test
    public void transcodeValuesAreRecorded() {
        // The value 2048 recorded for pre-transcode size must appear in the first matching line.
        StatisticManager.getInstance().getData(PreTranscodeSizeStatistic.class).record(2048);
        assertTrue(sent("shenquPreTranscode_size").get(0).contains("2048"));
    }
}
