package com.quanera.easylipad.config.test;

import com.quanera.easylipad.config.ConfigurationFileProvider;

import java.io.BufferedReader;
import java.io.CharArrayWriter;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

public class ConfigurationFileProviderDEV implements
		ConfigurationFileProvider {
	
	/**
	 * Must end with a slash, because file names are appended to it without a separator. The system
	 * property easylipad.config.dir sets another folder, ending with a slash too.
	 */
	public final static String CONF_DIR_NAME = System.getProperty("easylipad.config.dir", "/home/devuser/development/easylipad/android-workspace/easy-lipad-app/assets/");

	/* (non-Javadoc)
	 * @see com.quanera.easylipad.config.ConfigurationFileProvider#getAirlineConfigurationFile()
	 */
	@Override
	public CharArrayWriter getAirlineConfigurationFile() {
		return getLocalFile(CONF_DIR_NAME+CONF_FILE_NAME_AIRLINE);
	}
	
	/* (non-Javadoc)
	 * @see com.quanera.easylipad.config.ConfigurationFileProvider#getAirportConfigurationFile()
	 */
	@Override
	public CharArrayWriter getAirportConfigurationFile() {
		return getLocalFile(CONF_DIR_NAME+CONF_FILE_NAME_AIRPORT);
	}

	/* (non-Javadoc)
	 * @see com.quanera.easylipad.config.ConfigurationFileProvider#getRoutingConfigurationFile()
	 */
	@Override
	public CharArrayWriter getRoutingConfigurationFile() {
		return getLocalFile(CONF_DIR_NAME+CONF_FILE_NAME_ROUTING);
	}

	/* (non-Javadoc)
	 * @see com.quanera.easylipad.config.ConfigurationFileProvider#getFlightSearchConfigurationFile()
	 */
	@Override
	public CharArrayWriter getFlightSearchConfigurationFile() {
		return getLocalFile(CONF_DIR_NAME+CONF_FILE_NAME_SEARCH);
	}
	
	/* (non-Javadoc)
	 * @see com.quanera.easylipad.config.ConfigurationFileProvider#writeFlightSearchFakeResponseFile(java.lang.String, java.io.CharArrayWriter)
	 */
	@Override
	public void writeFlightSearchFakeResponseFile(
			String key, CharArrayWriter buffer) {
		try {
			// Must build the same name as getFlightSearchFakeResponseFile, so a response written
			// under a key can be read back with that key; for "abc" the file is response_abc.html.
			String fakeResponseFileName = getResponsesDirName()+"response_"+key+".html";
			FileWriter writer = new FileWriter(fakeResponseFileName);
			try {
				buffer.writeTo(writer);
			} finally {
				// Closing in finally releases the file even when writeTo fails. The IOException is
				// then printed and swallowed, so callers never learn of a failed write.
				writer.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/* (non-Javadoc)
	 * @see com.quanera.easylipad.config.ConfigurationFileProvider#getFlightSearchFakeResponseFile(java.lang.String)
	 */
	@Override
	public CharArrayWriter getFlightSearchFakeResponseFile(
			String key) {
		String fakeResponseFileName = getResponsesDirName()+"response_"+key+".html";
		return getLocalFile(fakeResponseFileName);
	}

	/**
	 * The folder of the stored responses, ending with a slash; the system property
	 * easylipad.responses.dir sets another, read at each call.
	 */
	private static String getResponsesDirName() {
		return System.getProperty("easylipad.responses.dir", "/home/devuser/temp/test/");
	}

	/**
	 * Each line comes back ended by "\n", so "a\r\nb" comes back as "a\nb\n". On a
	 * missing or unreadable file the stack trace is printed and the writer is returned with
	 * whatever was read, possibly empty, but never null. 50000 is only the initial capacity; the
	 * buffer grows as needed.
	 */
	private CharArrayWriter getLocalFile(final String fileName) {
		CharArrayWriter buffer = new CharArrayWriter(50000);
		try {
			BufferedReader reader = new BufferedReader(new FileReader(fileName));
			while(true) {
				String line = reader.readLine();
				if(line==null) break;
				buffer.write(line);
				buffer.write("\n");
			}
			reader.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return buffer;
	}

}
