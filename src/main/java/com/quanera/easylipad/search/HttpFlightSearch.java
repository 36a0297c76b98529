package com.quanera.easylipad.search;

import com.quanera.easylipad.config.FlightSearchConfiguration;
import com.quanera.easylipad.config.FlightSearchConfigurationProvider;
import com.quanera.easylipad.service.CebuPacificPriceRequest;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.CharArrayWriter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLException;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

/** 
 * Base class to perform http, https flight searches.<br>
 * This is a template class to supply a generic Sequence for executing GET, POST, http, https.<br>
 * To be derived by every flight search class.<br>
 * 
 */
public abstract  class  HttpFlightSearch<T>  {

    /**
	 * ENCODING_CHARSET - encoding for URL special chars.
	 */
	public final static  String    ENCODING_CHARSET          = "UTF-8";
    /**
     * REQUEST_TYPE_POST - request type POST.
     */
    public final static  String    REQUEST_TYPE_POST		 = "POST";
    /**
     * REQUEST_TYPE_GET - request type GET.
     */
    public final static  String    REQUEST_TYPE_GET			 = "GET";
    /**
     * CONNECTION_TYPE_HTTP - connection type HTTP.
     */
    public final static  String    CONNECTION_TYPE_HTTP		 = "HTTP";
    /**
     * CONNECTION_TYPE_HTTPS - connection type HTTPS.
     */
    public final static  String    CONNECTION_TYPE_HTTPS	 = "HTTPS";

    /**
     * SUCCESS - return value indicating success.
     */
    public static final   int      SUCCESS 					 = 1;
  	/**
  	 * CONNECTION_TIMEOUT - default timeout for connecting with server.
  	 */
  	public final static int        CONNECTION_TIMEOUT 		 = 30000; // msecs
  	/**
  	 * CONNECTION_READ_TIMEOUT - default timeout for reading from server; not final, so that a test
  	 * can wait less.
  	 */
  	public static int              CONNECTION_READ_TIMEOUT 	 = 60000; // msecs

	/**
     * ERROR_CODE - return value indicating default error.
     */
    public  static final int       ERROR_CODE             	 = -1;
    /**
     * ERROR_NO_NETWORK - return value indicating no network.
     */
    public  static final int       ERROR_NO_NETWORK       	 = -2;
    /**
     * ERROR_CONNECTION_RESET - return value indicating a failed SSL connection.
     */
    public  static final int       ERROR_CONNECTION_RESET 	 = -3;
    /**
     * ERROR_TIMEOUT - return value indicating timeout.
     */
    public  static final int       ERROR_TIMEOUT 			 = -4;
    /**
     * ERROR_UNAVAILABLE - return value indicating that the flight schedule service is offline.
     */
    public  static final int       ERROR_UNAVAILABLE 		 = -5;
    /**
     * ERROR_BUSY - return value indicating that the flight schedule service is busy.
     */
    public  static final int       ERROR_BUSY 				 = -6;

    
    /**
     * DEBUG - use the system proxy settings if true.
     */
    public static boolean          DEBUG              		 = true;
    /**
     * DEBUG_SSL - use the Fiddler root certificate if true, otherwise the default trust store.
     */
    public static boolean          DEBUG_SSL                 = false;
    
    
    /**
     * search - template method to perform the HTTP connection steps.
     * @param searchParameters - parameter object to hold data for query.
     * @return int - See returned codes at ERROR_ constant definitions.
     */
    public int search(T searchParameters, CharArrayWriter writer) {
    	
    	// Chosen from the runtime type of the parameters; it only picks the configuration on a
    	// first search and is not used afterwards.
    	String providerId;
    	
    	if (searchParameters instanceof HttpSearchParameters) {
    		
    		providerId =  ((HttpSearchParameters)searchParameters).airline; 
    		
    	} else if (searchParameters instanceof CebuPacificPriceRequest) {
    		
    		providerId = CebuPacificPriceRequest.airline;
    		
    	} else {
    		// Any other parameter type is rejected before any configuration is loaded or any
    		// connection opened.
    		throw new IllegalArgumentException("Unexpected search parameter type.");
    	}
    	

    	// The configuration is loaded once and kept by the subclass, so later searches on the same
    	// instance reuse it.
    	if (this.getFlightSearchConfiguration() == null) {
    		this.setFlightSearchConfiguration(FlightSearchConfigurationProvider.getAirlineConfig(providerId));
    	}
    	
    	FlightSearchConfiguration flightSearchConfig = this.getFlightSearchConfiguration();
   	
		String urlBase = flightSearchConfig.urlBase;
	
		// use the system proxy settings in debug mode
		if (DEBUG) {
	        // This sets a process-wide property, so it affects every connection in the JVM, not
	        // just this search.
	        System.setProperty("java.net.useSystemProxies", "true");
	    } 
	
	    int requestStatus;
	    
		// Steps run in configured order and share one cookie store and one writer, so later steps
		// see earlier cookies and output from parsing steps is appended.
		for (FlightSearchConfiguration.StepConfiguration nextStep : flightSearchConfig.stepSequence) {
			requestStatus = executeStep(nextStep, urlBase, searchParameters, writer);
			// The first failing step ends the sequence, and its code is returned unchanged.
			if (requestStatus != HttpFlightSearch.SUCCESS) {
				return requestStatus;
			}
		}
		
		return HttpFlightSearch.SUCCESS;
	}

