/*
 * Drives the summary list controller under /web/da/opsumlist/, seeding summary heads and their
 * counted rows straight into the gateway. head saves a daily summary for the tenant, row adds one
 * counted type to a summary code, and nums flattens an answer into date, type and number strings
 * that are easy to compare. Besides plain save, get, update, state and delete, tests cover the
 * yesterday and today summaries seen by users, operations and the platform. They also cover live
 * user counts for listed apps, which are stored back on a background thread, the to-do pages, the
 * per-member pages by date and the price sums per date.
 */
package cn.com.qj.bff.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import cn.com.qj.bff.BffTestBase;
import cn.com.qj.bff.core.auth.UserSession;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class OpsumlistConTest extends BffTestBase {

    private static final String URL = "/web/da/opsumlist/";
    private static final SimpleDateFormat DAY = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * The three dates are fixed once when the class loads, going back one and two days in
     * milliseconds from the current time.
     */
    private static final String TODAY = DAY.format(new Date());
    private static final String YESTERDAY = DAY.format(new Date(System.currentTimeMillis() - 86400000L));
    private static final String BEFORE = DAY.format(new Date(System.currentTimeMillis() - 2 * 86400000L));

    private void head(String code, String date, String dimcode, String dimname) {
        save("da.opsum.saveOpsum", "opsumCode", code, "tenantCode", tenantCode, "opsumDate", date, "opsumType", "day",
                "opsumDimcode", dimcode, "opsumDimname", dimname);
    }

    private void row(String code, String date, String opsetType, Object num) {
        // Every row carries opsumDimcode M1, the userPcode the default session signs in with.
        save("da.opsumList.saveOpsumList", "opsumCode", code, "tenantCode", tenantCode, "opsumDate", date,
                "opsetType", opsetType, "opsumListNum", num, "opsumDimcode", "M1");
    }

    /** opsetType and opsumListNum of each row of a summary answer, or its "0". */
    @SuppressWarnings("unchecked")
    private static Object nums(Object rows) {
        // A summary answer holds either a list of rows or the string 0 when no summary exists; the
        // string is passed through unchanged so tests can compare it directly.
        if (!(rows instanceof List)) {
            return rows;
        }
        List<String> nums = new ArrayList<>();
        for (Map<String, Object> row : (List<Map<String, Object>>) rows) {
            // Joins date, type and number with spaces. In the summary answers opsumDate carries a
            // day label such as 昨日 rather than a date, so an entry reads like 昨日 OcContractSum 5.
            nums.add(row.get("opsumDate") + " " + row.get("opsetType") + " " + row.get("opsumListNum"));
        }
        return nums;
    }

    private String saveOpsumlist(String code) throws Exception {
        assertEquals(true, call(URL + "saveOpsumlist.json", "opsumCode", code, "opsetType", "OcContractSum",
                "opsumListNum", "5").get("success"));
        // As in the other tests, the row is found again by its code to learn the id, so codes must
        // be unique within the tenant.
        return String.valueOf(list(call(URL + "queryOpsumlistPage.json", "opsumCode", code)).get(0).get("opsumListId"));
    }

    @Test
    public void saveGetUpdateStateAndDeleteARow() throws Exception {
        String id = saveOpsumlist("C1");
        assertEquals(true, call(URL + "updateOpsumlist.json", "opsumListId", id, "opsumListNum", "8").get("success"));
        // State change, get and delete take the id as opsumlistId, while update takes it as
        // opsumListId.
        assertEquals(true, call(URL + "updateOpsumlistState.json", "opsumlistId", id, "dataState", "1", "oldDataState", "0").get("success"));
        Map<String, Object> row = call(URL + "getOpsumlist.json", "opsumlistId", id);
        // The 8 from the update and the state 1 from the state change must both show on the row.
        assertEquals(Arrays.asList("C1", tenantCode, 8, 1), Arrays.asList(row.get("opsumCode"), row.get("tenantCode"),
                row.get("opsumListNum"), row.get("dataState")));
        assertEquals(true, call(URL + "deleteOpsumlist.json", "opsumlistId", id).get("success"));
        assertNull(call(URL + "getOpsumlist.json", "opsumlistId", id));
    }

    @Test
    public void blankIdAnswersTheErrorBeanOrNothing() throws Exception {
        assertNull(call(URL + "getOpsumlist.json"));
        assertEquals(false, call(URL + "deleteOpsumlist.json").get("success"));
        assertEquals(false, call(URL + "updateOpsumlistState.json", "dataState", "1").get("success"));
    }

    @Test
    public void queryPageAnswersTheTenantsRows() throws Exception {
        saveOpsumlist("C1");
        saveOpsumlist("C2");
        assertEquals(2, call(URL + "queryOpsumlistPage.json").get("total"));
    }

    @Test
    public void forUserAnswersYesterdayAndTodayWithYesterdaysUserCount() throws Exception {
        // The Y and D prefixes plus the tenant code give yesterday's and today's summaries
        // distinct codes in each test.
        head("Y" + tenantCode, YESTERDAY, "M1", "用户");
        row("Y" + tenantCode, YESTERDAY, "OcContractSum", 5);
        row("Y" + tenantCode, YESTERDAY, "UmUserinfoSum", 99);
        head("D" + tenantCode, TODAY, "M1", "用户");
        row("D" + tenantCode, TODAY, "OcContractSum", 7);
        for (int i = 0; i < 2; i++) {
            save("um.user.saveUserinfo", "tenantCode", tenantCode, "gmtCreate", YESTERDAY + " 10:00:00");
        }
        save("um.user.saveUserinfo", "tenantCode", "X" + tenantCode, "gmtCreate", YESTERDAY + " 10:00:00");
        Map<String, Object> result = call(URL + "queryOpsumListPageForUser.json", "sumType", "day");
        // The stored count of 99 is not what comes back. The two users created yesterday in this
        // tenant give 2, and the user of the tenant X plus tenant code is not counted.
        assertEquals(Arrays.asList("昨日 OcContractSum 5", "昨日 UmUserinfoSum 2"), nums(result.get("dataLast")));
        assertEquals(Arrays.asList("今日 OcContractSum 7"), nums(result.get("dataToday")));
    }

    @Test
    public void summariesAnswerZeroForTheDayWithoutSummary() throws Exception {
        Map<String, Object> none = call(URL + "queryOpsumListPageForYunying.json", "sumType", "day");
        // With nothing stored, both halves answer the string 0.
        assertEquals(Arrays.asList("0", "0"), Arrays.asList(none.get("dataLast"), none.get("dataToday")));
        head("D" + tenantCode, TODAY, "M1", "运营");
        row("D" + tenantCode, TODAY, "OcContractSum", 7);
        Map<String, Object> today = call(URL + "queryOpsumListPageForYunying.json", "sumType", "day");
        assertEquals("0", today.get("dataLast"));
        assertEquals(Arrays.asList("今日 OcContractSum 7"), nums(today.get("dataToday")));
        // This head uses the tenant as its dimension code; the platform answers below read it and
        // ignore today's head under M1.
        head("Y" + tenantCode, YESTERDAY, tenantCode, "租户");
        row("Y" + tenantCode, YESTERDAY, "OcContractSum", 5);
        Map<String, Object> plat = call(URL + "queryOpsumListPageForPlat.json", "sumType", "week", "proappCode", "other");
        // With sumType week no weekly summary exists, so both halves are 0.
        assertEquals(Arrays.asList("0", "0"), Arrays.asList(plat.get("dataLast"), plat.get("dataToday")));
        plat = call(URL + "queryOpsumListPageForPlat.json", "sumType", "day", "proappCode", "other");
        assertEquals(Arrays.asList("昨日 OcContractSum 5"), nums(plat.get("dataLast")));
        // Today's only head has dimension M1, not the tenant, so the platform view answers 0 for
        // today.
        assertEquals("0", plat.get("dataToday"));
    }

    private void welfare() {
        // A daIndex flag setting lists appW and appX as apps whose platform view adds a live user
        // count; three users of the tenant are then saved without a creation time.
        save("dd.falgSetting.saveFalgSetting", "tenantCode", "00000000", "flagSettingType", "daIndex",
                "flagSettingCode", "peoappCode", "flagSettingInfo", "appW,appX");
        head("Y" + tenantCode, YESTERDAY, tenantCode, "租户");
        row("Y" + tenantCode, YESTERDAY, "OcContractSum", 5);
        for (int i = 0; i < 3; i++) {
            save("um.user.saveUserinfo", "tenantCode", tenantCode);
        }
    }

    private List<Map<String, Object>> userSumRows(String opsumCode) throws Exception {
        final List<Map<String, Object>> rows = new ArrayList<>();
        waitUntil(() -> {
            // Polls because the user count row is written by a background thread; empty polls add
            // nothing, so the first non-empty poll ends the wait.
            rows.addAll(rows("da.opsumList.queryOpsumListPage", "opsumCode", opsumCode, "opsetType", "UmUserinfoSum"));
            return !rows.isEmpty();
        });
        return rows;
    }

    @Test
    public void listedAppAnswersTodaysUserCountAndRecordsItInTodaysSummary() throws Exception {
        welfare();
        head("D" + tenantCode, TODAY, tenantCode, "租户");
        row("D" + tenantCode, TODAY, "OcContractSum", 7);
        Map<String, Object> result = call(URL + "queryOpsumListPageForPlat.json", "sumType", "day", "proappCode", "appW");
        assertEquals(Arrays.asList("昨日 OcContractSum 5"), nums(result.get("dataLast")));
        // Today gains an UmUserinfoSum row of 3, the tenant's three users, and the same count is
        // then stored under today's summary code.
        assertEquals(Arrays.asList("今日 OcContractSum 7", "今日 UmUserinfoSum 3"), nums(result.get("dataToday")));
        assertEquals(3, userSumRows("D" + tenantCode).get(0).get("opsumListNum"));
    }

    @Test
    public void listedAppCountsOnlyTheTenantsUsersInItsStoredUserSums() throws Exception {
        welfare();
        save("um.user.saveUserinfo", "tenantCode", tenantCode, "gmtCreate", YESTERDAY + " 10:00:00");
        save("um.user.saveUserinfo", "tenantCode", "X" + tenantCode, "gmtCreate", YESTERDAY + " 10:00:00");
        row("Y" + tenantCode, YESTERDAY, "UmUserinfoSum", 0);
        head("D" + tenantCode, TODAY, tenantCode, "租户");
        row("D" + tenantCode, TODAY, "UmUserinfoSum", 0);
        Map<String, Object> result = call(URL + "queryOpsumListPageForPlat.json", "sumType", "day", "proappCode", "appW");
        // Yesterday's stored 0 becomes 1, the one user of this tenant created yesterday. Today's
        // stored 0 becomes 4, the three users from welfare plus that one, and the other tenant's
        // user is left out.
        assertEquals(Arrays.asList("昨日 OcContractSum 5", "昨日 UmUserinfoSum 1"), nums(result.get("dataLast")));
        assertEquals(Arrays.asList("今日 UmUserinfoSum 4"), nums(result.get("dataToday")));
    }

    @Test
    public void listedAppWithoutTodaysSummaryCreatesItFirst() throws Exception {
        welfare();
        // appX has no head for today, so the call creates one with the tenant as its dimension
        // before recording the user count of 3 under the new head's code.
        Map<String, Object> result = call(URL + "queryOpsumListPageForPlat.json", "sumType", "day", "proappCode", "appX");
        assertEquals(Arrays.asList("今日 UmUserinfoSum 3"), nums(result.get("dataToday")));
        List<Map<String, Object>> heads = new ArrayList<>();
        // addAll returns true once the query finds the new head, which ends the wait.
        waitUntil(() -> heads.addAll(rows("da.opsum.queryOpsumPage", "tenantCode", tenantCode, "opsumDate", TODAY)));
        assertEquals(tenantCode, heads.get(0).get("opsumDimcode"));
        assertEquals(3, userSumRows((String) heads.get(0).get("opsumCode")).get(0).get("opsumListNum"));
    }

    @Test
    public void nextPagesForSellerAndBusinessAnswerTheStoredToDoRows() throws Exception {
        // A summary of type next holds the to-do rows; both seller and business pages return them
        // for sumType next and answer nothing for any other type.
        save("da.opsum.saveOpsum", "opsumCode", "N" + tenantCode, "tenantCode", tenantCode, "opsumType", "next", "opsumDimcode", "M1");
        row("N" + tenantCode, TODAY, "OcContract", 4);
        for (String page : new String[] { "queryOpsumListNextPageForSeller.json", "queryOpsumListNextPageForBusiness.json" }) {
            assertEquals(Arrays.asList(TODAY + " OcContract 4"), nums(list(call(URL + page, "sumType", "next"))));
            assertNull(call(URL + page, "sumType", "none"));
        }
    }

    @Test
    public void nextPageForPlatCountsOrdersAndRefundsToDoAndASuppliersOwnOnly() throws Exception {
        save("oc.contract.saveContract", "tenantCode", tenantCode, "dataState", 1, "contractType", "00", "memberCcode", "M1");
        save("oc.contract.saveContract", "tenantCode", tenantCode, "dataState", 1, "contractType", "99", "memberCcode", "M1");
        save("oc.contract.saveContract", "tenantCode", tenantCode, "dataState", 2, "contractType", "08", "memberCcode", "M2");
        save("oc.refund.saveRefund", "tenantCode", tenantCode, "dataState", 0, "refundType", "B01", "memberCcode", "M1");
        save("oc.refund.saveRefund", "tenantCode", tenantCode, "dataState", 1, "refundType", "B01", "memberCcode", "M1");
        // One of the two state 1 orders counts (the type 99 one does not), the state 2 order
        // counts as to be sent, and one of the two refunds counts; these rows carry next in place
        // of a date.
        assertEquals(Arrays.asList("next OcContract 1", "next OcContractSend 1", "next OcRefund 1"),
                nums(list(call(URL + "queryOpsumListNextPageForPlat.json", "sumType", "next"))));
        session = signIn("M2", "supplier");
        // As supplier M2 only M2's own order counts, which is the one to be sent.
        assertEquals(Arrays.asList("next OcContract 0", "next OcContractSend 1", "next OcRefund 0"),
                nums(list(call(URL + "queryOpsumListNextPageForPlat.json", "sumType", "next"))));
    }

    @Test
    public void newPagesAnswerTheDaysRowsOfTheirMember() throws Exception {
        // Rows are saved without any head, each with its own date and dimension code, so each page
        // can be shown to pick out only its own.
        save("da.opsumList.saveOpsumList", "tenantCode", tenantCode, "opsumDate", TODAY, "opsetType", "A", "opsumListNum", 1, "opsumDimcode", "M1");
        save("da.opsumList.saveOpsumList", "tenantCode", tenantCode, "opsumDate", YESTERDAY, "opsetType", "B", "opsumListNum", 2, "opsumDimcode", "M1");
        save("da.opsumList.saveOpsumList", "tenantCode", tenantCode, "opsumDate", TODAY, "opsetType", "C", "opsumListNum", 3, "opsumDimcode", "P1");
        save("da.opsumList.saveOpsumList", "tenantCode", tenantCode, "opsumDate", BEFORE, "opsetType", "D", "opsumListNum", 4, "opsumDimcode", tenantCode);
        save("da.opsumList.saveOpsumList", "tenantCode", tenantCode, "opsumDate", YESTERDAY, "opsetType", "E", "opsumListNum", 5, "opsumDimcode", tenantCode);
        // The user page answers today's row of member M1 only.
        assertEquals(Arrays.asList(TODAY + " A 1"), nums(list(call(URL + "queryOpsumlistPageNewForUser.json"))));
        // The business page uses the opsumDate it is given, here yesterday's M1 row.
        assertEquals(Arrays.asList(YESTERDAY + " B 2"), nums(list(call(URL + "queryOpsumlistPageNewForBus.json", "opsumDate", YESTERDAY))));
        ((UserSession) session.getAttribute("userSession")).setUserinfoParentCode("P1");
        // The UserSession is changed in place inside the session, so this request sees parent code
        // P1, and with no date sent the page answers today's P1 row.
        assertEquals(Arrays.asList(TODAY + " C 3"), nums(list(call(URL + "queryOpsumlistPageNewForBus.json"))));
        // The platform page takes the rows whose dimension is the tenant between startDate and
        // endDate, here the rows from two days back and from yesterday; today's M1 and P1 rows
        // have other dimension codes.
        assertEquals(Arrays.asList(BEFORE + " D 4", YESTERDAY + " E 5"), nums(list(call(URL + "queryOpsumlistPageNewForPlat.json",
                "startDate", BEFORE, "endDate", TODAY))));
    }

    @Test
    public void pricePagesSumTheirTypePerDate() throws Exception {
        row("P", YESTERDAY, "PoAtGinfoPrice", 1.5);
        row("P", YESTERDAY, "PoAtGinfoPrice", 2);
        row("P", TODAY, "PoAtGinfoPrice", 4);
        row("P", YESTERDAY, "ReAtGinfoPrice", 10);
        // The two rows from yesterday, 1.5 and 2, sum to 3.5. The answers carry no opsetType,
        // which is why null appears in the strings.
        assertEquals(Arrays.asList(YESTERDAY + " null 3.5", TODAY + " null 4"), nums(list(call(URL + "queryOpsumlistPageForAtPoPrice.json"))));
        // The ReAtGinfoPrice row of 10 shows only on the Re page.
        assertEquals(Arrays.asList(YESTERDAY + " null 10"), nums(list(call(URL + "queryOpsumlistPageForAtRePrice.json"))));
    }
}
