/*
 * Drives AbsReportAgency's report methods through a subclass whose hooks do nothing, and reads
 * what the base class logs under the ReportLog tag. It checks that a negative ad amount logs
 * nothing, that zero logs one JSON record, and that a register with a null tgid still logs.
 */
package com.quavizo.app.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.quavizo.app.core.pay.PayResultVo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class AbsReportAgencyTest {
    static class Agency extends AbsReportAgency {
        public void init(Context context) { }
        protected void attachContext(Context context) { }
        protected String getAgencyType() { return "test"; }
        protected void reportAdEvent(String client, String gid, String payWay, String uid) { }
        protected void reportUserEvent(String client, String username, String user_tgid, String uid) { }
        protected void reportPayResult(String gid, String uid, PayResultVo payResultVo, String payWay, String client) { }
    }

    /**
     * Collects each ReportLog message in the order it was logged, so index 0 is the ad record and
     * index 1 is the register record.
     */
    private static List<String> reports() {
        return ShadowLog.getLogsForTag("ReportLog").stream().map(item -> item.msg).collect(Collectors.toList());
    }

    @Test
    public void adDataDropsNegativeMoneyAndReportsZero() {
        Agency agency = new Agency();
        agency.reportAdData("1", "t1", "ali", -1f, "1001", "g1");
        assertTrue(reports().isEmpty());
        agency.reportAdData("1", "t2", "ali", 0f, "1001", "g1");
        assertEquals(1, reports().size());
        assertTrue(reports().get(0).contains("\"type\":\"com.yizhe.games-test-\""));
        assertTrue(reports().get(0).contains("\"money\":\"0.0\""));

        // The null third argument shows up as tgid-null in the record, while packageinfo still
        // carries 981002.
        agency.reportRegister("1", "test001", null);
        assertTrue(reports().get(1).contains("\"packageinfo\":\"com.yizhe.games-test-981002\""));
        assertTrue(reports().get(1).contains("-tgid-null"));
    }
}