    abstract public void mapSearchToPostParameters(T searchParameters, Map<String, String> params, String stepId);

    public void mapSearchToGetParameters(T searchParameters, Map<String, String> params, String stepId) {
    	
    }

	/**
	 * Runs one configured step. Returns SUCCESS or one of the ERROR_ codes, never throws for
	 * network failures.
	 */
	private int executeStep(FlightSearchConfiguration.StepConfiguration nextStep, String urlBase, T searchParameters, CharArrayWriter writer) {

		
		// assemble url
		String urlStr = urlBase + nextStep.connection.urlPath;

		// get url connection protocol string, can be http or https
		String urlProtocol = nextStep.connection.type;
		
		
		if (nextStep.request.type.equals(REQUEST_TYPE_GET)) {
		
			// assemble parameter strings for get request
		
			Map<String, String> getParameters = new HashMap<String, String>();
			
			StringBuilder getParamsSb = new StringBuilder();
			mapSearchToGetParameters(searchParameters, getParameters, nextStep.id);

		    // HashMap order is not defined, so parameter order in the query can vary. Example
		    // {a=1, b=x y} gives "?a=1&b=x+y". A null value is sent as the text "null".
		    for (Map.Entry<String, String> param : getParameters.entrySet()) {

		    	if (getParamsSb.length() != 0)  {
		    		getParamsSb.append('&');
		        }  else {
		        	getParamsSb.append('?');
		        }
		    	
		    	
				try {
					getParamsSb.append(URLEncoder.encode(param.getKey(), ENCODING_CHARSET));
					getParamsSb.append('=');
					getParamsSb.append(URLEncoder.encode(String.valueOf(param.getValue()), ENCODING_CHARSET));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
					return ERROR_CODE;
				}	  	    	
		    }
		    
	
		    if (getParamsSb.length() > 0) {
		    	// The query is appended as is, so the configured urlPath must not already carry a
		    	// '?'.
		    	urlStr += getParamsSb.toString();	
		    }
		}
	    
	    URL url;
	    try {
	    	url = new URL(urlStr);
	    } catch (MalformedURLException e) {
	    	e.printStackTrace();
	    	return ERROR_CODE;
	    }
		    
	    HttpURLConnection connection = null;
	    
	    // The configured type is compared case-sensitively with "HTTPS" or "HTTP". The HTTPS
	    // branch requires an https URL for its cast to hold.
	    if (urlProtocol.equals(CONNECTION_TYPE_HTTPS)) {
	    	
		    try {
		    	connection = (HttpsURLConnection)url.openConnection();
	    	} catch (IOException e) {
	    		e.printStackTrace();
	    		return ERROR_CODE;
	    	}
		    if (DEBUG_SSL) {

	    		// The test factory trusts only the certificates from its file, not the default
	    		// trust store, and is rebuilt on every HTTPS step.
	    		sslSocketTestFactory = setupSslTestFactory();
	    		((HttpsURLConnection)connection).setSSLSocketFactory(sslSocketTestFactory); // sslTestSocketFactory == our factory
	    	}
		    
	    } else if (urlProtocol.equals(CONNECTION_TYPE_HTTP)) { 
	    	
	    	try {
	    		connection = (HttpURLConnection) url.openConnection();
	    	} catch (IOException e) {
	    		e.printStackTrace();
	    		return ERROR_CODE;
	    	}		    	
	    	
	    } else {
	    	return ERROR_CODE;
	    }
		
	    
	    try {
			// Cookies must be set before any stream is opened, because headers are fixed once the
			// connection is made.
			getHttpCookieStore().setCookies(connection);
	    } catch (IOException e) {
	    	e.printStackTrace();
	    	return ERROR_CODE;
	    }
	    
	    
	    // A 302 is not followed. It is read as this step's response, so its cookies are stored and
	    // the next step continues the sequence.
	    connection.setInstanceFollowRedirects(false);

	    // A server that does not answer in time ends the step with ERROR_TIMEOUT.
	    connection.setConnectTimeout(CONNECTION_TIMEOUT);
	    connection.setReadTimeout(CONNECTION_READ_TIMEOUT);

	    
	    // set request properties
	    for (FlightSearchConfiguration.StepConfiguration.ConnectionConfiguration.RequestPropertyConfiguration property : nextStep.connection.requestProperties) {
	    	connection.setRequestProperty(property.name, property.value);
	    }
	    
	    OutputStream outputStream = null;

	    if ( nextStep.request.type.equals(REQUEST_TYPE_POST) ) {
	    	// assemble parameter strings for post request
	    	
	    	Map<String, String> postParameters = new HashMap<String, String>();

	        connection.setDoOutput(true);
			// Set after the configured request properties, so it replaces any configured
			// Content-Type on POST steps.
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

			// in case of POST requests, first set parameters from static step configuration 
			for (FlightSearchConfiguration.StepConfiguration.RequestConfiguration.PostParameterConfiguration param : nextStep.request.postParameters) {
				// Static values go in first so the hook below can replace any of them by using the
				// same key.
				postParameters.put(param.name, param.value);
			}

			// call hook method for derived class to set the parameters
		    mapSearchToPostParameters(searchParameters, postParameters, nextStep.id);

			StringBuilder postParamsSb = new StringBuilder();
			
		    for (Map.Entry<String, String> param : postParameters.entrySet()) {

		        if (postParamsSb.length() != 0)  postParamsSb.append('&');
		    	
				try {
					postParamsSb.append(URLEncoder.encode(param.getKey(), ENCODING_CHARSET));
					postParamsSb.append('=');
					postParamsSb.append(URLEncoder.encode(String.valueOf(param.getValue()), ENCODING_CHARSET));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
					return ERROR_CODE;
				}	  	    	
		    }
		    
		    byte[] postData;
			try {
				postData = postParamsSb.toString().getBytes(ENCODING_CHARSET);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				return ERROR_CODE;
			}
			
			// URLEncoder output is plain ASCII, so byte count equals character count. "a=1&b=x+y"
			// gives 9.
			connection.setRequestProperty("Content-Length", String.valueOf(postData.length));
			
			try {
				// Opening the output stream connects, so no request property can be changed after
				// this.
				outputStream = connection.getOutputStream();
			    outputStream.write(postData);
				outputStream.flush();
			} catch (SocketTimeoutException e) {
				
				// Must be caught before IOException, of which it is a subclass.
				return HttpFlightSearch.ERROR_TIMEOUT;
				
			} catch (IOException e) {
				e.printStackTrace();
				return ERROR_CODE;
			} finally {
				if (outputStream != null) {
					try {
						outputStream.close();
					} catch (IOException e) {} // ignore
				}
			}
	    }

		int resultCode;

		// Only PARSE_DATA steps write to the caller's writer. Other steps still read the response
		// so their cookies get stored.
		if (nextStep.response.processingInstruction.equals("PARSE_DATA")) {

			CharSequence testStringStart = null;
			CharSequence testStringEnd = null;
			CharSequence testStringSkipResponse = null;
			// Unknown ids are ignored; if an id repeats, the last value wins.
			for (FlightSearchConfiguration.StepConfiguration.ResponseConfiguration.TestStringConfiguration test : nextStep.response.testStrings) {
				if (test.id.equals("testStringStart"))         {
					testStringStart = test.value;
				}
				if (test.id.equals("testStringEnd"))           {
					testStringEnd = test.value;
				}
				if (test.id.equals("testStringSkipResponse"))  {
					testStringSkipResponse = test.value; 
				}
			}

			resultCode = processHttpResponse(connection, writer, testStringStart, testStringEnd, testStringSkipResponse);
		} else {
			resultCode = processHttpResponse(connection, null, null, null, null);
			
		}

		return resultCode;
	}
	
