/*
 * Drives the order engine controller under /web/oc/contractEngine/ and checks each effect by
 * reading the order rows back from the gateway. contract seeds an order for the current tenant
 * with a state and any extra fields, and state reads that state back. Tests cover single and batch
 * moves to the next step, the batch limited to a supplier's own orders, and self-pickup write-off
 * both by code and from an uploaded sheet. They also cover batch state moves and sets, and the
 * node cache refresh with its refusals.
 */
package cn.com.qj.bff.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.multipart;

import cn.com.qj.bff.BffTestBase;

import com.yqbsoft.laser.service.esb.core.ApiException;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Arrays;
import java.util.Map;
import java.util.UUID;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.Test;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.mock.web.MockMultipartFile;
import org.springframework.web.util.NestedServletException;

public class ContractEngineConTest extends BffTestBase {

    private static final String URL = "/web/oc/contractEngine/";

    private void contract(String code, int dataState, Object... more) {
        // Copies the six fixed entries into an array sized to hold the extras too; arraycopy then
        // appends the extras from index 6, so one extra pair gives an array of eight.
        Object[] keyValues = Arrays.copyOf(new Object[] { "contractBillcode", code, "tenantCode", tenantCode,
                "dataState", dataState }, 6 + more.length);
        System.arraycopy(more, 0, keyValues, 6, more.length);
        save("oc.contract.saveContract", keyValues);
    }

    private Map<String, Object> contractRow(String code) {
        // First matching row; throws IndexOutOfBoundsException if the order was never saved.
        return rows("oc.contract.queryContractPage", "contractBillcode", code, "tenantCode", tenantCode).get(0);
    }

    private Object state(String code) {
        return contractRow(code).get("dataState");
    }

    @Test
    public void sendContractNextMovesTheOrderOn() throws Exception {
        contract("C1", 2);
        assertEquals(true, call(URL + "sendContractNext.json", "contractBillcode", "C1").get("success"));
        assertEquals(true, call(URL + "sendContractNextBuiMat.json", "contractBillcode", "C1").get("success"));
        // Each of the two successful calls moves the order one step, taking it from 2 to 4.
        assertEquals(4, state("C1"));
        // Without a billcode the call is refused with success false.
        assertEquals(false, call(URL + "sendContractNext.json").get("success"));
    }

    @Test
    public void sendContractNextBySgRefusesAnOrderNotInState2() throws Exception {
        contract("C1", 2);
        assertEquals(true, call(URL + "sendContractNextBySg.json", "contractBillcode", "C1").get("success"));
        // The first call moves C1 from 2 to 3. A second call finds it no longer in state 2 and is
        // refused with its own message, and an unknown code gets a different message.
        assertEquals("订单已发货,请勿重复操作", call(URL + "sendContractNextBySg.json", "contractBillcode", "C1").get("msg"));
        assertEquals("订单号有误", call(URL + "sendContractNextBySg.json", "contractBillcode", "C9").get("msg"));
        assertEquals(3, state("C1"));
    }

    @Test
    public void batchBySgChecksExpressAndStateThenMovesEachOrderWithItsPackage() throws Exception {
        save("wl.express.saveExpress", "tenantCode", tenantCode, "dataState", 1, "expressCode", "E1", "expressName", "SF");
        save("oc.contract.savePackage", "contractBillcode", "C1", "tenantCode", tenantCode, "packageCode", "PK1");
        contract("C1", 2);
        contract("C2", 2);
        contract("C3", 3);
        Map<String, Object> refused = call(URL + "sendContractNextBatchBySg.json", "contractBillcodeStr",
                "[{\"contractBillcode\":\"C1\",\"expressCode\":\"E1\",\"expressName\":\"SF\"},"
                        + "{\"contractBillcode\":\"C2\",\"expressCode\":\"E9\",\"expressName\":\"SF\"},"
                        + "{\"contractBillcode\":\"C3\",\"expressCode\":\"E1\",\"expressName\":\"SF\"}]");
        // C2 names an express code with no saved express and C3 is in state 3, so both are listed
        // as refused and nothing moves: C1 stays at 2 even though it alone was valid.
        assertEquals(Arrays.asList("C2", "C3"), refused.get("dataObj"));
        assertEquals(2, state("C1"));
        Map<String, Object> done = call(URL + "sendContractNextBatchBySg.json", "contractBillcodeStr",
                "[{\"contractBillcode\":\"C1\",\"expressCode\":\"E1\",\"expressName\":\"SF\"},"
                        + "{\"contractBillcode\":\"C2\",\"expressCode\":\"E1\",\"expressName\":\"SF\"},{\"expressCode\":\"E1\"}]");
        // The second try sends C1 and C2 with a known express plus an entry without a billcode.
        // The second dataObj entry describes C2, which has no saved package and stays at 2, while
        // C1 with package PK1 moves to 3.
        assertEquals("C2", ((Map<?, ?>) ((java.util.List<?>) done.get("dataObj")).get(1)).get("contractBillcode"));
        assertEquals(Arrays.asList(3, 2), Arrays.asList(state("C1"), state("C2")));
    }

