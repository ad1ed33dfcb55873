/*
 * Runs spreadsheet exports and imports in the background for subclasses of the base controller,
 * and reports progress through a cache entry and a stored file record. An export creates the
 * record, counts the query results, pages through the query service, streams rows into a workbook,
 * uploads the finished file and marks the record done or failed. An import copies the upload to a
 * temporary file and creates its own record. It then hands each sheet row to the subclass and
 * writes an echo workbook with per-row outcome columns, which is uploaded the same way. Both jobs
 * share a two-thread pool, the cache key scheme and the record states 1 (running), 2 (done) and -1
 * (failed).
 */
package cn.com.qj.bff.springmvc;

import cn.com.qj.bff.common.send.PostParamMap;
import cn.com.qj.bff.common.util.ExportExcelUtlis;
import cn.com.qj.bff.core.bean.HtmlJsonReBean;
import cn.com.qj.bff.domain.fm.FmFileDomainBean;
import cn.com.qj.bff.domain.fm.FmFileReDomainBean;
import cn.com.qj.bff.domain.fm.FmUsermfileDomain;

import com.yqbsoft.laser.service.suppercore.cache.dis.SupDisUtil;
import com.yqbsoft.laser.service.suppercore.file.FileBean;
import com.yqbsoft.laser.service.suppercore.log.SupperLogUtil;
import com.yqbsoft.laser.service.suppercore.transformer.SupQueryResult;
import com.yqbsoft.laser.service.tool.codec.Base64;
import com.yqbsoft.laser.service.tool.util.JsonUtil;
import com.yqbsoft.laser.service.tool.util.ListUtil;
import com.yqbsoft.laser.service.tool.util.MapUtil;
import com.yqbsoft.laser.service.tool.util.StringUtils;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.servlet.http.HttpServletRequest;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.DateUtil;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.streaming.SXSSFCell;
import org.apache.poi.xssf.streaming.SXSSFRow;
import org.apache.poi.xssf.streaming.SXSSFSheet;
import org.apache.poi.xssf.streaming.SXSSFWorkbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.springframework.web.multipart.MultipartFile;

/**
 * Subclasses supply only the two abstract hooks; the query service htmlIBaseService is inherited
 * from the parent controller.
 */
public abstract class SpringmvcNewController extends SpringmvcController {

    /**
     * Shared by every subclass, so log entries from all of them carry this class name.
     */
    protected static final SupperLogUtil logger = new SupperLogUtil( SpringmvcNewController.class );

    /**
     * Turns one page's raw JSON reply into row maps keyed by the dataName values of the head
     * definition; an empty or null list ends the paging loop in writeDataToSheet. The second
     * argument is the query id, or the JSON of the whole parameter map when sendParamMap is set.
     */
    protected abstract List<Map<String, Object>> makeExcelData(String respJson,String queryId,String exceTemplate);
    /**
     * Called once for each non-null sheet row during an import, with cell texts in header order
     * and a per-import map; the result's success flag and message fill the two outcome columns, so
     * it must not return null.
     */
    protected abstract HtmlJsonReBean importExcelData(String queryId,String exceTemplate,ArrayList<String> row,Map<String, Object> dataMap);


    /**
     * Writes the progress snapshot stored under export_task_ plus the record code; each call
     * replaces the previous JSON, which expires after 86400 seconds. Progress -1 means failed, 5
     * means started and 100 means finished.
     */
    private static void updateTaskStatus(String code, int progress, String message) {
        String taskId = "export_task_"+code;
        Map<String, Object> status = new HashMap<>();
        status.put("progress", progress);
        status.put("message", message);
        status.put("timestamp", String.valueOf(System.currentTimeMillis()));
        // 将状态存入缓存
        SupDisUtil.set(taskId, JsonUtil.buildNormalBinder().toJson(status), 24 * 60 * 60); // 缓存24小时
    }

    /**
     * Import variant of the snapshot that also carries the running success and error counts and
     * the row total, under the same key and lifetime.
     */
    private static void updateTaskStatus(String code, int progress,int success,int error,int total, String message) {
        String taskId = "export_task_"+code;
        Map<String, Object> status = new HashMap<>();
        status.put("progress", progress);
        status.put("success", success);
        status.put("error", error);
        status.put("total", total);
        status.put("message", message);
        status.put("timestamp", String.valueOf(System.currentTimeMillis()));
        // 将状态存入缓存
        SupDisUtil.set(taskId, JsonUtil.buildNormalBinder().toJson(status), 24 * 60 * 60); // 缓存24小时
    }

    /**
     * Static, so every controller shares it: at most two exports or imports run at once and later
     * jobs wait in the queue.
     */
    private static final ExecutorService pool = Executors.newFixedThreadPool(2);
    /**
     * Relative to the process working directory; each job appends a random UUID, so concurrent
     * jobs write different files.
     */
    private static final String tempPath = "../../temp/";
    /**
     * Returns at once; the work runs on the pool, and the outcome is visible only through the
     * cache snapshot and the file record. The maps are read later on another thread, so the caller
     * must not change them after this call.
     */
    public void exportComExcel(HttpServletRequest request, final Map<String, Object> paramMap, final Map<String, Object> infoMap, final String queryId, final String exceTemplate){
        pool.execute(new Runnable() {
            @Override
            public void run()
            {
                exportComExcelInAsync(tempPath,paramMap, infoMap, queryId, exceTemplate);
            }
        });
    }