	/**
	 * Reads the response, stores its cookies and copies it, or the marked section of it, into
	 * charWriter. A status of 400 or above throws from getInputStream; 404 and 410 arrive as
	 * FileNotFoundException and give ERROR_BUSY.
	 */
	private int processHttpResponse(HttpURLConnection connection, CharArrayWriter charWriter, CharSequence testStringStart, CharSequence testStringEnd, CharSequence testStringSkipResponse) {
	
		BufferedReader bufferedReader = null;

		try {
			if (charWriter == null) {
				charWriter = new CharArrayWriter();
			}
			
			InputStream inputStream = new BufferedInputStream(connection.getInputStream());
			String contentType = connection.getHeaderField("Content-Type");
			String charSet = null;

			if (contentType != null) {
				// "text/html; charset=ISO-8859-1" becomes "text/html;charset=ISO-8859-1", giving
				// "ISO-8859-1", also when quoted. The prefix match is case-sensitive, so "Charset="
				// falls back to UTF-8.
				for (String param : contentType.replace(" ", "").split(";")) {
				    if (param.startsWith("charset=")) {
				        charSet = param.split("=", 2)[1].replace("\"", "");
				        break;
				    }
				}
			}
			
			if (charSet == null)
			  charSet = "UTF-8";

			getHttpCookieStore().storeCookies(connection);
			
			int nLine = 0;
			boolean sectionFound = false;

			int responseCode = connection.getResponseCode();
			
			System.out.println("   Response code: " + responseCode);
			
			// An unsupported charset name throws here and ends in the outer IOException handler
			// with ERROR_CODE.
			bufferedReader = new BufferedReader(new InputStreamReader(inputStream, charSet));

			try {
				String readLine;
				
				// readLine drops line terminators, so all written lines are joined without
				// newlines.
				while ((readLine = bufferedReader.readLine()) != null) {

					// without test strings the whole response is copied
					if (testStringStart == null || testStringEnd == null) {
						charWriter.write(readLine);
						nLine ++;
						continue;
					}
					
					// nLine counts only lines written after the start marker, so this check
					// applies to every line before the section and to the first lines within it.
					if (nLine < 5 && testStringSkipResponse != null && readLine.contains(testStringSkipResponse)) {
					    // skip marker found early, stop parsing
						break;
					}
				
					if (readLine.contains(testStringStart)) {   

						// Every line containing the start marker writes the opening tags again. If
						// the end marker never appears, the output has no closing tags and the
						// result is still SUCCESS.
						sectionFound = true;

						// write body beginning tag
						charWriter.write("<html><body>"); 
						charWriter.write(readLine);
						continue;
					}

					if (!sectionFound) {
						continue;
					}

					charWriter.write(readLine);
					nLine ++;
					
					if (readLine.contains(testStringEnd)) {

						// write finishing of body
						charWriter.write("</body></html>");
						
						break;
					}
				}
				
				if (responseCode == HttpURLConnection.HTTP_MOVED_TEMP) {
					System.out.println("   Redirect: " + charWriter.toString());
				}

			} catch(SSLException e) {

				// Returning here still runs both finally blocks, so the reader is closed and the
				// connection dropped.
				return ERROR_CONNECTION_RESET;
			 
			} catch(Exception e)  {
				
				e.printStackTrace();
				
				// Timeouts while reading lines end up here too and give ERROR_CODE. Only timeouts
				// before reading give ERROR_TIMEOUT.
				return ERROR_CODE;
			
			} finally {
		
				try {
					bufferedReader.close();
				} catch (IOException e) {} // ignore
			}

		} catch (UnknownHostException e) {
			return HttpFlightSearch.ERROR_NO_NETWORK;
	    } catch (SocketTimeoutException e) {
		     return HttpFlightSearch.ERROR_TIMEOUT;
	    } catch (FileNotFoundException e) {
	         System.out.println(e.toString());
	         return HttpFlightSearch.ERROR_BUSY;
		} catch (IOException e) {

			e.printStackTrace();
			
			return ERROR_CODE;
		} finally {
	
			// Runs on every exit path, including the early returns above.
			connection.disconnect();
		}
		
		return SUCCESS;	
	}


