/*
 * Drives the channel clearing controller under /web/cm/channelclear/ through MockMvc and seeds
 * related contracts, refunds and users straight into the gateway. Records are created through
 * saveChannelclear.json and then looked up by sequence number to learn their id. Tests cover get,
 * update, delete and state change, including how a blank id is answered, and paging. They also
 * cover the payment and refund pages that join contract and user data, and the Excel exports that
 * run on a background thread and are read back from the gateway's file directory.
 */
package cn.com.qj.bff.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import cn.com.qj.bff.BffTestBase;
import cn.com.qj.bff.controller.cmchannel.ChannelclearCon;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;

public class ChannelclearConTest extends BffTestBase {

    private static final String URL = "/web/cm/channelclear/";

    /** Saves a record through saveChannelclear.json; answers its id. */
    private String saveClear(String seqno, String... params) throws Exception {
        List<String> all = new ArrayList<>();
        all.add("channelClearSeqno");
        all.add(seqno);
        for (String param : params) {
            all.add(param);
        }
        assertEquals(true, call(URL + "saveChannelclear.json", all.toArray(new String[0])).get("success"));
        // Takes the first row of a query on the sequence number, so sequence numbers must be
        // unique within the test's tenant; the id is turned into text because call sends only
        // strings.
        return String.valueOf(list(call(URL + "queryChannelclearPage.json", "channelClearSeqno", seqno)).get(0).get("channelClearId"));
    }

    @Test
    public void saveThenGetAnswersTheRecordUnderTheSessionTenant() throws Exception {
        // The amount is sent as the text 12.50 and comes back as a number, compared below as 12.5.
        String id = saveClear("S1", "orderAmount", "12.50", "fchannelName", "wx");
        Map<String, Object> clear = call(URL + "getChannelclear.json", "channelClearId", id);
        assertEquals("S1", clear.get("channelClearSeqno"));
        assertEquals(12.5, ((Number) clear.get("orderAmount")).doubleValue(), 0);
        // No tenant is sent with these calls, so the tenant on the record must come from the
        // session.
        assertEquals(tenantCode, clear.get("tenantCode"));
        // The retail variant must answer exactly the same map as the plain get.
        assertEquals(clear, call(URL + "getChannelclearForRetail.json", "channelClearId", id));
    }

    @Test
    public void blankIdAnswersTheErrorBeanOrNothing() throws Exception {
        // Both gets answer an empty body for a blank or missing id, which call turns into null;
        // delete and state change without an id answer an error bean with success false instead.
        assertNull(call(URL + "getChannelclear.json", "channelClearId", ""));
        assertNull(call(URL + "getChannelclearForRetail.json"));
        assertEquals(false, call(URL + "deleteChannelclear.json").get("success"));
        assertEquals(false, call(URL + "updateChannelclearState.json", "dataState", "2").get("success"));
    }

    @Test
    public void updateMergesTheSentFieldsIntoTheRowOfTheId() throws Exception {
        String id = saveClear("S1", "fchannelName", "wx");
        assertEquals(true, call(URL + "updateChannelclear.json", "channelClearId", id, "fchannelName", "ali").get("success"));
        // The update without an id must be refused and leave the row alone, which the read below
        // confirms by fchannelName still being ali.
        assertEquals(false, call(URL + "updateChannelclear.json", "fchannelName", "pay").get("success"));
        Map<String, Object> clear = call(URL + "getChannelclear.json", "channelClearId", id);
        assertEquals("ali", clear.get("fchannelName"));
        // The sequence number was not sent with the update and survives it, so update merges the
        // sent fields into the row instead of replacing it.
        assertEquals("S1", clear.get("channelClearSeqno"));
    }

    @Test
    public void deleteRemovesTheRecord() throws Exception {
        String id = saveClear("S1");
        assertEquals(true, call(URL + "deleteChannelclear.json", "channelClearId", id).get("success"));
        assertNull(call(URL + "getChannelclear.json", "channelClearId", id));
    }

    @Test
    public void updateStateMovesOnlyFromTheOldState() throws Exception {
        String id = saveClear("S1");
        // The move from 0 to 2 succeeds. The second call still claims old state 0 while the row is
        // already at 2, so it is refused and the state stays 2.
        assertEquals(true, call(URL + "updateChannelclearState.json", "channelClearId", id, "dataState", "2", "oldDataState", "0").get("success"));
        assertEquals(false, call(URL + "updateChannelclearState.json", "channelClearId", id, "dataState", "3", "oldDataState", "0").get("success"));
        assertEquals(2, call(URL + "getChannelclear.json", "channelClearId", id).get("dataState"));
    }

