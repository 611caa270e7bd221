/*
 * Converts a data connection's five attributes to and from an XML property bag. parse visits every
 * Property element under the root, matches its Name text against known names and stores the Value
 * text in the matching public field. toString writes the same five properties by name, so the two
 * methods agree on the format. Unknown names are skipped, and properties that are absent keep
 * their defaults.
 */
package com.bo.repo_proxy;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

// This class matches the Data Connection's attributes embedded in a Data Connection object
// 
public class DataConnectionAttributes 
{
	/**
	 * The defaults stay in place: empty strings and useSso false. Callers set the fields before
	 * calling toString.
	 */
	public DataConnectionAttributes() throws Exception
	{		
	}
	
	public DataConnectionAttributes(String data) throws Exception
	{
		parse(data);
	}
	
	private void parse(String data) throws Exception 
	{
		// The string is encoded as UTF-8 bytes so the parser decodes the same characters it was
		// given.
		InputStream is = new ByteArrayInputStream(data.getBytes("UTF-8"));
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// Do not resolve external entities
		factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		factory.setExpandEntityReferences(false);
		DocumentBuilder builder = factory.newDocumentBuilder();
		Document document = builder.parse(is);
		Element rootElt = document.getDocumentElement();
		// getElementsByTagName searches all descendants, so Property elements at any depth are
		// read. A later Property with the same name overwrites an earlier one.
		NodeList propList = rootElt.getElementsByTagName("Property");
		
		for (int i = 0 ; i < propList.getLength() ; i++)
		{
			processPropertyNode((Element) propList.item(i));			
		}
	}
	
	private void processPropertyNode(Element elt) throws Exception
	{
		// Names are matched exactly and case-sensitively. The tag "RdmsName" fills the rdbmsName
		// field.
		String name = getPropertyName(elt);
		
		if (name.equals("Connect"))
			connect = getStringValue(elt);
		else if (name.equals("NetworkLayer"))
			networkLayer = getStringValue(elt);
		else if (name.equals("RdmsName"))
			rdbmsName = getStringValue(elt);
		else if (name.equals("Param"))
			param = getStringValue(elt);
		else if (name.equals("UseSSO"))
			useSso = getBoolValue(elt);
	}
	
	private String getPropertyName(Element elt) throws Exception
	{
		// Each Property needs a Name element with a text child and a Value element. Otherwise a
		// NullPointerException is thrown.
		Element nameElt = (Element) elt.getElementsByTagName("Name").item(0);
		return nameElt.getFirstChild().getNodeValue();
	}
	
	private boolean getBoolValue(Element elt) throws Exception
	{
		String value = getStringValue(elt);
		// Any value other than "0" counts as true. "1" gives true, and so does an empty Value,
		// whose text content is "".
		return !value.equals("0");
	}
	
	private String getStringValue(Element elt) throws Exception
	{
		Element valueElt = (Element) elt.getElementsByTagName("Value").item(0);
		// An empty field is written as an empty Value element, which has no text child.
		return valueElt.getTextContent();
	}
	
	/**
	 * The order of the properties here has no effect on parse, which matches each one by name.
	 */
	public String toString()
	{
		// TO DO: change to use the XML DOM object/serializer
		StringBuffer buffer = new StringBuffer();

		// Values are escaped for XML. Output is read back by parse in this class.
		buffer.append("<CrystalReports.PropertyBag xmlns=\"http://www.crystaldecisions.com/report\" " +					  
			"xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" " +
		 	"xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xsi:type=\"CrystalReports.PropertyBag\" version=\"2\">");

		buffer.append("<Property><Name>Connect</Name><Value VariantType=\"String\">");
		buffer.append(escape(connect));
		buffer.append("</Value></Property>");

		buffer.append("<Property><Name>NetworkLayer</Name><Value VariantType=\"String\">");
		buffer.append(escape(networkLayer));
		buffer.append("</Value></Property>");

		buffer.append("<Property><Name>Param</Name><Value VariantType=\"String\">");
		buffer.append(escape(param));
		buffer.append("</Value></Property>");

		buffer.append("<Property><Name>RdmsName</Name><Value VariantType=\"String\">");
		buffer.append(escape(rdbmsName));
		buffer.append("</Value></Property>");

		buffer.append("<Property><Name>UseSSO</Name><Value VariantType=\"Boolean\">");
		// UseSSO is written as "1" or "0", the form that getBoolValue reads back.
		buffer.append(useSso ? "1" : "0");
		buffer.append("</Value></Property>");
		
		buffer.append("</CrystalReports.PropertyBag>");
		
		return buffer.toString();
	}
	
	private static String escape(String value)
	{
		// Ampersands are replaced first so that the ampersand in each new "&lt;" is not escaped a
		// second time. For example, "a<b&c" becomes "a&lt;b&amp;c". String.valueOf turns a null
		// field into the text "null".
		return String.valueOf(value).replace("&", "&amp;").replace("<", "&lt;");
	}
	
	/**
	 * An attribute that is missing from parsed XML stays "".
	 */
	public String connect = "";
	public String networkLayer = "";
	public String param = "";
	public String rdbmsName = "";
	public boolean useSso = false;
}