    // 异步执行的实际导出方法
    private void exportComExcelInAsync(String tempPath, Map<String, Object> paramMap, Map<String, Object> infoMap, String queryId, String exceTemplate) {
        // A missing parameter map, info map or query id ends the job with only a log entry; no
        // record exists yet, so no status is written.
        if (MapUtil.isEmpty(paramMap)|| MapUtil.isEmpty(infoMap) || StringUtils.isBlank(queryId)) {
            logger.error("SpringmvnNewController.exportComExcel", "param is null");
            return;
        }
        // 准备导出信息
        FmUsermfileDomain exportInfo = prepareExportInfo(paramMap, infoMap);
        // prepareExportInfo returns null when the record save fails or userCode is absent; again
        // no status is written, because there is no record code to key it.
        if (exportInfo == null) {
            logger.error("导出Excel失败", "exportInfo is error");
            return;
        }
        // A missing or empty headMap becomes an empty list, which the header check below turns
        // into a failed task.
        List<Map<String, Object>> headMapList = headMapList(infoMap);
        if (null == headMapList) {
            headMapList = new ArrayList<>();
        }
        ArrayList<String> excelHeader = new ArrayList<>();
        ArrayList<String> exceldataName = new ArrayList<>();
        // Each head entry must hold both showName and dataName; a missing one throws here, outside
        // the try block, so the job stops without a status update. Sheet column order follows the
        // order of this list.
        for (Map<String, Object> map : headMapList) {
            String showName = map.get("showName").toString();
            String dataName = map.get("dataName").toString();
            excelHeader.add(showName);
            exceldataName.add(dataName);
        }
        String[] headers = excelHeader.toArray(new String[excelHeader.size()]);
        String[] dataNames = exceldataName.toArray(new String[exceldataName.size()]);
        // An export with no columns is marked failed in both the cache and the record before any
        // workbook is created.
        if(headers == null || headers.length == 0){
            updateTaskStatus(exportInfo.getUsermfileCode(), -1,"失败:headers is null");
            updateUsermfileListStateByCode(exportInfo.getTenantCode(), exportInfo.getUsermfileCode(), -1, null);
            return;
        }
        SXSSFWorkbook workbook = null;
        FileOutputStream outputStream = null;
        try {
            // 更新导出状态为处理中
            updateTaskStatus(exportInfo.getUsermfileCode(), 5,"准备数据");
            // State 1 marks the record as running; every later exit sets either 2 or -1.
            updateUsermfileListStateByCode(exportInfo.getTenantCode(), exportInfo.getUsermfileCode(), 1, null);
            // 创建SXSSFWorkbook - 使用更小的内存占用
            workbook = new SXSSFWorkbook(100); // 只保存100行在内存中
            // Compresses the temporary files that SXSSF spills rows into, trading CPU for disk
            // space on large exports.
            workbook.setCompressTempFiles(true);
            // The sheet takes the timestamped file name, so the same name appears on the tab and
            // on the uploaded file.
            SXSSFSheet sheet = workbook.createSheet(exportInfo.getUsermfileUrlname());
            // 创建并写入表头
            createHeaderRow(workbook, sheet, headers);
            // 查询总数
            SupQueryResult<Object> queryResult = queryCount(paramMap, queryId);
            // queryCount sends rows 0, and its total drives the progress percentage. It also
            // leaves rows at 0 in paramMap, so makePage later falls back to 10 rows per page.
            if (null == queryResult) {
                logger.error("SpringmvnNewController.queryResult", "queryResult is blank");
                updateTaskStatus(exportInfo.getUsermfileCode(), -1,"失败:queryResult is null");
                updateUsermfileListStateByCode(exportInfo.getTenantCode(), exportInfo.getUsermfileCode(), -1, null);
                return;
            }

            // 分页查询并写入数据
            int totalRows = writeDataToSheet(workbook, sheet, dataNames, paramMap, queryId, exceTemplate,exportInfo.getUsermfileCode(),queryResult.getTotal());
            // Zero rows is treated as a failure rather than producing an empty file.
            if (totalRows == 0) {
                logger.error("SpringmvnNewController.exportComExcel", "No data to export");
                updateTaskStatus(exportInfo.getUsermfileCode(), -1,"失败: No data to export");
                updateUsermfileListStateByCode(exportInfo.getTenantCode(), exportInfo.getUsermfileCode(), -1, null);
                return;
            }
            // Builds a unique path such as ../../temp/<uuid>_<stamp>-export.xlsx; because this
            // assigns to the parameter, the finally block deletes exactly this file.
            tempPath = tempPath + UUID.randomUUID() + "_" + exportInfo.getUsermfileUrlname() + "." + exportInfo.getMfileCtype();
            File tempFile = new File(tempPath);
            File parentDir = tempFile.getParentFile();
            if (!parentDir.exists() && !parentDir.mkdirs()) {
                logger.error("SpringmvnNewController.exportComExcel", "Failed to create temp directory");
                updateTaskStatus(exportInfo.getUsermfileCode(), -1,"失败: Failed to create temp directory");
                updateUsermfileListStateByCode(exportInfo.getTenantCode(), exportInfo.getUsermfileCode(), -1, null);
                return;
            }
            // The workbook is written to disk first and then read back whole into memory, because
            // the upload takes a byte array.
            outputStream = new FileOutputStream(tempPath);
            workbook.write(outputStream);
            outputStream.flush();
            byte[] bytes = ExportExcelUtlis.InputStreamByteArray(tempPath);
            FmFileReDomainBean fmFileReDomainBean = saveExcel(bytes, exportInfo.getUsermfileUrlname(), exportInfo.getUserCode(), exportInfo.getMfileCtype(), exportInfo.getTenantCode());
            // 更新导出状态为成功
            updateTaskStatus(exportInfo.getUsermfileCode(), 100,"完成");
            // A null upload result still marks the record done, just without a URL.
            updateUsermfileListStateByCode(exportInfo.getTenantCode(), exportInfo.getUsermfileCode(), 2, null != fmFileReDomainBean ? fmFileReDomainBean.getFileUrl() : null);
        } catch (Exception e) {
            logger.error("SpringmvnNewController.exportComExcel", "Exception during export", e);
            // 更新进度状态为失败
            updateTaskStatus(exportInfo.getUsermfileCode(), -1,"失败: " + e.getMessage());
            updateUsermfileListStateByCode(exportInfo.getTenantCode(), exportInfo.getUsermfileCode(), -1, null);
        } finally {
            // Runs on every exit path: the stream is closed, then dispose removes SXSSF's own
            // spill files, then the exported copy on disk is deleted.
            closeQuietly(outputStream);
            if (workbook != null) {
                try {
                    workbook.dispose(); // 清理SXSSFWorkbook的临时文件
                } catch (Exception e) {
                    logger.warn("SpringmvnNewController.exportComExcel", "Error disposing workbook", e);
                }
            }
            // 清理临时文件
            if (tempPath != null) {
                deleteTempFile(tempPath);
            }
        }
    }

