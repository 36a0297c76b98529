/*
 * Static helpers that turn text already stored on result objects into numbers: a tariff's price
 * string into an integer amount and a currency, and a take-off time string into an HHMM integer.
 */
package com.quanera.easylipad.search;

import com.quanera.easylipad.service.FlightSearchResult;

import java.io.CharArrayWriter;

public class HtmlParserUtil {

	public static void parseTariffPrice(FlightSearchResult.Route.Tariff tariff) {
		CharArrayWriter writerNumber = new CharArrayWriter();
		CharArrayWriter writerCurrency = new CharArrayWriter();
		boolean decimalPlaces = false;
		char[] charArray = tariff.priceString.toCharArray();
		for(int i = 0; i < charArray.length; i++) {
			if(charArray[i] == '.') {
				decimalPlaces = true;
			}
			else if(charArray[i] == ',' || Character.isWhitespace(charArray[i])) {
				;
			}
			else {
				// getNumericValue returns 10 to 35 for letters, so the 0 to 9 check sends letters
				// and symbols to the currency; digits after a '.' are dropped, e.g. "USD 1,234.50"
				// gives priceInt 1234 and priceCurrency "USD".
				int intValue = Character.getNumericValue(charArray[i]);
				if(intValue > -1 && intValue < 10) {
					if(decimalPlaces == false) {
						writerNumber.append(charArray[i]);
					}
				}
				else {
					writerCurrency.append(charArray[i]);
				}
			}
		}
		if(writerNumber.size() > 0) {
			tariff.priceInt = Integer.parseInt(writerNumber.toString());
		}
		if(writerCurrency.size() > 0) {
			// Character.isWhitespace is false for the no-break space, so it reaches the currency
			// text and is removed here.
			tariff.priceCurrency = writerCurrency.toString().replace("\u00A0", "");
		}
	}

	public static void parseSegmentTime(FlightSearchResult.Route.Segment segment) {
		// Strings longer than nine characters are left unparsed; only digits before any '+' count,
		// e.g. "9:05 PM" gives 905 and then 2105, and "23:40+1" gives 2340.
		if(segment.takeOff.localTimeString.length() <= 9) {
			CharArrayWriter writerNumber = new CharArrayWriter();
			char[] charArray = segment.takeOff.localTimeString.toCharArray();
			for(int i = 0; i < charArray.length; i++) {
				if(charArray[i] == '+') {
					break;
				}
				if(charArray[i] == ':' || Character.isWhitespace(charArray[i])) {
					;
				}
				else {
					int intValue = Character.getNumericValue(charArray[i]);
					if(intValue > -1 && intValue < 10) {
						writerNumber.append(charArray[i]);
					}
				}
			}
			if(writerNumber.size() > 0) {
				segment.takeOff.localTimeInt = Integer.parseInt(writerNumber.toString());
			}
			// Convert 12-hour times to a 24-hour value; 12 PM stays 12xx and 12 AM becomes 00xx.
			if(segment.takeOff.localTimeString.indexOf("PM") > -1) {
				if(segment.takeOff.localTimeInt < 1200) {
					segment.takeOff.localTimeInt += 1200;
				}
			}
			else if(segment.takeOff.localTimeString.indexOf("AM") > -1 && segment.takeOff.localTimeInt >= 1200) {
				segment.takeOff.localTimeInt -= 1200;
			}
		}
	}

}
