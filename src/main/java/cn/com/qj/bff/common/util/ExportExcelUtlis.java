/*
 * Excel helpers: one reads a whole file into bytes, and the other appends data rows to an HSSF
 * sheet below a given row, writing every value as a text cell.
 */
package cn.com.qj.bff.common.util;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;

/**
 * Excel导出工具
 */
public class ExportExcelUtlis {

    /**
     * Reads the whole file into memory at once; a missing or unreadable path raises IOException.
     */
    public static byte[] InputStreamByteArray(String path) throws IOException {
        return Files.readAllBytes(Paths.get(path));
    }

    /**
     * 在表头下写入数据行
     */
    public static void exportExcel(HSSFSheet sheet, HSSFRow row, String[] headers, List<Object[]> dataList,
            String datePattern, int startRow) {
        SimpleDateFormat sdf = new SimpleDateFormat(datePattern);
        // Because of the pre-increment below, with the header on row 0 and startRow 0 the first
        // data row goes on row 1, and with startRow 2 it goes on row 3.
        int rowNum = row.getRowNum() + startRow;
        for (Object[] data : dataList) {
            HSSFRow dataRow = sheet.createRow(++rowNum);
            // Only columns that both the headers and this data row have get cells: 3 headers and 5
            // values give 3 cells.
            for (int i = 0; i < headers.length && i < data.length; i++) {
                Object value = data[i];
                // Null becomes an empty string and a Date is formatted with datePattern;
                // everything else goes through String.valueOf, so numbers are stored as text.
                dataRow.createCell(i).setCellValue(null == value ? ""
                        : value instanceof Date ? sdf.format((Date) value) : String.valueOf(value));
            }
        }
    }
}