    @Test
    public void queryPagesAnswerTheTenantsRecordsPageByPage() throws Exception {
        saveClear("S1");
        saveClear("S2");
        // rows=1 and page=2 ask for the second of two one-row pages, so total is 2 and the single
        // row returned is S2, the second one saved.
        Map<String, Object> page = call(URL + "queryChannelclearPage.json", "rows", "1", "page", "2");
        assertEquals(2, page.get("total"));
        assertEquals("S2", list(page).get(0).get("channelClearSeqno"));
        // The user page without filters also answers both of the tenant's rows.
        assertEquals(2, list(call(URL + "queryUserChannelclearPage.json")).size());
    }

    @Test
    public void paymentPageTakesTheUserNameOfEachRowsContract() throws Exception {
        // Contracts go straight into the gateway with the tenant given explicitly, since save
        // bypasses the session.
        save("oc.contract.saveContract", "contractBillcode", "B1", "tenantCode", tenantCode, "userName", "13800000001");
        save("oc.contract.saveContract", "contractBillcode", "B2", "tenantCode", tenantCode, "userName", "13800000002");
        saveClear("S1", "dicClearCode", "PAY", "paymentOrderMemo", "B1");
        saveClear("S2", "dicClearCode", "PAY", "paymentOrderMemo", "B2");
        // S3 is PAYOUT, so the payment page must leave it out. That gives two rows, each taking
        // userName from the contract whose billcode sits in its paymentOrderMemo.
        saveClear("S3", "dicClearCode", "PAYOUT", "paymentOrderMemo", "B2");
        List<Map<String, Object>> rows = list(call(URL + "queryPaymentChannelclearPage.json"));
        assertEquals(2, rows.size());
        assertEquals("13800000001", rows.get(0).get("userName"));
        assertEquals("13800000002", rows.get(1).get("userName"));
    }

    @Test
    public void refundPageTakesTheBuyersPhoneAndStoreName() throws Exception {
        save("oc.refund.saveRefund", "refundCode", "R1", "tenantCode", tenantCode, "memberBcode", "UI1", "memberCname", "Shop");
        save("um.user.saveUserinfo", "userinfoCode", "UI1", "tenantCode", tenantCode, "userinfoPhone", "13900000000");
        // Only the PAYOUT row may appear. Its userName must be the phone of the user whose
        // userinfoCode matches the refund's memberBcode, and memberCname comes from the refund
        // found by businessOrderno R1.
        saveClear("S1", "dicClearCode", "PAYOUT", "businessOrderno", "R1");
        saveClear("S2", "dicClearCode", "PAY");
        List<Map<String, Object>> rows = list(call(URL + "queryRefundChannelclearPage.json"));
        assertEquals(1, rows.size());
        assertEquals("13900000000", rows.get(0).get("userName"));
        assertEquals("Shop", rows.get(0).get("memberCname"));
    }

    @Test
    public void refundPagesForRetailAndPlatTakeTheContractAndSubUsersOfTheirMember() throws Exception {
        save("oc.contract.saveContract", "contractBillcode", "B1", "tenantCode", tenantCode, "userName", "buyer");
        save("um.user.saveUser", "userPcode", "OP" + tenantCode, "tenantCode", tenantCode, "userName", "clerk");
        // S1 links to contract B1 through paymentOrderMemo and to the user OP plus the tenant code
        // through opuserCode, under member M1, the userPcode the default session signs in with; S2
        // under member M2 must be left out.
        saveClear("S1", "dicClearCode", "PAYOUT", "paymentOrderMemo", "B1", "opuserCode", "OP" + tenantCode,
                "memberCode", "M1", "memberMcode", "M1");
        saveClear("S2", "dicClearCode", "PAYOUT", "memberCode", "M2", "memberMcode", "M2");
        for (String page : new String[] { "queryRefundChannelclearPageForRetail.json", "queryRefundChannelclearPageForPlat.json" }) {
            List<Map<String, Object>> rows = list(call(URL + page));
            // Both pages are checked the same way, with the page name as the assertion message so
            // a failure shows which page broke.
            assertEquals(page, 1, rows.size());
            // The contract and the sub users come nested under ocContractReDomain and
            // umUserReDomainBeanList, not as flat fields of the row.
            assertEquals("buyer", ((Map<?, ?>) rows.get(0).get("ocContractReDomain")).get("userName"));
            assertEquals("clerk", ((Map<?, ?>) ((List<?>) rows.get(0).get("umUserReDomainBeanList")).get(0)).get("userName"));
        }
    }