    @Test
    public void batchBySgGYSTakesOnlyTheSuppliersOwnOrders() throws Exception {
        // Signs in as a supplier of member M1, so the batch refuses C2, whose memberCcode is M2.
        session = signIn("M1", "supplier");
        save("oc.contract.savePackage", "contractBillcode", "C1", "tenantCode", tenantCode, "packageCode", "PK1");
        contract("C1", 2, "memberCcode", "M1");
        contract("C2", 2, "memberCcode", "M2");
        Map<String, Object> refused = call(URL + "sendContractNextBatchBySgGYS.json", "contractBillcodeStr",
                "[{\"contractBillcode\":\"C1\"},{\"contractBillcode\":\"C2\"}]");
        assertEquals(Arrays.asList("C2"), refused.get("dataObj"));
        // With only C1 and an empty entry the batch succeeds and C1, which has a package, moves to
        // 3.
        assertEquals(true, call(URL + "sendContractNextBatchBySgGYS.json", "contractBillcodeStr", "[{\"contractBillcode\":\"C1\"},{}]").get("success"));
        assertEquals(3, state("C1"));
    }

    @Test
    public void writeOffTakesOnlyASelfPickupOrderInState3() throws Exception {
        // Only C1 qualifies: C2 has another pickup mode and C3 is in state 2, and each of them
        // gets its own message below.
        contract("C1", 3, "contractPumode", "1");
        contract("C2", 3, "contractPumode", "2");
        contract("C3", 2, "contractPumode", "1");
        assertEquals(true, call(URL + "writeOffContract.json", "contractBillcode", "C1").get("success"));
        assertEquals(4, state("C1"));
        assertEquals("订单号有误", call(URL + "writeOffContract.json", "contractBillcode", "C9").get("msg"));
        assertEquals("订单不是自提类型", call(URL + "writeOffContract.json", "contractBillcode", "C2").get("msg"));
        assertEquals("订单状态有误", call(URL + "writeOffContract.json", "contractBillcode", "C3").get("msg"));
        assertEquals("订单号为空", call(URL + "writeOffContract.json").get("msg"));
        // A session without a userSession is refused with a message before the order is looked at,
        // even for the valid C1.
        session = new MockHttpSession();
        assertEquals("用户未登录", call(URL + "writeOffContract.json", "contractBillcode", "C1").get("msg"));
    }

    @Test
    public void batchWriteOffFromAnUploadedSheetSavesTheResultWorkbook() throws Exception {
        contract("C1", 3, "contractPumode", "1");
        contract("C2", 3, "contractPumode", "1");
        contract("C3", 3, "contractPumode", "1");
        contract("C4", 3, "contractPumode", "2");
        ByteArrayOutputStream upload = new ByteArrayOutputStream();
        try (XSSFWorkbook workbook = new XSSFWorkbook()) {
            XSSFSheet sheet = workbook.createSheet();
            // A header row, then one cell of codes per row: the second data row holds two codes
            // joined by a comma, and C9 does not exist.
            String[][] cells = { { "序号", "订单号" }, { "1", "C1" }, { "2", "C2,C3" }, { "3", "C4" }, { "4", "C9" } };
            for (int i = 0; i < cells.length; i++) {
                sheet.createRow(i).createCell(0).setCellValue(cells[i][0]);
                sheet.getRow(i).createCell(1).setCellValue(cells[i][1]);
            }
            workbook.write(upload);
        }
        // A random name lets the wait below pick out this upload's temporary copy by name alone.
        String uploadName = UUID.randomUUID() + ".xlsx";
        assertEquals(true, JSON.getJsonToMap(text(multipart(URL + "sendBatchContractNext.json")
                .file(new MockMultipartFile("file", uploadName, null, upload.toByteArray()))), String.class, Object.class).get("success"));
        Map<String, Object> usermfile = finishedUsermfile();
        // Waits until no file ending in the upload name is left in java.io.tmpdir, meaning the
        // temporary copy of the upload has been removed.
        waitUntil(() -> new File(System.getProperty("java.io.tmpdir")).list((dir, name) -> name.endsWith(uploadName)).length == 0);
        // Four data rows give 2 successes and 2 failures: the C1 row and the C2,C3 row succeed,
        // while C4, which is not self pickup, and C9 fail. All three codes on the successful rows
        // reach 4, and C4 stays at 3.
        assertEquals("2条成功,2条失败", usermfile.get("memo"));
        assertEquals(Arrays.asList(4, 4, 4, 3), Arrays.asList(state("C1"), state("C2"), state("C3"), state("C4")));
        try (Workbook result = WorkbookFactory.create(new File(FILES, (String) usermfile.get("usermfileUrl")))) {
            // The result workbook adds a fourth column for the failure reason; sheet row 3 is the
            // C4 row.
            assertEquals("失败原因", result.getSheetAt(0).getRow(0).getCell(3).getStringCellValue());
            Row row = result.getSheetAt(0).getRow(3);
            assertEquals(Arrays.asList("C4", "处理失败", "C4订单不是自提类型"), Arrays.asList(row.getCell(1).getStringCellValue(),
                    row.getCell(2).getStringCellValue(), row.getCell(3).getStringCellValue()));
        }
        // A plain post without a file part is refused with a message.
        assertEquals("上传文件为空", call(URL + "sendBatchContractNext.json").get("msg"));
    }

