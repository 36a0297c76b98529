/*
 * Holds one airline's search flow: a base URL and an ordered sequence of steps. Each step has
 * connection settings (type, URL path, request properties), request settings (type, post
 * parameters) and response settings (processing instruction, test strings). The nested classes are
 * inner, not static, so their objects are made through the add methods. Each add method creates an
 * entry, appends it to its owner's list and returns it for further setting.
 */
package com.quanera.easylipad.config;

import java.util.ArrayList;
import java.util.List;

public class FlightSearchConfiguration {

	public class StepConfiguration {
		
		public class ConnectionConfiguration {
			public class RequestPropertyConfiguration {
				public String name;
				public String value;
			}
			
			public String type;
			public String urlPath;
			public List<RequestPropertyConfiguration> requestProperties = new ArrayList<RequestPropertyConfiguration>();

			/**
			 * Appends in call order, and a repeated name becomes a second entry rather than
			 * replacing the first.
			 */
			public RequestPropertyConfiguration addRequestProperty(String name, String value) {
				RequestPropertyConfiguration requestProperty = new RequestPropertyConfiguration();
				requestProperty.name = name;
				requestProperty.value = value;
				requestProperties.add(requestProperty);
				return requestProperty;
			}
		}

		public class RequestConfiguration {
			public class PostParameterConfiguration {
				public String name;
				public String value;
			}
			
			public String type;
			public List<PostParameterConfiguration> postParameters = new ArrayList<PostParameterConfiguration>();

			/**
			 * Keeps call order and keeps duplicate names as separate parameters.
			 */
			public PostParameterConfiguration addPostParameter(String name, String value) {
				PostParameterConfiguration postParameter = new PostParameterConfiguration();
				postParameter.name = name;
				postParameter.value = value;
				postParameters.add(postParameter);
				return postParameter;
			}
		}
		
		public class ResponseConfiguration {
			public class TestStringConfiguration {
				public String id;
				public String value;
			}
			
			public String processingInstruction;
			public List<TestStringConfiguration> testStrings = new ArrayList<TestStringConfiguration>();

			/**
			 * Test strings are kept in call order and are not checked for unique ids.
			 */
			public TestStringConfiguration addTestString(String id, String value) {
				TestStringConfiguration testString = new TestStringConfiguration();
				testString.id = id;
				testString.value = value;
				testStrings.add(testString);
				return testString;
			}
		}
		
		public String id;
		/**
		 * The three parts are created with the step, so they are never null and only need their
		 * fields filled.
		 */
		public ConnectionConfiguration connection = new ConnectionConfiguration();
		public RequestConfiguration request = new RequestConfiguration();
		public ResponseConfiguration response = new ResponseConfiguration();
	}
	
	public String urlBase;
	public List<StepConfiguration> stepSequence = new ArrayList<StepConfiguration>();

	/**
	 * The step goes at the end of stepSequence, so steps run in the order this method is called.
	 */
	public StepConfiguration addStep(String id) {
		StepConfiguration step = new StepConfiguration();
		step.id = id;
		stepSequence.add(step);
		return step;
	}
}