    /**
     * Accepts headMap in any shape the JSON binder can serialize, by converting it to JSON and
     * back into a list of maps; logs and returns null when it is absent or empty.
     */
    private List<Map<String, Object>> headMapList(Map<String, Object> infoMap){
        Object headMap = infoMap.get("headMap");
        if (null == headMap) {
            logger.error("SpringmvnNewController.exportComExcel.headMap", " =:= "+infoMap);
            return null;
        }
        List<Map<String, Object>> headMapList = JsonUtil.buildNormalBinder().getJsonToListByMap(JsonUtil.buildNormalBinder().toJson(headMap), Object.class);
        if(ListUtil.isEmpty(headMapList)){
            logger.error("SpringmvnNewController.exportComExcel.headMapList", " is null "+JsonUtil.buildNormalBinder().toJson(headMap));
            return null;
        }
        return headMapList;
    }
    // 创建表头行的方法
    private void createHeaderRow(SXSSFWorkbook workbook, SXSSFSheet sheet, String[] headers) {
        // Row 0 is reserved for headers, which is why data rows start at index 1.
        SXSSFRow row = sheet.createRow(0);
        CellStyle headerStyle = createHeaderStyle(workbook);

        for (int i = 0; i < headers.length; i++) {
            SXSSFCell cell = row.createCell(i);
            cell.setCellValue(headers[i]);
            cell.setCellStyle(headerStyle);
            // SXSSF keeps width data only for tracked columns; without this, autoSizeColumn would
            // throw once earlier rows have been flushed to disk.
            sheet.trackColumnForAutoSizing(i);
        }
    }
    // 创建表头样式
    private CellStyle createHeaderStyle(SXSSFWorkbook workbook) {
        CellStyle style = workbook.createCellStyle();
        Font font = workbook.createFont();
        font.setFontName("仿宋_GB2312");
        font.setFontHeightInPoints((short) 10);
        font.setBold(true);
        style.setFont(font);
        return style;
    }

