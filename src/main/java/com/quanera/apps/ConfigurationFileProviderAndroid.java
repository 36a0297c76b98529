/*
 * Supplies configuration text by reading files bundled in the Android assets. Each getter names
 * one asset and passes it to getFileFromAssets, which returns the whole content in a
 * CharArrayWriter. Fake flight-search responses are read from a test folder, picked by a key
 * string. Writing such responses is rejected with UnsupportedOperationException.
 */
package com.quanera.apps;

import android.content.res.AssetManager;

import com.quanera.easylipad.app.EasyLipadApplication;
import com.quanera.easylipad.config.ConfigurationFileProvider;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.CharArrayWriter;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class ConfigurationFileProviderAndroid implements
		ConfigurationFileProvider {

	@Override
	public CharArrayWriter getAirlineConfigurationFile() {
		return getFileFromAssets(CONF_FILE_NAME_AIRLINE);
	}

	@Override
	public CharArrayWriter getAirportConfigurationFile() {
		return getFileFromAssets(CONF_FILE_NAME_AIRPORT);
	}

	@Override
	public CharArrayWriter getRoutingConfigurationFile() {
		return getFileFromAssets(CONF_FILE_NAME_ROUTING);
	}

	@Override
	public CharArrayWriter getFlightSearchConfigurationFile() {
		return getFileFromAssets(CONF_FILE_NAME_SEARCH);
	}

	@Override
	public void writeFlightSearchFakeResponseFile(String key,
			CharArrayWriter buffer) {
		throw new UnsupportedOperationException("Writing of response files not yet supported on Android.");
	}

	@Override
	public CharArrayWriter getFlightSearchFakeResponseFile(String key) {
		// For key "abc" the asset read is test/response_abc.html, with the key inserted exactly as
		// given.
		String filename = "test/response_" + key + ".html";
		return getFileFromAssets(filename);
	}

	/**
	 * Reads an asset as UTF-8, each line ended by "\n". If the file is missing or a read fails,
	 * the stack trace is printed and whatever was read so far is returned, which is empty if the
	 * file was not found.
	 */
	private CharArrayWriter getFileFromAssets(String filename) {
		// Assets come from the context of the application instance, not from a passed-in context.
		AssetManager assetManager = EasyLipadApplication.getApplicationInstance().getApplicationContext().getAssets(); 
		
		// The 50000 chars only set the starting capacity; the writer grows for larger files.
		CharArrayWriter finalBuffer = new CharArrayWriter(50000);
		String line;

		InputStream fis = null;
		try {
			fis = new BufferedInputStream(assetManager.open(filename));
			BufferedReader reader = new BufferedReader(new InputStreamReader(fis,ENCODING_CHARSET));

			while ((line = reader.readLine()) != null) {
				finalBuffer.write(line);
				finalBuffer.write("\n");
			}
			

			reader.close();
			
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return finalBuffer;
	}

	/**
	 * This name is passed to InputStreamReader. A charset the platform lacks raises
	 * UnsupportedEncodingException, which is an IOException and is caught in getFileFromAssets.
	 */
	public static final String ENCODING_CHARSET = "UTF-8";
}
