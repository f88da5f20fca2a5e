package reader;

import entities.Messages;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/**
 * Read messages.xlsx and return messages object
 */
public class ExcelMessageReader {
	/** Storing start row */
	private static final int START_ROW = 1;

	/**
	 * These paths are relative to the working directory, and each run overwrites the files.
	 */
	private static final String MESSAGES_VI = "./src/main/resources/messages_vi.properties";
	private static final String MESSAGES_EN = "./src/main/resources/messages_en.properties";
	private static final String MESSAGES_JA = "./src/main/resources/messages_ja.properties";

	public void storePropertiesFile(final List<Messages> messagesList) {
		Properties  prop_vi = new Properties();
		Properties  prop_en = new Properties();
		Properties  prop_ja = new Properties();
		// Set property from object data
		for (int i = 0; i < messagesList.size(); i++) {
			Messages messages = messagesList.get(i);

			String key = messages.getKey();
			// For a repeated key, the last row's values win.
			prop_vi.setProperty(key, messages.getVi());
			prop_en.setProperty(key, messages.getEn());
			prop_ja.setProperty(key, messages.getJa());
		}

		// Each file is written separately, so a failure on one does not stop the others.
		writeProperties(prop_vi, MESSAGES_VI);
		writeProperties(prop_en, MESSAGES_EN);
		writeProperties(prop_ja, MESSAGES_JA);
	}

	private void writeProperties(Properties prop, String fileName) {
		OutputStreamWriter output = null;
		try {
			// A UTF-8 writer stores non-Latin characters as they are rather than as unicode
			// escapes, so these files must be loaded as UTF-8.
			output = new OutputStreamWriter(
					new FileOutputStream(fileName), "UTF-8");

			// Store file type UTF-8
			prop.store(output, "");
		} catch (IOException io) {
			io.printStackTrace();
		} finally {
			if (output != null) {
				try {
					output.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Read data from messages.xlsx file and return list messages object
	 * @param excelFilePath
	 * @param sheetName
	 * @return list messages object
	 */
	public List<Messages> readMessages(final String excelFilePath, final String sheetName) throws IOException {
		FileInputStream inputStream = new FileInputStream(new File(excelFilePath));
		Workbook workbook;
		// The workbook holds what it needs once built, so the stream is closed here.
		try {
			workbook = getRelevantWorkbook(inputStream, excelFilePath);// Get workbook instance for XLS or XLSX file
		} finally {
			inputStream.close();
		}

		// Any error while reading rows is thrown as an IOException that holds its cause.
		try {
			Sheet sheet = null;
			if (sheetName == null) {
				sheet = workbook.getSheetAt(0); // Get first sheet from the workbook
			} else {
				sheet = workbook.getSheet(sheetName); // Get sheet by name
			}

			if (sheet == null) {
				System.out.println("Sheet name not found");
				return null;
			}

			Iterator<Row> iterator = sheet.iterator();
			List<Messages> listMessages = new ArrayList<>();
			// Counts header rows: with START_ROW 1, the first two rows the iterator returns are
			// skipped. Absent rows are never returned, so they are not counted.
			int startRow = 0;
			while (iterator.hasNext()) {
				Row nextRow = iterator.next();

				// Start row
				if (startRow > START_ROW) {
					// If key null break while loop
					if (nextRow.getCell(1) == null) {
						// The first row with no key cell ends the list, and any later rows are
						// ignored.
						return listMessages;
					}

					Messages messages = new Messages();
					String key = this.getStringTrim(nextRow.getCell(1));
					messages.setKey(key);

					// A missing cell becomes the text "null" here.
					messages.setEn(String.valueOf(nextRow.getCell(2)));
					messages.setJa(String.valueOf(nextRow.getCell(3)));
					messages.setVi(String.valueOf(nextRow.getCell(4)));
					listMessages.add(messages);
				} else {
					startRow++;
				}
			}

			return listMessages;
		} catch (Exception e) {
			throw new IOException(e);
		} finally {
			workbook.close();
		}
	}

	private String getStringTrim(Cell cell) {
		String output = String.valueOf(cell);
		if (output == null) {
			return null;
		}

		return output.trim();
	}

	private static Workbook getRelevantWorkbook(final FileInputStream inputStream,
			final String excelFilePath) throws IOException {
		Workbook workbook = null; // HSSF workbook for XLS, XSSF workbook for XLSX
		// A name ending in xlsx never ends with xls, so the two tests cannot overlap. Matching is
		// case-sensitive, and the IllegalArgumentException is not caught by readMessages.
		if (excelFilePath.endsWith("xls")) {
			workbook = new HSSFWorkbook(inputStream);
		} else if (excelFilePath.endsWith("xlsx")) {
			workbook = new XSSFWorkbook(inputStream);
		} else {
			throw new IllegalArgumentException("Incorrect file format");
		}

		return workbook;
	}
}