    @Test
    public void dataStateBatchNextMovesTheListedOrdersInTheCurrentState() throws Exception {
        contract("C1", 5);
        contract("C2", 5);
        contract("C3", 7);
        contract("C4", 5);
        assertEquals(true, call(URL + "sendDataStateBatchContractNext.json", "contractBillcodeStr", "C1,C2,C3",
                "currentDataState", "5").get("success"));
        // Only listed orders in currentDataState 5 move, each by one step: C1 and C2 go to 6, C3
        // at 7 is left alone, and C4 was not listed.
        assertEquals(Arrays.asList(6, 6, 7, 5), Arrays.asList(state("C1"), state("C2"), state("C3"), state("C4")));
        // Repeating the call finds C1 and C2 at 6 instead of 5, so it is refused.
        assertEquals("订单状态有误", call(URL + "sendDataStateBatchContractNext.json", "contractBillcodeStr", "C1,C2",
                "currentDataState", "5").get("msg"));
    }

    @Test
    public void dataStateBatchSetsTheStateOfTheListedOrdersAndTheirGoodsClassWithType() throws Exception {
        contract("C1", 5);
        contract("C2", 5);
        contract("C3", 5);
        assertEquals(true, call(URL + "sendDataStateBatch.json", "contractBillcodeStr", "C1,C2", "dataState", "8",
                "oldDataState", "5", "type", "G").get("success"));
        assertEquals(true, call(URL + "sendDataStateBatch.json", "contractBillcodeStr", "C3", "dataState", "9",
                "oldDataState", "5").get("success"));
        // type G is written to the goodsClass of each listed order; C3 was set to 9 without a
        // type, so its goodsClass stays null.
        assertEquals(Arrays.asList(8, "G", 9, null), Arrays.asList(state("C1"), contractRow("C2").get("goodsClass"),
                state("C3"), contractRow("C3").get("goodsClass")));
        // C3 is now at 9, so another call claiming old state 5 is refused.
        assertEquals("订单状态有误", call(URL + "sendDataStateBatch.json", "contractBillcodeStr", "C3", "dataState", "9",
                "oldDataState", "5").get("msg"));
    }

    @Test
    public void refreshNodeCacheReloadsEachScopeAndRefusesABlankOrUnknownCode() throws Exception {
        // Each of these eight cache codes must be accepted.
        for (String apiCode : new String[] { "oc.cflow.queryCflowCache", "oc.cflowPservice.queryCflowPserviceCache",
                "oc.contractCtrl.loadContractCtrlProcess", "oc.contractEngine.queryPprocessLoadDb",
                "oc.recflow.queryRecflowCache", "oc.recflowPservice.queryRecflowPserviceCache",
                "oc.refundCtrl.loadRefundCtrlProcess", "oc.refundEngine.queryPprocessLoadDb" }) {
            assertEquals(apiCode, true, call(URL + "refreshNodeCache.json", "apiCode", apiCode).get("success"));
        }
        // An unknown code is answered with an error message.
        assertEquals("apiCode is error", call(URL + "refreshNodeCache.json", "apiCode", "oc.unknown").get("msg"));
        try {
            // A blank code gets no answer at all: the controller throws an ApiException, which
            // MockMvc wraps in a NestedServletException.
            call(URL + "refreshNodeCache.json", "apiCode", " ");
            fail();
        } catch (NestedServletException e) {
            assertTrue(e.getCause() instanceof ApiException);
        }
    }
}
