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
		// Codes, PAL's capitals, place names, a reversed route of another airline, and Tokyo,
		// which names two airports and is told apart by the name in parentheses.
		assertEquals(Arrays.asList(
				"new RoutingEntry(\"MNL\", \"DVO\", new String[] {\"PAL\", \"CEB\"} ),",
				"new RoutingEntry(\"MNL\", \"HND\", new String[] {\"PAL\"} ),",
				"new RoutingEntry(\"CEB\", \"NRT\", new String[] {\"CEB\"} )"),
				routingEntries("# small schedule\n[PAL]\nMANILA (MNL) - DAVAO (DVO)\nManila to Tokyo (Haneda)\n\n"
						+ "[CEB]\nDavao - Manila\nCebu (CEB) - Tokyo (Narita)\n"));
	}

	@Test
	public void unknownAirportsDoNotEndTheRun() throws Exception {
		// A place name that no airport carries gives no code, as does a line without destination,
		// and leaves its line out; a code alone that the airports lack stays as given.
		assertEquals(Arrays.asList(
				"new RoutingEntry(\"MNL\", \"DVO\", new String[] {\"PAL\"} ),",
				"new RoutingEntry(\"XYZ\", \"MNL\", new String[] {\"PAL\"} )"),
				routingEntries("[PAL]\nAtlantis - Manila\nManila\nMANILA (MNL) - DAVAO (DVO)\n(XYZ) - Manila\n"));
	}

	/** Runs the tool on the schedule text and returns the RoutingEntry lines of its output. */
	private List<String> routingEntries(String scheduleText) throws Exception {
		File schedule = folder.newFile();
		FileWriter writer = new FileWriter(schedule);
		writer.write(scheduleText);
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
		return entries;
	}
}
