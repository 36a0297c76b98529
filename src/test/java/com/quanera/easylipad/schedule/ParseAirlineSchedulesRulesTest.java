package com.quanera.easylipad.schedule;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * ParseAirlineSchedules on a small schedule text, against the airports of src/main/assets.
 */
public class ParseAirlineSchedulesRulesTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void scheduleTextBecomesRoutingTableSource() throws Exception {
		File schedule = folder.newFile("schedule.txt");
		FileWriter writer = new FileWriter(schedule);
		// Codes, PAL's capitals, place names, a reversed route of another airline, and Tokyo,
		// which names two airports and is told apart by the name in parentheses.
		writer.write("# small schedule\n[PAL]\nMANILA (MNL) - DAVAO (DVO)\nManila to Tokyo (Haneda)\n\n"
				+ "[CEB]\nDavao - Manila\nCebu (CEB) - Tokyo (Narita)\n");
		writer.close();
		ParseAirlineSchedules.fileNameIn = schedule.getPath();
		ParseAirlineSchedules.fileNameOut = new File(folder.getRoot(), "RoutingTable.java").getPath();

		ParseAirlineSchedules.main();

		List<String> entries = new ArrayList<String>();
		for (String line : Files.readAllLines(new File(ParseAirlineSchedules.fileNameOut).toPath())) {
			if (line.contains("new RoutingEntry(")) {
				entries.add(line.trim());
			}
		}
		assertEquals(Arrays.asList(
				"new RoutingEntry(\"MNL\", \"DVO\", new String[] {\"PAL\", \"CEB\"} ),",
				"new RoutingEntry(\"MNL\", \"HND\", new String[] {\"PAL\"} ),",
				"new RoutingEntry(\"CEB\", \"NRT\", new String[] {\"CEB\"} )"), entries);
	}
}
