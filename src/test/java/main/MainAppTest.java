/*
 * Builds workbooks in a temporary folder with Apache POI, runs MainApp.main on them, then loads
 * the English, Japanese and Vietnamese properties files back and compares each key's text. The
 * properties files live on disk in the project tree and are shared by every test, so each test
 * starts by deleting them and checks only what its own run wrote. ExcelMessageReader is also
 * called directly to check a missing sheet, a wrong extension and a workbook without sheets.
 */
package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.util.Properties;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import reader.ExcelMessageReader;

/**
 * Runs MainApp on workbooks made here and reads back the properties files it writes
 */
public class MainAppTest {
	/** The files MainApp writes, relative to the project root */
	private static final String[] LANGUAGES = { "vi", "en", "ja" };

	/**
	 * Gives each test a fresh folder for its workbooks, removed after the test.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Runs before each test, so stale files from an earlier test cannot satisfy a later test's
	 * assertions or break the check that nothing was written.
	 */
	@Before
	public void deleteProperties() {
		for (String language : LANGUAGES) {
			propertiesFile(language).delete();
		}
	}

	@Test
	public void convertsFirstSheetOfXlsx() throws Exception {
		// The key has spaces around it yet is asserted as "msg.hello", so keys are expected to be
		// trimmed; the second sheet must be ignored, which the size of 2 checks.
		File book = workbook(new XSSFWorkbook(), "My book.xlsx",
				new String[][] { { "  msg.hello ", "Hello", "こんにちは", "Xin chào" }, { "msg.bye", "Bye", "さようなら", "Tạm biệt" } },
				new String[][] { { "msg.other", "Other", "他", "Khác" } });
		MainApp.main(new String[] { book.getPath() });

		assertMessage("msg.hello", "Hello", "こんにちは", "Xin chào");
		assertMessage("msg.bye", "Bye", "さようなら", "Tạm biệt");
		assertEquals(2, read("en").size());
	}

	@Test
	public void convertsSheetChosenByName() throws Exception {
		File book = workbook(new XSSFWorkbook(), "book.xlsx", new String[][] { { "msg.first", "First", "一", "Một" } },
				new String[][] { { "msg.second", "Second", "二", "Hai" } });
		// Sheet1 is the second sheet made by workbook, so only "msg.second" should appear.
		MainApp.main(new String[] { book.getPath(), "Sheet1" });

		assertMessage("msg.second", "Second", "二", "Hai");
		assertEquals(1, read("vi").size());
	}

	@Test
	public void convertsXls() throws Exception {
		File book = workbook(new HSSFWorkbook(), "book.xls", new String[][] { { "msg.old", "Old", "古い", "Cũ" } });
		MainApp.main(new String[] { book.getPath() });

		assertMessage("msg.old", "Old", "古い", "Cũ");
	}

	@Test
	public void convertsShippedWorkbookWithNoArgument() throws Exception {
		// With no argument MainApp falls back to a workbook of its own, expected to hold exactly
		// four keys.
		MainApp.main(new String[0]);

		assertMessage("label.login", "Login", "ログイン", "Đăng nhập");
		assertMessage("msg.saved", "Saved successfully.", "保存しました。", "Đã lưu thành công.");
		assertEquals(4, read("ja").size());
	}

	@Test
	public void missingSheetWrongFormatOrNoSheets() throws Exception {
		File book = workbook(new XSSFWorkbook(), "book.xlsx", new String[][] { { "msg.first", "First", "一", "Một" } });
		// A missing sheet yields null from the reader, and MainApp must then write no properties
		// file at all.
		assertNull(new ExcelMessageReader().readMessages(book.getPath(), "Missing"));
		MainApp.main(new String[] { book.getPath(), "Missing" });
		for (String language : LANGUAGES) {
			assertFalse(propertiesFile(language).exists());
		}

		try {
			// An empty file named with a .csv extension is rejected by its extension before any
			// workbook is opened.
			new ExcelMessageReader().readMessages(folder.newFile("book.csv").getPath(), null);
			fail("IllegalArgumentException expected");
		} catch (IllegalArgumentException e) {
			assertEquals("Incorrect file format", e.getMessage());
		}

		// A workbook with no sheets fails with its real cause, not as a missing sheet
		try {
			new ExcelMessageReader().readMessages(workbook(new XSSFWorkbook(), "empty.xlsx").getPath(), null);
			fail("IOException expected");
		} catch (IOException e) {
			assertTrue(e.getCause() instanceof IllegalArgumentException);
		}
	}

	@Test
	public void rowRules() throws Exception {
		File book = workbook(new XSSFWorkbook(), "book.xlsx",
				new String[][] { { "msg.same", "Old", "古い", "Cũ" }, { "msg.same", "New", "新しい", "Mới" },
						{ "msg.partial", "Partial" }, { null, "No key", "鍵なし", "Không khóa" }, { "msg.after", "After", "後", "Sau" } });
		// Rows: two "msg.same", one short row, one with no key, then "msg.after", which must never
		// be read.
		MainApp.main(new String[] { book.getPath() });

		// A repeated key keeps the last row, a missing cell is "null", and the keyless row ends the list
		assertMessage("msg.same", "New", "新しい", "Mới");
		assertMessage("msg.partial", "Partial", "null", "null");
		// Two keys: "msg.same" and "msg.partial"; "msg.after" is dropped because the keyless row
		// above it ends the list.
		assertEquals(2, read("en").size());
	}

	/**
	 * Writes a workbook with one sheet for each array of rows, named Sheet0, Sheet1 and so on: two header rows,
	 * then the rows from column B, with a number in column A
	 */
	private File workbook(Workbook workbook, String name, String[][]... sheets) throws Exception {
		for (String[][] rows : sheets) {
			Sheet sheet = workbook.createSheet();
			sheet.createRow(0).createCell(0).setCellValue("Messages");
			sheet.createRow(1).createCell(1).setCellValue("Key");
			for (int i = 0; i < rows.length; i++) {
				Row row = sheet.createRow(i + 2);
				// Column A holds a row number (1, 2, 3…) and never a key.
				row.createCell(0).setCellValue(i + 1);
				for (int column = 0; column < rows[i].length; column++) {
					// A null entry leaves its cell uncreated, which is how the missing key and the
					// missing texts are modelled.
					if (rows[i][column] != null) {
						row.createCell(column + 1).setCellValue(rows[i][column]);
					}
				}
			}
		}
		File file = new File(folder.getRoot(), name);
		try (OutputStream output = new FileOutputStream(file)) {
			workbook.write(output);
		}
		return file;
	}

	private static File propertiesFile(String language) {
		// The path is relative to the working directory, so the tests must run from the project
		// root.
		return new File("src/main/resources/messages_" + language + ".properties");
	}

	private static Properties read(String language) throws Exception {
		Properties properties = new Properties();
		// Read as UTF-8 so the Japanese and Vietnamese text compares correctly; Properties.load on
		// a raw stream would decode it as ISO-8859-1.
		try (Reader input = new InputStreamReader(new FileInputStream(propertiesFile(language)), "UTF-8")) {
			properties.load(input);
		}
		return properties;
	}

	private static void assertMessage(String key, String en, String ja, String vi) throws Exception {
		assertEquals(en, read("en").getProperty(key));
		assertEquals(ja, read("ja").getProperty(key));
		assertEquals(vi, read("vi").getProperty(key));
	}
}