    private int writeDataToSheet(SXSSFWorkbook workbook, SXSSFSheet sheet, String[] dataNames,
                                 Map<String, Object> paramMap, String queryId, String exceTemplate,String code,long total) {
        int totalRows = 0;
        // Paging starts from the caller's page value, or 1 if none is given; the value must parse
        // as an integer.
        int page = null == paramMap.get("page") ? 1 : Integer.valueOf(paramMap.get("page").toString());
        CellStyle dataStyle = createDataStyle(workbook);
        // When sendParamMap is present, the query id passed to makeExcelData is replaced by the
        // JSON of the full parameter map, computed once before the loop.
        String api = queryId;
        if(null != paramMap.get("sendParamMap")){
            api = JsonUtil.buildNonDefaultBinder().toJson(paramMap);
        }
        // Loops until makeExcelData yields no rows; there is no page limit, so the query service
        // must eventually return an empty page.
        while (true) {
            // 分页查询数据
            paramMap.put("page", page);
            // makePage turns page and rows into startRow and endRow; with page 3 and rows 10 the
            // request covers rows 20 to 30.
            makePage(paramMap);
            // Builds a fresh request for each page, carrying the updated paramMap under the key
            // map.
            PostParamMap<String, Object> pmap = new PostParamMap(queryId);
            pmap.putParamToJson("map", paramMap);
            String json =  htmlIBaseService.sendMesReJson(pmap);
            List<Map<String, Object>> fromDataList = makeExcelData(json,api,exceTemplate);
            if (ListUtil.isEmpty(fromDataList)) {
                logger.info("SpringmvnNewController.exportComExcel", "No more data at page " + page);
                break;
            }
            // 写入数据行
            for (Map<String, Object> dataMap : fromDataList) {
                // totalRows counts rows across all pages, so adding one skips the header row.
                SXSSFRow row = sheet.createRow(totalRows + 1);
                for (int i = 0; i < dataNames.length; i++) {
                    SXSSFCell cell = row.createCell(i);
                    String beanName = dataNames[i];
                    String value = "";
                    // A blank dataName yields an empty cell, which keeps column positions aligned
                    // with the headers.
                    if (StringUtils.isNotBlank(beanName)) {
                        value = null == dataMap.get(beanName) ? "" : String.valueOf(dataMap.get(beanName));
                        // Also clears values whose text form is the literal word null, not only
                        // Java nulls.
                        if("null".equals(value)){
                            value = "";
                        }
                    }
                    cell.setCellValue(value);
                    cell.setCellStyle(dataStyle);
                }
                totalRows++;
                // 每写入100行flush一次内存
                if (totalRows % 100 == 0) {
                    try {
                        sheet.flushRows(100);
                    } catch (IOException e) {
                        logger.warn("SpringmvnNewController.exportComExcel", "Error flushing rows", e);
                    }
                }
            }
            // 更新进度
            int progress = (int)(5 + totalRows * 95 / total);
            if(progress >= 99){
                progress = 99;
            }
            // The message shows the percentage out of 100, not a row count.
            updateTaskStatus(code, progress, String.format("导出中 %d/%d", progress,100));
            page++;
        }
        // 自动调整列宽
        for (int i = 0; i < dataNames.length; i++) {
            // Runs once after all pages, using the widths gathered for the tracked columns.
            sheet.autoSizeColumn(i);
        }
        return totalRows;
    }

