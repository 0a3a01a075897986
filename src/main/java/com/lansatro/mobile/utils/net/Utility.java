/*
 * Static helpers for talking to an XML web service: HTTP GET and POST calls that return the
 * response body as one string, DOM parsers that turn that string into lists of name/value pairs,
 * and lookups that read "code" and "msg" from such a pair list. The usual path is a fetch, then
 * parseXMLString or parseXMLAttributeString, then getSystemMsgCode or getSystemMsgMsg on one
 * entry. The rest formats numbers and times or builds an MD5 hex string. No state is kept between
 * calls.
 */
package com.lansatro.mobile.utils.net;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class Utility{
	/**
	 * 获取MD5字符串(大写)
	 * @param src
	 * @return
	 */
	public static String getMD5Value(String src) {
        // Returns null if anything fails, including a null src, since the exception is caught
        // here.
        String md5Value = null;
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.update(src.getBytes("UTF-8"));
            byte[] md5Bytes = md5.digest();
            // MD5 yields 16 bytes, so the result is 32 uppercase hex characters, high nibble
            // first.
            final int N = md5Bytes.length;
            char[] stringBytes = new char[N * 2];
            char Hex[] = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A',
                    'B', 'C', 'D', 'E', 'F' };
            for (int i = 0, j = 0; i < N; i++) {
                int byteValue = md5Bytes[i];
                // For byte 0xAB, held as int -85, (value >>> 4) & 0xF is 10 giving 'A', and value
                // & 0xF is 11 giving 'B'.
                stringBytes[j++] = Hex[(byteValue >>> 4) & 0xF];
                stringBytes[j++] = Hex[byteValue & 0xF];
            }
            md5Value = new String(stringBytes);
        }catch (Exception error){
            error.printStackTrace();
        }
        return md5Value;
    }
	
	/**
	 * http get请求xml
	 * @param _url
	 * @return
	 * @throws Exception
	 */
	public static String getXMLString(String _url)throws Exception {
		System.out.println("请求url=" + _url);
		// Stays empty for any non-2xx status, so a failed request looks like an empty body.
		String result = "";
		java.net.URL url = new java.net.URL(_url);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		// Fixed limits: 10 seconds to connect and 60 seconds to read.
		conn.setConnectTimeout(10000);
		conn.setRequestMethod("GET");
		conn.setRequestProperty("Accept", "application/xml");
		conn.setReadTimeout(60000);
		conn.connect();
		// Integer division groups status codes, so 200, 201 and 204 all give 2.
		System.out.println("conn.getResponseCode() / 100=" + conn.getResponseCode() / 100);
		// 请求成功
		if (conn.getResponseCode() / 100 == 2) {
			System.out.println("conn.getContentLength()="+conn.getContentLength());
			// 拼接所有的回执信息（不保留换行符）
			StringBuilder s = new StringBuilder();

			// The body is decoded with the platform default charset.
			BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
			String line = "";
			// readLine drops line terminators, so "<a>\n<b/>" comes back as "<a><b/>".
			while ((line = br.readLine()) != null) {
				s.append(line);
			}
			br.close();
			conn.disconnect();
			result = s.toString();
			System.out.println("返回xml="+result);
		}
		return result;
	}
	
	/**
	 * http get请求xml
	 * @param _url
	 * @param connectTimeout 连接超时时间（秒）
	 * @param readTimeOut 读取超时时间（秒）
	 * @return
	 * @throws Exception
	 */
	public static String getXMLStringWithTimeOut(String _url, int connectTimeout,
			int readTimeOut) throws Exception {
		System.out.println(_url);
		String result = "";
		java.net.URL url = new java.net.URL(_url);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		// Timeouts are given in seconds and converted to milliseconds; 0 means no limit for
		// HttpURLConnection.
		conn.setConnectTimeout(connectTimeout * 1000);
		conn.setRequestMethod("GET");
		conn.setRequestProperty("Accept", "application/xml");
		conn.setReadTimeout(readTimeOut * 1000);
		conn.connect();
		System.out.println(conn.getResponseCode() / 100);
		// 请求成功
		if (conn.getResponseCode() / 100 == 2) {
			// 拼接所有的回执信息（不保留换行符）
			StringBuilder s = new StringBuilder();

			BufferedReader br = new BufferedReader(new InputStreamReader(
					conn.getInputStream()));
			String line = "";
			while ((line = br.readLine()) != null) {
				s.append(line);
			}
			br.close();
			conn.disconnect();
			result = s.toString();
			System.out.println(result);
		}
		return result;
	}
	

	/**
	 * 用POST方式发送xml字符串返回xml字符串、
	 * 
	 * @param urlString目标URL
	 * @param param参数字符串
	 * @return 接口返回值
	 * */
	public static String putXmlObject(String urlString, String param)
			throws Exception {
		System.out.println(urlString);
		String resultStr = "";
		System.out.println(param);
		// Content-Length must count encoded bytes, not characters: "中" is one char but three UTF-8
		// bytes.
		byte[] requestBodyBytes = param.getBytes("UTF-8");

        URL httpUrl = new URL(urlString);
		HttpURLConnection connection = (HttpURLConnection) httpUrl.openConnection();
		connection.setRequestMethod("POST");
		connection.setDoOutput(true);
		connection.setConnectTimeout(10000);
		connection.setReadTimeout(60000);

		connection.setRequestProperty("Charset", "UTF-8");
		connection.setRequestProperty("Content-Length",
				String.valueOf(requestBodyBytes.length));
		connection.setRequestProperty("Content-Type", "application/xml");

		// The body is written after connect; the response code is read only after the stream is
		// closed.
		connection.connect();
		DataOutputStream outputStream = new DataOutputStream(connection.getOutputStream());
		outputStream.write(requestBodyBytes);
		outputStream.flush();
		outputStream.close();

		// Only exactly 200 is read as a body, unlike the GET helpers that accept any 2xx.
		if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
			InputStream inStream = connection.getInputStream();
			BufferedReader br = new BufferedReader(new InputStreamReader(
					inStream));
			StringBuilder sb = new StringBuilder();
			String line;
			while ((line = br.readLine()) != null) {
				sb.append(line);
			}

			inStream.close();
			br.close();
			connection.disconnect();
			resultStr = sb.toString();
			System.out.println(resultStr);
		} else {
			// The status code is returned as text, for example "500", so callers must tell it
			// apart from an XML body.
			resultStr = "" + connection.getResponseCode();
		}
		return resultStr;
	}
	
	/**
	 * 用POST方式发送xml字符串返回xml字符串、
	 * @param urlString  目标URL
	 * @param param 参数字符串
	 * @param connectTimeout 连接超时时间（秒）
	 * @param readTimeOut 读取超时时间（秒）
	 * @return 接口返回值
	 * */
	public static String putXmlObjectWithTimeout(String urlString, String param, int connectTimeout, int readTimeOut) throws Exception {
		System.out.println(urlString);
		String resultStr = "";
		byte[] requestBodyBytes = param.getBytes("UTF-8");

        URL httpUrl = new URL(urlString);
        HttpURLConnection connection = (HttpURLConnection) httpUrl.openConnection();
		connection.setRequestMethod("POST");
		connection.setDoOutput(true);
		// Same as putXmlObject except the two timeouts come in seconds and are multiplied by 1000.
		connection.setConnectTimeout(connectTimeout * 1000);
		connection.setReadTimeout(readTimeOut * 1000);

		connection.setRequestProperty("Charset", "UTF-8");
		connection.setRequestProperty("Content-Length", String.valueOf(requestBodyBytes.length));
		connection.setRequestProperty("Content-Type", "application/xml");

		connection.connect();
		DataOutputStream outputStream = new DataOutputStream(connection.getOutputStream());
		outputStream.write(requestBodyBytes);
		outputStream.flush();
		outputStream.close();

		if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
			InputStream inStream = connection.getInputStream();
			BufferedReader br = new BufferedReader(new InputStreamReader(inStream));
			StringBuilder sb = new StringBuilder();
			String line;
			while ((line = br.readLine()) != null) {
				sb.append(line);
			}

			inStream.close();
			br.close();
			connection.disconnect();
			resultStr = sb.toString();
			System.out.println(resultStr);
		} else {
			// As in putXmlObject, a non-200 status comes back as its number in text.
			resultStr = "" + connection.getResponseCode();
		}
		return resultStr;
	}
	
	/**
	 * 禁止解析外部实体；解析器不支持这些特性时保持默认
	 * @param factory
	 */
	private static void disableExternalEntities(DocumentBuilderFactory factory) {
		// All three features share one try, so if an earlier setFeature throws, the later ones are
		// not applied.
		try {
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		} catch (ParserConfigurationException e) {
			// 不支持时忽略
		}
	}
	
	/**
	 * 解析xmlString并且以 List<List<String[]>>格式返回
	 * @param xmlData
	 * @param childNodeName
	 * @return
	 * @throws Exception
	 */
	public static List<List<String[]>> parseXMLString(String xmlData, String childNodeName) throws Exception{
		List<List<String[]>> mylist=new ArrayList<List<String[]>>();
		DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
		// Must run before newDocumentBuilder, since builders take the factory's features when they
		// are created.
		disableExternalEntities(documentBuilderFactory);
		DocumentBuilder documentBuilder = null;
		documentBuilder = documentBuilderFactory.newDocumentBuilder();
		StringReader sr = new StringReader(xmlData);
		InputSource is = new InputSource(sr);

		Document document = documentBuilder.parse(is);
		 // Matches elements with this name anywhere in the document, nested ones included, in
		 // document order; no match gives an empty list.
		 NodeList list = document.getElementsByTagName(childNodeName);

		 for(int i =0; i<list.getLength(); i++){
			 Node node = list.item(i);
			 // Child nodes include text nodes, so whitespace between tags yields pairs named
			 // "#text".
			 NodeList elementList = node.getChildNodes();
			 List<String[]> item = new ArrayList<String[]>();
			 for(int j =0; j < elementList.getLength(); j++){
				 Node el = elementList.item(j);
				 // <item><code>0</code><msg>ok</msg></item> gives the pairs ["code","0"] and
				 // ["msg","ok"].
				 item.add(new String[]{el.getNodeName(), el.getTextContent()});
			 }
			 mylist.add(item);
		 }
		 return mylist;
	}
	/**
	 * 在节点中解析xmlString
	 * @param xmlData
	 * @param childNodeName
	 * @return
	 * @throws Exception
	 */
	public static List<List<String[]>> parseXMLAttributeString(String xmlData, String childNodeName) throws Exception{
		List<List<String[]>> mylist=new ArrayList<List<String[]>>();
		DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
		disableExternalEntities(documentBuilderFactory);
		DocumentBuilder documentBuilder = null;
		documentBuilder = documentBuilderFactory.newDocumentBuilder();
		StringReader sr = new StringReader(xmlData);
		InputSource is = new InputSource(sr);

		Document document = documentBuilder.parse(is);
		 NodeList list = document.getElementsByTagName(childNodeName);

		 for(int i =0; i<list.getLength(); i++){
			 Node node = list.item(i);
			 List<String[]> item = new ArrayList<String[]>();
			 // Reads attributes instead of child elements: <item code="0" msg="ok"/> gives
			 // ["code","0"] and ["msg","ok"].
			 NamedNodeMap attributeMap = node.getAttributes();
			 for(int j =0; j < attributeMap.getLength(); j++){
				 Node el = attributeMap.item(j);
				 item.add(new String[]{el.getNodeName(), el.getTextContent()});
			 }
			 mylist.add(item);
		 }
		 return mylist;
	}
	
	/**
	 * 在节点中解析xmlString
	 * @param xmlData
	 * @return
	 * @throws Exception
	 */
	public static List<List<String[]>> parseXMLAttributeString(String xmlData) throws Exception{
		// Uses "item" as the element name.
		return parseXMLAttributeString(xmlData, "item");
	}
	/**
	 * 数字显示成小数
	 * @param value
	 * @param bits 保留小数点位数，不大于0时原样返回
	 * @return
	 */
	public static String toDecimalFormat (String value, int bits) {
		// Parsed even when bits is 0 or less, so a non-numeric value throws NumberFormatException
		// in every case.
		double dValue = Double.parseDouble(value);
		
		StringBuilder tempFormat = new StringBuilder("#");
		if (bits > 0) {
			tempFormat.append(".");
			for (int i = 0; i < bits; i++) {
				tempFormat.append("#");
			}
			// For bits 2 the pattern is "#.##": "3.14159" gives "3.14" and "2.50" gives "2.5",
			// since '#' drops trailing zeros.
			NumberFormat format = new DecimalFormat(tempFormat.toString());
			return format.format(dValue);
		}
		return value;
		
	}
	
	/**
	 * 获取系统信息的code值
	 * @param valuesList
	 * @return
	 */
	public static String getSystemMsgCode (List<String[]> valuesList) {
		// "-1" is returned when no pair is named "code"; each array must hold at least two
		// entries, as the parse methods build them.
		String code = "-1";
		for (int i = 0; i < valuesList.size(); i++) {
			String[] values = valuesList.get(i);
			// The first "code" pair wins if there are several.
			if (values[0].equals("code")) {
				code = values[1];
				break;
			}
		}
		return code;
	}
	/**
	 * 获取系统信息的msg值
	 * @param valuesList
	 * @return
	 */
	public static String getSystemMsgMsg (List<String[]> valuesList) {
		// Same lookup as getSystemMsgCode, for the pair named "msg".
		String msg = "-1";
		for (int i = 0; i < valuesList.size(); i++) {
			String[] values = valuesList.get(i);
			if (values[0].equals("msg")) {
				msg = values[1];
				break;
			}
		}
		return msg;
	}
	
	/**
	 * 将后面有不存在小数数字小数部分去掉，如果小数数字则保留两位小数
	 * @param number
	 * @return
	 */
	public static String formatNumber(String number){
		// Every '-' is removed here, not just a leading one, and is added back as a single prefix
		// below.
		String digits = number.replaceAll("%", "").replaceAll(" ", "");
		digits = digits.replace("-", "");
		// Accepts digits with an optional fractional part, such as "12" or "12.5", but not ".5" or
		// "5."; other input is returned unchanged.
		Pattern pattern = Pattern.compile("^[0-9]{1,}(\\.{0,1}[0-9]{1,}){0,1}");
		Matcher matcher= pattern.matcher(digits);
		String result = number;
		if (matcher.matches()) {
			try {
				double d = Double.parseDouble(digits);
				DecimalFormat df = new DecimalFormat("#.##"); 
				// Keeps at most two decimals: "-12.00%" becomes "12" here, then "12%", then
				// "-12%".
				result = df.format(d);
				if(number.contains("%")){
					result = result+"%";
				}
				if(number.contains("-")){
					result = "-"+result;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}
	/**
	 * 获取当前时间yyyy-MM-dd HH:mm:ss
	 * @return
	 */
	public static String getCurrentTimeFormated(){
		// Uses the device's default time zone; the locale only affects formatting symbols.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.CHINA);
		return sdf.format(new Date());
	}
}
