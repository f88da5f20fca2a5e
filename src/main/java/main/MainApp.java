package main;

import entities.Messages;

import java.io.IOException;
import java.util.List;

import reader.ExcelMessageReader;

/**
 * Read excel file and archive to messages.properties file
 *
 */
public class MainApp {

	public static void main(String[] args) {
		// Get runtime parameter
		String name = args.length > 0 ? args[0] : null;
		// The sheet name is optional; when it is null the reader uses the first sheet.
		String sheetName = args.length > 1 ? args[1] : null;
		String excelFilePath = "";

		if (name == null) {
			excelFilePath = "./LPIC Label & Messages.xlsx";
		} else {
			excelFilePath = name;
		}

		// Excel file and sheet name will be passed on run time
		ExcelMessageReader excelMessageReader = new ExcelMessageReader();

		// Read excel file
		System.out.println("READ :" + excelFilePath);
		List<Messages> messagesList = null;
		try {
			messagesList = excelMessageReader.readMessages(excelFilePath, sheetName);
		} catch (IOException e) {
			e.printStackTrace();
		}

		// Null means the file could not be read or the sheet was missing, so no properties file is
		// written.
		if (messagesList == null) {
			return;
		}

		System.out.println("STORE properties file ...");
		excelMessageReader.storePropertiesFile(messagesList);

		System.out.println("DONE");
	}
}