    /**
     * Same font as the header but not bold; one style is shared by every data cell.
     */
    private CellStyle createDataStyle(SXSSFWorkbook workbook) {
        CellStyle style = workbook.createCellStyle();
        Font font = workbook.createFont();
        font.setFontName("仿宋_GB2312");
        font.setFontHeightInPoints((short) 10);
        style.setFont(font);
        return style;
    }
    // 安全关闭流
    private void closeQuietly(Closeable closeable) {
        // Accepts null, so finally blocks can call it at whatever point the job reached; close
        // errors are logged, not thrown.
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                logger.warn("SpringmvnNewController.exportComExcel", "Error closing stream", e);
            }
        }
    }
    // 删除临时文件
    private void deleteTempFile(String filePath) {
        try {
            // A missing file is ignored, and any exception is logged rather than thrown, so
            // cleanup does not override the job's recorded outcome.
            File file = new File(filePath);
            if (file.exists()) {
                file.delete();
            }
        } catch (Exception e) {
            logger.warn("SpringmvnNewController.exportComExcel", "Error deleting temp file", e);
        }
    }

    private FmFileReDomainBean saveExcel(byte[] bytes, String fileName, String userCode, String fileType, String tenantCode){
        // Empty bytes, a blank file name or a blank tenant skip the upload and return null;
        // userCode and fileType may be blank.
        if(bytes == null || bytes.length <= 0 || StringUtils.isBlank(fileName) || StringUtils.isBlank(tenantCode)){
            logger.error("SpringmvnNewController.exportComExcel.saveExcel", (bytes == null ? 0 : bytes.length) + "-" + fileName + "-" + userCode + "--" + fileType + "-" + tenantCode);
            return null;
        }
        // The domain bean carries the raw bytes, while the FileBean below carries the
        // Base64-encoded form of the same bytes.
        FmFileReDomainBean fmFileReDomainBean = new FmFileReDomainBean();
        fmFileReDomainBean.setFileName(fileName);
        fmFileReDomainBean.setFileOwner(userCode);
        fmFileReDomainBean.setFileType("0");
        fmFileReDomainBean.setFileContext(bytes);
        FileBean fileBean = new FileBean();
        fileBean.setBytes(Base64.encodeBase64(bytes));
        fileBean.setFileType(fileType);
        fileBean.setOriginalFilename(fileName);
        fileBean.setSize(1L);
        // FILE_11 is the same sort code that the export and import records use.
        return this.saveFile(fileBean,tenantCode , "FILE_11",fmFileReDomainBean);
    }
    private FmFileReDomainBean saveFile(FileBean filebean,String tenantCode,String mfileSort,FmFileDomainBean fmFileDomainBean){
        // Returns null instead of throwing, on bad input or on any service exception, so callers
        // need only a null check.
        if (null == fmFileDomainBean || null == filebean ){
            logger.error("SpringmvnNewController.exportComExcel.saveFile", "param is null");
            return null;
        }
        try {
            PostParamMap<String, Object> pmap = new PostParamMap("fm.file.saveFileStr");
            fmFileDomainBean.setFileType("0");
            // A blank sort code falls back to FILE_02, the storage root is the tenant code plus a
            // slash, and the file type is always set to 0.
            fmFileDomainBean.setFileSort(StringUtils.isBlank(mfileSort)?"FILE_02":mfileSort);
            fmFileDomainBean.setTenantCode(tenantCode);
            fmFileDomainBean.setRootPath(tenantCode+"/");
            List<FileBean> fileBeanList = new ArrayList<FileBean>();
            fileBeanList.add(filebean);
            pmap.putParamToJson("fmFileDomainBeanStr", fmFileDomainBean);
            pmap.putParamToJson("fileBeanListStr", fileBeanList);
            return htmlIBaseService.senReObject(pmap, FmFileReDomainBean.class);
        } catch (Exception e) {
            logger.error("SpringmvnNewController.exportComExcel.saveFile", "Exception",e);
            return null;
        }
    }

    /**
     * Creates the export record and returns it with the code assigned by the file service; any
     * exception, including a missing userCode, returns null.
     */
    private FmUsermfileDomain prepareExportInfo(Map<String, Object> paramMap, Map<String, Object> infoMap) {
        try {

            // 创建导出记录
            String fileName = infoMap.get("fileName") != null ? infoMap.get("fileName").toString() : "export";
            // A name such as orders becomes a 14-digit yyyyMMddHHmmss stamp, a dash, then orders;
            // without a name, export is used.
            fileName = sdf.get().format(new Date()) + "-" + fileName;
            FmUsermfileDomain fmUsermfileDomain = new FmUsermfileDomain();
            // tenantCode comes from the query parameters, while userCode comes from the info map.
            fmUsermfileDomain.setTenantCode((String)paramMap.get("tenantCode"));
            fmUsermfileDomain.setUserCode(infoMap.get("userCode").toString());
            fmUsermfileDomain.setUsermfileUrlname(fileName);
            fmUsermfileDomain.setMfileCtype("xlsx");
            fmUsermfileDomain.setMfileType("1");
            fmUsermfileDomain.setMfileSort("FILE_11");
            // Stores the query parameters as JSON on the record.
            fmUsermfileDomain.setUsermfileWhere(JsonUtil.buildNonDefaultBinder().toJson(paramMap));
            HtmlJsonReBean htmlJsonReBean = this.saveUsermfile(fmUsermfileDomain);
            // On success, dataObj holds the new record's code, which then keys every status
            // update.
            if (!htmlJsonReBean.isSuccess()) {
                return null;
            }
            fmUsermfileDomain.setUsermfileCode(htmlJsonReBean.getDataObj().toString());
            return fmUsermfileDomain;
        } catch (Exception e) {
            logger.error("准备导出信息异常", e);
            return null;
        }
    }
    /**
     * Keys shared by makePage and queryCount for the paging fields in a parameter map.
     */
    private static String ui_page = "page";
    private static String ui_rows = "rows";
    private static String dao_startRow = "startRow";
    private static String dao_endRow = "endRow";
    /**
     * Converts one-based page and rows into startRow and endRow bounds and writes all four back as
     * integers; a null or empty map is left alone. Blank or zero rows becomes 10 and a blank page
     * becomes 1, so page 2 with rows 25 gives startRow 25 and endRow 50. Non-numeric values throw
     * NumberFormatException.
     */
    public static void makePage(Map<String, Object> map) {
        if (null == map || map.isEmpty())
            return;
        String page = null == map.get(ui_page) ? "1" : map.get(ui_page).toString();
        if (null == page)
            return;
        if (StringUtils.isBlank(page))
            page = "1";
        String rows = null == map.get(ui_rows) ? "0" : map.get(ui_rows).toString();
        if (StringUtils.isBlank(rows) || "0".equals(rows))
            rows = "10";
        map.put(dao_startRow, Long.valueOf(rows).intValue() * (Long.valueOf(page).intValue() - 1));
        map.put(dao_endRow, Long.valueOf(rows).intValue() * Long.valueOf(page).intValue());
        map.put(ui_rows, Long.valueOf(rows).intValue());
        map.put(ui_page, Long.valueOf(page).intValue());
    }
    /**
     * Changes the caller's map by zeroing the paging fields, so it must run before paging starts.
     */
    public SupQueryResult<Object> queryCount(Map<String, Object> paramMap, String queryId) {
        paramMap.put(dao_startRow,0);
        paramMap.put(dao_endRow,0);
        paramMap.put(ui_rows, 0);
        PostParamMap<String, Object> pmap = new PostParamMap(queryId);
        pmap.putParamToJson("map", paramMap);
        return htmlIBaseService.sendReSupObject(pmap,Object.class);
    }
    /**
     * Returns the service reply; on success its dataObj holds the new record code.
     */
    public HtmlJsonReBean saveUsermfile(FmUsermfileDomain fmUsermfileDomain) {
        PostParamMap<String, Object> pmap = new PostParamMap("fm.file.saveUsermfile");
        pmap.putParamToJson("fmUsermfileDomain", fmUsermfileDomain);
        return htmlIBaseService.sendMesReBean(pmap);
    }
    /**
     * Sets the record state; the URL is sent inside a JSON map only when it is non-blank, and
     * otherwise no map parameter is sent.
     */
    public HtmlJsonReBean updateUsermfileListStateByCode(String tenantCode, String usermfileListCode, Integer dataState, String url) {
        PostParamMap<String, Object> pmap = new PostParamMap("fm.file.updateUsermfileStateByCode");
        pmap.putParam("tenantCode", tenantCode);
        pmap.putParam("usermfileCode", usermfileListCode);
        pmap.putParam("dataState", dataState);
        if(StringUtils.isNotBlank(url)){
            Map<String, Object> map = new HashMap<>();
            map.put("usermfileUrl",url);
            pmap.putParamToJson("map",map);
        }
        return htmlIBaseService.sendMesReBean(pmap);
    }
    /**
     * Variant that always sends the map, possibly empty, adding the URL and a memo when each is
     * non-blank; the import uses the memo for its success and failure counts.
     */
    public HtmlJsonReBean updateUsermfileListStateByCode(String tenantCode, String usermfileListCode, Integer dataState, String url,String memo) {
        PostParamMap<String, Object> pmap = new PostParamMap("fm.file.updateUsermfileStateByCode");
        pmap.putParam("tenantCode", tenantCode);
        pmap.putParam("usermfileCode", usermfileListCode);
        pmap.putParam("dataState", dataState);
        Map<String, Object> map = new HashMap<>();
        if(StringUtils.isNotBlank(url)){
            map.put("usermfileUrl",url);
        }
        if(StringUtils.isNotBlank(memo)){
            map.put("memo",memo);
        }
        pmap.putParamToJson("map",map);
        return htmlIBaseService.sendMesReBean(pmap);
    }

    /**
     * Directory for uploaded import files, separate from the relative tempPath used for generated
     * workbooks.
     */
    private static final String TEMP = System.getProperty("java.io.tmpdir");
    /**
     * The upload is copied to disk on the request thread before the job is queued, so the worker
     * reads an ordinary file. The worker deletes that file when it finishes or when the record
     * cannot be created. Copy failures are rethrown to the caller.
     */
    public void exportComExcelImport(HttpServletRequest request, final MultipartFile multipartFile, final Map<String, Object> infoMap, final String queryId, final String exceTemplate) throws IOException {
        try {
            final File file = uploadFile(multipartFile);
            pool.execute(new Runnable() {
                @Override
                public void run()
                {
                    FmUsermfileDomain fmUsermfileDomain = prepareExportInfoImport(infoMap);
                    if (null == fmUsermfileDomain) {
                        logger.error("SpringmvnNewController.makeWorkbook", "exportInfo is error");
                        file.delete();
                        return;
                    }
                    makeWorkbook(file,fmUsermfileDomain,tempPath,infoMap,queryId,exceTemplate);
                    file.delete();
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        }
    }
    /**
     * The random UUID prefix keeps concurrent uploads with the same original name apart; a failed
     * transfer removes the partial file before rethrowing.
     */
    public static File uploadFile(MultipartFile multipartFile) throws IOException {
        String fileName = UUID.randomUUID().toString() + "_"+multipartFile.getOriginalFilename();
        File file = new File(TEMP,fileName);
        try {
            multipartFile.transferTo(file); // 将MultipartFile转换为File
            return file;
        } catch (IOException e) {
            file.delete();
            throw e;
        }
    }
    /**
     * One formatter per thread, since SimpleDateFormat keeps mutable state and both pool threads
     * format at the same time.
     */
    private static final ThreadLocal<SimpleDateFormat> sdf = ThreadLocal.withInitial(() -> new SimpleDateFormat("yyyyMMddHHmmss"));
    /**
     * Like prepareExportInfo but for an import: tenantCode comes from the info map, userName is
     * also required, and type 2 is used instead of 1.
     */
    private FmUsermfileDomain prepareExportInfoImport(Map<String, Object> infoMap) {
        try {
            // 创建导出记录
            String fileName = infoMap.get("fileName") != null ? infoMap.get("fileName").toString() : "export";
            fileName = sdf.get().format(new Date()) + "-" + fileName;
            FmUsermfileDomain fmUsermfileDomain = new FmUsermfileDomain();
            fmUsermfileDomain.setTenantCode((String)infoMap.get("tenantCode"));
            fmUsermfileDomain.setUserCode(infoMap.get("userCode").toString());
            fmUsermfileDomain.setUserName(infoMap.get("userName").toString());
            fmUsermfileDomain.setUsermfileUrlname(fileName);
            fmUsermfileDomain.setMfileCtype("xlsx");
            fmUsermfileDomain.setMfileType("2");
            fmUsermfileDomain.setMfileSort("FILE_11");
            fmUsermfileDomain.setMenuCode((String)infoMap.get("menuCode"));
            // Set before the save; the code returned by the service replaces it below.
            fmUsermfileDomain.setUsermfileCode((String)infoMap.get("menuCode"));
            HtmlJsonReBean htmlJsonReBean = this.saveUsermfile(fmUsermfileDomain);
            if (!htmlJsonReBean.isSuccess()) {
                return null;
            }
            fmUsermfileDomain.setUsermfileCode(htmlJsonReBean.getDataObj().toString());
            return fmUsermfileDomain;
        } catch (Exception e) {
            logger.error("准备导出信息异常", e);
            return null;
        }
    }

    /**
     * Prints the JSON form of a list holding two nulls.
     */
    public static void main(String[] args) {
        ArrayList<String> rowData =  new ArrayList<String>();
        rowData.add(null);
        rowData.add(null);

        System.out.println(JsonUtil.buildNormalBinder().toJson(rowData));
    }

    /**
     * Reads the first sheet of the uploaded file, passes each data row to importExcelData, and
     * writes a copy with two outcome columns that is uploaded and linked to the record. Success
     * and failure counts go to both the cache snapshot and the record memo. The caller deletes the
     * input file; this method deletes only the generated copy.
     */
    public void makeWorkbook(File file,FmUsermfileDomain exportInfo,String tempPath,Map<String, Object> infoMap,String queryId, String exceTemplate) {
        FileInputStream fis = null;
        XSSFWorkbook templateWorkbook = null;
        SXSSFWorkbook sXSSFWorkbook = null;
        FileOutputStream outputStream = null;
        int success = 0;
        int error = 0;
        int lastRowNum = 0;
    try {
        fis = new FileInputStream(file);
        templateWorkbook = new XSSFWorkbook(fis);
        Sheet templateSheet = templateWorkbook.getSheetAt(0);
        // getLastRowNum is zero-based, so a header plus 200 data rows returns 200, which serves as
        // the row total for progress.
        lastRowNum = templateSheet.getLastRowNum();
        // 从模板第一行获取表头
        updateTaskStatus(exportInfo.getUsermfileCode(), 5,success,error,lastRowNum,"准备数据");
        updateUsermfileListStateByCode(exportInfo.getTenantCode(), exportInfo.getUsermfileCode(), 1, null);
        ArrayList<String> excelHeader = new ArrayList<>();
        Row headerRow = templateSheet.getRow(0);
        // Only non-blank header cells are kept, and size counts them; each data row is read at
        // column indexes 0 through size minus 1.
        if (headerRow != null) {
            for (Cell cell : headerRow) {
                String cellValueAsString = getCellValueAsString(cell);
                if(StringUtils.isNotBlank(cellValueAsString)){
                    excelHeader.add(cellValueAsString);
                }
            }
        }
        int size = excelHeader.size();
        // The two outcome columns follow the copied columns, at indexes size and size plus 1.
        excelHeader.add("处理状态");
        excelHeader.add("失败原因");
        sXSSFWorkbook = new SXSSFWorkbook(100);
        sXSSFWorkbook.setCompressTempFiles(true);
        SXSSFSheet sXSSFSheet = sXSSFWorkbook.createSheet(exportInfo.getUsermfileUrlname());
        String[] headers = excelHeader.toArray(new String[excelHeader.size()]);
        createHeaderRow(sXSSFWorkbook,sXSSFSheet,headers);
        CellStyle dataStyle = createDataStyle(sXSSFWorkbook);
        // 写入数据行
        int totalRows = 0;
        Map<String, Object> sendmap = new HashMap<String,Object>();
        // A copy of infoMap, so per-row flags never touch the caller's map; the same copy is
        // reused for every row.
        sendmap.putAll(infoMap);
        for (int rowNum = 1; rowNum <= lastRowNum; rowNum++) {
            // 跳过标题行（从第二行开始）
            Row templateRow = templateSheet.getRow(rowNum);
            // Missing rows are skipped without being counted, so output rows are packed together
            // and may sit above their source row.
            if (templateRow == null){
                continue;
            }
            totalRows++;
            SXSSFRow dataRow = sXSSFSheet.createRow(totalRows);
            ArrayList<String> rowData = new ArrayList<>();
            for (int i = 0; i < size; i++) {
                // Absent cells read as blank, so every row list has exactly size entries.
                Cell cell = templateRow.getCell(i, Row.MissingCellPolicy.CREATE_NULL_AS_BLANK);
                rowData.add(getCellValueAsString(cell));
            }
            // finishState is true only at the final index; if that row is missing, no call
            // receives true.
            boolean isLastRow = (rowNum == lastRowNum);
            sendmap.put("finishState",isLastRow);
            // 调用处理方法
            HtmlJsonReBean processResult = importExcelData(queryId,exceTemplate,rowData,sendmap);
            // 写入原始数据到当前行
            String[] dataArray = rowData.toArray(new String[0]);
            for (int i = 0; i < dataArray.length; i++) {
                SXSSFCell cell = dataRow.createCell(i);
                cell.setCellValue(dataArray[i]);
                cell.setCellStyle(dataStyle);
            }
            // 写入处理结果到结果列
            if (processResult.isSuccess()) {
                success++;
                // 成功时在结果列写成功信息
                SXSSFCell cell = dataRow.createCell(size);
                cell.setCellValue("处理成功");
                cell.setCellStyle(dataStyle);
            } else {
                error++;
                // 失败时在结果列写失败原因
                SXSSFCell cell = dataRow.createCell(size);
                cell.setCellValue("处理失败");
                cell.setCellStyle(dataStyle);
                cell = dataRow.createCell(size + 1);
                cell.setCellValue(processResult.getMsg());
                cell.setCellStyle(dataStyle);
            }
            // 定期刷新内存
            if (totalRows % 100 == 0) {
                sXSSFSheet.flushRows(100);
            }
            // 更新进度（5-99%之间）
            if (lastRowNum > 0) {
                // With lastRowNum 200 after 50 rows, 50*95.0/200 is 23.75, cast to 23, giving 28;
                // Math.min reserves 100 for completion.
                int progress = Math.min(99, 5 + (int)(totalRows * 95.0 / (lastRowNum)));
                updateTaskStatus(exportInfo.getUsermfileCode(), progress,success,error,lastRowNum, String.format("导出中 %d/%d", totalRows, lastRowNum));
            }
        }
        // Same unique naming as the export, built in the parameter so that finally deletes this
        // file.
        tempPath = tempPath + UUID.randomUUID() + "_" + exportInfo.getUsermfileUrlname() + "." + exportInfo.getMfileCtype();
        File outputFile = new File(tempPath);
        File parentDir = outputFile.getParentFile();
        if (!parentDir.exists() && !parentDir.mkdirs()) {
            logger.error("SpringmvnNewController.makeWorkbook", "无法创建临时目录" + parentDir.getAbsolutePath());
            updateTaskStatus(exportInfo.getUsermfileCode(), -1,success,error,lastRowNum, "无法创建临时目录:" + parentDir.getAbsolutePath());
            updateUsermfileListStateByCode(exportInfo.getTenantCode(), exportInfo.getUsermfileCode(), -1, null);
        }
        outputStream = new FileOutputStream(outputFile);
        sXSSFWorkbook.write(outputStream);
        outputStream.flush();
        // Reads the written copy back into memory for the upload.
        byte[] fileBytes = ExportExcelUtlis.InputStreamByteArray(tempPath);
        FmFileReDomainBean fileResult = saveExcel(fileBytes, exportInfo.getUsermfileUrlname(), exportInfo.getUserCode(), exportInfo.getMfileCtype(), exportInfo.getTenantCode());
        // 更新导出状态为完成
        updateTaskStatus(exportInfo.getUsermfileCode(), 100,success,error,lastRowNum, "完成");
        // The memo records the counts, for example 8 successes and 2 failures.
        updateUsermfileListStateByCode(exportInfo.getTenantCode(), exportInfo.getUsermfileCode(), 2, fileResult != null ? fileResult.getFileUrl() : null,success+"条成功,"+error+"条失败");

    } catch (Exception e) {
        // The snapshot keeps the counts reached before the failure.
        logger.error("SpringmvnNewController.makeWorkbook", "导出过程中发生异常", e);
        updateTaskStatus(exportInfo.getUsermfileCode(), -1,success,error,lastRowNum, "失败: " + e.getMessage());
        updateUsermfileListStateByCode(exportInfo.getTenantCode(), exportInfo.getUsermfileCode(), -1, null);
    } finally {
        // 确保关闭所有资源
        try {
            // Each resource is closed in its own try, so one failure does not stop the rest; the
            // output workbook is closed before dispose removes its spill files.
            if (outputStream != null) {
                outputStream.close();
            }
        } catch (IOException e) {
            logger.warn("关闭输出流失败", e);
        }

        if (sXSSFWorkbook != null) {
            try {
                sXSSFWorkbook.close();
                sXSSFWorkbook.dispose(); // 清理临时文件
            } catch (IOException e) {
                logger.warn("清理SXSSFWorkbook失败", e);
            }
        }

        try {
            // 关闭读取用的工作簿
            if (templateWorkbook != null) {
                templateWorkbook.close();
            }
        } catch (IOException e) {
            logger.warn("关闭模板工作簿失败", e);
        }
        try {
            if (fis != null) {
                fis.close();
            }
        } catch (IOException e) {
            logger.warn("关闭输入流失败", e);
        }
        // Deletes the generated copy; the uploaded input file is removed by the caller.
        if (tempPath != null) {
            deleteTempFile(tempPath);
        }
    }
}

    /**
     * Converts any cell to text for importExcelData; a null cell gives an empty string.
     */
    private static String getCellValueAsString(Cell cell) {
        if (cell == null) {
            return "";
        }

        String cellValue = "";
        // Uses the integer cell type constants of the POI API in use here.
        int cellType = cell.getCellType();

        switch (cellType) {
            case Cell.CELL_TYPE_STRING:
                // 字符串类型
                cellValue = cell.getStringCellValue();
                break;

            // Dates become yyyy-MM-dd. Other numbers within 1e-6 of a whole number print as
            // integers, so 42.0000001 gives 42; the rest get two decimals, so 12.5 gives 12.50.
            case Cell.CELL_TYPE_NUMERIC:
                // 数字类型（包括日期）
                if (DateUtil.isCellDateFormatted(cell)) {
                    // 处理日期类型
                    Date date = cell.getDateCellValue();
                    // 格式化日期
                    cellValue = new SimpleDateFormat("yyyy-MM-dd").format(date);
                } else {
                    // 普通数字 - 处理浮点数精度问题
                    double numericValue = cell.getNumericCellValue();
                    // The tolerance absorbs binary floating-point error in values that are stored
                    // as whole numbers.
                    if (Math.abs(numericValue - Math.round(numericValue)) < 1e-06) {
                        // 是整数
                        cellValue = String.valueOf((long) numericValue);
                    } else {
                        // 是小数 - 限制小数位数防止精度丢失
                        cellValue = String.format("%.2f", numericValue);
                    }
                }
                break;

            case Cell.CELL_TYPE_BOOLEAN:
                // 布尔类型
                cellValue = String.valueOf(cell.getBooleanCellValue());
                break;

            // Returns the formula text itself, such as SUM(A1:A3), not its computed value.
            case Cell.CELL_TYPE_FORMULA:
                // 公式类型
                cellValue = cell.getCellFormula();
                break;

            case Cell.CELL_TYPE_BLANK:
                // 空单元格
                cellValue = "";
                break;

            // Other types, such as error cells, fall back to the cell's own toString.
            default:
                cellValue = cell.toString();
                break;
        }

        return cellValue;
    }
}