    @Test
    public void paymentExportWritesEveryMatchingRowAndFinishesTheFileRecord() throws Exception {
        save("oc.contract.saveContract", "contractBillcode", "B1", "tenantCode", tenantCode, "userName", "13800000001");
        save("oc.contract.saveContract", "contractBillcode", "B2", "tenantCode", tenantCode, "userName", "13800000002");
        for (int i = 1; i <= 12; i++) {
            // i % 2 + 1 gives B2 for odd i and B1 for even i; for example, S1 links to B2 and S12
            // to B1. S13 below is PAYOUT and must stay out of the export.
            saveClear("S" + i, "dicClearCode", "PAY", "paymentOrderMemo", "B" + (i % 2 + 1));
        }
        saveClear("S13", "dicClearCode", "PAYOUT");
        // With exportFlag the page starts an export thread; its immediate answer is discarded, and
        // the result is read from the file record once it is finished.
        call(URL + "queryPaymentChannelclearPage.json", "exportFlag", "true");
        Map<String, Object> usermfile = finishedUsermfile();
        assertTrue(((String) usermfile.get("usermfileUrl")).endsWith(".xlsx"));
        try (Workbook workbook = WorkbookFactory.create(new File(FILES, (String) usermfile.get("usermfileUrl")))) {
            Sheet sheet = workbook.getSheetAt(0);
            assertEquals("收款单号", sheet.getRow(0).getCell(0).getStringCellValue());
            // getLastRowNum is zero-based, so 12 means the header row plus 12 data rows.
            assertEquals(12, sheet.getLastRowNum());
            // Assuming rows keep their save order, sheet row 12 is S12, even, whose contract is
            // B1; sheet row 11 is S11, odd, whose contract is B2.
            Row row = sheet.getRow(12);
            assertEquals("13800000001", row.getCell(2).getStringCellValue());
            assertEquals("13800000002", sheet.getRow(11).getCell(2).getStringCellValue());
            // Column 5 shows the state as text, not as its number.
            assertEquals("成功", row.getCell(5).getStringCellValue());
        }
    }

    @Test
    public void refundExportWritesTheRefundRows() throws Exception {
        saveClear("S1", "dicClearCode", "PAYOUT", "businessOrderno", "R1", "fchannelName", "hailiang支付");
        saveClear("S2", "dicClearCode", "PAY");
        call(URL + "queryRefundChannelclearPage.json", "exportFlag", "true");
        Map<String, Object> usermfile = finishedUsermfile();
        try (Workbook workbook = WorkbookFactory.create(new File(FILES, (String) usermfile.get("usermfileUrl")))) {
            Sheet sheet = workbook.getSheetAt(0);
            // One data row only, because S2 is PAY and belongs to the payment export.
            assertEquals(1, sheet.getLastRowNum());
            assertEquals("R1", sheet.getRow(1).getCell(1).getStringCellValue());
            // The channel column must show a label other than the saved fchannelName, so the
            // export translates channel names rather than copying them.
            assertEquals("微信小程序支付", sheet.getRow(1).getCell(5).getStringCellValue());
        }
    }

    @Test
    public void exportExcelSavesTheGivenRowsThroughFmFile() throws Exception {
        // Calls the controller bean directly without MockMvc, handing it the rows to write and the
        // headMap from covertOrdPayExcelParam.
        ChannelclearCon con = wac.getBean(ChannelclearCon.class);
        List<Map<String, Object>> rows = new ArrayList<>();
        rows.add(map("channelClearSeqno", "S1", "dicClearCode", "PAY", "dataState", 2));
        con.exportExcel(new MockHttpServletRequest(), map("tenantCode", tenantCode),
                map("userCode", "u1", "fileName", "list", "headMap", ChannelclearCon.covertOrdPayExcelParam()), rows);
        // The file is expected in the tenant's folder, named by today's date as yyyyMMdd, a dash,
        // the given fileName and .xls.
        String name = new SimpleDateFormat("yyyyMMdd").format(new Date()) + "-list.xls";
        try (Workbook workbook = WorkbookFactory.create(new File(FILES, tenantCode + "/" + name))) {
            Row row = workbook.getSheetAt(0).getRow(1);
            assertEquals("S1", row.getCell(0).getStringCellValue());
            assertEquals("成功", row.getCell(5).getStringCellValue());
        }
        // exportExcel rewrites the passed rows in place: the numeric dataState 2 is replaced by a
        // text label, so a caller must not reuse the rows expecting raw values.
        assertTrue(rows.get(0).containsValue("已完成"));
        assertFalse(rows.get(0).containsValue(2));
    }
}