	private SSLSocketFactory sslSocketTestFactory = null;

	/**
	 * Returns null if any step fails.
	 */
	private SSLSocketFactory setupSslTestFactory() {
		
		SSLSocketFactory sslSocketTestFactory = null;
		
		try {
			KeyStore ks = KeyStore.getInstance(KeyStore.getDefaultType());
		    // The empty load is needed before certificate entries can be added.
		    ks.load(null);
		
		    InputStream caInput = new FileInputStream("/home/developer/Desktop/easylipad/html-parsing/MonoFiddler-v4452/certificate/FiddlerRoot.cer");
		    BufferedInputStream bis = new BufferedInputStream(caInput);
		    
		    CertificateFactory cf = CertificateFactory.getInstance("X.509");
		
		    while (bis.available() > 0) {
		        Certificate cert = cf.generateCertificate(bis);
		        // The alias counts the remaining bytes, which shrink after each certificate, so
		        // every entry gets a distinct alias.
		        ks.setCertificateEntry("fiddler" + bis.available(), cert);
		    }
			
		    // Create a TrustManager that trusts the CAs in our KeyStore
		    String tmfAlgorithm = TrustManagerFactory.getDefaultAlgorithm();
		    TrustManagerFactory tmf;
			tmf = TrustManagerFactory.getInstance(tmfAlgorithm);
		    tmf.init(ks);
		
		    // Create an SSLContext that uses our TrustManager
		    SSLContext context = SSLContext.getInstance("TLS");
		    context.init(null, tmf.getTrustManagers(), null);
		    
		    // Tucked away, but there's our SSL socket factory
		    sslSocketTestFactory = context.getSocketFactory();
		    
		} catch (Exception e) {

			e.printStackTrace();
		}
	    
	    return sslSocketTestFactory;
	}	
	


	
	/**
	 * @return the flightSearchConfig
	 */
	abstract protected  FlightSearchConfiguration   getFlightSearchConfiguration();

	/**
	 * @param flightSearchConfiguration
	 */
	abstract protected void setFlightSearchConfiguration(FlightSearchConfiguration flightSearchConfiguration);
	
	
	/**
	 * Retrieve the cookie store of this session.<br> 
	 * @return
	 * HttpCookieStore
	 */
	abstract protected HttpCookieStore getHttpCookieStore();
	
}
